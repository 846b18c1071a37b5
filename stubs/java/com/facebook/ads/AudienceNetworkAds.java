/* Stand-in for the Audience Network SDK's AudienceNetworkAds: no ad network here, nothing to set up. */
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
