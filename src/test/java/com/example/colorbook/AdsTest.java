package com.example.colorbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.billingclient.api.BillingClient;
import com.example.colorbook.Activity.MainActivity;
import com.example.colorbook.Activity.SplashActivity;
import com.example.colorbook.other.PreferenceConnector;
import com.example.colorbook.util.Constant;
import com.google.android.gms.ads.ShownAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private int appOpenAdsShown() {
        // ShownAds.adUnitIds is static and keeps earlier tests' ads, so callers compare against a
        // count taken just before.
        return Collections.frequency(ShownAds.adUnitIds, app.getString(R.string.admob_appopen_id));
    }

    @Test
    public void freeUserSeesTheBannerOnHomeAndTheAppOpenAdOnReturn() {
        StubServer.clearReceived();
        // Static, shared with earlier tests' apps, whose queued dismissal may never have run.
        AppOpenManager.isShowingAd = false;
        String banner = app.getString(R.string.admob_banner_id);
        // Baseline, since banners shown by earlier tests stay in the list.
        int banners = Collections.frequency(ShownAds.adUnitIds, banner);
        MainActivity home = TestUtil.openHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.adView).getVisibility());
        assertEquals(banners + 1, Collections.frequency(ShownAds.adUnitIds, banner));
        TestUtil.waitFor(() -> MoneyTestUtil.adViewed(banner));

        // The app goes to the background and comes back: the app-open ad shows. ProcessLifecycleOwner is one per
        // process and the sandbox keeps its count of started activities from earlier tests, so it is told directly.
        int before = appOpenAdsShown();
        // The cast holds because ProcessLifecycleOwner's lifecycle is a LifecycleRegistry, which
        // can be driven by hand.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        // Lets work posted on the event run before the ads are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, appOpenAdsShown());
    }

    @Test
    public void noAppOpenAdOnTheLauncherNorForSubscribers() {
        AppOpenManager.isShowingAd = false;
        // A new manager rather than the app's, so its state starts known; idling lets it load its
        // first ad.
        AppOpenManager manager = new AppOpenManager((MyApp) app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isAdAvailable());
        int before = appOpenAdsShown();

        // With the launcher screen as the current activity nothing shows; with home it does.
        manager.onActivityStarted(Robolectric.buildActivity(SplashActivity.class).get());
        manager.showAdIfAvailable();
        assertEquals(before, appOpenAdsShown());
        manager.onActivityStarted(Robolectric.buildActivity(MainActivity.class).get());
        manager.showAdIfAvailable();
        assertEquals(before + 1, appOpenAdsShown());

        // The user closes the ad, the next one loads; then the user subscribes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isAdAvailable());
        // The billing answer writes Constant.SUBSCRIBE later, hence the wait. The finally clears
        // the purchase so later tests see a free user.
        BillingClient.addTestPurchase("com.appmagic.colornoir.monthly.v3", BillingClient.SkuType.SUBS);
        try {
            TestUtil.waitFor(() -> PreferenceConnector.readBoolean(app, Constant.SUBSCRIBE, false));
            manager.showAdIfAvailable();
            assertEquals(before + 1, appOpenAdsShown());
        } finally {
            BillingClient.clearTestPurchases();
        }
    }
}
