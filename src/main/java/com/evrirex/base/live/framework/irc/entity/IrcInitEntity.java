/*
 * Holds the connection settings passed to IRCControllerManager.init: the room ids to join, an
 * all-user flag, a nickname, the live, class and business ids, and the psim id and key.
 * IRCControllerManager keeps a reference to the last entity it was given and reuses it on reInit,
 * so changing this object after init changes what reInit connects with.
 */
package com.evrirex.base.live.framework.irc.entity;

import java.util.List;

/**
 * What the IRC controller needs to connect.
 */
public class IrcInitEntity {
    /**
     * Null until it is set; nothing here copies or checks the list.
     */
    private List<String> roomIds;
    /**
     * A primitive boolean, so it is false until set.
     */
    private boolean alluser;
    private String nickname;
    private String liveId;
    private String classId;
    /**
     * Held as a string here, while the request params hold bizId as an int.
     */
    private String businessId;
    private String psimId;
    private String psimKey;

    public List<String> getRoomIds() {
        return roomIds;
    }

    public void setRoomIds(List<String> roomIds) {
        this.roomIds = roomIds;
    }

    public boolean isAlluser() {
        return alluser;
    }

    public void setAlluser(boolean alluser) {
        this.alluser = alluser;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getPsimId() {
        return psimId;
    }

    public void setPsimId(String psimId) {
        this.psimId = psimId;
    }

    public String getPsimKey() {
        return psimKey;
    }

    public void setPsimKey(String psimKey) {
        this.psimKey = psimKey;
    }
}
