package com.evrirex.parentsmeeting.module.fusionlogin.utils;

import android.content.Context;
import android.content.Intent;

import com.evrirex.common.login.LogInBroadcast;

/**
 * 登录相关广播
 */
public class BroadcastUtils {

    /**
     * 登录成功广播. The app's {@link LogInBroadcast} receiver listens for this action.
     */
    public static void sendLoginBroadcast(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(LogInBroadcast.LOGIN_ACTION);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
