/*
 * Calls StatsUtils.sendStatsRequest with the held context when run is called.
 */
package app.stats

import android.content.Context

class StatsInitLambda(
    private val context: Context,
) {
    fun run() {
        StatsUtils.sendStatsRequest(context)
    }
}
