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
 * @see StatsRepository.insertEvents
 * @see ResponseParser.clearStatsRequested
 */
class StatsResponseCallback(
    private val context: Context,
    private val json: EventJsonObject
) : ResponseCallback {
    /**
     * On acceptance the sent events are stored again from the request JSON rather than from the
     * response.
     */
    override fun onResponse(response: JSONObject?) {
        Log.d("SampleStats", "res=$response")
        response?.let {
            if (ResponseParser.parseStatsResponse(context, it)) {
                CoroutineScope(Dispatchers.IO).launch {
                    // Throws if the request JSON lacks "stats" or "events"; the exception stays
                    // inside the launched coroutine.
                    val eventsArray = json.getJSONObject("stats").getJSONArray("events")
                    val events = JsonMapper.parseEvents(eventsArray)
                    Log.d("StatsUtils", "onResponse: $events")
                    StatsRepository.insertEvents(context, events)
                }
            }
        }
        // Cleared whether or not the server accepted, and before the insert coroutine finishes.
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
