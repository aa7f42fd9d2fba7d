package com.evrirex.parentsmeeting.modules.contentcenter.template.knowledgebreak;

import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity.ItemListBean;
import java.util.List;

// @gen
public class KnowledgeBreakEntity {
    private List<KnowledgeBreakEntity.ItemListBean> itemList;
    private String headerMsg;

    public List<KnowledgeBreakEntity.ItemListBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<KnowledgeBreakEntity.ItemListBean> itemList) {
        this.itemList = itemList;
    }

    public String getHeaderMsg() {
        return headerMsg;
    }

    public void setHeaderMsg(String headerMsg) {
        this.headerMsg = headerMsg;
    }

    public static class ItemListBean {
    }
}
