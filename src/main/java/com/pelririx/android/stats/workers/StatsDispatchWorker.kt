/*
 * Background worker that sends a stats request through StatsUtils each time WorkManager runs it.
 */
package com.pelririx.android.stats.workers

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.stats.StatsUtils

class StatsDispatchWorker(context: Context, workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    private val appContext: Context = context

    companion object { @JvmField val WORKER_ID = 2 }

    /**
     * Any exception is printed and success is still returned, so WorkManager doesn't retry a
     * failed send.
     */
    override suspend fun doWork(): Result {
        val workerResult = Result.success()
        Log.d("StatsDispatchWorker", "Doing Stats request")
        try {
            sendStatsRequest()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return workerResult
    }

    private fun sendStatsRequest() {
        StatsUtils.sendStatsRequest(appContext)
    }

}
