package com.evrirex.parentsmeeting.module.fusionlogin.persenter;

/**
 * 账号密码登录逻辑
 */
public interface PwdLoginPersenter {

    void login(String userName, String userPwd, String from);

    /**
     * Exchanges the SDK login code for the app's own login.
     */
    void loginWx(String code, String userName, String userPwd, String from);

    /**
     * Fetches the post-login steps for the code type.
     */
    void getProcessData(String result, String from);
}
