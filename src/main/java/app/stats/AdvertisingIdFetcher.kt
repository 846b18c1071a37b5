package app.stats

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

/**
 * Fetches the advertising id (blocking: run it off the main thread), stores it, and calls back with it, or
 * with null when Play services can't give one.
 */
class AdvertisingIdFetcher(context: Context, callback: (String?) -> Unit) {
    init {
        // Any failure, including missing Play services, becomes a null id instead of an exception
        // to the caller.
        val id = try {
            AdvertisingIdClient.getAdvertisingIdInfo(context).id
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // A null id leaves any previously stored id in place.
        if (id != null) StatsUtils.getOrCreateLocalPrefs(context).setAdvertisingId(id)
        callback(id)
    }
}
