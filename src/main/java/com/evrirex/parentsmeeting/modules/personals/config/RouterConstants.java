/*
 * Supplies H5 page URLs for the personal-center routes; most are fixed, and two come from remote
 * configuration with a fixed fallback. The configured values are read once when the class is
 * initialized, and the getters return those stored values.
 */
package com.evrirex.parentsmeeting.modules.personals.config;

import android.text.TextUtils;

import com.evrirex.common.business.PzcenterBll;

public class RouterConstants {
    public static final String PAGER_GROUP = "pager_personals";

    public static final String SEPARATOR = "/";

    public static final String STRING_CLASSES = "https://promo.web.portal.example/wx50/1700000423?source=1700000423&site_id=5000016&adsite_id=100000003";

    /**
     * If the XWXRenewalCenterURL setting is null or empty, this falls back to the same promo link
     * as STRING_CLASSES; otherwise the setting is read a second time and used.
     */
    public static final String SUBJECT_RENEWAL =
            TextUtils.isEmpty(PzcenterBll.getInstance().getConfigure("XWXRenewalCenterURL")) ?
                    "https://promo.web.portal.example/wx50/1700000423?source=1700000423&site_id=5000016&adsite_id=100000003" :
                    PzcenterBll.getInstance().getConfigure("XWXRenewalCenterURL");

    public static final String BOOKS_H5_K9_30_DEFAULT = "https://h5.books.example/yk-aidou-activities/src/entrys/audio/#/?titleBarType=1";

    /**
     * Same pattern with BooksURL and BOOKS_H5_K9_30_DEFAULT; being static final, a config change
     * after class load is not picked up.
     */
    public static final String BOOKS_H5_K9_30 =
            TextUtils.isEmpty(PzcenterBll.getInstance().getConfigure("BooksURL")) ?
                    BOOKS_H5_K9_30_DEFAULT :
                    PzcenterBll.getInstance().getConfigure("BooksURL");
    public static String getBooksH5Url(){
        return BOOKS_H5_K9_30;
    }
    /**
     * Returns SUBJECT_RENEWAL, the value chosen from XWXRenewalCenterURL or its fallback.
     */
    public static String getSpringClass(){
        return SUBJECT_RENEWAL;
    }

    /**
     * The remaining links are literal constants carrying app_blid=30 or businesslineId=30 in the
     * query, and their getters add no logic.
     */
    public static final String JIANG_XUE_JIN_H5_K9_30 = "https://web.portal.example/touchcoupon/couponTouch/?app_blid=30#/couponList";
    public static String getJiangXueJinH5Url(){
        return JIANG_XUE_JIN_H5_K9_30;
    }

    public static final String KE_FU_H5_K9_30 = "https://app.web.portal.example/serviceh5/service/#/home?businesslineId=30&talCgId=51&sline=1";
    public static String getKeFuH5Url(){
        return KE_FU_H5_K9_30;
    }

    public static final String LIAO_JIE_ME_H5_K9_30 = "https://web.portal.example/touch-index?about=xiwang";
    public static String getLiaoJieMeH5Url(){
        return LIAO_JIE_ME_H5_K9_30;
    }

    public static final String LI_PIN_KA_H5_K9_30 = "https://web.portal.example/cardcouponh5/?app_blid=30#/cardcoupon";
    public static String getLiPinKaH5Url(){
        return LI_PIN_KA_H5_K9_30;
    }

    public static final String TIAO_HUAN_KE_H5_K9_30 = "https://web.portal.example/touchchangecourse/?app_blid=30#/changeCourseList";
    public static String getTiaoHuanKeH5Url(){
        return TIAO_HUAN_KE_H5_K9_30;
    }

    public static final String XUE_XI_KA_H5_K9_30 = "https://web.portal.example/touchlearncard/?app_blid=30#/CardList/Card";
    public static String getXueXiKaH5Url(){
        return XUE_XI_KA_H5_K9_30;
    }
}
