/*
 * Forwards the chat SDK's client-level callbacks (login result, kickout, network status) to a
 * ClassGroupMessageListener and keeps the most recent network status so it can be read later
 * through getNetStatus.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.listener;

import com.tal100.chatsdk.IChatClientListener;
import com.tal100.chatsdk.PMDefs;
import com.evrirex.lib.log.XesLog;

public class ChatIMClientListener extends IChatClientListener {
    private ClassGroupMessageListener groupMessageListener;
    /**
     * Holds the last status the SDK reported. It stays 0 until the first callback arrives, and it
     * is updated even when no listener is set.
     */
    private int netStatus;

    public ChatIMClientListener(ClassGroupMessageListener groupMessageListener) {
        this.groupMessageListener = groupMessageListener;
    }

    @Override
    public void onLoginResponse(PMDefs.LoginResp loginResp) {
        if (groupMessageListener == null) {
            return;
        }

        // A null response or any nonzero code counts as a failure. Only code 0 reaches
        // onLoginSuccess.
        if (loginResp == null || loginResp.code != 0) {
            groupMessageListener.onLoginFailed();
            XesLog.d("IMChat", "登录失败 onLoginResponse code = ");
            return;
        }
        groupMessageListener.onLoginSuccess(loginResp.code, loginResp.info);
        XesLog.d("IMChat", "登录成功 onLoginResponse code = " + loginResp.code + ", " + loginResp.userInfo.nickname);
    }

    @Override
    public void onLogoutNotice(PMDefs.LogoutNotice logoutNotice) {

    }


    @Override
    public void onKickoutNotice(PMDefs.KickoutNotice kickoutNotice) {
        if (groupMessageListener == null) {
            return;
        }
        if (kickoutNotice == null) {
            return;
        }
        // The kickout code and info are passed on unchanged. A null notice produces no callback.
        groupMessageListener.onKickoutNotice(kickoutNotice.code, kickoutNotice.info);
    }

    @Override
    public void onNetStatusChanged(PMDefs.NetStatusResp netStatusResp) {
        if (netStatusResp == null) {
            return;
        }
        // The status is stored before the listener check, so getNetStatus stays current even when
        // the listener is null.
        netStatus = netStatusResp.netStatus;
        XesLog.d("IMChat", "网络状态 " + netStatusResp.netStatus);
        if (groupMessageListener != null) {
            groupMessageListener.onNetStatusChanged(netStatus);
        }
    }

    public int getNetStatus() {
        return netStatus;
    }
}
