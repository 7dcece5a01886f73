/*
 * Logs the received action and answers any broadcast it gets with a fresh change-background
 * broadcast; none of the incoming intent's extras are forwarded.
 */
package com.nornedor.plus.info.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nornedor.plus.info.util.LogUtils;

public class ChangeBgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.i("ChangeBgReceiver receive::" + intent.getAction());
        context.sendBroadcast(new Intent("com.nornedor.startouch.app.action.CHANGE_BACKGROUND"));
    }
}
