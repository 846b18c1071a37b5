package billing.purchase;

import com.example.colorbook.AppTestRunner;
import static app.stats.StatsSdkTest.await;
import static app.stats.StatsSdkTest.sentWith;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.stats.StatsUtils;

import com.android.billingclient.api.BillingClient;
import com.pelririx.android.billing.PelririxBillingStats;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Checks that billing activity reaches the stats server as events, including through the poll
 * worker.
 */
@RunWith(AppTestRunner.class)
public class BillingStatsTest {

    @After
    public void tearDown() {
        // Test purchases persist across tests, so each test must start without them.
        BillingClient.clearTestPurchases();
    }

    /** Waits until an event of that name mentioning the product has been sent, pushing rounds along. */
    private static JSONObject awaitSent(Application app, String name, String productId) throws Exception {
        await(() -> {
            // Requests a stats round on every poll, so events queued behind a finished round still
            // go out.
            StatsUtils.INSTANCE.sendStatsRequest(app);
            for (JSONObject e : sentWith(productId)) {
                if (e.getString("name").equals(name)) {
                    return true;
                }
            }
            return false;
        });
        for (JSONObject e : sentWith(productId)) {
            if (e.getString("name").equals(name)) {
                return e.getJSONObject("optional-params");
            }
        }
        throw new AssertionError();
    }

    @Test
    public void purchasesAreSentAsEventsAndThePollWorkerReconnects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's start enqueued the poll worker; it runs here on a test WorkManager that initialise fills again.
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app).getWorkInfosForUniqueWork("quick_billing_polling").get().get(0).getState());
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        PelririxBillingStats.INSTANCE.initialise(app);
        // A unique product id, so sentWith finds only this test's events.
        String product = "yearly-" + System.nanoTime();

        BillingClient.addTestPurchase(product, BillingClient.ProductType.SUBS);
        JSONObject update = awaitSent(app, "purchases_updated_listener_event", product);
        assertEquals(product, update.getJSONObject("update-purchase").getJSONArray("purchases").getJSONObject(0).getString("productId"));
        assertEquals(product, update.getJSONObject("update-purchase").getJSONArray("product_details").getJSONObject(0).getString("productId"));

        List<WorkInfo> polls = WorkManager.getInstance(app).getWorkInfosForUniqueWork("quick_billing_polling").get();
        assertEquals(WorkInfo.State.ENQUEUED, polls.get(0).getState());
        // Marking both delays met runs the poll worker now. Its history and current-purchase
        // events are awaited below.
        WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(polls.get(0).getId());
        WorkManagerTestInitHelper.getTestDriver(app).setPeriodDelayMet(polls.get(0).getId());

        JSONObject history = awaitSent(app, "purchase_history_records", product).getJSONObject("purchase-history");
        assertEquals(product, history.getJSONArray("purchases").getJSONObject(0).getString("productId"));
        // 0 is the billing client's OK response code.
        assertEquals(0, history.getInt("billing_result"));
        JSONObject current = awaitSent(app, "query_current_purchases_listener_response_event", product).getJSONObject("purchase-current");
        assertEquals(product, current.getJSONArray("purchases").getJSONObject(0).getString("productId"));
        assertEquals(product, current.getJSONArray("product_details").getJSONObject(0).getString("productId"));
    }
}
