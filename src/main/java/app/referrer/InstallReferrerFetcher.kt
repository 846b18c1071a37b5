package app.referrer

import android.content.Context
import app.stats.StatsUtils
import com.android.installreferrer.api.InstallReferrerClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object InstallReferrerFetcher {

    const val RESULT_OK = InstallReferrerClient.InstallReferrerResponse.OK

    @JvmStatic
    fun fetchReferrer(context: Context, onCompleteListener: (String?) -> Unit) {
        val localPrefs = StatsUtils.getOrCreateLocalPrefs(context)
        val existingReferrer = localPrefs.prefs.getString(localPrefs.installRefererKey, null)
        // A blank stored value is treated as missing, so an empty string starts a new service
        // lookup.
        if (existingReferrer.isNullOrBlank()) {
            val referrerClient = InstallReferrerClient.newBuilder(context).build()
            // With a stored value the listener runs at once on the caller's thread. Otherwise it
            // runs later, from InstallReferrerCallback.
            CoroutineScope(Dispatchers.IO).launch {
                referrerClient.startConnection(
                    InstallReferrerCallback(
                        referrerClient,
                        context,
                        onCompleteListener
                    )
                )
            }
        } else {
            onCompleteListener.invoke(existingReferrer)
        }
    }

}
