/*
 * A path step that starts a new contour at the stored point without drawing.
 */
package com.example.colorbook.Drawing;

import android.graphics.Path;

public class Move implements Action {
    private final float x;
    private final float y;

    @Override
    public void perform(Path path) {
        path.moveTo(x, y);
    }

    public Move(float x, float y) {
        this.x = x;
        this.y = y;
    }

}
