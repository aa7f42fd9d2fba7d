package com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.bll;

/**
 * Sends the "receive gold" request of a red package; the result comes back through OnRedPackageSend.
 */
public interface DirectionalReceiveGold {

    /** Receives the gold of the red package of operateId, reporting the result to onRedPackageSend. */
    void sendReceiveGold(java.lang.String operateId, OnRedPackageSend onRedPackageSend);

    /**
     * OnRedPackageSend
     */
    public interface OnRedPackageSend {

        void onReceiveGold(int gold, int showTip, java.lang.String tipMsg);

        void onHaveReceiveGold(int errStatus, java.lang.String failMsg, int tip);

        void onReceiveError(int errStatus, java.lang.String failMsg, int tip, boolean isConnect);

        void onReceiveFail(int errStatus, java.lang.String failMsg);
    }

}
