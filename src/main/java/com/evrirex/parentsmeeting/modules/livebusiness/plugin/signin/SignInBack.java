package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin;

/**
 * SignInBack
 */
public class SignInBack {

    public void CloseSignInBll() {
    }

    public void signSitDown() {
    }

    public void signSitDownWithBuff(int buff) {
    }
}
