package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.content;

import java.util.List;

// @gen
public class TeacherSectionEntity {
    private String teacherFooter;
    private List itemList;

    public String getTeacherFooter() {
        return teacherFooter;
    }

    public void setTeacherFooter(String teacherFooter) {
        this.teacherFooter = teacherFooter;
    }

    public List getItemList() {
        return itemList;
    }

    public void setItemList(List itemList) {
        this.itemList = itemList;
    }

    public static class ItemListBean {
        private ItemMsg itemMsg;

        public ItemMsg getItemMsg() {
            return itemMsg;
        }

        public void setItemMsg(ItemMsg itemMsg) {
            this.itemMsg = itemMsg;
        }
    }

    public static class ItemMsg {
    }
}
