/*
 * Reports the install-referrer service's setup result to a caller-supplied callback. On success it
 * reads the referrer once, saves it to the local prefs and passes it on. Other outcomes pass null,
 * and most of them also broadcast an event. The client's connection is ended after any setup
 * result, but not on disconnect.
 */
package app.referrer

import android.content.Context
import android.os.DeadObjectException
import android.util.Log
import app.events.CustomEventBroadcaster
import app.stats.StatsUtils
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

/**
 * client must be the same client this listener was registered on, because the referrer is read
 * from it and its connection is ended here.
 */
class InstallReferrerCallback(
    private val client: InstallReferrerClient,
    private val context: Context,
    private val callback: (String?) -> Unit
) :
    InstallReferrerStateListener {
    /**
     * A dropped binding counts as a null referrer. No endConnection call is made on this path.
     */
    override fun onInstallReferrerServiceDisconnected() {
        CustomEventBroadcaster.broadcastEvent(context, "event_referral_disconnected")
        callback.invoke(null)
    }

    /**
     * Response codes not listed here (developer error, service disconnected) call back with null.
     */
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        when (responseCode) {
            InstallReferrerClient.InstallReferrerResponse.OK -> {
                try {
                    // Reading the referrer is a remote call over the service binding, so it can
                    // throw DeadObjectException if the service died after setup finished.
                    val response = client.installReferrer
                    val referralDetails = response.installReferrer
                    // The value is saved before the caller is notified.
                    StatsUtils.getOrCreateLocalPrefs(context).setInstallReferer(referralDetails)
                    Log.d("Pha", "onInstallReferrerSetupFinished: $referralDetails")
                    callback.invoke(referralDetails)
                } catch (e: DeadObjectException) {
                    e.printStackTrace()
                    CustomEventBroadcaster.broadcastEvent(
                        context,
                        "event_referral_dead_object_caught"
                    )
                    callback.invoke(null)
                }
            }

            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                Log.d("Pha", "onInstallReferrerSetupFinished: SERVICE_UNAVAILABLE")
                CustomEventBroadcaster.broadcastEvent(context, "event_referral_service_unavailable")
                callback.invoke(null)
            }

            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                Log.d("Pha", "onInstallReferrerSetupFinished: FEATURE_NOT_SUPPORTED")
                CustomEventBroadcaster.broadcastEvent(
                    context,
                    "event_referral_feature_not_supported"
                )
                callback.invoke(null)
            }

            else -> callback.invoke(null)
        }
        // The referrer is read once per connection, so the binding is released on every result.
        client.endConnection()
    }
}
