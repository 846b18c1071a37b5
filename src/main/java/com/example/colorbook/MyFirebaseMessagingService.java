/*
 * Logs incoming push messages and, whenever Firebase issues a new token, sends that token to the
 * backend together with the device's ANDROID_ID and fixed strings. The request runs asynchronously
 * through Retrofit, and both outcomes are only logged.
 */
package com.example.colorbook;

import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;

import com.example.colorbook.api.RetrofitClient;
import com.example.colorbook.api.RetrofitInterface;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    private static final String TAG = "MyFirebaseMessagingServ";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "onMessageReceived: "+remoteMessage);
        // Only the data payload values are logged; no action is taken on them.
        if (remoteMessage.getData() != null){
            remoteMessage.getData().values();
            Log.d(TAG, "onMessageReceived: "+ remoteMessage.getData().values());
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        String androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Retrofit client = RetrofitClient.getClient(getApplicationContext());
        RetrofitInterface retrofitInterface = client.create(RetrofitInterface.class);
        // enqueue runs the call off the calling thread; a failed registration is logged and not
        // retried here.
        retrofitInterface.getresponse("Color","Noir",androidId,"NA","android",token).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.e(TAG, "onResponse: " );
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e(TAG, "onFailure: " );
            }
        });
    }
}
