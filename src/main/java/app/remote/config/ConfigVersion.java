package app.remote.config;

import com.google.gson.annotations.SerializedName;

/**
 * The "version" object of a config; its "version" string is kept as the local config version.
 */
public final class ConfigVersion {

    /**
     * Gson leaves this null when the response has no "version" key.
     */
    @SerializedName("version")
    private String version;

    public final String getVersion() {
        return version;
    }
}
