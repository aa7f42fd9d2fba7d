/*
 * Shows one student "on stage" during a 1v6 speaking round and drives everything around that turn.
 * Picks a pad or phone layout, then wires one action button whose click depends on mySpeechStatus:
 * grab the mic over HTTP, or finish the speech through the listener. Binds the speaker's picture
 * into OrderSpeech1v6View: an RTC surface through RtcCutVideo in live and link-mic modes, or a
 * CameraX front-camera preview in playback mode. A per-second countdown updates the time labels,
 * shakes the alarm and decides when the own speech may be finished, while Lottie stage animations
 * and SoundPool cues go with entry and speaker changes. userRTCStatus must be set through
 * setUserRtcStatus before initRollData, addSurfaceTextureView or initAudioAndVideoState, since
 * they dereference it; hideView or onDestroy later releases sound, timer, views and the
 * "chat_message" subscription.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.pager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.google.common.util.concurrent.ListenableFuture;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.base.live.rtc.view.RTCVideoState;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceCreate;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceTextureView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.http.OrderSpeechHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.view.OrderSpeech1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LivePreviewView;

import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * 1v6主讲界面
 *
 */
public class Group1v6OrderSpeechPager extends BaseLivePluginView {

    /**
     * 1v6的view
     */
    private OrderSpeech1v6View orderSpeech1v6View;
    private int messageTopHeight;
    /**
     * 当前滚动学生的信息
     */
    private GroupClassUserRtcStatus userRTCStatus;
    private DLLoggerToDebug mLogtf;
    private ILiveRoomProvider liveRoomProvider;
    /**
     * Fixed at construction; initRollData uses it to choose between RTC video and camera preview,
     * and the top-margin roll animation uses it to choose its sound.
     */
    private final RollType rollType;
    /**
     * 是否为回看
     */
    private int isPlayback = 0;
    /**
     * Camera state for playback mode: addCameraView creates the preview view, the provider arrives
     * later on the main executor, and bindPreview builds the selector. startPlayBackPreview uses
     * all three.
     */
    private PreviewView mPreviewView;
    private ProcessCameraProvider processCameraProvider;
    private CameraSelector cameraSelector;
    /**
     * RTC room whose listener, renderer and audio/video net streams are switched as the speaker
     * changes; setIRtcRoom can replace it.
     */
    private IRtcRoom mRtcRoom;
    /**
     * The views from here to ivRtcOfflineV2 exist only in the pad layout and stay null on the
     * phone layout, so each use of them is null-checked.
     */
    private TextView tvSpeechUpUserName;
    private LineWaveVoiceView rtcVoiceWaveV2;
    private ImageView ivRtcMicV2;
    private ImageView ivRtcOfflineV2;
    /**
     * Passed unchanged into the grab-mic request together with interactId and isPlayback.
     */
    private int pkId = 0;
    private ImageView expandButtonV2;
    private RelativeLayout speechHideLayout;
    private ConstraintLayout speechShowLayout;
    private ImageView expandButton;
    /**
     * True while the pad panel is expanded; the collapsed strip's voice wave only receives volume
     * while this is false.
     */
    private boolean speechUpViewShow = true;
    private ConstraintLayout cl_speech_layout;
    private TextView tvSpeakTime;
    private ImageView ivAlarm;
    private LinearLayout thumbsUpMineParent;
    private BaseLivePluginDriver pluginDriver;
    private ImageView ivFinishSpeech;
    private View viewFinishSpeechBg;
    /**
     * Set by setSpeechInOrderStatus and by the HTTP callbacks; the action button grabs the mic at
     * -2, finishes the speech at 0 and does nothing for any other value.
     */
    private int mySpeechStatus;
    /**
     * Surface callback belonging to the current svVideoStudent; its surface is stopped in
     * RtcCutVideo when the speaker changes or the own speech ends, and then this field is dropped.
     */
    private LiveSurfaceCreate liveSurfaceCreate;
    /**
     * Created lazily by getSoundPoolHelper and released and cleared in onDestroy.
     */
    private SoundPoolHelper soundPoolHelper;
    private String mInitModuleJsonStr;
    /**
     * 抢麦http请求
     */
    private OrderSpeechHttpManager mOrderSpeechHttpManager;
    private String interactId;
    private DataStorage mDataStorage;
    private LottieAnimationView lvStageLight;
    private LottieAnimationView lvWuTai;
    private LottieAnimationView lvPerson;
    private TextView tvSpeechUpTime2;
    /**
     * At most one timer runs: startSpeechCutdownTime cancels the previous one before creating the
     * next, and onDestroy cancels it.
     */
    private CountDownTimer speechDownTimer;
    private SpeechPagerListener speechPagerListener;
    /**
     * Current video surface; non-null means a speaker's stream has already been bound, which
     * addSurfaceTextureView uses to detect a speaker change.
     */
    private SurfaceTextureView svVideoStudent;
    /**
     * Set while a grab-mic request is in flight so a second click returns without sending; each of
     * the three callbacks clears it.
     */
    private boolean isGrapMic = false;
    /**
     * Recomputed on every countdown tick; a click on finish while it is false only shows a toast.
     */
    boolean isCanFinishSpeech = false;
    private ChatVideoChangeEvent chatVideoChange;
    /**
     * False while the countdown is being reset and true once the new timer has started; it gates
     * the fade-out that follows each pulse of the time label.
     */
    boolean canShowAlphaAnmia = false;
    /**
     * The id handed to the last LiveSurfaceCreate, which is 0 when that speaker was the local
     * user. Teardown turns 0 back into getMyStuId(), e.g. own id "1234" gives 1234 for the stream
     * calls.
     */
    private int lastSpeechStuId = 0;

    public Group1v6OrderSpeechPager(ILiveRoomProvider liveRoomProvider, DLLoggerToDebug mLogtf, int messageTopHeight,
                                    RollType rollType, IRtcRoom mRtcRoom, BaseLivePluginDriver pluginDriver, String mInitModuleJsonStr, OrderSpeechHttpManager mOrderSpeechHttpManager, String interactId, int isPlayback, int pkId) {
        // The pad layout is chosen by the same two-part test as isPad(), mode "in-class" and pad
        // mode, so initView looks up the pad-only ids only when the pad layout is inflated.
        super(liveRoomProvider.getWeakRefContext().get(),
                "in-class".equals(liveRoomProvider.getDataStorage().getRoomData().getMode()) && liveRoomProvider.getDataStorage().getRoomData().isPadMode() ?
                        R.layout.page_group1v6_order_speech_pad_new : R.layout.page_group1v6_order_speech_new);
        this.liveRoomProvider = liveRoomProvider;
        this.mLogtf = mLogtf;
        this.messageTopHeight = messageTopHeight;
        this.rollType = rollType;
        this.mRtcRoom = mRtcRoom;
        this.pluginDriver = pluginDriver;
        this.mInitModuleJsonStr = mInitModuleJsonStr;
        this.mOrderSpeechHttpManager = mOrderSpeechHttpManager;
        this.interactId = interactId;
        this.isPlayback = isPlayback;
        this.pkId = pkId;
        // Cached for the click handlers and isMe/getMyStuId; isPad still reads through
        // liveRoomProvider.
        this.mDataStorage = liveRoomProvider.getDataStorage();
        // Views are looked up before the event observer exists, so a "chat_message" event can only
        // reach an already built view.
        initView();
        this.chatVideoChange = new ChatVideoChangeEvent();
        // Visibility follows the chat's video notices from now on; onDestroy unregisters the same
        // observer.
        PluginEventBus.register(pluginDriver, "chat_message", chatVideoChange);
    }

    public void initView() {
        // Pad layout only: an expandable panel with a collapsed strip showing name, mic state,
        // voice wave, offline badge and time.
        if (isPad()) {
            speechHideLayout = findViewById(R.id.rl_speech_hide_layout);
            speechShowLayout = findViewById(R.id.ll_speech_show_layout);

            tvSpeechUpUserName = findViewById(R.id.tv_speech_up_user_name);
            rtcVoiceWaveV2 = findViewById(R.id.ll_item_3v3_three_rtc_voice_wave_v2);
            ivRtcMicV2 = findViewById(R.id.iv_item_3v3_three_rtc_mic_v2);
            ivRtcOfflineV2 = findViewById(R.id.iv_item_3v3_three_rtc_offline_v2);
            tvSpeechUpTime2 = findViewById(R.id.tv_speech_up_time_v2);

            expandButtonV2 = findViewById(R.id.roll_button_expand_v2);
            expandButton = findViewById(R.id.roll_button_expand);
            // The small button in the collapsed strip expands the panel again.
            expandButtonV2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    speechUpViewShow = true;
                    speechHideLayout.setVisibility(View.GONE);
                    speechShowLayout.setVisibility(View.VISIBLE);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // Collapsing hides the full panel and shows the strip, which also enables the
            // voice-wave updates in onAudioVolumeChange.
            expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    speechUpViewShow = false;
                    speechHideLayout.setVisibility(View.VISIBLE);
                    speechShowLayout.setVisibility(View.GONE);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // The collapsed voice wave is drawn as three bottom-aligned bars 1dp apart with no
            // microphone padding and no mirroring.
            rtcVoiceWaveV2.setAlignBottom(true);
            rtcVoiceWaveV2.setMirror(false);
            rtcVoiceWaveV2.setLineCount(3);
            rtcVoiceWaveV2.setlineMicrophonePadding(0);
            rtcVoiceWaveV2.setLinePadding(XesDensityUtils.dp2px(1));

        }

        cl_speech_layout = findViewById(R.id.cl_speech_layout);
        orderSpeech1v6View = findViewById(R.id.roll_student_view);
        tvSpeakTime = findViewById(R.id.tv_speech_up_time);
        ivAlarm = findViewById(R.id.iv_alarm);
        thumbsUpMineParent = findViewById(R.id.ll_thumbs_up_mine_parent);

        ivFinishSpeech = findViewById(R.id.iv_finish_speech);
        viewFinishSpeechBg = findViewById(R.id.view_finish_speech_bg);
        lvStageLight = findViewById(R.id.lv_stage_light);
        lvWuTai = findViewById(R.id.lv_bottom_wutai);
        lvPerson = findViewById(R.id.lv_person);

        ivFinishSpeech.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // -2 means the mic has not been grabbed and 0 means the user is on the mic; other
                // statuses fall through without action.
                switch (mySpeechStatus) {
                    case -2:
                        // If the permission check fails, the listener's checkAudioPermission is
                        // called and no request is sent; the click just ends.
                        if (!XesPermission.checkPermissionHave(mContext, 202)) {
                            if (speechPagerListener != null) {
                                speechPagerListener.checkAudioPermission();
                            }
                            break;
                        }
                        if (isGrapMic) {
                            return;
                        }
                        isGrapMic = true;
                        // The plan id is parsed with Integer.valueOf, so it must be a numeric
                        // string for the request to be built.
                        mOrderSpeechHttpManager.graspMicSpeech(mDataStorage.getPlanInfo().getBizId(), Integer.valueOf(mDataStorage.getPlanInfo().getId()),
                                mDataStorage.getCourseInfo().getClassId(), isPlayback, interactId, pkId, new HttpCallBack() {
                                    @Override
                                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                        isGrapMic = false;
                                        // The new status comes from the response's "status" field,
                                        // -1 when absent, and is stored as is; the button switches
                                        // to the ordering icon whatever that value is.
                                        int status = ((JSONObject) responseEntity.getJsonObject()).optInt("status", -1);
                                        XesToastUtils.showToastLong("恭喜抢麦成功");
                                        mySpeechStatus = status;
                                        if (isPad()) {
                                            ivFinishSpeech.setBackgroundResource(R.drawable.live_business_order_speech_up_ordering_icon_pad);
                                        } else {
                                            ivFinishSpeech.setBackgroundResource(R.drawable.live_business_order_speech_up_ordering_icon);
                                        }
                                        GroupSpeechLog.sno100_5(liveRoomProvider.getDLLogger(), interactId, true, GroupSpeechLog.EVENT_TYPE_ORDER_SPEECH);
                                    }

                                    // Failure and error both just clear the in-flight guard and
                                    // log the grab as unsuccessful; status and icon stay
                                    // unchanged, so the user can click again.
                                    @Override
                                    public void onPmFailure(Throwable error, String msg) {
                                        super.onPmFailure(error, msg);
                                        isGrapMic = false;
                                        GroupSpeechLog.sno100_5(liveRoomProvider.getDLLogger(), interactId, false, GroupSpeechLog.EVENT_TYPE_ORDER_SPEECH);
                                    }

                                    @Override
                                    public void onPmError(ResponseEntity responseEntity) {
                                        super.onPmError(responseEntity);
                                        isGrapMic = false;
                                        GroupSpeechLog.sno100_5(liveRoomProvider.getDLLogger(), interactId, false, GroupSpeechLog.EVENT_TYPE_ORDER_SPEECH);
                                    }
                                });
                        break;
                    case 0:
                        // While the own countdown is in its first five seconds this flag is false
                        // and the click only shows a toast.
                        if (!isCanFinishSpeech) {
                            XesToastUtils.showToastLong("5s后可点击哦~");
                            return;
                        }
                        if (speechPagerListener != null) {
                            // The listener performs the finish request. Success sets status -1 and
                            // hides the button, while an error or failure response tears down the
                            // own video through finishSelfSpeech.
                            speechPagerListener.onFinishSpeechClick(new HttpCallBack() {
                                @Override
                                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                    mySpeechStatus = -1;
                                    ivFinishSpeech.setVisibility(View.GONE);

                                }

                                @Override
                                public void onPmError(ResponseEntity responseEntity) {
                                    super.onPmError(responseEntity);
                                    finishSelfSpeech();
                                }

                                @Override
                                public void onPmFailure(Throwable error, String msg) {
                                    super.onPmFailure(error, msg);
                                    finishSelfSpeech();
                                }

                            });
                        }
                        break;

                }
            }
        });


        // Callbacks from the speaker view keep the pad's collapsed-strip mic, wave and offline
        // indicators in step with the speaker's audio.
        orderSpeech1v6View.setAudioStateListener(new OrderSpeech1v6View.AudioStateListener() {
            @Override
            public void onAudioVolumeChange(int volume) {
                if (!speechUpViewShow && rtcVoiceWaveV2 != null) {//收起
                    // Volumes under 30 are drawn as silence: 25 becomes 0, while 42 stays 42.
                    volume = volume < 30 ? 0 : volume;
                    rtcVoiceWaveV2.setVolume(volume);
                }
            }

            @Override
            public void onMicEnable(boolean speakMicEnable) {
                // The mic state goes to the listener first, then the pad indicators: wave shown
                // and reset to 0 when the mic is on, mic icon shown and selected when it is off.
                if (speechPagerListener != null) {
                    speechPagerListener.onMicEnable(speakMicEnable);
                }
                if (rtcVoiceWaveV2 != null) {
                    rtcVoiceWaveV2.setVolume(0);
                    rtcVoiceWaveV2.setVisibility(speakMicEnable ? View.VISIBLE : View.GONE);
                }
                if (ivRtcMicV2 != null) {
                    ivRtcMicV2.setVisibility(speakMicEnable ? View.GONE : View.VISIBLE);
                    ivRtcMicV2.setSelected(!speakMicEnable);
                    ivRtcMicV2.setEnabled(true);
                }
            }

            @Override
            public void onMicError() {
                if (rtcVoiceWaveV2 != null) {
                    rtcVoiceWaveV2.setVisibility(View.GONE);
                }
                if (ivRtcMicV2 != null) {
                    ivRtcMicV2.setVisibility(View.VISIBLE);
                    ivRtcMicV2.setEnabled(false);
                }
            }

            @Override
            public void onMicOffline(boolean speakOffline) {
                if (ivRtcOfflineV2 != null) {
                    ivRtcOfflineV2.setVisibility(speakOffline ? View.VISIBLE : View.GONE);
                }
            }
        });
        // The speaker view gets the module JSON and the data storage it needs.
        orderSpeech1v6View.setInitModuleJsonStr(mInitModuleJsonStr);
        orderSpeech1v6View.setDataStorage(liveRoomProvider.getDataStorage());
    }

    /**
     * 1-上麦中 0-上麦 -1-下麦 -2未抢麦
     */
    public void setSpeechInOrderStatus(int status) {
        // The status is stored even before the views exist, so a later click still uses it.
        mySpeechStatus = status;
        if (ivFinishSpeech == null) {
            return;
        }
        // The background view is hidden first and shown again only for -1, so any other status
        // leaves it hidden.
        viewFinishSpeechBg.setVisibility(View.GONE);
        switch (status) {
            // Statuses 1 through 5 all show the ordering icon; values this switch does not list
            // leave the button's visibility and icon as they were.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                ivFinishSpeech.setVisibility(View.VISIBLE);
                if (isPad()) {
                    ivFinishSpeech.setBackgroundResource(R.drawable.live_business_order_speech_up_ordering_icon_pad);
                } else {
                    ivFinishSpeech.setBackgroundResource(R.drawable.live_business_order_speech_up_ordering_icon);
                }
                break;
            case -1:
                ivFinishSpeech.setVisibility(View.GONE);
                viewFinishSpeechBg.setVisibility(View.VISIBLE);
                break;
            case -2:
                ivFinishSpeech.setVisibility(View.VISIBLE);
                if (isPad()) {
                    ivFinishSpeech.setBackgroundResource(R.drawable.live_business_order_speech_grasp_mic_icon_pad);
                } else {
                    ivFinishSpeech.setBackgroundResource(R.drawable.live_business_order_speech_grasp_mic_icon);
                }
                break;
            case 0:
                ivFinishSpeech.setVisibility(View.VISIBLE);
                if (isPad()) {
                    ivFinishSpeech.setBackgroundResource(R.drawable.live_business_order_speech_finish_speech_up_icon_pad);
                } else {
                    ivFinishSpeech.setBackgroundResource(R.drawable.live_business_order_speech_finish_speech_up_icon);
                }
                break;
        }
    }

    /**
     * 高亮显示抢麦
     */
    public View showGrapMicTip() {
        // Returns the button at most once per plan: the first call at status -2 stores a flag
        // under "orderspeech_grap_" plus the plan id, and later calls return null.
        if (ivFinishSpeech != null && mySpeechStatus == -2 && mDataStorage != null && mDataStorage.getPlanInfo() != null) {
            if (!ShareDataManager.getInstance().getBoolean("orderspeech_grap_" + mDataStorage.getPlanInfo().getId(), false, 1)) {
                ShareDataManager.getInstance().put("orderspeech_grap_" + mDataStorage.getPlanInfo().getId(), true, 1);
                return ivFinishSpeech;
            }
        }
        return null;
    }


    /**
     * Acts only when a video surface exists: it turns off the last speaker's streams, hides the
     * surface and stops its RtcCutVideo output. svVideoStudent is kept, so a later
     * addSurfaceTextureView still sees a previous binding.
     */
    private void finishSelfSpeech() {
        if (svVideoStudent != null) {
            orderSpeech1v6View.setOpenVideo(false);
            // lastSpeechStuId 0 marks the local user, whose streams are addressed by the real id.
            mRtcRoom.enableVideoNetStream(lastSpeechStuId == 0 ? getMyStuId() : lastSpeechStuId, false);
            mRtcRoom.enableAudioNetStream(lastSpeechStuId == 0 ? getMyStuId() : lastSpeechStuId, false);

            svVideoStudent.setVisibility(View.GONE);

            if (liveSurfaceCreate != null) {
                if (liveSurfaceCreate.mSurface != null) {
                    RtcCutVideo.getInstance().javastop(liveSurfaceCreate.mSurface, lastSpeechStuId);
                }
                liveSurfaceCreate = null;
            }
            orderSpeech1v6View.invalidate();

        }

    }

    private boolean isPad() {
        return liveRoomProvider.getDataStorage().getRoomData().isPadMode() && "in-class".equals(liveRoomProvider.getDataStorage().getRoomData().getMode());
    }

    private boolean isMe() {
        // Compares the logged-in user id string with the current speaker's stuId, e.g. "1234" and
        // 1234 give true. userRTCStatus must be non-null.
        return mDataStorage != null && mDataStorage.getUserInfo() != null
                && mDataStorage.getUserInfo().getId().equals(String.valueOf(userRTCStatus.getStuId()));
    }

    private int getMyStuId() {
        // Returns 0 when there is no user info or the id is empty; otherwise the id must parse as
        // an int.
        if (mDataStorage != null && mDataStorage.getUserInfo() != null && !TextUtils.isEmpty(mDataStorage.getUserInfo().getId())) {
            return Integer.valueOf(mDataStorage.getUserInfo().getId());
        } else {
            return 0;
        }
    }


    /**
     * Root container of the speech area, as opposed to this pager view itself.
     */
    public View getRootViews() {
        return cl_speech_layout;
    }

    /**
     * 设置倒计时
     */
    public void startSpeechCutdownTime(int times) {
        if (speechDownTimer != null) {
            speechDownTimer.cancel();
            speechDownTimer = null;
        }

        if (tvSpeakTime != null) {
            // The fade gate is closed during the reset so a fade from the previous timer's pulse
            // does not start on the freshly reset label.
            canShowAlphaAnmia = false;
            tvSpeakTime.clearAnimation();
            tvSpeakTime.setAlpha(1f);
            tvSpeakTime.setText(String.format(Locale.CHINA, "%ds", times));
        }
        if (tvSpeechUpTime2 != null) {
            canShowAlphaAnmia = false;
            tvSpeechUpTime2.clearAnimation();
            tvSpeechUpTime2.setAlpha(1f);
            tvSpeechUpTime2.setText(String.format(Locale.CHINA, "%ds", times));
        }
        // Ticks once per second over times seconds; num is the whole seconds left, truncated, so a
        // tick at 29,950 ms shows 29.
        speechDownTimer = new CountDownTimer(times * 1000, 1000) {
            @Override
            public void onTick(long l) {
                int num = (int) (l / 1000);

                // For the own turn with times 30, finishing stays blocked while num is above 25
                // and opens from 25 down; when someone else speaks it is open on every tick.
                if (isMe() && num > times - 5) {
                    //倒数前5秒 自己不能
                    isCanFinishSpeech = false;
                } else {
                    isCanFinishSpeech = true;
                }
                // The alarm sound plays on the tick showing 5 seconds.
                if (num == 5) {
                    getSoundPoolHelper().playMusic(R.raw.live_business_orderspeech_alarm, 1, false);
                }
                if (tvSpeakTime != null) {
                    tvSpeakTime.setText(String.format(Locale.CHINA, "%ds", num));
                    // In the last five seconds each tick pops the label from 1.5x to 1x in 200 ms;
                    // at 0 the fade is skipped, so the final value stays visible.
                    if (num <= 5) {
                        scaleAnimator(tvSpeakTime, 1.5f, 1f, 200, (num > 0));
                    } else {
                        tvSpeakTime.setAlpha(1f);
                    }

                }

                if (tvSpeechUpTime2 != null) {
                    tvSpeechUpTime2.setText(String.format(Locale.CHINA, "%ds", num));
                    if (num <= 5) {
                        scaleAnimator(tvSpeechUpTime2, 1.5f, 1f, 200, (num > 0));
                    } else {
                        tvSpeechUpTime2.setAlpha(1f);
                    }

                }
            }

            @Override
            public void onFinish() {

            }
        };
        speechDownTimer.start();
        canShowAlphaAnmia = true;
    }

    /**
     * Each call also shakes the alarm icon. The view pops from start to end scale, and if the gate
     * and alpha allow, it then fades from 1 to 0 over 150 ms after a 200 ms delay, staying hidden
     * until the next tick resets alpha at the top of this method.
     */
    private void scaleAnimator(View view, float start, float end, long durationTime, boolean alpha) {
        startAlarmAnimation();

        view.clearAnimation();
        view.setAlpha(1f);
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", start, end);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", start, end);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleAnimatorX, scaleAnimatorY);
        animatorSet.setDuration(durationTime);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (canShowAlphaAnmia && alpha) {
                    AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
                    animatorAlpha.setDuration(150);
                    animatorSet.play(animatorAlpha).after(200);
                    animatorSet.start();
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    /**
     * An 800 ms shake: the icon moves up 20 px and back while rotating to -20, 0, 20 and 0
     * degrees.
     */
    private void startAlarmAnimation() {
        ivAlarm.clearAnimation();
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(ivAlarm, "translationY", 0, -20, 0);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(ivAlarm, "rotation", 0, -20, 0, 20, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorY, animatorX);
        animatorSet.setDuration(800);
        animatorSet.start();

    }

    /**
     * Loads the "stage_light_on" or "stage_light_off" Lottie animation from its assets folder,
     * with an images directory and data.json, and loops it without end; jsonName also serves as
     * the cache key.
     */
    public void startStageLightAnimation(boolean isOn) {
        String jsonName = "stage_light_on";
        String filePath = "live_business_orderspeech/" + jsonName + "/";
        if (!isOn) {
            jsonName = "stage_light_off";
            filePath = "live_business_orderspeech/" + jsonName + "/";
        }

        String imagePath = filePath + "images";
        String dataPath = filePath + "data.json";
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagePath, dataPath);
        String jsonStr = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        lvStageLight.setAnimationFromJson(jsonStr, jsonName);
        lvStageLight.useHardwareAcceleration(true);
        // Every image the animation asks for is decoded from the assets through LottieEffectInfo
        // at the size declared in the animation.
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String fileName = lottieImageAsset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lvStageLight, fileName, lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
            }

        };
        lvStageLight.setImageAssetDelegate(imageAssetDelegate);
        lvStageLight.setRepeatCount(LottieDrawable.INFINITE);
        lvStageLight.playAnimation();
    }


    /**
     * 上台动画
     */
    private void startSpeechUpAnimation() {
        String imagePath = "live_business_orderspeech/" + "stage" + "/images";
        String dataPath = "live_business_orderspeech/" + "stage" + "/data.json";
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagePath, dataPath);
        String jsonStr = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        lvWuTai.setAnimationFromJson(jsonStr, "lv_wutai");
        lvWuTai.useHardwareAcceleration(true);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String fileName = lottieImageAsset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lvWuTai, fileName, lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
            }

        };
        lvWuTai.setImageAssetDelegate(imageAssetDelegate);
        lvWuTai.setRepeatCount(LottieDrawable.INFINITE);
        lvWuTai.playAnimation();

        String imagePath1 = "live_business_orderspeech/" + "person" + "/images";
        String dataPath1 = "live_business_orderspeech/" + "person" + "/data.json";
        LottieEffectInfo bubbleEffectInfo2 = new LottieEffectInfo(imagePath1, dataPath1);
        String jsonStr2 = bubbleEffectInfo2.getJsonStrFromAssets(mContext);
        lvPerson.setAnimationFromJson(jsonStr2, "lv_person");
        lvPerson.useHardwareAcceleration(true);
        ImageAssetDelegate imageAssetDelegate2 = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String fileName = lottieImageAsset.getFileName();
                return bubbleEffectInfo2.fetchBitmapFromAssets(lvPerson, fileName, lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
            }

        };
        lvPerson.setImageAssetDelegate(imageAssetDelegate2);
        lvPerson.setRepeatCount(LottieDrawable.INFINITE);
        lvPerson.playAnimation();
    }


    /**
     * Only replaces the reference; the event listener is installed in addSurfaceTextureView and
     * only while no surface has been bound yet.
     */
    public void setIRtcRoom(IRtcRoom mRtcRoom) {
        this.mRtcRoom = mRtcRoom;
    }

    public IRtcRoom getIRtcRoom() {
        return mRtcRoom;
    }

    /**
     * The speaker view receives the status at once if it exists; initRollData passes it again.
     */
    public void setUserRtcStatus(GroupClassUserRtcStatus userRTCStatus) {
        this.userRTCStatus = userRTCStatus;

        if (orderSpeech1v6View != null) {
            orderSpeech1v6View.setUserStatus(userRTCStatus);
        }
    }

    /**
     * 初始化滚动信息
     */
    public void initRollData(int cutDownTime) {
        orderSpeech1v6View.setUserStatus(userRTCStatus);
        switch (rollType) {
            case ORDER_SPEECH_LIVE:
                //主讲直播
                addSurfaceTextureView();
                break;
            case ORDER_SPEECH_BACK:
                //主讲回看
                addCameraView();
                break;
            case VIDEO_LINK_MIC:
                //视频连麦
                addSurfaceTextureView();
                break;
        }

        startSpeechCutdownTime(cutDownTime);
        if (tvSpeechUpUserName != null) {
            tvSpeechUpUserName.setText(userRTCStatus.getGroupHonorStudent().getStuName());
        }

    }

    /**
     * 设置rtc滚动学生view
     */
    public void addSurfaceTextureView() {
        // Without a room, no video is bound and no stage light starts.
        if (mRtcRoom == null) {
            mLogtf.d("mRtcRoom = null !!!");
            return;
        }
        //自己的uid传0
        int stuId;
        // The local user's picture is addressed with 0 for the renderer surface, while other
        // speakers use their own stuId.
        if (isMe()) {
            stuId = 0;
        } else {
            stuId = userRTCStatus.getStuId();
        }
        // The listener is installed only on the first binding. It reads userRTCStatus when each
        // event arrives, so it follows later speaker changes without being replaced.
        if (svVideoStudent == null) {
            // 设置视频事件监听
            mRtcRoom.setEventListener(new RtcEventListenerAdapter() {
                @Override
                public void remotefirstVideoRecvWithUid(long uid) {
                    super.remotefirstVideoRecvWithUid(uid);
                    mLogtf.d("orderSpeech remotefirstVideoRecvWithUid");
                    // The first remote frame or the join of the current speaker redraws the
                    // speaker view; events for other uids are ignored.
                    if (uid == userRTCStatus.getStuId()) {
                        orderSpeech1v6View.invalidate();
                    }

                }

                @Override
                public void localUserJoindWithUid(long uid) {
                    super.localUserJoindWithUid(uid);
                    mLogtf.d("0rderSpeech localUserJoindWithUid");
                    if (uid == userRTCStatus.getStuId()) {
                        orderSpeech1v6View.invalidate();
                    }
                }

                @Override
                public void didOfflineOfUid(long uid) {
                    super.didOfflineOfUid(uid);
                    if (uid == userRTCStatus.getStuId()) {
                        // The offline redraw is posted to the main thread instead of being called
                        // directly.
                        LiveMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                orderSpeech1v6View.invalidate();
                            }
                        });
                    }
                }

                @Override
                public void reportAudioVolumeOfSpeaker(final long uid, final int volume) {
                    super.reportAudioVolumeOfSpeaker(uid, volume);
                    // A volume report with uid 0 belongs to the local user and is accepted only
                    // when the current speaker is the local user.
                    if (uid == userRTCStatus.getStuId() || (uid == 0 && isMe())) {
                        orderSpeech1v6View.reportAudioVolumeOfSpeaker(volume);
                    }
                }

            });
        }

        mRtcRoom.obtainRendererView(userRTCStatus.getStuId());
        // A surface from a previous speaker means a change of speaker: that speaker's streams are
        // turned off, the old surface is detached and stopped, and the change sound plays.
        if (svVideoStudent != null) {//不为null
            mRtcRoom.enableVideoNetStream(lastSpeechStuId == 0 ? getMyStuId() : lastSpeechStuId, false);
            mRtcRoom.enableAudioNetStream(lastSpeechStuId == 0 ? getMyStuId() : lastSpeechStuId, false);

            svVideoStudent.setVisibility(View.GONE);
            if (svVideoStudent.getParent() != null) {
                ((ViewGroup) svVideoStudent.getParent()).removeView(svVideoStudent);
            }
            svVideoStudent = null;


            if (liveSurfaceCreate != null) {
                if (liveSurfaceCreate.mSurface != null) {
                    RtcCutVideo.getInstance().javastop(liveSurfaceCreate.mSurface, lastSpeechStuId);
                }
                liveSurfaceCreate = null;
            }
            getSoundPoolHelper().playMusic(R.raw.live_business_orderspeech_trans_student, 1, false);
        }

        // The full frame, 0 to 1 on both axes, is cropped into the surface with no mirroring.
        RectF rectF = new RectF(0f, 0f, 1f, 1f);
        svVideoStudent = new SurfaceTextureView(mContext);
        svVideoStudent.setAvailableVisibility(false);

        orderSpeech1v6View.setVideoView(svVideoStudent);
        orderSpeech1v6View.setOpenVideo(true);
        orderSpeech1v6View.setOpenAudio(true);

        // Streams are enabled with the real stuId even for the local user, while the surface below
        // uses 0 for the local user.
        mRtcRoom.enableVideoNetStream(userRTCStatus.getStuId(), true);
        mRtcRoom.enableAudioNetStream(userRTCStatus.getStuId(), true);

        // The surface callback starts RtcCutVideo with stuId once the texture is available;
        // lastSpeechStuId records the same id for the later teardown.
        liveSurfaceCreate = new LiveSurfaceCreate(stuId, rectF, 0);
        svVideoStudent.setSurfaceCreate(liveSurfaceCreate);
        lastSpeechStuId = stuId;
        orderSpeech1v6View.invalidate();

        startStageLightAnimation(true);

    }


    /**
     * 1v6滚动UI添加到直播间
     */
    public void addRollPager() {
        // Does nothing if the pager is already attached.
        if (getParent() != null) {
            return;
        }
        if (isPad()) {
            liveRoomProvider.addView(pluginDriver, this, "roll_speech",
                    new LiveViewRegion("ppt"));
            // After addView the layout params are cast to ConstraintLayout's; both sides
            // constrained to 0, the parent id, plus the bottom pin keep the pager centred at the
            // bottom of the "ppt" region.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
            layoutParams.leftToLeft = 0;
            layoutParams.rightToRight = 0;
            layoutParams.bottomToBottom = 0;
            setLayoutParams(layoutParams);
        } else {
            liveRoomProvider.addView(pluginDriver, this, "roll_speech",
                    new LiveViewRegion("chat_message"));
        }
    }

    /**
     * 设置Camera的view
     */
    public void addCameraView() {
        // The preview view is created now, while the camera provider arrives later on the main
        // executor. Playback mode is set on the speaker view at once, before the provider is
        // ready.
        Executor mainExecutor = ContextCompat.getMainExecutor(mContext);
        mPreviewView = new LivePreviewView(mContext);

        final ListenableFuture<ProcessCameraProvider> cameraProviderProvider = ProcessCameraProvider.getInstance(mContext);
        cameraProviderProvider.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    processCameraProvider = cameraProviderProvider.get();
                    bindPreview();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, mainExecutor);
        orderSpeech1v6View.setPlayBack(true);

    }

    /**
     * Only picks the front camera and hands the preview view to the speaker view; the camera is
     * bound later in startPlayBackPreview.
     */
    void bindPreview() {
        cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                .build();
        orderSpeech1v6View.setVideoView(mPreviewView);
    }


    public void setUserClick(OnUserClickListener<? extends GroupClassUserRtcStatus> onUserClickListener) {
        orderSpeech1v6View.setOnUserClickListener(onUserClickListener);
    }

    /**
     * Turns on the current speaker's audio and video streams when a room exists; userRTCStatus
     * must be set.
     */
    public void initAudioAndVideoState() {
        if (mRtcRoom != null) {
            mRtcRoom.enableVideoNetStream(userRTCStatus.getStuId(), true);
            mRtcRoom.enableAudioNetStream(userRTCStatus.getStuId(), true);
        }
    }

    public void updateOrderSpeechView() {
        // The redraw is posted to the main thread, so this may be called from other threads.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                orderSpeech1v6View.invalidate();
            }
        });
    }

    /**
     * 更新精力值
     *
     * @param energy 精力值
     */
    public void updateRollEnergy(int energy) {
        // Passes the energy value to the speaker view's animated counter.
        orderSpeech1v6View.smoothAddNum(energy);
    }

    public int getCurrentSpeechUserId() {
        // Returns 0 when no speaker has been set.
        if (userRTCStatus != null) {
            return userRTCStatus.getStuId();
        }
        return 0;
    }

    /**
     * 回看播放主讲时的本地预览
     */
    public void startPlayBackPreview() {
        mLogtf.d("startPlayBackPreview");
        // addCameraView must have run first, because mPreviewView is used without a null check.
        mPreviewView.setVisibility(View.VISIBLE);
        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(mPreviewView.createSurfaceProvider());
        if (processCameraProvider != null) {
            // Earlier use cases are unbound first. The binding uses pluginDriver as lifecycle
            // owner, and an IllegalArgumentException, for example when no front camera matches the
            // selector, is logged while the video state is still set to connected.
            processCameraProvider.unbindAll();
            try {
                processCameraProvider.bindToLifecycle(pluginDriver, cameraSelector, preview);
            } catch (IllegalArgumentException e) {
                mLogtf.d("cameraX " + e.getMessage());
                e.printStackTrace();
            }
        }
        orderSpeech1v6View.changeVideoState(RTCVideoState.CONNECTED);
        orderSpeech1v6View.invalidateVideoUI();
    }

    /**
     * 回看主讲结束时停止本地预览
     */
    public void stopPlayBackPreview() {
        // The preview is hidden and the camera unbound when present, and the speaker view falls
        // back to the no-video state.
        if (mPreviewView != null)
            mPreviewView.setVisibility(View.GONE);
        if (processCameraProvider != null) {
            processCameraProvider.unbindAll();
        }
        orderSpeech1v6View.changeVideoState(RTCVideoState.NO_VIDEO);
        orderSpeech1v6View.invalidateVideoUI();
    }

    /**
     * 执行学生滚动动画
     */
    public void executeRollTranslation(final RollStudentAnimationListener listener) {
        // The pager slides up from a distance equal to the "chat_message" anchor's height to 0 in
        // 600 ms, e.g. top 200 and bottom 680 start it 480 px lower.
        Rect rect = liveRoomProvider.getAnchorPointViewRect("chat_message");
        int translationY = rect.bottom - rect.top;
        translatAnimator(listener, this, translationY, 0, 600L);
    }

    /**
     * 平移动画
     */
    private void translatAnimator(final RollStudentAnimationListener listener, final View view, float startY, float endY, long duration) {
        ObjectAnimator valueAnimator = ObjectAnimator.ofFloat(view, "translationY", startY, endY);
        valueAnimator.setDuration(duration);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                getSoundPoolHelper().playMusic(R.raw.live_business_orderspeech_on_stage_cheer, 1, false);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                listener.onAnimationEnd();
                startSpeechUpAnimation();

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.start();
    }

    /**
     * 滚动View的上边距从startVlue过渡到0
     */
    public void executeRollTranslation(final RollStudentAnimationListener listener, int startVlue) {
        // Animates the speaker view's top margin from startVlue to 0 in 666 ms, relayouting on
        // every frame; the speaker view's parent must use LinearLayout params.
        final LinearLayout.LayoutParams rollLayoutParams = (LinearLayout.LayoutParams) orderSpeech1v6View.getLayoutParams();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startVlue, 0);
        valueAnimator.setDuration(666);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int rollViewPadding = (Integer) animation.getAnimatedValue();
                rollLayoutParams.topMargin = rollViewPadding;

                orderSpeech1v6View.requestLayout();

            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // The link-mic mode gets its own sound; both other modes share the roll sound.
                int musicId = (rollType == RollType.VIDEO_LINK_MIC) ? R.raw.live_business_tutor_link_mic : R.raw.live_business_1v6_roll_show_student;
                getSoundPoolHelper().playMusic(musicId, 1, false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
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

    public SoundPoolHelper getSoundPoolHelper() {
        // Created on first use, so a call after onDestroy creates a new helper.
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        return soundPoolHelper;
    }

    /**
     * 隐藏滚动view
     */
    public void hideView() {
        // Marks the speaker as no longer speaking, hides the pager, turns off the speaker's
        // streams, then releases everything through onDestroy.
        if (userRTCStatus != null) {
            userRTCStatus.setSpeak(false);
        }
        setVisibility(View.GONE);

        if (mRtcRoom != null && userRTCStatus != null) {
            mRtcRoom.enableVideoNetStream(userRTCStatus.getStuId(), false);
            mRtcRoom.enableAudioNetStream(userRTCStatus.getStuId(), false);
        }
        onDestroy();
    }

    public void setSpeechPagerListener(SpeechPagerListener listener) {
        this.speechPagerListener = listener;
    }

    /**
     * 滚动类型
     */
    public enum RollType {
        ORDER_SPEECH_LIVE,
        ORDER_SPEECH_BACK,
        VIDEO_LINK_MIC,
    }

    /**
     * Called once the roll or slide animation ends.
     */
    public interface RollStudentAnimationListener {
        void onAnimationEnd();
    }

    /**
     * Releases sound, the speaker view, the timer and the pad voice wave, removes the pager from
     * the room and unregisters the chat observer.
     */
    public void onDestroy() {
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
            soundPoolHelper = null;
        }
        if (orderSpeech1v6View != null) {
            orderSpeech1v6View.destroy();
        }

        if (speechDownTimer != null) {
            speechDownTimer.cancel();
            speechDownTimer = null;
        }
        if (rtcVoiceWaveV2 != null) {
            rtcVoiceWaveV2.destroy();
        }
        if (liveRoomProvider != null) {
            liveRoomProvider.removeView(this);
        }
        PluginEventBus.unregister("chat_message", chatVideoChange);
    }

    /**
     * Connects a texture surface's life cycle to RtcCutVideo. A non-null surface starts cropping
     * stream id into it with the given rect and mirror flag, and a later null surface stops the
     * stored one.
     */
    public static class LiveSurfaceCreate implements SurfaceCreate {
        int id;
        RectF rectF;
        Surface mSurface;
        int isMirror;

        LiveSurfaceCreate(int id1, RectF rectF1, int mirror) {
            this.id = id1;
            this.rectF = rectF1;
            this.isMirror = mirror;
        }

        @Override
        public void onSizeChanged(int width, int height) {
            // Size changes are forwarded only while a surface is active.
            if (mSurface != null) {
                RtcCutVideo.getInstance().javaChangeRtmp(mSurface, id, width, height);
            }

        }

        public void setId(int id) {
            // Changes the id used by later start, stop and resize calls; a surface already started
            // keeps its old stream.
            this.id = id;
        }

        @Override
        public void onCreate(Surface surface) {
            if (surface != null) {
                mSurface = surface;
                RtcCutVideo.getInstance().javastart(surface, rectF.left, rectF.top, rectF.right, rectF.bottom, id, isMirror);
            } else if (mSurface != null) {
                RtcCutVideo.getInstance().javastop(mSurface, id);
                mSurface = null;
            }
        }
    }

    /**
     * Implemented by the owner: it receives mic on/off changes, performs the finish-speech request
     * for the action button, and requests the audio permission when the grab click finds it
     * missing.
     */
    public interface SpeechPagerListener {
        void onMicEnable(boolean enable);

        void onFinishSpeechClick(HttpCallBack callBack);

        void checkAudioPermission();

        void onGrapMicTip(View anchorView, boolean grap);

    }

    /**
     * Returns 0 because the layout is already passed to the super constructor.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    private class ChatVideoChangeEvent implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            // Only the "chat_notice_show_video" operation is handled: value 0 shows the pager and
            // any other value hides it, while other operations are ignored.
            switch (pluginEventData.getOperation()) {
                case "chat_notice_show_video":
                    if (pluginEventData.getInt("chat_notice_show_video") == 0) {
                        setVisibility(View.VISIBLE);
                    } else {
                        setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
