/*
 * Holds one display flag per school stage (primary, junior high, senior high).
 * LiveBusinessSettingView picks the flag that matches the plan's grade to decide whether to list
 * the projection guide row, and each flag is false until set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.entity;

/**
 * 投屏助手配置
 */
public class MiracastHelpConfig {

    /**
     * 是否展示小学
     */
    private boolean primarySchool;
    /**
     * 是否展示初中
     */
    private boolean juniorHighSchool;
    /**
     * 是否展示高中
     */
    private boolean seniorHighSchool;

    /**
     * When this config is loaded, false here hides the guide row for primary grades.
     */
    public boolean isPrimarySchool() {
        return primarySchool;
    }

    public void setPrimarySchool(boolean primarySchool) {
        this.primarySchool = primarySchool;
    }

    public boolean isJuniorHighSchool() {
        return juniorHighSchool;
    }

    public void setJuniorHighSchool(boolean juniorHighSchool) {
        this.juniorHighSchool = juniorHighSchool;
    }

    public boolean isSeniorHighSchool() {
        return seniorHighSchool;
    }

    public void setSeniorHighSchool(boolean seniorHighSchool) {
        this.seniorHighSchool = seniorHighSchool;
    }
}
