package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.focuscourse;

import java.util.List;

// @gen
public class FocusCourseSectionEntity {
    private List<Object> itemList;
    private HeaderMsg headerMsg;

    public List<Object> getItemList() {
        return itemList;
    }

    public void setItemList(List<Object> itemList) {
        this.itemList = itemList;
    }

    public HeaderMsg getHeaderMsg() {
        return headerMsg;
    }

    public void setHeaderMsg(HeaderMsg headerMsg) {
        this.headerMsg = headerMsg;
    }

    public static class HeaderMsg {
    }
}
