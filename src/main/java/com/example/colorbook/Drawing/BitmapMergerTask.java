package com.example.colorbook.Drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

/**
 * Draws the merge bitmap over the base bitmap on a background thread and hands the result to the
 * listener on the main thread. The result is the base's size times the scale, both layers
 * stretched to it.
 */
public class BitmapMergerTask {
    private Bitmap baseBitmap;
    private Bitmap mergeBitmap;
    private OnMergeListener mergeListener;
    private float scale = 1f;

    public interface OnMergeListener {
        void onMerge(BitmapMergerTask task, Bitmap resultBitmap);
    }

    public BitmapMergerTask setBaseBitmap(Bitmap baseBitmap) {
        this.baseBitmap = baseBitmap;
        return this;
    }

    public BitmapMergerTask setMergeBitmap(Bitmap mergeBitmap) {
        this.mergeBitmap = mergeBitmap;
        return this;
    }

    public BitmapMergerTask setMergeListener(OnMergeListener mergeListener) {
        this.mergeListener = mergeListener;
        return this;
    }

    public BitmapMergerTask setScale(float scale) {
        this.scale = scale;
        return this;
    }

    /**
     * The fields are read on the worker thread: set them all before calling, and don't recycle the
     * bitmaps before onMerge.
     */
    public void merge() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Rounded: a 1000x750 base at scale 1.5 gives 1500x1125.
                int width = Math.round(baseBitmap.getWidth() * scale);
                int height = Math.round(baseBitmap.getHeight() * scale);
                final Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                // Filtering smooths both layers as they are stretched.
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                Rect bounds = new Rect(0, 0, width, height);
                // A null source rect stretches the whole bitmap to bounds, so the merge layer need
                // not match the base size.
                canvas.drawBitmap(baseBitmap, null, bounds, paint);
                if (mergeBitmap != null) {
                    canvas.drawBitmap(mergeBitmap, null, bounds, paint);
                }
                // The listener runs on the main thread, so it may update views with the result.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mergeListener != null) mergeListener.onMerge(BitmapMergerTask.this, result);
                    }
                });
            }
        }).start();
    }
}
