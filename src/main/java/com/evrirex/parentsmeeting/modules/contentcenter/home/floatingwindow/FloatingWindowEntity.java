/*
 * Template data for the home floating window: a list of items whose message carries a show type,
 * image URL, button and content texts, and a validity period. getAddId reads the "addid" value
 * from the first item's public parameters. This value serves as the key under which
 * BaseFloatingView stores the close time.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.floatingwindow;

import com.google.gson.JsonPrimitive;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;

public class FloatingWindowEntity
        extends BaseItemListTemplateEntity<BaseItemListTemplateEntity.ItemListBean<FloatingWindowEntity.ItemMsg>, FloatingWindowEntity.ItemMsg, BaseItemListTemplateEntity.HeaderMsg> {

    /**
     * Filled by Gson. HomeBallFloatingView reads showType as follows: 1 waits for the scroll
     * threshold, while 2 and 3 show right away.
     */
    public static class ItemMsg extends BuryParameterBean {
        private int showType;
        private String imgUrl;
        private String buttonDescription;
        private String contextDescription;
        private long validPeriod;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getShowType() {
            return showType;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        public String getButtonDescription() {
            return buttonDescription;
        }

        public void setButtonDescription(String buttonDescription) {
            this.buttonDescription = buttonDescription;
        }

        public String getContextDescription() {
            return contextDescription;
        }

        public void setContextDescription(String contextDescription) {
            this.contextDescription = contextDescription;
        }

        public long getValidPeriod() {
            return validPeriod;
        }

        public void setValidPeriod(long validPeriod) {
            this.validPeriod = validPeriod;
        }

    }

    /**
     * Returns null if the list is empty, the first itemMsg is null, the "addid" key is missing, or
     * its value is neither a JsonPrimitive nor a String.
     */
    public String getAddId() {
        if (XesEmptyUtils.isEmpty(getItemList()) || getItemList().get(0).getItemMsg() == null) {
            return null;
        }
        ItemListBean<ItemMsg> itemListBean = this.getItemList().get(0);
        if (!XesEmptyUtils.isEmpty(itemListBean.getPublicParameter()) && itemListBean.getPublicParameter()
                .get("addid") != null) {
            Object object = itemListBean.getPublicParameter().get("addid");
            // Depending on how the map was filled, it may hold Gson elements. A numeric primitive
            // such as 123 becomes "123" through getAsString.
            if (object instanceof JsonPrimitive) {
                return ((JsonPrimitive) object).getAsString();
            } else if (object instanceof String) {
                return ((String) object);
            }
        }
        return null;
    }
}
