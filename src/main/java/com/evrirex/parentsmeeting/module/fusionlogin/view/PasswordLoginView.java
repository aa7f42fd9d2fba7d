package com.evrirex.parentsmeeting.module.fusionlogin.view;

/**
 * View of the account and password login.
 */
public interface PasswordLoginView {

    void showToast(String msg);

    /**
     * The login returned a notice; loginCode lets the login go on after the user confirms.
     */
    void loginErrorOrWaring(int code, String msg, String loginCode, String username, String userpass);

    void loginErrorOrWaring(int code, String msg);

    void finish();

    void showLoading();

    void dismissLoading();
}
