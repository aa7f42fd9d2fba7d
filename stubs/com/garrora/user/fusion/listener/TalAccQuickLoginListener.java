// Stand-in for TalAccQuickLoginListener: the maker's account SDK (not served).
package com.garrora.user.fusion.listener;

import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccResp;

/** Events of the one-tap login page. */
public interface TalAccQuickLoginListener {
    void onOpenLogin();

    void onOpenLoginFail(TalAccErrorMsg errorMsg);

    void onClickOtherLogin();

    void onClickClose();

    void onLoginSuccess(TalAccResp.TokenResp tokenResp);

    void onLoginFail(TalAccErrorMsg errorMsg);
}
