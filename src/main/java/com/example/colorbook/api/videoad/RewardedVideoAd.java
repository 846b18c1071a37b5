/*
 * Plays one rewarded video from the ad network chosen by a stored setting (AdMob, Facebook
 * Audience Network or AppLovin), or an AdMob interstitial, and reports the result through a
 * callback supplied by the caller. The caller passes an Images item and a click position to
 * showVideoAd or loadGoogleFullscreen. These are kept in fields and handed back unchanged on
 * success, so the caller knows which item the ad was for. Each loader starts an asynchronous load
 * and shows the ad from inside its own load callback. The AdMob and Facebook paths share the
 * rewardComplate flag: it is cleared before loading, set when the network reports the reward, and
 * read when the ad closes to choose between success and failure.
 */
package com.example.colorbook.api.videoad;

import android.app.Activity;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.example.colorbook.MyApp;
import com.example.colorbook.R;
import com.example.colorbook.api.EVENT_TYPE;
import com.example.colorbook.api.model.Images;
import com.example.colorbook.util.AdType;
import com.example.colorbook.util.Constant;
import com.facebook.ads.Ad;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Map;

/**
 * One instance is bound to a single activity and callback. The images and clickPosition fields are
 * overwritten on each request, so a new request made while another is still running replaces the
 * values the earlier one will report.
 */
public class RewardedVideoAd {
    private static final String TAG = "RewardedVideoAd";
    public com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    /**
     * Reset at the start of each of the three rewarded loaders. Set to true by the AdMob
     * earned-reward listener or the Facebook completion callback, and read when those ads close.
     */
    boolean rewardComplate = false;
    /**
     * Not used here. It is only stored so it can be echoed back through RewardedAdComplate.
     */
    int clickPosition = 0;
    private Activity activity;
    private RewardedAdCallback rewardedAdCallback;
    private Images images;
    public RewardedVideoAd(Activity activity, RewardedAdCallback rewardedAdCallback) {
        this.rewardedAdCallback = rewardedAdCallback;
        this.activity = activity;
    }

    /**
     * Matches the stored ad type against the AdType enum names. If the stored value matches none
     * of GOOGLE, FACEBOOK or APPLOVIN, no ad is loaded and neither callback method runs.
     */
    public void showVideoAd(Images images, int clickPosition) {
        this.images = images;
        this.clickPosition = clickPosition;
        String adType = Constant.getAdType(activity.getApplicationContext());
        if (adType.equals(AdType.GOOGLE.name())) {
            loadAdmobVideoAd();
        } else if (adType.equals(AdType.FACEBOOK.name())) {
            loadFacebookVideoAd();
        }
        else if (adType.equals(AdType.APPLOVIN.name())){
            loadApplovinVideoAd();
        }
    }

    /**
     * Loads an AdMob rewarded ad and shows it as soon as it arrives. Success is decided only at
     * dismissal, from whether the reward listener ran during playback.
     */
    public void loadAdmobVideoAd() {
        // Clears any reward left over from an earlier ad, so a new ad cannot report success
        // without earning its own reward.
        rewardComplate = false;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, activity.getResources().getString(R.string.admob_rewardedVideo_id),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.

                        Log.e(TAG, loadAdError.getMessage());
                        // On a load failure nothing is shown, and the caller gets the same
                        // user-facing message used for an unearned reward.
                        rewardedAdCallback.RewardedAdFail("Rewarded Ad fail.\nPlease try again later .");
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {

                        Log.e(TAG, "admob video Ad was loaded.");

                        // Reports the loaded unit id to the application object. The impression
                        // callback below reports it again when the ad is actually seen.
                        MyApp.getMyApp().onAdLoaded(activity,activity.getResources().getString(R.string.admob_rewardedVideo_id));

                        // The content callback has to be attached before show() is called;
                        // otherwise the dismissal that reports the outcome would never be
                        // observed.
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d(TAG, "Ad was shown.");
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                                MyApp.getMyApp().onAdImpression(activity,activity.getResources().getString(R.string.admob_rewardedVideo_id));
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.d(TAG, "Ad failed to show.");
                                // Clearing the flag here keeps an ad that never appeared from
                                // counting as rewarded.
                                rewardComplate = false;
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {

                                // Called when ad is dismissed.
                                Log.d(TAG, "Ad was dismissed.");
                                // Dismissal is where this path reports its outcome. For example,
                                // if the user closes the video early, onUserEarnedReward never
                                // ran, the flag is still false, and RewardedAdFail is called.
                                if (rewardComplate) {

                                    Constant.event_ad_shown(activity.getResources().getString(R.string.admob_rewardedVideo_id), EVENT_TYPE.Rewardedads.name());
                                    rewardedAdCallback.RewardedAdComplate(images,clickPosition);
                                } else {
                                    rewardedAdCallback.RewardedAdFail("Rewarded Ad fail.\nPlease try again later .");
                                }
                            }
                        });

                        //show video ad
                        Constant.dismissProgress();
                        // The earned-reward listener only sets the flag. Reporting waits for
                        // dismissal, so the caller is told after the ad has left the screen.
                        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                Log.e(TAG, "onUserEarnedReward: ");
                                rewardComplate = true;
                            }
                        });
                    }
                });
    }

    /**
     * Loads a Facebook Audience Network rewarded video and shows it from onAdLoaded. The outcome
     * is decided in onRewardedVideoClosed from the flag.
     */
    public void loadFacebookVideoAd() {
        rewardComplate = false;
        // Declared final so the anonymous listener can call show() on the same ad object once it
        // has loaded.
        final com.facebook.ads.RewardedVideoAd rewardedVideoAd = new com.facebook.ads.RewardedVideoAd(activity, activity.getResources().getString(R.string.facebook_rewarded_video_id));

        com.facebook.ads.RewardedVideoAdListener rewardedVideoAdListener = new com.facebook.ads.RewardedVideoAdListener() {

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError error) {

                Log.e(TAG, "Rewarded video ad failed to load: " + error.getErrorMessage());
                // A load error reports failure directly, because no close event will follow for an
                // ad that never loaded.
                rewardedAdCallback.RewardedAdFail("Rewarded Ad fail.\nPlease try again later .");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Constant.dismissProgress();

                MyApp.getMyApp().onAdLoaded(activity,activity.getResources().getString(R.string.facebook_rewarded_video_id));
                Log.e(TAG, "Rewarded video ad is loaded and ready to be displayed!");
                // Shown right after the progress indicator is dismissed, so the video replaces the
                // waiting state with no extra step from the user.
                rewardedVideoAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e(TAG, "Rewarded video ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e(TAG, "Rewarded video ad impression logged!");
                MyApp.getMyApp().onAdImpression(activity,activity.getResources().getString(R.string.facebook_rewarded_video_id));

            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.e(TAG, "Rewarded video completed!");
                // Set only when the network reports that the video played to completion. The close
                // handler below reads it.
                rewardComplate = true;
            }

            @Override
            public void onRewardedVideoClosed() {
                Log.e(TAG, "Rewarded video ad closed!");
                // Closing is where this path reports its outcome. A video closed before completion
                // leaves the flag false and reports failure.
                if (rewardComplate) {
                    Constant.event_ad_shown(activity.getResources().getString(R.string.facebook_rewarded_video_id), EVENT_TYPE.Rewardedads.name());
                    rewardedAdCallback.RewardedAdComplate(images,clickPosition);
                } else {
                    rewardedAdCallback.RewardedAdFail("Rewarded Ad fail.\nPlease try again later .");
                }
            }
        };

        // The listener is attached through the load config. loadAd returns immediately, and every
        // later step happens in the listener callbacks.
        rewardedVideoAd.loadAd(
                rewardedVideoAd.buildLoadAdConfig()
                        .withAdListener(rewardedVideoAdListener)

                        .build());
    }


    /**
     * Preloads an AppLovin incentivized interstitial and shows it when received. Unlike the other
     * paths, the outcome comes from the playback listener's wasFullyViewed value, not from the
     * flag. The reward-validation callbacks only log.
     */
    private void loadApplovinVideoAd() {

        rewardComplate = false;
        // A new interstitial object is created for each request and captured by the load listener
        // so it can be shown from adReceived.
        AppLovinIncentivizedInterstitial myIncent = AppLovinIncentivizedInterstitial.create(activity);
        myIncent.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {

                Log.e(TAG, "adReceived: ");
                Constant.dismissProgress();
                myIncent.show(activity, new AppLovinAdRewardListener() {
                    @Override
                    public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
                        Log.e(TAG, "userRewardVerified: ");
                    }

                    @Override
                    public void userOverQuota(AppLovinAd ad, Map<String, String> response) {
                        Log.e(TAG, "userOverQuota: ");
                    }

                    @Override
                    public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {
                        Log.e(TAG, "userRewardRejected: ");
                    }

                    @Override
                    public void validationRequestFailed(AppLovinAd ad, int responseCode) {
                        Log.e(TAG, "validationRequestFailed: ");
                    }
                }, new AppLovinAdVideoPlaybackListener() {
                    @Override
                    public void videoPlaybackBegan(AppLovinAd ad) {
                        Log.e(TAG, "videoPlaybackBegan: ");
                    }

                    @Override
                    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean wasFullyViewed) {
                        Log.e(TAG, "videoPlaybackEnded: fullyWatched  " + wasFullyViewed);
                        Log.e(TAG, "videoPlaybackEnded: percentViewed  " + percentViewed);

                        // For example, a video stopped at 60 percent arrives with wasFullyViewed
                        // false and reports failure, whatever percentViewed says.
                        if (wasFullyViewed) {
                            // The AppLovin app key is passed where the other paths pass their ad
                            // unit id, because this path has no separate unit id.
                            Constant.event_ad_shown(activity.getResources().getString(R.string.applovin_app_key), EVENT_TYPE.Rewardedads.name());
                            rewardedAdCallback.RewardedAdComplate(images,clickPosition);
                        } else {
                            rewardedAdCallback.RewardedAdFail("Rewarded Ad fail.\nPlease try again later .");
                        }
                    }
                }, new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd appLovinAd) {
                        Log.e(TAG, "adDisplayed: ");
                    }

                    @Override
                    public void adHidden(AppLovinAd appLovinAd) {
                        Log.e(TAG, "adHidden: ");
                    }
                });

            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                Log.e(TAG, "failedToReceiveAd: " + errorCode);
                // The progress indicator is dismissed before the failure is reported, matching the
                // success path in adReceived.
                Constant.dismissProgress();
                rewardedAdCallback.RewardedAdFail("Rewarded Ad fail.\nPlease try again later .");
            }
        });

    }

    /**
     * Loads and shows an AdMob interstitial. There is no reward check here: any dismissal of the
     * shown ad counts as success.
     */
    public void loadGoogleFullscreen(Images images, int clickPosition) {
        this.images = images;
        this.clickPosition = clickPosition;

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, activity.getResources().getString(R.string.admob_interstitial_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Reports the interstitial unit id as loaded. onAdImpression below reports
                        // it again once the ad is seen.
                        MyApp.getMyApp().onAdLoaded(activity,activity.getResources().getString(R.string.admob_interstitial_id));
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d(TAG, "onAdDismissedFullScreenContent: Google InterstitialAd");
                                Log.e(TAG, "onAdDismissedFullScreenContent: ");
                                // Success is reported on dismissal no matter how long the ad was
                                // on screen.
                                rewardedAdCallback.RewardedAdComplate(images,clickPosition);
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                                MyApp.getMyApp().onAdImpression(activity,activity.getResources().getString(R.string.admob_interstitial_id));
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                Log.e(TAG, "onAdFailedToShowFullScreenContent: ");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d(TAG, "onAdShowedFullScreenContent: Google InterstitialAd");
                                // Called when fullscreen content is shown.
                            }
                        });
                        // Shown from inside the load callback, after the content callback is
                        // attached, so dismissal is observed.
                        interstitialAd.show(activity);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.e(TAG, "onAdFailedToLoad: ");
                        // This failure message differs from the one used by the rewarded paths.
                        rewardedAdCallback.RewardedAdFail("ad not load issue");
                    }
                });
    }


    /**
     * Exactly one of these methods runs per ad, on the paths that reach an outcome.
     * RewardedAdComplate receives the images and clickPosition given to the request, and
     * RewardedAdFail receives message text meant for the user.
     */
    public interface RewardedAdCallback {
        void RewardedAdComplate(Images images,int clickPosition);

        void RewardedAdFail(String msg);
    }

}
