package com.pelririx.android.billing

import android.content.Context
import app.prefs.PollIntervalPrefs
import billing.prefs.QuickBillingPrefs
import billing.purchase.BillingManager
import billing.purchase.ReconnectingBillingListener
import billing.scheduling.BillingPollScheduler
import com.android.billingclient.api.BillingClient
import com.pelririx.android.stats.PelririxStats

/** Entry point for initialising billing stats in the application */
object PelririxBillingStats {

    const val TAG = "Billing"


    fun initialise(context: Context)
    {
        // Initialising the main Stats package before billing
        PelririxStats.initialise(context)

        // Prefs must be set before the billing client is built, since BillingManager is the
        // purchase listener.
        BillingManager.localPrefs = QuickBillingPrefs(context)

        // Create a billing client
        BillingManager.billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(BillingManager)
            .build()

        // Connect to the billing client
        BillingManager.billingClient?.startConnection(ReconnectingBillingListener(true))


        //Scheduling polling worker
        PollIntervalPrefs.initialise(context)
        // PollIntervalPrefs.initialise must run first, or reading the interval hits an
        // uninitialised lateinit.
        BillingPollScheduler.scheduleBillingPolling(context)
    }

}
