/*
 * The context passed to init is never read.
 */
package com.zer.android.newsdk;

import android.content.Context;

/**
 * Stand-in for an outside SDK that cannot be had here. init does nothing.
 */
public class ZAndroidSDK {

    public static void init(Context context) {
    }
}
