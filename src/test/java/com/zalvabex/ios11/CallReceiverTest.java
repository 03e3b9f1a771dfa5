/*
 * Feeds eight phone states through the app's receiver and checks only the actions it broadcasts
 * back.
 */
package com.zalvabex.ios11;

import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CallReceiverTest extends AppTestBase {

    @Test
    public void callStatesBecomeRemoveAndAddViewInOrder() {
        String ringing = TelephonyManager.EXTRA_STATE_RINGING;
        String offHook = TelephonyManager.EXTRA_STATE_OFFHOOK;
        String idle = TelephonyManager.EXTRA_STATE_IDLE;
        // The sequence is an answered incoming call, then a call that rings twice and is missed,
        // then an outgoing call.
        phone(ringing, offHook, idle, ringing, ringing, idle, offHook, idle);
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // The shadow records every broadcast, including the test's own phone-state ones, so
            // those are filtered out here.
            if (!intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                actions.add(intent.getAction());
            }
        }
        assertEquals(Arrays.asList("remove_view", "remove_view", "add_view", "remove_view", "add_view"), actions);
    }
}
