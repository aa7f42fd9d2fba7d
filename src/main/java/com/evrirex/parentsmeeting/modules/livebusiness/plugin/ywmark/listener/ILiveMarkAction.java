package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.listener;

/**
 * ILiveMarkAction
 */
public interface ILiveMarkAction {

    void setIsTrainMode(boolean arg0);

    void setIsStartClass(boolean arg0);

    void onDestroy();
}
