/*
 * Six event kind constants; name() gives each one's spelling as declared.
 */
package com.example.colorbook.api;

public enum EVENT_TYPE {
    app_ad_viewed,
    app_iap,
    CUSTOM_EVENT,
    shareButton,
    BannerAds,
    Rewardedads
}
