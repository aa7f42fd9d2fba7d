/*
 * Declares how a mark feature is told of train mode, class start and its own teardown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.listener;

/**
 * ILiveMarkAction
 */
public interface ILiveMarkAction {

    void setIsTrainMode(boolean isTrainMode);

    void setIsStartClass(boolean isStartClass);

    void onDestroy();
}
