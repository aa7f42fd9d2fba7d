package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll;

/**
 * ILiveInfoProvider
 */
public interface ILiveInfoProvider {

    int getScreenDirection();

    java.lang.String getChatRegionRect();

    int getDuration();

    void exitLiveRoom();

    java.lang.String getLiveRoomInfo();

    void takeControlWithEvents(java.util.Map<java.lang.String,java.lang.String> arg0);

    void dispatchLiveRoomEventToNativeModule(java.lang.String arg0);

    void registerMsgTypes(java.lang.String[] arg0);

    void sendNotice(java.lang.String[] arg0, java.lang.String arg1);

    boolean interceptBackEvent();

    boolean isRTCClass();

    int getAcquiredCoins();
}
