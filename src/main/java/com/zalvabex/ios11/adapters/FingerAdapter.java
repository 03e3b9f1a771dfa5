/*
 * Hands its list of icon ids and its tap callback unchanged to WallpaperAdapter, which shows each
 * id and reports which one was tapped.
 */
package com.zalvabex.ios11.adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * Shows each finger icon id as an image and reports the tapped id, as WallpaperAdapter does.
 */
public class FingerAdapter extends WallpaperAdapter {
    public FingerAdapter(Context context, ArrayList<Integer> data, OnActionClick onActionClick) {
        super(context, data, onActionClick);
    }
}
