/*
 * Holds the parsed data of a banner section: the slides in order and the layout size of the
 * banner. Each slide (ItemListBean) gets click and show bury parameters from its superclass, a
 * picture in itemMsg, and the jump target it opens. BannerItemAdapter reads imgUrl and jumpMsg
 * from each slide and sends the slide itself to the click bury helper.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.banner;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.entity.SubjectHeaderMsg;
import java.util.List;

public class BannerEntity extends TemplateEntity {
    /**
     * Null until set; BannerItemAdapter.setBannerItemList treats a null list as empty.
     */
    private List<ItemListBean> itemList;
    private BannerEntity.TemplateLayoutBean templateLayout;

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<ItemListBean> itemList) {
        this.itemList = itemList;
    }

    public BannerEntity.TemplateLayoutBean getTemplateLayout() {
        return templateLayout;
    }

    public void setTemplateLayout(BannerEntity.TemplateLayoutBean templateLayout) {
        this.templateLayout = templateLayout;
    }

    public static class ItemListBean extends BuryParameterBean {
        private ItemMsg itemMsg;
        private JumpMsgBean jumpMsg;

        public ItemMsg getItemMsg() {
            return itemMsg;
        }

        public void setItemMsg(ItemMsg itemMsg) {
            this.itemMsg = itemMsg;
        }

        public JumpMsgBean getJumpMsg() {
            return jumpMsg;
        }

        public void setJumpMsg(JumpMsgBean jumpMsg) {
            this.jumpMsg = jumpMsg;
        }
    }

    /**
     * Holds only the picture address; BannerItemAdapter skips loading when this object or imgUrl
     * is null.
     */
    public static class ItemMsg {
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }

    /**
     * Both values stay 0 when the JSON does not set them.
     */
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
