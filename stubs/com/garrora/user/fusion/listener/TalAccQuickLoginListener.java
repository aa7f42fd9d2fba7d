// Stand-in for TalAccQuickLoginListener: the maker's account SDK (not served).
package com.garrora.user.fusion.listener;

import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccResp;

/** Events of the one-tap login page. */
public abstract class TalAccQuickLoginListener {
    /** The login page opened. */
    public void onOpenLogin() {
    }

    /** The login page could not open. */
    public void onOpenLoginFail(TalAccErrorMsg errorMsg) {
    }

    /** The user chose another way to log in. */
    public void onClickOtherLogin() {
    }

    /** The user closed the page. */
    public void onClickClose() {
    }

    public abstract void onLoginSuccess(TalAccResp.TokenResp tokenResp);

    public void onLoginFail(TalAccErrorMsg errorMsg) {
    }
}
