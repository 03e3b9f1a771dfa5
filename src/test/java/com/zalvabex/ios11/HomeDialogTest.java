/*
 * Opens HomeDialog from MainActivity's home button. It checks that a picked finger icon and the
 * colour bars are saved to SharedPreferencesManager and shown again.
 */
package com.zalvabex.ios11;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zalvabex.ios11.activities.MainActivity;
import com.zalvabex.ios11.models.HomeDialog;
import com.zalvabex.ios11.samples.ColorSeekBar;
import com.zalvabex.ios11.ultils.SharedPreferencesManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeDialogTest extends AppTestBase {

    /**
     * The dialog is taken as the latest one shown, so this must run right after the tap.
     */
    private HomeDialog open() {
        MainActivity main = start(MainActivity.class, null);
        tap(main, R.id.bt_home_button);
        return (HomeDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * A down and an up at the same point, both at time zero, make one touch at (x, y).
     */
    private void touch(ColorSeekBar bar, float x, float y) {
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void thePickedFingerIconIsStoredAndShown() {
        HomeDialog home = open();
        ImageView icon = (ImageView) home.findViewById(R.id.iv_home);
        // Before any pick the icon is fg_7_w. Tapping it opens a grid dialog of 18 icons.
        assertEquals(R.drawable.fg_7_w, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        idle();
        Dialog finger = ShadowDialog.getLatestDialog();
        RecyclerView grid = (RecyclerView) finger.findViewById(R.id.rv_finger);
        assertEquals(18, grid.getAdapter().getItemCount());
        // The second cell is fg_2_b. Picking it closes the grid, stores the id and updates the
        // icon.
        grid.getChildAt(1).performClick();
        idle();
        assertFalse(finger.isShowing());
        assertEquals(R.drawable.fg_2_b, SharedPreferencesManager.getFinger(app));
        assertEquals(R.drawable.fg_2_b, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void draggingTheBarsStoresColourAndAlphaAndTintsTheIcon() {
        HomeDialog home = open();
        ColorSeekBar bar = (ColorSeekBar) home.findViewById(R.id.color_picker);
        assertEquals(SharedPreferencesManager.getColor(app), bar.getColor());
        assertEquals(55, bar.getAlphaBarPosition());
        // The two touches are at the left edge a quarter of the way down and at the right edge
        // three quarters down. Together they are expected to give alpha 100, opaque black and a
        // colour filter on the icon's background.
        touch(bar, 0, bar.getHeight() / 4f);
        touch(bar, bar.getWidth(), bar.getHeight() * 3 / 4f);
        assertEquals(100, SharedPreferencesManager.getColorAlpha(app));
        assertEquals(0xFF000000, SharedPreferencesManager.getColor(app));
        assertNotNull(home.findViewById(R.id.iv_home).getBackground().getColorFilter());

        home.dismiss();
        // Reopening shows the stored colour and alpha on the bar, not the starting values.
        bar = (ColorSeekBar) open().findViewById(R.id.color_picker);
        assertEquals(0xFF000000, bar.getColor());
        assertEquals(100, bar.getAlphaBarPosition());
    }
}
