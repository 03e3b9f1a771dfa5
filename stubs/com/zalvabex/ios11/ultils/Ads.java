/*
 * Neither call reads its context, and showAds never touches the layout.
 */
package com.zalvabex.ios11.ultils;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad network, which cannot be reached here. No ad ever loads: showAds reports
 * onError, and the callers hide their ad area.
 */
public class Ads {

    public static void initAds(Context context) {
    }

    public static void showAds(Context context, RelativeLayout layout, OnAdsListener listener) {
        listener.onError();
    }

    public interface OnAdsListener {
        void onError();

        void onAdLoaded();

        void onAdOpened();
    }
}
