package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.doralytics.sdk.DoraSDK;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.telmefen.DoraConfigStore;
import app.telmefen.SdkState;
import storage.RawEvent;
import app.remote.config.ConfigResponse;
import app.remote.config.LatestConfigResponse;
import app.remote.config.ConfigVersion;
import app.remote.tracking.EventModel;
import revenue.ConversionValue;
import retrofit2.Response;

/**
 * SdkUtils provides static helper methods for event validation, data conversion,
 * remote configuration handling, and advertiser ID retrieval within the Telmefen SDK.
 */
public final class SdkUtils {
    public static final int NO_VALUE = 0;

    /**
     * Interface for receiving referrer and advertiser ID retrieval results asynchronously.
     */
    public interface ReferrerCallback {
        /**
         * Called when an advertiser ID is retrieved, or with "not_available"
         * when Google Play services cannot provide one.
         *
         * @param type  the referrer type
         * @param value the referrer or advertiser ID string
         */
        void onResult(ClientSyncManager.ReferrerType type, String value);

        /**
         * Called when advertiser ID retrieval fails (fallback).
         *
         * @param type the referrer type
         */
        void onFailure(ClientSyncManager.ReferrerType type);
    }

    /**
     * Converts a list of RawEvent objects into EventModel instances.
     *
     * @param events list of raw SDK events
     * @return list of corresponding EventModel objects
     */
    public static List<EventModel> convertEvents(List<RawEvent> events) {
        List<EventModel> out = new ArrayList<>();
        for (RawEvent r : events) {
            EventModel e = new EventModel(
                    r.eventName, r.eventType, r.uuid,
                    r.id, r.count, r.timestamp
            );
            // A version of "0" is treated the same as an absent one and is not copied onto the
            // model.
            if (r.clientConfigVersion != null && !r.clientConfigVersion.equals("0")) {
                e.setClientConfigVersion(r.clientConfigVersion);
            }

            String paramsStr = r.customParams;
            HashMap<String, String> params = null;
            if (paramsStr != null) {
                // Shorter strings cannot hold a pair after trimming, and substring(2, length - 2)
                // needs length of at least 4 to avoid an exception.
                if (!paramsStr.isEmpty() && paramsStr.length() >= 4) {
                    params = new HashMap<>();
                    // Strips the first two characters and the last two, so the string is taken to
                    // open and close with two delimiter characters. Example: {"a":"1","b":"2"}
                    // gives a":"1","b":"2, which leaves no stray quote on the first key or the
                    // last value.
                    String sub = paramsStr.substring(2, paramsStr.length() - 2);
                    // Splitting on the quote-comma-quote sequence is why containsIllegalChars
                    // rejects that sequence in keys and values, since it would move the pair
                    // boundaries.
                    String[] split = sub.split("\",\"");
                    if (split.length > 0) {
                        for (String kv : split) {
                            String[] keyval = kv.split("\":\"");
                            // A fragment with no quote-colon-quote separator is skipped, so
                            // malformed pairs are dropped rather than failing the whole event.
                            if (keyval.length > 1) {
                                params.put(keyval[0], keyval[1]);
                            }
                        }
                    }
                }
                // An empty map is never set, so an event whose parameters all fail to parse
                // carries no custom params.
                if (params != null && !params.isEmpty()) {
                    e.setCustomParams(params);
                }
            }

            // A zero value means no value, so a real amount of 0 is never reported even if a
            // currency is given.
            if (r.eventValue != NO_VALUE && r.eventValueCurrency != null) {
                ConversionValue ev = new ConversionValue(r.eventValue, r.eventValueCurrency);
                e.setEventValueModel(ev);
            }

            out.add(e);
        }
        return out;
    }

    /**
     * Validates custom parameters against the maximum allowed count.
     *
     * @param params parameters map
     * @param cb callback for error reporting
     * @return true if the map is non-empty and within limit, false otherwise
     */
    public static boolean checkParamsLimit(HashMap<String, String> params, DoraSDK.DoraCallback cb) {
        SdkState state = SdkState.INSTANCE;
        if (!state.initDone) {
            cb.onSdkNotInit();
            return false;
        }
        if (params != null && !params.isEmpty()) {
            // The limit of 30 counts the new map together with parameters already held in state,
            // so both checks apply. Example: 25 stored plus 6 new gives 31, which is rejected.
            if (params.size() > 30 || (state.customParams != null && (params.size() + state.customParams.size()) > 30)) {
                cb.onMaxParamsSetExceeded();
                return false;
            }
            return true;
        }
        // A null or empty map returns false without calling the callback.
        return false;
    }

    /**
     * Validates a single custom parameter key and value against current state.
     *
     * @param key parameter key
     * @param value parameter value
     * @param state current SDK state
     * @param cb callback for error reporting
     * @return true if valid, false otherwise
     */
    public static boolean validateCustomParam(String key, String value, SdkState state, DoraSDK.DoraCallback cb) {
        if (!state.initDone) {
            cb.onSdkNotInit();
            return false;
        }
        // This counts one more parameter against the same limit of 30 used by checkParamsLimit.
        if (state.customParams != null && (state.customParams.size() + 1) > 30) {
            cb.onMaxParamsSetExceeded();
            return false;
        }
        // Null or empty key or value fails without any callback, unlike the other checks.
        if (key == null || key.isEmpty() || value == null || value.isEmpty()) {
            return false;
        }
        if (containsIllegalChars(key, value)) {
            cb.onIllegalCharactersInParams();
            return false;
        }
        return true;
    }

    /**
     * Checks if the daily event limit has been exceeded.
     * On a new day the stored counter is reset.
     *
     * @param eventCount number of events to add
     * @return true if limit would be exceeded, false otherwise
     */
    public static boolean isDailyLimitExceeded(int eventCount) {
        SdkState s = SdkState.INSTANCE;
        int storedDay = s.lastSavedDay;
        int storedCount = s.eventsToday;
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

        // Only the day of year is compared, so the counter also resets when the year changes. The
        // same day number one year later, with no events between, does not reset it.
        if (currentDay != storedDay) {
            s.setLastSavedDay(currentDay);
            s.setEventsToday(NO_VALUE);
            // On a new day the batch is always allowed, whatever its size, because the check
            // returns before comparing against 10000.
            return false;
        }

        // The counter is only read here, not increased, so whoever calls this must update
        // eventsToday.
        if ((storedCount + eventCount) > 10000) {
            return true;
        }

        return false;
    }

    /**
     * Processes and persists remote configuration data.
     *
     * @param resp API response containing configuration
     */
    public static void saveRemoteConfig(Response<LatestConfigResponse> resp) {
        LatestConfigResponse body = resp.body();
        if (body != null) {
            ConfigResponse cfg = body.getConfig();
            if (cfg != null) {
                ConfigVersion ver = cfg.getVersionModel();
                if (ver != null) {
                    String newVer = ver.getVersion();
                    if (newVer != null && !newVer.isEmpty()) {
                        HashMap<String, HashMap<String, String>> m = cfg.getContentGroupsMap();
                        if (m != null && !m.isEmpty()) {
                            SdkState s = SdkState.INSTANCE;
                            DoraConfigStore st = DoraConfigStore.INSTANCE;

                            synchronized (st) {
                                // Old keys are cleared first, so tables or rows missing from the
                                // new config do not survive. The clear and the writes are two
                                // separate applies inside the same lock.
                                st.prefs.edit().clear().apply();
                                SharedPreferences.Editor ed = st.prefs.edit();
                                for (Map.Entry<String, HashMap<String, String>> entry : m.entrySet()) {
                                    String tbl = entry.getKey();
                                    HashMap<String, String> rows = entry.getValue();
                                    for (Map.Entry<String, String> row : rows.entrySet()) {
                                        String rid = row.getKey();
                                        String v = row.getValue();
                                        // Keys are stored as table;row, so a semicolon inside a
                                        // table name would make keys ambiguous.
                                        ed.putString(tbl + ";" + rid, v);
                                    }
                                }
                                ed.apply();
                                st.load(true);
                            }
                            // The version is recorded only after the values are written. An empty
                            // values map leaves both the old version and the old config in place.
                            s.configVersion = newVer;
                            s.prefs.edit().putString("localConfigVersion", newVer).apply();
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes map entries with empty keys or values.
     *
     * @param m map to clean
     */
    public static void removeEmptyEntries(HashMap<String, String> m) {
        Iterator<Map.Entry<String, String>> it = m.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            String k = e.getKey();
            String v = e.getValue();
            // Entries are removed through the iterator, because removing from the map directly
            // while iterating would throw ConcurrentModificationException.
            if (k == null || k.isEmpty() || v == null || v.isEmpty()) {
                it.remove();
            }
        }
    }

    /**
     * Removes entries containing illegal characters, invoking callback for each.
     *
     * @param m map to filter
     * @param cb callback for illegal character errors
     */
    public static void removeIllegalEntries(HashMap<String, String> m, DoraSDK.DoraCallback cb) {
        Iterator<Map.Entry<String, String>> it = m.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            String k = e.getKey();
            String v = e.getValue();
            if (containsIllegalChars(k, v)) {
                cb.onIllegalCharactersInParams();
                it.remove();
            }
        }
    }

    /**
     * Checks if key or value contains illegal sequences.
     *
     * @param k key string
     * @param v value string
     * @return true if illegal characters found, false otherwise
     */
    public static boolean containsIllegalChars(String k, String v) {
        // These are the exact delimiters that convertEvents splits on. Neither argument may be
        // null.
        return k.contains("\",\"") ||
                k.contains("\":\"") ||
                v.contains("\",\"") ||
                v.contains("\":\"");
    }

    /**
     * Checks for null event name/type parameters.
     *
     * @param name event name
     * @param type event type
     * @param cb callback for null parameter errors
     * @return true if null parameter found, false otherwise
     */
    public static boolean checkNullParams(String name, String type, DoraSDK.DoraCallback cb) {
        if (name == null) {
            cb.onNullParameters("event name");
            return true;
        }
        if (type == null) {
            cb.onNullParameters("event type");
            return true;
        }
        return false;
    }

    /**
     * Fetches the Advertiser ID asynchronously.
     *
     * @param ctx application context
     * @param cb  callback to receive result or fallback
     */
    public static void fetchAdvertiserId(Context ctx, ReferrerCallback cb) {
        // AdvertisingIdClient blocks and must not run on the main thread. A new single-thread
        // executor is made for each call, so the callback runs on that worker thread.
        ExecutorService es = Executors.newSingleThreadExecutor();
        es.execute(() -> {
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
                String adid = info.getId();
                if (adid == null || adid.isEmpty()) {
                    cb.onFailure(ClientSyncManager.ReferrerType.ADVERTISER_ID);
                } else {
                    cb.onResult(ClientSyncManager.ReferrerType.ADVERTISER_ID, adid);
                }
            } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                e.printStackTrace();
                // When Play services are unavailable, callers get the "not_available" value
                // through onResult, not onFailure.
                cb.onResult(ClientSyncManager.ReferrerType.ADVERTISER_ID, "not_available");
            } catch (Exception e) {
                e.printStackTrace();
                cb.onFailure(ClientSyncManager.ReferrerType.ADVERTISER_ID);
                DoraSDK.sendErrorEvent(
                        "DORA_ERROR",
                        "g",
                        "request advertiser ID",
                        e
                );
            }
        });
        // shutdown lets the queued task finish and then lets the worker thread end.
        es.shutdown();
    }
}
