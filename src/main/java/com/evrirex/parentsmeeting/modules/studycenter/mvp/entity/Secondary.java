/*
 * Describes one secondary-category entry: code, name, module id, icon, an Action, a data string, a
 * red-dot count, and a research-survey flag with its URL. Every accessor stores and returns values
 * unchanged. number starts at 0 and isResearchEntrance at false, so both read those defaults until
 * set.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

/**
 * 二级分类
 */
public class Secondary {
    private String code;
    private String name;
    private String moduleId;
    private String appIcon;
    private Action action;
    private String dataInfo;
    /**
     * Separate from the field of the same name in PlanDetailInfo; this class never syncs the two.
     */
    private String smallLowFullLinkTwoIcon;

    /**
     * 该功能是科研调查入口
     */
    private boolean isResearchEntrance = false;

    public String getSmallLowFullLinkTwoIcon() {
        return smallLowFullLinkTwoIcon;
    }

    public void setSmallLowFullLinkTwoIcon(String smallLowFullLinkTwoIcon) {
        this.smallLowFullLinkTwoIcon = smallLowFullLinkTwoIcon;
    }

    /**
     * 红点通知信息
     */
    private int number = 0;
    /**
     * 跳转的url
     */
    private String researchEntranceUrl;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public String getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(String dataInfo) {
        this.dataInfo = dataInfo;
    }

    /**
     * The getter is isResearchEntrance and the setter is setResearchEntrance, dropping the field's
     * is prefix. Tools that find properties by bean naming see a property named researchEntrance.
     */
    public boolean isResearchEntrance() {
        return isResearchEntrance;
    }

    public void setResearchEntrance(boolean researchEntrance) {
        isResearchEntrance = researchEntrance;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getResearchEntranceUrl() {
        return researchEntranceUrl;
    }

    public void setResearchEntranceUrl(String researchEntranceUrl) {
        this.researchEntranceUrl = researchEntranceUrl;
    }
}
