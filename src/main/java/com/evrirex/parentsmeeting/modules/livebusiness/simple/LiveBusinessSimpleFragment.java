/*
 * Runs a live room that plays the main teacher's stream over RTC and otherwise falls back to the
 * base class's RTMP playback. createLiveVideoAction builds the play controller and the RtcPlayer
 * and registers both. onLiveInit and onModeChange record the teacher mode and RTC config, and
 * psRePlay reads them to choose between RTC and RTMP each time playback restarts. The teacher mode
 * and RTC config go into the saved instance state and are read back in onVideoCreate. In audit
 * mode the guide view is fixed at 16:9, online users are not initialised and only plugins in the
 * audit config load. RtcPlayerFragment forwards volume changes to the same RtcPlayer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.simple;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessFragment;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RtcConfigEngity;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LiveFragmentBase;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcAuditStatusListener;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayEventListener;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayPrePlayEventListener;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcScreenshot;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LivePlayerFragment;
import com.evrirex.parentsmeeting.modules.livevideo.widget.SetVolumeListener;

import java.util.ArrayList;

/**
 * Implements RtcAuditStatusListener so the RtcPlayer created here can ask this fragment for the
 * audit status, which getAuditStatus reads from AuditHelper.
 */
public class LiveBusinessSimpleFragment extends LiveBusinessFragment implements RtcAuditStatusListener {

    /**
     * Container for the RTC render view; addRtcPlayView looks it up lazily on the main thread, and
     * removeRtcPlayView clears it.
     */
    private FrameLayout mRtcPlayContent;
    /**
     * Cached RTC config; getRtcConfig refreshes it from mGetInfo when that has one, and the saved
     * instance state carries it across recreation.
     */
    private RtcConfigEngity mRtcConfig;
    /**
     * Created in createLiveVideoAction and also published as a shared business parameter, so other
     * business code sees this same instance.
     */
    private LiveBusinessSimplePlayController mSimpleyPlayController;

    /**
     * Created in createLiveVideoAction and set to null in onDestroy, so every later use checks it
     * for null.
     */
    private RtcPlayer mRtcPlay;

    /**
     * 当前老师模式
     */
    private String mCurrentTreacherModule;

    public LiveBusinessSimpleFragment() {
        super();
        SimpleBusinessPlayLog.log("进入三分屏 支持ipad 教师端直播间");
        // Uses the simple business root layout, which contains both the guide view resized below
        // and the RTC video container.
        mLayoutVideo = R.layout.live_simple_business_root_layout;
    }

    @Override
    protected void loadView(int curlayout) {
        super.loadView(curlayout);

        // Keeps the guide view's aspect ratio equal to the video size. For example, 1280x720 gives
        // "1280:720". Sizes of zero or below are ignored, and a new layout pass is requested only
        // when the ratio string actually changes.
        LiveVideoPoint.getInstance()
                .addVideoSizeChangeAndCall(getContext(), new LiveVideoPoint.VideoSizeChange() {
                    @Override
                    public void videoSizeChange(LiveVideoPoint videoPoint) {
                        View viewById = getContentView().findViewById(R.id.live_business_simple_guide);

                        if (viewById != null) {
                            int videoWidth = videoPoint.videoWidth;
                            int videoHeight = videoPoint.videoHeight;

                            if (videoHeight > 0 && videoWidth > 0) {
                                ConstraintLayout.LayoutParams layoutParams =
                                        (ConstraintLayout.LayoutParams) viewById.getLayoutParams();
                                String ratio = videoWidth + ":" + videoHeight;
                                if (!ratio.equals(layoutParams.dimensionRatio)) {
                                    layoutParams.dimensionRatio = ratio;
                                    viewById.setLayoutParams(layoutParams);
                                    viewById.requestLayout();
                                }
                            }
                        }
                    }
                });

    }

    @Override
    public void createLiveVideoAction() {
        mSimpleyPlayController = new LiveBusinessSimplePlayController(activity, mLiveBll, mContentView,
                mGetInfo != null ? mGetInfo.getSkinType() : 2);
        liveVideoAction = mSimpleyPlayController;

        // The audit flag is read once here. If mGetInfo is still null at this point, the player is
        // built as non-audit.
        mRtcPlay = new RtcPlayer(activity, isAuditMode());
        mRtcPlay.setRtcAuditStatusListener(this);
        // Registers the same player under two lookup keys, so code that asks for either RtcPlayer
        // or RtcScreenshot gets this instance.
        ProxUtil.getProxUtil().put(activity, RtcPlayer.class, mRtcPlay);
        ProxUtil.getProxUtil().put(activity, RtcScreenshot.class, mRtcPlay);

        //共享参数
        mLiveBll.addBusinessShareParam("mSimpleyPlayController", mSimpleyPlayController);
    }

    /**
     * 直播场 onLiveInit回调
     */
    @Override
    public void onLiveInit(LiveGetInfo getInfo) {
        super.onLiveInit(getInfo);
        // onLiveInit 对应的老师模式
        mCurrentTreacherModule = getInfo.getMode();
        SimpleBusinessPlayLog.log("onLiveInit mCurrentTreacherModule :" + mCurrentTreacherModule);

        mRtcConfig = getInfo.getRtcConfig();
        //后面播放的时候是直接通过了retConfig进行播放的
        RtcPlayerFragment videoFragment = (RtcPlayerFragment) this.videoFragment;
        if (videoFragment != null) {
            videoFragment.setRtcPlayer(mRtcPlay);
        }

        // Audit rooms start at a fixed 16:9 guide ratio. A later video size callback from loadView
        // can still replace it with the real video ratio.
        if (isAuditMode()) {
            View viewById = getContentView().findViewById(R.id.live_business_simple_guide);
            if (viewById != null) {
                ConstraintLayout.LayoutParams layoutParams =
                        (ConstraintLayout.LayoutParams) viewById.getLayoutParams();
                String ratio = "16:9";

                if (!ratio.equals(layoutParams.dimensionRatio)) {
                    layoutParams.dimensionRatio = ratio;
                    viewById.setLayoutParams(layoutParams);
                    viewById.requestLayout();
                }

            }
        }
    }

    /**
     * 老师切换模式
     *
     * @param mode 模式
     * @param isPresent    是否在直播间
     */
    @Override
    public void onModeChange(final String mode, boolean isPresent) {
        SimpleBusinessPlayLog.log("主辅切流：mode:" + mode + " isPresent:" + isPresent);
        super.onModeChange(mode, isPresent);
        //存入保存值
        mCurrentTreacherModule = mode;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The teacher mode is saved only together with an RTC config, so a room without RTC config
        // saves neither value.
        if (mRtcConfig != null) {
            outState.putParcelable("rtc_config", mRtcConfig);
            outState.putString("teacher_module", mCurrentTreacherModule);
        }
    }

    /**
     * 恢复oncreate视频回调
     */
    @Override
    protected boolean onVideoCreate(Bundle arguments) {
        if (arguments != null) {
            // Restored config is copied into mGetInfo only when that has none, so a config already
            // received from live info wins.
            mRtcConfig = arguments.getParcelable("rtc_config");
            if (mRtcConfig != null) {
                if (mGetInfo != null) {
                    if (mGetInfo.getRtcConfig() == null) {
                        mGetInfo.setRtcConfig(mRtcConfig);
                    }
                }
            }
            // A teacher mode already set by onLiveInit or onModeChange is not overwritten by the
            // saved one.
            if (TextUtils.isEmpty(mCurrentTreacherModule)) {
                mCurrentTreacherModule = arguments.getString("teacher_module");
            }
        }

        return super.onVideoCreate(arguments);
    }

    private RtcConfigEngity getRtcConfig() {
        // Prefers the config in the live info and caches it in mRtcConfig, so the cached copy
        // serves when mGetInfo is null.
        if (mGetInfo != null && mGetInfo.getRtcConfig() != null) {
            mRtcConfig = mGetInfo.getRtcConfig();
        }
        return mRtcConfig;
    }

    private boolean curIsMainTeacher() {
        // A null or empty mode counts as the main teacher, as does the exact string "in-class".
        // Any other mode means the tutor stream.
        return TextUtils.isEmpty(mCurrentTreacherModule) || TextUtils.equals(mCurrentTreacherModule,
                "in-class");
    }

    private boolean isAuditMode() {
        return mGetInfo != null && mGetInfo.isAudit();
    }

    @Override
    protected boolean isUseRtcPlayer() {
        // Logs on every call, including calls made only to query the flag.
        SimpleBusinessPlayLog.log("切换到主讲 rtc");
        //是否是ipad直播模式， pattern 13 ，25
        boolean isPad = mGetInfo != null
                && (mGetInfo.getPattern()
                == 13
                || mGetInfo.getPattern()
                == 25);

        // True only for pattern 13 or 25 with a non-null RTC config. For example, pattern 13
        // without a config returns false and plays over RTMP.
        return isPad && getRtcConfig() != null;
    }


    /**
     * 生命周期开始播放时触发该回调
     */
    @Override
    public void psRePlay(boolean modeChange) {
        //只有ipad直播场才走这里
        if (isUseRtcPlayer()) {
            // Main-teacher mode plays over RTC. Any other mode pauses RTC and hands playback back
            // to the base RTMP path.
            if (curIsMainTeacher()) {

                SimpleBusinessPlayLog.log("切换到主讲 rtc");

                //rtmp播放的时候关闭rtmp
                if (vPlayer != null) {
                    // Stops the RTMP duration count and releases the surface before stopping the
                    // player, so only one stream plays at a time.
                    SimpleBusinessPlayLog.log("停止rtmp播放");
                    mLiveVideoBll.stopPlayDuration();
                    vPlayer.releaseSurface();
                    vPlayer.stop();

                }

                // Marks base RTMP playback as not playing, since RTC now carries the video.
                isPlay = false;
                // View visibility is changed on the main thread because this method may run on
                // another thread.
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoView != null) {
                            videoView.setVisibility(View.GONE);
                        }
                    }
                });

                if (mRtcPlay != null) {
                    // Destroys the tutor engine before the main-teacher RTC play resumes or
                    // starts.
                    mRtcPlay.destroyTutorRtcEngine(false);
                }
                // A paused player resumes its existing session. Otherwise a new session starts
                // with the teacher video and audio uids from the config.
                if (mRtcPlay != null && mRtcPlay.isPause()) {
                    mRtcPlay.reStart();
                } else {
                    RtcConfigEngity rtcConfig = getRtcConfig();
                    if (rtcConfig != null) {
                        startRtcPlay(rtcConfig.getTeacherVideoUid(), rtcConfig.getTeacherAudioUid());
                    } else {
                        SimpleBusinessPlayLog.log("getRtcConfig为空，数据异常111");
                    }

                }
            } else {
                SimpleBusinessPlayLog.log("切换到辅导 rtmp");
                // Removes the render view before pausing, so a frozen RTC frame does not stay over
                // the RTMP video view that is shown next.
                if (mRtcPlay != null) {
                    //rtc暂停的时候移除view
                    removeRtcPlayView();

                    mRtcPlay.pauseRtcPlayer();
                }
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoView != null) {
                            videoView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                super.psRePlay(modeChange);
            }
        } else {

            // Logs the pattern, or an empty string when there is no live info, then plays over
            // RTMP.
            SimpleBusinessPlayLog.log("非ipad 直播" + (mGetInfo != null ? mGetInfo.getPattern() : ""));
            if (mGetInfo != null) {
                if (getRtcConfig() == null) {
                    SimpleBusinessPlayLog.log("getRtcConfig为空，异常");
                }
            }
            super.psRePlay(modeChange);
        }

    }

    /**
     * Hides both switch-flow views only when RTC is in use, posting to the main thread because it
     * touches views.
     */
    private void hildSwflow() {
        if (isUseRtcPlayer()) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (ivSwflow != null) {
                        ivSwflow.setVisibility(View.GONE);
                    }
                    if (tvSwflow != null) {
                        tvSwflow.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    protected void startRtcPlay(String videoUid, String audoUid) {
        // Reports the RTC play start before any join attempt, even when the player is already in
        // the room.
        addRtcPlayStart();
        SimpleBusinessPlayLog.log("rtc startRtcPlay");
        //保证只播放一次进入直播间
        if (mRtcPlay != null && !mRtcPlay.videoTeacherIsJoined() && !mRtcPlay.audioTeacherIsJoined()) {

            if (!mRtcPlay.inited()) {
                SimpleBusinessPlayLog.log("rtc mRtcPlay.inited()");
                // Initialises with the token from the cached mRtcConfig field rather than through
                // getRtcConfig.
                mRtcPlay.initPlay(mRtcConfig.getToken());
            }
            SimpleBusinessPlayLog.log("rtc  mRtcPlay.prePlay()");
            // The uids are parsed as longs, so a non-numeric uid string throws
            // NumberFormatException here.
            mRtcPlay.prePlay(Long.parseLong(videoUid), Long.parseLong(audoUid), new RtcPlayPrePlayEventListener() {
                @Override
                public void onRenderViewCreated(SurfaceView renderView) {
                    // The render view is added through a main-thread post, and playback starts
                    // right after the post is queued.
                    addRtcPlayView(renderView);
                    SimpleBusinessPlayLog.log("rtc onRenderViewCreated");
                    mRtcPlay.startPlay();

                }

                @Override
                public void onInitChannelError() {
                    SimpleBusinessPlayLog.log("rtc onInitChannelError");
                    // On a channel error the controller still gets onPlaySuccess, and the teacher
                    // header placeholder is shown.
                    liveVideoAction.onPlaySuccess();
                    mSimpleyPlayController.showTeacherHeaderFound(true);
                }
            });
        } else if (mRtcPlay != null && mRtcPlay.inited() && !mRtcPlay.isPause()) {

            if (liveVideoAction != null) {
                liveVideoAction.onPlaySuccess();
            }
            if (!mRtcPlay.audioTeacherIsJoined()) {
                mSimpleyPlayController.showNoTeacherWitchPad();
                mSimpleyPlayController.showTeacherHeaderFound(true);
            } else if (!mRtcPlay.videoTeacherIsJoined()) {
                mSimpleyPlayController.showTeacherHeaderFound(true);
            }
        }
        //监听
        if (mRtcPlay != null) {
            // The listener is replaced on every call, so only the most recent one receives events.
            mRtcPlay.setPlayEventListener(new RtcPlayEventListener() {
                @Override
                public void onPlayFaild() {
                    SimpleBusinessPlayLog.log("rtc onPlayFaild");

                    if (liveVideoAction != null) {
                        liveVideoAction.onPlaySuccess();
                    }

                    if (mRtcPlay != null) {
                        // Pauses the player on failure, so a later psRePlay takes the reStart
                        // branch.
                        mRtcPlay.pauseRtcPlayer();
                    }

                    mSimpleyPlayController.showTeacherHeaderFound(true);

                    // Reports the failure with code 0 and marks the right bar player status as not
                    // playing.
                    addRtcPlayFail(0, "onPlayFaild");
                }

                @Override
                public void onRemotefirstVideoRecvWithUid() {
                    SimpleBusinessPlayLog.log("rtc onRemotefirstVideoRecvWithUid");
                    if (liveVideoAction != null) {
                        liveVideoAction.onPlaySuccess();
                    }
                    // Video arrived without the audio teacher, so the no-teacher prompt is shown,
                    // yet the play is still reported as a success below.
                    if (mRtcPlay != null && !mRtcPlay.audioTeacherIsJoined()) {
                        SimpleBusinessPlayLog.log("拉到了视频流，但是pad音频不在直播间 ");
                        if (mSimpleyPlayController != null) {
                            mSimpleyPlayController.showNoTeacherWitchPad();
                            mSimpleyPlayController.showTeacherHeaderFound(true);
                        }
                    }

                    addRtcPlaySuccess();
                }

                @Override
                public void onAudioTeacherJointRoom() {
                    SimpleBusinessPlayLog.log("onAudioTeacherJointRoom");
                    if (liveVideoAction != null) {
                        liveVideoAction.onPlaySuccess();
                    }
                    if (mRtcPlay != null) {
                        // The header placeholder stays visible only while the video teacher is
                        // absent.
                        mSimpleyPlayController.showTeacherHeaderFound(!mRtcPlay.videoTeacherIsJoined());
                    }

                    addRtcPlaySuccess();
                }

                @Override
                public void reportAudioVolumeOfSpeaker(long uid, int volume) {

                }

                @Override
                public void onConnectionFaild() {

                }

                @Override
                public void onNeterror() {

                }

                @Override
                public void onPadTeacherleaveRoom() {
                    SimpleBusinessPlayLog.log("onPadTeacherleaveRoom");
                    if (liveVideoAction != null) {
                        liveVideoAction.onPlaySuccess();
                    }
                    if (mSimpleyPlayController != null) {
                        mSimpleyPlayController.showNoTeacherWitchPad();
                        mSimpleyPlayController.showTeacherHeaderFound(true);
                    }
                }

                @Override
                public void onVideoTeacherLeveRoom() {
                    SimpleBusinessPlayLog.log("onVideoTeacherLeveRoom");
                    if (liveVideoAction != null) {
                        liveVideoAction.onPlaySuccess();
                    }
                    // Skips the UI update if the player was destroyed.
                    if (mRtcPlay == null) {
                        return;
                    }
                    if (!mRtcPlay.audioTeacherIsJoined()) {
                        mSimpleyPlayController.showNoTeacherWitchPad();
                    }
                    mSimpleyPlayController.showTeacherHeaderFound(true);
                }

                @Override
                public void onRemoteVideoStateChanged(long uid, int state) {


                }

                @Override
                public void onRtcConnected() {
                    SimpleBusinessPlayLog.log("onRtcConnected");
                    if (mRtcPlay != null) {
                        // Only counts as a teacher quit in main-teacher mode, since RTC is paused
                        // in tutor mode.
                        if (curIsMainTeacher()) {
                            if (liveVideoAction != null) {
                                liveVideoAction.onPlaySuccess();
                            }
                            if (!mRtcPlay.audioTeacherIsJoined()) {
                                mSimpleyPlayController.showNoTeacherWitchPad();
                                mSimpleyPlayController.showTeacherHeaderFound(true);

                                addRtcPlayTeacherQuit();
                            } else if (!mRtcPlay.videoTeacherIsJoined()) {
                                mSimpleyPlayController.showTeacherHeaderFound(true);

                                addRtcPlayTeacherQuit();
                            }

                        }
                    }
                }

                @Override
                public void onVideoPlaySuceess() {

                }
            });
        }

    }


    private void removeRtcPlayView() {
        // Posted to the main thread because removing views must happen there.
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRtcPlayContent != null) {
                    mRtcPlayContent.removeAllViews();
                }
            }
        });
    }

    private void addRtcPlayView(final View renderView) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRtcPlayContent == null) {
                    mRtcPlayContent = (FrameLayout) liveViewAction.findViewById(R.id.rl_livebusiness_simple_rtc_video_container);
                }
                // Clears the container first, so it never holds more than one render view.
                mRtcPlayContent.removeAllViews();
                mRtcPlayContent.addView(renderView);
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        SimpleBusinessPlayLog.log("onDestroy");
        if (mRtcPlay != null) {
            // Destroys the player and drops the reference, so callbacks that arrive later see null
            // and skip their work.
            mRtcPlay.destoryRtcPlayer(true);
            mRtcPlay = null;
        }

    }

    /**
     * 初始化在线人数，审核模式下不初始化
     */
    @Override
    protected void initUserOnline(LiveModuleConfigInfo liveModuleConfigInfo) {
        // Audit rooms skip online-user initialisation entirely.
        if (!isAuditMode()) {
            super.initUserOnline(liveModuleConfigInfo);
        }
    }


    /**
     * Left empty, so live info updates through this call are ignored.
     */
    @Override
    public void updateLiveInfo(LiveGetInfo getInfo, String preinitMode) {

    }

    @Override
    protected void grayControl(LiveModuleConfigInfo liveModuleConfigInfo) {
        super.grayControl(liveModuleConfigInfo);

        // Audit mode also loads the audit base plugins. It calls super.loadPulgin directly, so
        // they skip this class's audit filter.
        if (isAuditMode()) {
            // 基础插件
            ArrayList<BllConfigEntity> businessBaseCfg = BusinessConfig.getAuditBaseBusinessCfg();
            for (int index = 0; index < businessBaseCfg.size(); index++) {
                BllConfigEntity bll = businessBaseCfg.get(index);
                super.loadPulgin(businessBaseCfg, index, bll);
            }
        }
    }

    @Override
    protected void loadPulgin(ArrayList<BllConfigEntity> businessBllEntitys, int index, BllConfigEntity bll) {
        // Loads a plugin only if its pluginId matches an entry in the audit config. The break
        // loads it at most once even with duplicate ids, and a plugin with no match is not loaded.
        if (isAuditMode()) {
            //审核模式只加载审核配置中的插件
            ArrayList<BllConfigEntity> businessCfg = BusinessConfig.getAuditBusinessCfg();
            for (int i = 0; i < businessCfg.size(); i++) {
                BllConfigEntity cfg = businessCfg.get(i);
                if (bll.pluginId == cfg.pluginId) {
                    super.loadPulgin(businessBllEntitys, index, bll);
                    break;
                }
            }
        } else {
            // Outside audit mode every plugin passes straight through to the base class.
            super.loadPulgin(businessBllEntitys, index, bll);
        }
    }

    @Override
    protected LivePlayerFragment getFragment() {
        /**
         * rtc 播放器
         */

        RtcPlayerFragment rtcPlayerFragment = new RtcPlayerFragment();
        // Links the player fragment back to this fragment.
        rtcPlayerFragment.liveFragmentBase = this;

        // If this runs before createLiveVideoAction, mRtcPlay is null here, and onLiveInit sets
        // the player later.
        rtcPlayerFragment.setRtcPlayer(mRtcPlay);

        return rtcPlayerFragment;
    }

    @Override
    protected void restoreFragment(LivePlayerFragment videoFragment) {
        RtcPlayerFragment rtcPlayerFragment = (RtcPlayerFragment) videoFragment;
        // After restoration the fragment gets the current player and back-reference again, because
        // the restored instance does not carry them.
        rtcPlayerFragment.setRtcPlayer(mRtcPlay);
        rtcPlayerFragment.liveFragmentBase = this;
    }

    @Override
    public boolean getAuditStatus() {
        return AuditHelper.getInstance().getAuditStatus(activity);
    }

    /**
     * rtc视频开始播放
     */
    public void addRtcPlayStart() {
        if (mLiveEnterAction != null) {
            mLiveEnterAction.onPlayStart("rtc");
        }

    }

    /**
     * rtc视频播放成功，记录当前时间
     */
    public void addRtcPlaySuccess() {
        setRightBarPlayerStatus(1);
        if (mLiveEnterAction != null) {
            // Passes the time of the success call, so it must be called when playback actually
            // succeeds.
            long decodeTime = System.currentTimeMillis();
            mLiveEnterAction.onPlaySuccess("rtc", decodeTime);
        }
    }

    /**
     * rtc 播放失败
     */
    public void addRtcPlayFail(int code, String des) {
        // Status 0 marks the right bar as not playing, the same as a teacher quit.
        setRightBarPlayerStatus(0);
        if (mLiveEnterAction != null) {
            mLiveEnterAction.onPlayFail("rtc", code, des);
        }
    }

    /**
     * 开始播放的时候 老师不在
     */
    public void addRtcPlayTeacherQuit() {
        setRightBarPlayerStatus(0);
        if (mLiveEnterAction != null) {
            mLiveEnterAction.onPlayTeacherQuit("rtc");
        }
    }

    /**
     * The right bar (the many-people class's) marks only while the teacher's RTC video plays
     * (status 1), as the 1v6 loading controller sets it.
     */
    private void setRightBarPlayerStatus(int status) {
        if (baseLiveMediaControllerRight != null) {
            baseLiveMediaControllerRight.setPlayerStatus(status);
        }
    }

    public static class RtcPlayerFragment extends LiveFragmentBase.LiveLivePlayerPlayFragment {
        private RtcPlayer rtcPlayer;

        public void setRtcPlayer(RtcPlayer rtcPlay) {
            this.rtcPlayer = rtcPlay;
        }

        @Override
        public void setVolume(float left, float right) {
            if (rtcPlayer != null) {
                // Only the left channel is used, scaled to 0–100: a left value of 0.5 gives 50.
                // The base player also gets both channels.
                rtcPlayer.setVolume((int) (left * 100));
            }
            super.setVolume(left, right);
        }

        @Override
        public boolean setVolume(float left, float right, SetVolumeListener setVolumeListener) {
            if (rtcPlayer != null) {
                rtcPlayer.setVolume((int) (left * 100));
            }
            return super.setVolume(left, right, setVolumeListener);
        }
    }
}
