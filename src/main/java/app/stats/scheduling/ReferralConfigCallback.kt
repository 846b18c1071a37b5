/*
 * Callback for an optional install referral string: it logs the value under the config dispatch
 * worker's tag and broadcasts the scheduled-config referral event with the worker's context.
 */
package app.stats.scheduling

import android.util.Log
import app.events.CustomEventBroadcaster
import com.pelririx.android.stats.workers.ConfigDispatchWorker

internal class ReferralConfigCallback(private val worker: ConfigDispatchWorker) : (String?) -> Unit {
    override fun invoke(referral: String?) {
        Log.d("quick_stats_config_dispatch_worker_tag", "doWork: fetching referral from scheduled config. Referral=$referral")
        CustomEventBroadcaster.broadcastEvent(
            worker.appContext, "event_referral_from_scheduled_config"
        )
    }
}
