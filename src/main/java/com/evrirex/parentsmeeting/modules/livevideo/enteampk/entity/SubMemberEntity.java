package com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity;

public class SubMemberEntity {
    private boolean my;
    private int stuId;
    private String nickName;
    private int gender;
    private int index;
    private String iconUrl;
    private String englishName;

    public boolean isMy() {
        return my;
    }

    public int getStuId() {
        return stuId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setGender(int p0) {
        this.gender = p0;
    }

    public void setMy(boolean p0) {
        this.my = p0;
    }

    public void setStuId(int p0) {
        this.stuId = p0;
    }

    public void setIndex(int p0) {
        this.index = p0;
    }

    public void setIconUrl(String p0) {
        this.iconUrl = p0;
    }

    public void setEnglishName(String p0) {
        this.englishName = p0;
    }

    public int getIndex() {
        return index;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setNickName(String p0) {
        this.nickName = p0;
    }
}
