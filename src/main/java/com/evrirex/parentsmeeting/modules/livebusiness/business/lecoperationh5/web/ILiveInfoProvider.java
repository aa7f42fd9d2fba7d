/*
 * What an H5 page host asks of the live room: JSON room info, chat region, duration, coins, screen
 * direction and class kind. It also covers exiting the room, intercepting back, registering
 * message types, sending notices and forwarding room events as JSON.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;

import java.util.Map;

public interface ILiveInfoProvider {
    void dispatchLiveRoomEventToNativeModule(String jsonParam);

    void exitLiveRoom();

    int getAcquiredCoins();

    String getChatRegionRect();

    int getDuration();

    String getLiveRoomInfo();

    LiveViewAction getLiveViewAction();

    int getScreenDirection();

    boolean interceptBackEvent();

    boolean isRTCClass();

    boolean isYW();

    void registerMsgTypes(String[] msgTypes);

    void sendNotice(String[] msgTypes, String noticeContent);

    void takeControlWithEvents(Map<String,String> params);
}
