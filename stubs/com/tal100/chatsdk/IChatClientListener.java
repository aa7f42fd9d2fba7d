// Stand-in for IChatClientListener: the maker's chat SDK (not served). Carries messages between clients of this process.
package com.tal100.chatsdk;

/** Client events (login, logout, kick-out, network). */
public abstract class IChatClientListener {
    public void onLoginResponse(PMDefs.LoginResp loginResp) {
    }

    public void onLogoutNotice(PMDefs.LogoutNotice logoutNotice) {
    }

    public void onKickoutNotice(PMDefs.KickoutNotice kickoutNotice) {
    }

    public void onNetStatusChanged(PMDefs.NetStatusResp netStatusResp) {
    }
}
