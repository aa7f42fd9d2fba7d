/*
 * An H5 exam event that carries only a type string, which is null until set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5;

/**
 * ExamH5Event
 */
public class ExamH5Event {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
