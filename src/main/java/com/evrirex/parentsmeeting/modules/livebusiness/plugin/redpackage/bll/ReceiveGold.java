package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll;

/**
 * Sends the "receive gold" request of a red package; the result comes back through OnRedPackageSend.
 */
public interface ReceiveGold {

    void sendReceiveGold(String openRedPackageUrl, ReceiveGold.OnRedPackageSend onRedPackageSend);

    void sendReceiveGold(String interactionId, int isPrimary, ReceiveGold.OnRedPackageSend onRedPackageSend);
    /**
     * OnRedPackageSend
     */
    public interface OnRedPackageSend {

        void onReceiveGold(int gold, int showTip, String tipMsg);

        void onReceiveFail(int errStatus, String failMsg);

        void onReceiveError(int errStatus, String failMsg, int code, boolean canRetry);

        void onHaveReceiveGold(int errStatus, String failMsg, int code);

        void onReceiveGoldAndLevel(int gold, int level);
    }

}
