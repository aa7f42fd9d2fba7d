/*
 * Data holder for one vote interaction: type, interaction id, pattern, an options map and two
 * flags. Type and pattern can be set but not read here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity;

/**
 * VoteArray
 */
public class VoteArray {
    private String type;
    private String interactId;
    private String pattern;
    /**
     * Each outer key maps to its own string-to-string map; null until a setOptions overload runs.
     */
    private java.util.Map<String,java.util.Map<String,String>> options;
    /**
     * pub and hascorrect have getters but no setters here, so both start false.
     */
    private boolean pub;
    private boolean hascorrect;

    public void setType(String type) {
        this.type = type;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * A HashMap argument selects this overload; it stores the same field as the Map version, so
     * either call replaces the options.
     */
    public void setOptions(java.util.HashMap<String,java.util.Map<String,String>> options) {
        this.options = options;
    }

    public void setOptions(java.util.Map<String,java.util.Map<String,String>> options) {
        this.options = options;
    }

    public boolean isPub() {
        return pub;
    }

    public String getInteractId() {
        return interactId;
    }

    public boolean isHascorrect() {
        return hascorrect;
    }

    public java.util.Map<String,java.util.Map<String,String>> getOptions() {
        return options;
    }
}
