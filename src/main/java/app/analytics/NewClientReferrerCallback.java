package app.analytics;

import app.telmefen.SdkState;

/**
 * Callback passed to {@link SdkUtils#fetchAdvertiserId} when a new client has been created.
 */
public final class NewClientReferrerCallback implements SdkUtils.ReferrerCallback {
    /**
     * Mark the referrer as still pending
     *
     * @param type Indicates which type of referrer it is
     */
    @Override
    public void onFailure(ClientSyncManager.ReferrerType type) {
        SdkState theSdk = SdkState.INSTANCE;
        theSdk.setShouldRequest(type, true);
    }

    @Override
    public void onResult(ClientSyncManager.ReferrerType type, String value) {
        SdkState theSdk = SdkState.INSTANCE;
        theSdk.setShouldRequest(type, false);
        theSdk.setShouldPatch(type, true);
        theSdk.setIdentifier(type, value);
        // Attempt patching
        ClientSyncManager.patchClient(type);
    }
}
