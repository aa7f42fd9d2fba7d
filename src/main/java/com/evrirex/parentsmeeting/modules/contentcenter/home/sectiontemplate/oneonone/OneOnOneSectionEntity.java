/*
 * Item-list section for one-on-one, typed with an ItemListBean of its own ItemMsg and the base
 * HeaderMsg.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.oneonone;

import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;

public class OneOnOneSectionEntity extends BaseItemListTemplateEntity<BaseItemListTemplateEntity.ItemListBean<OneOnOneSectionEntity.ItemMsg>, OneOnOneSectionEntity.ItemMsg, BaseItemListTemplateEntity.HeaderMsg> {

    /**
     * One entry's action: an image string and a label text, both null until set.
     */
    public static class ItemMsg {
        private String actionImg;
        private String actionText;

        public String getActionImg() {
            return actionImg;
        }

        public void setActionImg(String actionImg) {
            this.actionImg = actionImg;
        }

        public String getActionText() {
            return actionText;
        }

        public void setActionText(String actionText) {
            this.actionText = actionText;
        }
    }
}
