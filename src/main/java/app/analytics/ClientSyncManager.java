package app.analytics;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.calldorado.doralytics.sdk.DoraSDK;
import com.calldorado.telmefen.sdk.network.ConfigNetworkAPI;

import app.telmefen.SdkState;
import api.ConfigApi;
import app.remote.config.CampaignContent;
import app.remote.config.LatestConfigResponse;
import app.remote.config.PatchClientResponse;
import install.InstallInfo;
import install.PlatformInfo;
import install.ReferralInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Helper class for the management of clients. This is where new clients
 * get created, where the SDK keeps track of whether there is a client already
 * and the individual referrer data needs to updated. Also it handles requesting the new remote config
 */
public final class ClientSyncManager {

    /**
     * Registers a new client and, on success, restarts referrer and advertiser id collection, then
     * fetches config for the new client.
     */
    public static void postNewClient(Context context) {

        SdkState theSdk = SdkState.INSTANCE;
        final String apiToken = theSdk.apiToken;

        ConfigNetworkAPI networkApi = ConfigApi.INSTANCE.configApi;

        InstallInfo clientModel = new InstallInfo(context);

        Timber.d("postNewClient: client model = " + clientModel);

        // The callback runs later, so the state read inside it is read again at that point instead
        // of being captured now.
        networkApi.postNewClient(apiToken, clientModel).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                SdkState theSdk = SdkState.INSTANCE;
                Timber.d("onResponse: postNewClient response code = " + response.code() + ", message = " + response.message());
                if (response.isSuccessful()) {
                    // Reset the client state
                    theSdk.markHandshakeDone();
                    // Allow the fetching of the referrer data again
                    theSdk.setShouldRequest(ReferrerType.REFERRER, true);
                    theSdk.setShouldRequest(ReferrerType.ADVERTISER_ID, true);
                    Timber.d("onResponse: successfully created a new client");
                    // Start retrieving the referrer data with the provided context
                    InstallReferrerCallback listener = new InstallReferrerCallback();
                    InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
                    referrerClient.startConnection(new InstallReferrerListener(referrerClient, listener));
                    SdkUtils.fetchAdvertiserId(context, new NewClientReferrerCallback());
                    // Fetch the latest config for the new client
                    fetchLatestConfig();
                } else if (response.code() == 409) {
                    // On a conflict, let the state handle it and retry once
                    theSdk.regenerateClientKey();
                    if (!theSdk.conflictRetried) {
                        ClientSyncManager.postNewClient(context);
                        theSdk.conflictRetried = true;
                    }
                } else if (response.code() >= 500) {
                    theSdk.scheduleRetry();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Timber.d("onFailure: Failed to create new client: %s", t.getMessage());
                SdkState theSdk = SdkState.INSTANCE;
                theSdk.scheduleRetry();
            }
        });
    }

    /**
     * The referrer type indicated which type of referrer data we are referring to.
     * <p>
     * REFERRER makes the distinction for the referrer data used by the PlayStore
     * ADVERTISER_ID is the advertiser id
     * PLATFORM holds the platform related platform data to be patched
     */
    public enum ReferrerType {

        REFERRER, ADVERTISER_ID, PLATFORM
    }

    /**
     * Sends only the field matching type, plus the client key; the other referrer fields are left
     * unset on the model.
     */
    public static void patchClient(final ReferrerType type) {

        SdkState theSdk = SdkState.INSTANCE;

        final String apiToken = theSdk.apiToken;
        final String clientKey = theSdk.getClientKey();

        ConfigNetworkAPI networkApi = ConfigApi.INSTANCE.configApi;

        ReferralInfo patchModel = new ReferralInfo(clientKey);

        switch (type) {

            case REFERRER:
                patchModel.setReferral(theSdk.getIdentifier(ReferrerType.REFERRER));
                break;
            case ADVERTISER_ID:
                patchModel.setAdvertiserId(theSdk.getIdentifier(ReferrerType.ADVERTISER_ID));
                break;
            case PLATFORM:
                patchModel.setPlatformModel(theSdk.getPlatformInfo());
                break;
        }

        Timber.d("patchClient: patch client model = " + patchModel);

        networkApi.patchClient(apiToken, patchModel).enqueue(new Callback<PatchClientResponse>() {
            @Override
            public void onResponse(Call<PatchClientResponse> call, Response<PatchClientResponse> response) {
                Timber.d("onResponse: Patch response = %s", response);
                SdkState theSdk = SdkState.INSTANCE;
                if (response.isSuccessful()) {
                    // Patch success clears the needed flag; any failure or non-2xx sets it again
                    // for a later attempt.
                    theSdk.setShouldPatch(type, false);
                    theSdk.clearIdentifier(type);
                    // Get campaign from the patch
                    handleCampaignResponse(response);
                } else {
                    theSdk.setShouldPatch(type, true);
                }
            }

            @Override
            public void onFailure(Call<PatchClientResponse> call, Throwable t) {
                Timber.d("onResponse: Patch failed: %s", t.getMessage());
                SdkState theSdk = SdkState.INSTANCE;
                theSdk.setShouldPatch(type, true);
            }
        });
    }

    /**
     * Stores a non-empty campaign name and delivers it to the registered callback once, then
     * clears the callback so it fires at most once.
     */
    public static void handleCampaignResponse(Response<PatchClientResponse> response) {
        // Read the campaign name from the patch response

        PatchClientResponse patchResponse = response.body();
        if (patchResponse != null) {
            CampaignContent campaignContent = patchResponse.getCampaign();
            if (campaignContent != null) {
                String campaignName = campaignContent.getCampaignName();
                if (campaignName != null && !campaignName.isEmpty()) {
                    SdkState theSdk = SdkState.INSTANCE;
                    DoraSDK.CampaignCallback callback = theSdk.campaignCallback;
                    theSdk.campaignName = campaignName;
                    theSdk.prefs.edit().putString("campaignName", campaignName).apply();
                    if (callback != null) {
                        callback.onCampaignResponse(campaignName);
                        theSdk.setCampaignCallback(null);
                    }
                }
            }
        }
    }

    /**
     * The sync time is stamped even when the call returns early because a fetch is already
     * running.
     */
    public static void fetchLatestConfig() {

        SdkState theSdk = SdkState.INSTANCE;
        theSdk.setConfigRequestTime(System.currentTimeMillis());
        // Only perform if there isn't an ongoing fetch
        if (theSdk.fetchingConfig) {
            return;
        }
        // This flag keeps fetches from overlapping; both callback paths clear it, so a call that
        // never completes leaves further fetches blocked.
        theSdk.fetchingConfig = true;
        PlatformInfo platformInfo = theSdk.getPlatformInfo();

        final String apiToken = theSdk.apiToken;
        final String clientKey = theSdk.getClientKey();
        final String configVersion = theSdk.configVersion;

        final String appKey = theSdk.getAppKey();
        final String osVersion = platformInfo.getOsVersion();

        final int appVersionCode = theSdk.getVersionCode();
        final Integer mcc = platformInfo.getMcc();
        final String sdkVersion = "1.0.2.116";

        Callback<LatestConfigResponse> configResponseCallback = new Callback<LatestConfigResponse>() {

            @Override
            public void onResponse(Call<LatestConfigResponse> call, Response<LatestConfigResponse> response) {
                SdkState theSdk = SdkState.INSTANCE;
                // A 204 counts as successful but has no body, so it is excluded and the stored
                // config stays unchanged.
                if (response.isSuccessful() && response.code() != 204)
                    // Save the new config
                    SdkUtils.saveRemoteConfig(response);
                theSdk.fetchingConfig = false;
            }

            @Override
            public void onFailure(Call<LatestConfigResponse> call, Throwable t) {
                SdkState theSdk = SdkState.INSTANCE;
                theSdk.fetchingConfig = false;
            }
        };

        ConfigApi.INSTANCE.configApi.getLatestConfig(apiToken, clientKey, configVersion, appKey, osVersion, sdkVersion, appVersionCode, mcc).enqueue(configResponseCallback);
    }


}
