/*
 * Registers the stats dispatch worker as unique periodic work with WorkManager. The stats interval
 * from local prefs sets both the repeat period in hours and the initial delay. With the UPDATE
 * policy, repeated calls change the single job under this name rather than adding another.
 */
package app.stats.scheduling

import android.content.Context
import android.util.Log
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.stats.StatsUtils
import com.pelririx.android.stats.workers.StatsDispatchWorker
import java.util.concurrent.TimeUnit

object StatsWorkScheduler {

    /** Schedules the periodic stats dispatch worker, replacing any earlier schedule */
    fun scheduleStatsWork(context: Context)
    {
        val workManager = WorkManager.getInstance(context)
        // For example, a value of 24 gives a daily run, with the first run one day after
        // scheduling.
        val interval = StatsUtils.getOrCreateLocalPrefs(context).getStatsRequestInterval().toLong()


        Log.d("StatsUtils", "Stats interval set to $interval hours")

        val periodicWork = PeriodicWorkRequest.Builder(StatsDispatchWorker::class.java, interval, TimeUnit.HOURS)
            .addTag("quick_stats_dispatch_worker")
            .setInitialDelay(interval, TimeUnit.HOURS)
            .build()

        workManager.enqueueUniquePeriodicWork(
            "quick_stats_dispatch_worker", ExistingPeriodicWorkPolicy.UPDATE, periodicWork)
    }

}
