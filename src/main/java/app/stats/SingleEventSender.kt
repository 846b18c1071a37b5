package app.stats

import android.content.Context
import app.events.StatsEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SingleEventSender(private val context: Context, private val event: StatsEvent) {
    companion object { suspend fun initialise(context: Context, event: StatsEvent) = SingleEventSender(context, event).send() }

    suspend fun send() {
        // The event is stored before the request task runs, and the request task runs on the Main
        // dispatcher.
        StatsUtils.insertEvent(context, event)

        withContext(Dispatchers.Main) {
            StatsRequestTask(context)()
        }
    }
}
