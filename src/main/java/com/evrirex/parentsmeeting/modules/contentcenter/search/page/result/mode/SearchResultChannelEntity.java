package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode;

// @gen
public class SearchResultChannelEntity {
    private String id;
    private String templateEntities;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTemplateEntities() {
        return templateEntities;
    }

    public void setTemplateEntities(String templateEntities) {
        this.templateEntities = templateEntities;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
