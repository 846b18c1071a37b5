package app.analytics;

import app.telmefen.SdkState;

/**
 * This is the {@link SdkUtils.ReferrerCallback} to be used when fetching the InstallReferrer data
 */
public final class InstallReferrerCallback implements SdkUtils.ReferrerCallback {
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
