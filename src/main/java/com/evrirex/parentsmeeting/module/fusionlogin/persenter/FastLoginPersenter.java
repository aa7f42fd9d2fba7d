package com.evrirex.parentsmeeting.module.fusionlogin.persenter;

/**
 * 快速登录逻辑
 */
public interface FastLoginPersenter {

    /**
     * Sends an SMS code to the phone number.
     */
    void getAutoCode(String areaCode, String phoneNum);

    /**
     * Logs in with the phone number and the SMS code.
     */
    void loginByCode(String areaCode, String areaCode1, String phoneNum, String smsCode, String from);

    /**
     * Fetches the post-login steps for the user type.
     */
    void getProcessData(String userType, String from);

    /**
     * Exchanges the SDK login code for the app's own login.
     */
    void loginBywx(String code, String areaCode, String from, String phoneNum);
}
