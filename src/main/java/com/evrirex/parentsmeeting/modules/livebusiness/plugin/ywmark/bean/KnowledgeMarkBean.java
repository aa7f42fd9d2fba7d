/*
 * Holds one knowledge mark that can only be read here: its id, the start and end offsets of the
 * marked span, the KnowledgeBean models in it, and the plan, course, student-course and business
 * ids.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bean;

/**
 * KnowledgeMarkBean
 */
public class KnowledgeMarkBean {
    private String id;
    private long endOffset;
    private long startOffset;
    /**
     * getModels returns this same list reference, so callers who change it change the bean; it is
     * null unless something outside this class fills it.
     */
    private java.util.List<KnowledgeBean> models;
    private String planId;
    private String courseId;
    private String stuCouId;
    private int bizId;

    public String getId() {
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

    public String getPlanId() {
        return planId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public int getBizId() {
        return bizId;
    }
}
