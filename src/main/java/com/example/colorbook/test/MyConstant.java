/*
 * Process-wide static state shared by the drawing view and its host activity: tool and colour
 * selection, the selected pattern bitmap, the computed drawing size, and pixel buffers sized from
 * it. DrawingPicture overwrites the draw size and both buffers when it first allocates its
 * surface.
 */
package com.example.colorbook.test;

import android.graphics.Bitmap;

public class MyConstant {
    public static final boolean SOUND_ON = true;
    public static int BRUSH_SIZE = 30;
    /**
     * The current fill colour as an ARGB int; tapping a pixel already equal to it fills that
     * region with white.
     */
    public static int DRAW_COLOR = -12965333;
    public static int SELECTED_TOOL = 0;  // 0 = fill tool, otherwise brush
    public static int TYPE_FILL = 0;
    public static Bitmap selectedImageFromBitmap ;
    public static Bitmap selectedPatternBitmap;
    public static int strokeWidth;

    public static String is_new_paywall_enable = "is_new_paywall_enable";
    public static int[] pixels;
    public static int[] expPixels;
    public static boolean erase = false;
    public static boolean fromGridActivityColoringBook;

    /**
     * Only defaults: aspectScaledImageSizeForImageView replaces both before the buffers are
     * allocated.
     */
    public static int drawHeight = 1024;
    public static int drawWidth = 724;
    public static int onSizeCalled = 0;
    public static boolean SOUND_SETTING = true;
    public static boolean MUSIC_SETTING = true;
    public static int PP_WIDTH;
    public static int PP_HEIGHT;
}
