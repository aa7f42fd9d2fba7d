/*
 * Item-list section for focus courses. It binds BaseItemListTemplateEntity to an ItemListBean of
 * its own ItemMsg, and uses the base HeaderMsg as its header type.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.focuscourse;

import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import java.util.List;

public class FocusCourseSectionEntity extends BaseItemListTemplateEntity<BaseItemListTemplateEntity.ItemListBean<FocusCourseSectionEntity.ItemMsg>, FocusCourseSectionEntity.ItemMsg, BaseItemListTemplateEntity.HeaderMsg> {

    public static class HeaderMsg {
    }

    /**
     * One course entry: title, subject, description, action text and a reserve flag, all kept as
     * given.
     */
    public static class ItemMsg {
        private String title;
        private String subject;
        private String desc;
        /**
         * A primitive flag, so it reads false when never set, while the string fields read null.
         */
        private boolean reserve;
        private String actionText;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public boolean isReserve() {
            return reserve;
        }

        public void setReserve(boolean reserve) {
            this.reserve = reserve;
        }

        public String getActionText() {
            return actionText;
        }

        public void setActionText(String actionText) {
            this.actionText = actionText;
        }
    }
}
