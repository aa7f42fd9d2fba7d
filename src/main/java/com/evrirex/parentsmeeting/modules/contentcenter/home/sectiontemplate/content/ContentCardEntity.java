package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.content;

// @gen
public class ContentCardEntity {
    private String contentItemMsg;
    private int templateId;
    private int spanSize;

    public String getContentItemMsg() {
        return contentItemMsg;
    }

    public void setContentItemMsg(String contentItemMsg) {
        this.contentItemMsg = contentItemMsg;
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
