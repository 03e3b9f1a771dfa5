/*
 * Drives ChangePassActivity from MainActivity's change button, through its number pad and its text
 * field. Setup stores a four-digit number pass 1234 and a pin 1111, then starts MainActivity. The
 * tests cover the old, new and repeat steps, and the menu that switches between four digits, six
 * digits and a string. They also cover the count of wrong old passes and the forgot path that
 * clears the pass through PinActivity.
 */
package com.zalvabex.ios11;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zalvabex.ios11.activities.ChangePassActivity;
import com.zalvabex.ios11.activities.MainActivity;
import com.zalvabex.ios11.activities.PinActivity;
import com.zalvabex.ios11.ultils.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ChangePassActivityTest extends AppTestBase {
    private MainActivity main;

    @Before
    public void storeAFourDigitPass() {
        SharedPreferencesManager.setPassType(app, "number");
        SharedPreferencesManager.setPassNumber(app, "1234");
        SharedPreferencesManager.setPassNumberType(app, 4);
        SharedPreferencesManager.setPin(app, "1111");
        main = start(MainActivity.class, null);
    }

    /**
     * Taps the change button and takes the activity MainActivity asked for, so it can be called
     * again after an earlier change finished.
     */
    private ChangePassActivity change() {
        tap(main, R.id.bt_change_pass);
        return next(main, ChangePassActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void changeAsksOldNewRepeatAndSaysWhenTheRepeatDiffers() {
        ChangePassActivity change = change();
        assertEquals(app.getString(R.string.old_pass), text(change, R.id.tv_name));
        keys(change, "1234");
        assertEquals(app.getString(R.string.new_pass), text(change, R.id.tv_name));
        keys(change, "5678");
        assertEquals(app.getString(R.string.re_pass), text(change, R.id.tv_name));
        // A mismatched repeat keeps the screen on the repeat step, so typing 5678 again finishes
        // it.
        keys(change, "5670");
        assertEquals(app.getString(R.string.dont_same), text(change, R.id.tv_wrong));
        assertFalse(change.isFinishing());
        keys(change, "5678");
        assertTrue(change.isFinishing());
        assertEquals("5678", SharedPreferencesManager.getPassNumber(app));
    }

    @Test
    public void optionsSwitchBetweenFourAndSixDigitsAndAStringPass() {
        ChangePassActivity change = change();
        keys(change, "1234");
        tap(change, R.id.bt_password_type);
        assertEquals(View.VISIBLE, change.findViewById(R.id.bg_option).getVisibility());
        // While four digits are set, this button reads pass_number_2. Once six is chosen, it reads
        // pass_number.
        assertEquals(app.getString(R.string.pass_number_2), text(change, R.id.bt_pass_number));
        tap(change, R.id.bt_pass_number);
        assertEquals(View.VISIBLE, change.findViewById(R.id.new_pas_6).getVisibility());
        tap(change, R.id.bt_password_type);
        assertEquals(app.getString(R.string.pass_number), text(change, R.id.bt_pass_number));
        tap(change, R.id.bt_pass_string);
        // In string mode, the new pass and its repeat both go through the text field and Done.
        enter((TextView) change.findViewById(R.id.et_password), "secret");
        assertEquals(app.getString(R.string.re_pass), text(change, R.id.tv_name));
        enter((TextView) change.findViewById(R.id.et_password), "secret");
        assertTrue(change.isFinishing());
        assertEquals("string", SharedPreferencesManager.getPassType(app));
        assertEquals("secret", SharedPreferencesManager.getPassString(app));

        change = change();
        // The old pass is now asked for as text, because the stored type is string.
        enter((TextView) change.findViewById(R.id.et_password), "secret");
        tap(change, R.id.bt_password_type);
        tap(change, R.id.bt_pass_4);
        assertEquals(View.GONE, change.findViewById(R.id.new_pas_5).getVisibility());
        // The eight digits are the new four-digit pass 4321 followed by its repeat.
        keys(change, "43214321");
        assertTrue(change.isFinishing());
        assertEquals("number", SharedPreferencesManager.getPassType(app));
        assertEquals("4321", SharedPreferencesManager.getPassNumber(app));
        assertEquals(4, SharedPreferencesManager.getPassNumberType(app));
    }

    @Test
    public void fiveWrongOldPassesCloseTheScreenAndTheNextChangeNeedsThePin() {
        ChangePassActivity change = change();
        keys(change, "0000");
        // The count is stored, and the message shows it before the word wrong.
        assertEquals("1 " + app.getString(R.string.wrong), text(change, R.id.tv_wrong));
        for (int i = 2; i <= 5; i++) {
            assertFalse(change.isFinishing());
            keys(change, "0000");
            assertEquals(i, SharedPreferencesManager.getWrong(app));
        }
        // After the fifth wrong pass the screen finishes. The next change then goes through
        // PinActivity, where the right pin resets the count to 0 and opens a fresh change screen.
        assertTrue(change.isFinishing());

        tap(main, R.id.bt_change_pass);
        PinActivity pin = next(main, PinActivity.class);
        keys(pin, "1111");
        assertEquals(0, SharedPreferencesManager.getWrong(app));
        assertNotNull(next(pin, ChangePassActivity.class).findViewById(R.id.new_pas_1));
    }

    @Test
    public void forgotInEitherFragmentClearsThePassWithThePin() {
        SharedPreferencesManager.setUsePass(app, true);
        // Forgot is pressed once from the number fragment and once from the string fragment. The
        // string pass is stored again each round, so the string round always has one.
        for (String type : new String[]{"number", "string"}) {
            SharedPreferencesManager.setPassType(app, type);
            SharedPreferencesManager.setPassString(app, "secret");
            ChangePassActivity change = change();
            tap(change, R.id.bt_forgot);
            assertTrue(change.isFinishing());
            PinActivity pin = next(change, PinActivity.class);
            keys(pin, "1111");
            assertTrue(pin.isFinishing());
            // A right pin resets the type to number, empties the number pass, turns use pass off
            // and shows the clear toast.
            assertEquals("number", SharedPreferencesManager.getPassType(app));
            assertEquals("", SharedPreferencesManager.getPassNumber(app));
            assertFalse(SharedPreferencesManager.getUsePass(app));
            assertEquals(app.getString(R.string.clear), ShadowToast.getTextOfLatestToast());
        }
    }
}
