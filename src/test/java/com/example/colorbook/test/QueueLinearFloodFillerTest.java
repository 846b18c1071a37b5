package com.example.colorbook.test;

import com.example.colorbook.AppTestRunner;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class QueueLinearFloodFillerTest {
    private static final int W = Color.WHITE, K = Color.BLACK, R = Color.RED;

    /**
     * Sets the shared canvas the filler reads and writes. Height is pixels / width, so 15 pixels
     * at width 5 give 3 rows.
     */
    private static void grid(int width, int... pixels) {
        MyConstant.drawWidth = width;
        MyConstant.drawHeight = pixels.length / width;
        MyConstant.pixels = pixels;
    }

    @Test
    public void fillStopsAtOutlinesAndDiagonalGapsAndHonoursTolerance() {
        int nearWhite = Color.rgb(250, 250, 250), grey = Color.rgb(200, 200, 200);
        grid(5,
                W, W, K, W, W,
                nearWhite, K, W, K, W,
                K, grey, K, W, W);
        QueueLinearFloodFiller filler = new QueueLinearFloodFiller(W, R);
        // nearWhite is 5 off white per channel and grey is 55 off, so with tolerance 10 the first
        // is filled and the second stays.
        filler.setTolerance(10);
        filler.floodFill(0, 0);
        // Pixel (2,1) touches a filled pixel only diagonally and stays white, because the fill
        // spreads to four neighbours only.
        int[] expected = {
                R, R, K, W, W,
                R, K, W, K, W,
                K, grey, K, W, W};
        for (int i = 0; i < expected.length; i++) assertEquals("pixel " + i, expected[i], MyConstant.pixels[i]);

        // a region reached around a corner (scanline above/below) is filled; the outline is not
        grid(4,
                W, K, W, W,
                W, K, W, K,
                W, W, W, K);
        new QueueLinearFloodFiller(W, R).floodFill(0, 0);
        int[] expected2 = {
                R, K, R, R,
                R, K, R, K,
                R, R, R, K};
        for (int i = 0; i < expected2.length; i++) assertEquals("pixel " + i, expected2[i], MyConstant.pixels[i]);
    }

    @Test
    public void startPixelIsFilledEvenWhenTargetIsSubstitutedAndOutsideTapDoesNothing() {
        // DrawingPicture.fillColor treats a tapped grey pixel as white: the tapped pixel and the
        // white area it touches are filled
        int grey = Color.rgb(128, 128, 128);
        grid(3, W, grey, W, K, K, K);
        QueueLinearFloodFiller filler = new QueueLinearFloodFiller(W, R);
        filler.setTolerance(10);
        filler.floodFill(1, 0);
        assertEquals(R, MyConstant.pixels[0]);
        assertEquals(R, MyConstant.pixels[1]);
        assertEquals(R, MyConstant.pixels[2]);
        assertEquals(K, MyConstant.pixels[3]);

        // x 3 equals the width and y -1 is above the grid, so both taps fall outside and must
        // neither throw nor paint.
        filler.floodFill(3, 0);
        filler.floodFill(0, -1);
        assertEquals(K, MyConstant.pixels[5]);
    }
}
