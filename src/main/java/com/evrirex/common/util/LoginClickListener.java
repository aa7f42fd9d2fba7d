package com.evrirex.common.util;

import android.os.Bundle;
import android.view.View;

import com.evrirex.common.business.UserBll;

/**
 * Click listener that needs a logged-in user: when the user is logged in
 * {@link #onLoginClick(View)} runs, otherwise the login screen opens and the click runs after a
 * successful login.
 */
public class LoginClickListener implements View.OnClickListener {

    private static final long CLICK_DELAY = 500;
    private long lastClickTime;

    @Override
    public void onClick(final View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < CLICK_DELAY) {
            return;
        }
        lastClickTime = now;
        if (UserBll.getInstance().isAlreadyLogin()) {
            onLoginClick(v);
        } else {
            LoginEnter.getTaskList().add(new Runnable() {
                @Override
                public void run() {
                    onLoginClick(v);
                }
            });
            LoginEnter.openLogin(v.getContext(), false, new Bundle());
        }
    }

    /**
     * The click of a logged-in user. The default does nothing beyond the login.
     */
    public void onLoginClick(View v) {
    }
}
