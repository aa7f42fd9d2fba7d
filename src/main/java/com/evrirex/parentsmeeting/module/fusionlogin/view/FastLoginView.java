package com.evrirex.parentsmeeting.module.fusionlogin.view;

/**
 * View of the fast (phone number and SMS code) login.
 */
public interface FastLoginView {

    void showToast(String tips);

    void sendSmsSuccess();

    void sendSmsFailure();

    void loginSuccess(String userType);

    void loginFailure(String eroMsg);

    /**
     * The login returned a notice; loginCode lets the login go on after the user confirms.
     */
    void loginErrorOrWarning(int code, String msg, String loginCode, String phoneCode, String phoneNumber);

    void loginErrorOrWarning(int code, String msg);

    void finish();
}
