package billing.purchase

import app.billing.json.PurchasesJson
import com.android.billingclient.api.BillingResult
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.events.EventNames
import org.json.JSONArray

internal class PurchaseUpdateHandler(
    private val productDetails: MutableList<Any>,
    private val purchases: List<Any>,
    private val eventName: EventNames,
    private val billingResult: BillingResult
) : Function1<List<Any>?, Unit> {

    /**
     * A null details list sends nothing; otherwise the details are appended to the caller's mutable
     * productDetails list, which persists between calls.
     */
    override fun invoke(details: List<Any>?) {
        details?.let {
            productDetails.addAll(it)

            val purchaseUpdate = PurchasesJson().apply {
                // purchases go into the purchases slot and productDetails into
                // "product_details", each de-duplicated.
                putPurchases(purchases.distinct())
                put("product_details", JSONArray(productDetails.distinct()))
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
