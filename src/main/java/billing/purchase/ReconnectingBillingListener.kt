/*
 * Reacts to billing-connection state. On a successful setup it starts the subscription history and
 * purchase queries; on a disconnect or a failed setup it reconnects once.
 */
package billing.purchase

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

internal class ReconnectingBillingListener(
    private val retryOnDisconnect: Boolean
) : BillingClientStateListener {

    override fun onBillingServiceDisconnected() {
        // The new listener has retry turned off, so each first failure leads to at most one
        // reconnect instead of a loop.
        if (retryOnDisconnect) {
            BillingManager.billingClient?.startConnection(
                ReconnectingBillingListener(retryOnDisconnect = false)
            )
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                BillingManager.queryPurchaseHistory(BillingClient.ProductType.SUBS)
                BillingManager.queryPurchases(BillingClient.ProductType.SUBS)
            }
            else -> {
                if (retryOnDisconnect) {
                    BillingManager.billingClient?.startConnection(
                        ReconnectingBillingListener(retryOnDisconnect = false)
                    )
                }
            }
        }
    }
}
