package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5;

/**
 * ExamH5Event
 */
public class ExamH5Event {
    private java.lang.String type;

    public java.lang.String getType() {
        return type;
    }

    public void setType(java.lang.String arg0) {
        this.type = arg0;
    }
}
