/*
 * Inserts a batch of stats events, then runs StatsInitLambda on the main thread once the insert
 * returns.
 */
package app.stats

import android.content.Context
import app.events.StatsEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StatsEventsSaver(private val context: Context, private val events: List<StatsEvent>) {
    suspend operator fun invoke() {
        StatsUtils.insertEvents(context, events)
        withContext(Dispatchers.Main) {
            StatsInitLambda(context).run()
        }
    }
}
