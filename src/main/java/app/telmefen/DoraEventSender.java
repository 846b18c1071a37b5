package app.telmefen;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.calldorado.doralytics.sdk.DoraSDK;
import com.calldorado.doralytics.sdk.base.DoraEventValue;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import api.StatsApi;
import app.analytics.ClientSyncManager;
import app.analytics.InstallReferrerCallback;
import app.analytics.InstallReferrerListener;
import app.analytics.NewClientReferrerCallback;
import app.analytics.SdkUtils;
import app.remote.tracking.ClientEventsPayload;
import dao.EventsDao;
import retrofit2.Response;
import revenue.ClientCredentials;
import storage.EventStore;
import storage.RawEvent;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The core behind DoraSDK: starts the SDK, checks events and stores them in "dora_events", and
 * sends the stored ones to the stats endpoint.
 */
public final class DoraEventSender {

    /** Read by DoraSDK only so that this class is loaded. */
    public static int DEFAULT_VALUE = 0;
    /** Read by EventFlushTask only so that this class is loaded. */
    public static int preFilter = 0;

    /** A stored event not sent within this time is purged by the flush. */
    public static final long EVENT_LIFETIME_MILLIS = 7L * 24 * 60 * 60 * 1000;

    /**
     * HTML escaping is off, so custom params keep characters like < and = as written in the stored
     * JSON.
     */
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Loads the state and the config, builds the event database, registers the client on the
     * first start (else patches what is flagged and fetches config when due), and schedules the
     * flush every emptyQueueSeconds.
     */
    public static synchronized void init(Context context, String apiToken, String appKey,
            HashMap<String, String> configInitParams, DoraSDK.DoraCallback messageCallback,
            DoraSDK.DoraConfigCallback configCallback) {
        // The singletons keep only the application context, so an activity passed in is not held
        // by them.
        Context app = context.getApplicationContext();
        SdkState state = SdkState.INSTANCE;
        // State is loaded before the handshake check below reads handshakeDone.
        state.init(app, apiToken, appKey);
        state.extraParams = configInitParams;

        DoraConfigStore.INSTANCE.context = app;
        DoraConfigStore.INSTANCE.configCallback = configCallback;
        // The context and callback are set before load, which may use them.
        DoraConfigStore.INSTANCE.load(false);

        // The database must exist before sendEvents or the flush timer touch dbHolder.
        EventStore.INSTANCE.init(app);

        // The first start only registers the client; the patch, referrer, advertiser-id and config
        // steps run on later starts.
        if (!state.handshakeDone) {
            ClientSyncManager.postNewClient(app);
        } else {
            for (ClientSyncManager.ReferrerType type : ClientSyncManager.ReferrerType.values()) {
                if (state.isPatchEnabled(type)) {
                    ClientSyncManager.patchClient(type);
                }
            }
            if (state.shouldRequestReferrer) {
                InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(app).build();
                referrerClient.startConnection(new InstallReferrerListener(referrerClient, new InstallReferrerCallback()));
            }
            if (state.shouldRequestAdvertiserId) {
                SdkUtils.fetchAdvertiserId(app, new NewClientReferrerCallback());
            }
            // Config is fetched once minConfigRequestMillis have passed since configRequestTime;
            // 3600000 means at most once an hour.
            if (System.currentTimeMillis() >= state.configRequestTime + state.minConfigRequestMillis) {
                ClientSyncManager.fetchLatestConfig();
            }
        }

        // A cancelled Timer cannot schedule again, so a fresh one replaces it on each init.
        state.flushTimer.cancel();
        state.flushTimer = new Timer();
        // Period in ms: emptyQueueSeconds of 30 gives a first flush after 30000 ms and then one
        // every 30000 ms. A zero period makes schedule throw.
        long period = state.emptyQueueSeconds * 1000L;
        state.flushTimer.schedule(new EventFlushTask(), period, period);
    }

    /**
     * Wraps one event; sendEvents repeats the init check.
     */
    public static void sendEvent(String category, String name, DoraEventValue value,
            int count, HashMap<String, String> params, DoraSDK.DoraCallback callback) {
        if (!SdkState.INSTANCE.initDone) {
            callback.onSdkNotInit();
            return;
        }
        sendEvents(Collections.singletonList(new DoraEvent(name, category, value, count, params)), callback);
    }

    /**
     * Keeps the events with a name and type that the whitelist allows, and stores them unless the
     * daily limit would be exceeded. Once batchSize events are stored they are sent.
     */
    public static void sendEvents(List<DoraEvent> events, DoraSDK.DoraCallback callback) {
        SdkState state = SdkState.INSTANCE;
        if (!state.initDone) {
            callback.onSdkNotInit();
            return;
        }
        // One timestamp for the whole batch, so all rows share the same timestamp and expiry.
        long now = System.currentTimeMillis();
        List<RawEvent> rows = new ArrayList<>();
        for (DoraEvent event : events) {
            // An event with a null name or type is dropped; the rest of the list is still
            // processed.
            if (SdkUtils.checkNullParams(event.name, event.type, callback)) {
                continue;
            }
            if (!state.isEventAllowed(event.name)) {
                callback.onEventNotWhiteListed(event.name);
                continue;
            }
            RawEvent row = new RawEvent();
            row.eventName = event.name;
            row.eventType = event.type;
            row.count = event.count;
            row.timestamp = now;
            // Seven days after creation: 604800000 ms added to now.
            row.expiryDate = now + EVENT_LIFETIME_MILLIS;
            row.uuid = UUID.randomUUID().toString();
            row.clientConfigVersion = state.configVersion;
            // An empty param map is stored as null, not "{}".
            row.customParams = event.params.isEmpty() ? null : gson.toJson(event.params);
            if (event.value != null) {
                row.eventValue = event.value.value;
                row.eventValueCurrency = event.value.currency;
            }
            rows.add(row);
        }
        if (rows.isEmpty()) {
            return;
        }
        // The limit is checked for the whole batch, so an over-limit batch stores none of its
        // events.
        if (SdkUtils.isDailyLimitExceeded(rows.size())) {
            callback.onMaxEventsPerDayExceeded();
            return;
        }
        // Room refuses the main thread: rows are written on the flush timer's thread.
        state.flushTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                EventsDao dao = EventStore.INSTANCE.dbHolder.eventsDao();
                for (RawEvent row : rows) {
                    dao.insert(row);
                }
                // Reaching batchSize flushes at once on this thread instead of waiting for the
                // next timer run.
                if (dao.getEvents().size() >= SdkState.INSTANCE.batchSize) {
                    new EventFlushTask().run();
                }
            }
        }, 0);
    }

    /**
     * Sends the stored events in one request (called by EventFlushTask, which set flushing);
     * on success deletes them and counts them for today. Always clears flushing.
     */
    public static void sendEvents(List<RawEvent> events) {
        SdkState state = SdkState.INSTANCE;
        try {
            ClientEventsPayload payload = new ClientEventsPayload(new ClientCredentials(), SdkUtils.convertEvents(events));
            Response<Void> response = StatsApi.INSTANCE.statsApi.sendEvent(state.statsEndpointUrl, state.apiToken, payload).execute();
            Timber.d("sendEvents: response code = %s", response.code());
            if (response.isSuccessful()) {
                // Deletes only the rows that were sent, so events stored during the request stay
                // for the next flush.
                EventStore.INSTANCE.dbHolder.eventsDao().delete(events);
                // Only successful sends add to eventsToday.
                state.setEventsToday(state.eventsToday + events.size());
            }
        } catch (Exception e) {
            Timber.e(e, "sendEvents failed");
        } finally {
            // Cleared in finally so that one failed request cannot block every later flush.
            state.flushing = false;
        }
    }
}
