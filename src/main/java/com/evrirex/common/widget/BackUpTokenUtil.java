package com.evrirex.common.widget;

import android.text.TextUtils;

import com.evrirex.common.sharedata.ShareDataManager;

/**
 * Keeps a backup copy of the account token, so that it survives a failed account SDK refresh.
 */
public class BackUpTokenUtil {

    private static final String KEY_BACKUP_TOKEN = "backup_tal_token";

    public static void setToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        ShareDataManager.getInstance().put(KEY_BACKUP_TOKEN, token, 2);
    }

    public static String getToken() {
        return ShareDataManager.getInstance().getString(KEY_BACKUP_TOKEN, "", 2);
    }
}
