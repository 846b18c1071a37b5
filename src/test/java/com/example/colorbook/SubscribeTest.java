package com.example.colorbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.example.colorbook.Activity.InappPurchaseActivity;
import com.example.colorbook.Activity.MainActivity;
import com.example.colorbook.other.PreferenceConnector;
import com.example.colorbook.test.MyConstant;
import com.example.colorbook.util.BillingHelper;
import com.example.colorbook.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class SubscribeTest {
    private static final String MONTHLY = "com.appmagic.colornoir.monthly.v3";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * BillingHelper is a process-wide singleton, which the test sandbox keeps from an earlier test's app: it starts
     * again here with this app, as at a fresh start, so that the product details reach this app's preferences.
     */
    @Before
    @SuppressWarnings("unchecked")
    public void billingStartsWithThisApp() throws Exception {
        BillingHelper helper = BillingHelper.getInstance();
        // Fields are looked up by name; renaming them in BillingHelper fails here at run time with
        // NoSuchFieldException.
        Field initialized = BillingHelper.class.getDeclaredField("mBillingClientInitialized");
        Field subscriptions = BillingHelper.class.getDeclaredField("mSubSkuList");
        initialized.setAccessible(true);
        subscriptions.setAccessible(true);
        // The flag is reset before initWithApp, which gets the helper's own subscription list
        // back, so the same products are queried for this app.
        initialized.set(helper, false);
        helper.initWithApp(app, (List<String>) subscriptions.get(helper), null, null);
    }

    @After
    public void forgetPurchases() {
        BillingClient.clearTestPurchases();
    }

    private boolean premium() {
        return PreferenceConnector.readBoolean(app, Constant.SUBSCRIBE, false);
    }

    @Test
    public void buyingAPlanMakesTheUserPremiumAndTheHomeScreenShowsIt() {
        MainActivity home = TestUtil.openHome();
        assertFalse(premium());
        assertEquals(View.VISIBLE, home.findViewById(R.id.adView).getVisibility());

        // A locked image's dialog leads to the purchase screen.
        MoneyTestUtil.tap(TestUtil.grid(home, 0), "shapes_3");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPrimium).performClick();
        Intent intent = TestUtil.nextStarted();
        ActivityController<InappPurchaseActivity> controller = Robolectric.buildActivity(InappPurchaseActivity.class, intent).setup();
        InappPurchaseActivity screen = controller.get();
        // A non-empty value proves product details reached this app's preferences; the label must
        // be that price plus " per Month".
        String price = PreferenceConnector.readString(app, MONTHLY, "");
        assertFalse(price.isEmpty());
        assertEquals(price + " per Month", ((TextView) screen.findViewById(R.id.pricetextmonth)).getText().toString());

        // The store answers unpaid: the plan's flow is cancelled and the user stays free.
        screen.findViewById(R.id.monthlayout).performClick();
        assertFalse(premium());
        assertFalse(screen.isFinishing());

        // The user buys the plan: acknowledged, premium, the purchase event sent; the screen closes on return.
        StubServer.clearReceived();
        // The purchase is added while the purchase screen is open; the waits below cover its
        // acknowledgement and the premium flag.
        Purchase purchase = BillingClient.addTestPurchase(MONTHLY, BillingClient.SkuType.SUBS);
        TestUtil.waitFor(this::premium);
        assertTrue(purchase.isAcknowledged());
        TestUtil.waitFor(() -> StubServer.received("/v1/stats").stream()
                .anyMatch(r -> r.body.contains("app_iap") && r.body.contains(purchase.getPurchaseToken())));
        // The screen closes only on returning to it, once the user is premium.
        controller.pause().resume();
        assertTrue(screen.isFinishing());

        // The home screen: no banner ad, no lock.
        PreferenceConnector.writeBoolean(app, MyConstant.is_new_paywall_enable, true);
        home = TestUtil.openHome();
        assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());
        GridView grid = TestUtil.grid(home, 0);
        View locked = grid.getAdapter().getView(MoneyTestUtil.position(grid, "shapes_3"), null, grid);
        assertEquals(View.GONE, locked.findViewById(R.id.iv_lock).getVisibility());
    }
}
