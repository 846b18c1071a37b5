/* Stand-in for the Play Billing client (com.android.billingclient), which needs the Play Store: see BillingClient. */
package com.android.billingclient.api;

public final class SkuDetails {
    static final String PRICE = "$4.99";
    static final long PRICE_MICROS = 4_990_000L;
    static final String CURRENCY = "USD";

    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return sku;
    }

    public String getPrice() {
        return PRICE;
    }

    public long getPriceAmountMicros() {
        return PRICE_MICROS;
    }

    public String getPriceCurrencyCode() {
        return CURRENCY;
    }
}
