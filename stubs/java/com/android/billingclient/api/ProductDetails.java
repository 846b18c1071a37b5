/* Stand-in for the Play Billing client (com.android.billingclient), which needs the Play Store: see BillingClient. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final String json;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
        try {
            this.json = new JSONObject().put("productId", productId).put("type", productType).put("title", productId)
                    .put("price", SkuDetails.PRICE).put("price_amount_micros", SkuDetails.PRICE_MICROS)
                    .put("price_currency_code", SkuDetails.CURRENCY).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "ProductDetails{jsonString='" + json + "', parsedJson=" + json + ", productId='" + productId
                + "', productType='" + productType + "'}";
    }
}
