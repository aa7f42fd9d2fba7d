/*
 * Models one message of the text live list: a timestamp, a latest flag, viewType and mergeType
 * ints, an interactId, a ParamsBean with the content and a string tag map. subMsgList holds
 * messages of this same class, so messages can nest to any depth. ParamsBean carries the text,
 * avatar, icon, titles and message, plus a single url with a duration in seconds and a list of
 * AudioBean entries, each with its own url and seconds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity;

/**
 * TextLiveMsgEntity
 */
public class TextLiveMsgEntity {
    private long timestamp;
    private boolean latest;
    private int viewType;
    private int mergeType;
    /**
     * Typed as CharSequence, so compare it by content, for example through toString().
     * String.equals returns false for any CharSequence that is not itself a String. Neither this
     * field nor mergeType has a setter.
     */
    private CharSequence interactId;
    /**
     * getSubMsgList returns the stored list itself, so edits through it change this message, and
     * it is null when no list was set.
     */
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity.TextLiveMsgEntity> subMsgList;
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity.TextLiveMsgEntity.ParamsBean params;
    private java.util.HashMap<String,String> tags;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLatest(boolean latest) {
        this.latest = latest;
    }

    public int getViewType() {
        return viewType;
    }

    public int getMergeType() {
        return mergeType;
    }

    public CharSequence getInteractId() {
        return interactId;
    }

    public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity.TextLiveMsgEntity> getSubMsgList() {
        return subMsgList;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isLatest() {
        return latest;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity.TextLiveMsgEntity.ParamsBean getParams() {
        return params;
    }

    public java.util.HashMap<String,String> getTags() {
        return tags;
    }

    public void setTags(java.util.HashMap<String,String> tags) {
        this.tags = tags;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setParams(com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity.TextLiveMsgEntity.ParamsBean params) {
        this.params = params;
    }
    /**
     * AudioBean
     */
    public static class AudioBean {
        private String url;
        /** Seconds. */
        private int duration;

        public String getUrl() {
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
        /**
         * text is the only ParamsBean field with a setter, and every other field is read through
         * its getter only.
         */
        private String text;
        private String avatar;
        /** Seconds of a voice message. */
        private int duration;
        private String url;
        /**
         * Each AudioBean holds its own url and duration, kept apart from the single url and
         * duration fields of this bean.
         */
        private java.util.List<AudioBean> urls;
        private String icon;
        private String title;
        private String subTitle;
        private String message;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getDuration() {
            return duration;
        }

        public String getUrl() {
            return url;
        }

        public java.util.List<AudioBean> getUrls() {
            return urls;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getMessage() {
            return message;
        }
    }

}
