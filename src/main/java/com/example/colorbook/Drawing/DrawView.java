/*
 * Draws freehand strokes over an image: single-finger touches build a smoothed path, which on lift
 * is stored with its paint options in an ordered map and redrawn on each onDraw above the image.
 * Undo and redo move the newest stroke between the drawn and undone maps, which are static and
 * shared by all instances. Each finished stroke is pushed onto the shared undo stack in Constant,
 * clears both redo stores and updates the activity's undo and redo buttons. A second finger turns
 * on zooming and keeps the stroke in progress from being stored.
 */
package com.example.colorbook.Drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.ColorUtils;

import com.example.colorbook.Activity.DemoActivity;
import com.example.colorbook.R;
import com.example.colorbook.util.Constant;
import com.example.colorbook.util.URType;
import com.example.colorbook.util.UndoRedo;
import com.example.colorbook.view.ZoomLayout;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public class DrawView extends AppCompatImageView {

    /**
     * Set when a second finger lands; while set, moves and the final lift skip the stroke, and
     * that lift resets it.
     */
    public static boolean mAllowDraw = false;
    private float mCurX;
    private float mCurY;
    private float mStartX;
    private float mStartY;
    private boolean mIsStrokeWidthBarEnabled;
    private Paint mPaint;
    /**
     * The stroke in progress; a new object replaces it after each commit, so stored strokes keep
     * their shape.
     */
    public MyPath mPath;
    /**
     * Options for the stroke in progress; the stored entry keeps this object, so a copy replaces
     * it after each commit.
     */
    private PaintOptions mPaintOptions;
    private boolean mIsSaving;
    private boolean isEraserOn;
    private Context context;


    public DrawView(Context context, AttributeSet attr) {
        this(context, attr, 0, 4);
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // These static maps are replaced with empty ones by every new instance.
        mPaths = new LinkedHashMap();
        mLastPaths = new LinkedHashMap();
        mUndonePaths = new LinkedHashMap();

        mPaint = new Paint();
        mPath = new MyPath();
        // Default stroke of width 20 at full alpha 255, eraser off.
        mPaintOptions = new PaintOptions(-12965333, 20.0F, 255, false);
        mPaint.setColor(mPaintOptions.color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mPaintOptions.strokeWidth);
        mPaint.setAntiAlias(true);

    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr, int i) {
        this(context, attrs, defStyleAttr);
    }

    public DrawView(Context context) {
        this(context, null, 0, 6);
    }

    public final boolean isEraserOn() {
        return isEraserOn;
    }

    /**
     * Removes the newest stroke and keeps it for redo; if no strokes remain, falls back to a copy
     * of mLastPaths and empties that map.
     */
    public final void undo() {
        if (!mPaths.isEmpty()) {

            PaintOptions lastOptions = (PaintOptions) CollectionsKt.lastOrNull(mPaths.values());

            MyPath lastPath = (MyPath) CollectionsKt.lastOrNull(mPaths.keySet());

            LinkedHashMap paths = mPaths;
            if (paths != null) {
                paths.remove(lastPath);
                if (lastOptions != null && lastPath != null) {
                    mUndonePaths.put(lastPath, lastOptions);
                }

                invalidate();
            }
        } else if (!mLastPaths.isEmpty()) {
            // clone gives a shallow copy, so clearing mLastPaths next leaves the restored map
            // filled.
            Object lastPathsCopy = mLastPaths.clone();
            if (lastPathsCopy == null) {
                return;
            }

            mPaths = (LinkedHashMap) lastPathsCopy;
            mLastPaths.clear();
            invalidate();
        }

    }

    private static final String TAG = "DrawView";

    /**
     * Entries leave and return newest first: after strokes A, B, C and two undos, mUndonePaths
     * holds C then B, and redo brings back B, drawn after A.
     */
    public final void redo() {
        if (!mUndonePaths.keySet().isEmpty()) {
            MyPath lastDeleted = (MyPath) CollectionsKt.last(mUndonePaths.keySet());


            PaintOptions lastDeletedOptions = (PaintOptions) CollectionsKt.last(mUndonePaths.values());

            mPaths.put(lastDeleted, lastDeletedOptions);
            mUndonePaths.remove(lastDeleted);
            invalidate();
        }

    }

    public final void setColor(int newColor) {
        // The input's alpha is replaced by the current alpha, 255 by default, so a
        // half-transparent color comes out opaque; finished strokes keep their own colors.
        int newAlpha = mPaintOptions.alpha;
        newColor = ColorUtils.setAlphaComponent(newColor, newAlpha);
        mPaintOptions.color = newColor;
        if (mIsStrokeWidthBarEnabled) {
            invalidate();
        }

    }

    public final Bitmap getBitmap() {
        // A view not yet laid out has zero size; then an empty 1x1 bitmap stands for the drawing.
        if (this.getWidth() > 0 && this.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            this.mIsSaving = true;
            // draw runs onDraw, so the bitmap holds the image and every stroke.
            this.draw(canvas);
            this.mIsSaving = false;
            return bitmap;
        } else {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Object path;
        // The for update clause draws each path only after the body has set the paint to that
        // stroke's options.
        for (Iterator iterator = mPaths.entrySet().iterator(); iterator.hasNext(); canvas.drawPath((MyPath) path, mPaint)) {
            Object entry = iterator.next();
            path = ((Map.Entry) entry).getKey();
            this.changePaint((PaintOptions) ((Map.Entry) entry).getValue());
        }

        this.changePaint(mPaintOptions);
        canvas.drawPath(mPath, this.mPaint);
    }

    private void changePaint(PaintOptions paintOptions) {
        // The eraser paints solid white rather than clearing pixels, so it only hides strokes
        // on a white background.
        mPaint.setColor(paintOptions.isEraserOn ? Color.WHITE : paintOptions.color);
        mPaint.setStrokeWidth(paintOptions.strokeWidth);
    }

    private void actionDown(float x, float y) {
        // reset clears only the live object, since each commit stored the old one and installed a
        // new one.
        mPath.reset();
        mPath.moveTo(x, y);
        mCurX = x;
        mCurY = y;
    }

    private void actionMove(float x, float y) {
        // Curves toward the midpoint of the last and new points with the last point as control,
        // e.g., from (0,0) to (10,4) the segment ends at (5,2), which smooths the line.
        mPath.quadTo(mCurX, mCurY, (x + mCurX) / 2.0F, (y + mCurY) / 2.0F);
        mCurX = x;
        mCurY = y;
    }

    private void actionUp() {
        mPath.lineTo(mCurX, mCurY);


        // A tap without movement still leaves a small visible dot
        if (mStartX == mCurX && mStartY == mCurY) {
            mPath.lineTo(mCurX, mCurY + 2.0F);
            mPath.lineTo(mCurX + 1.0F, mCurY + 2.0F);
            mPath.lineTo(mCurX + 1.0F, mCurY);
        }

        mPaths.put(mPath, mPaintOptions);
        pushUndoStack(mPaths);

        mPath = new MyPath();
        mPaintOptions = new PaintOptions(mPaintOptions.color, mPaintOptions.strokeWidth, mPaintOptions.alpha, mPaintOptions.isEraserOn);
    }

    private void pushUndoStack(LinkedHashMap map) {
        // A new stroke discards redo history: the shared redo stack and mUndonePaths are cleared,
        // and the activity's static buttons must exist here.
        Constant.stackundo.push(new UndoRedo(URType.LINE.name(), map));
        Constant.stackredo.clear();
        mUndonePaths.clear();
        DemoActivity.btnUndo.setImageDrawable(getResources().getDrawable(R.drawable.ic_undo_enabled));
        DemoActivity.btnRedo.setImageDrawable(getResources().getDrawable(R.drawable.ic_redo));

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int pointerCount = event.getPointerCount();
        // Outside drawing mode touches do nothing but are still consumed.
        if (DemoActivity.isdrawing) {
            if (pointerCount > 1) {
                DemoActivity.zoomLayout.setAllowZoom(true);
            } else {
                DemoActivity.zoomLayout.setAllowZoom(false);
            }
            if (pointerCount == 1) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e(TAG, "onTouchEvent:ACTION_DOWN " + mAllowDraw);
                        this.mStartX = x;
                        this.mStartY = y;
                        this.actionDown(x, y);

                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e(TAG, "onTouchEvent:ACTION_UP " + mAllowDraw);
                        // A stroke interrupted by a second finger is not stored; the flag is
                        // cleared either way so the next stroke draws.
                        if (!mAllowDraw) {
                            this.actionUp();
                        }
                        mAllowDraw = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!mAllowDraw) {
                            this.actionMove(x, y);
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        ZoomLayout.ismultitouch = true;


                        Log.e(TAG, "onTouchEvent:ACTION_POINTER_DOWN " + mAllowDraw);

                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        ZoomLayout.ismultitouch = false;
                        Log.e(TAG, "onTouchEvent:ACTION_POINTER_UP " + mAllowDraw);
                        break;
                }

                invalidate();


            } else if (pointerCount == 2) {
                mAllowDraw = true;

            }
        }


        return true;
    }

    public final void toggleEraser() {
        // Flips the flag; the same value is copied into the live stroke's options so
        // the change takes effect mid-stroke.
        boolean eraserOn = !this.isEraserOn;
        this.isEraserOn = eraserOn;
        this.mPaintOptions.isEraserOn = eraserOn;
        this.invalidate();
    }

    /**
     * Maps each stored stroke to its options, in draw order.
     */
    public static LinkedHashMap mPaths;
    public static LinkedHashMap mLastPaths;
    /**
     * Strokes removed by undo, newest last, waiting for redo.
     */
    public static LinkedHashMap mUndonePaths;
}
