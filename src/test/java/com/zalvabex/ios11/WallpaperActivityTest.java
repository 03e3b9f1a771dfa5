/*
 * Checks the wallpaper picker opened from MainActivity. It must show 15 items in 3 columns, and
 * tapping the first must show a LoadingDialog, set that drawable as the wallpaper and close the
 * screen. The Config annotation swaps in the nested shadow, whose setResource only records the
 * resource id. Because completion is not immediate, the test polls until the activity finishes: up
 * to 100 rounds of a 50 ms sleep and an idle, about five seconds in all.
 */
package com.zalvabex.ios11;

import android.app.WallpaperManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zalvabex.ios11.activities.MainActivity;
import com.zalvabex.ios11.activities.WallpaperActivity;
import com.zalvabex.ios11.models.LoadingDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@Config(shadows = WallpaperActivityTest.WallpaperService.class)
public class WallpaperActivityTest extends AppTestBase {

    /**
     * The device's wallpaper service. Robolectric 4.18.1's own shadow of WallpaperManager names
     * classes that SDK 35 lacks, so it cannot load there.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperService {
        /**
         * volatile so that a write made on another thread is visible to the test thread reading it
         * at the end.
         */
        static volatile int wallpaper;

        @Implementation
        protected int setResource(int resid, int which) {
            wallpaper = resid;
            return 1;
        }
    }

    @Test
    public void aTapSetsThatWallpaperBehindALoadingDialogAndCloses() throws InterruptedException {
        MainActivity main = start(MainActivity.class, null);
        tap(main, R.id.bt_background);
        WallpaperActivity wallpaper = next(main, WallpaperActivity.class);
        RecyclerView grid = (RecyclerView) wallpaper.findViewById(R.id.rv_wallpaper);
        assertEquals(15, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Child 0 is the first laid-out cell, which the final assertion ties to R.drawable.wall_1.
        grid.getChildAt(0).performClick();
        LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        for (int i = 0; i < 100 && !wallpaper.isFinishing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(wallpaper.isFinishing());
        assertFalse(loading.isShowing());
        assertEquals(R.drawable.wall_1, WallpaperService.wallpaper);
    }
}
