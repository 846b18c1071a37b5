package app.remote.config;

import com.google.gson.annotations.SerializedName;

/**
 * The campaign a client was attributed to.
 */
public final class CampaignContent {

    /**
     * Gson leaves this null when the JSON has no "campaign_name" key.
     */
    @SerializedName("campaign_name")
    private String campaignName;

    public final String getCampaignName() {
        return campaignName;
    }
}
