/*
 * Robolectric base class whose helpers play the device and the user. start and next build
 * activities and record their controllers in running. idle advances the main looper's clock one
 * second, then destroys any recorded activity that has finished. Every helper that clicks or
 * broadcasts ends in idle, so a test sees the app's reaction on its next line.
 */
package com.zalvabex.ios11;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the tests: permissions, starting what the app asks for, taps and time.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> running = new ArrayList<>();

    protected void grantAll() {
        // Grants overlay drawing and the two runtime permissions the app checks before it will
        // turn power on.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts an activity with the intent, as Android would. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and makes the window visible, so views can be clicked
        // at once.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        running.add(controller);
        return controller.get();
    }

    /** Starts the activity that {@code from} last asked for. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        // This takes the intent off the queue, so each request is started only once. With nothing
        // pending the intent is null and the test fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Lets the app's delayed steps and broadcasts run, and destroys the finished activities. */
    protected void idle() {
        // Tasks posted with a delay longer than one second from now stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Iterator<ActivityController<?>> i = running.iterator(); i.hasNext(); ) {
            ActivityController<?> controller = i.next();
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                i.remove();
            }
        }
    }

    /** Sends the phone's call states one after another, as the phone would. */
    protected void phone(String... states) {
        for (String state : states) {
            // Each state carries the same number, and idle runs after each one so the receivers
            // handle one state at a time.
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, state)
                    .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550100"));
            idle();
        }
    }

    protected void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Types a pass into the field and presses Done. */
    protected void enter(TextView field, String pass) {
        field.setText(pass);
        // Calls the field's editor-action listener, as the keyboard's Done key would.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /** Types digits on the screen's number pad. */
    protected void keys(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            // An id is looked up by the name bt_ plus the digit. A digit with no such id gives 0,
            // findViewById returns null and the tap throws.
            tap(activity, activity.getResources().getIdentifier("bt_" + digit, "id", activity.getPackageName()));
        }
    }
}
