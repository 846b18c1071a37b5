/*
 * Part of the AdMob stand-in (not an SDK class): how the stand-in's ads load and show, and the record of the
 * ads shown (banner impressions and full-screen ads, by ad unit id, oldest first) that a test can read.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ShownAds {

    public static final List<String> adUnitIds = new CopyOnWriteArrayList<>();

    private ShownAds() {
    }

    /** Runs the callback on the main thread, later, as the SDK does. */
    public static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Shows a full-screen ad: shown and impression now; the reward (if any), then dismissed, when the user closes it. */
    public static void showFullScreen(String adUnitId, FullScreenContentCallback callback, Runnable reward) {
        adUnitIds.add(adUnitId);
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        onMain(() -> {
            if (reward != null) {
                reward.run();
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
