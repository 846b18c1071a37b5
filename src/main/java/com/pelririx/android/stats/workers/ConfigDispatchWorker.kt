/*
 * Background worker that sends a config request, then fetches any install referrer or advertising
 * id not yet stored in local prefs. Each fetch is handed a callback built with this worker.
 */
package com.pelririx.android.stats.workers

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.stats.scheduling.AdIdConfigCallback
import app.stats.scheduling.ReferralConfigCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.referrer.InstallReferrerFetcher
import app.stats.AdvertisingIdFetcher
import app.stats.StatsUtils

class ConfigDispatchWorker(context : Context, workerParams : WorkerParameters)
    : CoroutineWorker(context, workerParams) {

    val appContext: Context = context

    companion object { @JvmField val WORKER_ID = 1 }

    /**
     * Returns success regardless of outcome, so WorkManager never retries this run.
     */
    override suspend fun doWork(): Result {
        val workerResult = Result.success()
        Log.d("ConfigDispatchWorker", "Doing Config request")
        sendConfigRequest()
        return workerResult
    }

    private fun sendConfigRequest() {
        // A failed config call is caught and printed, so it doesn't stop the referrer and ad-id
        // steps.
        try {
            StatsUtils.sendConfigRequest(appContext, null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //get install referrer
        StatsUtils.getOrCreateLocalPrefs(appContext).apply {
            val result = prefs.getString(installRefererKey, null)
            // A null or blank stored value means the referrer was never saved, so it is fetched
            // now.
            if (result.isNullOrBlank()) {
                val callback = ReferralConfigCallback(this@ConfigDispatchWorker)
                InstallReferrerFetcher.fetchReferrer(appContext, callback)
            }
        }
        //get ad id
        StatsUtils.getOrCreateLocalPrefs(appContext).apply {
            val result = prefs.getString(advertisingIdKey, null)
            if (result.isNullOrBlank()) {
                val callback = AdIdConfigCallback(this@ConfigDispatchWorker)
                // The ad-id fetch runs in a new IO scope, so doWork returns without waiting for
                // it.
                CoroutineScope(Dispatchers.IO).launch {
                    AdvertisingIdFetcher(appContext, callback = callback)
                }
            }
        }
    }
}
