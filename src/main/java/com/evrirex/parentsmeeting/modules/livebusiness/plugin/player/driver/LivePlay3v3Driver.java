/*
 * Drives live video playback, choosing between an RTC player and an IJK (RTMP) player from the
 * room mode and whether the room is an accompany room. initPlayer makes the first choice;
 * onModeChange later tears down both view sets and restarts through playRtmp, playRtc or
 * playRecordLive, and initLoadingView swaps in a loading view that matches the mode and hands it
 * to whichever controllers exist. The constructor subscribes observers on the plugin event bus,
 * and onDestroy unsubscribes the same instances, so the two must stay paired. A screenshot
 * observer copies the first RTC view's surface into a shared bitmap holder.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtcView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtmpView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.Group3v3RtcPlayer;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.LiveRtmpSurfaceCall;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.Group3v3TestView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.HalfLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.RtcLivePlayView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.TriLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.YwCourseConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.view.BaseYwCourseStreamView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.OtherMarkEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkShareBitmap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePlay3v3Driver extends BaseLivePlayDriver {
    /**
     * RTC render slots; every path here builds a single "live_video" slot, it is null after
     * removeRtcView, and the screenshot observer reads index 0.
     */
    RtcView[] mRtcViews;
    RtmpView[] mRtmpViews;
    /**
     * Kept as one final instance so the exact object registered in the constructor can be
     * unregistered in onDestroy.
     */
    private final VideoRateChange videoRateChange = new VideoRateChange();
    /**
     * Only assigned in debug builds; it stays null otherwise, which is why onDestroy checks it
     * before unregistering.
     */
    private Observer<PluginEventData> mNoticeObserver;

    public LivePlay3v3Driver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        // Field initializers run right after super() returns, so mMarkObserver is already built
        // when it is registered here.
        PluginEventBus.register(this, "media_control_bar", videoRateChange);
        PluginEventBus.register(this, "key_yw_screen_shot", mMarkObserver);
        // The test view and the "player_notice" listener exist only in debug builds.
        if (AppConfig.DEBUG) {
            mLiveRoomProvider.addView(this, new Group3v3TestView(mContext, this, mLiveRoomProvider, 11), "test", new LiveViewRegion("live_video"));
            PluginEventBus.register(this, "player_notice", mNoticeObserver = new Observer<PluginEventData>() {
                @Override
                public void onChanged(PluginEventData pluginEventData) {
                    String event = pluginEventData.getOperation();
                    // Builds {"isUseRTC":0} and passes it to onMessage under the code "144"; the
                    // JSONException catch only logs, so a failed build sends nothing.
                    if ("player_change_rtc".equals(event)) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("isUseRTC", 0);
                            onMessage("144", jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void initPlayer() {
        // Decision table: in-class with a new record live goes to IJK, in-class otherwise to RTC;
        // outside class an accompany room goes to RTC and any other room to IJK.
        if ("in-class".equals(mCurrentMode)) {
            if (isNewRecordInClassLive()) {
                initIJKPlayer();
            } else {
                mRtcViews = new RtcView[]{new RtcView("live_video", new RtcLivePlayView(mContext))};
                initRtcPlayer(mRtcViews, () -> new Group3v3RtcPlayer(mContext, mLiveRoomProvider, LivePlay3v3Driver.this));
                // Static flag set to true on each RTC path; nothing in this class resets it to
                // false.
                YwCourseConstant.isPushStream = true;
            }
        } else {
            if (getLiveRoomProvider().getDataStorage().getRoomData().isAccompany()) {
                mRtcViews = new RtcView[]{new RtcView("live_video", new RtcLivePlayView(mContext))};
                initRtcPlayer(mRtcViews, () -> new Group3v3RtcPlayer(mContext, mLiveRoomProvider, LivePlay3v3Driver.this));
                YwCourseConstant.isPushStream = true;
            } else {
                initIJKPlayer();
            }
        }
    }

    @Override
    protected String getToken() {
        // Accompany rooms join with the tutor token, all other rooms with the regular token.
        if (mLiveRoomProvider.getDataStorage().getRoomData().isAccompany()) {
            return mRtcConfig.getTutorToken();
        } else {
            return mRtcConfig.getToken();
        }
    }

    @Override
    protected void initLoadingView() {
        // The loading view built by super is discarded; its course-ware and teacher areas are
        // removed before the view itself, and the field is nulled so a mode-specific view replaces
        // it.
        super.initLoadingView();
        if (mLoadingView != null) {
            if (mLoadingView.getCourseWareArea() != null) {
                mLiveRoomProvider.removeView(mLoadingView.getCourseWareArea());
            }
            if (mLoadingView.getTeacherArea() != null) {
                mLiveRoomProvider.removeView(mLoadingView.getTeacherArea());
            }
            mLiveRoomProvider.removeView(mLoadingView);
            mLoadingView = null;
        }
        // In-class gets a HalfLiveLoadingView, any other mode a TriLiveLoadingView; the RTC
        // controller gets it only if it already exists.
        if ("in-class".equals(mCurrentMode)) {
            mLoadingView = new HalfLiveLoadingView(mContext, skinType);
            if (mRtcController != null) {
                mRtcController.setLoadingView(mLoadingView);
            }
        } else {
            mLoadingView = new TriLiveLoadingView(mContext, skinType);
            if (mRtcController != null) {
                mRtcController.setLoadingView(mLoadingView);
            }
        }
        // The IJK controller is updated after the RTC one, so both share the same new loading
        // view.
        if (mIJKController != null) {
            mIJKController.setLoadingView(mLoadingView);
        }
    }

    @Override
    protected void onModeChange(String mode) {
        startTransAnim();
        // Both view sets are removed before a new player starts, so surfaces from the previous
        // mode are not left attached.
        removeRtmpView();
        removeRtcView();
        if ("in-class".equals(mode)) {
            //听课阶段切换RTC线路
            if (mIJKController != null) {
                mIJKController.stopPlay();
                mIJKController.getRootView().setVisibility(View.INVISIBLE);
            }
            if (isNewRecordInClassLive()) {
                playRecordLive();
            } else {
                // Without an RTC config, in-class playback falls back to RTMP.
                if (mRtcConfig == null) {
                    // 没有RTC配置时走RTMP
                    playRtmp();
                } else {
                    playRtc();
                }
            }
        } else {
            // Leaving class pauses RTC first; an accompany room then still goes through playRtc,
            // which destroys and rebuilds the RTC player anyway.
            if (mRtcController != null) {
                mRtcController.pausePlayer();
            }
            if(mLiveRoomProvider.getDataStorage().getRoomData().isAccompany()) {
                playRtc();
            }else{
                playRtmp();
            }
        }
    }

    /**
     * Needs mIJKController non-null after initIJKPlayer, because changeMode below is called
     * without a check.
     */
    private void playRtmp() {
        if (mRtcController != null) {
            mRtcController.pausePlayer();
            mRtcController.setRootViewShow(false);
        }
        if (mIJKController == null) {
            initIJKPlayer();
        } else {
            initLoadingView();
            addLoadingView();
        }
        // Fluency mode plays the SD counselor stream, any other smooth mode the regular one; both
        // start with arguments 1 and 0f.
        if (PlayerConstants.SMOOTH_MODE_FLUENCY == mSmoothMode) {
            mIJKController.changeMode(mEnterConfig.getCounselorTeacherVideoSD(), 1, 0f, mEnterConfig.getStrategyType());
        } else {
            mIJKController.changeMode(mEnterConfig.getCounselorTeacherVideo(), 1, 0f, mEnterConfig.getStrategyType());
        }
        // Records the active player so later logic knows IJK is now in use.
        mCurrentPlayer = PlayerConstants.PLAYER_IJK;
    }

    private void playRtc() {
        // Unlike playRtmp, the RTC controller is never reused here: it is destroyed and a fresh
        // slot array and player are created.
        if (mRtcController != null) {
            mRtcController.onDestroy();
        }
        removeRtcView();
        mRtcViews = new RtcView[]{new RtcView("live_video", new RtcLivePlayView(mContext))};
        initRtcPlayer(mRtcViews, () -> new Group3v3RtcPlayer(mContext, mLiveRoomProvider, LivePlay3v3Driver.this));
        mCurrentPlayer = PlayerConstants.PLAYER_RTC;
        YwCourseConstant.isPushStream = true;
    }

    @Override
    protected void setRtcVolume(float volume) {
        if (mRtcController != null) {
            // The float volume is truncated to an int, so 0.8f becomes 0 and 1.5f becomes 1.
            mRtcController.setVolumeTeacherId((int) volume);
        }
    }

    @Override
    public void onDestroy() {
        // The base class is torn down first, then the same observer instances registered in the
        // constructor are removed.
        super.onDestroy();
        PluginEventBus.unregister("media_control_bar", videoRateChange);
        PluginEventBus.unregister("key_yw_screen_shot", mMarkObserver);
        if (mNoticeObserver != null) {
            PluginEventBus.unregister("player_notice", mNoticeObserver);
        }
    }

    /**
     * For each slot that holds a surface: detach it, clear the slot, unhook and stop its surface
     * callback, then remove the root view if still attached. Slots with no surface are skipped,
     * root view included.
     */
    private void removeRtmpView() {
        if (mRtmpViews != null) {
            for (int i = 0; i < mRtmpViews.length; i++) {
                RtmpView rtmpView = mRtmpViews[i];
                SurfaceView surfaceView = rtmpView.getCurrentView();
                if (surfaceView != null) {
                    rtmpView.removeView(surfaceView);
                    rtmpView.setCurrentView(null);
                    LiveRtmpSurfaceCall callback = (LiveRtmpSurfaceCall) rtmpView.getCallback();
                    if (callback != null) {
                        rtmpView.setCallback(null);
                        surfaceView.getHolder().removeCallback(callback);
                        callback.stop();
                    }
                    BaseLivePluginView tRtcView = rtmpView.getmRootView();
                    if ((tRtcView != null) && (tRtcView.getParent() != null)) {
                        mLiveRoomProvider.removeView(tRtcView);
                    }
                }
            }
            mRtmpViews = null;
        }
    }

    @Override
    protected void changeSmoothMode(int smoothMode) {
        // Smooth-mode changes are ignored while a new record in-class live is playing.
        if (isNewRecordInClassLive()) {
            return;
        }
        super.changeSmoothMode(smoothMode);
    }

    /**
     * Null slots are skipped and only attached root views are removed; the controller's view array
     * is then cleared so it keeps no reference to the removed slots.
     */
    private void removeRtcView() {
        if (mRtcViews != null) {
            for (int i = 0; i < mRtcViews.length; i++) {
                RtcView rtcView = mRtcViews[i];
                if (rtcView != null) {
                    BaseLivePluginView tRtcView = rtcView.getmRootView();
                    if (tRtcView != null && tRtcView.getParent() != null) {
                        if (mLiveRoomProvider != null) {
                            mLiveRoomProvider.removeView(tRtcView);
                        }
                    }
                }
            }
            if (mRtcController != null) {
                mRtcController.setRtcViews(null);
            }
            mRtcViews = null;
        }
    }

    /**
     * Reacts only to "video_rate_button_show", reporting a successful open tagged "rtc" with this
     * inner class as the source; other operations are ignored.
     */
    class VideoRateChange implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String type = pluginEventData.getOperation();
            switch (type) {
                case "video_rate_button_show":
                    PlayerActionBridge.playerOnOpenSuccess(this.getClass(), "rtc");
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 截图
     */
    private Observer<PluginEventData> mMarkObserver = new Observer<PluginEventData>() {
        // Handles two steps of the marking screenshot: "start" captures the RTC surface, and
        // "result" reports whether a captured bitmap is available.
        @Override
        public void onChanged(PluginEventData eventData) {
            String operation = eventData.getOperation();
            switch (operation) {
                case "yw_screen_shoot_course_stream_start":{
                    // The capture source is the current surface of the first RTC slot; with no
                    // slots or no surface, the screenshot ends at once as failed.
                    SurfaceView renderView = null;
                    if (mRtcViews != null && mRtcViews.length > 0) {
                        renderView = mRtcViews[0].getCurrentView();
                    }
                    if (renderView == null) {
                        YwMarkEventBridge.endScreenShot(BaseYwCourseStreamView.class, false, "screen shot ywCourseStream render view == null");
                        return;
                    }
                    // PixelCopy needs API 24, so on older devices no capture is attempted and
                    // the screenshot ends at once with a failure.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        YwMarkUtils.usePixelCopyScreenShot(renderView, new YwMarkUtils.OnScreeShotCallBack() {
                            @Override
                            public void success(Bitmap bitmap) {
                                // The previous capture is recycled before it is replaced, so the
                                // holder keeps only the latest bitmap.
                                if (YwMarkShareBitmap.mCourseStreamBitmap != null && !YwMarkShareBitmap.mCourseStreamBitmap.isRecycled()) {
                                    YwMarkShareBitmap.mCourseStreamBitmap.recycle();
                                }
                                YwMarkShareBitmap.mCourseStreamBitmap = bitmap;
                                // Success is reported only after the new bitmap is stored, so
                                // listeners that read the holder see this capture.
                                YwMarkEventBridge.endCourseStreamScreenShot(BaseYwCourseStreamView.class, true, "");
                            }

                            @Override
                            public void failure(String msg) {
                                OtherMarkEventBridge.endScreenShot(LivePlay1v6Driver.class, false, "screen shot ywCourseStream " + msg);
                            }
                        });
                    } else {
                        YwMarkEventBridge.endScreenShot(BaseYwCourseStreamView.class, false, "screen shot ywCourseStream sdk < 24");
                    }
                }
                break;
                case "yw_screen_shoot_course_stream_result":{
                    // Success depends only on whether the shared bitmap holder is non-empty, not
                    // on which capture filled it.
                    if (!YwMarkUtils.isEmptyBitmap(YwMarkShareBitmap.mCourseStreamBitmap)) {
                        OtherMarkEventBridge.endScreenShot(LivePlay1v6Driver.class, true, "");
                    } else {
                        OtherMarkEventBridge.endScreenShot(LivePlay1v6Driver.class, false, "combine bitmap == null is 1v6 mode " );
                    }
                }
                break;
            }
        }
    };
}
