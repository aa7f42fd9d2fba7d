/*
 * Fetches the splash ad for the next launch and queues the home campaign popup.
 * getStartAdvertisement sends the user's grade and area with the request, stores the flash slot's
 * raw JSON in ShareDataManager and preloads its image, so FlashAdManager can later parse the same
 * JSON and take the image from the cache. showAutumnCampaign checks the ad before handing it to
 * PopupMgr as an AdvertisingTask and reports through the callback whether it was queued.
 */
package com.evrirex.parentsmeeting.module.advertmanager.business;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.manager.PopupMgr;
import com.evrirex.parentsmeeting.module.advertmanager.config.AdvertmanagerConfig;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertDetailEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.ClientEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.InfoEntity;
import com.evrirex.parentsmeeting.module.advertmanager.http.AdvertDataParser;
import com.evrirex.parentsmeeting.module.advertmanager.http.AdvertmanagerHttpManager;
import com.evrirex.parentsmeeting.module.advertmanager.http.AdvertmanagerHttpResponseParser;
import com.evrirex.parentsmeeting.module.advertmanager.task.AdvertisingTask;

import org.json.JSONObject;

/**
 * 广告业务：启动闪屏广告的获取与缓存，首页活动弹窗的展示
 */
public class AdvertmanagerBusiness extends BaseBll {

    private final AdvertmanagerHttpManager mHttpManager;

    public AdvertmanagerBusiness(Context context) {
        super(context);
        mHttpManager = new AdvertmanagerHttpManager(context);
    }

    /**
     * Info about the current user sent with ad requests.
     */
    public static InfoEntity buildInfoEntity() {
        InfoEntity infoEntity = new InfoEntity();
        // A logged-out user, or one with no user info, gets an InfoEntity with neither grade nor
        // province set.
        if (AppBll.getInstance().isAlreadyLogin()) {
            MyUserInfoEntity userInfo = UserBll.getInstance().getMyUserInfoEntity();
            if (userInfo != null) {
                infoEntity.setGrade_id(userInfo.getGradeCode());
                infoEntity.setProvince_id(userInfo.getAreaCode());
            }
        }
        return infoEntity;
    }

    /**
     * 获取启动页广告图. The slot's data is cached for the next launch and its image is loaded into
     * the image cache, so {@link com.evrirex.parentsmeeting.module.advertmanager.controller.FlashAdManager}
     * can show it without waiting for the network. With no ad, the cache is cleared.
     */
    public void getStartAdvertisement() {
        Gson gson = new Gson();
        // User info and client info travel as JSON strings built by Gson.
        mHttpManager.getAdvert(AdvertmanagerConfig.ADSLOT_FLASH, 1, gson.toJson(buildInfoEntity()),
                gson.toJson(new ClientEntity()), new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        JSONObject slotObject = AdvertmanagerHttpResponseParser.getAdvert(responseEntity, AdvertmanagerConfig.ADSLOT_FLASH);
                        // No flash slot in the response means no ad: the cache becomes an empty
                        // string, which FlashAdManager reads as nothing to show, so a withdrawn ad
                        // does not appear on the next launch.
                        if (slotObject == null) {
                            mShareDataManager.put(AdvertmanagerConfig.SP_KEY_FLASH_ADVERT, "", 2);
                            return;
                        }
                        // The raw slot JSON is stored rather than the parsed entity, so the reader
                        // reparses it with AdvertDataParser.
                        mShareDataManager.put(AdvertmanagerConfig.SP_KEY_FLASH_ADVERT, slotObject.toString(), 2);
                        AdvertEntity entity = new AdvertEntity();
                        AdvertDataParser.parserAdvert(slotObject, entity);
                        AdvertDetailEntity detail = entity.getFirstDetail();
                        if (detail != null && !TextUtils.isEmpty(detail.getImageUrl())) {
                            // Loading through the application context keeps the preload from being
                            // tied to a page's lifecycle; only the first detail's image is
                            // fetched.
                            Glide.with(mContext.getApplicationContext()).load(detail.getImageUrl()).preload();
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // The cached ad stays in place when the request fails.
                    }

                    // A server error also leaves the cached ad in place.
                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                    }
                });
    }

    /**
     * 展示活动弹窗. The popup is queued in {@link PopupMgr} and the callback gets true; without a
     * usable image it gets false.
     */
    public void showAutumnCampaign(Activity activity, AdvertEntity advertEntity, AbstractBusinessDataCallBack callBack) {
        AdvertDetailEntity detail = advertEntity == null ? null : advertEntity.getFirstDetail();
        // The checks run in this order so detail is read only when present; validity is judged at
        // the current time, so an expired or not yet started ad is refused.
        if (activity == null || activity.isFinishing() || detail == null
                || TextUtils.isEmpty(detail.getImageUrl()) || !detail.isValidAt(System.currentTimeMillis())) {
            if (callBack != null) {
                // false means nothing was queued.
                callBack.onDataSucess(false);
            }
            return;
        }
        // The task carries the image URL and the whole entity; true afterwards means the task was
        // queued, since this method does not show the popup itself.
        PopupMgr.getInstance().addPriorityTask(new AdvertisingTask(activity, detail.getImageUrl(), advertEntity));
        if (callBack != null) {
            callBack.onDataSucess(true);
        }
    }
}
