/*
 * Room event callbacks whose default bodies do nothing, so implementers override only the ones
 * they need.
 */
package com.evrirex.base.live.rtc.core.room;

public interface RoomListener {

    default void onError(int errorCode, String msg) {
    }

    /**
     * 加入房间
     * 以下事件都为内部事件
     * 不需调用者主动调用
     *
     * @param uid
     */
    default void onJoinRoom(int uid) {
    }

    default void onRoomCreate() {
    }
}
