/*
 * Base plugin driver that hooks a media control bar, supplied by the subclass, to back, settings
 * and help clicks, adds a full-screen gesture layer bound back to this driver, and may show a
 * one-time guide overlay. The constructor reads the playback flag and plan pattern from the room's
 * data storage, then init() builds the gesture layer and calls showGuide(). Bar-visibility calls
 * go straight to mediaView, while player commands are posted through PlayerActionBridge tagged
 * with the concrete driver class. A "mode" message updates the bar and re-runs showGuide(), so a
 * guide skipped at start can still appear later.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants.MediaIrcConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseGuideView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import java.util.Locale;

import org.json.JSONObject;

public abstract class BaseMediaControlDriver extends BaseLivePluginDriver implements IMediaControl, IPlayerControl, Observer<PluginEventData> {

    // 播放控制器
    protected BaseMediaControlView mediaView;

    /**
     * Created only when showGuide() decides to show the guide; otherwise it stays null.
     */
    private BaseGuideView guideView;

    // 手势控制器
    protected BaseGestureView gestureView;

    /**
     * Plan pattern from PlanInfoProxy; stays 0 when data storage or plan info is missing.
     */
    private int mPattern;

    private boolean isPlayback;

    // 返回点击回调
    protected View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The room is left only when no plugin consumed the click; with no provider nothing
            // happens beyond the tracking call.
            if (mLiveRoomProvider != null && !mLiveRoomProvider.dispatchPluginClickListener(v)) {
                mLiveRoomProvider.backLiveRoom();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    // 设置点击回调
    protected View.OnClickListener onMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mediaView != null) {
                // Posts the click with the bar's current flow state instead of opening settings
                // here.
                MediaControllerEventBridge.mediaSettingClick(getClass(), mediaView.isShowFlow());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    // 帮助点击回调
    protected View.OnClickListener onHelpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mediaView != null) {
                MediaControllerEventBridge.mediaHelpClick(getClass(), mediaView.isShowFlow(), mediaView.isShowRefresh());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    // 调用者上下文
    protected Context mContext = mLiveRoomProvider.getWeakRefContext().get();

    public BaseMediaControlDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        // getMediaView() is called from this constructor, before any subclass field initializers
        // have run, so implementations must not depend on their own fields being set.
        mediaView = getMediaView();
        mediaView.setBackClickListener(onBackClickListener);
        mediaView.setMoreClickListener(onMoreClickListener);
        mediaView.setHelpClickListener(onHelpClickListener);
        if (mLiveRoomProvider != null) {
            DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
            if (dataStorage != null) {
                isPlayback = dataStorage.isPlayback();
                PlanInfoProxy planInfo = dataStorage.getPlanInfo();
                //伪直播和直播真实教学模式
                if (planInfo != null) {
                    mPattern = planInfo.getPattern();
                }
            }
        }
        // Runs last so isPlayback and mPattern are known when showGuide() builds its key.
        init();
    }

    protected void init() {
        gestureView = new BaseGestureView(mContext);
        gestureView.bindMediaControl(this);//绑定播放条控制
        gestureView.bindPlayerControl(this);//绑定播放器控制
        gestureView.setLiveRoomProvider(mLiveRoomProvider);
        mLiveRoomProvider.addView(this, gestureView, "gesture", new LiveViewRegion("all"));
        showGuide();
    }


    private void showGuide() {
        DataStorage dataStorage = null;
        boolean isClassExercise = false;
        if (mLiveRoomProvider != null) {
            dataStorage = mLiveRoomProvider.getDataStorage();
            if (dataStorage != null) {
                //获取互动括展模式
                RoomData roomData = dataStorage.getRoomData();
                if (roomData != null) {
                    String mode = roomData.getMode();
                    if (LiveBussUtil.isInClassMode(mode)) {
                        isClassExercise = true;
                    } else {
                        isClassExercise = false;
                    }
                }
            }
        }
        // Example: pattern 16 in playback gives the key "guide_pattern__14_1", and live gives
        // suffix "2"; getPattern() folds paired patterns so they share one seen flag.
        String guide = String.format(Locale.getDefault(), "%s_%s_%s", MediaIrcConstants.KEY_GUIDE_PATTER, getPattern(), isPlayback ? "1" : "2");
        boolean isGuide = ShareDataManager.getInstance().getBoolean(guide, false, 1);
        if (!isGuide) {
            //互动模式、非1v6/3v3或回放时才显示新手引导
            if (isClassExercise || !is1v6or3v3() || isPlayback) {
                guideView = new BaseGuideView(mContext, mediaView, mLiveRoomProvider);
                mLiveRoomProvider.addView(this, guideView, "guide", new LiveViewRegion("all"));
                ShareDataManager.getInstance().put(guide, true, 1);
            }

        }
    }

    private int getPattern() {
        int pattern = mPattern;
        // Folds 16 into 14 and 15 into 11; any other value passes through unchanged.
        if (pattern == 16) {
            pattern = 14;
        } else if (pattern == 15) {
            pattern = 11;
        }
        return pattern;
    }

    protected abstract BaseMediaControlView getMediaView();

    @Override
    public void toggleMediaVisible() {
        mediaView.toggle();
    }

    @Override
    public void show() {
        mediaView.show();
    }

    @Override
    public void showLong() {
        mediaView.showLong();
    }

    @Override
    public void hide() {
        mediaView.hide();
    }

    @Override
    public void togglePlayer() {
        // Player commands are not run here; each is posted with the concrete class as sender.
        PlayerActionBridge.toggle(getClass());
    }

    @Override
    public void play() {
        PlayerActionBridge.play(getClass());
    }

    @Override
    public void pause() {
        PlayerActionBridge.pause(getClass());
    }

    @Override
    public void stop() {
        PlayerActionBridge.stop(getClass());
    }

    @Override
    public void seekSeekBarTo(long position) {
    }

    @Override
    public void seekTo(long position) {
        PlayerActionBridge.seekTo(getClass(), position);
    }

    @Override
    public void onMessage(String type, String msgJson) {
        try {
            JSONObject jsonObject = new JSONObject(msgJson);
            // Only "mode" messages are handled, reading the new mode from the JSON field of the
            // same name; malformed JSON is caught and only printed.
            if ("mode".equals(type)) {
                String mode = jsonObject.optString(type);
                if (mediaView != null) {
                    mediaView.setModeType(mode);
                    mediaView.resetMsgType();
                }
                showGuide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {

    }

    @Override
    protected void onLifecycleDestroy(LifecycleOwner owner) {
        super.onLifecycleDestroy(owner);
        // Releases the bar after the base class has handled destroy.
        if (mediaView != null) {
            mediaView.onDestroy();
        }
    }

    @Override
    public void onDestroy() {

    }

    private boolean is1v6or3v3() {
        // Groups four pattern values; for these, showGuide() skips the guide in a live room
        // outside class mode.
        return mPattern == 14 || mPattern == 16 || mPattern == 11 || mPattern == 15;
    }
}
