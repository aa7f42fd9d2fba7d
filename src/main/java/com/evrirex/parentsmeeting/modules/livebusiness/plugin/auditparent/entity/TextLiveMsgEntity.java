package com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity;

/**
 * TextLiveMsgEntity
 */
public class TextLiveMsgEntity {
    private long timestamp;
    private boolean latest;
    private int viewType;
    private int mergeType;
    private java.lang.CharSequence interactId;
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity.TextLiveMsgEntity> subMsgList;
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity.TextLiveMsgEntity.ParamsBean params;
    private java.util.HashMap<java.lang.Object,java.lang.Object> tags;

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

    public java.util.HashMap<java.lang.Object,java.lang.Object> getTags() {
        return tags;
    }

    public void setTags(java.util.HashMap<java.lang.Object,java.lang.Object> arg0) {
        this.tags = arg0;
    }

    public void setViewType(int arg0) {
        this.viewType = arg0;
    }

    public void setParams(com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity.TextLiveMsgEntity.ParamsBean arg0) {
        this.params = arg0;
    }
    /**
     * AudioBean
     */
    public static class AudioBean {
        private java.lang.String url;

        public java.lang.String getUrl() {
            return url;
        }
    }

    /**
     * ParamsBean
     */
    public static class ParamsBean {
    }

}
