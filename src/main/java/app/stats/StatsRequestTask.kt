/*
 * Suspend wrapper that sends a stats request in the caller's coroutine context.
 */
package app.stats

import android.content.Context

/**
 * Sends a stats request.
 */
class StatsRequestTask(private val context: Context) {
    suspend operator fun invoke() {
        StatsUtils.sendStatsRequest(context)
    }
}
