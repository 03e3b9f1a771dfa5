/*
 * Turns phone-call callbacks inherited from MyReceiver into app broadcasts. An incoming call that
 * starts or is answered sends the "remove_view" action, and one that ends or is missed sends
 * "add_view". Outgoing calls only log. Whatever registers for these action strings decides what
 * they do.
 */
package com.zalvabex.ios11.models;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Date;

public class CallReceiver extends MyReceiver {
    @Override
    protected void onIncomingCallReceived(Context ctx, String number, Date start) {
        Log.e("Toa", "start");
        ctx.sendBroadcast(new Intent("remove_view"));
    }

    @Override
    protected void onIncomingCallAnswered(Context ctx, String number, Date start) {
        Log.e("Toa", "answered");
        ctx.sendBroadcast(new Intent("remove_view"));
    }

    @Override
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
        Log.e("Toa", number);
        ctx.sendBroadcast(new Intent("add_view"));
    }

    /**
     * No broadcast is sent for outgoing calls, so the remove/add pair is sent only for incoming
     * and missed calls.
     */
    @Override
    protected void onOutgoingCallStarted(Context ctx, String number, Date start) {
        Log.e("call", "vvv");
    }

    @Override
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {
        Log.e("call", "end");
    }

    @Override
    protected void onMissedCall(Context ctx, String number, Date start) {
        Log.e("call", "Miss");
        ctx.sendBroadcast(new Intent("add_view"));
    }

}
