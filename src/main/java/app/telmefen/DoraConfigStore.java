package app.telmefen;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.doralytics.sdk.DoraSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum singleton holding remote config as section, then key, then string value, loaded from the
 * "configPref" preferences.
 */
public enum DoraConfigStore {
    INSTANCE;

    public Context context;
    public ConfigStore configStore;
    public SharedPreferences prefs;

    public DoraSDK.DoraConfigCallback configCallback = null;

    /**
     * Returns the default when nothing is loaded, the section or key is absent, or the value is
     * not a plain int (for example "60s").
     */
    public static int getInt(String section, String key, int defaultValue) {
        int returnValue = defaultValue;

        if(INSTANCE.configStore == null) {
            return defaultValue;
        }

        // Checking containsKey first keeps getOrCreateSection from adding empty sections during a
        // lookup.
        if(INSTANCE.configStore.sections.containsKey(section)) {
            ConfigSection sSection = INSTANCE.configStore.getOrCreateSection(section);

            String sValue = sSection.get(key);

            if (sValue != null) {
                try {
                    returnValue = Integer.parseInt(sValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return returnValue;
    }

    public static String getString(String section, String key, String defaultValue) {
        String returnValue = defaultValue;

        if(INSTANCE.configStore == null) {
            return defaultValue;
        }

        if(INSTANCE.configStore.sections.containsKey(section)) {
            ConfigSection sSection = INSTANCE.configStore.getOrCreateSection(section);

            String sValue = sSection.get(key);

            if(sValue != null) returnValue = sValue;
        }

        return returnValue;
    }

    public static boolean getBoolean(String section, String key, boolean defaultValue) {
        boolean returnValue = defaultValue;

        if(INSTANCE.configStore == null) {
            return defaultValue;
        }

        if(INSTANCE.configStore.sections.containsKey(section)) {
            ConfigSection sSection = INSTANCE.configStore.getOrCreateSection(section);

            String sValue = sSection.get(key);

            if(sValue != null) {
                // Only "true" or "false", in any case, are accepted. Other text such as "1" keeps
                // the default.
                if(sValue.equalsIgnoreCase("true")) returnValue = true;
                else if(sValue.equalsIgnoreCase("false")) returnValue = false;
            }
        }

        return returnValue;
    }

    /**
     * context must be set beforehand. Each call replaces the whole store with what is read from
     * preferences.
     */
    public synchronized void load(boolean forceCallback) {
        configStore = new ConfigStore();

        prefs = context.getSharedPreferences("configPref", Context.MODE_PRIVATE);

        for(Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Keys have the form "section;key", for example "core;batch_size". Keys without ';'
            // are skipped, and anything after a second ';' is ignored.
            String[] key = entry.getKey().split(";");

            if(key.length > 1) {
                // Every stored type becomes a string, so an int 60 reads back as "60".
                configStore.getOrCreateSection(key[0]).values.put(key[1], entry.getValue().toString());
            }
        }

        // The callback fires only once a config version other than "0" is known, unless the call
        // forces it.
        if(configCallback != null &&
            (!SdkState.INSTANCE.configVersion.equals("0") || forceCallback)) {
            configCallback.onConfigReady();
        }

        // These run after the callback, so the callback sees SdkState values from before this
        // load. The defaults match those used in SdkState.init.
        SdkState.INSTANCE.setBatchSize(getInt("core", "batch_size", 1));
        SdkState.INSTANCE.setEmptyQueueSeconds(getInt("core", "empty_queue_seconds", 60));
        SdkState.INSTANCE.setRetrySeconds(getInt("core", "client_post_retry_seconds", 60));
        // Seconds become milliseconds as a long: 3600 gives 3,600,000. The 1000L keeps the product
        // from overflowing int.
        SdkState.INSTANCE.setMinConfigRequestMillis(getInt("core", "minimum_config_life_seconds", 0) * 1000L);
        SdkState.INSTANCE.setEventWhitelist(getString("core", "events_whitelist", ""));
        SdkState.INSTANCE.setStatsBaseUrl(getString("core", "stats_base_url", SdkState.defaultStatsBaseUrl));
        SdkState.INSTANCE.setStatsEndpointUrl(getString("core", "stats_endpoint_url", "/v1/stats"));
    }

    public static final class ConfigStore {
        public final HashMap<String, ConfigSection> sections;

        public ConfigStore() {
            this.sections = new HashMap<>();
        }

        /**
         * An absent section is created empty and registered.
         */
        public final ConfigSection getOrCreateSection(String name) {
            ConfigSection section;

            if (sections.containsKey(name)) {
                section = sections.get(name);
            } else {
                section = new ConfigSection();
                sections.put(name, section);
            }

            return section;
        }
    }

    public static final class ConfigSection {
        public final HashMap<String, String> values;

        public ConfigSection() {
            this.values = new HashMap<>();
        }

        public final String get(String key) {
            return values.get(key);
        }

    }
}
