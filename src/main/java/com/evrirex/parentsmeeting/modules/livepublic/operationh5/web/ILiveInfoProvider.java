package com.evrirex.parentsmeeting.modules.livepublic.operationh5.web;

import java.util.Map;

/**
 * 直播间向运营 H5 页面（JS 桥）提供的信息与操作。
 */
public interface ILiveInfoProvider {
    /** 屏幕方向：横屏、竖屏 */
    int getScreenDirection();

    /** 聊天区域在屏幕上的矩形，JSON 字符串 */
    String getChatRegionRect();

    /** 已观看时长（秒） */
    int getDuration();

    /** 本场已获得的金币 */
    int getAcquiredCoins();

    /** 退出直播间 */
    void exitLiveRoom();

    /** 直播间信息，JSON 字符串 */
    String getLiveRoomInfo();

    /** 返回键是否由页面处理 */
    boolean interceptBackEvent();

    /** 页面接管的事件：事件名到回调名 */
    void takeControlWithEvents(Map<String, String> events);
}
