package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin;

/**
 * What the sign-in views ask of their driver.
 */
public interface SignInBack {

    /** The sign-in view closed. */
    void CloseSignInBll();

    /** The student sat down (signed in). */
    void signSitDown();

    /** The student sat down with a buff (extra energy). */
    void signSitDownWithBuff(int buff);
}
