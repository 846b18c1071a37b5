/* Stand-in for the Play Billing client (com.android.billingclient), which needs the Play Store: see BillingClient. */
package com.android.billingclient.api;

public final class PurchaseHistoryRecord {
    private final String originalJson;
    final String type;

    PurchaseHistoryRecord(String originalJson) {
        this.originalJson = originalJson;
        this.type = new Purchase(originalJson).type;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
