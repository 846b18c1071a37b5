/*
 * Application subclass that keeps a global reference to itself, starts the stats and billing-stats
 * libraries at process start, and forwards ad callbacks as ad-viewed events.
 */
package com.example.colorbook

import android.app.Application
import android.content.Context
import com.pelririx.android.billing.PelririxBillingStats
import com.pelririx.android.stats.PelririxStats

open class MyAppKotlin : Application() {

    companion object {
        lateinit var myAppKotlin: MyAppKotlin
    }

    override fun onCreate() {
        super.onCreate()

        // Assigned here, so reading myAppKotlin before onCreate throws because it is lateinit.
        myAppKotlin = this

        //initialise libraries
        PelririxStats.initialise(this)
        PelririxBillingStats.initialise(this)

    }

    //ad events
    fun onAdImpression(context: Context, id: String) {
        //Ad Viewed Event
        PelririxStats.dispatchAdViewedEvent(context, id)
    }

    fun onAdLoaded(context: Context, id: String) {
        //Ad Viewed Event
        PelririxStats.dispatchAdViewedEvent(context, id)
    }
}
