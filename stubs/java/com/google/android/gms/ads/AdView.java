/*
 * Stand-in for the AdMob SDK's banner AdView: a view used from layout XML (app:adUnitId, app:adSize); loadAd
 * "loads" at once (no network) and shows a plain placeholder box with the word "Ad".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private static final String ADS_NS = "http://schemas.android.com/apk/res-auto";

    private final String adUnitId;
    private final int heightDp;
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adUnitId = attribute(attrs, "adUnitId");
        String adSize = attribute(attrs, "adSize");
        heightDp = "LARGE_BANNER".equals(adSize) ? 100 : "MEDIUM_RECTANGLE".equals(adSize) ? 250 : 50;
    }

    private String attribute(AttributeSet attrs, String name) {
        int res = attrs.getAttributeResourceValue(ADS_NS, name, 0);
        return res != 0 ? getResources().getString(res) : attrs.getAttributeValue(ADS_NS, name);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        ShownAds.onMain(() -> {
            removeAllViews();
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Ad");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(Color.rgb(0x4a, 0x7a, 0xb8));
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (adListener != null) {
                adListener.onAdLoaded();
            }
            ShownAds.adUnitIds.add(adUnitId);
            if (adListener != null) {
                adListener.onAdImpression();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = Math.round(heightDp * getResources().getDisplayMetrics().density);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
