package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity;

/**
 * VoteArray
 */
public class VoteArray {
    private java.lang.String type;
    private java.lang.String interactId;
    private java.lang.String pattern;
    private java.util.Map<java.lang.String,java.util.Map<java.lang.String,java.lang.String>> options;
    private boolean pub;
    private boolean hascorrect;

    public void setType(java.lang.String arg0) {
        this.type = arg0;
    }

    public void setInteractId(java.lang.String arg0) {
        this.interactId = arg0;
    }

    public void setPattern(java.lang.String arg0) {
        this.pattern = arg0;
    }

    public void setOptions(java.util.HashMap<java.lang.String,java.util.Map<java.lang.String,java.lang.String>> arg0) {
        this.options = arg0;
    }

    public void setOptions(java.util.Map<java.lang.String,java.util.Map<java.lang.String,java.lang.String>> arg0) {
        this.options = arg0;
    }

    public boolean isPub() {
        return pub;
    }

    public java.lang.String getInteractId() {
        return interactId;
    }

    public boolean isHascorrect() {
        return hascorrect;
    }

    public java.util.Map<java.lang.String,java.util.Map<java.lang.String,java.lang.String>> getOptions() {
        return options;
    }
}
