package com.evrirex.parentsmeeting.modules.contentcenter.template.searchbrand;

// @gen
public class SearchBrandEntity {
    private boolean itemList;

    public boolean getItemList() {
        return itemList;
    }

    public void setItemList(boolean itemList) {
        this.itemList = itemList;
    }

    public static class ItemListBean {
    }
}
