package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.header;

// @gen
public class HeaderSectionEntity {
    private boolean hasQuickNavigator;
    private int templateId;
    private int spanSize;

    public boolean getHasQuickNavigator() {
        return hasQuickNavigator;
    }

    public void setHasQuickNavigator(boolean hasQuickNavigator) {
        this.hasQuickNavigator = hasQuickNavigator;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }
}
