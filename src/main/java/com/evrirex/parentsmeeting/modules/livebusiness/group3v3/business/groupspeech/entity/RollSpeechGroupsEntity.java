/*
 * One group of a roll-speech request: the group id and its students, each with numeric camera,
 * microphone and online states, an id and a name. Fields are public and filled through setters;
 * the list is stored by reference, so later changes to the caller's list show here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity;

import java.util.ArrayList;

public class RollSpeechGroupsEntity {
    public long groupId;
    public ArrayList<SpeechStatusBean> list;

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setList(ArrayList<SpeechStatusBean> list) {
        this.list = list;
    }


    public static class SpeechStatusBean {
        public int cameraStatus;
        public int micStatus;
        public int onlineStatus;
        public int stuId;
        public String stuName;

        public void setCameraStatus(int cameraStatus) {
            this.cameraStatus = cameraStatus;
        }

        public void setMicStatus(int micStatus) {
            this.micStatus = micStatus;
        }

        public void setOnlineStatus(int onlineStatus) {
            this.onlineStatus = onlineStatus;
        }

        public void setStuId(int stuId) {
            this.stuId = stuId;
        }

        public void setStuName(String stuName) {
            this.stuName = stuName;
        }
    }
}
