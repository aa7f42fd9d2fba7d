/*
 * Mirrors a creator-info response: an int stat, a msg and a nested DataBean with the creator's
 * avatar, id, introduction, name, fan count and whether the user follows them. All fields are
 * public and have plain accessors, except that msg has a setter but no getter. data stays null
 * until setData is called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity;

public class CreatorInfoEntity {
    public DataBean data;
    public String msg;
    public int stat;

    public DataBean getData() {
        return data;
    }

    public int getStat() {
        return stat;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }


    /**
     * Profile of the creator. fansNum is kept as a String, not a number, and isFollowed is false
     * unless set.
     */
    public static class DataBean {
        public String creatorAvatar;
        public String creatorId;
        public String creatorIntroduction;
        public String creatorName;
        public String fansNum;
        public boolean isFollowed;

        public String getCreatorAvatar() {
            return creatorAvatar;
        }

        public String getCreatorId() {
            return creatorId;
        }

        public String getCreatorIntroduction() {
            return creatorIntroduction;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public String getFansNum() {
            return fansNum;
        }

        public boolean isIsFollowed() {
            return isFollowed;
        }

        public void setCreatorAvatar(String creatorAvatar) {
            this.creatorAvatar = creatorAvatar;
        }

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }

        public void setCreatorIntroduction(String creatorIntroduction) {
            this.creatorIntroduction = creatorIntroduction;
        }

        public void setCreatorName(String creatorName) {
            this.creatorName = creatorName;
        }

        /**
         * Stores the fan count; the return value is always null.
         */
        public Object setFansNum(String fansNum) {
            this.fansNum = fansNum;
            return null;
        }

        public void setIsFollowed(boolean isFollowed) {
            this.isFollowed = isFollowed;
        }
    }
}
