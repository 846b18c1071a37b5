/*
 * Fetches one flag from Firebase Remote Config, stores it in shared preferences and then signals a
 * listener. getDataFromFirebase starts an asynchronous fetch-and-activate. Only on success is the
 * boolean read, written under MyConstant.is_new_paywall_enable and the listener notified. On
 * failure the listener is never called, and the stored preference keeps its earlier value.
 */
package com.example.colorbook.api;

import android.app.Activity;
import android.util.Log;

import com.example.colorbook.other.PreferenceConnector;
import com.example.colorbook.test.MyConstant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class FirebaseHandler {
   private static final String TAG = "FirebaseHandler";
    /**
     * Must be set through setFirebaseDataListener before the fetch succeeds, because the success
     * path calls it with no null check.
     */
    public FirebaseDataListener firebaseDataListener;
    public void getDataFromFirebase(Activity activity){

        Log.e(TAG, "onCreate: 2");

        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // A cached config younger than 3600 seconds, that is one hour, is activated again instead
        // of being fetched from the server.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Passing the activity ties the completion callback to the activity's lifecycle, so the
        // callback is dropped if the activity stops first.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            Log.e(TAG, "onCreate: 4");
                            String string = mFirebaseRemoteConfig.getString("is_new_paywall_enable");
                            boolean is_new_paywall_enable = mFirebaseRemoteConfig.getBoolean("is_new_paywall_enable");
                            PreferenceConnector.writeBoolean(activity.getApplicationContext(),MyConstant.is_new_paywall_enable,is_new_paywall_enable);
                            Log.e(TAG, "onCreate: 5  string  " + string);
                            Log.e(TAG, "onCreate: 5  is_new_paywall_enable  " + is_new_paywall_enable);
                            firebaseDataListener.firebaseDataDone();
                        }
                    }
                });
    }

    public void setFirebaseDataListener(FirebaseDataListener firebaseDataListener) {
        this.firebaseDataListener = firebaseDataListener;
    }

    public interface FirebaseDataListener{
        void firebaseDataDone();
    }
}
