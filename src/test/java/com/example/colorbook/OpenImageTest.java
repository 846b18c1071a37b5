package com.example.colorbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.android.billingclient.api.BillingClient;
import com.example.colorbook.Activity.DemoActivity;
import com.example.colorbook.Activity.InappPurchaseActivity;
import com.example.colorbook.Activity.MainActivity;
import com.example.colorbook.api.model.Images;
import com.example.colorbook.other.PreferenceConnector;
import com.example.colorbook.test.MyConstant;
import com.example.colorbook.util.Constant;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(AppTestRunner.class)
public class OpenImageTest {
    /**
     * The application Robolectric built for this test; every preference read and write below goes
     * through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The home screen once billing has answered (unpaid) and the catalogue is shown. */
    private MainActivity home() {
        // Waiting for the SUBSCRIBE key to exist, whatever its value, means billing has answered,
        // so a late reply cannot overwrite the flag mid-test.
        MainActivity main = TestUtil.openHome();
        TestUtil.waitFor(() -> PreferenceConnector.getPreferences(app).contains(Constant.SUBSCRIBE));
        return main;
    }

    /**
     * Clears test purchases so one test's subscription does not carry into the next.
     */
    @After
    public void forgetPurchases() {
        BillingClient.clearTestPurchases();
    }

    /** Taps the first image of the grid whose is_paid is the given one. */
    private static void tap(GridView grid, String isPaid) {
        // Scans in grid order, so which image is tapped depends on the catalogue order.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Images) grid.getAdapter().getItem(i)).getIs_paid().equals(isPaid)) {
                grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_card).performClick();
                return;
            }
        }
        // Fails rather than tapping nothing if the catalogue has no such image.
        throw new AssertionError("no image with is_paid " + isPaid);
    }

    private static boolean rewardDialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The watch-video button tells the reward dialog apart from other dialogs, such as the
        // bottom sheet.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btnWatchVideo) != null;
    }

    @Test
    public void subscriberGetsImageDownloadedThenEarlierWorkSheet() throws Exception {
        MainActivity main = home();
        // The purchase is added while home is open; the wait below holds until the app has written
        // SUBSCRIBE as true.
        BillingClient.addTestPurchase("com.appmagic.colornoir.yearly.v2", BillingClient.SkuType.SUBS);
        TestUtil.waitFor(() -> PreferenceConnector.readBoolean(app, Constant.SUBSCRIBE, false));
        GridView grid = TestUtil.grid(main, 0);

        tap(grid, "y");
        Intent demo = TestUtil.nextStarted();
        assertEquals(DemoActivity.class.getName(), TestUtil.target(demo));
        // The "path" extra names the downloaded working copy; it must be non-empty and inside the
        // private tempImage directory.
        File working = new File(demo.getStringExtra("path"));
        assertTrue(working.length() > 0);
        assertTrue(working.getPath().startsWith(app.getDir("tempImage", Context.MODE_PRIVATE).getPath()));

        // A saved fill layer is earlier work: the continue / share / start-new sheet shows.
        assertTrue(new File(demo.getStringExtra("fillcolor")).createNewFile());
        tap(grid, "y");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.btnContinue).getVisibility());
        sheet.findViewById(R.id.btnContinue).performClick();
        // Continue reopens the colouring screen with edit set, so earlier work resumes.
        Intent resumed = TestUtil.nextStarted();
        assertEquals(DemoActivity.class.getName(), TestUtil.target(resumed));
        assertTrue(resumed.getBooleanExtra("edit", false));
    }

    @Test
    public void othersGetRewardDialogOrWithPaywallFlagThePurchaseScreen() {
        MainActivity main = home();
        GridView grid = TestUtil.grid(main, 0);

        // Without the remote paywall flag every image asks for a reward.
        tap(grid, "n");
        assertTrue(rewardDialogShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // Set in preferences directly; every tap after it sees the flag on.
        PreferenceConnector.writeBoolean(app, MyConstant.is_new_paywall_enable, true);
        tap(grid, "y");
        // With the flag on, a paid image goes to the purchase screen and an "r" image to the
        // reward dialog.
        assertEquals(InappPurchaseActivity.class.getName(), TestUtil.target(TestUtil.nextStarted()));
        tap(grid, "r");
        assertTrue(rewardDialogShowing());

        // Watching the video unlocks the image: it is recorded and opens for colouring.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWatchVideo).performClick();
        Intent demo = TestUtil.nextStarted();
        assertEquals(DemoActivity.class.getName(), TestUtil.target(demo));
        assertNotNull(demo.getStringExtra("path"));
        // The rewarded-id record must have grown past two characters once the video is watched.
        assertTrue(PreferenceConnector.readString(app, PreferenceConnector.REWARDED_VIDEO_ID, "").length() > 2);

        // A free image with the flag on opens after an interstitial.
        tap(grid, "n");
        assertEquals(DemoActivity.class.getName(), TestUtil.target(TestUtil.nextStarted()));
    }
}
