package com.example.colorbook.Drawing;

/**
 * Paint settings of one brush stroke.
 */
public class PaintOptions {
    /**
     * Public mutable fields: a stroke sharing this instance changes if it is edited.
     */
    public int color;
    public float strokeWidth;
    public int alpha;
    public boolean isEraserOn;

    public PaintOptions(int color, float strokeWidth, int alpha, boolean isEraserOn) {
        this.color = color;
        this.strokeWidth = strokeWidth;
        this.alpha = alpha;
        this.isEraserOn = isEraserOn;
    }
}
