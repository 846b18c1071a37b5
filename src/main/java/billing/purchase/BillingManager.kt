/*
 * Gathers Google Play Billing data (purchase updates, current purchases and purchase history),
 * turns each record and its product details into JSON, and sends the result as PelririxStats
 * events. History and current-purchase queries start with SUBS, which resets their shared
 * accumulator lists, then go on to INAPP. The INAPP step starts either when SUBS returns nothing
 * or from a SUBS record's product-details callback. Product details come through
 * fetchProductDetails, whose parsed JSON reaches callers through onComplete. billingClient and
 * localPrefs must be set from outside before any query runs.
 */
package billing.purchase

import android.annotation.SuppressLint
import android.util.Log
import billing.prefs.QuickBillingPrefs
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.events.EventNames
import app.billing.json.PurchasesJson
import org.json.JSONObject

object BillingManager : PurchasesUpdatedListener {

    /**
     * Must be assigned before any dispatch path runs, since reading a lateinit early throws; its
     * contextRef supplies the Context, and when that reference is cleared the event is dropped.
     */
    @SuppressLint("StaticFieldLeak")
    lateinit var localPrefs: QuickBillingPrefs
    private const val PRODUCT_ID_KEY = "productId"

    /**
     * While this is null, every query and detail lookup is skipped by the safe calls, and no
     * callback fires.
     */
    @SuppressLint("StaticFieldLeak")
    var billingClient : BillingClient? = null
    /**
     * History accumulators shared by the SUBS and INAPP passes; cleared when a SUBS history query
     * starts and after the history event is dispatched.
     */
    val purchaseHistoryJson = ArrayList<JSONObject>()
    val historyProductsJson = ArrayList<JSONObject>()

    /**
     * Current-purchase accumulators, cleared when a SUBS purchases query starts.
     */
    val currentPurchasesJson = ArrayList<JSONObject>()
    val currentProductsJson = ArrayList<Any?>()

    private val inAppHistoryParams = QueryPurchaseHistoryParams
        .newBuilder()
        .setProductType(BillingClient.ProductType.INAPP)
        .build()
    private val subsHistoryParams = QueryPurchaseHistoryParams
        .newBuilder()
        .setProductType(BillingClient.ProductType.SUBS)
        .build()

    private val inAppPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
    private val subsPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()

    private val PRODUCT_TYPE = listOf(BillingClient.ProductType.SUBS,
        BillingClient.ProductType.INAPP)


    /**
     * Sent with purchase-update events under the billing-sdk key.
     */
    val version = "1.0.6".replace("-SNAPSHOT", "")

    /**
     * Looks up one product of the given type and reports its details as JSON: null for blank input
     * or a non-OK response, an empty list when nothing was found. onPurchasesUpdated uses the
     * empty case to retry as INAPP.
     */
    fun fetchProductDetails(productId: String, productType: String, onComplete: (List<JSONObject>?) -> Unit) {
        //an exisiting productId is required to continue
        if (productId.isBlank() || productType.isBlank()) {
            Log.d("IIp", "fetchProductsItems product id or type is blank")
            onComplete(null)
            return
        }
        // A fresh list per call, so separate lookups don't mix their results.
        val productsJson = ArrayList<JSONObject>()
        billingClient?.apply {
            val queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                    .setProductList(
                        arrayListOf(
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType(productType)
                                .build(),
                        )
                    )
                    .build()

            this.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
                handleProductDetailsResponse(onComplete, productsJson, billingResult, productDetailsList)
            }
        }

    }

    /**
     * Starting with SUBS resets the history lists, so a full pass is SUBS then INAPP; an INAPP
     * call on its own keeps whatever the lists hold. Any other type returns without querying.
     */
    fun queryPurchaseHistory(productType: String) {
        if (productType == BillingClient.ProductType.SUBS) {
            historyProductsJson.clear()
            purchaseHistoryJson.clear()
        }
        val eventName = EventNames.PURCHASE_HISTORY
        val params = when (productType) {
            BillingClient.ProductType.SUBS -> {
                subsHistoryParams
            }
            BillingClient.ProductType.INAPP -> {
                inAppHistoryParams
            }
            else -> {
                return
            }
        }

        billingClient?.queryPurchaseHistoryAsync(params
        ){ billingResult, purchaseHistoryRecordList ->
            handlePurchaseHistoryResponse(productType, eventName, billingResult, purchaseHistoryRecordList)
        }
    }

    /**
     * Only an OK result is handled. Each purchase's details are looked up as SUBS first. A null
     * result drops that purchase's details, and an empty one retries as INAPP through
     * PurchaseUpdateHandler. Found details produce an event with the SDK version, response code
     * and a payload built from this call's purchase and product lists.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        val eventName = EventNames.PURCHASE_UPDATE
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val purchasesJson = ArrayList<JSONObject>()
            val productsJson = ArrayList<Any>()

            for (purchase in purchases ?: emptyList()) {
                // A purchase whose JSON or productId can't be read is caught below and skipped,
                // and the loop goes on.
                try {
                    val jsonObject = JSONObject(purchase.originalJson)
                    purchasesJson.add(jsonObject)
                    // Try SUBS first, fall back to INAPP if no results
                    fetchProductDetails(jsonObject.getString(PRODUCT_ID_KEY), BillingClient.ProductType.SUBS) { details ->
                        if (details != null) {
                            if (details.isEmpty()) {
                                        fetchProductDetails(jsonObject.getString(PRODUCT_ID_KEY), BillingClient.ProductType.INAPP, PurchaseUpdateHandler(productsJson, purchasesJson, eventName, billingResult))

                            } else {
                                productsJson.addAll(details)
                                val purchasesUpdate = PurchasesJson().apply(SubsProductsBuilder(purchasesJson, productsJson))
                                localPrefs.contextRef.get()?.also {
                                    PelririxStats.dispatchEvent(it, eventName, mapOf("billing-sdk" to version, "billing_result" to billingResult.responseCode, "update-purchase" to purchasesUpdate))
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Recovers each product's JSON by cutting it out of toString(): the text between "',
     * parsedJson=" and ", productId='", with non-breaking spaces removed.
     */
    private fun handleProductDetailsResponse(onComplete: (List<JSONObject>?) -> Unit, productsJson: ArrayList<JSONObject>, billingResult: BillingResult, listOfProductDetails: MutableList<ProductDetails>) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            //make json
            Log.d("IIp", "fetchProductsItems: listOfProductDetails $listOfProductDetails")
            for (productDetails in listOfProductDetails) {
                try {
                    val productDetailsJSON = productDetails.toString()
                        .substringAfter("', parsedJson=")
                        .substringBefore(", productId='")
                        .replace("\u00a0", "") //removes non-breaking spaces
                    productsJson.add(JSONObject(productDetailsJSON))
                } catch (e: Exception) {
                    // Only the product whose text failed to parse is lost; the others still reach
                    // onComplete.
                    e.printStackTrace()
                    //continue to next product-details part
                }
            }
            // Reached on OK even when every item failed, which yields an empty list.
            onComplete(productsJson.distinct())
        } else {
            onComplete(null)
        }
    }

    /**
     * Example: SUBS returns one record R, which is added; once its details arrive, INAPP is
     * queried. If INAPP returns nothing, purchaseHistoryJson still holds R, so the SUBS data is
     * sent alone and the lists are cleared. If INAPP returns records, each is added, and its
     * details callback sends the history event.
     */
    private fun handlePurchaseHistoryResponse(
        productType: String,
        eventName: EventNames,
        billingResult: BillingResult,
        purchaseHistoryRecordList: MutableList<PurchaseHistoryRecord>?
    ) {
        // A non-OK response sends nothing and leaves the lists as they are.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // A null SUBS list skips this branch; only an empty one goes straight to INAPP.
            if (purchaseHistoryRecordList?.isEmpty() == true && productType == BillingClient.ProductType.SUBS) {
                queryPurchaseHistory(BillingClient.ProductType.INAPP)
            } else if (purchaseHistoryRecordList.isNullOrEmpty() && purchaseHistoryJson.isNotEmpty()) {
                // No INAPP history after SUBS records: the SUBS history is sent on its own.
                localPrefs.contextRef.get()?.also { PelririxStats.dispatchEvent(it, eventName, mapOf("purchase-history" to PurchasesJson().apply(PurchaseStatusBuilder(billingResult)))) }
                historyProductsJson.clear()
                purchaseHistoryJson.clear()
            } else {
                purchaseHistoryRecordList?.forEach {
                    val jsonObject = JSONObject(it.originalJson)
                    purchaseHistoryJson.add(jsonObject)
                    fetchProductDetails(jsonObject.getString(PRODUCT_ID_KEY), productType) { productDetailsList ->
                        if (!productDetailsList.isNullOrEmpty())
                            historyProductsJson.addAll(productDetailsList)
                        if (productType == BillingClient.ProductType.SUBS) {
                            queryPurchaseHistory(BillingClient.ProductType.INAPP)
                        } else {
                            val quickBillingHistory = PurchasesJson().apply(PurchaseStatusBuilder(billingResult))
                            localPrefs.contextRef.get()?.also { PelririxStats.dispatchEvent(it, eventName, mapOf("purchase-history" to quickBillingHistory)) }

                            // Clearing after dispatch keeps the next event from repeating this
                            // pass's data.
                            historyProductsJson.clear()
                            purchaseHistoryJson.clear()
                        }
                    }
                }
            }
        }
    }

    /**
     * Works like queryPurchaseHistory for current purchases: SUBS clears the current lists, and
     * the chain reaches INAPP through handlePurchasesResponse. Other types return at once.
     */
    fun queryPurchases(productType: String) {
        if (productType == BillingClient.ProductType.SUBS) {
            currentProductsJson.clear()
            currentPurchasesJson.clear()
        }
        val eventName = EventNames.PURCHASE_CURRENT

        val params = when (productType) {
            BillingClient.ProductType.SUBS -> {
                subsPurchasesParams
            }
            BillingClient.ProductType.INAPP -> {
                inAppPurchasesParams
            }
            else -> {
                return
            }
        }
        billingClient?.queryPurchasesAsync(params){ billingResult, purchaseList ->
            handlePurchasesResponse(productType, eventName, billingResult, purchaseList)
        }

    }

    /**
     * Here the handler itself starts INAPP for an empty SUBS list. Found purchases are added to
     * currentPurchasesJson, and their details are passed to PurchaseQueryCallback.
     */
    private fun handlePurchasesResponse(
        productType: String,
        eventName: EventNames,
        billingResult: BillingResult,
        purchaseList: MutableList<Purchase>
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            if (purchaseList.isNullOrEmpty() && productType == BillingClient.ProductType.SUBS) {
                queryPurchases(BillingClient.ProductType.INAPP)
            } else if (purchaseList.isEmpty() && currentPurchasesJson.isNotEmpty()) {
                // No INAPP purchases after SUBS ones: the SUBS purchases are sent on their own.
                PurchaseQueryCallback(productType, billingResult, eventName)(null)
            } else {
                purchaseList.forEach {
                    val jsonObject = JSONObject(it.originalJson)
                    currentPurchasesJson.add(jsonObject)
                    fetchProductDetails(jsonObject.getString(PRODUCT_ID_KEY), productType,
                    PurchaseQueryCallback(productType, billingResult, eventName))
                }
            }
        }
    }
}
