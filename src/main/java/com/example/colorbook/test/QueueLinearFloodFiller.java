package com.example.colorbook.test;

import android.graphics.Color;

import java.util.ArrayDeque;

/**
 * Queue-based scanline flood fill, in place on MyConstant.pixels (MyConstant.drawWidth x
 * MyConstant.drawHeight). A pixel belongs to the region when each of its A, R, G and B channels is
 * within the tolerance of the target colour. The start pixel itself is always filled.
 */
public class QueueLinearFloodFiller {
    private final int targetColor;
    private final int newColor;
    /**
     * Zero fills only pixels exactly equal to the target colour.
     */
    private int tolerance = 0;
    private int width, height;
    private int[] pixels;
    private boolean[] checked;
    private final ArrayDeque<int[]> ranges = new ArrayDeque<>();

    public QueueLinearFloodFiller(int targetColor, int newColor) {
        this.targetColor = targetColor;
        this.newColor = newColor;
    }

    public void setTolerance(int tolerance) {
        this.tolerance = tolerance;
    }

    public void floodFill(int x, int y) {
        pixels = MyConstant.pixels;
        width = MyConstant.drawWidth;
        height = MyConstant.drawHeight;
        // A start off the canvas, or no pixels, leaves the image unchanged.
        if (pixels == null || x < 0 || y < 0 || x >= width || y >= height) return;
        // Marks filled pixels, so a fill whose new colour still matches the target cannot revisit
        // them and loop.
        checked = new boolean[width * height];
        linearFill(x, y);
        while (!ranges.isEmpty()) {
            int[] range = ranges.poll();
            // Scans the row above and the row below each filled span; row += 2 skips the span's
            // own row.
            for (int row = range[0] - 1; row <= range[0] + 1; row += 2) {
                if (row < 0 || row >= height) continue;
                // range[1] and range[2] are the inclusive left and right ends of the span.
                for (int i = range[1]; i <= range[2]; i++) {
                    if (!checked[row * width + i] && matches(pixels[row * width + i])) linearFill(i, row);
                }
            }
        }
    }

    /** Fills left and right of (x, y) along the row while pixels match, and queues the span. */
    private void linearFill(int x, int y) {
        int row = y * width;
        int left = x;
        // The loop ends with left one past the last filled pixel, hence left + 1 below.
        do {
            pixels[row + left] = newColor;
            checked[row + left] = true;
            left--;
        } while (left >= 0 && !checked[row + left] && matches(pixels[row + left]));
        int right = x + 1;
        while (right < width && !checked[row + right] && matches(pixels[row + right])) {
            pixels[row + right] = newColor;
            checked[row + right] = true;
            right++;
        }
        // Filling from x=5 across columns 3..8 queues {y, 3, 8}.
        ranges.add(new int[]{y, left + 1, right - 1});
    }

    private boolean matches(int color) {
        // Channels are compared one by one: with tolerance 10, a red difference of 11 rejects even
        // if the others match.
        return Math.abs(Color.alpha(color) - Color.alpha(targetColor)) <= tolerance
                && Math.abs(Color.red(color) - Color.red(targetColor)) <= tolerance
                && Math.abs(Color.green(color) - Color.green(targetColor)) <= tolerance
                && Math.abs(Color.blue(color) - Color.blue(targetColor)) <= tolerance;
    }
}
