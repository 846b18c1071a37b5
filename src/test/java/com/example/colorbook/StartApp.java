package com.example.colorbook;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.example.colorbook.Activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import stubserver.StubServer;

/**
 * The README's start command (not one of the tests): starts the stub server, lets Robolectric start the app through
 * its manifest (MyApp, then the launcher), follows the screens it opens (launcher, intro, permission, home) and
 * writes a PNG of each, with the app's log, under target/app/.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Relative to the working directory, so where the run starts decides where the files land.
     */
    private static final File OUT = new File("target/app");

    @BeforeClass
    public static void start() throws IOException {
        OUT.mkdirs();
        // Autoflush keeps the log complete even if the run fails midway.
        ShadowLog.stream = new PrintStream(new FileOutputStream(new File(OUT, "app.log")), true);
        // Started before the test's app exists, so the app's first requests already reach the
        // stub.
        System.out.println("stub server: " + StubServer.start());
    }

    @Test
    public void run() throws IOException {
        // The launcher is resolved from the manifest, not named, so the first screen is whatever
        // the manifest declares.
        Activity launcher = open(launcherIntent());
        shot(launcher, "1-launcher");
        Activity intro = open(TestUtil.nextStarted());
        shot(intro, "2-intro");
        intro.findViewById(R.id.btn_skip).performClick();
        Activity permission = open(TestUtil.nextStarted());
        shot(permission, "3-permission");
        // The user allows what the screen asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        permission.findViewById(R.id.btnContinue).performClick();
        Activity home = open(TestUtil.nextStarted());
        // A pager adapter means the categories arrived; the layout after it lets the grid create
        // its cells.
        TestUtil.waitFor(() -> ((ViewPager) home.findViewById(R.id.img_viewpager)).getAdapter() != null);
        TestUtil.layout(home);
        // Waits for the first cell's thumbnail, else the PNG shows empty cells.
        TestUtil.waitFor(() -> ((ImageView) TestUtil.grid((MainActivity) home, 0).getChildAt(0)
                .findViewById(R.id.iv_thumb)).getDrawable() != null);
        shot(home, "4-home");
        System.out.println("screens and log written to " + OUT.getAbsolutePath());
    }

    private static Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // buildActivity needs an explicit component, so a copy with the resolved component is
        // returned; action and category are kept.
        Intent resolved = new Intent(main);
        resolved.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0).getComponentInfo().getComponentName());
        return resolved;
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) {
        try {
            // The intent's component names the class; an unknown name fails as an AssertionError.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(TestUtil.target(intent));
            System.out.println("opens " + type.getSimpleName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void shot(Activity activity, String name) throws IOException {
        try (OutputStream out = new FileOutputStream(new File(OUT, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            TestUtil.frame(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
