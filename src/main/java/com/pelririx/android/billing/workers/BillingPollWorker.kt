/*
 * Background worker that rebuilds the billing state held in BillingManager. Each run creates fresh
 * prefs and a new billing client with pending purchases enabled and BillingManager as its purchase
 * listener. It then starts the connection with a reconnecting listener.
 */
package com.pelririx.android.billing.workers

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import billing.prefs.QuickBillingPrefs
import billing.purchase.BillingManager
import billing.purchase.ReconnectingBillingListener
import com.android.billingclient.api.BillingClient

/**
 * Worker which recreates the billing client and starts its connection
 */
internal class BillingPollWorker (
    private val appContext: Context,
    workerParams: WorkerParameters
    ) : CoroutineWorker(appContext, workerParams) {
        companion object {
            @JvmField
            val WORKER_ID = 0
        }

        override suspend fun doWork(): Result {
            // The result is fixed before the work starts, so every run reports success.
            val result = Result.success()

            Log.d("BillingPollWorker", "Doing polling on billing client")

            // Any exception thrown while rebuilding is only printed and still ends in success, so
            // WorkManager will not retry this run.
            try {
                // Re creating billing client
                BillingManager.localPrefs = QuickBillingPrefs(appContext)

                BillingManager.billingClient = BillingClient.newBuilder(appContext)
                    .enablePendingPurchases()
                    .setListener(BillingManager)
                    .build()

                BillingManager.billingClient?.startConnection(ReconnectingBillingListener(true))

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return result
        }

    }
