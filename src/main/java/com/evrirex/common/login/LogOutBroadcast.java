package com.evrirex.common.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrirex.common.business.AppBll;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the logout broadcast of the account SDK: the local account is dropped and a
 * {@link LoginActionEvent} carrying the reason ("logoutType" extra) is posted.
 */
public class LogOutBroadcast extends BroadcastReceiver {
    public static final String LOGOUT_ACTION = "com.evrirex.common.login.LOGOUT_ACTION";
    /** The user chose to log out. */
    public static final int TYPE_USER_EXIT = 0;
    /** The token expired. */
    public static final int TYPE_TOKEN_INVALID = 1;
    /** The account logged in on another device. */
    public static final int TYPE_KICKED_OUT = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent == null ? TYPE_USER_EXIT : intent.getIntExtra("logoutType", TYPE_USER_EXIT);
        AppBll.getInstance().loginOut(type);
        EventBus.getDefault().post(new LoginActionEvent(false, type));
    }
}
