/*
 * Wraps the list of gifts that come with a product; each gift is a name and a count.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 商品附带的赠品 */
public class OrderProductGiveawayEntity implements Serializable {
    /**
     * Starts empty, but the setter accepts null.
     */
    private List<GiveAwayInfoEntity> giveAwayInfos = new ArrayList<>();

    public List<GiveAwayInfoEntity> getGiveAwayInfos() {
        return giveAwayInfos;
    }

    public void setGiveAwayInfos(List<GiveAwayInfoEntity> giveAwayInfos) {
        this.giveAwayInfos = giveAwayInfos;
    }

    /** 赠品名称和数量 */
    public static class GiveAwayInfoEntity implements Serializable {
        private String productName;
        /**
         * The count is a string, unlike the int product counts elsewhere, so it is kept as text
         * and never summed here.
         */
        private String productNum;

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductNum() {
            return productNum;
        }

        public void setProductNum(String productNum) {
            this.productNum = productNum;
        }
    }
}
