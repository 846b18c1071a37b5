package app.prefs

import android.content.Context
import billing.prefs.QuickBillingPrefs

object PollIntervalPrefs {

    /** An instance of [QuickBillingPrefs] initialised by [com.pelririx.android.billing.PelririxBillingStats.initialise] */
    lateinit var localPrefs: QuickBillingPrefs

    /** Creates [localPrefs] if it has not been set yet */
    fun initialise(context: Context) {
        // Guard keeps an existing instance, so repeated initialise calls do not replace prefs
        // already in use.
        if (!::localPrefs.isInitialized) {
            localPrefs = QuickBillingPrefs(context)
        }
    }

    /**
     * Returns the number of hours between repeated calls to the billing client APIs, as stored in
     * the shared preferences, or 8 hours if no value is stored or the context is gone.
     *
     * @return The number of hours between repeated calls to the billing client APIs.
     */
    internal fun getPollInterval(): Long {

        // Both a cleared context reference and a missing key fall back to 8 hours; throws if
        // initialise has not run first.
        return (localPrefs.contextRef.get()
            ?.getSharedPreferences("quick_stats", Context.MODE_PRIVATE)
            ?.getInt("billig_poll_interval", 8) ?: 8)
            .toLong()
    }

}
