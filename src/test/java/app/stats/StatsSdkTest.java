package app.stats;

import com.example.colorbook.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.events.EventJsonBuilder;
import app.events.StatsEvent;

import com.pelririx.android.stats.PelririxStats;
import com.pelririx.android.stats.events.ApplicationObserver;
import com.pelririx.android.stats.events.EventNames;

import http.EventJsonObject;
import http.ResponseParser;
import http.StatsJsonBuilder;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.BuildersKt;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * End-to-end tests of the stats SDK against the stub server, run on Robolectric.
 */
@RunWith(AppTestRunner.class)
public class StatsSdkTest {

    private Application app;

    /**
     * Requests recorded by earlier test classes would otherwise count toward setUp's total of two
     * config requests.
     */
    @BeforeClass
    public static void forgetEarlierRequests() {
        StubServer.clearReceived();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // MyApp's start initialises the SDK twice (directly and through the billing SDK): each asks for a config, or
        // skips while the other's request is in flight. Each test starts once both are over.
        await(() -> !ResponseParser.configRequested && StubServer.received("/quickstats/config").size()
                + ShadowLog.getLogsForTag("StatsUtils").stream().filter(l -> l.msg.startsWith("sendConfigRequest")).count() >= 2);
    }

    @After
    public void tearDown() {
        StubServer.clearReceived(); // the next test's setUp then counts only its app start's config requests
    }

    /** Pumps the main looper (the SDK hops to Dispatchers.Main) until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // A 10 s deadline. Each pass idles the main looper to run posted work, then sleeps to let
        // IO threads progress.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            // Fails the test instead of hanging once the deadline passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static SharedPreferences prefs(Application app) {
        return StatsUtils.INSTANCE.getOrCreateLocalPrefs(app).getPrefs();
    }

    static List<StatsEvent> stored(Application app) throws Exception {
        // loadEvents is a suspend function; runBlocking on IO runs it from Java and waits for the
        // list.
        return BuildersKt.runBlocking(Dispatchers.getIO(), (scope, c) -> StatsUtils.INSTANCE.loadEvents(app, c));
    }

    /** The events of every stats request received so far. */
    public static List<JSONObject> sentEvents() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (StubServer.Received r : StubServer.received("/quickstats/stats")) {
            // Each stats body nests its events under stats.events, as StatsJsonBuilder writes
            // them.
            JSONArray events = new JSONObject(r.body).getJSONObject("stats").getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                out.add(events.getJSONObject(i));
            }
        }
        return out;
    }

    public static List<JSONObject> sentWith(String text) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject event : sentEvents()) {
            // Substring match over the whole event JSON, so a nanoTime-suffixed marker picks out
            // only this test's events.
            if (event.toString().contains(text)) {
                out.add(event);
            }
        }
        return out;
    }

    private void runWorker(String name) throws Exception {
        for (WorkInfo info : WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get()) {
            // Only the first ENQUEUED entry is run. Both delays are marked met so periodic work
            // runs at once.
            if (info.getState() == WorkInfo.State.ENQUEUED) {
                WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(info.getId());
                WorkManagerTestInitHelper.getTestDriver(app).setPeriodDelayMet(info.getId());
                return;
            }
        }
        throw new AssertionError("no enqueued work " + name);
    }

    @Test
    public void initialiseRequestsConfigWithoutReferrerOrAdIdAndSavesIt() throws Exception {
        // Clearing prefs resets the first_config flags, so initialise asks for a config again.
        prefs(app).edit().clear().commit();
        // This test's request is then at index before in the received list.
        int before = StubServer.received("/quickstats/config").size();
        PelririxStats.INSTANCE.initialise(app);
        // Play's referrer service and ad id are absent here: both fall back to null and the config is still asked.
        await(() -> prefs(app).getBoolean("first_config_received", false));
        StubServer.Received request = StubServer.received("/quickstats/config").get(before);
        JSONObject body = new JSONObject(request.body);
        // Prefs were just cleared, so these values can only come from the config answer.
        assertTrue(body.getString("clid").startsWith("b0-"));
        assertFalse(body.has("COId") || body.has("PSId"));
        assertEquals("cg-7", prefs(app).getString("cgid", null));
        assertEquals(6, prefs(app).getInt("config_request_interval", 0));
        assertEquals(3, prefs(app).getInt("stats_request_interval", 0));
        assertTrue(prefs(app).getBoolean("first_config_requested", false));
    }

    @Test
    public void periodicWorkersAreEnqueuedAndSendWhenRun() throws Exception {
        // The app's start enqueued both workers; they run here on a test WorkManager that initialise fills again.
        for (String name : new String[] {"quick_config_dispatch_worker", "quick_stats_dispatch_worker"}) {
            assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().get(0).getState());
        }
        // Installs a test WorkManager. initialise then enqueues the workers on it, so the test
        // driver can release them.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        int before = StubServer.received("/quickstats/config").size();
        PelririxStats.INSTANCE.initialise(app);
        // Waits for this config round to end, so the worker's request is not skipped as in flight.
        await(() -> StubServer.received("/quickstats/config").size() > before && !ResponseParser.configRequested);
        int configs = StubServer.received("/quickstats/config").size();
        runWorker("quick_config_dispatch_worker");
        await(() -> StubServer.received("/quickstats/config").size() > configs);

        // An event stored while a round is in flight waits for the stats worker.
        ResponseParser.statsRequested = true;
        // A unique marker, because sentWith scans every stats request received so far.
        String unit = "worker-" + System.nanoTime();
        PelririxStats.INSTANCE.dispatchAdViewedEvent(app, unit);
        await(() -> stored(app).toString().contains(unit));
        // Cleared so the worker's round is not held back, and the stored event can go out.
        ResponseParser.statsRequested = false;
        runWorker("quick_stats_dispatch_worker");
        await(() -> sentWith(unit).size() == 1 && !stored(app).toString().contains(unit));
    }

    @Test
    public void eventsAreStoredSentOnceAndDeletedOnceAccepted() throws Exception {
        await(() -> !ResponseParser.statsRequested);
        String unit = "unit-" + System.nanoTime();
        PelririxStats.INSTANCE.dispatchAdViewedEvent(app, unit);
        // Waits until the event is sent, gone from storage and the round is over, so the next
        // dispatch starts a fresh round.
        await(() -> sentWith(unit).size() == 1 && !stored(app).toString().contains(unit) && !ResponseParser.statsRequested);
        JSONObject adViewed = sentWith(unit).get(0);
        assertEquals("ad_viewed", adViewed.getString("name"));
        assertEquals(unit, adViewed.getJSONObject("optional-params").getString("adunit"));
        assertEquals("cg-7", adViewed.getString("cgid"));

        String custom = "custom-" + System.nanoTime();
        PelririxStats.INSTANCE.dispatchEvent(app, EventNames.PRODUCTS, Collections.singletonMap("tag", custom));
        // An empty store means the second event was deleted after being accepted too.
        await(() -> sentWith(custom).size() == 1 && stored(app).isEmpty() && !ResponseParser.statsRequested);
        assertEquals("product_details_response_listener_response_event", sentWith(custom).get(0).getString("name"));
        assertEquals(1, sentWith(unit).size()); // not sent again
    }

    @Test
    public void dauFillsMissedDaysWithSyntheticEventsOncePerDay() throws Exception {
        await(() -> !ResponseParser.statsRequested);
        // Counts earlier matches, since the "synthetic" key appears in real DAU events as well as
        // synthetic ones.
        int before = sentWith("synthetic").size();
        long day = 24L * 3600 * 1000;
        // Last DAU three days ago gives three events: a real one now and synthetic ones at now−1
        // day and now−2 days.
        prefs(app).edit().putLong("latest_dau_timestamp", System.currentTimeMillis() - 3 * day).commit();
        ApplicationObserver observer = new ApplicationObserver(app);
        observer.onStart(ProcessLifecycleOwner.get());
        await(() -> sentWith("synthetic").size() == before + 3 && stored(app).isEmpty() && !ResponseParser.statsRequested);
        List<JSONObject> dau = sentWith("synthetic").subList(before, before + 3);
        assertEquals("dau", dau.get(0).getString("name"));
        assertFalse(dau.get(0).getJSONObject("optional-params").getBoolean("synthetic"));
        for (int i = 1; i <= 2; i++) {
            assertTrue(dau.get(i).getJSONObject("optional-params").getBoolean("synthetic"));
            assertEquals(Long.parseLong(dau.get(0).getString("time")) - i * day, Long.parseLong(dau.get(i).getString("time")));
        }
        // Same day again: no DAU.
        observer.onStart(ProcessLifecycleOwner.get());
        // There is no state to wait for, so a fixed pause and one idle pass must let any wrongly
        // queued DAU show up.
        Thread.sleep(300);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stored(app).isEmpty());
        assertEquals(before + 3, sentWith("synthetic").size());
    }

    @Test
    public void responseParsingKeepsParamsAndCodes() throws Exception {
        // On ret 0 the config params go to prefs. A number is stored as a string ("42") and
        // "some-flag" becomes the key some_flag.
        ResponseParser.INSTANCE.parseConfigResponse(app, new JSONObject(
                "{\"command\":{\"config\":{\"ret\":0,\"config-params\":{\"cgid\":42,\"some-flag\":true}}}}"));
        assertEquals("42", prefs(app).getString("cgid", null));
        assertTrue(prefs(app).getBoolean("some_flag", false));
        // On a nonzero ret only the ret is saved; the params are ignored, so cgid stays "42".
        ResponseParser.INSTANCE.parseConfigResponse(app, new JSONObject(
                "{\"command\":{\"config\":{\"ret\":7,\"config-params\":{\"cgid\":\"x\"}}}}"));
        assertEquals(7, prefs(app).getInt("last_ret_value_config", 0));
        assertEquals("42", prefs(app).getString("cgid", null));

        // True only for ret 0. The next value is saved, and an answer without ret counts as
        // failure.
        assertTrue(ResponseParser.INSTANCE.parseStatsResponse(app, new JSONObject("{\"ret\":0,\"next\":5}")));
        assertEquals(5, prefs(app).getInt("next", 0));
        assertFalse(ResponseParser.INSTANCE.parseStatsResponse(app, new JSONObject("{\"ret\":3}")));
        assertEquals(3, prefs(app).getInt("last_ret_value_stats", 0));
        assertFalse(ResponseParser.INSTANCE.parseStatsResponse(app, new JSONObject("{}")));
    }

    @Test
    public void sentEventsAreDeletedOnlyWhenAccepted() throws Exception {
        await(() -> !ResponseParser.statsRequested);
        StatsEvent event = StatsUtils.INSTANCE.createEvent(EventNames.DAU, Collections.singletonMap("k", "v"));
        BuildersKt.runBlocking(Dispatchers.getIO(), (scope, c) -> StatsUtils.INSTANCE.insertEvent(app, event, c));
        EventJsonObject json = new EventJsonObject();
        // Builds the same request body the SDK would send for the stored event.
        new EventJsonBuilder(stored(app).get(0)).invoke(json);
        EventJsonObject body = new EventJsonObject();
        new StatsJsonBuilder(app, Collections.singletonList(json)).invoke(body);

        // Set first, to show that the callback clears it even when the answer is rejected.
        ResponseParser.statsRequested = true;
        // ret 1: the round ends but the event stays stored for a later send.
        new StatsResponseCallback(app, body).onResponse(new JSONObject("{\"ret\":1}"));
        assertFalse(ResponseParser.statsRequested);
        assertEquals(event.eventId, stored(app).get(0).eventId);

        new StatsResponseCallback(app, body).onResponse(new JSONObject("{\"ret\":0}"));
        // Deletion after ret 0 runs asynchronously, hence the wait.
        await(() -> stored(app).isEmpty());
    }
}
