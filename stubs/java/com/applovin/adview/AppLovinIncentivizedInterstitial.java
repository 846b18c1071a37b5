/*
 * Stand-in for the AppLovin SDK's AppLovinIncentivizedInterstitial (rewarded video, old API): preloads at once
 * (no network); show() plays the video, which the user watches to the end, then hides it. Callbacks run on the
 * main thread.
 */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.Collections;

public class AppLovinIncentivizedInterstitial {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial() {
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(AppLovinAdLoadListener listener) {
        main.post(() -> {
            ad = new AppLovinAd() {
            };
            listener.adReceived(ad);
        });
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener, AppLovinAdDisplayListener displayListener) {
        AppLovinAd shown = ad;
        ad = null;
        if (shown == null) {
            return;
        }
        displayListener.adDisplayed(shown);
        playbackListener.videoPlaybackBegan(shown);
        main.post(() -> {
            rewardListener.userRewardVerified(shown, Collections.emptyMap());
            playbackListener.videoPlaybackEnded(shown, 100, true);
            displayListener.adHidden(shown);
        });
    }
}
