package com.evrirex.parentsmeeting.modules.livebusiness.business.signin;

import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;

public interface SignInBack {
    void CloseSignInBll();

    void onPlayFail(MediaErrorInfo errorInfo);

    boolean onUserBackPressed();

    void signSitDown();

    default void signSitDownWithBuff(Object totalBuff) {
    }
}
