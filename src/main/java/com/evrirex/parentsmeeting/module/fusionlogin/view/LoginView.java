package com.evrirex.parentsmeeting.module.fusionlogin.view;

import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginStatusCallback;

/**
 * The login screen that holds the fast login and the password login fragments.
 */
public interface LoginView {

    /**
     * Switches to the password login, carrying the typed number and the agreement state.
     */
    void showPasswordLogin(String number, boolean checkedAgreement);

    /**
     * Switches to the fast (SMS code) login, carrying the agreement state.
     */
    void showFastLogin(String number, boolean checkedAgreement);

    void showKeyboard();

    void hildKeyboard();

    /**
     * Closes the login screen once the login is done.
     */
    void loginFinish();

    void showLoading();

    void dismissLoading();

    /**
     * Shows the dialog or toast for a login status code. The callback, when given, continues the
     * login after the user confirms.
     */
    void showLoginStatusDialog(int type, String msg, LoginStatusCallback callback);
}
