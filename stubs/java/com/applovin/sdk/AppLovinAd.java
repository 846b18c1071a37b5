/* Stand-in for the AppLovin SDK's AppLovinAd: the ad that its listeners are handed. */
package com.applovin.sdk;

public interface AppLovinAd {
}
