/* Stand-in for the Play Billing client (com.android.billingclient), which needs the Play Store: see BillingClient. */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
