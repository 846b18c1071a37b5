/*
 * Passes an ad request straight to a callback, with no loading step. The constructor stores the
 * listener in a static field, so the listener of the most recently built instance serves every
 * instance, and showAd calls it at once with the given intent and activity.
 */
package com.example.colorbook.api;

import android.app.Activity;
import android.content.Intent;

public class AdsCallMethod {
    public static String TAG = "AdsCallMethod";
    public static Intent intent;
    public static Activity activity;

    public static AdsCallMethodCallbackListener adsCallMethodCallbackListener;

    public AdsCallMethod(AdsCallMethodCallbackListener listener) {
        adsCallMethodCallbackListener = listener;
    }

    public void showAd(Intent intentt, Activity activityy, String type) {
        adsCallMethodCallbackListener.loadComplate(intentt, activityy);

    }

    public interface AdsCallMethodCallbackListener{
        void loadComplate(Intent intent, Activity activity);
    }
}
