package app.stats

import android.content.Context
import android.util.Log
import app.events.CustomEventBroadcaster
import http.ResponseCallback
import http.ResponseParser
import org.json.JSONObject
import java.io.IOException

/**
 * Handles the response from the server for a config request.
 *
 * A received response is parsed and the pending config request is cleared. The first
 * config received is marked in the local prefs and broadcast as an event.
 * If an error occurs, we log it for debugging purposes.
 *
 * Details:
 * @see ResponseParser.parseConfigResponse
 * @see ResponseParser.clearConfigRequested
 * @see CustomEventBroadcaster.broadcastEvent
 */
class ConfigResponseHandler(private val context: Context) : ResponseCallback {

    override fun onResponse(response: JSONObject?) {
        Log.d("SampleStats", "res=$response")
        response?.let {
            ResponseParser.parseConfigResponse(context, it)
        }
        // The pending flag is cleared on every outcome so a later config request is not blocked.
        ResponseParser.clearConfigRequested()
        // The first-config event fires once per install, even when the response was null and
        // nothing was parsed.
        if (!StatsUtils.localPrefs.isFirstConfigReceived()) {
            StatsUtils.localPrefs.markFirstConfigReceived()
            CustomEventBroadcaster.broadcastEvent(context, "first_config_received")
        }
    }

    override fun onError(e: IOException?) {
        e?.let {
            Log.e("SampleStats", "Failed with ${it.message}")
            e.printStackTrace()
        }
        // Clearing here too lets a failed request be retried.
        ResponseParser.clearConfigRequested()
    }
}
