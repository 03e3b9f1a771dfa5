/*
 * Logs to android.util.Log under one tag, only while the static debug flag is true. spec prints a
 * MeasureSpec mode by its constant name.
 */
package com.zalvabex.ios11.samples;

import android.util.Log;
import android.view.View;

class Logger {

	private static final String TAG = "ColorSeekBarLib";
	private static boolean debug = false;

	public static void i(String s) {
		if (debug) {
			Log.i(TAG, s);
		}
	}

	public static void spec(int spec) {
		if (debug) {
			switch (spec) {
				case View.MeasureSpec.AT_MOST:
					Log.i(TAG, "AT_MOST");
					break;
				case View.MeasureSpec.UNSPECIFIED:
					Log.i(TAG, "UNSPECIFIED");
					break;
				case View.MeasureSpec.EXACTLY:
					Log.i(TAG, "EXACTLY");
					break;
				// Any value other than the three modes is logged as its decimal number.
				default:
					Log.i(TAG, String.valueOf(spec));
			}
		}
	}
}
