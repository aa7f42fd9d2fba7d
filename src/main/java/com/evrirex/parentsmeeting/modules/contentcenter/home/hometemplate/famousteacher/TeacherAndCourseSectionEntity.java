package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher;

import java.util.List;

// @gen
public class TeacherAndCourseSectionEntity {
    private List<Object> itemList;
    private int templateId;

    public List<Object> getItemList() {
        return itemList;
    }

    public void setItemList(List<Object> itemList) {
        this.itemList = itemList;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public static class ItemMsg {
    }
}
