/*
 * Turns JSON replies from the stats and config endpoints into stored values through the context's
 * local prefs. Each parser checks the numeric "ret" code first. Zero means success, and the
 * reply's entries are stored. Any other code is only recorded as the last return value. The
 * request flags and update time are shared mutable fields that neither parser reads or writes.
 */
package http

import android.content.Context
import android.util.Log
import org.json.JSONObject

/**
 * Parses stats and config responses and stores the returned parameters.
 */
object ResponseParser {

    @JvmField var statsRequested = false
    @JvmField var configRequested = false
    @JvmField var lastUpdateTime = 0L

    fun clearStatsRequested() { statsRequested = false }
    fun clearConfigRequested() { configRequested = false }

    fun getLastUpdateTime() = lastUpdateTime

    /**
     * Returns true only when "ret" exists and equals 0. For example, {"ret":0,"interval":5} stores
     * last_ret_value_stats=0 and interval=5 and returns true, while {"ret":3} stores only
     * last_ret_value_stats=3 and returns false.
     */
    fun parseStatsResponse(context: Context, json: JSONObject): Boolean {
        var reported : Boolean
        if (json.has("ret")) {
            if (json.getInt("ret") == 0) {
                reported = true
                val params = JsonMapper.toMap(json)
                for ((key, value) in params) {
                    Log.d("Http", "parseStatsResponse: stat param: $key=$value")
                    // The success code is saved under last_ret_value_stats rather than "ret", so
                    // the success and failure branches write the same key.
                    if (key == "ret") {
                        context.getOrCreateLocalPrefs().putStat("last_ret_value_stats", value)
                    } else {
                        context.getOrCreateLocalPrefs().putStat(key, value)
                    }
                }
            } else {
                reported = false
                // Record the failing response code
                val ret = json.getInt("ret")
                Log.e("Http", "parseStatsResponse: stat response failed with code $ret")
                context.getOrCreateLocalPrefs().putStat("last_ret_value_stats", ret)
            }
        } else {
            reported = false
            Log.e("Http", "parseStatsResponse: stat response parsing failed with no response code")
        }

        return reported
    }

    /**
     * Expects {"command":{"config":{"ret":…,"config-params":{…}}}}. If any of the three checked
     * nested keys is absent, nothing is stored. Callers get no return value and can only see the
     * outcome through last_ret_value_config.
     */
    fun parseConfigResponse(context: Context, json: JSONObject) {
        if (json.has("command") && json.getJSONObject("command").has("config")
            && json.getJSONObject("command").getJSONObject("config").has("ret")
        ) {

            val configObj = json.getJSONObject("command").getJSONObject("config")

            val ret = configObj.getInt("ret")

            if (ret == 0) {
                if (configObj.has("config-params")) {
                    val configParamsJson = configObj.getJSONObject("config-params")
                    for ((key, value) in JsonMapper.toMap(configParamsJson)) {
                        Log.d("Http", "parseConfigResponse: config param: $key=$value")
                        // The cgid is passed to setCgid as text via toString, so a numeric cgid is
                        // stored as a string.
                        if (key == "cgid") {
                            context.getOrCreateLocalPrefs().setCgid(value.toString())
                        } else if (key == "ret") {
                            context.getOrCreateLocalPrefs().putStat("last_ret_value_config", value)
                        } else {
                            context.getOrCreateLocalPrefs().putStat(key, value)
                        }
                    }
                } else {
                    Log.d("Http", "parseConfigResponse: no config params")
                }
            } else {
                // Record the failing response code
                Log.e("Http", "parseConfigResponse: config response failed with code ${configObj.getInt("ret")}")
                context.getOrCreateLocalPrefs().putStat("last_ret_value_config", ret)
            }
        } else {
            Log.e("Http", "parseConfigResponse: not a valid config response")
        }
    }
}
