/*
 * Holds static helpers shared across screens. They fold permission results into one number,
 * replace the main fragment after clearing the back stack, run a half-second vibration through
 * whichever API the platform version offers, and build fixed, ordered lists of drawable ids for
 * the pickers. Each list call builds a new ArrayList, so a caller may change its copy without
 * affecting later calls.
 */
package com.zalvabex.ios11.ultils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;

import com.zalvabex.ios11.R;

import java.util.ArrayList;

public class Ultils {

    /**
     * Sums the permission check results; 0 means every permission is granted.
     */
    public static int checkPermission(String[] permisstions, Context context) {
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so with three permissions and one
        // denied the sum is -1. Any nonzero sum means a denial, and an empty array yields 0.
        int isCheck = 0;
        for (String s : permisstions) {
            isCheck += ContextCompat.checkSelfPermission(context, s);
        }
        return isCheck;
    }

    public static void replaceFragment(Activity activity, Fragment fragment) {
        // The activity must be a FragmentActivity, or this cast throws ClassCastException.
        // popBackStack only queues the pop, but it is queued before commit, so every back-stack
        // entry is popped first. The replacement is not added to the back stack, so there is no
        // entry for Back to return to.
        FragmentTransaction transaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
        ((FragmentActivity) activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    public static void vibrate(Context context){
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // VibrationEffect exists from API 26 (O). Older versions use the millisecond overload, and
        // both paths vibrate for 500 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(500);
        }
    }
    /**
     * Builds the list of wallpaper drawable ids.
     */
    public static ArrayList<Integer> getArrWallpaper() {
        // Fifteen ids, wall_1 through wall_15, in display order.
        ArrayList<Integer> arrWallpaper = new ArrayList<>();
        arrWallpaper.add(R.drawable.wall_1);
        arrWallpaper.add(R.drawable.wall_2);
        arrWallpaper.add(R.drawable.wall_3);
        arrWallpaper.add(R.drawable.wall_4);
        arrWallpaper.add(R.drawable.wall_5);
        arrWallpaper.add(R.drawable.wall_6);
        arrWallpaper.add(R.drawable.wall_7);
        arrWallpaper.add(R.drawable.wall_8);
        arrWallpaper.add(R.drawable.wall_9);
        arrWallpaper.add(R.drawable.wall_10);
        arrWallpaper.add(R.drawable.wall_11);
        arrWallpaper.add(R.drawable.wall_12);
        arrWallpaper.add(R.drawable.wall_13);
        arrWallpaper.add(R.drawable.wall_14);
        arrWallpaper.add(R.drawable.wall_15);
        return arrWallpaper;
    }
    /**
     * Order matters to the grid: indexes 0 to 8 hold the _b images and 9 to 17 the _w images, 18
     * in all. The default fg_7_w sits at index 15.
     */
    public static ArrayList<Integer> getArrFinger() {
        ArrayList<Integer> arrFinger = new ArrayList<>();
        arrFinger.add(R.drawable.fg_1_b);
        arrFinger.add(R.drawable.fg_2_b);
        arrFinger.add(R.drawable.fg_3_b);
        arrFinger.add(R.drawable.fg_4_b);
        arrFinger.add(R.drawable.fg_5_b);
        arrFinger.add(R.drawable.fg_6_b);
        arrFinger.add(R.drawable.fg_7_b);
        arrFinger.add(R.drawable.fg_8_b);
        arrFinger.add(R.drawable.fg_9_b);
        arrFinger.add(R.drawable.fg_1_w);
        arrFinger.add(R.drawable.fg_2_w);
        arrFinger.add(R.drawable.fg_3_w);
        arrFinger.add(R.drawable.fg_4_w);
        arrFinger.add(R.drawable.fg_5_w);
        arrFinger.add(R.drawable.fg_6_w);
        arrFinger.add(R.drawable.fg_7_w);
        arrFinger.add(R.drawable.fg_8_w);
        arrFinger.add(R.drawable.fg_9_w);
        return arrFinger;
    }
}
