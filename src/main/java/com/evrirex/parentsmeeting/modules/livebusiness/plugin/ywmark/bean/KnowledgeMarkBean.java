package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bean;

/**
 * KnowledgeMarkBean
 */
public class KnowledgeMarkBean {
    private int id;
    private long endOffset;
    private long startOffset;
    private java.lang.Object models;
    private java.lang.String planId;
    private java.lang.Object courseId;
    private java.lang.Object stuCouId;
    private int bizId;

    public int getId() {
        return id;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public java.lang.Object getModels() {
        return models;
    }

    public java.lang.String getPlanId() {
        return planId;
    }

    public java.lang.Object getCourseId() {
        return courseId;
    }

    public java.lang.Object getStuCouId() {
        return stuCouId;
    }

    public int getBizId() {
        return bizId;
    }
}
