/*
 * Handles marking during a live class. Opening the type popup records the current time in seconds
 * plus a system time offset, and that value is sent as the mark's video time. Each mark captures a
 * fresh screenshot of the push-stream surface. A successful request ends marking at once, shows a
 * toast and passes the type, content and video time to the CallBack. Network, IRC and RTC states,
 * fed in through setters, decide whether marking is enabled.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.mark;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.YwCourseConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.log.YwLiveMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.io.File;

/**
 * 逻辑处理层
 */
public class YwLiveMarkBll extends BaseYwMarkBll {
    /**
     * 默认设置标记点的URL
     */
    private static final String DEFAULT_LIVE_SET_URL = LiveIntegratedCfg.HTTP_HOST + "/v1/student/video/metadata/set";

    /**
     * 是否网络差
     */
    private boolean isBadNetwork;
    /**
     * Irc是否连接成功
     */
    private boolean isIrcConnecting;
    /**
     * Rtc是否连接成功
     */
    private boolean isRtcConnecting;
    /**
     * 弹窗弹出时的时间(秒)
     */
    private long clickTimeMillions;
    /**
     * 系统时间的差值
     */
    private long mSysTimeOffset;
    /**
     * Receives each successful mark's type, content and video time.
     */
    private CallBack mCallBack;

    public YwLiveMarkBll(Context context, LiveHttpAction mLiveHttpAction, LiveViewAction mLiveViewAction) {
        super(context, mLiveHttpAction, mLiveViewAction);
    }

    @Override
    public void initialize(LiveGetInfo getInfo, Observer observer) {
        super.initialize(getInfo, observer);
    }

    @Override
    protected void onStartMark(int type, String content) {
        super.onStartMark(type, content);
        // Live marks are never edited, so each start captures a new screenshot.
        getScreenShortBitmap(type, content);
    }

    @Override
    protected void uploadImageSuccess(int type, String imageUrl, String content) {
        super.uploadImageSuccess(type, imageUrl, content);
        // 直播埋点
        switch (type) {
            // Uses the same type-to-log mapping as playback, but with the live log calls: 0 and 1
            // log the image, 2 also logs the text.
            case 0:
                // 重点
                YwLiveMarkLog.clickMarkImportance(mContext, imageUrl);
                break;
            case 1:
                // 没听懂
                YwLiveMarkLog.clickNotKnow(mContext, imageUrl);
                break;
            case 2:
                // 自定义
                YwLiveMarkLog.clickMarkCustomizeSave(mContext, content, imageUrl);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMarkSucceed(File file, String url, int type, String content, MarkRequestEntity entity) {
        // Marking ends as soon as the set request succeeds; no list is fetched afterwards.
        setMarkingEnd(true);
        // The stored flag defaults to true, so the first success shows the longer hint and clears
        // the flag; later successes show a short toast.
        if (ShareDataManager.getInstance().getBoolean("sp_livevideo_mark_suc_show", true, 1)) {
            BigLiveToast.showToast("已标记，可在回放中查看", true);
            ShareDataManager.getInstance().put("sp_livevideo_mark_suc_show", false, 1);
        } else {
            BigLiveToast.showToast("标记成功", true);
        }
        if (mCallBack != null) {
            // videoTime is the click time that setMarkParams wrote into the request.
            mCallBack.onMarkSuccess(type, content, entity.videoTime);
        }
    }

    @Override
    protected void onClickMark(int type) {
        // 直播埋点
        if (type == 2) {
            YwLiveMarkLog.clickMarkCustomize(mContext);
        }
    }

    @Override
    public boolean checkCanClick() {
        // After the base checks pass, a missing IRC connection or a bad network blocks the click
        // with a toast. RTC state is not checked here and only affects enableMark.
        if (super.checkCanClick()) {
            if (!isIrcConnecting) {
                showToast("Irc服务还没有连接");
                return false;
            }
            if (isBadNetwork) {
                showToast("网络环境差");
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    protected View getScreenShotSurfaceView() {
        return mLiveViewAction == null ? null : mLiveViewAction.findViewById(R.id.surface_view_livebusiness_ywcoursestream);
    }

    @Override
    protected boolean enableSurfaceViewScreenshot() {
        // Live screenshots of the surface are taken only while the stream is being pushed.
        return YwCourseConstant.isPushStream;
    }

    @Override
    public void showPopUpWindow(View archerView) {
        // 记录点击时的时间(秒)，加上系统时间的差值
        this.clickTimeMillions = System.currentTimeMillis() / 1000 + mSysTimeOffset;
        if (YwMarkData.isEmpty()) {
            // 无标记类型时直接开始标记
            onStartMark(0, "");
        } else {
            super.showPopUpWindow(archerView);
        }
    }

    @Override
    protected void onPopupWindowShow() {
        // 直播埋点
        YwLiveMarkLog.showMarkList(mContext);
    }

    public void setSysTimeOffset(long timeOffset) {
        // The offset is added to the seconds value in showPopUpWindow, so it is expected in
        // seconds.
        this.mSysTimeOffset = timeOffset;
    }

    public void setIsBadNetwork(boolean isBad) {
        // Each state setter calls updateMarkEnable only when the value actually changes.
        if (isBadNetwork != isBad) {
            isBadNetwork = isBad;
            updateMarkEnable();
        }
    }

    public void setIsIrcConnect(boolean isConnect) {
        if (isIrcConnecting != isConnect) {
            isIrcConnecting = isConnect;
            updateMarkEnable();
        }
    }

    public void setIsRtcConnect(boolean isConnect) {
        if (isRtcConnecting != isConnect) {
            isRtcConnecting = isConnect;
            updateMarkEnable();
        }
    }

    @Override
    public boolean enableMark() {
        // All three conditions must hold. IRC and RTC both default to false, which keeps marking
        // disabled until both report connected.
        return !isBadNetwork && isIrcConnecting && isRtcConnecting;
    }

    @Override
    public String getMarkUrl(LiveGetInfo getInfo) {
        String url = "";
        if (getInfo != null) {
            // A server-configured setUrl takes priority; a null info or an empty value falls back
            // to the default.
            url = getInfo.getProperties(233, "setUrl");
        }
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_LIVE_SET_URL;
        }
        return url;
    }

    @Override
    protected void setMarkParams(MarkRequestEntity entity, long timeMillions) {
        // Live marks carry a video time instead of the offset and id used in playback.
        entity.videoTime = timeMillions;
    }

    @Override
    protected long getTimeMillions() {
        return clickTimeMillions;
    }

    public void setLiveCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {
        void onMarkSuccess(int type, String content, long videoTime);
    }
}
