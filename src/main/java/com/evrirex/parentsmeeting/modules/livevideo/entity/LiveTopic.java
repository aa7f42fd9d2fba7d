package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class LiveTopic {
    private String mainRoomstatus;
    private String coachRoomstatus;
    private String mode;

    public String getMainRoomstatus() {
        return mainRoomstatus;
    }

    public String getCoachRoomstatus() {
        return coachRoomstatus;
    }

    public String getMode() {
        return mode;
    }

    public static class RoomStatusEntity {
        private boolean classbegin;

        public boolean isClassbegin() {
            return classbegin;
        }
    }
}
