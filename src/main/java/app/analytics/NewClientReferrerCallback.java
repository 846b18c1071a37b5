package app.analytics;

import state.SdkState;

/**
 * Callback passed to {@link SdkUtils#fetchAdvertiserId} when a new client has been created.
 */
public final class NewClientReferrerCallback implements SdkUtils.AdvertiserIdCallback {
    /**
     * Mark the referrer as still pending
     *
     * @param type Indicates which type of referrer it is
     */
    @Override
    public void onReferrerUnavailable(ClientSyncManager.ReferrerType type) {
        SdkState theSdk = SdkState.INSTANCE;
        theSdk.setReferrerPending(type, true);
    }

    @Override
    public void onReferrerReceived(ClientSyncManager.ReferrerType type, String value) {
        SdkState theSdk = SdkState.INSTANCE;
        theSdk.setReferrerPending(type, false);
        theSdk.setPatchNeeded(type, true);
        theSdk.setReferrerValue(type, value);
        // Attempt patching
        ClientSyncManager.patchClient(type);
    }
}
