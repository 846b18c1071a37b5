/*
 * Event types sent to the stats library, each paired with a fixed printableName string.
 */
package com.pelririx.android.stats.events

enum class EventNames(val printableName: String) {
    AD_VIEWED("ad_viewed"),
    PURCHASE_UPDATE("purchases_updated_listener_event"),
    PURCHASE_CURRENT("query_current_purchases_listener_response_event"),
    PURCHASE_HISTORY("purchase_history_records"),
    PRODUCTS("product_details_response_listener_response_event"),
    DAU("dau");

    companion object
}
