package com.evrirex.parentsmeeting.modules.livebusiness.business.signin;

public interface SignInBack {
    void CloseSignInBll();

    void signSitDown();

    void signSitDownWithBuff(Object totalBuff);
}
