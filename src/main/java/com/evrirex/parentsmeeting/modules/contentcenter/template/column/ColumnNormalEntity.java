/*
 * A plain data holder that a parser fills and view code reads; it has getters and setters only.
 * Each entry keeps its target as a bare jumpUrl string rather than a JumpMsgBean. That matches the
 * String overload of TemplateUtil.jumpScheme, which takes no route parameters.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.column;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

/**
 * A column section: a title and a list of entries, each with its own bury parameters.
 */
public class ColumnNormalEntity extends TemplateEntity {
    private String title;
    /**
     * Null until set.
     */
    private List<ItemBean> itemList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ItemBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<ItemBean> itemList) {
        this.itemList = itemList;
    }

    /** One entry of the column. */
    public static class ItemBean extends BuryParameterBean {
        private String title;
        private String imgUrl;
        /**
         * A single link with no separate route parameters.
         */
        private String jumpUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }
}
