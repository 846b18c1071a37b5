package com.pelririx.android.stats

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import http.ResponseParser
import app.referrer.InstallReferrerFetcher
import app.stats.SingleEventSender
import app.stats.StatsConfigLoader
import app.stats.StatsEventLauncher
import app.stats.StatsUtils
import app.stats.scheduling.ConfigWorkScheduler
import app.stats.scheduling.StatsWorkScheduler
import com.pelririx.android.stats.events.ApplicationObserver
import com.pelririx.android.stats.events.EventNames
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Entry point for initialising stats and dispatching stats events (DAU, Custom, Ad) in the application */
object PelririxStats {

    const val TAG = "PelririxStats"

    /**
     * Initialise stats and build schedule for stats dispatch
     * @param[context] is the [Context] of the application
     */
    fun initialise(context: Context) {

        // Reset the request flags
        ResponseParser.configRequested = false
        // Both flags are cleared before any fetch or worker can run, so a fresh process never
        // inherits a stale requested state.
        ResponseParser.statsRequested = false

        // Fetch the install referrer
        InstallReferrerFetcher.fetchReferrer(context, StatsEventLauncher(context))

        // Schedule the periodic config and stats workers
        // Config work is scheduled before stats work; each replaces its own earlier schedule.
        ConfigWorkScheduler.scheduleConfigWork(context)

        StatsWorkScheduler.scheduleStatsWork(context)

        // The observer is bound to the process lifecycle, so this has to be called on the main
        // thread, and it is added again on every initialise call.
        ProcessLifecycleOwner.get().lifecycle.addObserver(ApplicationObserver(context))
    }



    /**
     * Dispatch an ad viewed event
     * @param[context] is the [Context] of the application
     * @param[adUnitId] the id of the ad unit
     */
    fun dispatchAdViewedEvent(context: Context, adUnitId: String) {
        // The parameter map holds a single adunit entry.
        val adParam = mapOf("adunit" to adUnitId)

        val adStatsEvent = StatsUtils.createEvent(EventNames.AD_VIEWED, adParam)
        // Each call starts a new unscoped coroutine, so the send is not cancelled with any caller
        // and failures never reach the caller.
        CoroutineScope(Dispatchers.IO).launch {
            SingleEventSender.initialise(context, adStatsEvent)
        }
    }

    /**
     * Dispatch a stats event
     * [dispatchAdViewedEvent] function can be used for sending ad viewed events
     * @param[context] is the [Context] of the application
     * @param[eventName] is the name of the event as shown [here][EventNames]
     * @param[optionalParams] optional parameters associated with the event
     */
    fun dispatchEvent(context: Context, eventName: EventNames, optionalParams: Map<String, Any>? = null) {

        val statsEvent = StatsUtils.createEvent(eventName, optionalParams)
        // The event is built on the calling thread, and config loading and sending then run on the
        // IO dispatcher without blocking the caller.
        CoroutineScope(Dispatchers.IO).launch {
            StatsConfigLoader.initialise(context, statsEvent)
        }
    }

    /**
     * Set acId of an account to be used for sending stats events
     * @param context[Context] context of the application
     * @param acid[String] account id
     */
    fun setAcId(context: Context, acid: String) {
        // The id is stored in local prefs and used by events sent afterwards.
        StatsUtils.getOrCreateLocalPrefs(context).setAcid(acid)
    }

    /**
     * Set apId of an application to be used for sending stats events
     * @param context[Context] context of the application
     * @param apid[String] application id
     */
    fun setApId(context: Context, apid: String) {
        StatsUtils.getOrCreateLocalPrefs(context).setApid(apid)
    }


}
