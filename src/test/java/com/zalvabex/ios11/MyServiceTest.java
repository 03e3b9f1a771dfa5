/*
 * Builds MyService from the intent MainActivity starts, with power, a number pass 1234, a pin and
 * the home icon all set. It then watches the window manager for the overlay. Broadcasts and phone
 * states go through AppTestBase, and the overlay is found by its password field, so each test can
 * check whether the lock is up after every step.
 */
package com.zalvabex.ios11;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvabex.ios11.activities.MainActivity;
import com.zalvabex.ios11.services.MyService;
import com.zalvabex.ios11.ultils.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class MyServiceTest extends AppTestBase {

    @Before
    public void startTheServiceAsMainActivityDoes() {
        grantAll();
        SharedPreferencesManager.setPin(app, "1111");
        SharedPreferencesManager.setPower(app, true);
        SharedPreferencesManager.setPassType(app, "number");
        SharedPreferencesManager.setPassNumber(app, "1234");
        SharedPreferencesManager.setUsePass(app, true);
        SharedPreferencesManager.setShowHome(app, true);
        start(MainActivity.class, null);
        Intent intent = shadowOf(app).getNextStartedService();
        // Robolectric does not run a started service by itself, so the test creates it and
        // delivers one start command.
        Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1);
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        idle();
    }

    /** The view that the service has laid over the phone, or null. */
    private View lockView() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Searches every view added to the window manager, because the overlay is the only one
        // holding et_password.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view.findViewById(R.id.et_password) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void screenOffLocksAndTheRightPassUnlocks() {
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        View lock = lockView();
        // The overlay takes the stored width, and the field stays hidden until the home icon is
        // tapped.
        assertEquals(SharedPreferencesManager.getWidth(app), lock.getLayoutParams().width);
        View home = lock.findViewById(R.id.iv_home);
        TextView field = (TextView) lock.findViewById(R.id.et_password);
        assertEquals(View.GONE, field.getVisibility());
        home.performClick();
        assertEquals(View.VISIBLE, field.getVisibility());
        enter(field, "0000");
        assertEquals("", field.getText().toString());
        // A wrong pass clears the field, vibrates for 500 ms and leaves the same view in place.
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertSame(lock, lockView());
        enter(field, "1234");
        assertNull(lockView());
    }

    @Test
    public void aRingingCallTakesTheLockViewDownUntilTheCallEnds() {
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNotNull(lockView());
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        // Ringing leads to the call action that takes the view down, and idle after the ring
        // brings it back.
        assertNull(lockView());
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertNotNull(lockView());
    }

    @Test
    public void powerOffShowsNothingAndTheOtherSettingsShapeTheUnlock() {
        SharedPreferencesManager.setPower(app, false);
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        // With power off, neither screen-off nor add_view shows a view, since add_view only
        // restores a lock that a call removed.
        send(new Intent("add_view"));
        assertNull(lockView());

        SharedPreferencesManager.setPower(app, true);
        SharedPreferencesManager.setUsePass(app, false);
        SharedPreferencesManager.setShowHome(app, false);
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        // Without use pass or the home icon, the icon is gone and a tap anywhere on the view
        // unlocks.
        assertEquals(View.GONE, lockView().findViewById(R.id.iv_home).getVisibility());
        lockView().performClick();
        assertNull(lockView());

        SharedPreferencesManager.setUsePass(app, true);
        SharedPreferencesManager.setPassType(app, "string");
        SharedPreferencesManager.setPassString(app, "secret");
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        lockView().performClick();
        TextView field = (TextView) lockView().findViewById(R.id.et_password);
        // With a string pass, the field takes a text keyboard and secret unlocks.
        assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType() & InputType.TYPE_MASK_CLASS);
        enter(field, "secret");
        assertNull(lockView());
    }
}
