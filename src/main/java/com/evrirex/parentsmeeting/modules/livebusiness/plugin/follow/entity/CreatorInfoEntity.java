package com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.entity;

/**
 * CreatorInfoEntity
 */
public class CreatorInfoEntity {
    private int stat;
    private java.lang.String msg;
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.entity.CreatorInfoEntity.DataBean data;

    public void setStat(int arg0) {
        this.stat = arg0;
    }

    public void setMsg(java.lang.String arg0) {
        this.msg = arg0;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.entity.CreatorInfoEntity.DataBean getData() {
        return data;
    }

    public int getStat() {
        return stat;
    }

    public void setData(com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.entity.CreatorInfoEntity.DataBean arg0) {
        this.data = arg0;
    }
    /**
     * DataBean
     */
    public static class DataBean {
        private java.lang.String creatorId;
        private java.lang.String creatorName;
        private java.lang.String creatorAvatar;
        private java.lang.String creatorIntroduction;
        private java.lang.String fansNum;
        private boolean isFollowed;

        public void setCreatorId(java.lang.String arg0) {
            this.creatorId = arg0;
        }

        public void setCreatorName(java.lang.String arg0) {
            this.creatorName = arg0;
        }

        public void setCreatorAvatar(java.lang.String arg0) {
            this.creatorAvatar = arg0;
        }

        public void setCreatorIntroduction(java.lang.String arg0) {
            this.creatorIntroduction = arg0;
        }

        public void setFansNum(java.lang.String arg0) {
            this.fansNum = arg0;
        }

        public void setIsFollowed(boolean arg0) {
            this.isFollowed = arg0;
        }

        public java.lang.String getCreatorAvatar() {
            return creatorAvatar;
        }

        public java.lang.String getCreatorName() {
            return creatorName;
        }

        public java.lang.String getFansNum() {
            return fansNum;
        }

        public boolean isIsFollowed() {
            return isFollowed;
        }

        public java.lang.String getCreatorId() {
            return creatorId;
        }

        public java.lang.String getCreatorIntroduction() {
            return creatorIntroduction;
        }
    }

}
