/*
 * Common parent for the app's screens: it makes every subclass window fullscreen at creation. It
 * also offers an optional helper that looks up the device advertising ID in the background and
 * logs it.
 */
package com.example.colorbook.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.example.colorbook.database.DatabaseHelper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    public DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate and before any subclass calls setContentView, so
        // the window is fullscreen from its first layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
    }

    public void getAAID(){
        // The advertising ID lookup blocks, so it runs on AsyncTask's shared executor instead of
        // the main thread; the result is only logged, never returned.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String adId = null;
                try {
                    AdvertisingIdClient.Info adInfo  = AdvertisingIdClient.getAdvertisingIdInfo(BaseActivity.this);
                    adId= adInfo != null ? adInfo.getId() : null;
                    Log.e("Device Adv ID: ", adId);
                } catch (Exception e) {
                    Log.e("error", e.getMessage());
                }

            }
        });
    }
}
