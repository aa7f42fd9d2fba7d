/*
 * Drives marking inside the live room. Every mark starts with a screenshot from the
 * IMarkScreenShot service built in initialize. When the base class reports success, this class
 * marks the state, shows a toast whose text depends on a stored first-time flag, and passes the
 * mark's type, content and video time to the LiveObserver. The create URL comes from the "setUrl"
 * config key or a default.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.IMarkScreenShot;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.MarkV2Data;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.io.File;

/**
 * 直播间逻辑
 */
public abstract class BaseLiveMarkV2Bll extends BaseMarkV2Bll {

    /**
     * Used when the module config has no "setUrl" value.
     */
    private static final String DEFAULT_LIVE_SET_URL = LiveInterConfig.HTTP_HOST + "/v1/student/video/metadata/set";

    protected String mContent;

    protected int mType;

    /**
     * 截屏服务
     */
    private IMarkScreenShot mScreenShot;

    public BaseLiveMarkV2Bll(Context context, LiveHttpManager httpManager, DLLogger logger, ILiveRoomProvider dataStorage) {
        super(context, httpManager, logger, dataStorage);
    }

    /**
     * The screenshot service is built before initializeInternal so the base class receives it.
     */
    public void initialize(int bizId, int planId, String moduleConfigJson, LiveObserver observer) {
        mScreenShot = buildIScreenShot();
        mLiveObserver = observer;
        initializeInternal(bizId, planId, moduleConfigJson, observer, mScreenShot);
    }

    @Override
    protected void onStartMark(int type, String content) {
        // There is no modify path here, so every start takes a screenshot.
        super.onStartMark(type, content);
        mType = type;
        mContent = content;

        if (null != mScreenShot) {
            mScreenShot.startScreenShot();
        }
    }

    @Override
    protected void onCreateMarkSucceed(File bgFile, MarkRequestEntity bean) {
        setMarkingSuccess();
        // The flag defaults to true. The first success shows the longer hint and stores false;
        // later successes show the short toast.
        boolean showDialog = ShareDataManager.getInstance().getBoolean("sp_livevideo_mark_suc_show", true, 1);
        if (!showDialog) {
            BigLiveToast.showToast("标记成功", true);
        } else {
            BigLiveToast.showToast("已标记，可在回放中查看", true);
            ShareDataManager.getInstance().put("sp_livevideo_mark_suc_show", false, 1);
        }

        // Reports the values carried by the request that succeeded.
        if (null != mLiveObserver) {
            mLiveObserver.onMarkSuccess(bean.type, bean.content, bean.videoTime);
        }
    }

    /**
     * Set in initialize. While it is null, success is not reported.
     */
    private LiveObserver mLiveObserver;

    public static abstract class LiveObserver extends BaseMarkV2Bll.Observer {
        /**
         * 标记成功
         */
        public abstract void onMarkSuccess(int type, String content, long videoTime);

    }

    /**
     * 点击标记点
     */
    protected void onClickMark(int x, int y, int width, int height) {
        // With no type data the popup is skipped and marking starts with type 0 and empty content.
        if (MarkV2Data.isEmpty()) {
            onStartMark(0, "");
        } else {
            super.showPopUpWindow(x, y, width, height);
        }
    }

    @Override
    public String getCreateMarkUrl() {
        // A null config or a missing key gives the default live URL.
        String setUrl = mModuleConfigJSONObject == null ? "" : mModuleConfigJSONObject.optString("setUrl");
        return TextUtils.isEmpty(setUrl) ? DEFAULT_LIVE_SET_URL : setUrl;
    }
}
