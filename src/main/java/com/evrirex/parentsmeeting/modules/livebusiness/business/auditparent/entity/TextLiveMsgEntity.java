package com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.entity;

/**
 * TextLiveMsgEntity
 */
public class TextLiveMsgEntity {
    private long timestamp;
    private boolean latest;
    private int viewType;
    private int mergeType;
    private java.lang.CharSequence interactId;
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.entity.TextLiveMsgEntity> subMsgList;
    private com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.entity.TextLiveMsgEntity.ParamsBean params;
    private java.util.HashMap<java.lang.String,java.lang.String> tags;

    public void setTimestamp(long arg0) {
        this.timestamp = arg0;
    }

    public void setLatest(boolean arg0) {
        this.latest = arg0;
    }

    public int getViewType() {
        return viewType;
    }

    public int getMergeType() {
        return mergeType;
    }

    public java.lang.CharSequence getInteractId() {
        return interactId;
    }

    public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.entity.TextLiveMsgEntity> getSubMsgList() {
        return subMsgList;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isLatest() {
        return latest;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.entity.TextLiveMsgEntity.ParamsBean getParams() {
        return params;
    }

    public java.util.HashMap<java.lang.String,java.lang.String> getTags() {
        return tags;
    }

    public void setTags(java.util.HashMap<java.lang.String,java.lang.String> arg0) {
        this.tags = arg0;
    }

    public void setViewType(int arg0) {
        this.viewType = arg0;
    }

    public void setParams(com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.entity.TextLiveMsgEntity.ParamsBean arg0) {
        this.params = arg0;
    }
    /**
     * AudioBean
     */
    public static class AudioBean {
        private java.lang.String url;
        /** Seconds. */
        private int duration;

        public java.lang.String getUrl() {
            return url;
        }

        public int getDuration() {
            return duration;
        }
    }

    /**
     * ParamsBean
     */
    public static class ParamsBean {
        private java.lang.String text;
        private java.lang.String avatar;
        /** Seconds of a voice message. */
        private int duration;
        private java.lang.String url;
        private java.util.List<AudioBean> urls;
        private java.lang.String icon;
        private java.lang.String title;
        private java.lang.String subTitle;
        private java.lang.String message;

        public java.lang.String getText() {
            return text;
        }

        public void setText(java.lang.String text) {
            this.text = text;
        }

        public java.lang.String getAvatar() {
            return avatar;
        }

        public int getDuration() {
            return duration;
        }

        public java.lang.String getUrl() {
            return url;
        }

        public java.util.List<AudioBean> getUrls() {
            return urls;
        }

        public java.lang.String getIcon() {
            return icon;
        }

        public java.lang.String getTitle() {
            return title;
        }

        public java.lang.String getSubTitle() {
            return subTitle;
        }

        public java.lang.String getMessage() {
            return message;
        }
    }

}
