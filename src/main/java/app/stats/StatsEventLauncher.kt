package app.stats

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Launches a configuration request to the server.
 *
 * It first requests the advertiser ID, saves it and sends a configuration request
 * with it. If the ID can't be obtained, the error is printed and the request is sent
 * without an ID.
 *
 * Details:
 * @see StatsUtils.sendConfigRequest
 * @see StatsUtils.getOrCreateLocalPrefs
 */
class StatsEventLauncher(private val context: Context) : (String?) -> Unit {

    /**
     * The string argument is passed to sendConfigRequest alongside the advertising ID.
     */
    override fun invoke(installReferrer: String?) {
        val callback = { id: String? ->
            StatsUtils.sendConfigRequest(context, installReferrer, id)
        }

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Blocking Play services call, so it runs on the IO dispatcher.
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                // Saving and sending happen on the main thread; the failure path sends from the IO
                // thread instead.
                withContext(Dispatchers.Main) {
                    val id = adInfo.id
                    StatsUtils.getOrCreateLocalPrefs(context).setAdvertisingId(id)
                    callback.invoke(id)
                    Log.d("StatsUtils", "requestAdvertiserId: saved advid is $id")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                callback.invoke(null)
            }
        }
    }
}
