package app.stats

import android.content.Context
import android.util.Log
import http.EventJsonObject
import http.JsonMapper
import http.ResponseCallback
import http.ResponseParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.IOException

/**
 * Handles the response from the server for a stats request.
 *
 * If the response is accepted, the events of the sent request are parsed and passed
 * to the repository. If an error occurs, we log it for debugging purposes.
 *
 * Details:
 * @see ResponseParser.parseStatsResponse
 * @see JsonMapper.parseEvents
 * @see StatsUtils.deleteEvents
 * @see ResponseParser.clearStatsRequested
 */
class StatsResponseCallback(
    private val context: Context,
    private val json: EventJsonObject
) : ResponseCallback {
    /**
     * On acceptance the sent events, read back from the request JSON, are deleted from the store.
     */
    override fun onResponse(response: JSONObject?) {
        Log.d("SampleStats", "res=$response")
        response?.let {
            if (ResponseParser.parseStatsResponse(context, it)) {
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val eventsArray = json.getJSONObject("stats").getJSONArray("events")
                        val events = JsonMapper.parseEvents(eventsArray)
                        Log.d("StatsUtils", "onResponse: $events")
                        StatsUtils.deleteEvents(context, events)
                    } finally {
                        // Cleared only once the sent events are gone, so they are not sent twice.
                        ResponseParser.clearStatsRequested()
                    }
                }
                return
            }
        }
        ResponseParser.clearStatsRequested()
    }

    override fun onError(e: IOException?) {
        e?.let {
            Log.e("SampleStats", "Failed with ${it.message}")
            e.printStackTrace()
        }
        ResponseParser.clearStatsRequested()
    }
}
