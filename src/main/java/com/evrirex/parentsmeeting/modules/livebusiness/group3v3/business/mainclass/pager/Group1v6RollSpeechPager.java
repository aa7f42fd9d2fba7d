/*
 * Shows one rolled-in student's video in a floating card beside the live lesson, slides the card
 * in with an animation and a sound, and removes it again. The constructor ends by calling
 * initData, which sizes and attaches the view for the device type and RollType. It then fills the
 * card either with a front-camera CameraX preview (ROLL_SPEECH_BACK) or with an RTC-fed
 * SurfaceTextureView for the student held in userRTCStatus. The pager registers as an RTC event
 * listener and as a LiveVideoPoint size listener, so RTC callbacks redraw the card and layout
 * changes reposition it; onDestroy undoes both and stops or releases the audio helpers. Callers
 * slide the card in with executeRollTranslation and take it away with hideView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.google.common.util.concurrent.ListenableFuture;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceCreate;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceTextureView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.SwitchPlayerAudioToRtc;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.RollSpeech3v3ThreeView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.RTCVideoState;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.widget.LivePreviewView;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * 1v6主讲滚动播放的界面
 */
public class Group1v6RollSpeechPager extends LiveBasePager implements RTCEngine.IRtcEngineEventListener {

    /**
     * Only assigned on pad layouts, where it toggles the card between collapsed and shown.
     */
    private TextView expandView;
    private RollSpeech3v3ThreeView rollSpeech3v3ThreeView;
    private UserRTCStatus userRTCStatus;
    private LogToFile mLogtf;
    private SurfaceTextureView svVideoStudent;
    private LiveGetInfo mLiveGetInfo;
    private SoundPoolHelper soundPoolHelper;
    /**
     * Used only for VIDEO_LINK_MIC sizing, both in addRollPager and in the one-argument
     * executeRollTranslation.
     */
    private int messageTopHeight;

    /**
     * Filled asynchronously once the CameraX future completes; it stays null if that fails, and
     * startPlayBackPreview then skips binding.
     */
    private ProcessCameraProvider processCameraProvider;
    private CameraSelector cameraSelector;
    private PreviewView mPreviewView;
    private Activity activity;

    /**
     * Created lazily, only for the local student on new recorded lessons in class; stopAudio and
     * onDestroy stop it.
     */
    private SwitchPlayerAudioToRtc mSwitchPlayerAudioToRtc;
    /**
     * Chooses the parent the card is attached to, the card's content (camera or RTC) and which
     * sounds are played.
     */
    private RollType rollType;
    /**
     * Parent container used only for VIDEO_LINK_MIC; the other types go through liveViewAction.
     */
    private FrameLayout frameLayout;
    private LiveViewAction liveViewAction;

    /**
     * initData runs last because it reads rollType, frameLayout, messageTopHeight and
     * liveViewAction, so every field must be stored before it.
     */
    public Group1v6RollSpeechPager(Context context, LiveGetInfo liveGetInfo, UserRTCStatus userRTCStatus, LogToFile
            logtf, LiveViewAction liveViewAction,
                                   int messageTopHeight, Activity activity, RollType rollType, FrameLayout
                                           frameLayout) {
        super(context);
        mLiveGetInfo = liveGetInfo;
        this.userRTCStatus = userRTCStatus;
        this.mLogtf = logtf;
        this.liveViewAction = liveViewAction;
        this.activity = activity;
        this.messageTopHeight = messageTopHeight;
        this.rollType = rollType;
        this.frameLayout = frameLayout;
        initData();
    }

    @Override
    public View initView() {
        View view;
        if (LiveVideoPoint.getInstance().isPad()) {
            view = View.inflate(mContext, R.layout.page_group1v6_roll_speech_pad, null);
            expandView = (TextView) view.findViewById(R.id.roll_button_expand);
            rollSpeech3v3ThreeView = (RollSpeech3v3ThreeView) view.findViewById(R.id.roll_student_view);
            expandView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selected means collapsed: the first tap hides the card (GONE) and the next
                    // tap shows it again.
                    expandView.setSelected(!expandView.isSelected());
                    if (expandView.isSelected()) {
                        rollSpeech3v3ThreeView.setVisibility(View.GONE);
                    } else {
                        rollSpeech3v3ThreeView.setVisibility(View.VISIBLE);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            view = View.inflate(mContext, R.layout.page_group1v6_roll_speech, null);
            rollSpeech3v3ThreeView = (RollSpeech3v3ThreeView) view.findViewById(R.id.roll_student_view);
        }
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        addRollPager();
        rollSpeech3v3ThreeView.setGetInfo(mLiveGetInfo);
        rollSpeech3v3ThreeView.setUserStatus(userRTCStatus);
        if (rollType == RollType.ROLL_SPEECH_BACK) {
            addCameraView();
        } else {
            addSurfaceTextureView();
        }
    }

    /**
     * Here the enable flags come only from the user's own states being nonzero, while
     * initAudioAndVideoState also honours the teacher's mute flags.
     */
    private void addSurfaceTextureView() {
        RTCControler.getInstance(mContext).addRtcEngineEventListener(this);
        // The rect spans 0..1 on both axes and is passed unchanged to RtcCutVideo.javastart
        // through LiveSurfaceCreate.
        RectF rectF = new RectF(0, 0, 1, 1);
        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        userRTCStatus.setEnableAudio(userRTCStatus.getUserAudioState() != 0);
        userRTCStatus.setEnableVideo(userRTCStatus.getUserVideoState() != 0);
        svVideoStudent = new SurfaceTextureView(mContext);
        svVideoStudent.setAvailableVisibility(false);
        rollSpeech3v3ThreeView.setVideoView(svVideoStudent);
        // For the own card the local stream is muted or unmuted; for any other student the remote
        // stream for stuId is.
        if (userRTCStatus.getStudentInfo() != null && userRTCStatus.getStudentInfo().isMe()) {
            if (rtcEngine != null) {
                rtcEngine.muteLocalVideo(!userRTCStatus.isEnableVideo());
                rtcEngine.muteLocalAudio(!userRTCStatus.isEnableAudio());
                // 新录播上课时，把播放器音频切到RTC
                boolean close = mLiveGetInfo.isNewRecordLive() && "in-class".equals(mLiveGetInfo.getMode());
                // The player audio is moved to RTC only when the local microphone is enabled and
                // the lesson is a new recorded live in "in-class" mode.
                if (userRTCStatus.isEnableAudio() && close) {
                    if (mSwitchPlayerAudioToRtc == null) {
                        mSwitchPlayerAudioToRtc = new SwitchPlayerAudioToRtc(mContext, rtcEngine);
                    }
                    mSwitchPlayerAudioToRtc.start();
                }
            }
            // The own video is registered under id 0, the same id reportAudioVolumeOfSpeaker
            // accepts for the local speaker.
            svVideoStudent.setSurfaceCreate(new LiveSurfaceCreate(0, rectF, 0));
        } else {
            if (rtcEngine != null) {
                rtcEngine.muteRemoteVideo(userRTCStatus.getStuId(), !userRTCStatus.isEnableVideo());
                rtcEngine.muteRemoteAudio(userRTCStatus.getStuId(), !userRTCStatus.isEnableAudio());
            }
            // Remote students use their stuId as the surface id, so RtcCutVideo pairs the surface
            // with that user's stream.
            svVideoStudent.setSurfaceCreate(new LiveSurfaceCreate(userRTCStatus.getStuId(), rectF, 0));
        }
        rollSpeech3v3ThreeView.invalidate();
    }

    private void addRollPager() {
        LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
        // Width is the gap between x3 and x4 minus the stroke, and height keeps 4:3 with integer
        // division, e.g. width 401 gives 401*3/4 = 300.
        int width = liveVideoPoint.x4 - liveVideoPoint.x3 - liveVideoPoint.stokeWidth;
        int height = width * 3 / 4;
        if (LiveVideoPoint.getInstance().isPad()) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            // The computed size is overwritten with WRAP_CONTENT, so on pads the card's content
            // decides the size and only the margins and rules apply.
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.topMargin = liveVideoPoint.y3;
            layoutParams.rightMargin = liveVideoPoint.getLeftMargin();
            layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mLiveGetInfo);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            liveViewAction.addView(LiveVideoLevel.LEVEL_1V6_ROLL_SPEECH, mView, layoutParams);
        } else {
            int bottomMargin;
            // Link-mic height fills from y3 down to the message area less 5dp, e.g. 1080 - 100 -
            // 200 - 10 = 770, and the card goes into frameLayout at the top.
            if (rollType == RollType.VIDEO_LINK_MIC) {
                //movingmirco
                int lmHeight = liveVideoPoint.screenHeight - liveVideoPoint.y3 - messageTopHeight - XesDensityUtils
                        .dp2px(5F);
                FrameLayout.LayoutParams llayoutParams = new FrameLayout.LayoutParams(width, lmHeight);
                llayoutParams.topMargin = 0;
                llayoutParams.rightMargin = liveVideoPoint.getLeftMargin();
                frameLayout.addView(mView, llayoutParams);
            } else {
                int topMargin = liveVideoPoint.y3;
                // In this branch bottomMargin holds the container height, e.g. screenHeight 1080,
                // bottom margin 80, y3 100 gives 900.
                bottomMargin = liveVideoPoint.screenHeight - BusinessLiveUtil.getBottomMargin(mLiveGetInfo) -
                        liveVideoPoint.y3;
                RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(width, bottomMargin);
                relativeLayout.topMargin = topMargin;
                relativeLayout.rightMargin = liveVideoPoint.getLeftMargin();
                relativeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                liveViewAction.addView(LiveVideoLevel.LEVEL_1V6_ROLL_SPEECH, mView, relativeLayout);
            }
            // bottomMargin is reused as the hidden offset: the card starts pushed up by this
            // amount so executeRollTranslation can animate topMargin back to 0.
            if (rollType == RollType.VIDEO_LINK_MIC) {
                // This equals the start value the one-argument executeRollTranslation computes for
                // link mic, e.g. 1080 - 100 + 200 + 10 = 1190.
                bottomMargin = liveVideoPoint.screenHeight - liveVideoPoint.y3 + messageTopHeight + XesDensityUtils
                        .dp2px(5F);
            } else {
                bottomMargin = height;
            }

            //设置动画
            LinearLayout.LayoutParams playerLayoutParams = (LinearLayout.LayoutParams) rollSpeech3v3ThreeView
                    .getLayoutParams();
            playerLayoutParams.height = height;
            playerLayoutParams.width = width;
            playerLayoutParams.topMargin = -bottomMargin;
            rollSpeech3v3ThreeView.setLayoutParams(playerLayoutParams);
        }
        // The listener repositions the card when the video area changes; onDestroy removes it with
        // the same context.
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, videoSizeChange);
    }

    /**
     * The provider arrives asynchronously on the main executor; setPlayBack(true) runs at once,
     * before bindPreview has happened.
     */
    public void addCameraView() {
        Executor executor = ContextCompat.getMainExecutor(mContext);
        mPreviewView = new LivePreviewView(mContext);
        ListenableFuture<ProcessCameraProvider> cameraProviderProvider = ProcessCameraProvider.getInstance(mContext);
        cameraProviderProvider.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    // On ExecutionException or InterruptedException the stack trace is only
                    // printed, so processCameraProvider stays null.
                    processCameraProvider = cameraProviderProvider.get();
                    bindPreview();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, executor);
        rollSpeech3v3ThreeView.setPlayBack(true);
    }

    /**
     * Only selects the front lens and places the preview view in the card; binding to the camera
     * waits until startPlayBackPreview.
     */
    void bindPreview() {
        int lensFacing = CameraSelector.LENS_FACING_FRONT;
        cameraSelector = new CameraSelector.Builder().requireLensFacing(lensFacing).build();
        rollSpeech3v3ThreeView.setVideoView(mPreviewView);
    }

    public void setUserClick(OnUserClickListener userClick) {
        rollSpeech3v3ThreeView.setOnUserClickListener(userClick);
    }

    /**
     * A stream is enabled only if the user's state is nonzero and the teacher has not muted it,
     * e.g. audio state 1 with teacherMuteAudio 1 gives muteRemoteAudio(stuId, true).
     */
    public void initAudioAndVideoState() {
        userRTCStatus.setEnableAudio(userRTCStatus.getUserAudioState() != 0 && userRTCStatus.getTeacherMuteAudio() !=
                1);
        userRTCStatus.setEnableVideo(userRTCStatus.getUserVideoState() != 0 && userRTCStatus.getTeacherMuteVideo() !=
                1);
        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (rtcEngine != null) {
            // Always mutes through the remote calls for stuId, whatever the card's owner.
            rtcEngine.muteRemoteVideo(userRTCStatus.getStuId(), !userRTCStatus.isEnableVideo());
            rtcEngine.muteRemoteAudio(userRTCStatus.getStuId(), !userRTCStatus.isEnableAudio());
        }
    }

    /**
     * The redraw is posted to mainHandler, so callers can trigger it from RTC or network threads.
     */
    public void updateRollSpeechView() {
        mLogtf.d("rollSpeech userStatus===" + userRTCStatus.toString());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                rollSpeech3v3ThreeView.invalidate();
            }
        });
    }

    public void updateRollEnergy(int add_energy) {
        rollSpeech3v3ThreeView.smoothAddNum(add_energy);
    }

    /**
     * Needs addCameraView to have run, since mPreviewView is used without a null check.
     */
    public void startPlayBackPreview() {
        mLogtf.d("startPlayBackPreview");
        mPreviewView.setVisibility(View.VISIBLE);
        if (null != processCameraProvider) {
            Preview preview = new Preview.Builder().build();
            preview.setSurfaceProvider(mPreviewView.createSurfaceProvider());
            // Unbinding first leaves this preview as the only use case bound to the activity's
            // lifecycle.
            processCameraProvider.unbindAll();
            try {
                // The activity must be a LifecycleOwner or the cast throws; a rejected binding is
                // only logged.
                processCameraProvider.bindToLifecycle((LifecycleOwner) activity, cameraSelector, preview);
            } catch (IllegalArgumentException e) {
                mLogtf.d("cameraX " + e.getMessage());
                e.printStackTrace();
            }
        }
        // The card is marked CONNECTED even when the provider was still null and no preview got
        // bound.
        rollSpeech3v3ThreeView.changeVideoState(RTCVideoState.CONNECTED);
        rollSpeech3v3ThreeView.invalidateVideoUI();
    }

    /**
     * Null checks let this run before the camera setup has finished or when it failed.
     */
    public void stopPlayBackPreview() {
        if (mPreviewView != null) {
            mPreviewView.setVisibility(View.GONE);
        }
        if (null != processCameraProvider) {
            processCameraProvider.unbindAll();
        }
        rollSpeech3v3ThreeView.changeVideoState(RTCVideoState.NO_VIDEO);
        rollSpeech3v3ThreeView.invalidateVideoUI();
    }

    @Override
    public void reportRtcStats(RTCEngine.ReportRtcStats rtcStats) {

    }

    @Override
    public void remotefirstAudioRecvWithUid(long uid) {

    }

    @Override
    public void localUserJoindWithUid(long uid) {
        mLogtf.d("rollSpeech localUserJoindWithUid");
        // Only a join by this card's student redraws the card.
        if (uid == userRTCStatus.getStuId()) {
            rollSpeech3v3ThreeView.invalidate();
        }
    }

    @Override
    public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {

    }

    @Override
    public void remotefirstVideoRecvWithUid(long uid) {
        mLogtf.d("rollSpeech remotefirstVideoRecvWithUid");
        if (uid == userRTCStatus.getStuId()) {
            rollSpeech3v3ThreeView.invalidate();
        }
    }

    @Override
    public void remoteUserJoinWitnUid(long uid) {
        mLogtf.d("rollSpeech remoteUserJoinWitnUid");
    }

    @Override
    public void didAudioMuted(long uid, boolean mute) {

    }

    @Override
    public void didVideoMuted(long uid, boolean mute) {

    }

    @Override
    public void onRemoteVideoStateChanged(long uid, int state) {

    }

    @Override
    public void didOfflineOfUid(final long uid) {
        if (uid == userRTCStatus.getStuId()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    rollSpeech3v3ThreeView.invalidate();
                }
            });
        }
    }

    @Override
    public void reportAudioVolumeOfSpeaker(long uid, int volume) {
        // Volume is forwarded only for this card's stuId, or for uid 0 (the local speaker) when
        // the card is our own.
        if (uid == userRTCStatus.getStuId() || (uid == 0 && userRTCStatus.getStudentInfo() != null
                && userRTCStatus.getStudentInfo().isMe())) {
            rollSpeech3v3ThreeView.reportAudioVolumeOfSpeaker(volume);
        }
    }

    @Override
    public void connectionChangedToState(RTCConnectionStateType state, String msg) {

    }

    @Override
    public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {

    }

    /**
     * Start offsets: link mic uses -(messageTopHeight + 5dp + screenHeight - y3), e.g. -(200 + 10
     * + 980) = -1190; other types use minus the container height, e.g. -(1080 - 80 - 100) = -900.
     */
    public void executeRollTranslation(final RollStudentAnimationListener rollStudentAnimationListener) {
        LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
        int topMargin;

        if (rollType == RollType.VIDEO_LINK_MIC) {
            int height = liveVideoPoint.screenHeight - liveVideoPoint.y3;
            topMargin = -(messageTopHeight + XesDensityUtils.dp2px(5f) + height);
        } else {
            topMargin = -(liveVideoPoint.screenHeight - BusinessLiveUtil.getBottomMargin(mLiveGetInfo) - liveVideoPoint
                    .y3);
        }
        executeRollTranslation(rollStudentAnimationListener, topMargin);

    }

    /**
     * Animates topMargin from the given value to 0 over 666 ms, changing the same LayoutParams
     * object and requesting a layout on each frame.
     */
    public void executeRollTranslation(final RollStudentAnimationListener rollStudentAnimationListener, int topMargin) {

        final LinearLayout.LayoutParams playerLayoutParams = (LinearLayout.LayoutParams) rollSpeech3v3ThreeView
                .getLayoutParams();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(topMargin, 0);
        valueAnimator.setDuration(666);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                playerLayoutParams.topMargin = (int) animation.getAnimatedValue();
                rollSpeech3v3ThreeView.requestLayout();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The link-mic entry sound differs from the roll-call sound used by the other
                // types.
                int id;
                if (rollType == RollType.VIDEO_LINK_MIC) {
                    //movingmicro
                    id = R.raw.live_business_tutor_link_mic;
                } else {
                    id = R.raw.live_business_1v6_roll_show_student;
                }
                getSoundPoolHelper().playMusic(id, 1.0f,
                        false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The caller's listener is told only when the animation ends; start, cancel and
                // repeat are not passed on.
                rollStudentAnimationListener.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();

    }

    /**
     * Created on first use and reused after that; onDestroy releases it only if it was ever
     * created.
     */
    public SoundPoolHelper getSoundPoolHelper() {
        if (null == soundPoolHelper) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        return soundPoolHelper;
    }

    public void hideView() {
        mView.setVisibility(View.GONE);
        // The view is detached from the same parent addRollPager used for this rollType, and link
        // mic also plays the off-mic sound.
        if (rollType == RollType.VIDEO_LINK_MIC) {
            //movingmicro
            getSoundPoolHelper().playMusic(R.raw.live_business_tutor_off_mic, 1.0f, false);
            frameLayout.removeView(mView);
        } else {
            liveViewAction.removeView(mView);
        }
    }

    public void showView() {
        mView.setVisibility(View.VISIBLE);
    }

    /**
     * Only later calls to the one-argument executeRollTranslation see the new value; the size
     * already set in addRollPager is not recomputed.
     */
    public void setMessageTopHeight(int messageTopHeight) {
        this.messageTopHeight = messageTopHeight;
    }

    public interface RollStudentAnimationListener {
        void onAnimationEnd();
    }

    /**
     * Entering "in-class" registers the RTC listener; any other mode unregisters it only when the
     * live status is accompany.
     */
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        if (mode.equals("in-class")) {
            //上课了
            RTCControler.getInstance(mContext).addRtcEngineEventListener(this);
        } else {
            if (mLiveGetInfo.getLiveStatus().isAccompany()) {
                //伴学
                RTCControler.getInstance(mContext).removeRtcEngineEventListener(this);
            }
        }
    }

    public void stopAudio() {
        if (mSwitchPlayerAudioToRtc != null) {
            mSwitchPlayerAudioToRtc.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RTCControler.getInstance(mContext).removeRtcEngineEventListener(this);
        LiveVideoPoint.getInstance().removeVideoSizeChange(mContext, videoSizeChange);
        if (mSwitchPlayerAudioToRtc != null) {
            mSwitchPlayerAudioToRtc.stop();
        }
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
    }

    /**
     * Restores the margins after a size change and calls setLayoutParams only when a value
     * differs, so no extra layout pass is requested otherwise.
     */
    LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
        @Override
        public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
            if (rollType == RollType.VIDEO_LINK_MIC) {
                //movingmirco
                FrameLayout.LayoutParams mygetinfolp = (FrameLayout.LayoutParams) mView.getLayoutParams();
                int rightMargin = LiveVideoPoint.getInstance().getLeftMargin();
                if (mygetinfolp.topMargin != 0 || rightMargin != mygetinfolp.rightMargin) {
                    mygetinfolp.topMargin = 0;
                    mygetinfolp.rightMargin = rightMargin;
                    mView.setLayoutParams(mygetinfolp);
                }
            } else {
                // For every non-link-mic type, pads included, the attached params are
                // RelativeLayout params, so this cast holds.
                RelativeLayout.LayoutParams mygetinfolp = (RelativeLayout.LayoutParams) mView.getLayoutParams();
                int top = liveVideoPoint.y3;
                int rightMargin = LiveVideoPoint.getInstance().getLeftMargin();
                if (top != mygetinfolp.topMargin || rightMargin != mygetinfolp.rightMargin) {
                    mygetinfolp.topMargin = top;
                    mygetinfolp.rightMargin = rightMargin;
                    mView.setLayoutParams(mygetinfolp);
                }
            }

        }
    };

    /**
     * Connects a surface's lifecycle to RtcCutVideo: a non-null surface starts rendering for id, a
     * null one stops the surface held before, and size changes are passed on only while a surface
     * is held.
     */
    public static class LiveSurfaceCreate implements SurfaceCreate {
        Surface mSurface;
        int id;
        RectF rectF;
        /**
         * Both call sites pass 0 here.
         */
        int isMirror;

        LiveSurfaceCreate(int id, RectF rectF, int isMirror) {
            this.id = id;
            this.rectF = rectF;
            this.isMirror = isMirror;
        }

        @Override
        public void onSizeChanged(int width, int height) {
            if (mSurface != null) {
                RtcCutVideo.getInstance().javaChangeRtmp(mSurface, id, width, height);
            }
        }

        @Override
        public void onCreate(Surface surface) {
            if (surface != null) {
                mSurface = surface;
                RtcCutVideo.getInstance().javastart(surface, rectF.left, rectF.top, rectF.right, rectF.bottom, id,
                        isMirror);
            } else {
                // A null surface with none held does nothing, so a repeated teardown has no
                // effect.
                if (mSurface != null) {
                    RtcCutVideo.getInstance().javastop(mSurface, id);
                    mSurface = null;
                }
            }
        }
    }

    /**
     * ROLL_SPEECH_BACK shows the local camera; the other two show RTC video, and VIDEO_LINK_MIC
     * also uses frameLayout and the link-mic sounds.
     */
    public enum RollType {
        ROLL_SPEECH_LIVE, ROLL_SPEECH_BACK, VIDEO_LINK_MIC
    }
}
