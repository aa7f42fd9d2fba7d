/*
 * Section entity for teacher items whose messages use the ContentItemMsg fields, plus an optional
 * footer item kept apart from itemList.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.content;

import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.content.ContentItemMsg;
import java.util.List;

public class TeacherSectionEntity extends BaseItemListTemplateEntity<TeacherSectionEntity.ItemListBean, TeacherSectionEntity.ItemMsg, BaseItemListTemplateEntity.HeaderMsg> {
    /**
     * Stored outside itemList, so BaseSectionCardController, which builds cards only from
     * getItemList, never makes a card for it. The field is public as well as having accessors.
     */
    public ItemListBean teacherFooter;

    public ItemListBean getTeacherFooter() {
        return teacherFooter;
    }

    public void setTeacherFooter(ItemListBean teacherFooter) {
        this.teacherFooter = teacherFooter;
    }

    public static class ItemListBean extends BaseItemListTemplateEntity.ItemListBean<ItemMsg> {
    }

    /**
     * An item's message: its business type ("16" marks the footer) and the toast of its badge.
     */
    public static class ItemMsg extends ContentItemMsg {
    }
}
