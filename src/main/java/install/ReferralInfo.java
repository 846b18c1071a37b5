/*
 * Holds a referral report for Gson. The client key is fixed at construction, while the advertiser
 * ID, referral string and platform info are filled in later through setters. Any field not set
 * stays null, and Gson leaves null fields out by default.
 */
package install;

import com.google.gson.annotations.SerializedName;

public final class ReferralInfo {
    @SerializedName(value = "client_key") private final String clientKey;
    @SerializedName(value = "advertiser_id") private String advertiserId;
    @SerializedName(value = "referral") private String referral;
    @SerializedName(value = "platform") private PlatformInfo platformModel;

    /**
     * Only clientKey is required up front. The setters can be called in any order, and each call
     * replaces the earlier value.
     */
    public ReferralInfo(String clientKey){
        this.clientKey = clientKey;
    }



    public final void setPlatformModel(PlatformInfo platformModel){
        this.platformModel = platformModel;
    }

    public final void setAdvertiserId(String advertiserId){
        this.advertiserId = advertiserId;
    }

    public final void setReferral(String referral){
        this.referral = referral;
    }

    @Override public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append(" client_key = ");
        sb.append(clientKey);

        sb.append(", advertiserId = ");
        sb.append(advertiserId);

        sb.append(", referral = ");
        sb.append(referral);

        sb.append(", platform = ");
        sb.append(platformModel);

        return sb.toString();
    }
}
