/*
 * Registers the config dispatch worker as unique periodic work with WorkManager. The interval read
 * from local stats prefs is used both as the repeat period in hours and as the initial delay. With
 * the UPDATE policy, later calls change the one job under this name rather than adding another.
 */
package app.stats.scheduling

import android.content.Context
import android.util.Log
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.stats.StatsUtils
import com.pelririx.android.stats.workers.ConfigDispatchWorker
import java.util.concurrent.TimeUnit

object ConfigWorkScheduler {

    /** Schedules the periodic config dispatch worker, replacing any earlier schedule */
    fun scheduleConfigWork(context: Context)
    {
        val workManager = WorkManager.getInstance(context)
        // For example, a stored value of 6 gives a run every 6 hours, with the first run 6 hours
        // after this call.
        val interval = StatsUtils.getOrCreateLocalPrefs(context).getConfigRequestInterval().toLong()

        Log.d("StatsUtils", "Interval that DAU worker is running is $interval hours")

        val periodicWork = PeriodicWorkRequest.Builder(ConfigDispatchWorker::class.java, interval, TimeUnit.HOURS)
            .addTag("quick_config_dispatch_worker")
            .setInitialDelay(interval, TimeUnit.HOURS)
            .build()

        workManager.enqueueUniquePeriodicWork(
            "quick_config_dispatch_worker", ExistingPeriodicWorkPolicy.UPDATE, periodicWork)
    }

}
