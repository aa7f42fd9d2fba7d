package com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity;

public class SubGroupEntity {
    private int teamStuId;
    private String videoPathJson;
    private String videoJson;
    private java.util.List<com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubMemberEntity> groupList;
    private int stuLevel;
    private String maxScore;
    private int groupIdValue;
    private String dataJson;
    private String virStuInfo;
    private String token;

    public int getTeamStuId() {
        return teamStuId;
    }

    public String getGroupId() {
        return String.valueOf(groupIdValue);
    }

    public String getVideoPathJson() {
        return videoPathJson;
    }

    public String getVideoJson() {
        return videoJson;
    }

    public java.util.List<com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubMemberEntity> getGroupList() {
        return groupList;
    }

    public int getStuLevel() {
        return stuLevel;
    }

    public String getMaxScore() {
        return maxScore;
    }

    public void setGroupId(int p0) {
        this.groupIdValue = p0;
    }

    public String getDataJson() {
        return dataJson;
    }

    public String getVirStuInfo() {
        return virStuInfo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String p0) {
        this.token = p0;
    }

    public void setTeamStuId(int teamStuId) {
        this.teamStuId = teamStuId;
    }

    public void setVideoPathJson(String videoPathJson) {
        this.videoPathJson = videoPathJson;
    }

    public void setVideoJson(String videoJson) {
        this.videoJson = videoJson;
    }

    public void setGroupList(java.util.List<com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubMemberEntity> groupList) {
        this.groupList = groupList;
    }

    public void setStuLevel(int stuLevel) {
        this.stuLevel = stuLevel;
    }

    public void setMaxScore(String maxScore) {
        this.maxScore = maxScore;
    }

    public void setGroupIdValue(int groupIdValue) {
        this.groupIdValue = groupIdValue;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }

    public void setVirStuInfo(String virStuInfo) {
        this.virStuInfo = virStuInfo;
    }
}
