/*
 * Room-level services offered to the operation H5 page: screen direction, chat area, duration,
 * room info, leaving the room, event control and dispatch, message-type registration, sending
 * notices, back-key interception, the RTC-class flag and acquired coins.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll;

/**
 * ILiveInfoProvider
 */
public interface ILiveInfoProvider {

    int getScreenDirection();

    String getChatRegionRect();

    int getDuration();

    void exitLiveRoom();

    String getLiveRoomInfo();

    /**
     * Takes a map of event names to string values.
     */
    void takeControlWithEvents(java.util.Map<String,String> events);

    void dispatchLiveRoomEventToNativeModule(String event);

    void registerMsgTypes(String[] msgTypes);

    void sendNotice(String[] target, String content);

    boolean interceptBackEvent();

    boolean isRTCClass();

    int getAcquiredCoins();
}
