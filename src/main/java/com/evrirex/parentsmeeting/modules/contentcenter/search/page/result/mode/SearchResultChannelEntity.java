package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode;

// @gen
public class SearchResultChannelEntity {
    public String id;
    public String templateEntities;
    public String type;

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
