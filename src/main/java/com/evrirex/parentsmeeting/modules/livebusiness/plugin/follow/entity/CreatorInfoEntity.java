/*
 * Holds a status code, a message and a nested DataBean with one creator's id, name, avatar,
 * introduction, fan count and follow flag, all plain values set and read without checks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.entity;

/**
 * CreatorInfoEntity
 */
public class CreatorInfoEntity {
    /**
     * Stored and returned as given; this class gives its values no meaning.
     */
    private int stat;
    private String msg;
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.entity.CreatorInfoEntity.DataBean data;

    public void setStat(int stat) {
        this.stat = stat;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Null until setData runs, so callers check it before reading the creator fields.
     */
    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.entity.CreatorInfoEntity.DataBean getData() {
        return data;
    }

    public int getStat() {
        return stat;
    }

    public void setData(com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.entity.CreatorInfoEntity.DataBean data) {
        this.data = data;
    }
    /**
     * DataBean
     */
    public static class DataBean {
        private String creatorId;
        private String creatorName;
        private String creatorAvatar;
        private String creatorIntroduction;
        /**
         * Kept as text, so whatever form the setter receives, such as a formatted count, comes
         * back unchanged.
         */
        private String fansNum;
        /**
         * False until setIsFollowed runs; read back through isIsFollowed.
         */
        private boolean isFollowed;

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }

        public void setCreatorName(String creatorName) {
            this.creatorName = creatorName;
        }

        public void setCreatorAvatar(String creatorAvatar) {
            this.creatorAvatar = creatorAvatar;
        }

        public void setCreatorIntroduction(String creatorIntroduction) {
            this.creatorIntroduction = creatorIntroduction;
        }

        public void setFansNum(String fansNum) {
            this.fansNum = fansNum;
        }

        public void setIsFollowed(boolean isFollowed) {
            this.isFollowed = isFollowed;
        }

        public String getCreatorAvatar() {
            return creatorAvatar;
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

        public String getCreatorId() {
            return creatorId;
        }

        public String getCreatorIntroduction() {
            return creatorIntroduction;
        }
    }

}
