/*
 * Plays the teacher's RTC stream in a group class and moves video views between the PPT and
 * full-video layout regions. The constructor subscribes to full-screen toggles on the plugin event
 * bus. In class mode, onRenderViewCreated wires every RtcView slot to its own SurfaceView, whose
 * LiveSurfaceCreate callback draws one cropped rectangle of the teacher stream. connectionChanged
 * clears videoTeacherJoined on a drop, and playerSuccess reports that flag; isTargeUser picks
 * streams by teacherId.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.SurfaceView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.eaydu.omni.listener.RTCConnectionStateType;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.configs.DeviceTestConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtcView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;

public class GroupRtcPlayer extends BaseRtcPlayer {

    public GroupRtcPlayer(Context mContext, ILiveRoomProvider mLiveRoomProvider, BaseLivePluginDriver baseLivePluginDriver) {
        super(mContext, mLiveRoomProvider);
        //注册事件
        PluginEventBus.register(baseLivePluginDriver, "full_mode_change",
                new Observer<PluginEventData>() {
                    @Override
                    public void onChanged(PluginEventData pluginEventData) {
                        // Only events whose operation is "video_full" are handled, and nothing
                        // moves until rtcViews exists; the boolean value picks the direction.
                        if ("video_full".equals(pluginEventData.getOperation())) {
                            boolean full = pluginEventData.getBoolean("video_full");
                            if (rtcViews != null) {
                                if (full) {
                                    /**展开成全屏*/
                                    for (int i = 0; i < rtcViews.length; i++) {
                                        RtcView rtcView = rtcViews[i];
                                        BaseLivePluginView baseLivePluginView = rtcView.getmRootView();
                                        // Only views currently in "ppt" move, so a repeated
                                        // full-screen event changes nothing, and slots in other
                                        // regions such as "teacher_header" stay where they are.
                                        if ("ppt".equals(rtcView.getRegionType())) {
                                            // The region reaches the provider only through
                                            // addView, so the view is removed and then re-added
                                            // under a LiveViewRegion built from the updated region
                                            // type.
                                            mLiveRoomProvider.removeView(baseLivePluginView);
                                            rtcView.setRegionType("live_video");
                                            mLiveRoomProvider.addView(baseLivePluginDriver, baseLivePluginView, "video", new LiveViewRegion(rtcView.getRegionType()));
                                        }
                                    }
                                } else {
                                    /**选中PPT 缩小成半屏*/
                                    for (int i = 0; i < rtcViews.length; i++) {
                                        RtcView rtcView = rtcViews[i];
                                        BaseLivePluginView baseLivePluginView = rtcView.getmRootView();
                                        // This mirrors the branch above: "live_video" slots go
                                        // back to "ppt", and other regions are left alone.
                                        if ("live_video".equals(rtcView.getRegionType())) {
                                            mLiveRoomProvider.removeView(baseLivePluginView);
                                            rtcView.setRegionType("ppt");
                                            mLiveRoomProvider.addView(baseLivePluginDriver, baseLivePluginView, "video", new LiveViewRegion(rtcView.getRegionType()));
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public boolean playerSuccess() {
        return videoTeacherJoined;
    }

    @Override
    public boolean isTargeUser(int type, long uid) {
        // The type argument is not consulted; uid equal to teacherId is the only test.
        boolean isTarge = teacherId == uid;
        mDebugLog.d("isTargeUser:uid=" + uid + ":tid=" + teacherId);
        return isTarge;
    }

    @Override
    public void onRenderViewCreated(SurfaceView surfaceView, ConstraintLayout.LayoutParams layoutParams) {
        mDebugLog.d("onRenderViewCreated:rtcViews=" + rtcViews.length);
        // In class mode every slot gets its own cropped view of the teacher stream, and the passed
        // surfaceView is never attached. In any other mode the passed surface simply replaces the
        // one in the first slot.
        if ("in-class".equals(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
            for (int i = 0; i < rtcViews.length; i++) {
                RtcView rtcView = rtcViews[i];
                BaseLivePluginView baseLivePluginView = rtcView.getmRootView();
                SurfaceView oldSurfaceView = rtcView.getCurrentView();
                if (baseLivePluginView != null) {
                    // An existing surface is detached and reused; a slot with none gets a fresh
                    // SurfaceView built on the incoming surface's context.
                    if (oldSurfaceView != null) {
                        rtcView.removeView(oldSurfaceView);
                    } else {
                        oldSurfaceView = new SurfaceView(surfaceView.getContext());
                    }
                    rtcView.setCurrentView(oldSurfaceView);
                    // Device model, student id and the "cutVideoConfig" setting decide below
                    // whether the surface buffer is pinned to a fixed size.
                    String deviceModel = DeviceInfo.getDeviceModel();
                    String myUserId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
                    DeviceTestConfig cutVideoConfig = PzcenterBll.getInstance().matchedForAppSettingWithKey("cutVideoConfig", DeviceTestConfig.class);
                    // The "teacher_header" slot draws x 0.75–1.0, y 0–4/9 of the stream and fills
                    // its parent. Every other slot draws x 0–0.75, y 0–1 with the caller's layout
                    // params, so the two rectangles meet at x 0.75.
                    if ("teacher_header".equals(rtcView.getRegionType())) {
                        /**裁切比例*/
                        RectF rectF = new RectF();
                        rectF.left = 0.75f;
                        rectF.right = 1.0f;
                        rectF.top = 0.0f;
                        rectF.bottom = 4f / 9f;
                        // teacherId is narrowed to int as the native id, with mirror flag 0. The
                        // callback is stored on the RtcView and added to the holder, so drawing
                        // starts when the surface is created.
                        LiveSurfaceCreate liveSurfaceCreate = new LiveSurfaceCreate((int) teacherId, rectF, 0);
                        rtcView.setCallback(liveSurfaceCreate);
                        oldSurfaceView.getHolder().addCallback(liveSurfaceCreate);
                        // The outline provider, built with the slot's corner radius, and
                        // clipToOutline together round the video's corners.
                        oldSurfaceView.setOutlineProvider(new TextureVideoViewOutlineProvider(rtcView.getCornerRadius()));
                        oldSurfaceView.setClipToOutline(true);
                        // The fixed size is skipped when a config exists and is closed, or its
                        // blacklist contains the student id, or its device blacklist contains this
                        // model; both checks use String.contains. With no config the size applies,
                        // e.g. a null config gives 320x240 here.
                        if (cutVideoConfig != null && (!cutVideoConfig.isOpen() || (!TextUtils.isEmpty(cutVideoConfig.getBlackList()) && !TextUtils.isEmpty(myUserId) && cutVideoConfig.getBlackList().contains(myUserId))
                                || (!TextUtils.isEmpty(cutVideoConfig.getDeviceModelBlackList()) && !TextUtils.isEmpty(deviceModel) && cutVideoConfig.getDeviceModelBlackList().contains(deviceModel)))) {
                        } else {
                            // This pins the header surface buffer at 320x240 whatever the view's
                            // on-screen size.
                            oldSurfaceView.getHolder().setFixedSize(320, 240);
                        }
                        rtcView.addView(oldSurfaceView, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                    } else {
                        /**裁切比例*/
                        RectF rectF = new RectF();
                        rectF.left = 0;
                        rectF.right = 0.75f;
                        rectF.top = 0f;
                        rectF.bottom = 1f;
                        LiveSurfaceCreate liveSurfaceCreate = new LiveSurfaceCreate((int) teacherId, rectF, 0);
                        rtcView.setCallback(liveSurfaceCreate);
                        oldSurfaceView.getHolder().addCallback(liveSurfaceCreate);
                        oldSurfaceView.setOutlineProvider(new TextureVideoViewOutlineProvider(rtcView.getCornerRadius()));
                        oldSurfaceView.setClipToOutline(true);
                        if (cutVideoConfig != null && (!cutVideoConfig.isOpen() || (!TextUtils.isEmpty(cutVideoConfig.getBlackList()) && !TextUtils.isEmpty(myUserId) && cutVideoConfig.getBlackList().contains(myUserId))
                                || (!TextUtils.isEmpty(cutVideoConfig.getDeviceModelBlackList()) && !TextUtils.isEmpty(deviceModel) && cutVideoConfig.getDeviceModelBlackList().contains(deviceModel)))) {
                        } else {
                            // Other slots get a 960x540 buffer under the same config rule.
                            oldSurfaceView.getHolder().setFixedSize(960, 540);
                        }
                        rtcView.addView(oldSurfaceView, layoutParams);
                    }
                }
            }
        } else {
            // Outside class mode only the first slot is used, as in the 3v3 player.
            RtcView rtcView = rtcViews[0];
            BaseLivePluginView baseLivePluginView = rtcView.getmRootView();
            SurfaceView oldSurfaceView = rtcView.getCurrentView();
            if (baseLivePluginView != null) {
                if (oldSurfaceView != null) {
                    rtcView.removeView(oldSurfaceView);
                }
                rtcView.setCurrentView(surfaceView);
                rtcView.addView(surfaceView, layoutParams);
            }
        }
    }

    @Override
    protected void connectionChanged(final RTCConnectionStateType state, String reason) {
        // Disconnected or Failed posts the leave event to the main handler, and
        // teacherConnectionLeve records that a joined teacher dropped. videoTeacherJoined then
        // goes false, so playerSuccess fails.
        if (RTCConnectionStateType.RTCConnectionStateTypeDisconnected.equals(state)
                || RTCConnectionStateType.RTCConnectionStateTypeFailed.equals(state)) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPlayEventListener != null) {
                        mPlayEventListener.onVideoTeacherLeveRoom();
                    }
                }
            });
            if (videoTeacherJoined) {
                teacherConnectionLeve = true;
            }
            videoTeacherJoined = false;
        }
    }

    @Override
    String getRtcTag() {
        return "rtc_group";
    }
}
