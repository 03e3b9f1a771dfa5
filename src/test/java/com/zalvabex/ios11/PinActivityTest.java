/*
 * Walks the backup PIN change from MainActivity with a stored PIN of 1111: the screen asks for the
 * old PIN, then a new one, then a repeat. A wrong old PIN vibrates for 500 ms and keeps the
 * old-PIN title. A repeat that differs from the new PIN leaves the screen open. Only a matching
 * repeat finishes it and stores the new PIN.
 */
package com.zalvabex.ios11;

import android.content.Context;
import android.os.Vibrator;
import android.widget.TextView;

import com.zalvabex.ios11.activities.MainActivity;
import com.zalvabex.ios11.activities.PinActivity;
import com.zalvabex.ios11.ultils.SharedPreferencesManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PinActivityTest extends AppTestBase {

    @Test
    public void backupPinTakesOldNewRepeatAndAWrongOneVibrates() {
        // Stored before launch so the screen has a PIN to check the old entry against.
        SharedPreferencesManager.setPin(app, "1111");
        MainActivity main = start(MainActivity.class, null);
        tap(main, R.id.bt_du_phong);
        PinActivity pin = next(main, PinActivity.class);
        TextView title = (TextView) pin.findViewById(R.id.tv_title);
        assertEquals(app.getString(R.string.old_pin), title.getText().toString());
        keys(pin, "2222");
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(app.getString(R.string.old_pin), title.getText().toString());
        keys(pin, "1111");
        assertEquals(app.getString(R.string.new_pin), title.getText().toString());
        keys(pin, "3333");
        assertEquals(app.getString(R.string.re_pin), title.getText().toString());
        keys(pin, "3334");
        assertFalse(pin.isFinishing());
        keys(pin, "3333");
        assertTrue(pin.isFinishing());
        assertEquals("3333", SharedPreferencesManager.getPin(app));
    }
}
