package app.analytics;

import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import timber.log.Timber;

/**
 * Class implementing the {@link InstallReferrerStateListener} intended to be used with
 * the Play Store's InstallReferrerClient. For the "client" element needed in the constructor
 * we need to use the {@link InstallReferrerClient#newBuilder(Context)} method and use the referrerClient
 * created {@link InstallReferrerClient#startConnection(InstallReferrerStateListener)} with this
 * class as the listener used when connection finishes.
 */
public final class InstallReferrerListener implements InstallReferrerStateListener {

    public final InstallReferrerClient referrerClient;

    public final SdkUtils.ReferrerCallback listener;

    public InstallReferrerListener(InstallReferrerClient client, SdkUtils.ReferrerCallback listener) {
        this.referrerClient = client;
        this.listener = listener;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                try {
                    // Only a RemoteException is caught. If it occurs, the callback is not called
                    // and the referrer stays in its current pending state.
                    String referrerUrl = referrerClient.getInstallReferrer().getInstallReferrer();
                    Timber.d("onInstallReferrerSetupFinished: referrer url = %s", referrerUrl);
                    listener.onResult(ClientSyncManager.ReferrerType.REFERRER, referrerUrl);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                Timber.d("onInstallReferrerSetupFinished: Connection couldn't be established");
                listener.onFailure(ClientSyncManager.ReferrerType.REFERRER);
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                Timber.d("onInstallReferrerSetupFinished: API not available on the current Play Store app");
                // An unsupported API is reported as the received value "not_available", so the
                // referrer is not retried again and again.
                listener.onResult(ClientSyncManager.ReferrerType.REFERRER, "not_available");
                break;

        }
        // The connection is ended on every setup result, including failures, since the referrer is
        // read only once per connection.
        referrerClient.endConnection();
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        // A disconnect marks the referrer pending so it can be fetched again later.
        listener.onFailure(ClientSyncManager.ReferrerType.REFERRER);
    }

}
