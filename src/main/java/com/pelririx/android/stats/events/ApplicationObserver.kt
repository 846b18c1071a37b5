/*
 * Lifecycle observer that, each time its owner starts, records a daily-active-user entry through
 * StatsUtils and broadcasts a failure event if saving throws.
 */
package com.pelririx.android.stats.events

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.events.CustomEventBroadcaster
import app.events.NoContextDauLogger
import app.stats.StatsUtils
import java.lang.ref.WeakReference

class ApplicationObserver(context: Context) : DefaultLifecycleObserver {

    val tag = "ApplicationObserver"
    /**
     * A weak reference, so the observer doesn't keep the context alive; once it is gone,
     * NoContextDauLogger is created with this observer instead.
     */
    private val contextRef = WeakReference(context.applicationContext)

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        contextRef.get()?.apply {
            try {
                //save for DAU calculations
                StatsUtils.addDausIfMissing(this)
            } catch (e: Exception) {
                e.printStackTrace()
                //broadcast that dau not saved
                CustomEventBroadcaster.broadcastEvent(this, "event_dau_caught")
            }
        } ?: NoContextDauLogger(this)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }
}
