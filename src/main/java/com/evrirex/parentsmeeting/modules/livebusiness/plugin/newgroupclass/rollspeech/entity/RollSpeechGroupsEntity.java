package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity;

/**
 * RollSpeechGroupsEntity
 */
public class RollSpeechGroupsEntity {
    private long groupId;
    private java.util.ArrayList<com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity.RollSpeechGroupsEntity.SpeechStatusBean> list;

    public void setGroupId(long arg0) {
        this.groupId = arg0;
    }

    public void setList(java.util.ArrayList<com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity.RollSpeechGroupsEntity.SpeechStatusBean> arg0) {
        this.list = arg0;
    }
    /**
     * SpeechStatusBean
     */
    public static class SpeechStatusBean {
        private java.lang.String stuName;
        private int stuId;
        private int cameraStatus;
        private int micStatus;
        private int onlineStatus;
        private int sort;

        public void setStuName(java.lang.String arg0) {
            this.stuName = arg0;
        }

        public void setStuId(int arg0) {
            this.stuId = arg0;
        }

        public void setCameraStatus(int arg0) {
            this.cameraStatus = arg0;
        }

        public void setMicStatus(int arg0) {
            this.micStatus = arg0;
        }

        public void setOnlineStatus(int arg0) {
            this.onlineStatus = arg0;
        }

        public void setSort(int arg0) {
            this.sort = arg0;
        }
    }

}
