/*
 * Carries one group's data as plain fields with getters and setters and no checks. It holds two
 * ids, a member list, level and score numbers, three JSON objects, one separate member entry and a
 * token.
 */
package com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity;

public class SubGroupEntity {
    /**
     * Numbers default to 0 and objects to null until set; no setter validates or rejects its
     * value.
     */
    private int teamStuId;
    private int groupId;
    private org.json.JSONObject videoPathJson;
    private org.json.JSONObject videoJson;
    /**
     * Starts as an empty ArrayList, so getGroupList returns a list even before any setter runs.
     * setGroupList can still replace it with null.
     */
    private java.util.List<com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubMemberEntity> groupList = new java.util.ArrayList<>();
    private int stuLevel;
    private int maxScore;
    private org.json.JSONObject dataJson;
    /**
     * Has the same type as the group members but is kept apart from groupList.
     */
    private SubMemberEntity virStuInfo;
    private String token;

    public int getTeamStuId() {
        return teamStuId;
    }

    public int getGroupId() {
        return groupId;
    }

    public org.json.JSONObject getVideoPathJson() {
        return videoPathJson;
    }

    public org.json.JSONObject getVideoJson() {
        return videoJson;
    }

    /**
     * Returns the held list itself, so adding or removing through it changes this entity.
     */
    public java.util.List<com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubMemberEntity> getGroupList() {
        return groupList;
    }

    public int getStuLevel() {
        return stuLevel;
    }

    public int getMaxScore() {
        return maxScore;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public org.json.JSONObject getDataJson() {
        return dataJson;
    }

    public SubMemberEntity getVirStuInfo() {
        return virStuInfo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTeamStuId(int teamStuId) {
        this.teamStuId = teamStuId;
    }

    public void setVideoPathJson(org.json.JSONObject videoPathJson) {
        this.videoPathJson = videoPathJson;
    }

    public void setVideoJson(org.json.JSONObject videoJson) {
        this.videoJson = videoJson;
    }

    /**
     * Keeps the caller's list by reference without copying it, and a null argument is stored as
     * is.
     */
    public void setGroupList(java.util.List<com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubMemberEntity> groupList) {
        this.groupList = groupList;
    }

    public void setStuLevel(int stuLevel) {
        this.stuLevel = stuLevel;
    }

    public void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
    }


    public void setDataJson(org.json.JSONObject dataJson) {
        this.dataJson = dataJson;
    }

    public void setVirStuInfo(SubMemberEntity virStuInfo) {
        this.virStuInfo = virStuInfo;
    }
}
