package app.remote.config;

import com.google.gson.annotations.SerializedName;

/**
 * Body of PATCH /client: the client's campaign, when one is known.
 */
public final class PatchClientResponse {

    /**
     * Gson leaves this null when the body has no "campaign" key.
     */
    @SerializedName("campaign")
    private CampaignContent campaign;

    public final CampaignContent getCampaign() {
        return campaign;
    }
}
