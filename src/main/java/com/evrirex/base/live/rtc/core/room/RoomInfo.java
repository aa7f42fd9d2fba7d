package com.evrirex.base.live.rtc.core.room;

import com.evrirex.base.live.framework.http.bean.UserInfoProxy;

/**
 * State of one RTC room: its life-cycle state, whether it is the active room, and the local
 * user it was opened for. A new room starts in {@link RoomState#DEFAULT}, inactive.
 */
public class RoomInfo {
    private volatile RoomState roomState = RoomState.DEFAULT;
    private volatile boolean active;
    private UserInfoProxy userInfo;

    public RoomState getRoomState() {
        return roomState;
    }

    /** Null is ignored, so the state is never null. */
    public void setRoomState(RoomState roomState) {
        if (roomState != null) {
            this.roomState = roomState;
        }
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public UserInfoProxy getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoProxy userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        return "RoomInfo{roomState=" + roomState + ", active=" + active + '}';
    }
}
