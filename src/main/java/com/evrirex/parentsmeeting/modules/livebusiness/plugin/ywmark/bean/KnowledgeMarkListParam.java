package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bean;

/**
 * KnowledgeMarkListParam
 */
public class KnowledgeMarkListParam {
    private long stuId;
    private long paperId;
    private long tmpPaperId;
    private long entryType;
    private java.lang.String ext;

    public void setStuId(long arg0) {
        this.stuId = arg0;
    }

    public void setPaperId(long arg0) {
        this.paperId = arg0;
    }

    public void setTmpPaperId(long arg0) {
        this.tmpPaperId = arg0;
    }

    public void setEntryType(long arg0) {
        this.entryType = arg0;
    }

    public void setExt(java.lang.String arg0) {
        this.ext = arg0;
    }
}
