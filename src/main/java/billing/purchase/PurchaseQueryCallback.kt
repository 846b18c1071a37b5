/*
 * Handles a purchase query's result in two passes. The subscription pass only gathers its details
 * and then starts the in-app query. The in-app pass builds one purchases JSON from everything
 * gathered and dispatches it as an event.
 */
package billing.purchase

import app.billing.json.PurchasesJson
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.events.EventNames
import org.json.JSONArray

internal class PurchaseQueryCallback(
    private val type: String,
    private val billingResult: BillingResult,
    private val eventName: EventNames
) : Function1<List<*>?, Unit> {

    /**
     * Results accumulate in the shared products list across the "subs" pass and the following
     * "inapp" pass.
     */
    override fun invoke(details: List<*>?) {
        details?.let { BillingManager.currentProductsJson.addAll(it) }

        // After the SUBS pass, the INAPP query starts instead of a report, so the report waits
        // until both product types are collected.
        if (type == BillingClient.ProductType.SUBS) {
            BillingManager.queryPurchases(BillingClient.ProductType.INAPP)
        } else {
            val purchaseJson = PurchasesJson().apply {
                put("billing-sdk", BillingManager.version)
                put("billing_result", billingResult.responseCode)
                putPurchases(BillingManager.currentPurchasesJson.distinct())
                put("product_details", JSONArray(BillingManager.currentProductsJson.distinct()))
            }
            // The context is held weakly; if it has been collected, no event is sent, but the
            // lists are still cleared.
            val context = BillingManager.localPrefs.contextRef.get()
            if (context != null) {
                PelririxStats.dispatchEvent(
                    context,
                    eventName,
                    mapOf("purchase-current" to purchaseJson)
                )
            }

            // Clearing after the report keeps the next SUBS-then-INAPP cycle from sending old
            // entries again.
            BillingManager.currentProductsJson.clear()
            BillingManager.currentPurchasesJson.clear()
        }
    }
}
