package billing.purchase

import app.billing.json.PurchasesJson
import com.android.billingclient.api.BillingResult
import org.json.JSONArray

internal class PurchaseStatusBuilder(val billingResult: BillingResult) : Function1<PurchasesJson, Unit> {

    /**
     * Writes the SDK version, response code, and de-duplicated purchase history, plus the history's
     * product details under "product_details".
     */
    override fun invoke(json: PurchasesJson) {
        json.put("billing-sdk", BillingManager.version)
        json.put("billing_result", billingResult.responseCode)
        json.putPurchases(BillingManager.purchaseHistoryJson.distinct())
        json.put("product_details", JSONArray(BillingManager.historyProductsJson.distinct()))
    }
}
