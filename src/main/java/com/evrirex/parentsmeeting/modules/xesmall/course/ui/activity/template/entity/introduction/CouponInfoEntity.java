/*
 * Holds the coupon module data: a title, the coupon tag list, and two tracking pairs, each an
 * event id with its parameter map. One pair is for a coupon click and the other for the page being
 * shown. The list starts empty; every other field starts as null.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 优惠券模块（constructType 5） */
public class CouponInfoEntity extends IntroductionItemBaseEntity {
    /**
     * The module heading, separate from the per-coupon titles in the list.
     */
    private String title;
    /**
     * Starts empty; setList can still store null.
     */
    private List<CouponItem> list = new ArrayList<>();
    /**
     * Each id and its map are set independently, so either one can be null while the other is
     * present.
     */
    private String clickCouponItemId;
    private Map<String, Object> clickCouponItemParams;
    /**
     * The display-event id, paired with showPagerParams below.
     */
    private String showPagerId;
    private Map<String, Object> showPagerParams;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CouponItem> getList() {
        return list;
    }

    public void setList(List<CouponItem> list) {
        this.list = list;
    }

    public String getClickCouponItemId() {
        return clickCouponItemId;
    }

    public void setClickCouponItemId(String clickCouponItemId) {
        this.clickCouponItemId = clickCouponItemId;
    }

    public Map<String, Object> getClickCouponItemParams() {
        return clickCouponItemParams;
    }

    public void setClickCouponItemParams(Map<String, Object> clickCouponItemParams) {
        this.clickCouponItemParams = clickCouponItemParams;
    }

    public String getShowPagerId() {
        return showPagerId;
    }

    public void setShowPagerId(String showPagerId) {
        this.showPagerId = showPagerId;
    }

    public Map<String, Object> getShowPagerParams() {
        return showPagerParams;
    }

    public void setShowPagerParams(Map<String, Object> showPagerParams) {
        this.showPagerParams = showPagerParams;
    }

    /** 一张优惠券的标签文字 */
    public static class CouponItem implements Serializable {
        /**
         * The only field, so a coupon here carries just its label text.
         */
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
