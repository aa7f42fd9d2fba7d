package com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity;

/**
 * TextLiveMsgEntity
 */
public interface TextLiveMsgEntity {

    void setTimestamp(long arg0);

    void setLatest(boolean arg0);

    int getViewType();

    boolean getMergeType();

    java.lang.CharSequence getInteractId();

    java.lang.Object getSubMsgList();

    java.lang.Object getTimestamp();

    boolean isLatest();

    java.lang.String getParams();

    java.lang.Object getTags();

    void setTags(java.util.HashMap<java.lang.Object,java.lang.Object> arg0);

    void setViewType(int arg0);

    void setParams(com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity.TextLiveMsgEntity.ParamsBean arg0);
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
