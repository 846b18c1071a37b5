package dora;

import com.example.colorbook.AppTestRunner;
import app.analytics.SdkUtils;
import app.telmefen.SdkState;
import app.remote.config.LatestConfigResponse;

import com.calldorado.doralytics.sdk.DoraSDK;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import retrofit2.Response;
import storage.EventStore;
import storage.RawEvent;

import static dora.DoraTestSupport.await;
import static dora.DoraTestSupport.sentEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the Dora jobs rest on: whitelist and daily cap, expiry of stored events, config parsing. */
@RunWith(AppTestRunner.class)
public class DoraRulesTest {

    @Test
    public void dailyCapAndWhitelistFilterEventsButErrorsAlwaysPass() throws Exception {
        SdkState state = SdkState.INSTANCE;
        List<String> reported = new ArrayList<>();
        DoraSDK.DoraCallback original = DoraSDK.messageCallback;
        // Records every callback as its method name plus arguments, e.g.
        // onEventNotWhiteListed[blocked_name]. The original is put back in finally.
        DoraSDK.messageCallback = (DoraSDK.DoraCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {DoraSDK.DoraCallback.class},
                (proxy, method, args) -> reported.add(method.getName() + (args == null ? "" : Arrays.toString(args))));
        try {
            // Today as the saved day, with 10000 events counted, puts the next event over the
            // daily cap.
            state.setLastSavedDay(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
            state.setEventsToday(10000);
            DoraSDK.sendEvent("cat", "over_the_cap");
            assertEquals(Arrays.asList("onMaxEventsPerDayExceeded"), reported);
            // Back to zero, or the events below would hit the cap too.
            state.setEventsToday(0);

            reported.clear();
            state.setEventWhitelist("allowed_name");
            DoraSDK.sendEvent("cat", "blocked_name");
            DoraSDK.sendEvent("cat", "allowed_name");
            // Not on the whitelist, yet it is sent as caught_error because errors bypass the
            // filter.
            DoraSDK.sendErrorEvent("DORA_ERROR", "Tag", "ctx", new RuntimeException("x"));
            assertEquals(Arrays.asList("onEventNotWhiteListed[blocked_name]"), reported);
            await("allowed event sent", () -> sentEvents("allowed_name").size() == 1);
            await("error event sent", () -> sentEvents("caught_error").size() == 1);
            assertTrue(sentEvents("blocked_name").isEmpty() && sentEvents("over_the_cap").isEmpty());
        } finally {
            DoraSDK.messageCallback = original;
            // Reset so this whitelist does not block events in later tests.
            state.eventWhitelist = new ArrayList<>();
        }
    }

    @Test
    public void expiredEventsArePurgedNotSent() throws Exception {
        // Expiry dates are absolute times: now - 1 is already past, and now + 60 000 ms is a
        // minute ahead.
        long now = System.currentTimeMillis();
        Thread writer = new Thread(() -> {
            // Inserted off the main thread, which Room refuses. The join makes both rows exist
            // before the flush.
            EventStore.INSTANCE.dbHolder.eventsDao().insert(row("expired_event", now - 1));
            EventStore.INSTANCE.dbHolder.eventsDao().insert(row("kept_event", now + 60_000));
        });
        writer.start();
        writer.join();
        // Any new event makes the SDK send the stored rows.
        DoraSDK.sendEvent("cat", "flush_trigger");
        await("kept event sent", () -> sentEvents("kept_event").size() == 1);
        assertTrue(sentEvents("expired_event").isEmpty());
        await("store emptied", () -> DoraSdkTest.storedEvents().isEmpty());
    }

    @Test
    public void remoteConfigIsParsedSavedAndApplied() throws Exception {
        // Waits for the config fetched at init, so it cannot land later and overwrite the one
        // saved below.
        await("config of init applied first", () -> DoraSDK.getConfigValue("app", "free_images", 0) == 12);
        SdkState state = SdkState.INSTANCE;
        Gson gson = new Gson();
        try {
            // Numbers arrive as strings ("4", "30") and the whitelist as a comma list, so "a,b"
            // gives [a, b].
            SdkUtils.saveRemoteConfig(Response.success(gson.fromJson("{\"config\":{\"version\":{\"version\":\"9\"},"
                    + "\"content\":{\"core\":{\"batch_size\":\"4\",\"empty_queue_seconds\":\"30\",\"events_whitelist\":\"a,b\"},"
                    + "\"ui\":{\"color\":\"red\"}}}}", LatestConfigResponse.class)));
            assertEquals("9", state.configVersion);
            assertEquals(4, state.batchSize);
            assertEquals(30, state.emptyQueueSeconds);
            assertEquals(Arrays.asList("a", "b"), state.eventWhitelist);
            assertEquals("red", DoraSDK.getConfigValue("ui", "color", ""));
            assertTrue("groups missing from the new config are dropped", DoraSDK.getConfigGroupMap("app").isEmpty());

            // A config without values leaves the version and values in place.
            SdkUtils.saveRemoteConfig(Response.success(gson.fromJson(
                    "{\"config\":{\"version\":{\"version\":\"10\"},\"content\":{}}}", LatestConfigResponse.class)));
            assertEquals("9", state.configVersion);
            assertEquals("red", DoraSDK.getConfigValue("ui", "color", ""));
        } finally {
            state.eventWhitelist = new ArrayList<>();
            // 1 is the batch size the init config sets (core.batch_size), put back for later
            // tests.
            state.setBatchSize(1);
        }
    }

    private static RawEvent row(String name, long expiry) {
        RawEvent row = new RawEvent();
        row.eventName = name;
        row.eventType = "cat";
        row.count = 1;
        row.timestamp = System.currentTimeMillis();
        row.expiryDate = expiry;
        row.uuid = name;
        return row;
    }
}
