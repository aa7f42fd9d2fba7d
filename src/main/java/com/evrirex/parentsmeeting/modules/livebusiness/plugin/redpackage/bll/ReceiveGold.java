package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll;

/**
 * Sends the "receive gold" request of a red package; the result comes back through OnRedPackageSend.
 */
public interface ReceiveGold {

    void sendReceiveGold(java.lang.String openRedPackageUrl, ReceiveGold.OnRedPackageSend onRedPackageSend);

    void sendReceiveGold(java.lang.String interactionId, int isPrimary, ReceiveGold.OnRedPackageSend onRedPackageSend);
    /**
     * OnRedPackageSend
     */
    public interface OnRedPackageSend {

        void onReceiveGold(int arg0, int arg1, java.lang.String arg2);

        void onReceiveFail(int arg0, java.lang.String arg1);

        void onReceiveError(int arg0, java.lang.String arg1, int arg2, boolean arg3);

        void onHaveReceiveGold(int arg0, java.lang.String arg1, int arg2);

        void onReceiveGoldAndLevel(int arg0, int arg1);
    }

}
