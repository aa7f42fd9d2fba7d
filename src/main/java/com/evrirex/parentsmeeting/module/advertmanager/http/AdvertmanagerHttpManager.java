/*
 * Builds the form body for an advert search and posts it through BaseHttpBusiness.sendPost. The
 * same search URL is used for a single slot id and for a slot id list string. Both methods add the
 * same user fields: user_id falls back to "0" when not logged in, and advert_num is left out when
 * it is zero. is_first_register is added only when a user info entity is available.
 */
package com.evrirex.parentsmeeting.module.advertmanager.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.parentsmeeting.module.advertmanager.config.AdvertmanagerConfig;

/**
 * 广告内容请求类
 */
public class AdvertmanagerHttpManager extends BaseHttpBusiness {

    public AdvertmanagerHttpManager(Context context) {
        super(context);
    }

    /**
     * Example: slot 12, advertNum 0 and logged out gives adslot_uniid=12, user_id=0, info and
     * client, with no advert_num. is_first_register is still added if onlyGetMyUserInfoEntity
     * returns an entity.
     */
    public void getAdert(int adslot_uniid, int advertNum, String info, String client, HttpCallBack httpCallBack) {

        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("adslot_uniid", adslot_uniid + "");
        String stuId = "0";
        if (AppBll.getInstance().isAlreadyLogin()) {
            stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        }
        if (advertNum != 0) {
            httpRequestParams.addBodyParam("advert_num", advertNum + "");
        }
        httpRequestParams.addBodyParam("user_id", stuId);
        httpRequestParams.addBodyParam("info", info);
        httpRequestParams.addBodyParam("client", client);
        MyUserInfoEntity userInfoEntity = UserBll.getInstance().onlyGetMyUserInfoEntity();
        if (userInfoEntity != null) {
            // 1 when the stored code type equals LoginEnter.LOGIN_TYPE_REGIST, otherwise 0.
            int reg = userInfoEntity.getCode_type() == LoginEnter.LOGIN_TYPE_REGIST ? 1 : 0;
            httpRequestParams.addBodyParam("is_first_register", reg + "");
        }
        sendPost(AdvertmanagerConfig.URL_ADVERTMANAGER_ADS_V1_SEARCH, httpRequestParams, httpCallBack);
    }

    /**
     * Same body as getAdert, except that the slot key is adslot_uniid_list and the string is
     * passed through unchanged.
     */
    public void getAdvert(String adslot_uniid_list, int advertNum, String info, String client, HttpCallBack httpCallBack) {

        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("adslot_uniid_list", adslot_uniid_list);
        String stuId = "0";
        if (AppBll.getInstance().isAlreadyLogin()) {
            stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        }
        if (advertNum != 0) {
            httpRequestParams.addBodyParam("advert_num", advertNum + "");
        }
        httpRequestParams.addBodyParam("user_id", stuId);
        httpRequestParams.addBodyParam("info", info);
        httpRequestParams.addBodyParam("client", client);
        MyUserInfoEntity userInfoEntity = UserBll.getInstance().onlyGetMyUserInfoEntity();
        if (userInfoEntity != null) {
            int reg = userInfoEntity.getCode_type() == LoginEnter.LOGIN_TYPE_REGIST ? 1 : 0;
            httpRequestParams.addBodyParam("is_first_register", reg + "");
        }
        sendPost(AdvertmanagerConfig.URL_ADVERTMANAGER_ADS_V1_SEARCH, httpRequestParams, httpCallBack);
    }
}
