/*
 * Gson target for a config reply, holding a two-level string map under "content" and a version
 * object under "version"; getters return the stored objects directly.
 */
package app.remote.config;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public final class ConfigResponse {

    @SerializedName("content")
    private HashMap<String, HashMap<String, String>> contentGroupsMap;

    @SerializedName("version")
    private ConfigVersion versionModel;

    public final HashMap<String, HashMap<String, String>> getContentGroupsMap() {
        return contentGroupsMap;
    }

    public final ConfigVersion getVersionModel() {
        return versionModel;
    }

}
