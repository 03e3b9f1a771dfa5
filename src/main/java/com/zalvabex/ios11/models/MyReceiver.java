/*
 * Maps each phone-state broadcast to a call state and, only when that differs from the state seen
 * last, calls one of six abstract hooks that subclasses implement. Start time, direction and
 * number sit in static fields shared by every instance, so a call's later broadcasts see what its
 * first one stored. For example, RINGING, OFFHOOK, IDLE gives received, answered, then ended, and
 * ended gets the answer time as its start.
 */
package com.zalvabex.ios11.models;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Date;

/**
 * Turns android.intent.action.PHONE_STATE broadcasts into call hooks. A receiver declared in the
 * manifest is a new object for each broadcast, so the call's state is kept in static fields.
 */
public abstract class MyReceiver extends BroadcastReceiver {
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static Date callStartTime;
    private static boolean isIncoming;
    private static String savedNumber;

    protected abstract void onIncomingCallReceived(Context ctx, String number, Date start);

    protected abstract void onIncomingCallAnswered(Context ctx, String number, Date start);

    protected abstract void onIncomingCallEnded(Context ctx, String number, Date start, Date end);

    protected abstract void onOutgoingCallStarted(Context ctx, String number, Date start);

    protected abstract void onOutgoingCallEnded(Context ctx, String number, Date start, Date end);

    protected abstract void onMissedCall(Context ctx, String number, Date start);

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing or unknown EXTRA_STATE counts as idle.
        String extra = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        int state = TelephonyManager.CALL_STATE_IDLE;
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(extra)) {
            state = TelephonyManager.CALL_STATE_RINGING;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(extra)) {
            state = TelephonyManager.CALL_STATE_OFFHOOK;
        }
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // A broadcast without a number keeps the one saved earlier, so an end hook gets the
        // ringing call's number, or null if no broadcast ever carried one.
        if (number != null) {
            savedNumber = number;
        }
        // This check comes after the number is saved, so a repeated RINGING still refreshes
        // savedNumber. A first IDLE is dropped because lastState starts idle.
        if (state == lastState) {
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                callStartTime = new Date();
                onIncomingCallReceived(context, savedNumber, callStartTime);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    callStartTime = new Date();
                    onIncomingCallAnswered(context, savedNumber, callStartTime);
                } else {
                    // OFFHOOK straight from idle means the call was placed here, so the direction
                    // flips to outgoing.
                    isIncoming = false;
                    callStartTime = new Date();
                    onOutgoingCallStarted(context, savedNumber, callStartTime);
                }
                break;
            default:
                // IDLE after RINGING with no OFFHOOK between is a missed call, reported with the
                // ring time.
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    onMissedCall(context, savedNumber, callStartTime);
                } else if (isIncoming) {
                    onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
                } else {
                    onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
                }
                break;
        }
        lastState = state;
    }
}
