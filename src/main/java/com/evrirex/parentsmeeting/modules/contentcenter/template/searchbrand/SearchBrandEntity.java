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
        private ItemMsg itemMsg;

        public ItemMsg getItemMsg() {
            return itemMsg;
        }

        public void setItemMsg(ItemMsg itemMsg) {
            this.itemMsg = itemMsg;
        }
    }

    public static class ItemMsg {
    }
}
