package com.evrirex.parentsmeeting.modules.contentcenter.home.base.section;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

/**
 * A template section made of a header and a list of items, each item carrying a message of its
 * own type, a jump target and bury parameters.
 *
 * @param <T> the item type
 * @param <M> the type of an item's message
 * @param <H> the header type
 */
public abstract class BaseItemListTemplateEntity<T extends BaseItemListTemplateEntity.ItemListBean<M>, M,
        H extends BaseItemListTemplateEntity.HeaderMsg> extends TemplateEntity {

    private H headerMsg;
    private List<T> itemList;

    public H getHeaderMsg() {
        return headerMsg;
    }

    public void setHeaderMsg(H headerMsg) {
        this.headerMsg = headerMsg;
    }

    public List<T> getItemList() {
        return itemList;
    }

    public void setItemList(List<T> itemList) {
        this.itemList = itemList;
    }

    /** The header of a section: title, secondary title and the link of its "more" entry. */
    public static class HeaderMsg extends BuryParameterBean {
        private String title;
        private String secTitle;
        private String jumpUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSecTitle() {
            return secTitle;
        }

        public void setSecTitle(String secTitle) {
            this.secTitle = secTitle;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }

    /** One item of a section. */
    public static class ItemListBean<M> extends BuryParameterBean {
        private M itemMsg;
        private JumpMsgBean jumpMsg;

        public M getItemMsg() {
            return itemMsg;
        }

        public void setItemMsg(M itemMsg) {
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
