/*
 * Registers a periodic WorkManager job that runs BillingPollWorker at an hourly interval read from
 * PollIntervalPrefs.
 */
package billing.scheduling

import android.content.Context
import android.util.Log
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.pelririx.android.billing.workers.BillingPollWorker
import app.prefs.PollIntervalPrefs
import java.util.concurrent.TimeUnit

object BillingPollScheduler {

    fun scheduleBillingPolling(context: Context) {

        val workManager = WorkManager.getInstance(context)
        // Schedule billing polling to run at variable intervals from PollIntervalPrefs
        val interval = PollIntervalPrefs.getPollInterval()
        Log.d("BillingPollWorker", "Interval that polling-worker is running is " + interval + " hours")
        // The interval serves as both period and initial delay: with 6, the first run comes about
        // 6 hours after scheduling and later runs about every 6 hours.
        val periodicBillingPollingRequest = PeriodicWorkRequestBuilder<BillingPollWorker>(interval, TimeUnit.HOURS)
            .addTag("quick_billing_polling")
            .setInitialDelay(interval, TimeUnit.HOURS)
            .build()
        // The unique name with UPDATE keeps a single job, so calling this again changes the
        // existing job's interval instead of adding a second one.
        workManager
            .enqueueUniquePeriodicWork(
                "quick_billing_polling",
                ExistingPeriodicWorkPolicy.UPDATE,
                periodicBillingPollingRequest
            )
    }
}
