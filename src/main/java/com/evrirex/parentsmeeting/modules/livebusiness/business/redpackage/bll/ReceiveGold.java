/*
 * Asks for a red package's gold by operate id, or by interaction id with a combo, and reports back
 * through OnRedPackageSend: already received, error, failure, gold with a tip, or gold with a
 * level.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.bll;

public interface ReceiveGold {
    void sendReceiveGold(String operateId, OnRedPackageSend onRedPackageSend);

    void sendReceiveGold(String interactionId, int combo, OnRedPackageSend onRedPackageSend);


    public interface OnRedPackageSend {
        void onHaveReceiveGold();

        void onReceiveError(int errStatus, String failMsg, int code);

        void onReceiveFail();

        void onReceiveGold(int gold, int showTip, String showMsg);

        void onReceiveGoldAndLevel(int gold, int level);
    }
}
