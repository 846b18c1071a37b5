package app.analytics;

/**
 * MCC and MNC as read by CarrierInfoReader; either may be null.
 */
public final class CarrierInfo {
    /**
     * Boxed value, so check for null before unboxing it to an int.
     */
    public Integer mcc;
    public Integer mnc;

    public Integer getMcc() {
        return mcc;
    }

    public Integer getMnc() {
        return mnc;
    }
}
