package com.calldorado.doralytics.sdk;

import app.telmefen.DoraConfigStore;
import app.telmefen.SdkState;
import app.telmefen.DoraEvent;
import app.telmefen.DoraEventSender;

import android.content.Context;
import android.util.Log;

import com.calldorado.doralytics.sdk.base.DoraEventValue;

import app.analytics.ClientSyncManager;
import app.analytics.SdkUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Static facade over the Telmefen sender. No public method lets an exception escape: each one
 * logs it and most also report it through sendErrorEvent.
 */
public class DoraSDK {

    private static final String TAG = "DoraSDK";

    /**
     * This method is used to initialize DoraSDK.
     *
     * @param context         The Context required for access to system resources.
     * @param api_key         The API key.
     * @param api_secret      The API secret.
     * @param configCallback  The callback for when the configuration is ready.
     */
    public static void init(Context context, String api_key, String api_secret, DoraConfigCallback configCallback) {
        try {
            // A null configInitParams means no initial config is supplied.
            DoraEventSender.init(context, api_key, api_secret, null, messageCallback, configCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to initialize DoraSDK.
     *
     * @param context           The Context required for access to system resources.
     * @param api_key           The API key.
     * @param api_secret        The API secret.
     * @param configInitParams  The HashMap of the initial config.
     * @param configCallback    The callback for when the configuration is ready.
     */
    public static void init(Context context, String api_key, String api_secret, HashMap<String, String> configInitParams, DoraConfigCallback configCallback) {
        try {
            DoraEventSender.init(context, api_key, api_secret, configInitParams, messageCallback, configCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to initialize DoraSDK.
     *
     * @param context         The Context required for access to system resources.
     * @param api_key         The API key.
     * @param api_secret      The API secret.
     */
    public static void init(Context context, String api_key, String api_secret) {
        try {
            DoraEventSender.init(context, api_key, api_secret, null, messageCallback, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to send an event to the backend. Event is only sent if it is whitelisted and the parameters are valid.
     *
     * @param eventCategory The event category for grouping the events.
     * @param eventName     The event name.
     */
    public static void sendEvent(String eventCategory, String eventName) {
        try {
            // Overloads without a count send 1, and those without a value or params pass null.
            DoraEventSender.sendEvent(eventCategory, eventName, null, 1, null, messageCallback);
        } catch (Exception e) {
            e.printStackTrace();
            // If this failure came from the sender itself, the error event below can fail in the
            // same way. sendErrorEvent catches that case, so no loop or rethrow happens.
            sendErrorEvent("DORA_ERROR", TAG, "send event", e);
        }
    }

    /**
     * This method is used to send an event to the backend. Event is only sent if it is whitelisted and the parameters are valid.
     *
     * @param eventCategory The event category for grouping the events.
     * @param eventName     The event name.
     * @param eventCount    The event count.
     */
    public static void sendEvent(String eventCategory, String eventName, int eventCount) {
        try {
            DoraEventSender.sendEvent(eventCategory, eventName, null, eventCount, null, messageCallback);
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorEvent("DORA_ERROR", TAG, "send event", e);
        }
    }

    /**
     * This method is used to send an event to the backend. Event is only sent if it is whitelisted and the parameters are valid.
     *
     * @param eventCategory The event category for grouping the events.
     * @param eventName     The event name.
     * @param eventCount    The event count.
     * @param eventParams   The parameters that the event has.
     */
    public static void sendEvent(String eventCategory, String eventName, int eventCount, HashMap<String, String> eventParams) {
        try {
            DoraEventSender.sendEvent(eventCategory, eventName, null, eventCount, eventParams, messageCallback);
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorEvent("DORA_ERROR", TAG, "send event", e);
        }
    }


    /**
     * This method is used to send an event to the backend. Event is only sent if it is whitelisted and the parameters are valid.
     *
     * @param eventCategory The event category for grouping the events.
     * @param eventName     The event name.
     * @param eventValue    The event value.
     */
    public static void sendEvent(String eventCategory, String eventName, DoraEventValue eventValue) {
        try {
            DoraEventSender.sendEvent(eventCategory, eventName, eventValue, 1, null, messageCallback);
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorEvent("DORA_ERROR", TAG, "send event", e);
        }
    }

    /**
     * This method is used to send an event to the backend. Event is only sent if it is whitelisted and the parameters are valid.
     *
     * @param eventCategory The event category for grouping the events.
     * @param eventName     The event name.
     * @param eventValue    The event value.
     * @param eventCount    The event count.
     */
    public static void sendEvent(String eventCategory, String eventName, DoraEventValue eventValue, int eventCount) {
        try {
            DoraEventSender.sendEvent(eventCategory, eventName, eventValue, eventCount, null, messageCallback);
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorEvent("DORA_ERROR", TAG, "send event", e);
        }
    }

    /**
     * This method is used to send an event to the backend. Event is only sent if it is whitelisted and the parameters are valid.
     *
     * @param eventCategory The event category for grouping the events.
     * @param eventName     The event name.
     * @param eventValue    The event value.
     * @param eventCount    The event count.
     * @param eventParams   The parameters that the event has.
     */
    public static void sendEvent(String eventCategory, String eventName, DoraEventValue eventValue, int eventCount, HashMap<String, String> eventParams) {
        try {
            DoraEventSender.sendEvent(eventCategory, eventName, eventValue, eventCount, eventParams, messageCallback);
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorEvent("DORA_ERROR", TAG, "send event", e);
        }
    }

    /**
     * This method is used to send an event to the backend. Event is only sent if it is whitelisted and the parameters are valid.
     *
     * @param eventCategory The event category for grouping the events.
     * @param eventName     The event name.
     * @param eventParams   The parameters that the event has.
     */
    public static void sendEvent(String eventCategory, String eventName, HashMap<String, String> eventParams) {
        try {
            DoraEventSender.sendEvent(eventCategory, eventName, null, 1, eventParams, messageCallback);
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorEvent("DORA_ERROR", TAG, "send event", e);
        }
    }

    /**
     * This method is used to send an event to the backend. Event is only sent if it is whitelisted and the parameters are valid.
     *
     * @param eventCategory The event category for grouping the events.
     * @param eventName     The event name.
     * @param eventValue    The event value.
     * @param eventParams   The parameters that the event has.
     */
    public static void sendEvent(String eventCategory, String eventName, DoraEventValue eventValue, HashMap<String, String> eventParams) {
        try {
            DoraEventSender.sendEvent(eventCategory, eventName, eventValue, 1, eventParams, messageCallback);
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorEvent("DORA_ERROR", TAG, "send event", e);
        }
    }

    /**
     * This method is used to get a configuration Long parameter.
     *
     * @param group        The group of configuration.
     * @param key          The key of configuration.
     * @param defaultValue The value returned if none is found.
     */
    public static long getConfigValue(String group, String key, long defaultValue) {
        try {
            // Reads the snapshot once into a local, so a replacement made during the lookup does
            // not mix two snapshots.
            DoraConfigStore.ConfigStore configSnapshot = DoraConfigStore.INSTANCE.configStore;
            long temp = defaultValue;

            if (configSnapshot != null) {
                if (configSnapshot.sections.containsKey(group)) {
                    DoraConfigStore.ConfigSection configGroup = configSnapshot.getOrCreateSection(group);

                    // A missing key or text that does not parse as a long leaves defaultValue in
                    // place; for example, "12x" returns the default.
                    String tempValue = configGroup.get(key);

                    if (tempValue != null) {
                        try {
                            temp = Long.parseLong(tempValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return temp;
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorEvent("DORA_ERROR", TAG, "get config value long", e);
            return defaultValue;
        }
    }

    /**
     * This method is used to get a configuration Integer parameter.
     *
     * @param group        The group of configuration.
     * @param key          The key of configuration.
     * @param defaultValue The value returned if none is found.
     */
    public static int getConfigValue(String group, String key, int defaultValue) {
        try {
            return DoraConfigStore.getInt(group, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorEvent("DORA_ERROR", TAG, "get config value int", e);
            return defaultValue;
        }
    }

    /**
     * This method is used to get a configuration Boolean parameter.
     *
     * @param group        The group of configuration.
     * @param key          The key of configuration.
     * @param defaultValue The value returned if none is found.
     */
    public static boolean getConfigValue(String group, String key, boolean defaultValue) {
        try {
            return DoraConfigStore.getBoolean(group, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorEvent("DORA_ERROR", TAG, "get config value boolean", e);
            return defaultValue;
        }
    }

    /**
     * This method is used to get a configuration String parameter.
     *
     * @param group        The group of configuration.
     * @param key          The key of configuration.
     * @param defaultValue The value returned if none is found.
     */
    public static String getConfigValue(String group, String key, String defaultValue) {
        try {
            return DoraConfigStore.getString(group, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorEvent("DORA_ERROR", TAG, "get config value String", e);
            return defaultValue;
        }
    }

    /**
     * This method is used to get a hashmap of values from a group of configurations.
     *
     * @param group The group of configuration.
     */
    public static HashMap<String, String> getConfigGroupMap(String group) {
        try {
            HashMap<String, String> configGroupMap = new HashMap<>();
            DoraConfigStore.ConfigStore configSnapshot = DoraConfigStore.INSTANCE.configStore;
            if (configSnapshot != null) {
                if (configSnapshot.sections.containsKey(group)) {
                    DoraConfigStore.ConfigSection configGroup = configSnapshot.getOrCreateSection(group);
                    // Returns a copy, so callers who change the map do not change the stored
                    // group.
                    configGroupMap = new HashMap<>(configGroup.values);
                }
            }
            return configGroupMap;
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorEvent("DORA_ERROR", TAG, "get config group map", e);
            // On failure an empty map is returned, never null.
            return new HashMap<>();
        }
    }

    /**
     * This method is used to send e list of events to the backend. The events sent is only the ones whitelisted and parameters are all valid.
     *
     * @param listEvents a list of {@link DoraEvent}
     */
    public static void sendEvents(List<DoraEvent> listEvents) {
        try {
            // Whitelist and parameter checks happen inside the sender; rejected events are
            // reported through messageCallback, not thrown.
            DoraEventSender.sendEvents(listEvents, messageCallback);
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorEvent("DORA_ERROR", TAG, "send events list", e);
        }
    }

    /**
     * This method is used to set a campaign callback. It receives the campaign as a String.
     *
     * @param campaignCallback the campaign callback
     */
    public static void setCampaignListener(CampaignCallback campaignCallback) {
        try {
            // Reading this field loads the sender class.
            int DEFAULT_VALUE = DoraEventSender.DEFAULT_VALUE;
            SdkState sdkState = SdkState.INSTANCE;
            // Before init completes, the listener is not stored and is dropped.
            if (!sdkState.initDone) {
                messageCallback.onSdkNotInit();
                return;
            }
            sdkState.setCampaignCallback(campaignCallback);
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorEvent("DORA_ERROR", TAG, "set campaign listener", e);
        }
    }

    /**
     * Triggers a configuration update if the SDK is initialized.
     */
    public static void updateConfigs() {
        try {
            // Reading this field loads the sender class.
            int DEFAULT_VALUE = DoraEventSender.DEFAULT_VALUE;
            SdkState sdkState = SdkState.INSTANCE;
            if (!sdkState.initDone) {
                messageCallback.onSdkNotInit();
                return;
            }
            // Does nothing beyond a log entry until init has completed.
            ClientSyncManager.fetchLatestConfig();
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorEvent("DORA_ERROR", TAG, "update config", e);
        }
    }

    /**
     * This method is used to set a custom parameter.
     *
     * @param key    The param key.
     * @param value  The param value.
     */
    public static void setCustomParam(String key, String value) {
        try {
            // Reading this field loads the sender class.
            int DEFAULT_VALUE = DoraEventSender.DEFAULT_VALUE;
            SdkState sdkState = SdkState.INSTANCE;
            // validateCustomParam decides whether the key and value may be stored; rejected pairs are
            // reported through messageCallback.
            if (SdkUtils.validateCustomParam(key, value, sdkState, messageCallback)) {
                if (sdkState.customParams == null) {
                    sdkState.customParams = new HashMap<>();
                }
                String currentValue = sdkState.customParams.get(key);
                // Writes only when the value is new or different, so an unchanged value leaves the
                // map untouched.
                if (currentValue == null || !currentValue.equals(value)) {
                    sdkState.customParams.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorEvent("DORA_ERROR", TAG, "set custom param key value", e);
        }
    }

    /**
     * This method is used to set custom parameters.
     *
     * @param params The custom params.
     */
    public static void setCustomParams(HashMap<String, String> params) {
        try {
            // Reading this field loads the sender class.
            int DEFAULT_VALUE = DoraEventSender.DEFAULT_VALUE;
            SdkState sdkState = SdkState.INSTANCE;
            // The size limit is checked before empty and illegal entries are removed, so those
            // entries still count toward the limit.
            if (SdkUtils.checkParamsLimit(params, messageCallback)) {
                // Both removals change the caller's map in place.
                SdkUtils.removeEmptyEntries(params);
                SdkUtils.removeIllegalEntries(params, messageCallback);
                // The map is created only when at least one entry survives filtering, so
                // customParams can stay null.
                if (params.size() > 0) {

                    if (sdkState.customParams == null) {
                        sdkState.customParams = new HashMap<>();
                    }
                    sdkState.customParams.putAll(params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorEvent("DORA_ERROR", TAG, "set custom param hashmap", e);
        }
    }

    /**
     * Sends the failure as event "caught_error" in category eventCategory, with one "message"
     * param built from the tag, the context and the exception's text. Its own failures are only
     * printed, so it never recurses.
     */
    public static void sendErrorEvent(String eventCategory, String classOrTag, String context, Exception exception) {
        try {
            HashMap<String, String> errorParams = new HashMap<>();
            errorParams.put("message", classOrTag + ", " + context + ", " + exception);
            DoraEventSender.sendEvent(eventCategory, "caught_error", null, 1, errorParams, messageCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the client key, or an empty string if the SDK is not initialized.
     */
    public static String getClientKey() {
        try {
            // Reading this field loads the sender class.
            int DEFAULT_VALUE = DoraEventSender.DEFAULT_VALUE;
            SdkState sdkState = SdkState.INSTANCE;
            if (!sdkState.initDone) {
                messageCallback.onSdkNotInit();
                // Not initialized returns an empty string, while an exception returns "0". Callers
                // can tell the two cases apart.
                return "";
            }
            return sdkState.clientKey;
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorEvent("DORA_ERROR", TAG, "get client key", e);
            return "0";
        }
    }

    /**
     * Shared sink for all validation and state problems. It only writes to the log and never
     * throws back into the SDK.
     */
    public static DoraCallback messageCallback = new DoraCallback() {
        @Override
        public void onNullParameters(String methodCall) {
            Log.e("Telmefen", "The parameter \"" + methodCall + "\" should not be null");
        }

        @Override
        public void onMaxEventsPerDayExceeded() {
            Log.e("Telmefen", "The maximum events per day is exceeded");
        }

        @Override
        public void onIllegalCharactersInParams() {
            Log.e("Telmefen", "Params contain illegal characters, they will not be saved");
        }

        @Override
        public void onEventNotWhiteListed(String eventName) {
            Log.e("Telmefen", "The event name \"" + eventName + "\" is not whitelisted, not sending");

        }

        @Override
        public void onMaxParamsSetExceeded() {
            Log.e("Telmefen", "Exceeded maximum number of parameters that can be set");
        }

        @Override
        public void onMaxEventsPerTryExceeded() {
            Log.e("Telmefen", "The maximum events per send is exceeded");
        }

        @Override
        public void onSdkNotInit() {
            Log.e("Telmefen", "Telmefen SDK was not properly initialized");
        }
    };


    public interface DoraCallback {
        void onNullParameters(String methodCall);

        void onMaxEventsPerDayExceeded();

        void onIllegalCharactersInParams();

        void onEventNotWhiteListed(String eventName);

        void onMaxParamsSetExceeded();

        void onMaxEventsPerTryExceeded();

        void onSdkNotInit();
    }

    public interface DoraConfigCallback {
        void onConfigReady();
    }

    public interface CampaignCallback {
        void onCampaignResponse(String campaign);
    }
}
