package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bean;

/**
 * KnowledgeMarkBean
 */
public class KnowledgeMarkBean {
    private java.lang.String id;
    private long endOffset;
    private long startOffset;
    private java.util.List<KnowledgeBean> models;
    private java.lang.String planId;
    private java.lang.String courseId;
    private java.lang.String stuCouId;
    private int bizId;

    public java.lang.String getId() {
        return id;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public java.util.List<KnowledgeBean> getModels() {
        return models;
    }

    public java.lang.String getPlanId() {
        return planId;
    }

    public java.lang.String getCourseId() {
        return courseId;
    }

    public java.lang.String getStuCouId() {
        return stuCouId;
    }

    public int getBizId() {
        return bizId;
    }
}
