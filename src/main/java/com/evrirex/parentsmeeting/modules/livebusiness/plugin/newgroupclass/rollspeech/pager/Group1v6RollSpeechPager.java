/*
 * Builds and drives the roll-speech card for a group class. The constructor picks a pad or phone
 * layout and places the card over the "ppt" region on pad in-class, or under the "chat_message"
 * anchor otherwise. It configures the student view and, except for playback rolls, wires RTC audio
 * and video for the rolled student into a surface. Playback rolls instead show the front camera
 * through CameraX, started and stopped by startPlayBackPreview and stopPlayBackPreview.
 * executeRollTranslation slides the card down from the hidden offset set at layout time. hideView
 * closes the streams and then runs onDestroy, which releases sounds and detaches the event-bus and
 * RTC listeners.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.pager;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.google.common.util.concurrent.ListenableFuture;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.base.live.rtc.view.RTCVideoState;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceCreate;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceTextureView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.weight.RollSpeech3v3ThreeView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LivePreviewView;

import java.util.concurrent.Executor;

public class Group1v6RollSpeechPager extends BaseLivePluginView {

    private final GroupClassUserRtcStatus userRTCStatus;
    private final DLLoggerToDebug mLogtf;
    private final RollType rollType;
    private final IRtcRoom mRtcRoom;
    private final BaseLivePluginDriver pluginDriver;
    private final String mInitModuleJsonStr;
    private ILiveRoomProvider liveRoomProvider;
    private LinearLayout llContent;
    private TextView expandView;
    private RollSpeech3v3ThreeView rollSpeech3v3ThreeView;
    private LinearLayout llRollContent;
    private SurfaceTextureView svVideoStudent;
    private int messageTopHeight;
    private PreviewView mPreviewView;
    private ChatVideoChangeEvent chatVideoChange;
    private ProcessCameraProvider processCameraProvider;
    private CameraSelector cameraSelector;
    private SoundPoolHelper soundPoolHelper;
    private RtcEventListenerAdapter rtcEventListener;

    public Group1v6RollSpeechPager(ILiveRoomProvider liveRoomProvider, GroupClassUserRtcStatus userRTCStatus,
                                   DLLoggerToDebug mLogtf, int messageTopHeight, RollType rollType, IRtcRoom mRtcRoom, BaseLivePluginDriver pluginDriver, String initModuleJsonStr) {
        // This repeats the isPad() test inline because the liveRoomProvider field is not yet
        // assigned before the super call.
        super(liveRoomProvider.getWeakRefContext().get(),
                "in-class".equals(liveRoomProvider.getDataStorage().getRoomData().getMode()) && liveRoomProvider.getDataStorage().getRoomData().isPadMode() ?
                        R.layout.page_group1v6_roll_speech_pad_new : R.layout.page_group1v6_roll_speech_new
        );
        this.liveRoomProvider = liveRoomProvider;
        this.userRTCStatus = userRTCStatus;
        this.mLogtf = mLogtf;
        this.messageTopHeight = messageTopHeight;
        this.rollType = rollType;
        this.mRtcRoom = mRtcRoom;
        this.pluginDriver = pluginDriver;
        this.mInitModuleJsonStr = initModuleJsonStr;
        // initView must run first, because initRollData reads llRollContent and
        // rollSpeech3v3ThreeView, which are looked up there.
        initView();
        initRollData();
        chatVideoChange = new ChatVideoChangeEvent();
        // Registered after the view is placed, and unregistered in onDestroy; the observer toggles
        // this pager's visibility.
        PluginEventBus.register(pluginDriver, "chat_message", chatVideoChange);
    }

    /**
     * On a phone layout expandView stays null, which is why setExpandViewName checks for null.
     */
    public void initView() {
        if (isPad()) {
            expandView = (TextView) findViewById(R.id.roll_button_expand);
            expandView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandView.setSelected(!expandView.isSelected());

                    // The selected state means collapsed: the student view is hidden while the
                    // button is selected and shown again when it is deselected.
                    if (expandView.isSelected()) {
                        rollSpeech3v3ThreeView.setVisibility(View.GONE);
                    } else {
                        rollSpeech3v3ThreeView.setVisibility(View.VISIBLE);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        llRollContent = (LinearLayout) findViewById(R.id.ll_livebusiness_roll_content);
        rollSpeech3v3ThreeView = (RollSpeech3v3ThreeView) findViewById(R.id.roll_student_view);
    }

    public void setExpandViewName(String nameText) {
        if (expandView != null) {
            expandView.setText(nameText);
        }
    }

    /**
     * Needs both pad mode and the "in-class" mode, the same test the constructor uses to pick the
     * layout.
     */
    private boolean isPad() {
        return liveRoomProvider.getDataStorage().getRoomData().isPadMode() && "in-class".equals(liveRoomProvider.getDataStorage().getRoomData().getMode());
    }

    /**
     * ROLL_SPEECH_BACK gets no RTC surface; its picture comes from the local camera via
     * startPlayBackPreview.
     */
    public void initRollData() {
        addRollPager();
        rollSpeech3v3ThreeView.setInitModuleJsonStr(mInitModuleJsonStr);
        rollSpeech3v3ThreeView.setDataStorage(liveRoomProvider.getDataStorage());
        rollSpeech3v3ThreeView.setUserStatus(userRTCStatus);
        if (rollType != RollType.ROLL_SPEECH_BACK) {
            addSurfaceTextureView();
        }
    }

    /**
     * Registers the RTC listener and creates the surface view. It opens the rolled student's
     * streams and decides whether the surface renders a remote uid or the local feed (id 0).
     */
    private void addSurfaceTextureView() {

        // Redraws only for the rolled student's uid. Volume reports are forwarded for that uid, or
        // for uid 0 when the card is our own.
        mRtcRoom.setEventListener(rtcEventListener = new RtcEventListenerAdapter() {
            @Override
            public void remotefirstVideoRecvWithUid(long uid) {
                super.remotefirstVideoRecvWithUid(uid);

                mLogtf.d("rollSpeech remotefirstVideoRecvWithUid");
                if (uid == userRTCStatus.getStuId()) {
                    rollSpeech3v3ThreeView.invalidate();
                }
            }

            @Override
            public void localUserJoindWithUid(long uid) {
                super.localUserJoindWithUid(uid);
                mLogtf.d("rollSpeech localUserJoindWithUid");
                if (uid == userRTCStatus.getStuId()) {
                    rollSpeech3v3ThreeView.invalidate();
                }
            }

            @Override
            public void didOfflineOfUid(long uid) {
                super.didOfflineOfUid(uid);

                if (uid == userRTCStatus.getStuId()) {
                    // Here the invalidation is posted to the main handler, while the two join
                    // callbacks above invalidate directly.
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            rollSpeech3v3ThreeView.invalidate();
                        }
                    });
                }
            }

            @Override
            public void reportAudioVolumeOfSpeaker(long uid, int volume) {
                super.reportAudioVolumeOfSpeaker(uid, volume);
                if (uid == userRTCStatus.getStuId() || (uid == 0 && userRTCStatus.getGroupHonorStudent() != null
                        && userRTCStatus.getGroupHonorStudent().isMe())) {
                    rollSpeech3v3ThreeView.reportAudioVolumeOfSpeaker(volume);
                }
            }
        });
        // This is the unit rect (0,0)-(1,1), handed to javastart as left, top, right and bottom.
        RectF rectF = new RectF(0f, 0f, 1f, 1f);
        svVideoStudent = new SurfaceTextureView(mContext);
        svVideoStudent.setAvailableVisibility(false);
        rollSpeech3v3ThreeView.setVideoView(svVideoStudent);

        rollSpeech3v3ThreeView.setOpenVideo(true);
        rollSpeech3v3ThreeView.setOpenAudio(true);

        mRtcRoom.enableVideoNetStream(userRTCStatus.getStuId(), true);
        mRtcRoom.enableAudioNetStream(userRTCStatus.getStuId(), true);
        //这儿如果是自己，自己本地打开视频，不需要设置mirror和出流
        int id = 0;
        // The ids are compared as strings because the user info id is a String. For example, user
        // "123" with rolled stuId 456 gives id 456 and disables the audio stream of 123; if both
        // are "123", id stays 0 and our own audio stays on.
        String str1 = liveRoomProvider.getDataStorage().getUserInfo().getId();
        String str2 = String.valueOf(userRTCStatus.getStuId());
        if (!str1.equals(str2)) {
            id = userRTCStatus.getStuId();
            //close myAudio
            mRtcRoom.enableAudioNetStream(XesConvertUtils.stringToInt(str1), false);
        }
        // A mirror value of 0 is passed, matching the note that no mirroring is set.
        svVideoStudent.setSurfaceCreate(new LiveSurfaceCreate(id, rectF, 0));
        rollSpeech3v3ThreeView.invalidate();
    }

    /**
     * On pad the card is pinned bottom-center over the ppt region. On a phone it is sized from the
     * chat anchor and pushed above its slot by a negative top margin, which executeRollTranslation
     * later animates back to 0.
     */
    private void addRollPager() {
        if (isPad()) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) llRollContent.getLayoutParams();
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            llRollContent.setLayoutParams(params);
            liveRoomProvider.addView(pluginDriver, this, "roll_speech", new LiveViewRegion("ppt"));
        } else {
            Rect rect = liveRoomProvider.getAnchorPointViewRect("chat_message");
            int rollWidth = rect.right - rect.left;
            // The height is three quarters of the anchor width, with integer division: a width of
            // 480 gives 360, and 401 gives 300.
            int rollHeight = rollWidth * 3 / 4;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) llRollContent.getLayoutParams();
            params.height = rollHeight;
            params.topMargin = messageTopHeight;
            llRollContent.setLayoutParams(params);
            liveRoomProvider.addView(pluginDriver, this, "roll_speech", new LiveViewRegion("chat_message"));

            int translation = rollHeight;
            if (rollType == RollType.VIDEO_LINK_MIC) {
                translation += messageTopHeight;
            }
            LinearLayout.LayoutParams vParams = (LinearLayout.LayoutParams) rollSpeech3v3ThreeView.getLayoutParams();
            vParams.height = rollHeight;
            vParams.width = rollWidth;
            // This shifts the view up by its full height, plus messageTopHeight for
            // VIDEO_LINK_MIC, so it starts above its resting place.
            vParams.topMargin = -(translation);
            rollSpeech3v3ThreeView.setLayoutParams(vParams);
        }
    }

    /**
     * The camera provider arrives asynchronously. bindPreview and startPreview run on the main
     * executor once the future completes, and any exception from get() or binding is logged, not
     * rethrown. setPlayBack(true) runs right away, before that listener fires.
     */
    public void addCameraView() {
        Executor executor = ContextCompat.getMainExecutor(mContext);
        mPreviewView = new LivePreviewView(mContext);
        final ListenableFuture<ProcessCameraProvider> cameraProviderProvider = ProcessCameraProvider.getInstance(mContext);
        cameraProviderProvider.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    processCameraProvider = cameraProviderProvider.get();
                    // Set up the view finder use case to display camera preview
                    bindPreview();
                    startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mLogtf != null) {
                        mLogtf.d("Exception!!!: " + e.getMessage());
                    }
                }
            }
        }, executor);

        rollSpeech3v3ThreeView.setPlayBack(true);
    }

    /**
     * The preview view is attached only when it has no parent yet, so repeated calls do not add it
     * a second time.
     */
    void bindPreview() {
        cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT).build();

        if (mPreviewView.getParent() == null) {
            rollSpeech3v3ThreeView.setVideoView(mPreviewView);
        }
    }


    public void setUserClick(OnUserClickListener<? extends GroupClassUserRtcStatus> onStarClickListener) {
        rollSpeech3v3ThreeView.setOnUserClickListener(onStarClickListener);
    }

    /**
     * 音视频流开流，添加默认推流权限
     */
    public void initAudioAndVideoState() {
        //设置默认打开视频和音频流
        mRtcRoom.enableVideoNetStream(userRTCStatus.getStuId(), true);
        mRtcRoom.enableAudioNetStream(userRTCStatus.getStuId(), true);
    }

    /**
     * Logs the current status and posts the redraw to the main handler.
     */
    public void updateRollSpeechView() {
        mLogtf.d("rollSpeech userStatus===" + userRTCStatus.toString());
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                rollSpeech3v3ThreeView.invalidate();
            }
        });
    }

    public void updateRollEnergy(int sumEnergy) {
        rollSpeech3v3ThreeView.smoothAddNum(sumEnergy);
    }

    /**
     * processCameraProvider is still null until the provider future completes, so calls before
     * that go through addCameraView again. Later calls reuse the provider and only rebind.
     */
    public void startPlayBackPreview() {
        mLogtf.d("startPlayBackPreview");
        if (processCameraProvider == null) {
            addCameraView();
        } else {
            startPreview();
        }
    }

    /**
     * mPreviewView must already exist, since it is created in addCameraView. Each call builds a
     * fresh Preview use case; unbindAll clears earlier bindings before the new one. mContext must
     * be a LifecycleOwner for the cast below.
     */
    private void startPreview() {
        mPreviewView.setVisibility(View.VISIBLE);
        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(mPreviewView.createSurfaceProvider());

        if (processCameraProvider != null) {
            // Unbind use cases before rebinding
            processCameraProvider.unbindAll();
            try {
                // Bind use cases to camera
                processCameraProvider.bindToLifecycle((LifecycleOwner) mContext, cameraSelector, preview);
            } catch (IllegalArgumentException e) {
                // bindToLifecycle throws IllegalArgumentException when no camera matches the
                // front-lens selector; here it is only logged.
                mLogtf.d("cameraX " + e.getMessage());
                e.printStackTrace();
            }
        }
        // The view is marked CONNECTED whether or not a provider was available to bind.
        rollSpeech3v3ThreeView.changeVideoState(RTCVideoState.CONNECTED);
        rollSpeech3v3ThreeView.invalidateVideoUI();
    }

    /**
     * Unbinds the camera but keeps the provider, so the next startPlayBackPreview skips fetching
     * it again.
     */
    public void stopPlayBackPreview() {
        if (mPreviewView != null) {
            mPreviewView.setVisibility(View.GONE);
        }
        if (processCameraProvider != null) {
            processCameraProvider.unbindAll();
        }
        rollSpeech3v3ThreeView.changeVideoState(RTCVideoState.NO_VIDEO);
        rollSpeech3v3ThreeView.invalidateVideoUI();
    }

    /**
     * Recomputes the hidden offset from the current chat anchor rect rather than from stored
     * values.
     */
    public void executeRollTranslation(RollStudentAnimationListener rollAnimationListener) {
        Rect rect = liveRoomProvider.getAnchorPointViewRect("chat_message");
        int rollWidth = rect.right - rect.left;
        // Must match the hidden offset set in addRollPager, e.g. width 400 animates from -300 to 0,
        // or from -360 with messageTopHeight 60 for VIDEO_LINK_MIC.
        int translation = rollWidth * 3 / 4;
        if (rollType == RollType.VIDEO_LINK_MIC) {
            translation += messageTopHeight;
        }
        executeRollTranslation(rollAnimationListener, -translation);
    }

    /**
     * Animates the same LayoutParams instance's topMargin from top to 0 over 666 ms, requesting
     * layout on each frame. The sound plays at start, and the listener, which must be non-null, is
     * told at the end. Android also calls onAnimationEnd after a cancel.
     */
    public void executeRollTranslation(RollStudentAnimationListener rollAnimationListener, int top) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rollSpeech3v3ThreeView.getLayoutParams();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(top, 0);
        valueAnimator.setDuration(666);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.topMargin = (int) animation.getAnimatedValue();
                rollSpeech3v3ThreeView.requestLayout();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Link-mic rolls use the tutor link-mic sound; the other roll types use the
                // show-student sound.
                int musicId;
                if (rollType == RollType.VIDEO_LINK_MIC) {
                    musicId = R.raw.live_business_tutor_link_mic;
                } else {
                    musicId = R.raw.live_business_1v6_roll_show_student;
                }
                getSoundPoolHelper().playMusic(musicId, 1, false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rollAnimationListener.onAnimationEnd();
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
     * Created lazily on the first sound.
     */
    public SoundPoolHelper getSoundPoolHelper() {
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        return soundPoolHelper;
    }

    /**
     * Clears the speak flag and hides the card, plays the off-mic sound for link-mic rolls, and
     * closes the student's streams. It then tears down through onDestroy and removes the view.
     */
    public void hideView() {
        mLogtf.d("rollSpeech hideView");
        userRTCStatus.setSpeak(false);
        setVisibility(View.GONE);
        if (rollType == RollType.VIDEO_LINK_MIC) {
            getSoundPoolHelper().playMusic(R.raw.live_business_tutor_off_mic, 1, false);
        }
        if (mRtcRoom != null) {//关闭音视频流
            mRtcRoom.enableVideoNetStream(userRTCStatus.getStuId(), false);
            mRtcRoom.enableAudioNetStream(userRTCStatus.getStuId(), false);
        }
        onDestroy();
        if (liveRoomProvider != null) {
            liveRoomProvider.removeView(this);
        }
    }

    /**
     * For ROLL_SPEECH_BACK, addSurfaceTextureView never ran, so rtcEventListener is still null
     * when it is passed here.
     */
    public void onDestroy() {
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
        if (liveRoomProvider != null) {
            liveRoomProvider.removeView(this);
        }
        PluginEventBus.unregister("chat_message", chatVideoChange);
        if (mRtcRoom != null) {
            mRtcRoom.removeEventListener(rtcEventListener);
        }
    }

    /**
     * The layout id is passed to the super constructor instead, so this returns 0.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * ROLL_SPEECH_BACK skips RTC wiring. VIDEO_LINK_MIC adds messageTopHeight to the slide offset
     * and uses the link-mic and off-mic sounds.
     */
    public enum RollType {
        ROLL_SPEECH_LIVE, ROLL_SPEECH_BACK, VIDEO_LINK_MIC
    }

    /**
     * Feeds a Surface to RtcCutVideo for uid id, where 0 means the local feed. A non-null surface
     * starts rendering with the crop rect and mirror flag; a null surface stops the held one and
     * clears it.
     */
    public static class LiveSurfaceCreate implements SurfaceCreate {
        Surface mSurface;
        int id;
        RectF rectF;
        int isMirror;

        LiveSurfaceCreate(int id, RectF rectF, int isMirror) {
            this.id = id;
            this.rectF = rectF;
            this.isMirror = isMirror;
        }

        @Override
        public void onSizeChanged(int width, int height) {
            // A size change is forwarded only while a surface is held.
            if (mSurface != null) {
                RtcCutVideo.getInstance().javaChangeRtmp(mSurface, id, width, height);
            }
        }

        @Override
        public void onCreate(Surface surface) {
            if (surface != null) {
                mSurface = surface;
                RtcCutVideo.getInstance().javastart(surface, rectF.left, rectF.top, rectF.right, rectF.bottom, id, isMirror);
            } else {
                if (mSurface != null) {
                    RtcCutVideo.getInstance().javastop(mSurface, id);
                    mSurface = null;
                }
            }
        }
    }

    public interface RollStudentAnimationListener {
        void onAnimationEnd();
    }

    /**
     * Reacts only to the "chat_notice_show_video" operation: a value of 0 shows this pager, any
     * other value hides it, and other operations are ignored.
     */
    private class ChatVideoChangeEvent implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            switch (pluginEventData.getOperation()) {
                case "chat_notice_show_video":
                    int value = pluginEventData.getInt("chat_notice_show_video");
                    if (value == 0) {
                        setVisibility(View.VISIBLE);
                    } else {
                        setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }
}
