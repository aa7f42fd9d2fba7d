package com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.bll;

/**
 * Sends the "receive gold" request of a red package; the result comes back through OnRedPackageSend.
 */
public interface DirectionalReceiveGold {

    /** Receives the gold of the red package of operateId, reporting the result to onRedPackageSend. */
    void sendReceiveGold(String operateId, OnRedPackageSend onRedPackageSend);

    /**
     * OnRedPackageSend
     */
    public interface OnRedPackageSend {

        void onReceiveGold(int gold, int showTip, String tipMsg);

        void onHaveReceiveGold(int errStatus, String failMsg, int tip);

        void onReceiveError(int errStatus, String failMsg, int tip, boolean isConnect);

        void onReceiveFail(int errStatus, String failMsg);
    }

}
