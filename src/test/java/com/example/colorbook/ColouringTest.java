package com.example.colorbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.example.colorbook.Activity.DemoActivity;
import com.example.colorbook.Activity.TextureActivity;
import com.example.colorbook.Activity.WebViewActivity;
import com.example.colorbook.Drawing.DrawView;
import com.example.colorbook.api.model.Images;
import com.example.colorbook.other.PreferenceConnector;
import com.example.colorbook.test.MyConstant;
import com.example.colorbook.util.Constant;
import com.example.colorbook.util.Prefrence;
import com.example.colorbook.util.PrefrencesDatabase;
import com.example.colorbook.util.URType;
import com.example.colorbook.view.ZoomLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The colouring screen, opened from a tap on a free image of the home grid, under the start command's graphics. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColouringTest {
    private Context app;
    private File path, fill, drawing;
    private final List<String> sounds = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Records every sound the app opens, so tests can count the ones played; tests clear the
        // list before counting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source.toString());
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    /**
     * Taps the free image shapes_1 on home with the paywall flag on: after the interstitial, the home screen
     * downloads it and opens the colouring screen. The screen is then drawn once, as a frame on a device is, which
     * stamps the app's line art into the fill layer.
     */
    DemoActivity open() {
        return open(false);
    }

    /** As open(), for a picture whose shadow the server lacks, when asked. */
    DemoActivity open(boolean shadowMissing) {
        PreferenceConnector.writeBoolean(app, MyConstant.is_new_paywall_enable, true);
        MoneyTestUtil.tap(TestUtil.grid(TestUtil.openHome(), 0), "shapes_1");
        Intent i = TestUtil.nextStarted();
        // Points "shadowpath" at a name the stub server lacks.
        if (shadowMissing) i.putExtra("shadowpath", i.getStringExtra("shadowpath").replace("shapes_1_shadow", "missing_shadow"));
        path = new File(i.getStringExtra("path"));
        fill = new File(i.getStringExtra("fillcolor"));
        drawing = new File(i.getStringExtra("drawing"));
        ActivityController<DemoActivity> c = Robolectric.buildActivity(DemoActivity.class, i).setup();
        DemoActivity a = c.get();
        // A visible fill layer marks the picture as loaded.
        waitFor(() -> a.fillImageview.getVisibility() == View.VISIBLE);
        TestUtil.frame(a);
        return a;
    }

    /**
     * Up to 200 rounds. Each sleeps 50 ms so background threads can progress, then runs 100 ms of
     * looper time for what they posted. That is about 10 s of wall time, and a time-out fails the
     * final assert.
     */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** ButterKnife's listeners ignore a click until the main looper has run once after the last. */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MotionEvent touch(int action, long down, float... xy) {
        // xy holds x,y pairs, one per pointer; pointer ids run from 0 to n-1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The caller's down time is shared by one gesture's events. The trailing arguments are
        // meta state, buttons, x/y precision 1, device, edge flags, source and flags.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** A tap with one, two or three fingers at (x, y), fingers 20 px apart. */
    static void tap(View v, int fingers, float x, float y) {
        long down = SystemClock.uptimeMillis();
        float[] all = new float[fingers * 2];
        for (int i = 0; i < fingers; i++) {
            // For example, three fingers at (100, 50) sit at (100, 50), (120, 50) and (140, 50).
            all[2 * i] = x + 20 * i;
            all[2 * i + 1] = y;
        }
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, down, x, y));
        for (int i = 1; i < fingers; i++) {
            // Finger i goes down in an event listing the first i+1 pointers, with i as the
            // action's pointer index, as Android reports it.
            v.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (i << MotionEvent.ACTION_POINTER_INDEX_SHIFT), down, java.util.Arrays.copyOf(all, 2 * (i + 1))));
        }
        // Fingers lift in reverse order, so each POINTER_UP names the last pointer still listed.
        for (int i = fingers - 1; i >= 1; i--) {
            v.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (i << MotionEvent.ACTION_POINTER_INDEX_SHIFT), down, java.util.Arrays.copyOf(all, 2 * (i + 1))));
        }
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, down, x, y));
    }

    static void stroke(View v, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, down, x0, y0));
        // Five moves, at 1/5 to 5/5 of the way along the line.
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, down, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5));
        }
        v.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, down, x1, y1));
    }

    @Test
    public void tapFillsTheTappedRegionWithThePickedPaletteColour() {
        DemoActivity a = open();
        // the shadow layer comes from the server on the first opening and is kept for the next
        assertEquals(View.VISIBLE, a.test.getVisibility());
        assertNotNull(a.test.getDrawable());
        // The shadow file is kept in the category's temp "shadow" folder.
        assertTrue(new File(Constant.getTempDataPath("shadow", "Shapes", app), "shapes_1_shadow.png").isFile());

        RecyclerView palettes = a.findViewById(R.id.colorRecyclerView);
        click(a.findViewById(R.id.btnPickColor));
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView dialogPalettes = picker.findViewById(R.id.dialogColorRecyclerView);
        // Choosing a colour closes the dialog; its colour is kept to show that the palette tap
        // below replaces it.
        dialogPalettes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.c2).performClick();
        assertFalse(picker.isShowing());
        int picked = MyConstant.DRAW_COLOR;
        palettes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.c3).performClick();
        int colour = MyConstant.DRAW_COLOR;
        assertNotEquals(picked, colour);
        RecyclerView recent = a.findViewById(R.id.selectedColorRecyclerView);
        // The recent colours list puts the newest first.
        assertEquals(colour, (int) ((com.example.colorbook.Adapter.SelectedCColorAdapter) recent.getAdapter()).getData().get(0));

        // shapes_1 is a circle inside a square: the tap fills the circle alone
        int w = MyConstant.drawWidth, h = MyConstant.drawHeight;
        // Unzoomed, so the view's centre is the picture's centre.
        tap(DemoActivity.zoomLayout, 1, w / 2f, h / 2f);

        Bitmap filled = a.fillImageview.getmBitmap();
        assertEquals(colour, filled.getPixel(w / 2, h / 2));
        assertEquals(colour, filled.getPixel(w / 2, h / 3));
        // Outlines stay black and regions outside the circle stay white: the fill stops at the
        // line.
        assertEquals(Color.BLACK, filled.getPixel(Math.round(w * 0.11f), h / 2));
        assertEquals(Color.WHITE, filled.getPixel(Math.round(w * 0.15f), h / 2));
        assertEquals(Color.WHITE, filled.getPixel(0, 0));
    }

    @Test
    public void aShadowTheServerLacksLeavesThePictureOpenWithoutIt() {
        DemoActivity a = open(true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No error dialog is left open, and the shadow layer is not shown.
        assertNotEquals(View.VISIBLE, a.test.getVisibility());
    }

    @Test
    public void strokesAndFillsUndoAndRedoInOrderFromButtonsAndGestures() {
        DemoActivity a = open();
        int w = MyConstant.drawWidth, h = MyConstant.drawHeight;
        ZoomLayout zoom = DemoActivity.zoomLayout;
        tap(zoom, 1, w / 2f, h / 2f);
        int colour = MyConstant.DRAW_COLOR;
        assertEquals(colour, a.fillImageview.getmBitmap().getPixel(w / 2, h / 2));

        click(a.findViewById(R.id.btnDrawline));
        stroke(zoom, 10, 10, w / 3f, h / 3f);
        // In line mode the stroke goes to DrawView.mPaths and tops the undo stack as a LINE entry.
        assertEquals("the first stroke is kept", 1, DrawView.mPaths.size());
        assertEquals(URType.LINE.name(), Constant.stackundo.peek().getType());

        sounds.clear();
        // Undo takes the newest action, the stroke, and leaves the fill.
        click(a.findViewById(R.id.btnUndo));
        assertEquals(0, DrawView.mPaths.size());
        assertEquals(colour, a.fillImageview.getmBitmap().getPixel(w / 2, h / 2));
        assertEquals("undo sound with the setting on", 1, sounds.size());

        tap(zoom, 2, w / 2f, h / 2f);
        assertEquals("two-finger tap undoes the fill", Color.WHITE, a.fillImageview.getmBitmap().getPixel(w / 2, h / 2));
        assertEquals(0, DrawView.mPaths.size());
        assertEquals(2, sounds.size());

        // Switched off mid-test, the setting already silences the next gesture.
        new Prefrence(app).set_BOOLEAN("soundeffect", false);
        tap(zoom, 3, w / 2f, h / 2f);
        assertEquals("three-finger tap redoes the fill", colour, a.fillImageview.getmBitmap().getPixel(w / 2, h / 2));
        assertEquals(0, DrawView.mPaths.size());
        assertEquals("no sound with the setting off", 2, sounds.size());

        // The redo stack kept the stroke below the fill, so after the gesture's redo the button
        // brings the stroke back.
        click(a.findViewById(R.id.btnRedo));
        assertEquals(1, DrawView.mPaths.size());
    }

    @Test
    public void zoomLayoutPinchZoomsAndTapsArriveInPictureCoordinates() {
        DemoActivity a = open();
        ZoomLayout zoom = DemoActivity.zoomLayout;
        List<float[]> taps = new ArrayList<>();
        zoom.addOnTapListener((view, info) -> taps.add(new float[]{info.getMotionEvent().getX(), info.getMotionEvent().getY()}));

        long down = SystemClock.uptimeMillis();
        zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, down, 10, 50));
        // The second finger starts 180 px to the right. Each move spreads the fingers 60 px
        // further, to 780 px apart after ten moves, over 4× the start.
        zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), down, 10, 50, 190, 50));
        for (int i = 1; i <= 10; i++) {
            zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, down, 10 - 30 * i, 50, 190 + 30 * i, 50));
        }
        zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), down, -290, 50, 490, 50));
        zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, down, -290, 50));
        float scale = a.fillImageview.getScaleX();
        assertTrue("pinch zooms in: " + scale, scale > 1.5);
        // The drawing layer scales with the fill layer, so strokes stay over the picture.
        assertEquals(scale, a.drawView.getScaleX(), 0.001);

        tap(zoom, 1, 100, 100);
        assertEquals(1, taps.size());
        // A view point maps to (view − translation) / scale in the picture.
        assertEquals((100 - a.fillImageview.getTranslationX()) / scale, taps.get(0)[0], 0.5);
        assertEquals((100 - a.fillImageview.getTranslationY()) / scale, taps.get(0)[1], 0.5);
    }

    @Test
    public void saveWritesTheLayersWhereTheHomeScreenLooksAndOpensTextures() {
        // the 4th save tap opens the survey; the picture is saved all the same
        PreferenceConnector.writeInteger(app, "is_survyShown_time", 3);
        DemoActivity a = open();
        tap(DemoActivity.zoomLayout, 1, MyConstant.drawWidth / 2f, MyConstant.drawHeight / 2f);

        click(a.findViewById(R.id.btnSave));
        Intent survey = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), survey.getComponent().getClassName());
        assertTrue(survey.getBooleanExtra("isServery", false));

        // The texture screen starts only once the background save ends, hence the polling.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent texture = shadowOf(a).getNextStartedActivity();
        assertEquals(TextureActivity.class.getName(), texture.getComponent().getClassName());
        assertEquals(path.getPath(), texture.getStringExtra("finalpath"));

        Bitmap savedFill = BitmapFactory.decodeFile(fill.getPath());
        assertEquals(MyConstant.drawWidth, savedFill.getWidth());
        assertEquals(MyConstant.DRAW_COLOR, savedFill.getPixel(MyConstant.drawWidth / 2, MyConstant.drawHeight / 2));
        assertNotNull(BitmapFactory.decodeFile(drawing.getPath()));
        // The merged picture is at least as wide as the drawing area.
        assertTrue(BitmapFactory.decodeFile(path.getPath()).getWidth() >= MyConstant.drawWidth);
        waitFor(a::isFinishing);
        // the stored record of the free picture keeps its shadow path
        Images record = new PrefrencesDatabase(app).getArrayList("image1").get(drawing.getName());
        assertEquals("n", record.getIs_paid());
        assertEquals(a.shadow, record.getShadow());
    }
}
