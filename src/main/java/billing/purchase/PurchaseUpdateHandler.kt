package billing.purchase

import app.billing.json.PurchasesJson
import com.android.billingclient.api.BillingResult
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.events.EventNames
import org.json.JSONArray

internal class PurchaseUpdateHandler(
    private val productIds: MutableList<Any>,
    private val productDetails: List<Any>,
    private val eventName: EventNames,
    private val billingResult: BillingResult
) : Function1<List<Any>?, Unit> {

    /**
     * A null purchase list sends nothing; otherwise purchases are appended to the caller's mutable
     * productIds list, which persists between calls.
     */
    override fun invoke(purchases: List<Any>?) {
        purchases?.let {
            productIds.addAll(it)

            val purchaseUpdate = PurchasesJson().apply {
                // productDetails goes into the purchases slot and productIds into
                // "product_details", each de-duplicated.
                putPurchases(productDetails.distinct())
                put("product_details", JSONArray(productIds.distinct()))
            }

            // The event is skipped when the weakly held context is gone.
            BillingManager.localPrefs.contextRef.get()?.let {
                PelririxStats.dispatchEvent(
                    it,
                    eventName,
                    mapOf(
                        "billing-sdk" to BillingManager.version,
                        "billing_result" to billingResult.responseCode,
                        "purchase-update" to purchaseUpdate
                    )
                )
            }
        }
    }
}
