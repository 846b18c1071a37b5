package app.remote.config;

import com.google.gson.annotations.SerializedName;

/**
 * Body of GET /config/{key}: the config under "config".
 */
public final class LatestConfigResponse {

    /**
     * Null when the body lacks "config"; check it before reading its fields.
     */
    @SerializedName("config")
    private ConfigResponse config;

    public final ConfigResponse getConfig() {
        return config;
    }
}
