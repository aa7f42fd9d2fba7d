/*
 * Drives chat and danmaku input for a half-body live lesson: a floating message list beside the
 * video, a bottom bar with danmaku toggle, hot words and chat-filter buttons, and a separate input
 * overlay that takes typed or spoken text. Text goes through the base pager's sendMsg; a
 * successful send also pushes a danmaku through DanmakuAction and, for a voice-originated message,
 * uploads the recording and logs it. Speech runs through one of two recognizers chosen from a
 * remote config, and every result passes through checkEvaluatorContent into either the live voice
 * preview or the keyboard field. Teacher notices and topics toggle chat and voice availability,
 * and hideInput is the shared teardown for the overlay, recognizer, timers and playback volume.
 * The constructor defers control lookup, listener wiring and data setup to the main handler, in
 * that order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.speech.speechrecognizer.EvaluatorListenerWithPCM;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speech.utils.SpeechEvaluatorUtils;
import com.garrora.speech.utils.SpeechUtils;
import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.DanmakuAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.entity.DanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HalfBodyLiveMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HotWordAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HotWordHolder;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.ISmallEnglishLiveMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.LiveMsgLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.SpeechRecognManager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrTop;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.LineWaveVoiceExtendView;
import com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.message.config.LiveMessageConfig;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.parentsmeeting.modules.livevideo.widget.HalfBodyLiveMsgRecycelView;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveTouchEventReLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Acts both as the message pager shown on screen and as a notice receiver: onNotice, onTopic and
 * onopenchat feed chat and voice state into the same views the user types into.
 */
public class HalfBodyDanmuLiveMsgPager extends BigLiveBaseMsgPager implements NoticeAction, ISmallEnglishLiveMsg {

    private static String TAG = "SmallEnglishHalfBodyLiveMsgPager";

    /**
     * The constructor's context cast to Activity; used for the microphone permission check, so the
     * pager only works when created with an Activity context.
     */
    private Activity liveVideoActivity;

    private LiveTouchEventReLayout bottomCtrContainer;
    private Button btMsgState;
    private ImageView ivDanmuOpen;
    private View vDanmuLine;
    private Button etDanmusend;
    /**
     * Fetched lazily from ProxUtil on first use, either by the danmu toggle or by a successful
     * send; it can stay null, so every use is null-checked.
     */
    private DanmakuAction danmakuAction;
    /**
     * 发送消息按钮
     **/
    private Button btMessageSend;
    /**
     * Only assigned when the bottom controller contains the voice button container; every later
     * use null-checks it, so layouts without that container simply have no voice entry button.
     */
    @Deprecated
    private Button ivVoiceword;

    /**
     * 热词列表
     **/
    private RecyclerView rclHotWord;

    /*** 语音内容视图 ***/
    private View rlMessageVoiceContent;
    /**
     * 语音填写
     **/
    private TextView tvMessageVoiceContent;
    private TextView tvMessageVoiceCount;
    /* 输入视图*/
    private View inputLayout;
    private View viewBlank;
    private View rlInfo;
    /**
     * 输入框以外显示的内容
     **/
    private View rlMessageContent;
    private TextView tvInputCount;
    private ImageView ivExpressionCancle;

    private View rlMessageTextContent;
    private HalfBodyLiveMsgRecycelView liveMsgReclView;
    /**
     * 切换语音输入和键盘输入
     **/
    private Button btnMessageSwitch;

    /**
     * True while a teacher notice, topic or voice question has disabled voice input; enableChat
     * reads it so that re-enabling chat does not also re-enable the voice button.
     */
    private boolean mDisableVoice;
    /**
     * True while the expression/hot-word panel replaces the keyboard; the keyboard listener skips
     * its margin changes while this is set so it does not undo the panel layout.
     */
    private boolean mSwitchToPanel;

    private LineWaveVoiceExtendView vwvVoiceChatWave;
    private BaseLiveMediaControllerBottom liveMediaControllerBottom;
    // 聊天
    private ArrayList<LiveMessageEntity> mLiveMsgList = new ArrayList<>();
    private HalfBodyLiveMsgAdapter mMsgAdapter;
    private final LiveViewAction liveViewAction;
    private boolean disableChat = false;
    /**
     * Chat filter values stored in mChatState: 1 shows all chat, 3 shows teacher messages only. No
     * other value is ever assigned.
     */
    private static final int CHAT_SATE_ALL = 1;
    private static final int CHAT_SATE_TEACHER = 3;
    /**
     * Toggled by switchChatState and set directly by closeChat; addMessage only shows the tutor
     * hint popup while this is not teacher-only.
     */
    private int mChatState = CHAT_SATE_ALL;
    /**
     * Counts sent messages that came from speech recognition; it and mMsgCount are reported once,
     * in onDestroy.
     */
    private int mVoiceMsgCount = 0;
    private int mMsgCount = 0;
    private static final String VOICE_RECOG_HINT = "语音录入中请大声说英语";
    private static final String VOICE_RECOG_NOVOICE_HINT = "抱歉没听清，请大点声重说哦";
    private static final String VOICE_RECOG_NORECOG_HINT = "请手动输入或重说";
    /**
     * Text of the toast shown when the offline recognizer model is not ready; the prepare
     * callbacks in initSpeechRecognizer overwrite it once loading succeeds or fails.
     */
    private String mSpeechFail = "模型正在启动，请稍后";
    /**
     * Cache folder for recordings; initVoice wipes and recreates it, so recordings from an earlier
     * session do not pile up.
     */
    private File dir;
    /**
     * Recording target for the current recognition, renamed with the current millisecond time on
     * each startEvaluator; uploadLOG uploads whichever file was set last.
     */
    private File mVoiceFile;
    /**
     * false 表示有待上报的语音识别消息
     */
    private boolean isVoiceMsgSend = true;
    /**
     * True while the overlay is in voice mode; the mode-switch button reads it to decide the
     * direction of the switch, and speechToKeyboard clears it.
     */
    private boolean isVoice = true;

    private SpeechUtils speechUtils;
    /**
     * 键盘输入的 发送消息内容
     **/
    private String mMsgContent = "";
    /**
     * Mirrors whether the teacher has left chat open; onopenchat sets it, and onTopic and
     * disableVoiceInput ignore voice changes while it is false.
     */
    private boolean teacherAllowSpeak = true;
    /**
     * Once true, further recognizer results are discarded by checkEvaluatorContent;
     * speechEvaluatorBegin resets it when a new utterance begins.
     */
    private boolean isSpeekDone = false;
    /**
     * Guards against starting the evaluator twice: the delayed task in startVoiceInput only starts
     * it while this is false, and the stop paths clear it and restore volume only if it was set.
     */
    private boolean isRecogSpeeking = false;
    /**
     * Latest recognized text after trimming and capitalisation; the silence timers treat an empty
     * value as "nothing heard yet".
     */
    private String mVoiceContent = "";
    /**
     * Holds the popup shown for an incoming chat message; addMessage removes the previous popup's
     * root view before creating a new one, so at most one popup from this pager is on screen.
     */
    private TutorHalfBodyMsgHintPager tutorHalfBodyMsgHintPager;
    LiveAndBackDebug liveAndBackDebug;
    /**
     * Chosen in initVoice: true uses the online SpeechManager2 path, false the offline SpeechUtils
     * path, which additionally needs its model loaded for English lessons.
     */
    private boolean isUseNewRecognizer = true;
    private SpeechManager2 speechManager;
    /**
     * Last delayed start task posted by startVoiceInput; kept so hideInput can remove it before it
     * fires.
     */
    private Runnable VoiceInputRunnable;

    /**
     * Whether danmaku are visible; the toggle button, disableChat and enableChat change it
     * together with the icon and the send button visibility.
     */
    private boolean danmuOpen = true;
    private BasePlayerFragment videoFragment;

    /**
     * Set when disableChat closed an open danmaku display, so enableChat reopens only what it
     * closed and never overrides the user's own choice to close it.
     */
    private boolean quesDisableChat = false;
    /**
     * Hot-word list shared by the hot-word adapter and its click handler, which sends the text at
     * the clicked position.
     */
    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();


    /**
     * Receives the message lists and controllers from the caller; getInfo must be non-null for the
     * send button's danmaku step, which reads the student image from it.
     */
    public HalfBodyDanmuLiveMsgPager(Context context, KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener,
                                     LiveAndBackDebug liveAndBackDebug, BaseLiveMediaControllerBottom liveMediaControllerBottom, BaseLiveMediaControllerTop liveMediaControllerTop, ArrayList<LiveMessageEntity> liveMessageEntities, ArrayList<LiveMessageEntity> otherLiveMessageEntities, LiveViewAction liveViewAction, LiveGetInfo
                                             getInfo) {
        // The base pager starts in the all-messages chat state, matching mChatState's initial
        // value.
        super(context, false, liveMediaControllerTop, CHAT_SATE_ALL);
        liveVideoActivity = (Activity) context;
        this.liveViewAction = liveViewAction;
        this.getInfo = getInfo;
        initView();
        this.liveMediaControllerBottom = liveMediaControllerBottom;
        this.liveMediaControllerTop = liveMediaControllerTop;
        this.keyboardShowingListener = keyboardShowingListener;
        this.liveAndBackDebug = new ContextLiveAndBackDebug(context);
        this.liveMessageEntities = liveMessageEntities;
        // Bottom-bar lookup, listener wiring and data setup run after the constructor returns, in
        // this order: initListener attaches to etDanmusend and ivVoiceword only if
        // initBottomControllBtn found them first.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                initBottomControllBtn();
                initListener();
                initData();
            }
        });
    }


    /**
     * Looks up controls inside the bottom media controller and wires the hot-word, chat-filter,
     * touch and danmu toggle handlers. If the danmu toggle is absent, it reports the root view's
     * parent to the crash reporter and returns before wiring that toggle.
     */
    private void initBottomControllBtn() {
        btMsgState = liveMediaControllerBottom.findViewById(R.id.btn_livevideo_halbody_msg_state);

        bottomCtrContainer = (LiveTouchEventReLayout) liveMediaControllerBottom.findViewById(R.id.ll_livevideo_bottom_controller);

        rclHotWord = (RecyclerView) liveMediaControllerBottom.findViewById(R.id.rl_livevideo_halbody_hotword);

        //半身有 liveMediaControllerBottom.findViewById(R.id.fl_halfbody_msgbtn_voice) 如果可以找到才进行语音输入的部分
        FrameLayout fl_halfbody_msgbtn_voice = liveMediaControllerBottom.findViewById(R.id.fl_halfbody_msgbtn_voice);
        // The voice button is only looked up when its container exists, and the container is made
        // visible here because voice input depends on it.
        if (fl_halfbody_msgbtn_voice != null) {
            fl_halfbody_msgbtn_voice.setVisibility(View.VISIBLE);
            ivVoiceword = (Button) liveMediaControllerBottom.findViewById(R.id.bt_livevideo_message_open_voice);
        }

        // Runs before the danmu lookups, so hot words, the chat-filter button and the touch
        // listener are wired even when the early return below is taken.
        initCommonWord();


        ivDanmuOpen = liveMediaControllerBottom.findViewById(R.id.iv_livebusiness_bottom_danmuopen);
        vDanmuLine = liveMediaControllerBottom.findViewById(R.id.v_livebusiness_bottom_danmuline);
        etDanmusend = (Button) liveMediaControllerBottom.findViewById(R.id.bt_livebusiness_bottom_danmusend);
        // A missing danmu toggle means this pager was attached to a controller layout without
        // danmu controls; the parent of the root view is reported to help locate which one.
        if (ivDanmuOpen == null) {
            if (getRootView() != null) {
                XrsCrashReport.postCatchedException(new Exception("" + getRootView().getParent()));
            } else {
                XrsCrashReport.postCatchedException(new Exception("getRootView=null"));
            }
            return;
        }
        // Toggles danmaku: closing swaps the icon, hides the separator and send button, then
        // pauses and clears DanmakuAction; opening reverses the views and resumes. Both directions
        // log the new open state.
        ivDanmuOpen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While chat is disabled, the toggle only shows a toast and leaves the danmaku
                // state unchanged.
                if (disableChat) {
                    XesToastUtils.showToast("当前不能发言哦!");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Lazily resolves the danmaku host through ProxUtil; if it is still null, the view
                // changes happen anyway and only the pause, clear or resume is skipped.
                if (danmakuAction == null) {
                    danmakuAction = ProxUtil.getProxUtil().get(mContext, DanmakuAction.class);
                }
                // Closing clears already-displayed danmaku as well as pausing, so reopening starts
                // with an empty screen.
                if (danmuOpen) {
                    danmuOpen = false;
                    ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuclose);
                    vDanmuLine.setVisibility(View.GONE);
                    etDanmusend.setVisibility(View.GONE);
                    //隐藏以后，弹幕页面剔除所有弹幕并且暂停
                    if (danmakuAction != null) {
                        danmakuAction.pause();
                        danmakuAction.clear();
                    }
                    LiveMsgLog.uploadCommentOpen(getLiveAndBackDebug(), false);
                } else {
                    danmuOpen = true;
                    ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuopen);
                    vDanmuLine.setVisibility(View.VISIBLE);
                    etDanmusend.setVisibility(View.VISIBLE);
                    //显示以后继续弹幕页面功能
                    if (danmakuAction != null) {
                        danmakuAction.resume();
                    }
                    LiveMsgLog.uploadCommentOpen(getLiveAndBackDebug(), true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Returns an empty expression resource array, so the base pager gets no expression images from
     * this subclass.
     */
    @Override
    protected int[] getMsgExpressRes() {
        return new int[0];
    }

    protected int getMsgBtnResId() {
        return R.drawable.live_business_halfbody_msgbtn;
    }

    /**
     * Inflates the pager's own layout plus a separate full-size input overlay that is added at the
     * message-input level of the live view. The overlay's margins are set to the video area, and
     * the field lookups here are used by every later method.
     */
    @Override
    public View initView() {
        mView = View.inflate(mContext, getLayoutId(), null);

        // The input overlay lives in its own view tree added through liveViewAction, not inside
        // mView, so it can cover the screen while the message list stays beside the video.
        inputLayout = View.inflate(mContext, R.layout.live_business_ps_msg_input_small_english, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .MATCH_PARENT, RelativeLayout
                .LayoutParams.MATCH_PARENT);
        // Margins confine the overlay to the video area: right margin is screen width minus x4,
        // e.g. 1920 minus 1700 gives 220 px. The keyboard and panel handlers zero these and
        // restore them to the same values.
        layoutParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
        layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
        liveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, inputLayout, layoutParams);
        viewBlank = inputLayout.findViewById(R.id.v_blank);
        // Touching the blank area above the input closes it; returning false lets the touch
        // continue to views underneath.
        viewBlank.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInput();
                return false;
            }
        });
        rlInfo = mView.findViewById(R.id.rl_livevideo_info);
        rlMessageContent = inputLayout.findViewById(R.id.rl_livevideo_message_content2);

        etMessageContent = (EditText) inputLayout.findViewById(R.id.et_livevideo_message_content);
        ivMessageExpress = (ImageView) inputLayout.findViewById(R.id.bt_livevideo_message_express);

        btMessageSend = (Button) inputLayout.findViewById(R.id.bt_livevideo_message_send);

        tvInputCount = (TextView) inputLayout.findViewById(R.id.live_business_tv_input_words_count);

        ivExpressionCancle = inputLayout.findViewById(R.id.iv_live_business_message_expression_cancle);
        switchFSPanelLinearLayout = (KPSwitchFSPanelLinearLayout) inputLayout.findViewById(R.id.rl_livevideo_message_panelroot);


        liveMsgReclView = mView.findViewById(R.id.rcl_live_halfbody_msg);
        // Vertical layout with reverseLayout set to true, so position 0 is drawn at the bottom of
        // the list.
        liveMsgReclView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, true));

        btnMessageSwitch = (Button) inputLayout.findViewById(R.id.btn_livevideo_small_english_message_switch);
        btnMessageSwitch.setVisibility(View.GONE);

        vwvVoiceChatWave = (LineWaveVoiceExtendView) inputLayout.findViewById(R.id.vwv_livevideo_voicechat_wave);
        vwvVoiceChatWave.setLineColors(
                new int[]{0x33E02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0x33E02727});

        /** 语音输入 **/
        rlMessageVoiceContent = inputLayout.findViewById(R.id.rl_livevideo_small_english_voice_message_content);
        tvMessageVoiceContent = (TextView) inputLayout.findViewById(R.id.tv_livevideo_voicechat_content);
        tvMessageVoiceCount = (TextView) inputLayout.findViewById(R.id.tv_livevideo_voicechat_word_count);
        vwvVoiceChatWave = (LineWaveVoiceExtendView) inputLayout.findViewById(R.id.vwv_livevideo_voicechat_wave);
        /** 键盘录入的内容显示部分 **/
        rlMessageTextContent = inputLayout.findViewById(R.id.rl_livevideo_small_english_text_message_content);
        return mView;
    }

    protected int getLayoutId() {
        return R.layout.live_business_halfbody_danmu_msglayout;
    }

    /**
     * Called by the base pager after a send succeeds; it counts the message, clears the field and
     * closes the input.
     */
    @Override
    protected void onSendSuccess(String msgContent) {
        // isVoiceMsgSend is false only when recognized text was produced since the last send, so
        // only such sends count as voice messages and upload the recording; the flag is reset here
        // so one recording is uploaded once.
        if (!isVoiceMsgSend) {
            isVoiceMsgSend = true;
            mVoiceMsgCount++;
            uploadLOG(msgContent);
        }
        // Every successful send counts here, voice or typed; the total is reported in onDestroy.
        mMsgCount++;
        etMessageContent.setText("");
        hideInput();
    }

    @Override
    protected void displayMsg(final LiveMessageEntity messageEntity) {
        displayOneMessage(messageEntity);
    }


    /**
     * Builds the expression panel inside the input overlay, binds the message list adapter and
     * sizes the list, then picks a recognizer and resets the recording folder.
     */
    public void initData() {
        initExpressionView(inputLayout);
        showExpressionView(true);
        initMsgRcyclView();
        initVoice();
    }

    /**
     * 只负责半身初始化 SpeechRecognizer
     */
    private void initVoice() {
        // An empty config value or "1" selects the online recognizer; any other non-empty value
        // selects the offline SpeechUtils path.
        String liveChatReco = PzcenterBll.getInstance().getConfigure("liveChatReco");
        if (!TextUtils.isEmpty(liveChatReco) && !TextUtils.equals(liveChatReco, "1")) {
            isUseNewRecognizer = false;
            initSpeechRecognizer();
        } else {
            isUseNewRecognizer = true;
            initSpeechRecognizerNew();
        }
        // The recording folder is deleted and recreated on each init, so it always starts empty.
        dir = LiveCacheFile.geCacheFile(mContext, "livevoice");
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

    }

    /**
     * Gets the offline recognizer and, for English lessons only, starts loading its model. The
     * callbacks only update the toast text used when the model is not ready; readiness itself is
     * checked through isRecogOfflineSuccess.
     */
    private void initSpeechRecognizer() {
        speechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
        // Non-English lessons skip preparing the model, and the click handlers likewise skip the
        // readiness check for them.
        if (speechUtils != null && isEnglish()) {
            speechUtils.prepar(new SpeechEvaluatorUtils.OnFileSuccess() {
                @Override
                public void onFileInit(int code) {
                }

                @Override
                public void onFileSuccess() {
                    mSpeechFail = "模型正在启动，请稍后";
                }

                @Override
                public void onFileFail() {
                    mSpeechFail = "模型启动失败，请使用手动输入";
                }
            });
        }
    }

    /**
     * Only obtains the online recognizer singleton; startVoiceInput calls this again if the
     * manager is still null.
     */
    private void initSpeechRecognizerNew() {
        speechManager = SpeechManager2.getInstance(mContext.getApplicationContext());
    }

    /**
     * Returns true only when the first subject id is "3" or "24"; missing info or an empty id
     * array gives false.
     */
    private boolean isEnglish() {
        if (getInfo == null || getInfo.getSubjectIds() == null || getInfo.getSubjectIds().length <= 0) {
            return false;
        }
        // Only the first subject id is checked, so a lesson listing either value in a later
        // position counts as not English.
        boolean english = getInfo.getSubjectIds()[0].equals("3") || getInfo.getSubjectIds()[0].equals("24");
        return english;
    }

    /**
     * Shows the typed length against the 40-character limit and enables sending only when the text
     * is non-empty; typing "hi" shows "(2/40)" and enables the button.
     */
    @Override
    protected void updateInputwrodsNum(int length) {
        String count = "" + length;
        // The 40 shown here matches the cap that checkEvaluatorContent applies to recognized
        // speech.
        tvInputCount.setText("(" + count + "/40)");
        if (length > 0) {
            btMessageSend.setEnabled(true);
        } else {
            btMessageSend.setEnabled(false);
        }
    }

    /**
     * The base pager's input-state switch; the message text is ignored here and only the enable
     * flag picks enableChat or disableChat.
     */
    @Override
    void swInputState(boolean enable, String msg) {
        if (enable) {
            enableChat();
        } else {
            disableChat();
        }
    }

    /**
     * Wires the text counter, danmaku send button, voice button, keyboard send action, send
     * button, keyboard and panel listeners, delete button and voice/keyboard switch. It relies on
     * the views from initView and the bottom-bar views from initBottomControllBtn.
     */
    @Override
    public void initListener() {
        // Updates the counter and send button on every edit, including setText calls from
        // onSendSuccess and speechToKeyboard.
        etMessageContent.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                updateInputwrodsNum(text.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Opens the text input only when the IRC state allows open chat; otherwise it shows a
        // toast saying the teacher has not opened chat.
        if (etDanmusend != null) {
            etDanmusend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputBoxClick();
                    // Opening hides the media controller at once, shows the overlay in keyboard
                    // mode, restores the counter for any kept draft and raises the keyboard
                    // through the panel-switch utility.
                    if (ircState.openchat()) {
                        hideBottomMediaCtr(0);
                        // The switch button is given the voice icon here because the overlay
                        // starts in keyboard mode, and the button offers the other mode.
                        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
                        liveMediaControllerBottom.onChildViewClick(v);
                        rlMessageContent.setVisibility(View.VISIBLE);
                        viewBlank.setVisibility(View.VISIBLE);
                        rlMessageTextContent.setVisibility(View.VISIBLE);
                        etMessageContent.requestFocus();
                        updateInputwrodsNum(etMessageContent.getText().length());
                        // Showing the keyboard through the conflict utility keeps the expression
                        // panel and the soft keyboard from being visible together.
                        KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
                    } else {
                        BigLiveToast.showToast("老师未开启聊天", true);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Starts voice input. The offline recognizer in an English lesson needs its model loaded
        // first; otherwise it shows mSpeechFail and the overlay is not opened.
        if (ivVoiceword != null) {
            ivVoiceword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The online recognizer has no model to wait for, so it opens the voice view
                    // and starts recording directly.
                    if (isUseNewRecognizer) {
                        initStartVoiceView(v);
                        startVoice();
                    } else {
                        // Non-English lessons on the offline path skip the readiness check,
                        // matching initSpeechRecognizer, which only prepares the model for
                        // English.
                        if (isEnglish()) {
                            if (!speechUtils.isRecogOfflineSuccess()) {
                                BigLiveToast.showToast(mSpeechFail, true);
                            } else {
                                initStartVoiceView(v);
                                startVoice();
                            }
                        } else {
                            initStartVoiceView(v);
                            startVoice();
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        /** 实现点击软件盘的发送按钮可以发送聊天 **/
        etMessageContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Routes the keyboard's send action or an Enter key event through the send button, so
            // both paths share one send flow; the event is reported as handled only in those
            // cases.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // event can be null for IME actions, hence the null check before reading the key
                // code.
                if ((actionId == EditorInfo.IME_ACTION_SEND)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    handled = true;
                    btMessageSend.performClick();
                }
                return handled;
            }
        });

        // Sends through the base pager and, on success, logs the comment and shows the student's
        // own text as a danmaku marked as theirs with their achievement label.
        btMessageSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Captured before sendMsg because onSendSuccess empties the field; the danmaku
                // then shows "我：" followed by this text with surrounding spaces trimmed.
                String valueOf = "" + etMessageContent.getText();
                boolean send = sendMsg();
                if (send) {
                    LiveMsgLog.uploadComment(getLiveAndBackDebug());
                    // Same lazy lookup as the toggle; if no danmaku host is available the message
                    // is still sent, just without the danmaku.
                    if (danmakuAction == null) {
                        danmakuAction = ProxUtil.getProxUtil().get(mContext, DanmakuAction.class);
                    }
                    if (danmakuAction != null) {
                        // Reads the student image from getInfo without a null check, so this path
                        // requires getInfo to have been set.
                        DanmakuEntity danmakuEntity = new DanmakuEntity("我", "我：" + valueOf.trim(), getInfo.getStuImg(), true);
                        danmakuEntity.setTitleDraw(AchieveLabelUtil.getRightLabel(mContext, getRightLabelInt()));
                        danmakuAction.addDanmaku(danmakuEntity);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // Deferred by 10 ms on mView's queue; attaches the keyboard listener and the
        // expression-panel switch to the same panel layout, and both handlers keep the overlay
        // margins in step with what is showing.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.attach((Activity) mContext, switchFSPanelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        // The visibility is stored before notifying the outer listener, so
                        // hideInput and the panel logic see the current keyboard state.
                        keyboardShowing = isShowing;
                        keyboardShowingListener.onKeyboardShowing(isShowing);
                        if (keyboardShowing) {
                            ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
                            mSwitchToPanel = false;
                        }
                        // While the panel is showing, its own handler owns the margins; this
                        // branch only runs for the keyboard, or after the keyboard reset
                        // mSwitchToPanel above.
                        if (inputLayout != null && !mSwitchToPanel) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inputLayout
                                    .getLayoutParams();
                            // inputLayout 根据键盘显示
                            if (isShowing) {
                                // Keyboard shown: the overlay goes full width by zeroing both
                                // margins, and only when they are not already zero, to avoid
                                // needless relayouts.
                                if (layoutParams.leftMargin != 0) {
                                    layoutParams.rightMargin = 0;
                                    layoutParams.leftMargin = 0;
                                    LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
                                }
                            } else {
                                // Keyboard hidden: the margins return to the video area, using the
                                // same formula as initView.
                                if (layoutParams.leftMargin != LiveVideoPoint.getInstance()
                                        .getLeftMargin()) {
                                    layoutParams.rightMargin = LiveVideoPoint.getInstance().screenWidth
                                            - LiveVideoPoint.getInstance().x4;
                                    layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                                    LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
                                }
                            }
                        }


                    }
                });
                // Switches between the expression panel and the keyboard when ivMessageExpress is
                // tapped; the icon shows the mode the button will switch to next.
                KPSwitchConflictUtil.attach(switchFSPanelLinearLayout, ivMessageExpress, etMessageContent,
                        new KPSwitchConflictUtil.SwitchClickListener() {
                            @Override
                            public void onClickSwitch(boolean switchToPanel) {
                                // Recorded so the keyboard listener stops resizing the overlay
                                // while the panel is up.
                                mSwitchToPanel = switchToPanel;
                                if (switchToPanel) {
                                    ivMessageExpress.setImageResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
                                    etMessageContent.clearFocus();
                                } else {
                                    ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
                                    etMessageContent.requestFocus();
                                }

                                // The panel gets the same full-width versus video-area margins as
                                // the keyboard, so both input surfaces span the same width.
                                if (inputLayout != null) {
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inputLayout
                                            .getLayoutParams();
                                    // inputLayout 根据面板显示
                                    if (switchToPanel) {
                                        if (layoutParams.leftMargin != 0) {
                                            layoutParams.rightMargin = 0;
                                            layoutParams.leftMargin = 0;
                                            LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
                                        }
                                    } else {
                                        if (layoutParams.leftMargin != LiveVideoPoint.getInstance()
                                                .getLeftMargin()) {
                                            layoutParams.rightMargin = LiveVideoPoint.getInstance().screenWidth
                                                    - LiveVideoPoint.getInstance().x4;
                                            layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                                            LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
                                        }
                                    }
                                }
                            }
                        });
            }
        }, 10);

        // Deletes like the keyboard's backspace by sending a synthetic delete key press to the
        // text field, so expression text is removed the same way as typed text.
        ivExpressionCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a key-down is sent; the field's own key handling does the deletion at the
                // cursor.
                KeyEvent keyEvent = new KeyEvent(0, KeyEvent.KEYCODE_DEL);
                etMessageContent.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // Shows the controller once at the end of wiring, so the bottom bar is visible when the
        // pager starts.
        liveMediaControllerBottom.getController().show();

        // 聊天模式切换
        btnMessageSwitch.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The button is disabled for the duration of the handler and re-enabled at the
                // end, on top of the double-click filter from OnUnDoubleClickListener.
                btnMessageSwitch.setEnabled(false);
                // Voice to keyboard: it prefers the recognized text and falls back to the earlier
                // typed draft; speechToKeyboard also stops the recognizer.
                if (isVoice) {
                    isVoice = false;
                    rlMessageVoiceContent.setVisibility(View.GONE);
                    // 切到键盘时优先显示语音识别内容，否则显示之前键盘输入的内容
                    String content = "".equals(mVoiceContent) ? mMsgContent : mVoiceContent;
                    speechToKeyboard(content);
                    btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
                } else {
                    // Keyboard to voice: the same recognizer readiness rules as the voice button
                    // apply, and on an unready offline model the mode stays keyboard.
                    if (isUseNewRecognizer) {
                        initSwitchKeyBoardVoiceView();
                        startVoice();
                    } else {
                        if (isEnglish()) {
                            if (!speechUtils.isRecogOfflineSuccess()) {
                                BigLiveToast.showToast(mSpeechFail, true);
                            } else {
                                initSwitchKeyBoardVoiceView();
                                startVoice();
                            }
                        } else {
                            initSwitchKeyBoardVoiceView();
                            startVoice();
                        }
                    }
                }
                // Re-enabled unconditionally, which also re-enables it after a voice start that
                // failed with a toast.
                btnMessageSwitch.setEnabled(true);
            }
        });
    }

    /**
     * 键盘切换语音键盘显示
     */
    private void initSwitchKeyBoardVoiceView() {
        // Switches the open overlay from keyboard to voice: it hides the soft keyboard and the
        // panel, restores the video-area margins and shows the voice content area.
        isVoice = true;
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
        switchFSPanelLinearLayout.setVisibility(View.GONE);
        mSwitchToPanel = false;
        rlMessageTextContent.setVisibility(View.GONE);
        if (inputLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inputLayout
                    .getLayoutParams();
            // inputLayout 根据键盘显示
            if (layoutParams != null && layoutParams.leftMargin != LiveVideoPoint.getInstance()
                    .getLeftMargin()) {
                layoutParams.rightMargin = LiveVideoPoint.getInstance().screenWidth
                        - LiveVideoPoint.getInstance().x4;
                layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
            }
        }
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        rlMessageVoiceContent.setVisibility(View.VISIBLE);
    }

    /**
     * 点击语音键盘界面
     *
     * @param v
     */
    private void initStartVoiceView(View v) {
        // Opens the overlay for voice from the bottom-bar button. It restores video-area margins
        // if a full-width layout was left behind, and hides both content areas until
        // startVoiceInput shows the voice one.
        if (inputLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inputLayout
                    .getLayoutParams();
            // inputLayout 根据键盘显示
            if (layoutParams != null && layoutParams.leftMargin != LiveVideoPoint.getInstance()
                    .getLeftMargin()) {
                layoutParams.rightMargin = LiveVideoPoint.getInstance().screenWidth
                        - LiveVideoPoint.getInstance().x4;
                layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
            }
        }
        liveMediaControllerBottom.onChildViewClick(v);
        rlMessageContent.setVisibility(View.VISIBLE);
        viewBlank.setVisibility(View.VISIBLE);
        rlMessageVoiceContent.setVisibility(View.GONE);
        rlMessageTextContent.setVisibility(View.GONE);
        isVoice = true;
    }

    /**
     * Checks the record-audio permission before any recording; without it, inspectMicPermission
     * asks and its callback either starts voice or falls back to the keyboard.
     */
    private void startVoice() {
        boolean hasSelfPermission = XesPermission.hasSelfPermission(liveVideoActivity, Manifest.permission.RECORD_AUDIO);
        // The offline path repeats the English model-readiness check here, so callers that skipped
        // it are still protected.
        if (isUseNewRecognizer) {
            if (!hasSelfPermission) {
                inspectMicPermission();
            } else {
                isRecogSpeeking = false;
                startVoiceInput();
            }
        } else {
            if (isEnglish()) {
                if (!speechUtils.isRecogOfflineSuccess()) {
                    BigLiveToast.showToast(mSpeechFail, true);
                } else {
                    if (!hasSelfPermission) {
                        inspectMicPermission();
                    } else {
                        isRecogSpeeking = false;
                        startVoiceInput();
                    }
                }
            } else {
                if (!hasSelfPermission) {
                    inspectMicPermission();
                } else {
                    isRecogSpeeking = false;
                    startVoiceInput();
                }
            }
        }
    }

    /**
     * Shows the voice area with the wave animation, cancels any running recognition or lazily
     * creates the recognizer, and schedules startEvaluator 300 ms later.
     */
    private void startVoiceInput() {
        rlMessageVoiceContent.setVisibility(View.VISIBLE);
        vwvVoiceChatWave.setVisibility(View.VISIBLE);
        vwvVoiceChatWave.startRecord();
        tvMessageVoiceContent.setText("");

        // Cancelling first ensures only one recognition session is active when the delayed start
        // fires.
        if (isUseNewRecognizer) {
            if (speechManager != null) {
                speechManager.cancel();
            } else {
                initSpeechRecognizerNew();
            }
        } else {
            if (speechUtils != null) {
                speechUtils.cancel();
            } else {
                speechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
            }
            if (speechUtils == null) {
                mLogtf.d("LivePsMsgPager:speechUtils==null");
                return;
            }
        }
        tvMessageVoiceCount.setText("");
        // The delayed start checks isRecogSpeeking, so several calls within 300 ms start the
        // evaluator once; callers reset the flag before calling.
        postDelayed(VoiceInputRunnable = new Runnable() {

            @Override
            public void run() {
                if (!isRecogSpeeking) {
                    startEvaluator();
                    isRecogSpeeking = true;
                }
            }
        }, 300);
    }

    /**
     * Binds mLiveMsgList to the adapter and sizes the list from the display, adds a 4 dp gap above
     * each message and empties the list once every item has faded out.
     */
    private void initMsgRcyclView() {
        int screenWidth = XesScreenUtils.getScreenWidth();
        mMsgAdapter = new HalfBodyLiveMsgAdapter(mLiveMsgList);
        liveMsgReclView.setAdapter(mMsgAdapter);
        //根据实际比例手动计算一下距离
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) liveMsgReclView.getLayoutParams();
        Point point = new Point();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(point);
        // Sizes use the shorter display side: on 1080 by 1920 the list is 615 px high, 614 px wide
        // from a 1920 px screen width and 135 px above the bottom.
        int minSide = Math.min(point.x, point.y);
        layoutParams.height = (int) (minSide * 0.57);
        layoutParams.width = (int) (screenWidth * 0.32f);
        layoutParams.bottomMargin = (int) (minSide * 0.125f);
        liveMsgReclView.setLayoutParams(layoutParams);
        // Positions below the list size, including an unknown position of -1, get a 4 dp top gap;
        // anything else gets none.
        liveMsgReclView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 列表内的消息顶部间隔4dp
                int itemPosition = parent.getChildAdapterPosition(view);
                int itemSpecing = (itemPosition < mLiveMsgList.size()) ? XesDensityUtils.dp2px(4) : 0;
                outRect.set(0, itemSpecing, 0, 0);
            }
        });
        // When the view reports that all items faded out, the backing list is cleared, so later
        // messages start from an empty list.
        liveMsgReclView.setItemFadeAnimListener(new HalfBodyLiveMsgRecycelView.ItemFadeAnimListener() {
            @Override
            public void onAllItemFadeOut() {
                mLiveMsgList.clear();
                mMsgAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Logs that hot words are shown, then wires the horizontal hot-word list, the chat-filter
     * button and the bottom bar's touch handling; each part is skipped if its view is missing.
     */
    private void initCommonWord() {
        LightLiveSnoLog.snoShowHotWord(getLiveAndBackDebug());
        if (rclHotWord != null) {
            rclHotWord.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager
                    .HORIZONTAL, false));
            // Clicks send the hot word at that position through the common-word path, but only
            // while the list is enabled, since disableChat disables it.
            rclHotWord.setAdapter(new HotWordAdapter(mHotWordRes, new HotWordHolder.ItemClickListener() {
                @Override
                public void onItemClick(View view, int postion) {
                    if (rclHotWord.isEnabled())
                        sendHotWord(mHotWordRes.get(postion).text);
                }
            }));
            // The decoration is only added when none exists, so repeated calls do not stack
            // spacing.
            if (rclHotWord.getItemDecorationCount() == 0) {
                rclHotWord.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        int childAdapterPosition = parent.getChildAdapterPosition(view);
                        int left = 0;
                        // Every item except the first is pushed 15 dp from the one before it.
                        if (childAdapterPosition != 0) {
                            left = XesDensityUtils.dp2px(15);
                        }
                        outRect.set(left, 0, 0, 0);
                    }
                });
            }
        }
        // Tapping the filter button toggles between all messages and teacher-only messages.
        if (btMsgState != null) {
            btMsgState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchChatState();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
        }

        // Touching the bottom bar keeps both controllers visible; lifting or cancelling schedules
        // a hide 3 s later.
        if (bottomCtrContainer != null) {
            bottomCtrContainer.setDisPatchTouchEventListener(new LiveTouchEventReLayout.DispatchTouchEventListener() {
                @Override
                public void onDispatchTouchEvent(MotionEvent ev) {
                    // 触摸时保持控制条显示，抬起后三秒隐藏
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            isMediaCtrShowing = true;
                            interceptBtmMediaHide(true);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            hideBottomMediaCtr(3000);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Marks chat disabled, dims and disables the danmaku send, hot words and voice button, closes
     * an open danmaku display and closes the input overlay if it is open.
     */
    private void disableChat() {
        disableChat = true;
        if (etDanmusend != null) {
            etDanmusend.setAlpha(0.4f);
            etDanmusend.setEnabled(false);
        }
        if (rclHotWord != null) {
            rclHotWord.setAlpha(0.4f);
            rclHotWord.setEnabled(false);
        }
        if (ivVoiceword != null) {
            ivVoiceword.setAlpha(0.4f);
            ivVoiceword.setEnabled(false);
            hideInput();
        }
        // Closing danmaku here sets quesDisableChat, so enableChat can restore exactly this change
        // later.
        if (danmuOpen && ivDanmuOpen != null) {
            quesDisableChat = true;
            danmuOpen = false;
            ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuclose);
            vDanmuLine.setVisibility(View.GONE);
            etDanmusend.setVisibility(View.GONE);
            //隐藏以后，弹幕页面剔除所有弹幕并且暂停
            if (danmakuAction != null) {
                danmakuAction.pause();
                danmakuAction.clear();
            }
        }
        // Only runs when the overlay is open; it hides the keyboard and the overlay without the
        // recognizer cleanup that hideInput does.
        if (rlMessageContent.getVisibility() != View.GONE) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            }
            rlMessageContent.setVisibility(View.GONE);
            viewBlank.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes disableChat: controls return to full opacity, the voice button stays dimmed while
     * voice is separately disabled, and danmaku reopen only if disableChat closed them.
     */
    private void enableChat() {
        disableChat = false;
        if (etDanmusend != null) {
            etDanmusend.setAlpha(1.0f);
            etDanmusend.setEnabled(true);
        }
        if (rclHotWord != null) {
            rclHotWord.setAlpha(1.0f);
            rclHotWord.setEnabled(true);
        }
        if (ivVoiceword != null) {
            ivVoiceword.setAlpha(1.0f);
            ivVoiceword.setEnabled(true);
            // Voice can be blocked independently of chat, so this check keeps the voice button off
            // after chat returns.
            if (mDisableVoice) {
                ivVoiceword.setAlpha(0.6f);
                ivVoiceword.setEnabled(false);
            }
        }
        // A danmaku display the user closed stays closed, because quesDisableChat is only set when
        // disableChat itself closed it.
        if (quesDisableChat && !danmuOpen) {
            //恢复 弹幕
            danmuOpen = true;
            ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuopen);
            vDanmuLine.setVisibility(View.VISIBLE);
            etDanmusend.setVisibility(View.VISIBLE);
            //显示以后继续弹幕页面功能
            if (danmakuAction != null) {
                danmakuAction.resume();
            }
        }
        // Reset in all cases so a later enable does not reopen danmaku a second time.
        quesDisableChat = false;
    }

    /**
     * 聊天状态切换, 每次切换到当前聊天状态
     */
    private void switchChatState() {
        // Flips between all messages and teacher-only messages, adds a system tip, posts an
        // EventBus event carrying whether all messages are shown, and reports the new choice.
        boolean teacher = false;
        if (mChatState == CHAT_SATE_ALL) {
            mChatState = CHAT_SATE_TEACHER;
            btMsgState.setBackgroundResource(R.drawable.live_business_teacher_msg);
            addMessage(SYSTEM_TIP, 3, "只看老师聊天消息", "");
            EventBus.getDefault().post(new ForumInteractionEvent<>(1, false));
            teacher = true;
        } else if (mChatState == CHAT_SATE_TEACHER) {
            mChatState = CHAT_SATE_ALL;
            btMsgState.setBackgroundResource(R.drawable.live_business_all_msg);
            addMessage(SYSTEM_TIP, 3, "显示全部聊天信息", "");
            EventBus.getDefault().post(new ForumInteractionEvent<>(1, true));
        }
        // Reported as true only when switching to teacher-only; switching back to all reports
        // false.
        uploadSwitchToLecturer(teacher);
    }

    /**
     * Hides the controller immediately before sending a hot word through the base pager.
     */
    private void sendHotWord(String content) {
        hideBottomMediaCtr(0);
        sendCommonWord(content);
    }

    /**
     * Releases the hide intercept, clears the showing flag and hides both controllers; posted
     * through hideBottomMediaCtr.
     */
    Runnable hideBtmMediaCtrTask = new Runnable() {
        @Override
        public void run() {
            interceptBtmMediaHide(false);
            isMediaCtrShowing = false;
            if (liveMediaControllerBottom.getController() != null)
                liveMediaControllerBottom.onHide();
            if (liveMediaControllerTop != null)
                liveMediaControllerTop.onHide();
        }
    };

    /**
     * 延时隐藏播放控制条
     */
    private void hideBottomMediaCtr(long delayMillis) {
        // Removing the pending task first makes each call restart the delay; a touch release at
        // time t hides at t plus 3 s unless another call comes first.
        mView.removeCallbacks(hideBtmMediaCtrTask);
        mView.postDelayed(hideBtmMediaCtrTask, delayMillis);
    }

    /**
     * Only the half-body controller types support intercepting the auto-hide; other controller
     * types are left alone.
     */
    private void interceptBtmMediaHide(boolean isIntercept) {
        if (liveMediaControllerBottom.getController() != null && liveMediaControllerBottom instanceof LiveHalfBodyMediaCtrBottom)
            ((LiveHalfBodyMediaCtrBottom) liveMediaControllerBottom).interceptHideBtmMediaCtr(isIntercept);
        if (liveMediaControllerTop != null && liveMediaControllerTop instanceof LiveHalfBodyMediaCtrTop)
            ((LiveHalfBodyMediaCtrTop) liveMediaControllerTop).interceptHideMediaCtr(isIntercept);
    }

    /**
     * When the title bar is shown, any open input is closed.
     */
    @Override
    public void onTitleShow(boolean show) {
        if (show) {
            hideInput();
        }
    }

    /**
     * 收起输入法
     */
    public void hideInput() {

        if (mediaCtrShowing()) {
            hideBottomMediaCtr(0);
        }

        // The panel is hidden 10 ms later and only when the keyboard is not up, since the keyboard
        // path already collapses the panel.
        if (!keyboardShowing && switchFSPanelLinearLayout.getVisibility() != View.GONE) {
            switchFSPanelLinearLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchFSPanelLinearLayout.setVisibility(View.GONE);
                    mSwitchToPanel = false;
                }
            }, 10);
        }


        // Only an open overlay needs cleanup: it cancels both recognizers and the pending silence
        // and start tasks, restores volume if recognition was running and keeps the typed text as
        // a draft.
        if (rlMessageContent.getVisibility() != View.GONE) {
            if (speechUtils != null) {
                speechUtils.cancel();
            }
            if (speechManager != null) {
                speechManager.cancel();
            }
            if (mHintRunnable != null) {
                mainHandler.removeCallbacks(mHintRunnable);
            }
            if (mNorecogRunnable != null) {
                mainHandler.removeCallbacks(mNorecogRunnable);
            }
            if (mNorecogRunnable != null) {
                mainHandler.removeCallbacks(mNovoiceRunnable);
            }
            if (VoiceInputRunnable != null) {
                mainHandler.removeCallbacks(VoiceInputRunnable);
            }
            // Volume was halved when recognition started, so it is restored and logged only when a
            // session was actually running.
            if (isRecogSpeeking) {
                setVolumeHalf(false);
                if (getInfo != null) {
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("userid", getInfo.getStuId());
                    hashMap.put("liveid", getInfo.getId());
                    hashMap.put("volume", "1.0f");
                    hashMap.put("where", "stopEvaluator");
                    umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_VOLUME, hashMap);
                }
                isSpeekDone = true;
                isRecogSpeeking = false;
            }
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            }
            rlMessageContent.setVisibility(View.GONE);
            viewBlank.setVisibility(View.GONE);
            // Saved before the overlay hides so the voice/keyboard switch can restore the typed
            // draft next time.
            mMsgContent = etMessageContent.getText().toString();
            rlMessageTextContent.setVisibility(View.GONE);
            rlMessageVoiceContent.setVisibility(View.GONE);
            vwvVoiceChatWave.stopRecord();
            vwvVoiceChatWave.setVisibility(View.GONE);
        }
    }

    /**
     * Set while the bottom bar is being touched and cleared by hideBtmMediaCtrTask; hideInput uses
     * it to hide the controller immediately.
     */
    private boolean isMediaCtrShowing = false;

    private boolean mediaCtrShowing() {
        if (isMediaCtrShowing) {
            return true;
        }
        return false;
    }

    /**
     * true selects teacher-only chat, false all chat, and the filter button icon is updated when
     * that button exists.
     */
    @Override
    public void closeChat(boolean closeChat) {
        mChatState = closeChat ? CHAT_SATE_TEACHER : CHAT_SATE_ALL;
        if (btMsgState != null) {
            btMsgState.setBackgroundResource(closeChat ? R.drawable.live_business_teacher_msg : R.drawable.live_business_all_msg);
        }
    }

    /**
     * 是否为关闭聊天状态
     */
    @Override
    public boolean isCloseChat() {
        // Teacher-only chat is what this pager reports as closed chat.
        return mChatState == CHAT_SATE_TEACHER;
    }

    /**
     * The view changes are posted to mView's queue, while the base pager is updated immediately,
     * so the base runs before disableChat or enableChat.
     */
    @Override
    public void autoDisableLiveMessage(final boolean disableChat) {
        mView.post(new Runnable() {
            @Override
            public void run() {
                if (disableChat) {
                    disableChat();
                } else {
                    enableChat();
                }
            }
        });
        super.autoDisableLiveMessage(disableChat);
    }

    /**
     * In team mode the chat-filter button container is hidden; with false, nothing changes.
     */
    @Override
    public void hintJustTeacherMsg(boolean isTeam) {
        if (isTeam) {
            if (liveMediaControllerBottom != null) {
                View rl_livevideo_bottom_msgstate = liveMediaControllerBottom.findViewById(R.id
                        .fl_halfbody_msgbtn_msg_state);
                if (rl_livevideo_bottom_msgstate == null) {
                    return;
                }
                rl_livevideo_bottom_msgstate.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Returns an empty filter array.
     */
    @Override
    public int[] getNoticeFilter() {
        return new int[]{};
    }

    /**
     * Replaces the sender id with a display name for the main teacher or the tutor, then adds the
     * message as type 1, which also raises the hint popup.
     */
    @Override
    public void onMessage(String target, String sender, String login, String hostname, String text, String headurl) {
        // The "t_" prefix is tested first, so an id matching both prefixes is labelled as the main
        // teacher.
        if (sender.startsWith("t_")) {
            sender = "主讲老师";
        } else if (sender.startsWith(LiveMessageConfig.COUNTTEACHER_PREFIX)) {
            sender = "辅导老师";
        }
        addMessage(sender, 1, text, headurl);
    }

    /**
     * Updates input state on the main handler; a muted IRC state wins over the open-chat flag and
     * adds no system tip.
     */
    @Override
    public void onopenchat(final boolean isOpenChat, String mode, final boolean isFromControl) {
        this.isOpenChat = isOpenChat;
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                // When muted, the open flag and mode are not used, and teacherAllowSpeak becomes
                // false so voice-state changes are ignored.
                if (ircState.isDisable()) {
                    setInputState(false, "老师已禁言");
                    teacherAllowSpeak = false;
                } else {
                    if (isOpenChat) {
                        setInputState(true, "请输入内容");
                        teacherAllowSpeak = true;
                    } else {
                        setInputState(false, "聊天区已关闭");
                        teacherAllowSpeak = false;
                    }
                    // Only changes made from the control side add a system tip, named for the main
                    // teacher when the mode is "in-class" and for the tutor otherwise.
                    if (isFromControl) {
                        if ("in-class".equals(mode)) {
                            String content = "主讲老师" + (isOpenChat ? "打开" : "关闭") + "了聊天区";
                            addMessage(SYSTEM_TIP, 3, content, "");
                        } else {
                            String content = "辅导老师" + (isOpenChat ? "打开" : "关闭") + "了聊天区";
                            addMessage(SYSTEM_TIP, 3, content, "");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onStartConnect() {
    }

    @Override
    public void onModeChange(String oldMode, String newMode, boolean isPresent) {
        // 半身直播切换模式时收起输入框
        if (getInfo != null && getInfo.isHalfBodyLive()) {
            // Mode changes close the input only for half-body lessons.
            hideInput();
        }
    }

    /**
     * Replays the last few messages with 400 ms between them, starting from a computed index into
     * liveMessageEntities.
     */
    @Override
    protected void refreshAllMsg(int msgCount) {
        if (liveMessageEntities.isEmpty()) {
            return;
        }
        // At most the last 5 messages are replayed: with 20 messages and msgCount 8, indexes 15 to
        // 19 are shown; with msgCount 0 the index equals the size and nothing is shown.
        msgEntityIndex = liveMessageEntities.size() - Math.min(msgCount, 5);
        logger.d("当前消息 msgEntityIndex： " + msgEntityIndex);
        // The runnable is created once and reused, and reads msgEntityIndex each time, so a new
        // refresh continues from the new start index.
        if (displayOneMessageRunnable == null) {
            displayOneMessageRunnable = new Runnable() {
                @Override
                public void run() {
                    // Reposts itself every 400 ms until the index reaches the current list size,
                    // so messages added during the replay are included.
                    if (msgEntityIndex < liveMessageEntities.size()) {
                        LiveMessageEntity liveMessageEntity = liveMessageEntities.get(msgEntityIndex);
                        displayOneMessage(liveMessageEntity);
                        msgEntityIndex++;
                        mainHandler.postDelayed(this, 400);
                    }
                }
            };
        }
        // Removing any pending run first keeps two replay chains from running at once.
        mainHandler.removeCallbacks(displayOneMessageRunnable);
        mainHandler.post(displayOneMessageRunnable);
    }

    /**
     * Next index into liveMessageEntities for the replay chain in refreshAllMsg.
     */
    private int msgEntityIndex;
    private Runnable displayOneMessageRunnable;

    /**
     * Appends one message to the displayed list and drops the oldest when the list already holds
     * more than MAX_MSG_COUNT entries.
     */
    private void displayOneMessage(LiveMessageEntity liveMessageEntity) {
        // The check runs before adding, so the list can reach MAX_MSG_COUNT plus one: at that size
        // one entry is removed, then one is added back.
        if (mLiveMsgList.size() > MAX_MSG_COUNT) {
            int remindex = mLiveMsgList.size() - 1;
            mLiveMsgList.remove(0);
            if (mMsgAdapter != null)
                mMsgAdapter.notifyItemRemoved(remindex);
        }
        // The inserted entry is reported at adapter position 0 and the removed one at the last
        // index before removal, not at their raw list positions.
        mLiveMsgList.add(liveMessageEntity);
        if (mMsgAdapter != null)
            mMsgAdapter.notifyItemInserted(0);
    }

    /**
     * Clears displayed messages, stops the pending controller hide, cancels both recognizers,
     * destroys the wave view, restores full volume and reports the volume and the sent-message
     * counts.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLiveMsgList != null) {
            mLiveMsgList.clear();
        }
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyDataSetChanged();
        }
        if (mView != null) {
            mView.removeCallbacks(hideBtmMediaCtrTask);
        }
        if (speechUtils != null) {
            speechUtils.cancel();
        }
        if (speechManager != null) {
            speechManager.cancel();
        }
        if (vwvVoiceChatWave != null) {
            vwvVoiceChatWave.stopRecord();
            vwvVoiceChatWave.setVisibility(View.GONE);
            vwvVoiceChatWave.destroy();
        }
        // Called unconditionally, so volume is restored even if recognition was not running.
        setVolumeHalf(false);
        if (getInfo != null) {
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("userid", getInfo.getStuId());
            hashMap.put("liveid", getInfo.getId());
            hashMap.put("volume", "1.0f");
            hashMap.put("where", "onDestroy");
            umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_VOLUME, hashMap);
            // Reports the totals of all sent messages and voice-originated sent messages for the
            // session.
            Map<String, String> hashMap2 = new HashMap<>();
            hashMap2.put("userid", getInfo.getStuId());
            hashMap2.put("liveid", getInfo.getId());
            hashMap2.put("msgcount", String.valueOf(mMsgCount));
            hashMap2.put("voicemsgcount", String.valueOf(mVoiceMsgCount));
            umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_CHAT, hashMap2);
        }
    }

    /**
     * After the base pager adds the message, a type 1 message in all-messages mode also shows a
     * new hint popup in place of the previous one.
     */
    @Override
    public void addMessage(final String id, final int type, final String message, final String headUrl) {
        super.addMessage(id, type, message, headUrl);
        if (type == 1) {
            if (mChatState != CHAT_SATE_TEACHER) {
                if (tutorHalfBodyMsgHintPager != null) {
                    // The old popup's view is removed before the new one is created, so only the
                    // latest message is shown.
                    liveViewAction.removeView(tutorHalfBodyMsgHintPager.getRootView());
                }
                tutorHalfBodyMsgHintPager = new TutorHalfBodyMsgHintPager(mContext, liveViewAction, getInfo);
                tutorHalfBodyMsgHintPager.setHalfBodyShowMsg(id, message);
            }
        }
    }

    /**
     * Empty body: messages given through this overload are not added to this pager's list.
     */
    @Override
    public void addMessage(final String id, final int type, final String message, final String headUrl, final
    String rightLabel, final String groupId, final LiveMessageEntity liveMessageEntity) {

    }

    /**
     * Begins one recognition: it clears earlier text, names a new recording file, shows a
     * language-specific prompt, starts the chosen recognizer, then halves player volume and logs
     * it.
     */
    private void startEvaluator() {
        mVoiceContent = "";
        if (logger != null) {
            logger.i("startEvaluator()");
        }
        // Each session gets a new file named with the current millisecond time inside the folder
        // prepared by initVoice.
        mVoiceFile = new File(dir, "voicechat" + System.currentTimeMillis() + ".mp3");
        if (tvMessageVoiceContent != null) {
            if (isEnglish()) {
                tvMessageVoiceContent.setText(VOICE_RECOG_HINT);
            } else {
                tvMessageVoiceContent.setText("语音录入中请大声说中文");
            }
        }
        // The recognizer is chosen again from isUseNewRecognizer, so the flag must not change
        // between init and here without the matching recognizer being created.
        if (isUseNewRecognizer) {
            startRecogNew();
        } else {
            startRecog();
        }
        // Playback is halved while recording; hideInput, stopEvaluator and onDestroy restore it.
        setVolumeHalf(true);
        if (getInfo != null) {
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("userid", getInfo.getStuId());
            hashMap.put("liveid", getInfo.getId());
            hashMap.put("volume", "0.5f");
            hashMap.put("where", "startEvaluator");
            debugLog(LiveVideoConfig.LIVE_VOICE_VOLUME, hashMap);
        }
    }

    /**
     * Starts the offline recognizer writing to mVoiceFile. Status 0 is handled as a finished
     * result, 1 as a partial result and -100 as an error; other statuses are ignored.
     */
    private void startRecog() {
        SpeechParamEntity paramEntity = SpeechRecognManager.getDefaultSpeechParam(getInfo, mVoiceFile.getPath(), mContext);
        speechUtils.startRecog(paramEntity, new EvaluatorListenerWithPCM() {

            @Override
            public void onBeginOfSpeech() {
                logger.i("onBeginOfSpeech");
                speechEvaluatorBegin();
            }

            @Override
            public void onResult(ResultEntity result) {
                logger.i("onResult:status=" + result.getStatus() + ",errorNo=" + result.getErrorNo());
                // Both result statuses go through onEvaluatorSuccess; only the finished flag
                // differs, and it decides whether the text moves to the keyboard.
                if (result.getStatus() == 0) {
                    onEvaluatorSuccess(result, true);
                } else if (result.getStatus() == -100) {
                    onEvaluatorError(result);
                } else if (result.getStatus() == 1) {
                    onEvaluatorSuccess(result, false);
                }
            }

            @Override
            public void onRecordPCMData(short[] pcmBuffer, int length) {
            }

            @Override
            public void onVolumeUpdate(int volume) {
                logger.i("onVolumeUpdate:volume=" + volume);
                // The reported volume is doubled before it drives the wave animation.
                vwvVoiceChatWave.setVolume(volume * 2);
            }
        });
    }

    /**
     * When speech begins, later results are accepted again and three silence checks are scheduled,
     * at 3 s, 6 s and 7 s; each acts only if no text has been recognized yet.
     */
    private void speechEvaluatorBegin() {
        isSpeekDone = false;
        // The timers run in order: 3 s changes the prompt, 6 s changes it again and 7 s gives up
        // and switches to the keyboard with an empty field.
        mainHandler.postDelayed(mHintRunnable, 3000);
        mainHandler.postDelayed(mNovoiceRunnable, 6000);
        mainHandler.postDelayed(mNorecogRunnable, 7000);
        mBeginOfSpeech = System.currentTimeMillis();
    }

    /** 停止记录 **/
    public void stopEvaluator() {
        // Ends voice input: it restores volume if a session was running, blocks further results,
        // removes the silence timers, stops the wave and cancels both recognizers.
        logger.i("stopEvaluator()");
        // Volume is restored only when a session was running, matching the halving in
        // startEvaluator.
        if (isRecogSpeeking) {
            setVolumeHalf(false);
            if (getInfo != null) {
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("userid", getInfo.getStuId());
                hashMap.put("liveid", getInfo.getId());
                hashMap.put("volume", "1.0f");
                hashMap.put("where", "stopEvaluator");
                umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_VOLUME, hashMap);
            }
        }
        // Set even when no session was running, so late callbacks are always ignored after a stop.
        isSpeekDone = true;
        isRecogSpeeking = false;
        if (mainHandler != null) {
            mainHandler.removeCallbacks(mHintRunnable);
            mainHandler.removeCallbacks(mNorecogRunnable);
            mainHandler.removeCallbacks(mNovoiceRunnable);
        }
        vwvVoiceChatWave.stopRecord();
        vwvVoiceChatWave.setVisibility(View.GONE);
        if (speechUtils != null) {
            speechUtils.cancel();
        }
        if (speechManager != null) {
            speechManager.cancel();
        }
    }

    /**
     * Converts the offline result into text through SpeechRecognManager using the lesson info,
     * then applies the shared checks.
     */
    private void onEvaluatorSuccess(ResultEntity result, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        // The online path calls checkEvaluatorContent directly without this conversion.
        String content = SpeechRecognManager.getEvaluatorContent(getInfo, result.getCurString());
        checkEvaluatorContent(isSpeechFinish, content);
    }

    /**
     * Processes recognized text: it drops it after the session is done, caps it at 40 characters,
     * capitalises the first letter and then either moves it to the keyboard or shows it as a live
     * preview.
     */
    private void checkEvaluatorContent(boolean isSpeechFinish, String content) {
        // Results arriving after the session ended, or after the 40-character cap was hit, are
        // dropped.
        if (isSpeekDone) {
            return;
        }
        // Text over 40 characters is cut to 40 and treated as final; a 45-character partial result
        // ends the session with its first 40 characters.
        if (content.length() > 40) {
            content = content.substring(0, 40);
            isSpeekDone = true;
            isSpeechFinish = true;
        }
        // Any non-empty text marks a voice message as pending for onSendSuccess; "hello world"
        // becomes "Hello world" and "a" becomes "A".
        if (!"".equals(content)) {
            isVoiceMsgSend = false;
            if (content.length() > 1) {
                content = content.substring(0, 1).toUpperCase() + content.substring(1);
            } else {
                content = content.toUpperCase();
            }
        }
        mVoiceContent = content;
        logger.i("=====speech evaluating" + mVoiceContent);
        // Finished text goes to the keyboard field for review before sending; partial text updates
        // the preview and its "(n/40)" counter. Empty text does neither.
        if (isSpeechFinish) {
            if (!TextUtils.isEmpty(mVoiceContent)) {
                speechToKeyboard(mVoiceContent);
            }
        } else if (!TextUtils.isEmpty(mVoiceContent)) {
            tvMessageVoiceContent.setText(mVoiceContent);
            tvMessageVoiceCount.setText("(" + tvMessageVoiceContent.getText().toString().length() + "/40)");
        }
    }

    /**
     * Handles offline errors by code: 1107 shows a storage permission toast then falls back, 1101
     * restarts voice input and -1109 only logs and keeps the state.
     */
    private void onEvaluatorError(ResultEntity result) {
        logger.i("onEvaluatorError()");
        // Codes not listed here go straight to the fallback click at the end of the method.
        if (result.getErrorNo() == 1107) {
            logger.i("识别失败，请检查存储权限");
            XesToastUtils.showToast(mContext, "识别失败，请检查存储权限");
        } else if (result.getErrorNo() == 1101) {
            isRecogSpeeking = false;
            startVoiceInput();
            return;
        } else if (result.getErrorNo() == -1109) {
            logger.i("离线测评重新build，要取消到旧的");
            return;
        }
        // Falls back by clicking the mode switch, which moves from voice to keyboard while isVoice
        // is true.
        btnMessageSwitch.performClick();
    }

    /**
     * Same flow as startRecog for the online recognizer, using online parameters and the same
     * status handling, but without a PCM data callback.
     */
    private void startRecogNew() {
        SpeechOnlineParamEntity paramEntity = SpeechRecognManager.getDefaultSpeechOnlineParam(getInfo, mVoiceFile.getPath(), mContext);
        speechManager.startRecog(paramEntity, new EvaluatorOnlineListener() {

            @Override
            public void onBeginOfSpeech() {
                logger.i("onBeginOfSpeech");
                speechEvaluatorBegin();
            }

            @Override
            public void onResult(ResultOnlineEntity result) {
                logger.i("onResult:status=" + result.getStatus() + ",errorNo=" + result.getErrorNo());
                if (result.getStatus() == 0) {
                    onEvaluatorSuccessNew(result, true);
                } else if (result.getStatus() == -100) {
                    onEvaluatorErrorNew(result);
                } else if (result.getStatus() == 1) {
                    onEvaluatorSuccessNew(result, false);
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                logger.i("onVolumeUpdate:volume=" + volume);
                vwvVoiceChatWave.setVolume(volume * 2);
            }
        });
    }

    /**
     * Online results are used as given; empty text is skipped before the shared checks, so an
     * empty finished result does not end the session.
     */
    private void onEvaluatorSuccessNew(ResultOnlineEntity result, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        String content = result.getCurString();
        if (!TextUtils.isEmpty(content)) {
            checkEvaluatorContent(isSpeechFinish, content);
        }
    }

    /**
     * Same code handling as onEvaluatorError for the online recognizer's errors.
     */
    private void onEvaluatorErrorNew(ResultOnlineEntity result) {
        logger.i("onEvaluatorError()");
        if (result.getErrorNo() == 1107) {
            logger.i("识别失败，请检查存储权限");
            XesToastUtils.showToast(mContext, "识别失败，请检查存储权限");
        } else if (result.getErrorNo() == 1101) {
            isRecogSpeeking = false;
            startVoiceInput();
            return;
        } else if (result.getErrorNo() == -1109) {
            logger.i("离线测评重新build，要取消到旧的");
            return;
        }
        btnMessageSwitch.performClick();
    }

    /**
     * 超时处理
     */
    private Runnable mHintRunnable = new Runnable() {
        // First silence check, 3 s after speech begins: if nothing was recognized, the prompt
        // changes to ask the user to speak louder.
        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                tvMessageVoiceContent.setText(VOICE_RECOG_NOVOICE_HINT);
            }
        }
    };

    /**
     * 声音提醒
     */
    private Runnable mNovoiceRunnable = new Runnable() {
        // Second silence check, 6 s after speech begins: if still nothing, the prompt suggests
        // typing or speaking again.
        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                tvMessageVoiceContent.setText(VOICE_RECOG_NORECOG_HINT);
            }
        }
    };

    /**
     * 自动跳转键盘
     */
    private Runnable mNorecogRunnable = new Runnable() {
        // Final silence check, 7 s after speech begins: it moves to the keyboard with an empty
        // field.
        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                speechToKeyboard("");
            }
        }
    };

    /**
     * Set to the time speech began in speechEvaluatorBegin.
     */
    private long mBeginOfSpeech = 0;

    /**
     * Ends recognition and shows the keyboard field with the given text, cursor at the end; the
     * switch and expression buttons are reset to the icons for keyboard mode.
     */
    private void speechToKeyboard(String content) {
        stopEvaluator();
        rlMessageVoiceContent.setVisibility(View.GONE);
        vwvVoiceChatWave.setVisibility(View.GONE);
        tvMessageVoiceCount.setText("");
        rlMessageTextContent.setVisibility(View.VISIBLE);
        etMessageContent.setText(content);
        etMessageContent.requestFocus();
        etMessageContent.setSelection(etMessageContent.getText().toString().length());
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
        ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
        isVoice = false;
    }

    /**
     * 录音权限检查
     */
    private void inspectMicPermission() {
        // Requests the microphone permission without an extra alert: denial falls back to the
        // keyboard with the current text, and a grant starts voice input.
        XesPermission.checkPermissionNoAlert(mContext, new PermissionCallback() {
            @Override
            public void onFinish() {

            }

            // Denial keeps whatever was typed, so the user can continue by keyboard.
            @Override
            public void onDeny(String permission, int position) {
                rlMessageTextContent.setVisibility(View.VISIBLE);
                speechToKeyboard(etMessageContent.getText().toString());
            }

            // The start flag is reset first so the delayed start in startVoiceInput is not
            // skipped.
            @Override
            public void onGuarantee(String permission, int position) {
                isRecogSpeeking = false;
                startVoiceInput();
            }
        }, new int[]{202});
    }

    /**
     * 上传语音文件并记录日志
     */
    private void uploadLOG(String chatContent) {
        // Uploads the current recording and reports it with the recognized and sent text; it does
        // nothing without lesson info.
        if (getInfo == null) {
            return;
        }
        // The map is shared with the upload callback, which adds the result URL and the upload
        // status before reporting.
        final Map<String, String> mData = new HashMap<>();
        mData.put("userid", getInfo.getStuId());
        mData.put("liveid", getInfo.getId());
        mData.put("voicecontent", mVoiceContent);
        mData.put("sendmsg", chatContent);
        // Uploads mVoiceFile as set by the most recent startEvaluator, so the recording must
        // belong to the message just sent.
        uploadCloud(mVoiceFile.getPath(), new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                XesCloudResult result = (XesCloudResult) objData[0];
                mData.put("url", result.getHttpPath());
                mData.put("upload", "success");
                umsAgentDebugInter(LiveVideoConfig.LIVE_VOICE_CHAT, mData);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                mData.put("upload", "fail");
                mData.put("url", "");
                umsAgentDebugInter(LiveVideoConfig.LIVE_VOICE_CHAT, mData);
            }

        });
    }

    /**
     * Created on first upload and reused for later uploads.
     */
    XesCloudUploadBusiness uploadBusiness;

    /**
     * Uploads a file to the voice-chat cloud folder and maps the upload listener to the callback:
     * success passes the cloud result, and errors report status 0 with the error message.
     */
    private void uploadCloud(String path, final AbstractBusinessDataCallBack callBack) {
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
        cloudUploadEntity.setFilePath(path);
        cloudUploadEntity.setCloudPath(CloudDir.LIVE_VOICE_CHAT);
        cloudUploadEntity.setType(2);
        // Progress updates are ignored; only the final success or error reaches the callback.
        uploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int progress) {
            }

            @Override
            public void onSuccess(XesCloudResult result) {
                logger.i("upload Success:" + result.getHttpPath());
                callBack.onDataSucess(result);
            }

            @Override
            public void onError(XesCloudResult result) {
                logger.e("upload Error:" + result.getErrorMsg());
                callBack.onDataFail(0, result.getErrorMsg());
            }
        });
    }

    /**
     * Reads microphone and group-speaking states from the topic and disables voice input while any
     * of them is active; it is ignored while the teacher has closed chat.
     */
    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean isHistory, boolean isInTraining) {
        if (data == null) {
            return;
        }
        // While the teacher has closed chat, topic changes leave voice state as it is.
        if (teacherAllowSpeak) {
            // During training the keys carry an "_f" suffix, e.g. "link_mic_f" instead of
            // "link_mic".
            String liveMic = isInTraining ? "link_mic_f" : "link_mic";
            String videoMic = isInTraining ? "video_mic_f" : "video_mic";
            String groupSpeak = isInTraining ? "group_speak_f" : "group_speak";
            boolean disable = false;
            boolean canDo = false;
            // If both mic keys exist, the link mic key is read; its "open" value becomes the
            // disable flag.
            if (data.has(liveMic) || data.has(videoMic)) {
                JSONObject micObj = data.optJSONObject(data.has(liveMic) ? liveMic : videoMic);
                if (micObj != null) {
                    disable = micObj.optBoolean("open", false);
                }
                canDo = true;
            }
            // Group speaking with "pub" true also disables voice; it is combined by OR with the
            // mic state.
            if (data.has(groupSpeak)) {
                JSONObject jsonObject = data.optJSONObject(groupSpeak);
                if (jsonObject != null) {
                    disable = jsonObject.optBoolean("pub") || disable;
                }
                canDo = true;
            }
            // Only topics containing one of these keys can change voice state, and only when the
            // computed value differs from the current one.
            if (canDo) {
                if (mDisableVoice != disable) {
                    mDisableVoice = disable;
                    disableVoiceInput(disable);
                }
            }
        }
    }

    /**
     * Reacts to teacher notices by type: most types only close the input when a flag is set, and
     * types 109, 125 and 133 change voice availability.
     */
    @Override
    public void onNotice(String source, String target, JSONObject data, int type) {
        if (data == null) {
            return;
        }
        // Input closing is posted to the main handler instead of running inline.
        switch (type) {
            case 108:
            case 110:
            case 112:
            case 113:
            case 115:
            case 116:
            case 119:
                if (data.optBoolean("pub")) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideInput();
                        }
                    });
                }
                break;
            // status 1 disables voice, status 2 enables it and any other status leaves it
            // unchanged.
            case 109:
            case 125:
                int statusInt = data.optInt("status");
                if (statusInt == 1) {
                    changeVoiceIput(true);
                } else if (statusInt == 2) {
                    changeVoiceIput(false);
                }
                break;
            // The "pub" flag directly becomes the voice-disabled state.
            case 133:
                changeVoiceIput(data.optBoolean("pub"));
                break;
            // Closes the input only when "open" is true; a missing value counts as false.
            case 106:
                if (data.optBoolean("open", false)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideInput();
                        }
                    });
                }
                break;
            // Compares the status as a string and closes the input only for "1".
            case 107:
                String status = data.optString("status");
                if (!TextUtils.isEmpty(status) && TextUtils.equals("1", status)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideInput();
                        }
                    });
                }
                break;
            // Status 1 or 2 closes the input; other values are ignored.
            case 117:
                int status2 = data.optInt("status");
                if (status2 == 1 || status2 == 2) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideInput();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies a new voice-disabled state only when it differs from the current one.
     */
    private void changeVoiceIput(boolean disable) {
        if (mDisableVoice != disable) {
            mDisableVoice = disable;
            disableVoiceInput(mDisableVoice);
        }
    }

    /**
     * Enables or disables voice controls on the main handler. It acts only when the teacher allows
     * speaking and the switch button's enabled state is the opposite of the target, so an
     * already-applied state is skipped.
     */
    private void disableVoiceInput(final boolean disable) {
        // The switch button's current enabled state stands for the current voice state: disabling
        // needs it enabled, enabling needs it disabled.
        if (teacherAllowSpeak && btnMessageSwitch != null && btnMessageSwitch.isEnabled() == disable) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Rechecked when the task runs, since teacherAllowSpeak can change between
                    // posting and running.
                    if (teacherAllowSpeak) {
                        if (disable) {
                            hideInput();
                            if (btnMessageSwitch != null && btnMessageSwitch.isEnabled()) {
                                btnMessageSwitch.setAlpha(0.6f);
                                btnMessageSwitch.setEnabled(false);
                            }
                            if (ivVoiceword != null && ivVoiceword.isEnabled()) {
                                ivVoiceword.setAlpha(0.6f);
                                ivVoiceword.setEnabled(false);
                            }
                        } else {
                            if (btnMessageSwitch != null && !btnMessageSwitch.isEnabled()) {
                                btnMessageSwitch.setAlpha(1f);
                                btnMessageSwitch.setEnabled(true);
                            }
                            if (ivVoiceword != null && !ivVoiceword.isEnabled()) {
                                ivVoiceword.setAlpha(1f);
                                ivVoiceword.setEnabled(true);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * A published voice question disables voice input unless it is already disabled.
     */
    @Override
    public void pubVoiceQuestion() {
        if (!mDisableVoice) {
            mDisableVoice = true;
            disableVoiceInput(true);
        }
    }

    /**
     * Submitting or ending the voice question re-enables voice input if it was disabled.
     */
    @Override
    public void submitOrEndVoiceQuestion() {
        if (mDisableVoice) {
            mDisableVoice = false;
            disableVoiceInput(false);
        }
    }

    /**
     * Lazily finds the player through ProxUtil and sets both channels to 0.5 or back to 1.0; with
     * no player it does nothing.
     */
    private void setVolumeHalf(boolean half) {
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (half) {
                videoFragment.setVolume(0.5f, 0.5f);
            } else {
                videoFragment.setVolume(1.0f, 1.0f, null);
            }
        }
    }

    /**
     * Sends volume debug data through the same system debug channel used elsewhere.
     */
    private void debugLog(final String eventId, final Map<String, String> data) {
        umsAgentDebugSys(eventId, data);
    }

    /**
     * Empty body: video layout changes do not resize the input overlay here.
     */
    @Override
    public void setVideoLayout(LiveVideoPoint liveVideoPoint) {
    }


}
