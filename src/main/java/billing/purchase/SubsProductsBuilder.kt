/*
 * Writes de-duplicated purchases, and de-duplicated product details under "product_details", into
 * a purchases JSON object.
 */
package billing.purchase

import app.billing.json.PurchasesJson
import org.json.JSONArray

internal class SubsProductsBuilder(
    private val purchases: List<Any>,
    private val productDetails: List<Any>
) : Function1<PurchasesJson, Unit> {

    override fun invoke(json: PurchasesJson) {
        json.putPurchases(purchases.distinct())
        json.put("product_details", JSONArray(productDetails.distinct()))
    }
}
