/* Stand-in for the Play Billing client (com.android.billingclient), which needs the Play Store: see BillingClient. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> records);
}
