/* Stand-in for the AppLovin SDK's AppLovinSdk: no ad network here, nothing to set up. */
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdk {
    private AppLovinSdk() {
    }

    public static void initializeSdk(Context context) {
    }
}
