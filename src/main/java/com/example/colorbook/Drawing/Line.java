/*
 * A path step that draws a straight segment from the path's current point to the stored point.
 */
package com.example.colorbook.Drawing;

import android.graphics.Path;

public class Line implements Action {
    private final float x;
    private final float y;

    @Override
    public void perform(Path path) {
        path.lineTo(x, y);
    }

    public Line(float x, float y) {
        this.x = x;
        this.y = y;
    }

}
