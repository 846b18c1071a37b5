package dora;

import com.example.colorbook.AppTestRunner;
import com.example.colorbook.R;
import android.app.Application;
import android.content.Intent;

import app.telmefen.DoraEvent;
import app.telmefen.SdkState;

import com.calldorado.doralytics.sdk.DoraSDK;
import com.calldorado.doralytics.sdk.base.DoraEventValue;
import com.calldorado.telmefen.sdk.debug.DebugReceiver;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import storage.EventStore;
import stubserver.StubServer;
import timber.log.Timber;

import static dora.DoraTestSupport.await;
import static dora.DoraTestSupport.bodies;
import static dora.DoraTestSupport.sentEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** One test per job of the Dora SDK, through DoraSDK's calls, against the stub server. */
@RunWith(AppTestRunner.class)
public class DoraSdkTest {

    @Test
    public void initRegistersTheClientAndFetchesItsConfig() throws Exception {
        String key = DoraSDK.getClientKey();
        assertFalse(key.isEmpty());
        // Init runs in the background, so wait. The bodies helper keeps only requests naming this
        // client's key.
        await("POST /client", () -> !bodies("POST", "/client", key).isEmpty());
        JsonObject client = bodies("POST", "/client", key).get(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.appKey), client.get("app_key").getAsString());
        assertTrue(client.has("platform") && client.has("app_version_code"));
        await("GET /config/" + key, () -> !StubServer.received("/config/" + key).isEmpty());
        String query = StubServer.received("/config/" + key).get(0).query;
        assertTrue(query, query.contains("appkey=" + SdkState.INSTANCE.getAppKey()) && query.contains("sdk_version="));
    }

    @Test
    public void fetchedConfigIsReadBackAndTheCampaignReachesTheListener() throws Exception {
        await("config applied", () -> DoraSDK.getConfigValue("app", "free_images", 0) == 12);
        // The default's type picks the returned type: 12 comes back as an int or as the long 12L,
        // and batch_size as the string "1".
        assertEquals(12L, DoraSDK.getConfigValue("app", "free_images", 0L));
        assertTrue(DoraSDK.getConfigValue("app", "paywall_enabled", false));
        assertEquals("Welcome", DoraSDK.getConfigGroupMap("app").get("welcome_text"));
        assertEquals("1", DoraSDK.getConfigValue("core", "batch_size", ""));

        AtomicReference<String> campaign = new AtomicReference<>();
        // The listener is set after init, so the campaign may arrive later; hence the wait.
        DoraSDK.setCampaignListener(campaign::set);
        await("campaign", () -> campaign.get() != null);
        assertEquals("organic", campaign.get());
    }

    @Test
    public void installReferrerAndAdvertisingIdEachPatchTheClient() throws Exception {
        String key = DoraSDK.getClientKey();
        // Each source patches the client in its own request, so each field is awaited separately.
        await("advertiser id patch", () -> bodies("PATCH", "/client", key).stream().anyMatch(b -> b.has("advertiser_id")));
        await("referrer patch", () -> bodies("PATCH", "/client", key).stream().anyMatch(b -> b.has("referral")));
        for (JsonObject patch : bodies("PATCH", "/client", key)) {
            // No Play services here: both fall back to "not_available".
            String field = patch.has("advertiser_id") ? "advertiser_id" : patch.has("referral") ? "referral" : null;
            if (field != null) {
                assertEquals("not_available", patch.get(field).getAsString());
            }
        }
    }

    @Test
    public void eventsAreStoredThenSentAndDeleted() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("sku", "pro");
        // The value is in micros: 1 990 000 micros is 1.99 USD. The count 2 is sent as given.
        DoraSDK.sendEvent("app_iap", "purchase_done", new DoraEventValue(1990000L, "USD"), 2, params);
        DoraSDK.sendEvents(Arrays.asList(new DoraEvent("listed_one", "batch", null, 1, null)));
        // Goes out under the name caught_error, with the exception message in custom_params.
        DoraSDK.sendErrorEvent("DORA_ERROR", "Tag", "ctx", new IllegalStateException("boom"));

        await("purchase event sent", () -> sentEvents("purchase_done").size() == 1);
        JsonObject purchase = sentEvents("purchase_done").get(0);
        assertEquals("app_iap", purchase.get("type").getAsString());
        assertEquals(2, purchase.get("count").getAsInt());
        assertEquals(1990000L, purchase.getAsJsonObject("event_value").get("value_micros").getAsLong());
        assertEquals("pro", purchase.getAsJsonObject("custom_params").get("sku").getAsString());
        await("list event sent", () -> sentEvents("listed_one").size() == 1);
        await("error event sent", () -> sentEvents("caught_error").size() == 1);
        assertTrue(sentEvents("caught_error").get(0).getAsJsonObject("custom_params").get("message").getAsString().contains("boom"));
        // An empty store shows each sent row was deleted.
        await("sent rows deleted", () -> storedEvents().isEmpty());
    }

    @Test
    public void customParamsReachEveryLaterEvent() throws Exception {
        try {
            // Custom params stay set for every later event until cleared. The finally block nulls
            // them so other tests' events do not carry them.
            DoraSDK.setCustomParam("tier", "gold");
            HashMap<String, String> more = new HashMap<>();
            more.put("cohort", "b");
            DoraSDK.setCustomParams(more);
            DoraSDK.sendEvent("cat", "after_params_1");
            DoraSDK.sendEvent("cat", "after_params_2");
            for (String name : new String[] {"after_params_1", "after_params_2"}) {
                await(name, () -> sentEvents(name).size() == 1);
                JsonObject custom = sentEvents(name).get(0).getAsJsonObject("custom_params");
                assertEquals("gold", custom.get("tier").getAsString());
                assertEquals("b", custom.get("cohort").getAsString());
            }
        } finally {
            SdkState.INSTANCE.customParams = null;
        }
    }

    @Test
    public void debugReceiverTurnsDebugLoggingOnAndOff() {
        Application app = RuntimeEnvironment.getApplication();
        // The first broadcast turns debug on and plants one tree. The second turns it off and
        // removes every tree, so the count ends at 0, not at trees.
        int trees = Timber.treeCount();
        new DebugReceiver().onReceive(app, new Intent("telmefen_debug"));
        assertTrue(app.getSharedPreferences("doraSdk", 0).getBoolean("isDebugModeOn", false));
        assertEquals(trees + 1, Timber.treeCount());
        new DebugReceiver().onReceive(app, new Intent("telmefen_debug"));
        assertFalse(app.getSharedPreferences("doraSdk", 0).getBoolean("isDebugModeOn", true));
        assertEquals(0, Timber.treeCount());
    }

    /** The rows in dora_events (Room refuses the main thread, so read on another). */
    static List<?> storedEvents() {
        AtomicReference<List<?>> rows = new AtomicReference<>();
        Thread reader = new Thread(() -> rows.set(EventStore.INSTANCE.dbHolder.eventsDao().getEvents()));
        reader.start();
        try {
            reader.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return rows.get();
    }
}
