/*
 * Describes one roll-speech group: a long group id and its student entries. Each entry records a
 * student's name, id, camera, microphone and online status codes, and a sort value. Both classes
 * expose setters only.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity;

/**
 * RollSpeechGroupsEntity
 */
public class RollSpeechGroupsEntity {
    private long groupId;
    /**
     * Typed as ArrayList rather than List, so the setter accepts only that concrete class.
     */
    private java.util.ArrayList<com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity.RollSpeechGroupsEntity.SpeechStatusBean> list;

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setList(java.util.ArrayList<com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity.RollSpeechGroupsEntity.SpeechStatusBean> list) {
        this.list = list;
    }
    /**
     * SpeechStatusBean
     */
    public static class SpeechStatusBean {
        /**
         * Entries are filled one setter at a time and are never checked, so any field left unset
         * keeps its default.
         */
        private String stuName;
        private int stuId;
        private int cameraStatus;
        private int micStatus;
        private int onlineStatus;
        /**
         * Stored as given. The order of the enclosing list is not changed by it.
         */
        private int sort;

        public void setStuName(String stuName) {
            this.stuName = stuName;
        }

        public void setStuId(int stuId) {
            this.stuId = stuId;
        }

        public void setCameraStatus(int cameraStatus) {
            this.cameraStatus = cameraStatus;
        }

        public void setMicStatus(int micStatus) {
            this.micStatus = micStatus;
        }

        public void setOnlineStatus(int onlineStatus) {
            this.onlineStatus = onlineStatus;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }
    }

}
