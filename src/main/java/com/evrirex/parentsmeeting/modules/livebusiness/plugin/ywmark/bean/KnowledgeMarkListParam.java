/*
 * Collects the values for a knowledge mark list request: the student, the paper and a temporary
 * paper, an entry type and free extra text. It has setters only, so nothing in this class reads
 * them back.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bean;

/**
 * KnowledgeMarkListParam
 */
public class KnowledgeMarkListParam {
    private long stuId;
    private long paperId;
    private long tmpPaperId;
    private long entryType;
    private String ext;

    public void setStuId(long stuId) {
        this.stuId = stuId;
    }

    public void setPaperId(long paperId) {
        this.paperId = paperId;
    }

    public void setTmpPaperId(long tmpPaperId) {
        this.tmpPaperId = tmpPaperId;
    }

    public void setEntryType(long entryType) {
        this.entryType = entryType;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
