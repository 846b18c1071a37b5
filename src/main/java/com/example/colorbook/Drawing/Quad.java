package com.example.colorbook.Drawing;

import android.graphics.Path;

/**
 * Step that draws a quadratic curve through the control point (x1, y1) to (x2, y2).
 */
public class Quad implements Action {
    private final float x1;
    private final float y1;
    private final float x2;
    private final float y2;

    @Override
    public void perform(Path path) {
        // Starts at the path's current point, so an earlier step must set it; with none it starts
        // at (0,0).
        path.quadTo(x1, y1, x2, y2);
    }

    public Quad(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

}
