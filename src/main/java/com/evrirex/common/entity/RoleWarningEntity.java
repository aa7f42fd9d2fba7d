package com.evrirex.common.entity;

/**
 * Texts of the role warning dialog, read from the "roleDialog" remote configuration.
 */
public class RoleWarningEntity {
    private String normalTitle;
    private String normalDesc;

    public String getNormalTitle() {
        return normalTitle;
    }

    public void setNormalTitle(String normalTitle) {
        this.normalTitle = normalTitle;
    }

    public String getNormalDesc() {
        return normalDesc;
    }

    public void setNormalDesc(String normalDesc) {
        this.normalDesc = normalDesc;
    }
}
