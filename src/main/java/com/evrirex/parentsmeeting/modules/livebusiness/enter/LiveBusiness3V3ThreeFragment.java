/*
 * Builds the live-class screen for one room layout on top of LiveBusinessFragment, and keeps the
 * teacher video, the RTC student video and their overlays sized and placed around the class mode.
 * The loading controller, the top and bottom media controllers and a GroupSpeechVideo helper are
 * created first, then wired together. onLiveInit passes the room info to each of them. Mode
 * changes and full-screen clicks feed back into LiveVideoPoint, which holds the layout geometry
 * shared by these methods. The video layout callback reads that geometry to set margins and sizes.
 * ThreeOnFullClick turns full-screen taps into a new layout calculator, a recorded full-screen
 * flag and scale callbacks to every registered view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.eaydu.omni.RTCEngine;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.media.CenterLayout;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.common.LiveVideoPointHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.core.GroupSpeechVideo;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveBusinessHalfBofyTransAnim;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveVideo3v3ThreeLoadingCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.Live3v3ThreeMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrTop;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.Live1v6PointCalculator;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.Live1v6FrameView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.OneSixView;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LiveFragmentBase;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LivePlayerFragment;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;
import com.evrirex.parentsmeeting.modules.livevideo.widget.SetVolumeListener;

import java.util.ArrayList;

/**
 * Layout for this room type is fixed in the constructor; most overrides add the
 * GroupSpeechVideo/RTC path and full-screen handling before or after the base class call.
 */
public class LiveBusiness3V3ThreeFragment extends LiveBusinessFragment {
    private static final String TAG = "LiveBusiness3V3ThreeFragment";
    private LiveHalfBodyMediaCtrTop mMediaTopCtr;
    private Live3v3ThreeMediaCtrBottom mHalfBodyMediaControllerBottom;

    /**
     * The same object is stored in liveVideoAction and is registered as a scale listener on
     * onFullClick.
     */
    private LiveVideo3v3ThreeLoadingCtr ctr1v6;

    /**
     * Shared helper that decides RTC versus stream playback and receives mode, volume, full-screen
     * scale and the RTC engine; it is handed to the player fragment too.
     */
    private GroupSpeechVideo groupSpeechVideo;
    /**
     * Frame overlay shown only in class mode on non-pad devices; it stays null when
     * createFrameView returns null.
     */
    private View frameView;
    /**
     * Placeholder view for class mode; removed again in grayControl.
     */
    private View defaultPlaceView;
    /**
     * Handles full-screen requests from the top controller and also serves as the LiveVideoScale
     * registry.
     */
    private ThreeOnFullClick onFullClick;

    public LiveBusiness3V3ThreeFragment() {
        super();
        mLayoutVideo = R.layout.live_business_3v3_three_root_layout;
    }

    @Override
    public void createLiveVideoAction() {
        // Mode is read from the base class at this point; groupSpeechVideo is built here so the
        // later setup methods and getFragment can use it.
        liveVideoAction = ctr1v6 =new LiveVideo3v3ThreeLoadingCtr(activity, mLiveBll, mContentView, 2, mode);

        //加载基本组件
        groupSpeechVideo = new GroupSpeechVideo(activity);
        groupSpeechVideo.setLiveVideoAction(ctr1v6);
        groupSpeechVideo.setLiveViewAction(liveViewAction);
        groupSpeechVideo.setLiveVideoBll(mLiveVideoBll);
        groupSpeechVideo.setLiveEnterAction(mLiveEnterAction);
    }

    @Override
    protected void createLivePointCalculator(LiveBll2 mLiveBll) {
        // Puts the class layout rules in place and installs the same calculator that
        // ThreeOnFullClick.onFull(false) restores when full screen ends.
        LiveVideoPointHelper.set1V6LayoutInter(mLiveBll);
        LiveVideoPoint.getInstance().setCalculator(new Live1v6PointCalculator(mLiveBll));
    }

    protected void createMediaControllerBottom() {
        // Starts hidden; its bottom padding is set later in setMediaControllerBottomParam.
        liveMediaControllerBottom = mHalfBodyMediaControllerBottom = new Live3v3ThreeMediaCtrBottom(activity, mMediaController,
                videoFragment, mode);
        liveMediaControllerBottom.setVisibility(View.INVISIBLE);
    }

    protected void createMediaControlerTop() {
        baseLiveMediaControllerTop = mMediaTopCtr = new LiveHalfBodyMediaCtrTop(activity, mMediaController, videoFragment);

        // The info passed here is stored inside ThreeOnFullClick as its own reference.
        onFullClick = new ThreeOnFullClick(mGetInfo);
        // ctr1v6 is added as a scale listener here, so createLiveVideoAction is expected to have
        // set it before this method runs.
        onFullClick.liveVideoScaleCalls.add(ctr1v6);

        mMediaTopCtr.setOnFullClick(onFullClick);
        // Stores onFullClick in ProxUtil under the activity and the LiveVideoScale type.
        ProxUtil.getProxUtil().put(activity, LiveVideoScale.class, onFullClick);
    }

    @Override
    public void setMediaControllerBottomParam() {
        // Only this room's bottom controller has a background view that needs lifting above the
        // lower edge of the video.
        if (liveMediaControllerBottom instanceof Live3v3ThreeMediaCtrBottom) {
            View bgView = ((Live3v3ThreeMediaCtrBottom) liveMediaControllerBottom).getBgView();
            if (bgView != null) {
                int bottom = liveVideoPoint.y2;
                // Padding equals the lower video edge plus 15dp. For example, with y2 = 100 and
                // density 3 it is 100 + 45 = 145 px; when y2 is 0 or negative the padding is 0.
                int paddingBottom = (bottom > 0) ? ((int) (bottom + 15f * XesScreenUtils.getScreenDensity())) : 0;
                // Padding is only written when it differs, which avoids an extra layout pass on
                // repeated calls.
                if (bgView.getPaddingBottom() != paddingBottom) {
                    bgView.setPadding(
                            bgView.getPaddingLeft(),
                            bgView.getPaddingTop(),
                            bgView.getPaddingRight(),
                            paddingBottom
                            );
                }
            }
        }
    }

    @Override
    public void onLiveInit(LiveGetInfo info) {
        super.onLiveInit(info);
        // The null checks stop both views from being created twice. On pad, both create methods
        // return null, so the fields stay null and the calls repeat harmlessly.
        if (info.getMode().equals("in-class") && defaultPlaceView == null) {
            defaultPlaceView = createDefaultView(getContext());
        }
        if (info.getMode().equals("in-class") && frameView == null) {
            frameView = createFrameView(getContext());
        }
        // Both controllers switch their controls to the room's current mode.
        mHalfBodyMediaControllerBottom.onModeChange(info.getMode(), info);
        mMediaTopCtr.onModeChange(info.getMode(), info);
        if (mHalfBodyMediaControllerBottom != null) {
            mHalfBodyMediaControllerBottom.setmVPlayer(vPlayer);
        }
        groupSpeechVideo.setLiveGetInfo(info);
        groupSpeechVideo.setLiveHttpAction(mLiveBll.getLiveHttpAction());
        ((HalfPlayerFragment) videoFragment).setGroupSpeechVideo(groupSpeechVideo);
    }

    protected LivePlayerFragment getFragment() {
        // The fragment needs a back link to this fragment and the speech helper, because it routes
        // the RTC engine and volume through that helper.
        HalfPlayerFragment fragment = new HalfPlayerFragment();
        fragment.liveFragmentBase = this;
        fragment.setGroupSpeechVideo(groupSpeechVideo);
        return fragment;
    }

    @Override
    protected void restoreFragment(LivePlayerFragment fragment) {
        // A restored fragment loses the fields this class set, so both are assigned again.
        HalfPlayerFragment halfFragment = (HalfPlayerFragment) fragment;
        halfFragment.setGroupSpeechVideo(groupSpeechVideo);
        halfFragment.liveFragmentBase = this;
    }

    @Override
    protected void startGetInfo() {
        // The RTC decision is refreshed before the base class fetches room info, and only once
        // both the info and the helper exist.
        if (mGetInfo != null && groupSpeechVideo != null) {
            groupSpeechVideo.isRtcPlay(mGetInfo);
        }
        super.startGetInfo();
    }

    @Override
    public void updateLiveInfo(LiveGetInfo newgetInfo, String oldmode) {
        // Reads mGetInfo, the info held before super.updateLiveInfo runs, not newgetInfo.
        if (groupSpeechVideo != null) {
            groupSpeechVideo.isRtcPlay(mGetInfo);
        }
        super.updateLiveInfo(newgetInfo, oldmode);
    }


    @Override
    public void psRePlay(boolean modeChange) {
        XesLog.it("VideoTrac", "3v3ThreeFragment_psRePlay");
        // If RTC is playing, the method returns before the base replay, so the stream player is
        // not restarted over the RTC video.
        boolean rtcPlay;
        if (groupSpeechVideo != null) {
            //模式变化，需要重新判断是否rtc播放
            if (modeChange) {
                // On a mode change isRtcPlay is called an extra time before its result is read on
                // the next line.
                groupSpeechVideo.isRtcPlay(mGetInfo);
            }
            rtcPlay = groupSpeechVideo.isRtcPlay(mGetInfo);
            if (rtcPlay) {
                //播放的rtc
                mLogtf.d("rePlay:rtcPlay");
                return;
            }
        }
        // Posted to mHandler, so pad mode is set after super.psRePlay below has started. Pad mode
        // is turned on only for the 1v6 pattern with a new recorded live, in class mode, on a pad;
        // every other case clears it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mGetInfo != null
                        && LiveVideoConfig.is1v6(mGetInfo.getPattern())
                        && mGetInfo.isNewRecordLive() && "in-class".equals(mGetInfo.getMode()) ) {
                    if (LiveVideoPoint.getInstance().isPad()) {
                        videoFragment.setPadMode(true);
                    } else {
                        videoFragment.setPadMode(false);
                    }
                } else {
                    videoFragment.setPadMode(false);
                }
            }
        });
        XesLog.it("VideoTrac", "3v3ThreeFragment_psRePlay_callSuper");
        super.psRePlay(modeChange);
    }

    @Override
    public void onModeChange(final String mode, final boolean isPresent) {
        // Training mode hides the full-screen button, leaves full screen, re-enables the button
        // and hides the frame overlay; every UI change is posted to the main thread.
        if (mode.equals("in-training")) {
            if (onFullClick != null) {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the runnable because the field may change between
                        // posting and running.
                        if (onFullClick != null) {
                            onFullClick.setVisibility(View.GONE);
                            onFullClick.callFull(false);
                            onFullClick.setEnable(true);
                        }
                    }
                });
            }
            if (frameView != null) {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (frameView != null) {
                            frameView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } else {
            // In any other mode the frame is shown or created one second later. A freshly created
            // frame is added already visible.
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (frameView != null) {
                        frameView.setVisibility(View.VISIBLE);
                    } else {
                        frameView = createFrameView(getContext());
                    }
                }
            }, 1000);
        }
        // The base class handles the mode change first; the helper and both controllers are
        // updated a second later on mHandler.
        super.onModeChange(mode, isPresent);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (groupSpeechVideo != null) {
                    groupSpeechVideo.onMode(mode, isPresent);
                }
                mHalfBodyMediaControllerBottom.onModeChange(mode, mGetInfo);
                mMediaTopCtr.onModeChange(mode, mGetInfo);
            }
        }, 1000);

        // Class mode with members displayed skips the scene transition animation.
        if (mode.equals("in-class") && BusinessLiveUtil.displayMembers(mGetInfo)) {
            return;
        }
        showSceneTransAnim(mode, isPresent);
    }

    /**
     * Created on first use and released in onDestroy.
     */
    private LiveBusinessHalfBofyTransAnim mTransAnim;

    private void showSceneTransAnim(String mode, boolean isPresent) {
        // Created on the first transition only, so it keeps the mGetInfo that was current at that
        // moment.
        if (mTransAnim == null) {
            mTransAnim = new LiveBusinessHalfBofyTransAnim(activity, mGetInfo);
        }
        mTransAnim.onModeChange(mode, isPresent);
    }

    /**
     * Fills the rectangle from (x2, y3_2) to (x3, y4) by turning the far edges into margins. For
     * example, screenHeight 1080 and y4 900 give a bottom margin of 180. Pad devices get no
     * placeholder.
     */
    private View createDefaultView(Context context) {
        if (!LiveVideoPoint.getInstance().isPad()) {
            View view = View.inflate(context, R.layout.page_group3v3_three_class_default, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.topMargin = LiveVideoPoint.getInstance().y3_2;
            layoutParams.bottomMargin = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y4;
            layoutParams.leftMargin = LiveVideoPoint.getInstance().x2;
            layoutParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x3;
            liveViewAction.addView(LiveVideoLevel.LEVEL_1V6_MAIN, view, layoutParams);
            return view;
        } else {
            return null;
        }
    }

    private View createFrameView(Context context) {
        // The context can be null when the fragment is detached, for example from the delayed
        // runnable in onModeChange.
        if (LiveVideoPoint.getInstance().isPad() || context == null) {
            return null;
        }
        Live1v6FrameView frame = new Live1v6FrameView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        liveViewAction.addView(LiveVideoLevel.LEVEL_1V6_FRAME, frame, layoutParams);
        // Each video size change redraws the frame and, if present, the RTC mask view, since both
        // draw from LiveVideoPoint values.
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(context, new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                frame.invalidate();
                OneSixView oneSixView = (OneSixView) liveViewAction.findViewById(R.id.rl_livebusiness_rtc_video_mask);
                if (oneSixView != null) {
                    oneSixView.invalidate();
                }
            }
        });
        return frame;
    }

    @Override
    protected void grayControl(LiveModuleConfigInfo liveModuleConfigInfo) {
        super.grayControl(liveModuleConfigInfo);
        if (defaultPlaceView != null) {
            // The placeholder is removed from the layout but the field keeps its reference, so
            // onLiveInit will not create it again.
            liveViewAction.removeView(defaultPlaceView);
        }
    }

    @Override
    protected void onVideoCreateEnd() {
        super.onVideoCreateEnd();
        // Installs a layout callback that puts the main video, and the first child of the RTC
        // container, inside margins taken from LiveVideoPoint.
        videoView.setVideoLayoutInter(new LiveVideoView.VideoLayoutInter() {
            @Override
            public boolean setVideoLayout(int layout, float aspectRatio, int videoWidth, int videoHeight, float ratio) {
                int nb = 0;
                int nt = 0;
                int nl = 0;
                int nr = 0;
                // Uses the fragment's mode field, not mGetInfo.getMode().
                boolean isClassModel = "in-class".equals(mode);
                if (isClassModel) {
                    //根据全屏状态计算top，bottom
                    if (mGetInfo.isFullScreenMode()) {
                        nl = nr = LiveVideoPoint.getInstance().x2;
                        nb = LiveVideoPoint.getInstance().videoHeight / 4 + LiveVideoPoint.getInstance().y2;
                        nt = LiveVideoPoint.getInstance().y2;
                    } else {
                        // Out of full screen, the space below is the student strip height plus y2,
                        // and side margins stay 0.
                        nb = LiveVideoPoint.getInstance().studentHeight + LiveVideoPoint.getInstance().y2;
                        nt = LiveVideoPoint.getInstance().y2;
                    }
                    ViewGroup group = (ViewGroup) videoView.getParent();
                    // In class mode, a video still inside its CenterLayout is moved into
                    // rl_course_video_video and centred horizontally; once moved, its parent is no
                    // longer a CenterLayout, so later calls skip this.
                    if (group instanceof CenterLayout) {
                        RelativeLayout rl_course_video_video = (RelativeLayout) group.findViewById(R.id.rl_course_video_video);
                        group.removeView(videoView);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        rl_course_video_video.addView(videoView, layoutParams);
                    }
                } else {
                    //其他状态,把videoView移到父布局之后
                    ViewGroup group = (ViewGroup) videoView.getParent();
                    // In other modes the video leaves its RelativeLayout parent and is inserted
                    // into the grandparent at index + 1, directly after its former parent, so it
                    // is drawn above that container.
                    if (group instanceof RelativeLayout) {
                        ViewGroup group1 = (ViewGroup) group.getParent();
                        int index = group1.indexOfChild(group);
                        group.removeView(videoView);
                        group1.addView(videoView, index + 1);
                    }
                }
                if (AppConfig.DEBUG) {
                    logger.d("setVideoLayout:mode=" + mode + ",layout=" + layout + ",videoWidth=" + videoWidth + ",videoHeight=" + videoHeight + ",nb=" + nb + ",nt=" + nt);
                }
                RelativeLayout rl_livebusiness_rtc_video_container = (RelativeLayout) liveViewAction.findViewById(R.id.rl_livebusiness_rtc_video_container);
                ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) videoView.getLayoutParams();
                ViewGroup.MarginLayoutParams rtvParams = null;
                View rtvView = null;
                if (rl_livebusiness_rtc_video_container != null && rl_livebusiness_rtc_video_container.getChildCount() > 0) {
                    rtvView = rl_livebusiness_rtc_video_container.getChildAt(0);
                    rtvParams = (ViewGroup.MarginLayoutParams) rtvView.getLayoutParams();
                }
                // Margins are written only when one of them changed, so repeated layout passes do
                // not request layout again.
                if (layoutParams1.bottomMargin != nb || layoutParams1.topMargin != nt || layoutParams1.leftMargin != nl || layoutParams1.rightMargin != nr) {
                    layoutParams1.topMargin = nt;
                    layoutParams1.bottomMargin = nb;
                    layoutParams1.leftMargin = nl;
                    layoutParams1.rightMargin = nr;
                    LayoutParamsUtil.setViewLayoutParams(videoView, layoutParams1);
                }

                // On pad the RTC view gets zero margins, while the main video keeps the margins
                // set above.
                if (LiveVideoPoint.getInstance().isPad()) {
                    nb = 0;
                    nt = 0;
                    nl = 0;
                    nr = 0;
                }

                if (rtvParams != null) {
                    if (rtvParams.bottomMargin != nb || rtvParams.topMargin != nt || rtvParams.leftMargin != nl || rtvParams.rightMargin != nr) {
                        rtvParams.topMargin = nt;
                        rtvParams.bottomMargin = nb;
                        rtvParams.leftMargin = nl;
                        rtvParams.rightMargin = nr;
                        logger.i("setVideoLayout():top =" + nt + ",bottom=" + nb);
                        LayoutParamsUtil.setViewLayoutParams(rtvView, rtvParams);
                    }
                }

                if (isClassModel) {
                    // Fits a 1.936:1 box into the layout area. For example, 1920x1080 is 1.78,
                    // below 1.936, so height becomes (int)(1920 / 1.936) = 991; 2340x1080 is 2.17,
                    // so width becomes (int)(1080 * 1.936) = 2090.
                    int layoutWidth;
                    if (LiveVideoPoint.getInstance().isPad()) {
                        // On pad the width is the PPT width plus a stroke on each side; on phones
                        // it is the full screen width.
                        layoutWidth = LiveVideoPoint.getInstance().pptWidth + 2 * LiveVideoPoint.getInstance().stokeWidth;
                    } else {
                        layoutWidth = LiveVideoPoint.getInstance().screenWidth;
                    }
                    int layoutHeight = LiveVideoPoint.getInstance().screenHeight;
                    float scale = layoutWidth / (float) layoutHeight;
                    int videoW = layoutWidth;
                    int videoH = layoutHeight;
                    if (scale < 1.936F) {
                        videoH = (int) (layoutWidth / 1.936F);
                        if (videoH > layoutHeight) {
                            videoH = layoutHeight;
                        }
                    } else {
                        videoW = (int) (layoutHeight * 1.936F);
                        if (videoW > layoutWidth) {
                                videoW = layoutWidth;
                        }
                    }
                    if (LiveVideoPoint.getInstance().isPad()) {
                        // On pad only the width is changed, so the height stays as set elsewhere.
                        if (layoutParams1.width != videoW) {
                            layoutParams1.width = videoW;
                            LayoutParamsUtil.setViewLayoutParams(videoView, layoutParams1);
                        }
                    } else if (layoutParams1.width != videoW || layoutParams1.height != videoH) {
                        layoutParams1.width = videoW;
                        layoutParams1.height = videoH;
                        LayoutParamsUtil.setViewLayoutParams(videoView, layoutParams1);
                    }
                    // The RTC view only follows the width.
                    if (rtvParams != null) {
                        if (rtvParams.width != videoW) {
                            rtvParams.width = videoW;
                            LayoutParamsUtil.setViewLayoutParams(rtvView, rtvParams);
                        }
                    }
                    // True is returned only in class mode, after the layout above has been
                    // applied; other modes return false.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        // The scale listener list is cleared so onFullClick no longer holds the loading controller
        // or the scale callbacks.
        super.onDestroy();
        if (mTransAnim != null) {
            mTransAnim.release();
        }
        if (groupSpeechVideo != null) {
            groupSpeechVideo.destory();
        }

        if (onFullClick != null) {
            onFullClick.liveVideoScaleCalls.clear();
        }
    }

    /**
     * Player fragment that sends the RTC engine and volume changes to the speech helper first.
     */
    public static class HalfPlayerFragment extends LiveFragmentBase.LiveLivePlayerPlayFragment implements RtcPlayerLive {
        private GroupSpeechVideo groupSpeechVideo;

        public void setGroupSpeechVideo(GroupSpeechVideo groupSpeechVideo) {
            this.groupSpeechVideo = groupSpeechVideo;
        }

        @Override
        public void setmRtcEngine(RTCEngine mRtcEngine) {
            // Without the helper, the engine is dropped.
            if (groupSpeechVideo != null) {
                groupSpeechVideo.setRtcEngine1V6(mRtcEngine);
            }
        }

        @Override
        public void setVolume(float leftVolume, float rightVolume) {
            if (groupSpeechVideo != null) {
                // The helper returns false when it did not take the volume change; the normal
                // player volume path is used then, and also when there is no helper.
                boolean setVolume = groupSpeechVideo.setVolume(leftVolume, rightVolume);
                if (!setVolume) {
                    super.setVolume(leftVolume, rightVolume);
                }
            } else {
                super.setVolume(leftVolume, rightVolume);
            }
        }

        @Override
        public boolean setVolume(float leftVolume, float rightVolume, SetVolumeListener setVolumeListener) {
            if (groupSpeechVideo != null) {
                // Same fallback as above, but the helper's result is returned when it handled the
                // call.
                boolean setVolume = groupSpeechVideo.setVolume(leftVolume, rightVolume);
                if (!setVolume) {
                    return super.setVolume(leftVolume, rightVolume, setVolumeListener);
                } else {
                    return setVolume;
                }
            } else {
                return super.setVolume(leftVolume, rightVolume, setVolumeListener);

            }
        }
    }

    /**
     * Full-screen switch for the top controller; it also holds the list of LiveVideoScaleCall
     * listeners that receive the scale animation.
     */
    private class ThreeOnFullClick implements LiveHalfBodyMediaCtrTop.OnFullClick, LiveVideoScale {
        /**
         * The last scale applied; onFull skips all callbacks while the scale is unchanged.
         */
        float lastScale = 1.0F;

        @Override
        public void onFull(final boolean full) {
            if (full) {
                // Full screen uses a fixed 16:9 ratio and no custom calculator; leaving it
                // restores the same setup as createLivePointCalculator.
                LiveVideoPointHelper.set1V6LayoutRadio(1.7777778F);
                LiveVideoPoint.getInstance().setCalculator(null);
            } else {
                LiveVideoPointHelper.set1V6LayoutInter(mLiveBll);
                LiveVideoPoint.getInstance().setCalculator(new Live1v6PointCalculator(mLiveBll));
            }
            // The frame overlay is hidden in full screen, but only when the info's mode is class
            // mode.
            if (frameView != null && mGetInfo != null && "in-class".equals(mGetInfo.getMode())) {
                frameView.setVisibility(full ? View.GONE : View.VISIBLE);
            }
            boolean isClassModel = "in-class".equals(mode);
            if (mGetInfo != null) {
                // setVideoLayout reads this flag to choose its margins.
                mGetInfo.setFullScreenMode(full);
            }
            // Views grow by 4/3 only in class mode and full screen. For example, a full-screen
            // request outside class mode gives 1.0, which equals lastScale 1.0, so no callback
            // runs.
            final float scale = (isClassModel && full) ? 4.0F / 3.0F : 1.0F;
            if (lastScale != scale) {
                // The helper gets the target scale before the listeners are notified.
                if (groupSpeechVideo != null)
                    groupSpeechVideo.onFull(scale);
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Index loops call listeners in the order they were added: the two
                        // built-in scales, then ctr1v6, then any registered later.
                        for (int i = 0; i < liveVideoScaleCalls.size(); i++) {
                            liveVideoScaleCalls.get(i).onVideoScaleStart(full, animation);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        for (int i = 0; i < liveVideoScaleCalls.size(); i++) {
                            liveVideoScaleCalls.get(i).onVideoScaleEnd(full, animation);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        for (int i = 0; i < liveVideoScaleCalls.size(); i++) {
                            liveVideoScaleCalls.get(i).onVideoScaleUpdate(full, animation);
                        }
                    }
                });
                // Zero duration makes the animator reach its end value at once instead of
                // tweening.
                valueAnimator.setDuration(0);
                valueAnimator.start();
                // Stored after start so the next call with the same scale returns early.
                lastScale = scale;
            }
        }

        /**
         * Filled in the constructor through addRtcScale and cleared in onDestroy.
         */
        private ArrayList<LiveVideoScaleCall> liveVideoScaleCalls = new ArrayList<>();

        @Override
        public void regLiveVideoScaleCall(LiveVideoScaleCall liveVideoScaleCall) {
            if (liveVideoScaleCalls != null) {
                liveVideoScaleCalls.add(liveVideoScaleCall);
            }
        }

        @Override
        public void unregLiveVideoScaleCall(LiveVideoScaleCall liveVideoScaleCall) {
            if (liveVideoScaleCalls != null) {
                liveVideoScaleCalls.remove(liveVideoScaleCall);
            }
        }

        /**
         * A separate reference from the fragment's mGetInfo field, holding the info passed to the
         * constructor.
         */
        private LiveGetInfo mGetInfo;

        /**
         * @param getInfo 初始数据包
         */
        ThreeOnFullClick(final LiveGetInfo getInfo) {
            mGetInfo = getInfo;
            // The button's starting visibility follows the fragment's mode when this object is
            // built.
            if (!"in-class".equals(mode)) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
            addRtcScale();
        }

        private void addRtcScale() {
            // Scales the first child of the RTC video container from its top-left corner. For
            // example, at fraction 0.5 while entering full screen the scale is 1 + (4/3 - 1) * 0.5
            // ≈ 1.17.
            LiveVideoScaleCall rtcScale = new LiveVideoScaleCall() {
                View rtvView = null;
                float startscale, endscale;

                @Override
                public void onVideoScaleStart(boolean full, Animator animation) {
                    RelativeLayout rl_livebusiness_rtc_video_container = (RelativeLayout) liveViewAction.findViewById(R.id.rl_livebusiness_rtc_video_container);
                    if (rl_livebusiness_rtc_video_container != null && rl_livebusiness_rtc_video_container.getChildCount() > 0) {
                        // rtvView is kept from the last call, so if the container is now empty,
                        // the previously found view is scaled.
                        rtvView = rl_livebusiness_rtc_video_container.getChildAt(0);
                    }
                    if (rtvView != null) {
                        rtvView.clearAnimation();
                        rtvView.setPivotX(0);
                        rtvView.setPivotY(0);
                        if (full) {
                            startscale = 1.0F;
                            endscale = 4F / 3;
                        } else {
                            startscale = 4F / 3;
                            endscale = 1.0F;
                        }
                    }
                }

                @Override
                public void onVideoScaleUpdate(boolean full, ValueAnimator animation) {
                    if (rtvView != null) {
                        float scale = startscale + (endscale - startscale) * animation.getAnimatedFraction();
                        rtvView.setScaleX(scale);
                        rtvView.setScaleY(scale);
                    }
                }

                @Override
                public void onVideoScaleEnd(boolean full, Animator animation) {

                }
            };
            // Same scaling as rtcScale, applied to the first child of rl_live_video_frag.
            LiveVideoScaleCall frameScale = new LiveVideoScaleCall() {
                View rtvView = null;
                float startscale, endscale;

                @Override
                public void onVideoScaleStart(boolean full, Animator animation) {
                    RelativeLayout rl_livebusiness_rtc_video_container = (RelativeLayout) liveViewAction.findViewById(R.id.rl_live_video_frag);
                    if (rl_livebusiness_rtc_video_container != null && rl_livebusiness_rtc_video_container.getChildCount() > 0) {
                        rtvView = rl_livebusiness_rtc_video_container.getChildAt(0);
                    }
                    if (rtvView != null) {
                        rtvView.clearAnimation();
                        rtvView.setPivotX(0);
                        rtvView.setPivotY(0);
                        if (full) {
                            startscale = 1.0F;
                            endscale = 4F / 3;
                        } else {
                            startscale = 4F / 3;
                            endscale = 1.0F;
                        }
                    }
                }

                @Override
                public void onVideoScaleUpdate(boolean full, ValueAnimator animation) {
                    if (rtvView != null) {
                        float scale = startscale + (endscale - startscale) * animation.getAnimatedFraction();
                        rtvView.setScaleX(scale);
                        rtvView.setScaleY(scale);
                    }
                }

                @Override
                public void onVideoScaleEnd(boolean full, Animator animation) {

                }
            };
            // Both built-in scales are added before ctr1v6, which the outer class adds afterwards.
            liveVideoScaleCalls.add(rtcScale);
            liveVideoScaleCalls.add(frameScale);
        }

        @Override
        public void callFull(boolean full) {
            // Each of the following methods only forwards to the top controller and does nothing
            // when it is absent.
            if (mMediaTopCtr != null) {
                mMediaTopCtr.callFull(full);
            }
        }

        @Override
        public void setVisibility(int visibility) {
            if (mMediaTopCtr != null) {
                //pad端没有全屏按钮
                if (LiveVideoPoint.getInstance().isPad()) {
                    // The caller's value is replaced with GONE on pad.
                    visibility = View.GONE;
                }
                mMediaTopCtr.setFullBtVisibility(visibility);
            }
        }

        @Override
        public void setEnable(boolean enable) {
            if (mMediaTopCtr != null) {
                mMediaTopCtr.setFullEnable(enable);
            }
        }

        @Override
        public boolean isFull() {
            if (mMediaTopCtr != null) {
                return mMediaTopCtr.isFull();
            }
            // Reports not full when there is no top controller.
            return false;
        }

    }
}
