/*
 * Wraps `LiveHttpManager` for mark requests. Each method fills a `MarkRequestEntity` and posts it
 * as JSON to a URL taken from the module config by key. Only the playback path has a built-in
 * fallback URL. With no manager, the method returns silently and the callback is never called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;

public class LiveMarkHttpManager {

    private LiveHttpManager mLiveHttpManager;
    private String mInitModuleJsonStr;

    public LiveMarkHttpManager(LiveHttpManager liveHttpAction, String mInitModuleJsonStr) {
        this.mLiveHttpManager = liveHttpAction;
        this.mInitModuleJsonStr = mInitModuleJsonStr;
    }

    /**
     * 创建标记
     *
     * @param bizId       直播Id
     * @param planId      直播planId
     * @param imageUrl    截图地址
     * @param markTime    标记时间
     * @param isUseOffset 是否使用offset 1使用offset 0 不使用offset 使用markTime
     * @param offset      跟视频相关的偏移量
     * @param callBack    后台返回
     */
    public void createMark(int bizId, String planId, String imageUrl, long markTime, int isUseOffset, long offset, HttpCallBack callBack) {
        if (mLiveHttpManager == null) {
            return;
        }
        MarkRequestEntity markRequestEntity = new MarkRequestEntity();
        try {
            markRequestEntity.bizId = bizId;
            // `bizId` is set before parsing, so a non-numeric `planId` still sends a request with
            // `bizId` and the entity's default `planId`.
            markRequestEntity.planId = Integer.parseInt(planId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        markRequestEntity.image = imageUrl;
        markRequestEntity.videoTime = markTime;
        markRequestEntity.isUseOffset = isUseOffset;
        // The offset is sent only in offset mode (1); otherwise the entity keeps its default and
        // the server uses `markTime`.
        if (isUseOffset == 1) {
            markRequestEntity.offset = offset;
        }

        // There is no fallback here, so the URL is whatever the "setUrl" key yields.
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "setUrl");
        mLiveHttpManager.sendJsonPost(url, markRequestEntity, callBack);
    }


    public void createBackMark(int bizId, String planId, String imageUrl, long offset, HttpCallBack callBack) {
        if (mLiveHttpManager == null) {
            return;
        }
        MarkRequestEntity markRequestEntity = new MarkRequestEntity();
        try {
            markRequestEntity.bizId = bizId;
            markRequestEntity.planId = Integer.parseInt(planId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        markRequestEntity.image = imageUrl;
        markRequestEntity.offset = offset;

        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "playbackSet");
        // An empty or missing "playbackSet" key falls back to the base host plus the fixed
        // playback path.
        if (XesStringUtils.isEmpty(url)) {
            url = LivePluginHttpConfig.baseUrl + "/v1/student/video/metadata/playbackSet";
        }
        mLiveHttpManager.sendJsonPost(url, markRequestEntity, callBack);
    }


    /**
     * 获取标记列表
     *
     * @param bizId    直播Id
     * @param planId   直播planId
     * @param callBack 后台返回
     */
    public void getMarkList(int bizId, String planId, HttpCallBack callBack) {
        if (mLiveHttpManager == null) {
            return;
        }
        MarkRequestEntity markRequestEntity = new MarkRequestEntity();
        try {
            markRequestEntity.bizId = bizId;
            markRequestEntity.planId = Integer.parseInt(planId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getUrl");
        mLiveHttpManager.sendJsonPost(url, markRequestEntity, callBack);
    }

    /**
     * 删除标记
     *
     * @param id       标记Id
     * @param bizId    直播Id
     * @param planId   直播planId
     * @param callBack 后台返回
     */
    public void delMarkPoint(int bizId, String planId, String id, HttpCallBack callBack) {
        if (mLiveHttpManager == null) {
            return;
        }
        MarkRequestEntity markRequestEntity = new MarkRequestEntity();
        try {
            markRequestEntity.bizId = bizId;
            markRequestEntity.planId = Integer.parseInt(planId);
            // The id is parsed after `planId`, so a bad `planId` also leaves the id unset, while a
            // bad id keeps both `bizId` and `planId`.
            markRequestEntity.id = Long.parseLong(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "delUrl");
        mLiveHttpManager.sendJsonPost(url, markRequestEntity, callBack);
    }

}
