/*
 * Drives the permission screen opened by MainActivity's power button and checks its three toggles,
 * with Robolectric shadows standing in for the system. A runtime permission is granted by
 * recording it on the app shadow and then calling onRequestPermissionsResult directly. The overlay
 * permission goes through an activity started for result, which is answered by setting
 * ShadowSettings' overlay flag and delivering that result. The screen has to stay open while any
 * toggle is unheld and finish once the third is held.
 */
package com.zalvabex.ios11;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.ToggleButton;

import com.zalvabex.ios11.activities.MainActivity;
import com.zalvabex.ios11.activities.PermissionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PermissionActivityTest extends AppTestBase {

    /**
     * A held permission shows as a toggle that is both checked and disabled, so it cannot be
     * tapped again; an unheld one is unchecked and enabled.
     */
    private static void assertHeld(Activity activity, int id, boolean held) {
        ToggleButton toggle = (ToggleButton) activity.findViewById(id);
        assertEquals(held, toggle.isChecked());
        assertEquals(held, !toggle.isEnabled());
    }

    /** The system's answer to a permission request: granted. */
    private void grant(PermissionActivity activity, int requestCode) {
        // Reads the first permission of the activity's most recent request, so grant must come
        // right after the tap that made that request.
        String permission = shadowOf(activity).getLastRequestedPermission().requestedPermissions[0];
        // Granting on the app shadow first makes later permission checks agree with the
        // PERMISSION_GRANTED result passed on the next line.
        shadowOf(app).grantPermissions(permission);
        activity.onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void eachGrantedPermissionLocksItsToggleAndAllThreeCloseTheScreen() {
        MainActivity main = start(MainActivity.class, null);
        tap(main, R.id.bt_power);
        PermissionActivity permissions = next(main, PermissionActivity.class);
        assertHeld(permissions, R.id.bt_per_overlays, false);
        assertHeld(permissions, R.id.bt_per_phone, false);

        tap(permissions, R.id.bt_per_phone);
        grant(permissions, 4);
        assertHeld(permissions, R.id.bt_per_phone, true);

        tap(permissions, R.id.bt_per_overlays);
        ShadowActivity.IntentForResult overlay = shadowOf(permissions).getNextStartedActivityForResult();
        assertEquals(12, overlay.requestCode);
        // The flag is set before the result arrives, and the result is RESULT_CANCELED, so this
        // passes only if the screen reads the overlay setting rather than the result code.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(permissions).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        assertHeld(permissions, R.id.bt_per_overlays, true);
        // Two of the three are held, so the screen must still be open.
        assertFalse(permissions.isFinishing());

        tap(permissions, R.id.bt_per_write);
        grant(permissions, 3);
        assertHeld(permissions, R.id.bt_per_write, true);
        // The third grant completes the set, so the screen finishes.
        assertTrue(permissions.isFinishing());
    }
}
