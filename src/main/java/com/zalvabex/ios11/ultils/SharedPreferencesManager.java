/*
 * Wraps the app's default SharedPreferences with paired static setters and getters, one string key
 * per setting. The settings cover lock options (pass type, pass text and number, PIN, wrong count,
 * use-pass flag), display toggles, the home button's color, alpha position and drawable, and a
 * stored width and height. Every setter writes through apply(), which updates the in-memory map at
 * once and saves to disk in the background. A getter called right after a setter therefore sees
 * the new value. Each getter passes its own default, returned when the key has never been written.
 */
package com.zalvabex.ios11.ultils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalvabex.ios11.R;

public class SharedPreferencesManager {
    private static final String KEY_WIDTH = "key_width";
    private static final String KEY_HEIGHT = "key_height";
    private static final String KEY_PASS_TYPE = "key_pass_type";
    private static final String KEY_PASS_STRING = "key_pass_string";
    private static final String KEY_PASS_NUMBER = "key_pass_number";
    private static final String KEY_PASS_NUMBER_TYPE = "key_pass_number_type";
    private static final String KEY_PIN = "key_pin";
    private static final String KEY_WRONG = "key_wrong";
    /**
     * These two keys are public, unlike the rest, so other classes can refer to the same key
     * strings.
     */
    public static final String KEY_COLOR = "key_color";
    public static final String KEY_ALPHA_COLOR = "key_alpha_color";
    private static final String KEY_POWER = "key_power";
    private static final String KEY_SHOW_HOME = "key_show_home";
    private static final String KEY_FINGER = "key_finger";
    private static final String KEY_USE_PASS = "key_use_pass";

    public static void setPower(Context context, boolean b) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putBoolean(KEY_POWER, b).apply();
    }

    /**
     * Returns false until setPower has been called; getShowHome and getUsePass also default to
     * false.
     */
    public static boolean getPower(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_POWER, false);
    }

    public static void setShowHome(Context context, boolean b) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putBoolean(KEY_SHOW_HOME, b).apply();
    }

    public static boolean getShowHome(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_SHOW_HOME, false);
    }

    public static void setUsePass(Context context, boolean b) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putBoolean(KEY_USE_PASS, b).apply();
    }

    public static boolean getUsePass(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_USE_PASS, false);
    }

    public static void setPassType(Context context, String passType) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putString(KEY_PASS_TYPE, passType).apply();
    }

    public static String getPassType(Context context) {
        // Returns the literal string "none" when no pass type has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_PASS_TYPE, "none");
    }

    public static void setPassNumberType(Context context, int passType) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putInt(KEY_PASS_NUMBER_TYPE, passType).apply();
    }

    public static int getPassNumberType(Context context) {
        // Returns 6 when no number type has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_PASS_NUMBER_TYPE, 6);
    }

    public static void setPassString(Context context, String passString) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putString(KEY_PASS_STRING, passString).apply();
    }

    public static String getPassString(Context context) {
        // Returns an empty string when unset, the same as getPassNumber and getPin. A caller
        // cannot tell an unset value from a stored empty string.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_PASS_STRING, "");
    }

    public static void setPassNumber(Context context, String passNumber) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putString(KEY_PASS_NUMBER, passNumber).apply();
    }

    public static String getPassNumber(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_PASS_NUMBER, "");
    }
    /**
     * Overwrites the count with the given value. Nothing here increments it, so a caller that
     * counts must read getWrong, add, and write the total back.
     */
    public static void setWrong(Context context, int wrong) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putInt(KEY_WRONG, wrong).apply();
    }

    public static int getWrong(Context context) {
        // Returns 0 when nothing has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_WRONG, 0);
    }
    public static void setPin(Context context, String pin) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putString(KEY_PIN, pin).apply();
    }

    public static String getPin(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_PIN, "");
    }
    /**
     * Stores the whole int as given; HomeDialog passes ColorSeekBar.getColor() here.
     */
    public static void setColor(Context context, int color) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putInt(KEY_COLOR, color).apply();
    }

    public static int getColor(Context context) {
        // Returns 0xDC303F46 when no color has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_COLOR, 0xDC303F46);
    }
    /**
     * Stores the alpha bar position, which HomeDialog feeds back into setAlphaBarPosition, rather
     * than an alpha taken from the color int. It defaults to 55.
     */
    public static void setColorAlpha(Context context, int alpha) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putInt(KEY_ALPHA_COLOR, alpha).apply();
    }
    public static int getColorAlpha(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_ALPHA_COLOR, 55);
    }
    /**
     * Stores a drawable resource id. getFinger falls back to R.drawable.fg_7_w, which is one of
     * the ids listed by Ultils.getArrFinger.
     */
    public static void setFinger(Context context, int finger) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putInt(KEY_FINGER, finger).apply();
    }
    public static int getFinger(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_FINGER, R.drawable.fg_7_w);
    }
    public static void setWidth(Context context, int width) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putInt(KEY_WIDTH, width).apply();
    }

    /**
     * Width and height both return 0 until a value has been stored.
     */
    public static int getWidth(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_WIDTH, 0);
    }
    public static void setHeight(Context context, int height) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putInt(KEY_HEIGHT, height).apply();
    }

    public static int getHeight(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_HEIGHT, 0);
    }
}
