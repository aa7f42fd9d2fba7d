package com.evrirex.parentsmeeting.modules.contentcenter.template.knowledgebreak;

import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity.ItemListBean;
import java.util.List;

// @gen
public class KnowledgeBreakEntity {
    private List<KnowledgeBreakEntity.ItemListBean> itemList;
    private HeaderMsg headerMsg;

    public List<KnowledgeBreakEntity.ItemListBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<KnowledgeBreakEntity.ItemListBean> itemList) {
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

    public static class ItemListBean {
        private ItemMsg itemMsg;
        private String jumpMsg;
        private String clickId;
        private String clickParameter;

        public ItemMsg getItemMsg() {
            return itemMsg;
        }

        public void setItemMsg(ItemMsg itemMsg) {
            this.itemMsg = itemMsg;
        }

        public String getJumpMsg() {
            return jumpMsg;
        }

        public void setJumpMsg(String jumpMsg) {
            this.jumpMsg = jumpMsg;
        }

        public String getClickId() {
            return clickId;
        }

        public void setClickId(String clickId) {
            this.clickId = clickId;
        }

        public String getClickParameter() {
            return clickParameter;
        }

        public void setClickParameter(String clickParameter) {
            this.clickParameter = clickParameter;
        }
    }

    public static class ItemMsg {
    }
}
