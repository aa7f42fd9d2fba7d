package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.focuscourse;

import java.util.List;

// @gen
public class FocusCourseSectionEntity {
    private List<Object> itemList;
    private String headerMsg;

    public List<Object> getItemList() {
        return itemList;
    }

    public void setItemList(List<Object> itemList) {
        this.itemList = itemList;
    }

    public String getHeaderMsg() {
        return headerMsg;
    }

    public void setHeaderMsg(String headerMsg) {
        this.headerMsg = headerMsg;
    }
}
