package com.evrirex.parentsmeeting.modules.contentcenter.template.banner;

// @gen
public class BannerEntity {
    private boolean itemList;
    private boolean needQkMoveUp;
    private BannerEntity.TemplateLayoutBean templateLayout;

    public boolean getItemList() {
        return itemList;
    }

    public void setItemList(boolean itemList) {
        this.itemList = itemList;
    }

    public boolean isNeedQkMoveUp() {
        return needQkMoveUp;
    }

    public void setNeedQkMoveUp(boolean needQkMoveUp) {
        this.needQkMoveUp = needQkMoveUp;
    }

    public BannerEntity.TemplateLayoutBean getTemplateLayout() {
        return templateLayout;
    }

    public void setTemplateLayout(BannerEntity.TemplateLayoutBean templateLayout) {
        this.templateLayout = templateLayout;
    }

    public static class ItemListBean {
    }

    public static class TemplateLayoutBean {
        private int height;
        private int width;

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
