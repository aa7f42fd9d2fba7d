/*
 * Holds a knowledge break section: a subject header for its title row and a list of course items.
 * Each item uses a course list entity from the UI library as its display data, plus a jump target
 * and the bury parameters it inherits. The class has getters and setters only.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.knowledgebreak;

import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity.ItemListBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.entity.SubjectHeaderMsg;
import java.util.List;

public class KnowledgeBreakEntity extends TemplateEntity {
    private List<ItemListBean> itemList;
    /**
     * Can go straight into SubjectTitleView.setData, which hides the title row when this is null.
     */
    private SubjectHeaderMsg headerMsg;

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<ItemListBean> itemList) {
        this.itemList = itemList;
    }

    public SubjectHeaderMsg getHeaderMsg() {
        return headerMsg;
    }

    public void setHeaderMsg(SubjectHeaderMsg headerMsg) {
        this.headerMsg = headerMsg;
    }

    /**
     * Uses CourseListItemEntity from the UI library for its display data instead of a bean
     * specific to this section.
     */
    public static class ItemListBean extends BuryParameterBean {
        private CourseListItemEntity itemMsg;
        private JumpMsgBean jumpMsg;

        public CourseListItemEntity getItemMsg() {
            return itemMsg;
        }

        public void setItemMsg(CourseListItemEntity itemMsg) {
            this.itemMsg = itemMsg;
        }

        public JumpMsgBean getJumpMsg() {
            return jumpMsg;
        }

        public void setJumpMsg(JumpMsgBean jumpMsg) {
            this.jumpMsg = jumpMsg;
        }
    }
}
