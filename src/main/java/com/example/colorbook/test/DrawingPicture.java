/*
 * An image view that keeps an off-screen ARGB bitmap (canvasBitmap) with a Canvas over it, sized
 * from the selected pattern bitmap and drawn scaled into rectf on every dispatchDraw. Taps go to
 * fillColor, which either flood-fills the tapped region through the shared MyConstant.pixels array
 * or stamps a brush dot. Before a fill it pushes a bitmap copy onto the shared undo stack in
 * Constant. undos and redos move entries between the two stacks, swapping bitmaps for paint
 * entries and handing line entries to a DrawView. State is shared through static fields of
 * MyConstant, Constant and DemoActivity, and onSizeChanged must allocate the bitmap and pixel
 * arrays before any fill can work.
 */
package com.example.colorbook.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.example.colorbook.Activity.DemoActivity;
import com.example.colorbook.Drawing.DrawView;
import com.example.colorbook.R;
import com.example.colorbook.util.Constant;
import com.example.colorbook.util.Prefrence;
import com.example.colorbook.util.URType;
import com.example.colorbook.util.UndoRedo;
import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;

public class DrawingPicture extends AppCompatImageView {

    private static final String TAG = "DrawingPicture";

    private Path drawPath;
    private Paint drawPaint, canvasPaint;
    private Canvas drawCanvas;

    /**
     * drawCanvas always wraps this bitmap, and undo or redo replace both together.
     */
    public Bitmap canvasBitmap;
    /**
     * After a fill, undo or redo this is the same object as canvasBitmap, so dispatchDraw then
     * draws the same pixels twice.
     */
    public Bitmap kidBitmap;
    /**
     * kidBitmap is copied onto drawCanvas when it has not been drawn yet or when a brush dot set
     * kidBitmapNeedDrawn; both flags are reset after that copy.
     */
    public boolean kidBitmapDrawn;
    public boolean kidBitmapNeedDrawn;

    private float mX, mY;
    private int STICKER_STARTING_HEIGHT = 300, STICKER_STARTING_WIDTH = 300;
    public boolean isDraw = true;
    public boolean isFirstTime = true;
    private ArrayList<Sticker> mStickers = new ArrayList<>();
    public RectF rectf = new RectF();
    /**
     * Stays false for 500 ms after construction; fillColor returns it, so taps in that window
     * report false even though they are still processed.
     */
    private boolean startDraw = false;
    DemoActivity activity;
    boolean isScale;
    float scaleX, scaleY, offsetX, offsetY;
    private Prefrence prefrence;

    /**
     * The context is cast to DemoActivity, so inflating this view in any other context throws
     * ClassCastException. Stickers start at a quarter of the shared draw width, e.g. 724 / 4 = 181
     * pixels square with the default width.
     */
    public DrawingPicture(Context context, AttributeSet attrs) {
        super(context, attrs);

        activity = (DemoActivity) context;
        isScale = false;
        startDraw = false;
        setupDrawing();

        scaleX = 1;
        scaleY = 1;
        offsetX = 50;
        offsetY = 50;
        prefrence = new Prefrence(context);
        STICKER_STARTING_HEIGHT = Math.round(MyConstant.drawWidth / 4.0f);
        STICKER_STARTING_WIDTH = Math.round(MyConstant.drawWidth / 4.0f);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startDraw = true;
            }
        }, 500);


    }

    /**
     * Clears drawCanvas to fully transparent, then setKidsImage paints the bitmap white again. If
     * drawCanvas is still null, the NullPointerException is caught and none of the later reset
     * steps run.
     */
    public void startNew() {
        try {
            isDraw = true;
            isFirstTime = true;
            drawPath = new Path();
            drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mStickers.clear();
            MyConstant.TYPE_FILL = 0;
            DemoActivity.ispatternClicked = false;
            setKidsImage();
            invalidate();

        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }


    }

    /**
     * The stroke paint uses round joins and caps and rounds corners with a 10-pixel radius;
     * canvasPaint only dithers when the surface is drawn to the view.
     */
    private void setupDrawing() {
        drawPath = new Path();
        drawPaint = new Paint();
        drawPaint.setAntiAlias(true);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        drawPaint.setPathEffect(new CornerPathEffect(10));


        canvasPaint = new Paint(Paint.DITHER_FLAG);

        new Paint(Paint.ANTI_ALIAS_FLAG).setColor(Color.BLACK);

        setDefaultBrushSize();
    }

    /**
     * Overrides the shared brush size (default 30 in MyConstant) with 20 every time the view is
     * set up.
     */
    private void setDefaultBrushSize() {
        MyConstant.BRUSH_SIZE = 20;
        drawPaint.setStrokeWidth(MyConstant.BRUSH_SIZE);
    }

    /**
     * An existing bitmap is wiped to white in place; otherwise onSizeChanged is called directly to
     * allocate one, which happens only when a pattern bitmap is selected. Clearing kidBitmapDrawn
     * makes the next fill or frame recopy kidBitmap.
     */
    public void setKidsImage() {
        invalidate();
        if (canvasBitmap != null) {

            canvasBitmap.eraseColor(Color.WHITE);
        } else {
            onSizeChanged(MyConstant.drawWidth, MyConstant.drawHeight, MyConstant.drawWidth, MyConstant.drawHeight);
        }

        kidBitmapDrawn = false;
    }

    /**
     * Any new paint action clears the redo stack, so redo is possible only right after undos, and
     * the static toolbar buttons in DemoActivity are switched to their enabled-undo and plain-redo
     * icons.
     */
    private void pushUndoStack(Bitmap bitmap) {
        Constant.stackundo.push(new UndoRedo(URType.PAINT.name(), bitmap));
        Constant.stackredo.clear();
        DemoActivity.btnUndo.setImageDrawable(getResources().getDrawable(R.drawable.ic_undo_enabled));
        DemoActivity.btnRedo.setImageDrawable(getResources().getDrawable(R.drawable.ic_redo));
    }

    /**
     * Peeks first so the entry type picks the path: LINE entries are undone by the DrawView and
     * moved with their map to redo; other entries hold a bitmap, so a copy of the current surface
     * goes to redo and the popped bitmap becomes the new surface. Returns whether undo entries
     * remain, and false for an empty stack or any exception.
     */
    public boolean undos(DrawView customLineDrawView) {
        try {
            if (!Constant.stackundo.empty()) {
                UndoRedo undoRedo = Constant.stackundo.peek();
                if (undoRedo != null) {
                    Log.e(TAG, "-------> Undo <------");

                    if (undoRedo.getType().equals(URType.LINE.name())) {
                        customLineDrawView.undo();

                        Constant.stackredo.push(new UndoRedo(undoRedo.getType(),
                                undoRedo.getLinkedHashMap()));
                        Constant.stackundo.pop();
                        return !Constant.stackundo.empty();
                    } else {
                        // add stroke bitmap into redo stack
                        Constant.stackredo.push(new UndoRedo(undoRedo.getType(),
                                canvasBitmap.copy(canvasBitmap.getConfig(), true)));

                        canvasBitmap = Constant.stackundo.pop().getBitmap();
                        // Without a new Canvas, later fills and strokes would still draw into the
                        // replaced bitmap.
                        drawCanvas = new Canvas(canvasBitmap);
                        setImageDrawable(new BitmapDrawable(getResources(), canvasBitmap));
                        kidBitmap = canvasBitmap;
                        return !Constant.stackundo.empty();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "undo:Exception  " + e.getMessage());
        }
        return false;
    }

    /**
     * Mirror of undos: LINE entries are redone by the DrawView, and bitmap entries swap the
     * current surface into the undo stack. Returns whether redo entries remain, and false on empty
     * or error.
     */
    public boolean redos(DrawView customLineDrawView) {
        try {
            if (!Constant.stackredo.empty()) {
                UndoRedo undoRedo = Constant.stackredo.peek();
                if (undoRedo != null) {
                    Log.e(TAG, "-------> Redo <------");
                    if (undoRedo.getType().equals(URType.LINE.name())) {
                        customLineDrawView.redo();
                        Constant.stackundo.push(new UndoRedo(undoRedo.getType(),
                                undoRedo.getLinkedHashMap()));
                        Constant.stackredo.pop();
                        return !Constant.stackredo.empty();
                    } else {
                        // add stroke bitmap into undo stack
                        Constant.stackundo.push(new UndoRedo(undoRedo.getType(),
                                canvasBitmap.copy(canvasBitmap.getConfig(), true)));
                        canvasBitmap = Constant.stackredo.pop().getBitmap();
                        drawCanvas = new Canvas(canvasBitmap);
                        setImageDrawable(new BitmapDrawable(getResources(), canvasBitmap));
                        kidBitmap = canvasBitmap;
                        return !Constant.stackredo.empty();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "redo:Exception  " + e.getMessage());
        }
        return false;
    }

    /**
     * Does nothing unless isDraw is set. The fill tool (SELECTED_TOOL 0) flood-fills the tapped
     * region, and any other tool stamps one brush dot. The result is startDraw, not whether
     * anything changed, except that a tap on pure black returns false.
     */
    public boolean fillColor(float x, float y) {

        //=========== Fill Colour ===========
        try {
            Log.e(TAG, "onTouchEvent:fill color isDraw " + isDraw);
            if (isDraw) {

                if (MyConstant.SELECTED_TOOL == 0) {

                    // A pending kidBitmap is copied onto the surface first, so the fill reads the
                    // current image.
                    if (kidBitmap != null && (!kidBitmapDrawn || kidBitmapNeedDrawn)) {
                        drawCanvas.drawBitmap(kidBitmap, null, rectf, canvasPaint);
                        kidBitmapDrawn = true;
                        kidBitmapNeedDrawn = false;
                    }

                    // sound effect
                    if (prefrence.get_BOOLEAN("soundeffect", true)) {
                        // A new player is created for each tap and released in its completion
                        // listener.
                        MediaPlayer tapSound = MediaPlayer.create(DemoActivity.context, R.raw.click);
                        tapSound.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        tapSound.start();
                        tapSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                    }

                    Log.e(TAG, "onTouchEvent:fill color Done");

                    // The shared array must hold drawWidth * drawHeight ints, as allocated in
                    // onSizeChanged, and the bitmap must have those exact dimensions. The same
                    // array is written back after the fill.
                    canvasBitmap.getPixels(MyConstant.pixels, 0, MyConstant.drawWidth, 0, 0,
                            MyConstant.drawWidth, MyConstant.drawHeight); // get current bitmap pixels
                    // Coordinates outside the bitmap make getPixel throw IllegalArgumentException,
                    // which is caught below before any undo entry is pushed.
                    int selectedTargetColor = canvasBitmap.getPixel(Math.round(x), Math.round(y)); // get pixel color at clicked index

                    // black outline pixels are not filled; other grey pixels are treated as white
                    int red = Color.red(selectedTargetColor);
                    int green = Color.green(selectedTargetColor);
                    int blue = Color.blue(selectedTargetColor);
                    // Alpha is ignored. Grey 0xFF808080 has red = green = blue = 128, so it is
                    // filled as if it were white. Pure black has all three at 0, so the tap
                    // returns false with no undo entry. White (255) is not in this range and keeps
                    // its own colour.
                    if (red < 255 && red == green && red == blue) {
                        if (red > 0) {
                            selectedTargetColor = Color.WHITE;
                        } else {
                            return false;
                        }
                    }


                    // push current canvasBitmap into undo stack
                    pushUndoStack(canvasBitmap.copy(canvasBitmap.getConfig(), true));
                    invalidate();


                    QueueLinearFloodFiller filler;
                    //============ if same color >>> remove color ============
                    if (canvasBitmap.getPixel(Math.round(x), Math.round(y)) == MyConstant.DRAW_COLOR) {
                        filler = new QueueLinearFloodFiller(selectedTargetColor, Color.WHITE);
                    } else {
                        filler = new QueueLinearFloodFiller(selectedTargetColor, MyConstant.DRAW_COLOR);
                    }
                    filler.setTolerance(10); // set tolerance
                    filler.floodFill(Math.round(x), Math.round(y));


                    canvasBitmap.setPixels(MyConstant.pixels, 0, MyConstant.drawWidth, 0, 0, MyConstant.drawWidth, MyConstant.drawHeight);

                    // From here on kidBitmap aliases the surface.
                    kidBitmap = canvasBitmap;
                    requestLayout();


                } else {
                    // moveTo and lineTo at one point with round caps draw a dot of brush width.
                    // The path is reset so dispatchDraw has nothing left to redraw, and the flag
                    // makes the next fill recopy kidBitmap first.
                    kidBitmapNeedDrawn = true;
                    mX = x;
                    mY = y;
                    drawPath.moveTo(mX, mY);
                    drawPath.lineTo(mX, mY);
                    drawCanvas.drawPath(drawPath, drawPaint);
                    drawPath.reset();
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return startDraw;
    }

    /**
     * Paints white, then draws the surface scaled into rectf, which spans (0, 0, drawWidth,
     * drawHeight) in view coordinates. The first pass after construction or startNew also
     * snapshots the pixels, runs replaceColor once while Constant.oneTime is set, and dismisses
     * the progress indicator. Any exception dismisses it as well.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.drawColor(Color.WHITE);
        if (drawCanvas == null)
            this.onSizeChanged(getWidth(), getHeight(), getWidth(), getWidth());
        try {
            rectf.set(0, 0, MyConstant.drawWidth, MyConstant.drawHeight);
            canvas.save();

            // The path is normally empty here because brush dots reset it right after drawing.
            drawCanvas.drawPath(drawPath, drawPaint);
            canvas.drawBitmap(canvasBitmap, null, rectf, canvasPaint);

            if (kidBitmap != null)
                canvas.drawBitmap(kidBitmap, null, rectf, canvasPaint);

            if (isFirstTime) {

                if (drawCanvas == null) {
                    this.onSizeChanged(getWidth(), getHeight(), getWidth(), getWidth());
                }

                if (kidBitmap != null && (!kidBitmapDrawn || kidBitmapNeedDrawn)) {
                    System.err.println("ooo::" + drawCanvas + "--" + kidBitmap + "---" + canvasPaint);
                    drawCanvas.drawBitmap(kidBitmap, null, rectf, canvasPaint);

                    kidBitmapDrawn = true;
                    kidBitmapNeedDrawn = false;
                }

                isFirstTime = false;
                // expPixels keeps a copy of the surface as it stood after the first draw.
                canvasBitmap.getPixels(MyConstant.expPixels, 0, MyConstant.drawWidth, 0, 0, MyConstant.drawWidth, MyConstant.drawHeight);
                if (Constant.oneTime) {
                    replaceColor();
                } else {
                    Constant.dismissProgress();
                }
                Constant.dismissProgress();
            }


            canvas.restore();
            super.dispatchDraw(canvas);

        } catch (Exception e) {
            Constant.dismissProgress();
            Log.e(TAG, "dispatchDraw:Exception " + e.getMessage());
        }
    }


    /**
     * Each pixel is judged by the length of its ARGB int written in decimal. Only values from -9
     * to 99 keep their colour: white (-1), fully transparent (0) and a few neighbours. Every other
     * value, such as red (-65536), becomes black. Clearing Constant.oneTime makes this run only
     * once.
     */
    public boolean replaceColor() {

        if (canvasBitmap == null) return false;
        int width, height;
        width = canvasBitmap.getWidth();
        height = canvasBitmap.getHeight();

        int[] pixels = new int[width * height];
        canvasBitmap.getPixels(pixels, 0, width, 0, 0, width, height);


        for (int i = 0; i < pixels.length; i++) {
            if (String.valueOf(pixels[i]).length() > 2) {
                pixels[i] = Color.BLACK;
            } else {
                pixels[i] = pixels[i];
            }
        }
        canvasBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        Constant.oneTime = false;
        Constant.dismissProgress();
        return true;
    }

    public Bitmap getmBitmap() {
        return canvasBitmap;
    }

    public void setPathColor(int paintColor) {
        // The shader is removed so strokes use the plain colour.
        drawPaint.setShader(null);
        drawPaint.setColor(paintColor);
    }

    /**
     * Fits the pattern inside fillImageview while keeping its aspect ratio. For example, a
     * 1080x1500 view and a 724x1024 image give ratios 1.4917 and 1.4648; the smaller one yields
     * drawWidth 1060 and drawHeight 1500. A view that is not yet laid out gives zero sizes, and
     * createBitmap then throws.
     */
    public void aspectScaledImageSizeForImageView() {

        float imageViewWidth = DemoActivity.fillImageview.getWidth();
        float imageViewHeight = DemoActivity.fillImageview.getHeight();
        float imageWidth = MyConstant.selectedPatternBitmap.getWidth();
        float imageHeight = MyConstant.selectedPatternBitmap.getHeight();

        float aspectRatio = Math.min((imageViewWidth / imageWidth), (imageViewHeight / imageHeight));

        MyConstant.drawWidth = (int) (imageWidth * aspectRatio);
        MyConstant.drawHeight = (int) (imageHeight * aspectRatio);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (MyConstant.selectedPatternBitmap != null) {

            MyConstant.onSizeCalled++;
            // Adjust drawable to maintain aspect ratio
            if (canvasBitmap == null && drawCanvas == null) {

                aspectScaledImageSizeForImageView();
                canvasBitmap = Bitmap.createBitmap(MyConstant.drawWidth, MyConstant.drawHeight, Bitmap.Config.ARGB_8888);

                drawCanvas = new Canvas(canvasBitmap);
                drawCanvas.drawColor(Color.WHITE);
                MyConstant.pixels = new int[MyConstant.drawWidth * MyConstant.drawHeight];
                MyConstant.expPixels = new int[MyConstant.drawWidth * MyConstant.drawHeight];
            }
        }

    }


    private void setPointOfSparkImage(float x, float y) {
        DemoActivity.iv.setX(x);
        DemoActivity.iv.setY(y);
    }

    //Class for save the StickerImage point and selected image for store in arrayList
    public class Sticker {
        int x, y;
        int drawable;
        Rect rect;
        Bitmap bitmap;
        Paint paint;

        /**
         * The bounds start at (x, y) and span the sticker size, e.g. x = 10, y = 20 with size 181
         * gives Rect(10, 20, 191, 201).
         */
        Sticker(Bitmap bitmap, int drawable, int x, int y) {
            paint = new Paint();
            paint.setAntiAlias(true);
            this.x = x;
            this.y = y;
            this.bitmap = bitmap;
            this.drawable = drawable;
            this.rect = new Rect(x, y, STICKER_STARTING_WIDTH + x, STICKER_STARTING_HEIGHT + y);
        }
    }

    /**
     * Fires five one-shot bursts from the given view, one per drawable, each with its own particle
     * lifetime in milliseconds and its own speed range; the second argument to oneShot is the
     * particle count for that burst.
     */
    public void startOneShotParticle(View iv) {
        new ParticleSystem(activity, 5, R.drawable.spark_bluedot, 200)
                .setSpeedRange(0.45f, 0.75f)
                .oneShot(iv, 4);
        new ParticleSystem(activity, 5, R.drawable.effect_star1, 300)
                .setSpeedRange(0.35f, 0.7f)
                .oneShot(iv, 3);
        new ParticleSystem(activity, 5, R.drawable.effect_star2, 400)
                .setSpeedRange(0.3f, 0.68f)
                .oneShot(iv, 2);
        new ParticleSystem(activity, 5, R.drawable.effect_star3, 250)
                .setSpeedRange(0.42f, 0.6f)
                .oneShot(iv, 4);
        new ParticleSystem(activity, 5, R.drawable.spark_yellowdot, 350)
                .setSpeedRange(0.37f, 0.65f)
                .oneShot(iv, 3);
    }


    /**
     * Keeps the measured width and derives the height from the drawable's aspect ratio with
     * integer maths, e.g. width 1080 and a 724x1024 drawable give 1080 * 1024 / 724 = 1527. A
     * drawable with zero intrinsic width throws ArithmeticException.
     */
    public void update() {
        if (getDrawable() != null)
            this.setMeasuredDimension(getMeasuredWidth()
                    , getDrawable().getIntrinsicHeight() * getMeasuredWidth()
                            / getDrawable().getIntrinsicWidth());
    }

}
