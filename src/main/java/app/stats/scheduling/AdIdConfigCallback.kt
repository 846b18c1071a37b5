/*
 * Callback for an optional advertising id: it logs the id under the config dispatch worker's tag
 * and broadcasts the scheduled-config advertising id event with the worker's context.
 */
package app.stats.scheduling

import android.util.Log
import app.events.CustomEventBroadcaster
import com.pelririx.android.stats.workers.ConfigDispatchWorker

internal class AdIdConfigCallback(private val worker: ConfigDispatchWorker) : (String?) -> Unit {
    override fun invoke(adId: String?) {
        Log.d("quick_stats_config_dispatch_worker_tag", "doWork: fetching advertisement id from scheduled config. Advid=$adId")
        CustomEventBroadcaster.broadcastEvent(
            worker.appContext, "event_avdid_from_scheduled_config"
        )
    }
}
