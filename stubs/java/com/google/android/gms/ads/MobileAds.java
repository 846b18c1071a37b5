/*
 * Stand-in for the AdMob SDK's MobileAds (com.google.android.gms.ads): no ad network here; initialisation
 * completes at once and the listener is called on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        InitializationStatus status = new InitializationStatus() {
        };
        ShownAds.onMain(() -> listener.onInitializationComplete(status));
    }
}
