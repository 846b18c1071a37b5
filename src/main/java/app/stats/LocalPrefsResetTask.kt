package app.stats

import android.content.Context

/**
 * Despite the name, only sends a stats request.
 */
class LocalPrefsResetTask(private val context: Context) {
    suspend operator fun invoke() {
        StatsUtils.sendStatsRequest(context)
    }
}
