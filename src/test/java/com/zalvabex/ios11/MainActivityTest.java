/*
 * Checks MainActivity's three toggles against SharedPreferencesManager. Power needs the
 * permissions grantAll gives and a backup pin first, and show home simply flips a flag. Use pass
 * first makes a pass through ChangePassActivity and later confirms it to turn off. Results from
 * the started activities are handed back with receiveResult, because the test plays the host.
 */
package com.zalvabex.ios11;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import com.zalvabex.ios11.activities.ChangePassActivity;
import com.zalvabex.ios11.activities.MainActivity;
import com.zalvabex.ios11.activities.PermissionActivity;
import com.zalvabex.ios11.activities.PinActivity;
import com.zalvabex.ios11.services.MyService;
import com.zalvabex.ios11.ultils.SharedPreferencesManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    private MainActivity main() {
        return start(MainActivity.class, null);
    }

    private static boolean checked(Activity activity, int id) {
        return ((ToggleButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void startShowsStoredSettingsAndHidesAds() {
        // With permissions and power stored, starting also starts MyService and stores the width
        // and height the lock view is sized by.
        grantAll();
        SharedPreferencesManager.setPower(app, true);
        SharedPreferencesManager.setShowHome(app, true);
        SharedPreferencesManager.setPassNumber(app, "1234");
        SharedPreferencesManager.setUsePass(app, true);
        MainActivity main = main();
        assertTrue(checked(main, R.id.bt_power));
        assertTrue(checked(main, R.id.bt_show_home));
        assertTrue(checked(main, R.id.bt_use_pass));
        assertEquals(View.GONE, main.findViewById(R.id.layout_ads).getVisibility());
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(SharedPreferencesManager.getWidth(app) > 0 && SharedPreferencesManager.getHeight(app) > 0);
    }

    @Test
    public void startTurnsPowerOffWithoutPermissionsAndShowsUsePassOnlyWithAPass() {
        SharedPreferencesManager.setPower(app, true);
        SharedPreferencesManager.setUsePass(app, true);
        MainActivity main = main();
        // Without permissions, the stored power flag is switched off. Use pass shows off while no
        // pass is stored.
        assertFalse(checked(main, R.id.bt_power));
        assertFalse(SharedPreferencesManager.getPower(app));
        assertFalse(checked(main, R.id.bt_use_pass));
        SharedPreferencesManager.setPassType(app, "string");
        SharedPreferencesManager.setPassString(app, "secret");
        // A fresh MainActivity reads the string pass, so the toggle now shows on.
        assertTrue(checked(main(), R.id.bt_use_pass));
    }

    @Test
    public void powerAsksForPermissionsThenABackupPinThenToggles() {
        MainActivity main = main();
        tap(main, R.id.bt_power);
        // Without permissions, a tap leaves the toggle off and starts PermissionActivity for a
        // result with request code 19.
        assertFalse(checked(main, R.id.bt_power));
        ShadowActivity.IntentForResult permission = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PermissionActivity.class.getName(), permission.intent.getComponent().getClassName());
        assertEquals(19, permission.requestCode);

        grantAll();
        tap(main, R.id.bt_power);
        // With permissions, a dialog asks for a backup pin, and cancel leaves power off.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel).performClick();
        idle();
        assertFalse(checked(main, R.id.bt_power));
        tap(main, R.id.bt_power);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_create).performClick();
        assertFalse(dialog.isShowing());
        // The intent is peeked before next consumes it, so the result can be routed back to main
        // afterwards.
        Intent create = shadowOf(main).peekNextStartedActivityForResult().intent;
        PinActivity pin = next(main, PinActivity.class);
        keys(pin, "11111111");
        assertTrue(pin.isFinishing());
        // The OK result is what main is expected to act on, turning power on and checking the
        // toggle.
        shadowOf(main).receiveResult(create, Activity.RESULT_OK, null);
        assertTrue(checked(main, R.id.bt_power));
        assertTrue(SharedPreferencesManager.getPower(app));

        // With a pin now stored, later taps flip power directly.
        tap(main, R.id.bt_power);
        assertFalse(SharedPreferencesManager.getPower(app));
        assertFalse(checked(main, R.id.bt_power));
        tap(main, R.id.bt_power);
        assertTrue(SharedPreferencesManager.getPower(app));
    }

    @Test
    public void showHomeFlipsTheStoredFlag() {
        MainActivity main = main();
        tap(main, R.id.bt_show_home);
        assertTrue(SharedPreferencesManager.getShowHome(app));
        tap(main, R.id.bt_show_home);
        assertFalse(SharedPreferencesManager.getShowHome(app));
        assertFalse(checked(main, R.id.bt_show_home));
    }

    @Test
    public void usePassMakesAPassFirstThenConfirmsItToFlip() {
        MainActivity main = main();
        tap(main, R.id.bt_use_pass);
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        // With no pass stored the request is new_pass. The twelve digits are a six-digit pass
        // followed by its repeat.
        assertEquals("new_pass", intent.getStringExtra("what_type"));
        ChangePassActivity change = next(main, ChangePassActivity.class);
        keys(change, "123456123456");
        assertTrue(change.isFinishing());
        // The result arrives as cancelled, yet the stored pass and the use-pass flag are still
        // expected.
        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals("123456", SharedPreferencesManager.getPassNumber(app));
        assertTrue(SharedPreferencesManager.getUsePass(app));
        assertTrue(checked(main, R.id.bt_use_pass));

        tap(main, R.id.bt_use_pass);
        intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        // Once a pass exists the request is use_pass, and typing the pass once turns use pass off.
        assertEquals("use_pass", intent.getStringExtra("what_type"));
        change = next(main, ChangePassActivity.class);
        keys(change, "123456");
        assertTrue(change.isFinishing());
        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertFalse(SharedPreferencesManager.getUsePass(app));
        assertFalse(checked(main, R.id.bt_use_pass));
    }
}
