package com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.bll;

/**
 * DirectionalReceiveGold
 */
public class DirectionalReceiveGold {

    public void sendReceiveGold(java.lang.String operateId, com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.bll.OnRedPackageSend onRedPackageSend) {
    }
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
