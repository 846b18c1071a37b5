package com.example.colorbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.example.colorbook.Activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Waits for work that the app hands to other threads (network, billing) and posts back to main. */
final class TestUtil {
    private TestUtil() {
    }

    static void waitFor(BooleanSupplier condition) {
        // 20 s limit overall; each pass runs queued main-thread work, checks, then sleeps 20 ms so
        // other threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first lets results posted back to main land before the check, even when the
            // condition is already true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The condition is checked before the deadline, so one met on the last pass still
            // passes.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity that the app started, from any of its screens. */
    static Intent nextStarted() {
        Intent[] next = new Intent[1];
        // The array carries the intent out of the lambda; getNextStartedActivity takes it off the
        // queue, so each started intent is returned once.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    static String target(Intent intent) {
        // null for intents without a component, such as the overlay settings screen or a link.
        return intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** Measures and lays out the whole screen, as a frame would. */
    static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // A fixed 1080 x 1920 screen, so layouts and screenshots match from run to run.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /** Draws the whole screen once, as a frame on a device does, and returns what it shows. */
    static Bitmap frame(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Lays out only a screen never laid out, so an earlier layout is kept.
        if (decor.getWidth() == 0) layout(activity);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // White background, so transparent areas come out white in the PNG.
        bitmap.eraseColor(Color.WHITE);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The last home screen that openHome started. */
    static ActivityController<MainActivity> home;

    /** The home screen once the content API's categories are in its pager. */
    static MainActivity openHome() {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        ViewPager pager = main.findViewById(R.id.img_viewpager);
        waitFor(() -> pager.getAdapter() != null);
        layout(main);
        return main;
    }

    /** The image grid of one page of the home pager. */
    static GridView grid(MainActivity main, int child) {
        ViewPager pager = main.findViewById(R.id.img_viewpager);
        // Indexes the pager's child views, which cover only pages it has created; 1 is the second
        // such page.
        return pager.getChildAt(child).findViewById(R.id.gv_img);
    }
}
