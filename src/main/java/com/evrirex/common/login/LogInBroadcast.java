package com.evrirex.common.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the login broadcast and tells the app through a {@link LoginActionEvent}.
 */
public class LogInBroadcast extends BroadcastReceiver {
    public static final String LOGIN_ACTION = "com.evrirex.common.login.LOGIN_ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && LOGIN_ACTION.equals(intent.getAction())) {
            EventBus.getDefault().post(new LoginActionEvent(true));
        }
    }
}
