package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.content;

import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import java.util.List;

public class TeacherSectionEntity extends BaseItemListTemplateEntity<TeacherSectionEntity.ItemListBean, TeacherSectionEntity.ItemMsg, BaseItemListTemplateEntity.HeaderMsg> {
    public ItemListBean teacherFooter;

    public ItemListBean getTeacherFooter() {
        return teacherFooter;
    }

    public void setTeacherFooter(ItemListBean teacherFooter) {
        this.teacherFooter = teacherFooter;
    }

    public static class ItemListBean extends BaseItemListTemplateEntity.ItemListBean<ItemMsg> {
    }

    public static class ItemMsg {
        private String businessType;

        public String getBusinessType() {
            return businessType;
        }

        public void setBusinessType(String businessType) {
            this.businessType = businessType;
        }
    }
}
