package com.evrirex.parentsmeeting.modules.personals.utils;

import android.view.View;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;

/**
 * A click listener that ignores double taps and, for a visitor who has not logged in, opens the
 * login page instead of running the click.
 */
public abstract class LoginUnDoubleClickListener extends OnUnDoubleClickListener {

    public LoginUnDoubleClickListener() {
        super();
    }

    public LoginUnDoubleClickListener(long delay) {
        super(delay);
    }

    @Override
    public void onUnDoubleClick(View view) {
        if (!AppBll.getInstance().isAlreadyLogin()) {
            LoginEnter.openLogin(view.getContext(), false, null);
            return;
        }
        onUnDoubleLoginClick(view);
    }

    /** Runs the click for a logged-in user. */
    public abstract void onUnDoubleLoginClick(View v);
}
