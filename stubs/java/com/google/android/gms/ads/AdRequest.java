/* Stand-in for the AdMob SDK's AdRequest: an ad request with no targeting. */
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
