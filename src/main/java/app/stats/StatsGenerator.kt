/*
 * Loads the stored stats events, turns each into a JSON object and wraps them all in one request
 * body. It posts that body to statsUri on the Main dispatcher, and StatsResponseCallback handles
 * the reply. ResponseParser.statsRequested is reset to false when there is nothing to send or when
 * building or sending the request throws.
 */
package app.stats

import android.content.Context
import android.util.Log
import app.events.EventBaseJsonBuilder
import app.events.EventJsonBuilder
import http.EventJsonObject
import http.HttpRequestBuilder
import http.HttpSettings
import http.ResponseParser
import http.StatsJsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StatsGenerator(private val context: Context) {
    /**
     * Mutable and read on every call to generate, so changing it redirects later sends.
     */
    companion object { @JvmField var statsUri = "https://stats.sdk.example/stats" }

    suspend fun generate() {
        // Events without optional params use the base JSON layout
        val events = StatsUtils.loadEvents(context).map { event ->
            when {
                // A null or blank optional-params string picks the base builder; any other string
                // picks the full builder.
                event.optionalParams.isNullOrBlank() -> EventJsonObject().also {
                    EventBaseJsonBuilder(event).invoke(it)
                }

                else -> EventJsonObject().also {
                    EventJsonBuilder(event).invoke(it)
                }
            }
        }

        if (events.isNotEmpty()) {
            // Sending in the Main coroutine dispatcher
            withContext(Dispatchers.Main) {
                try {
                    val body = EventJsonObject()
                    StatsJsonBuilder(context, events).invoke(body)
                    val builder = HttpRequestBuilder()
                    builder.uri = statsUri
                    // Sets a flag on HttpSettings, not on this builder.
                    HttpSettings.debug = false
                    builder.useCache = false
                    // The callback gets the same body object that was sent.
                    builder.body(body).send(StatsResponseCallback(context, body))
                } catch (e: Exception) {
                    ResponseParser.statsRequested = false
                    e.printStackTrace()
                }
            }
        } else {
            ResponseParser.statsRequested = false
            Log.d("StatsUtils", "generateStatsRequest: Not sending stats as DB is empty")
        }
    }
}
