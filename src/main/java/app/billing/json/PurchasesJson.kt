/*
 * Builds a JSON object that holds the given purchases, in list order, as an array under the
 * "purchases" key.
 */
package app.billing.json

import kotlin.jvm.Throws
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class PurchasesJson : JSONObject() {
    @Throws(JSONException::class)
    fun putPurchases(purchases: List<Any?>) {
        val array = JSONArray()
        for (purchase in purchases) {
            array.put(purchase)
        }
        put("purchases", array)
    }
}
