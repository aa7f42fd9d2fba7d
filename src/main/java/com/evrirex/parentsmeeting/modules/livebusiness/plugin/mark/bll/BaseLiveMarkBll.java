/*
 * Shared base for the mark feature: it turns playback progress into a class-ready signal and
 * filters repeated mode updates before passing them to subclass hooks. The constructor registers a
 * player-time callback. Its first onPlaying with a positive position calls setClassReady(true)
 * once and then unregisters itself. onClassModeChange can later set that same hook to true or
 * false. onModeChange feeds setInClass, and onDestroy removes the callback if it is still
 * registered.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.v2.IBigLiveMark;

public abstract class BaseLiveMarkBll implements IBigLiveMark {

    protected Context mContext;
    protected ILiveRoomProvider mLiveRoomProvider;
    protected BaseLivePluginDriver baseLivePluginDriver;
    protected String mInitModuleJsonStr;
    private String mMode;
    private String mClassmode;
    /**
     * Only gates the player-time callback so it reports readiness once; subclasses keep their own
     * private ready flags.
     */
    private boolean isClassReady;
    private PlayerTimeCallBack mPlayerTimeCallBack;

    public BaseLiveMarkBll(final ILiveRoomProvider mLiveRoomProvider, BaseLivePluginDriver baseLivePluginDriver, String mInitModuleJsonStr) {
        this.mContext = mLiveRoomProvider.getWeakRefContext().get();
        this.mLiveRoomProvider = mLiveRoomProvider;
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.mInitModuleJsonStr = mInitModuleJsonStr;
        // The callback is kept in a field so onDestroy can remove it if playback never moved past
        // zero.
        mLiveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(mPlayerTimeCallBack = new PlayerTimeCallBack() {
            PlayerTimeCallBack playerTimeCallBack;

            @Override
            public void onPlaying(long currentPosition, long totalLength) {
                // Position 0 does not count as playing; the first call with, say, 1200 while the
                // flag is unset is the only one that fires.
                if (currentPosition > 0 && !isClassReady) {
                    playerTimeCallBack = this;
                    // Removal is posted to the main handler, so it runs after this onPlaying call
                    // returns rather than during it.
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(playerTimeCallBack);
                        }
                    });
                    // Set at once because more onPlaying calls can arrive before the posted
                    // removal runs; the flag stops them from firing again.
                    isClassReady = true;
                    setClassReady(true);
                }
            }

            @Override
            public void onSeiCurrent(long seiTime) {

            }
        });
    }

    public void initData() {

    }

    @Override
    public void onDestroy() {
        if (mPlayerTimeCallBack != null && mLiveRoomProvider != null) {
            mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(mPlayerTimeCallBack);
        }
    }
    @Override
    public void onModeChange(String mode) {
        // A duplicate is ignored only once a mode is stored: while mMode is null or empty, even a
        // repeated value reaches setInClass.
        if (!XesStringUtils.isEmpty(mMode)) {
            if (TextUtils.equals(mMode, mode)) {
                return;
            }
        }
        mMode = mode;
        // Only the exact value in-class yields true; any other string, including null, passes
        // false.
        setInClass(TextUtils.equals("in-class", mode));
    }

    @Override
    public void onClassModeChange(String classmode) {
        if (!XesStringUtils.isEmpty(mClassmode)) {
            if (TextUtils.equals(mClassmode, classmode)) {
                return;
            }
        }
        mClassmode = classmode;
        // Same duplicate filtering as onModeChange; only onclass yields true, so this can also
        // clear readiness that the player callback set.
        setClassReady(TextUtils.equals("onclass", classmode));
    }

    /**
     * 判断是否为新录播直播
     *
     * @return true 新录播直播
     */
    public boolean isRecordLive() {
        boolean isRecordLive = false;
        try {
            // Any exception here, for example from missing plan info, leaves the result false.
            isRecordLive = mLiveRoomProvider.getDataStorage().getPlanInfo().isNewRecordLive();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRecordLive;
    }

    @Override
    public abstract void onReceiveScreenshot(String filePath, long seiTime, long currentPosition);

    @Override
    public abstract void doMarkClickEvent();

    @Override
    public abstract void setVideoReady(boolean isReady);

    public abstract void setClassReady(boolean isReady);

    public abstract void setInClass(boolean isInclass);
}
