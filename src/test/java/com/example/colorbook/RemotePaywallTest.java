package com.example.colorbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.example.colorbook.Activity.DemoActivity;
import com.example.colorbook.Activity.MainActivity;
import com.example.colorbook.Activity.SplashActivity;
import com.example.colorbook.other.PreferenceConnector;
import com.example.colorbook.test.MyConstant;
import com.google.android.gms.ads.ShownAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class RemotePaywallTest {
    @Test
    public void remoteFlagFromTheLauncherSendsAFreeImageThroughAnInterstitial() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears earlier requests so server-side matches in adViewed come from this run.
        StubServer.clearReceived();
        // With the intro marked done, the launcher goes straight home.
        PreferenceConnector.writeBoolean(app, PreferenceConnector.INTRO_DONE, true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), TestUtil.target(TestUtil.nextStarted()));
        // stubs/data/remote-config.json turns the new paywall on.
        assertTrue(PreferenceConnector.readBoolean(app, MyConstant.is_new_paywall_enable, false));

        String interstitial = app.getString(R.string.admob_interstitial_id);
        // Counting before the tap allows for interstitials shown by earlier tests; exactly one
        // more must follow.
        int before = (int) ShownAds.adUnitIds.stream().filter(interstitial::equals).count();
        MoneyTestUtil.tap(TestUtil.grid(TestUtil.openHome(), 0), "shapes_1");
        Intent demo = TestUtil.nextStarted();
        assertEquals(DemoActivity.class.getName(), TestUtil.target(demo));
        assertEquals(before + 1, ShownAds.adUnitIds.stream().filter(interstitial::equals).count());
        // The event may still be stored or already sent; adViewed accepts either.
        TestUtil.waitFor(() -> MoneyTestUtil.adViewed(interstitial));
    }
}
