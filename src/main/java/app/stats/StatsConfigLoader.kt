/*
 * Inserts one stats event and only then sends a stats request on the main thread, so the request
 * can include that event.
 */
package app.stats

import android.content.Context
import app.events.StatsEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StatsConfigLoader(private val context: Context, private val source: StatsEvent) {
    companion object { suspend fun initialise(context: Context, event: StatsEvent) = StatsConfigLoader(context, event)() }

    suspend operator fun invoke() {
        StatsUtils.insertEvent(context, source)

        withContext(Dispatchers.Main) {
            StatsUtils.sendStatsRequest(context)
        }
    }
}
