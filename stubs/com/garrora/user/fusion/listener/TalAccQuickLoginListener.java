// Stand-in for TalAccQuickLoginListener: the maker's account SDK (not served).
package com.garrora.user.fusion.listener;

import android.util.Log;

import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccResp;

/** Events of the one-tap login page; the page events are logged unless the caller handles them. */
public abstract class TalAccQuickLoginListener {
    private static final String TAG = "TalAccQuickLogin";

    public void onOpenLogin() {
        Log.d(TAG, "login page opened");
    }

    public void onOpenLoginFail(TalAccErrorMsg errorMsg) {
        Log.w(TAG, "login page failed: " + errorMsg);
    }

    public void onClickOtherLogin() {
        Log.d(TAG, "other login chosen");
    }

    public void onClickClose() {
        Log.d(TAG, "login page closed");
    }

    public abstract void onLoginSuccess(TalAccResp.TokenResp tokenResp);

    public abstract void onLoginFail(TalAccErrorMsg errorMsg);
}
