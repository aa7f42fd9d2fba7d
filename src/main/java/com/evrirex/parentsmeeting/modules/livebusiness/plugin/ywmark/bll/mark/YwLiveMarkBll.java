/*
 * Live-lesson marking. The class tracks IRC, RTC and bad-network flags and calls updateMarkEnable
 * only when one of them actually changes. Clicks are refused with a toast when IRC is down or the
 * network is bad. On click it records a server-aligned time in seconds (device seconds plus the
 * offset set by setSysTimeOffset) before delegating, and the request sends that time as videoTime.
 * Subclasses read isIrcConnecting and mOwner directly.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.listener.ILiveMarkAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.screenshot.YwMarkScreenShot;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.IMarkScreenShot;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.BaseLiveMarkV2Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.log.LiveMarkLog;

/**
 * 文件目录：com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark
 * 描述：明日星球--直播的标记功能逻辑处理类
 */
public class YwLiveMarkBll extends BaseLiveMarkV2Bll implements ILiveMarkAction {
    /**
     * Starts false, so marking is off until setIsIrcConnect(true) is called.
     */
    protected boolean isIrcConnecting;
    protected LifecycleOwner mOwner;
    /**
     * Server-aligned click time in seconds, written by onClickMark and read when the request is
     * built.
     */
    private long clickTimeMillions;
    /**
     * Added to whole seconds, so it must be in seconds; it stays 0 if never set.
     */
    private long mSysTimeOffset;
    /*rtc*/
    protected boolean isRtcConnecting;
    /*网络差*/
    private boolean isBadNetwork;

    public YwLiveMarkBll(Context context, LiveHttpManager liveHttpAction, DLLogger dlLogger
            , LifecycleOwner lifecycleOwner, ILiveRoomProvider liveRoomProvider) {
        super(context, liveHttpAction, dlLogger, liveRoomProvider);
        this.mOwner = lifecycleOwner;
    }

    @Override
    public IMarkScreenShot buildIScreenShot() {
        return new YwMarkScreenShot(false, mOwner);
    }

    /**
     * 判断当前是否可以标记
     */
    @Override
    public boolean checkCanClick() {
        // If the base check already refuses, its result is returned without these toasts. IRC is
        // tested before network, so with both bad only the IRC toast shows; RTC is not checked
        // here, although enableMark requires it.
        boolean result = super.checkCanClick();
        if (result) {
            if (!isIrcConnecting) {
                showToastInternal("Irc服务还没有连接哦");
                return false;
            }
            if (isBadNetwork) {
                showToastInternal("网络环境差");
                return false;
            }
        }
        return result;
    }

    public void setIsBadNetwork(boolean isBadNetwork) {
        // Unchanged values return early, so updateMarkEnable runs only on real transitions; the
        // same holds for the IRC and RTC setters.
        if (this.isBadNetwork == isBadNetwork) {
            return;
        }
        this.isBadNetwork = isBadNetwork;
        updateMarkEnable();
    }

    public void setIsIrcConnect(boolean isConnecting) {
        if (isIrcConnecting == isConnecting) {
            return;
        }
        isIrcConnecting = isConnecting;
        updateMarkEnable();
    }

    public void setIsRtcConnect(boolean isConnecting) {
        if (isRtcConnecting == isConnecting) {
            return;
        }
        isRtcConnecting = isConnecting;
        updateMarkEnable();
    }

    /**
     * 设置app使用的系统时间和服务器时间的时间差值
     *
     * @param sysTimeOffset 系统时间和服务器时间的时间差值
     */
    public void setSysTimeOffset(long sysTimeOffset) {
        this.mSysTimeOffset = sysTimeOffset;
    }

    @Override
    public void onClickMark(int x, int y, int right, int bottom) {
        // Integer division drops milliseconds: 1000500 ms with an offset of 3 gives 1003. The time
        // is set before delegating so the request built from this click uses it.
        clickTimeMillions = System.currentTimeMillis() / 1000 + mSysTimeOffset;
        super.onClickMark(x, y, right, bottom);
    }

    @Override
    public boolean enableMark(){
        // Both IRC and RTC must be connected for marking to be enabled.
        if (!isIrcConnecting) {
            return false;
        }
        if (!isRtcConnecting) {
            return false;
        }
        return true;
    }

    /**
     * 标记弹窗选中某一项的点击事件
     *
     * @param type 标记类型
     */
    @Override
    protected void onItemClickMark(int type) {
        // Only the custom type 2 logs a click.
        switch (type) {
            case 2:
                LiveMarkLog.clickMarkCustomize(mDLLogger);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onUploadImageSuccess(final MarkRequestEntity markRequestEntity) {
        // The base handling runs first, then one event is logged per known type; type 2 also logs
        // the custom text.
        super.onUploadImageSuccess(markRequestEntity);
        String image = markRequestEntity.image;
        switch (markRequestEntity.type) {
            case 0:
                // 日志 点击标记轮播题 + 标记类型（重要，不理解，自定义） + 图片地址
                LiveMarkLog.clickMarkImportance(mDLLogger, image);
                break;
            case 1:
                LiveMarkLog.clickNotKnow(mDLLogger, image);
                break;
            case 2:
                LiveMarkLog.clickMarkCustomizeSave(mDLLogger, markRequestEntity.content, image);
                break;
            default:
                break;
        }
    }

    @Override
    protected MarkRequestEntity buildCreateMarkRequestEntity(String url) {
        MarkRequestEntity entity = new MarkRequestEntity();
        entity.bizId = mBizId;
        entity.planId = mPlanId;
        entity.image = url;
        // Live marks carry the click time as videoTime and leave offset unset.
        entity.videoTime = clickTimeMillions;
        entity.type = mType;
        entity.content = mContent;
        return entity;
    }

    @Override
    protected void onPopupWindowShow() {
        LiveMarkLog.showMarkList(mDLLogger);
    }
}
