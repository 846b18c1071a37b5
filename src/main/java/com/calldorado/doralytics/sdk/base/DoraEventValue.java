package com.calldorado.doralytics.sdk.base;

/**
 * A money value attached to an event: the amount, sent as "value_micros", and its currency code.
 */
public final class DoraEventValue {

    /**
     * Long, since an int of micros tops out near 2147 units.
     */
    public final long value;
    public final String currency;

    public DoraEventValue(long value, String currency) {
        this.value = value;
        this.currency = currency;
    }
}
