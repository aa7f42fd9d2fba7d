/*
 * Plain data for one group member: whether it is the current student, its id, names, gender, index
 * and icon url. Each value is set and read through accessors with no checks.
 */
package com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity;

public class SubMemberEntity {
    /**
     * Read through isMy; it is false until set, as the numbers are 0 and the strings null.
     */
    private boolean my;
    private int stuId;
    private String nickName;
    private int gender;
    /**
     * Stored as given, with no range check against a group's size.
     */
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

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setMy(boolean my) {
        this.my = my;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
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

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
