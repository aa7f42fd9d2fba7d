/*
 * Result of the creator-info request: stat, msg and a nested data object, each filled through its
 * setter. data has no default, so it is null until set and callers must check it before reading
 * the creator's details.
 */
package com.evrirex.parentsmeeting.modules.livepublic.entity;

/**
 * 主讲（创作者）信息接口的结果：状态、消息与创作者资料。
 */
public class CreatorInfoEntity {
    /**
     * An int status code; this class does not define which value means success.
     */
    private int stat;
    private String msg;
    /**
     * Null until set, for example when the request returns no creator data.
     */
    private DataBean data;

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /** 创作者资料与本人是否已关注 */
    public static class DataBean {
        private String creatorId;
        private String creatorName;
        private String creatorAvatar;
        private String creatorIntroduction;
        /**
         * Kept as text, not a number, so it is shown as given and never parsed here.
         */
        private String fansNum;
        /**
         * Defaults to false when never set; read through isIsFollowed and written through
         * setIsFollowed.
         */
        private boolean isFollowed;

        public String getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public void setCreatorName(String creatorName) {
            this.creatorName = creatorName;
        }

        public String getCreatorAvatar() {
            return creatorAvatar;
        }

        public void setCreatorAvatar(String creatorAvatar) {
            this.creatorAvatar = creatorAvatar;
        }

        public String getCreatorIntroduction() {
            return creatorIntroduction;
        }

        public void setCreatorIntroduction(String creatorIntroduction) {
            this.creatorIntroduction = creatorIntroduction;
        }

        /** 粉丝数，如 "1024" 或 "1.2万" */
        public String getFansNum() {
            return fansNum;
        }

        public void setFansNum(String fansNum) {
            this.fansNum = fansNum;
        }

        public boolean isIsFollowed() {
            return isFollowed;
        }

        public void setIsFollowed(boolean isFollowed) {
            this.isFollowed = isFollowed;
        }
    }
}
