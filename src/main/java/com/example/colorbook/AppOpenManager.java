/*
 * Loads an app-open ad at startup and shows it whenever the whole app returns to the foreground,
 * unless the SUBSCRIBE preference is true or the current activity is SplashActivity. Activity
 * lifecycle callbacks keep currentActivity pointing at the latest started or resumed activity,
 * which is where the ad is shown. The loaded ad and the showing flag are static, so every instance
 * shares them. Dismissing an ad clears it and starts the next load at once.
 */
package com.example.colorbook;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.example.colorbook.Activity.SplashActivity;
import com.example.colorbook.other.PreferenceConnector;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AppOpenManager";
    /**
     * Non-null means a loaded ad is waiting; cleared after it is dismissed or fails to show.
     */
    public static AppOpenAd appOpenAd = null;
    /**
     * Blocks a second show while one ad is on screen; set just before show and reset by the
     * content callbacks.
     */
    public static boolean isShowingAd = false;
    private Activity currentActivity;
    protected MyApp myApp;
    protected AppOpenAd.AppOpenAdLoadCallback loadCallback;

    public AppOpenManager(MyApp myApp) {
        this.myApp = myApp;
        myApp.registerActivityLifecycleCallbacks(this);
        // Process lifecycle, so onStart fires when the app as a whole comes to the foreground, not
        // once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        fetchAd();
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
    }

    public void fetchAd() {
        // Subscribers get no ad requests; the SUBSCRIBE flag defaults to false when unset.
        if (myApp != null
                && !PreferenceConnector.readBoolean(myApp.getApplicationContext()
                , "SUBSCRIBE", false)) {
            loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    // Only stores the ad; showing waits for the next showAdIfAvailable call.
                    appOpenAd = ad;
                    Log.e(TAG, "onAdLoaded: ");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.e(TAG, "onAdFailedToLoad: ");
                    fetchAd();
                }
            };
            AdRequest request = getAdRequest();
            AppOpenAd.load(
                    myApp.getApplicationContext(), myApp.getResources().getString(R.string.admob_appopen_id), request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        }

    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    public void showAdIfAvailable() {
        // Nothing happens unless there is a current activity, it is not SplashActivity and the
        // user is not subscribed.
        if (currentActivity != null
                && currentActivity.getComponentName() != null
                && currentActivity.getComponentName().getClassName() != null
                && !currentActivity.getComponentName().getClassName().equals(SplashActivity.class.getName())
                && !PreferenceConnector.readBoolean(myApp.getApplicationContext()
                , "SUBSCRIBE", false)
        ) {
            if (!isShowingAd) {
                // With no ad loaded, this foreground return shows nothing and a load starts for a
                // later one.
                if (!isAdAvailable()) {
                    fetchAd();
                    return;
                }
                FullScreenContentCallback fullScreenContentCallback =
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Set the reference to null so isAdAvailable() returns false.
                                appOpenAd = null;
                                isShowingAd = false;
                                fetchAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Clears state without reloading; the next showAdIfAvailable call
                                // finds no ad and starts a load.
                                appOpenAd = null;
                                isShowingAd = false;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                            }
                        };
                // Attaching the callback before show means dismissal and failure reset the shared
                // state.
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                isShowingAd = true;
                appOpenAd.show(currentActivity);
            } else {
                Log.e(TAG, "8 fetchAd: App open ad is already showing.");
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference when any activity is destroyed, so no ad shows until another
        // activity starts or resumes.
        currentActivity = null;
    }
}
