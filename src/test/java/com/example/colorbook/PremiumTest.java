package com.example.colorbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.example.colorbook.Activity.MainActivity;
import com.example.colorbook.other.PreferenceConnector;
import com.example.colorbook.util.Constant;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class PremiumTest {
    /**
     * Runs before this test's application is created, so MyApp's start-up billing query already
     * sees the subscription.
     */
    @BeforeClass
    public static void subscribedBeforeTheAppStarts() {
        BillingClient.addTestPurchase("com.appmagic.colornoir.yearly.v2", BillingClient.SkuType.SUBS);
    }

    @AfterClass
    public static void forgetPurchases() {
        BillingClient.clearTestPurchases();
    }

    @Test
    public void premiumAtStartFromTheActiveSubscriptionAndFreeOnceItHasEnded() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(PreferenceConnector.readBoolean(app, Constant.SUBSCRIBE, false));

        // With purchases cleared before home opens, home's billing query finds none, so SUBSCRIBE
        // turns false and the banner shows.
        BillingClient.clearTestPurchases();
        MainActivity home = TestUtil.openHome();
        // Default true here, so a missing key fails the check as well.
        assertFalse(PreferenceConnector.readBoolean(app, Constant.SUBSCRIBE, true));
        assertEquals(View.VISIBLE, home.findViewById(R.id.adView).getVisibility());
    }
}
