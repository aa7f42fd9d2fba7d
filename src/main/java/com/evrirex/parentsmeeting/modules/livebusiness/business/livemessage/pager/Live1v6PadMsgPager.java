/*
 * Drives a live-class chat panel made of three parts: a message list, a vertical strip with text,
 * hot-word and voice buttons, and a separate input layout holding the text box, emoji panel and
 * voice area. Incoming messages first pass buildMsgEntity, which filters them by viewing mode
 * (class, group or teacher-only) and by group id; displayOneMessage then appends them, while sent
 * messages come back through onSendSuccess. Voice input uses one of two recognizer engines, chosen
 * by a remote setting, and streams partial text into the voice area. It ends in speechToKeyboard,
 * which moves the result into the text box for editing. Topic and notice messages block or unblock
 * voice input and close the input, and the pager registers on EventBus in the constructor and
 * unregisters in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;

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
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.IForumInteractionAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HalfBodyLiveMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LookAtMsgTypeAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.ThreeHotWordAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.ThreeHotWordHolder;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LookAtMsgTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.event.IMCombineEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.ISmallEnglishLiveMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.RecyclerViewDivider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.SpeechRecognManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.NewTitleUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.Live3v3ThreeMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrTop;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.OnControlBottomListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.LineWaveVoiceExtendView;
import com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.message.config.LiveMessageConfig;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.parentsmeeting.modules.livevideo.widget.HalfBodyLiveMsgRecycelView;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveTouchEventLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 平板 1v6 聊天消息
 */
public class Live1v6PadMsgPager extends BigLiveBaseMsgPager implements NoticeAction, ISmallEnglishLiveMsg {
    private static String TAG = "Live1v6PadMsgPager";
    private final LiveViewAction liveViewAction;
    private Activity liveVideoActivity;
    private BaseLiveMediaControllerBottom liveMediaControllerBottom;
    private BaseLiveMediaControllerTop liveMediaControllerTop;
    /**
     * Backs the adapter directly, so every add or remove here needs a matching notify call.
     * Positions are mirrored: appending is reported as position 0, and dropping index 0 is
     * reported as the last position.
     */
    private ArrayList<LiveMessageEntity> mLiveMsgList = new ArrayList<>();
    /**
     * Newest of the initial messages, held back by initMsgRcyclView and re-added 100 ms later so
     * it arrives as an inserted item.
     */
    private LiveMessageEntity mLastMsg;
    private HalfBodyLiveMsgAdapter mMsgAdapter;
    private HalfBodyLiveMsgRecycelView liveMsgReclView;
    /**
     * Current viewing mode, one of the CHAT_STATE constants. buildMsgEntity, addMessage,
     * onSendSuccess and addGroupId branch on it; only switchChatState and config change it.
     */
    private int mChatState = CHAT_STATE_ALL;
    private int mVoiceMsgCount = 0;
    /**
     * Toast text shown when the older engine's offline model is not ready. The model-preparation
     * callbacks in initSpeechRecognizer overwrite it.
     */
    private String mSpeechFail = "模型正在启动，请稍后";
    /**
     * Recording folder; initVoice empties and recreates it, and startEvaluator names each new file
     * after the current time in milliseconds.
     */
    private File dir;
    private boolean isVoiceMsgSend = true;
    /**
     * True while the voice area is the active input. The switch button reads it to decide which
     * way to toggle, and speechToKeyboard clears it.
     */
    private boolean isVoice = true;
    private LiveTouchEventLayout bottomCtrContainer;
    /**
     * Text that was left in the edit box when hideInput last closed the input. The switch button
     * restores it when no speech was recognised.
     */
    private String mMsgContent = "";
    private LookAtMsgTypeAdapter lookAtMsgTypeAdapter;
    private BasePlayerFragment videoFragment;
    /**
     * Set while topic, notice or question data asks to block voice input. enableChat keeps the
     * voice button dimmed at 0.6 while it is set. changeVoiceIput, onTopic and the question
     * methods act only when the requested value differs from it.
     */
    private boolean mDisableVoice;
    private boolean teacherAllowSpeak = true;
    /**
     * Once set, checkEvaluatorContent ignores further results; speechEvaluatorBegin resets it at
     * the start of each utterance.
     */
    private boolean isSpeekDone = false;// 用于判断读完了
    /**
     * Guards against starting the evaluator twice, since the delayed VoiceInputRunnable starts
     * recognition only while this is false. hideInput and stopEvaluator also read it to know the
     * player volume was lowered.
     */
    private boolean isRecogSpeeking = false;
    /**
     * Latest recognised text after trimming and capitalising. The three hint runnables compare it
     * with the empty string to detect that nothing was heard.
     */
    private String mVoiceContent = "";
    private ArrayList<LookAtMsgTypeEntity> lookAtMsgTypeList;
    private String mGroupId;
    /**
     * Set by initVoice from the remote configuration. It selects SpeechManager2 when true, or
     * SpeechUtils with its offline model when false, on every voice path.
     */
    private boolean isUseNewRecognizer = true;
    private SpeechManager2 speechManager;
    private SpeechUtils speechUtils;
    private boolean mCloseChat;
    private LiveAndBackDebug contextLiveAndBackDebug;
    /**
     * Counts the user's own state 0 messages sent with a group id (team) and without one (class).
     * onDestroy logs both once and resets them.
     */
    private int mTeamChatNum;
    private int mClassChatNum;
    private LogToFile mLogtf;
    LiveAndBackDebug liveAndBackDebug;
    /**
     * Viewing-mode values. CHAT_STATE_TEACHER is 0, so an int field that is not initialised would
     * default to teacher-only; mChatState is initialised to CHAT_STATE_ALL.
     */
    private static final int CHAT_STATE_ALL = 1;
    private static final int CHAT_STATE_GROUP = 2;
    private static final int CHAT_STATE_TEACHER = 0;

    private static final String VOICE_RECOG_HINT = "语音录入中请大声说英语";
    private static final String VOICE_RECOG_NOVOICE_HINT = "抱歉没听清，请大点声重说哦";
    private static final String VOICE_RECOG_NORECOG_HINT = "请手动输入或重说";
    /**
     * Both popups are built lazily on first click and dismissed in onDestroy.
     */
    private PopupWindow mMsgTypeWindow;
    private PopupWindow mCommonWordWindow;


    private View inputLayout;
    /**
     * 展示聊天内容区域
     */
    private View msgContainerLayout;
    private View viewBlank;
    private View rlInfo;
    private ImageView ivInputMsg;
    private ImageView ivHotWord;
    private ImageView ivVoiceword;
    private ImageView ivExpressionCancle;
    private TextView tvInputCount;
    //语音
    private View rlMessageVoiceContent;
    private TextView tvMessageVoiceContent;
    private TextView tvMessageVoiceCount;
    private LineWaveVoiceExtendView vwvVoiceChatWave;
    private Button btnMessageSwitch;
    /**
     * Delayed start of recognition; startVoiceInput creates a new one on each call, and hideInput
     * removes it from the main handler when the input closes.
     */
    private Runnable VoiceInputRunnable;
    private View rlMessageContent;
    private View rlMessageTextContent;
    private Button btMessageSend;
    private TextView tvSelectMsgType;
    //下拉选择框偏移量
    private int mPopWinOffX;
    private int mPopWinOffY;
    private View hotView;

    /**
     * The counter text shows this limit; checkEvaluatorContent also cuts speech results to 40
     * characters using a literal.
     */
    private static final int MAX_INPUT_LEN = 40; //小英语聊天输入框最多只能输入40个字
    private int mExpressResArray[];
    private TutorHalfBodyMsgHintPager tutorHalfBodyMsgHintPager;
    /**
     * The hot-word popup's click handler reads the text at the tapped position from this list.
     */
    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();
    private int mMsgCount = 0;
    /**
     * Cleared by hideBtmMediaCtrTask and read by onTitleShow to decide whether to schedule hiding
     * the controllers.
     */
    private boolean isMediaCtrShowing = false;
    /**
     * Runs on mView's queue through hideBottomMediaCtr. It first releases the auto-hide intercept
     * on half-body controllers, then hides the bottom controller when it has one, and the top
     * controller.
     */
    Runnable hideBtmMediaCtrTask = new Runnable() {
        @Override
        public void run() {
            interceptBtmMediaHide(false);
            isMediaCtrShowing = false;
            if (liveMediaControllerBottom.getController()
                    != null) {
                liveMediaControllerBottom.onHide();
            }
            if (liveMediaControllerTop != null) {
                liveMediaControllerTop.onHide();
            }
        }
    };
    /**
     * Posted 3 s after speech begins. If nothing has been recognised by then, it replaces the
     * recording hint with a request to speak louder.
     */
    private Runnable mHintRunnable = new Runnable() {
        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                tvMessageVoiceContent.setText(VOICE_RECOG_NOVOICE_HINT);
            }
        }
    };
    /**
     * Posted at 6 s. If still nothing has been recognised, the hint changes to suggest typing or
     * speaking again.
     */
    private Runnable mNovoiceRunnable = new Runnable() {
        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                tvMessageVoiceContent.setText(VOICE_RECOG_NORECOG_HINT);
            }
        }
    };
    /**
     * Posted at 7 s. If no text has been recognised, it ends recognition and opens the keyboard
     * with an empty box.
     */
    private Runnable mNorecogRunnable = new Runnable() {
        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                speechToKeyboard("");
            }
        }
    };
    /**
     * Start time of the current utterance, recorded by speechEvaluatorBegin.
     */
    private long mBeginOfSpeech = 0;
    /**
     * Index into liveMessageEntities of the next message that refreshAllMsg's runnable will show.
     */
    private int msgEntityIndex; // 要展示的消息
    /**
     * Recording file for the current attempt, passed to both engines and later to uploadLOG.
     */
    private File mVoiceFile;
    /**
     * Kept across refreshAllMsg calls so that its removeCallbacks can cancel a replay already in
     * progress.
     */
    private Runnable displayOneMessageRunnable;
    private static final String VOICE_RECOG_SDCARD_HINT = "识别失败，请检查存储权限";


    /**
     * initView uses liveViewAction, so that is assigned first. The controllers and listeners are
     * stored afterwards, and listener wiring and data setup are posted to the main handler. As a
     * result, code running right after construction sees the views built but no adapter or click
     * handlers yet.
     */
    public Live1v6PadMsgPager(Context context, KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener,
                              LiveAndBackDebug liveAndBackDebug, BaseLiveMediaControllerBottom liveMediaControllerBottom,
                              BaseLiveMediaControllerTop liveMediaControllerTop, ArrayList<LiveMessageEntity> liveMessageEntities,
                              ArrayList<LiveMessageEntity> localLiveMessageEntities, LiveViewAction liveViewAction) {
        super(context, false, liveMediaControllerTop, CHAT_STATE_ALL);
        this.liveViewAction = liveViewAction;
        liveVideoActivity = (Activity) context;
        initView();
        this.liveMediaControllerBottom = liveMediaControllerBottom;
        this.liveMediaControllerTop = liveMediaControllerTop;
        this.keyboardShowingListener = keyboardShowingListener;
        this.liveAndBackDebug = new ContextLiveAndBackDebug(context);
        this.liveMessageEntities = liveMessageEntities;
        this.mLogtf = new LogToFile(context, TAG);
        // Copies the initial messages into the display list; the caller's list stays referenced as
        // liveMessageEntities, which refreshAllMsg replays from.
        if (this.liveMessageEntities != null && this.liveMessageEntities.size() > 0) {
            mLiveMsgList.addAll(this.liveMessageEntities);
        }
        initBottomControlBtn();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initListener();
                initData();
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    void swInputState(boolean isOpen, String source) {
        if (isOpen) {
            enableChat();
        } else {
            disableChat();
        }
    }

    /**
     * Only a Live3v3ThreeMediaCtrBottom controller carries the message-type selector. With any
     * other controller, or when the label view is missing, no selector is wired.
     */
    private void initBottomControlBtn() {
        if ((liveMediaControllerBottom instanceof Live3v3ThreeMediaCtrBottom)) {
            ((Live3v3ThreeMediaCtrBottom) liveMediaControllerBottom).setOnShowListener(new OnControlBottomListener() {
                @Override
                public void onShow(boolean isShow) {
                    // Hiding the bottom controller also closes an open message-type popup, so the
                    // popup does not stay up without its anchor bar.
                    if (!isShow && mMsgTypeWindow != null && mMsgTypeWindow.isShowing()) {
                        mMsgTypeWindow.dismiss();
                    }
                }
            });

            tvSelectMsgType = liveMediaControllerBottom.findViewById(R.id.live_business_tv_select_msg_type);
            if (tvSelectMsgType == null) {
                return;
            }
            tvSelectMsgType.setVisibility(View.VISIBLE);

            // The label starts as group or class messages depending on whether a group id is
            // already known; config updates it later.
            if (!TextUtils.isEmpty(mGroupId)) {
                tvSelectMsgType.setText("本组消息");
            } else {
                tvSelectMsgType.setText("本班消息");
            }
            tvSelectMsgType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is built on first use, and initMsgTypePopupWindow measures its
                    // content so the measured height below is valid.
                    if (mMsgTypeWindow == null) {
                        initMsgTypePopupWindow();
                    }
                    if (mMsgTypeWindow.isShowing()) {
                        mMsgTypeWindow.dismiss();
                    } else {
                        int[] location = new int[2];
                        tvSelectMsgType.getLocationInWindow(location);
                        // Places the popup above the label: x moves left by half the label width,
                        // and y rises by the popup height less 3 dp of overlap. Example: a label
                        // at (400, 900) with width 120, a popup height of 300 and 3 dp = 6 px
                        // gives (340, 606).
                        int offX = location[0] - tvSelectMsgType.getMeasuredWidth() / 2;
                        int offY = location[1] - mMsgTypeWindow.getContentView().getMeasuredHeight() + XesDensityUtils.dp2px(3);
                        mPopWinOffX = offX;
                        mPopWinOffY = offY;
                        mMsgTypeWindow.showAtLocation(tvSelectMsgType, Gravity.NO_GRAVITY, mPopWinOffX,
                                mPopWinOffY);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }


    protected int getMsgBtnResId() {
        return R.drawable.live_business_halfbody_msgbtn;
    }


    /*********
     *
     * 小英语聊天入口
     *
     * */
    @Override
    public View initView() {
        // Inflates the message list into mView and the input layout separately. The input layout
        // is added to the live view at the input level with margins taken from the video area,
        // while initHotKeyLayout adds the button strip on its own level. Returns mView for the
        // caller to place.
        mView = View.inflate(mContext, getLayoutId(), null);
        // 热词
        initHotKeyLayout();

        inputLayout = View.inflate(mContext, R.layout.live_business_ps_msg_input_small_english, null);
        RelativeLayout.LayoutParams rlp = new RelativeLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // setGetInfo recomputes these three margins when class info arrives, and on pads the
        // keyboard listener adjusts the bottom margin again.
        rlp.bottomMargin = BusinessLiveUtil.getBottomMargin(getInfo);
        rlp.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        rlp.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
        liveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, inputLayout, rlp);

        // 输入框点击空白取消
        viewBlank = inputLayout.findViewById(R.id.v_blank);
        // Touching the blank area closes the input; returning false leaves the touch unconsumed.
        viewBlank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideInput();
                return false;
            }
        });

        rlInfo = mView.findViewById(R.id.rl_livevideo_info);

        // 输入框容器（语音、文字）
        rlMessageContent = inputLayout.findViewById(R.id.rl_livevideo_message_content2);
        // Rounded bottom corners while the keyboard is hidden; the keyboard listener switches to
        // plain white while it shows.
        rlMessageContent.setBackgroundResource(R.drawable.shape_corners_bottom_8dp_white);

        etMessageContent = inputLayout.findViewById(R.id.et_livevideo_message_content);
        ivMessageExpress = inputLayout.findViewById(R.id.bt_livevideo_message_express);
        btMessageSend = inputLayout.findViewById(R.id.bt_livevideo_message_send);
        tvInputCount = inputLayout.findViewById(R.id.live_business_tv_input_words_count);
        switchFSPanelLinearLayout = inputLayout.findViewById(R.id.rl_livevideo_message_panelroot);
        ivExpressionCancle = inputLayout.findViewById(R.id.iv_live_business_message_expression_cancle);
        // 聊天消息容器
        liveMsgReclView = mView.findViewById(R.id.rcl_live_halfbody_msg);
        msgContainerLayout = mView.findViewById(R.id.live_business_groupclass_msgcontianer);
        // With reverseLayout set, adapter position 0 is drawn at the bottom, which is why new
        // messages are reported as inserted at position 0.
        liveMsgReclView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, true));
        // 语音容器
        vwvVoiceChatWave = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.vwv_livevideo_voicechat_wave);
        // Eight bar colours for the wave, faint at both ends and stronger in the middle.
        vwvVoiceChatWave.setLineColors(new int[]{0x33e02727, 0xcce02727, 0xcce02727, 0xcce02727, 0xcce02727,
                0xcce02727, 0xcce02727, 0x33e02727});

        rlMessageVoiceContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id
                .rl_livevideo_small_english_voice_message_content);
        tvMessageVoiceContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_livevideo_voicechat_content);
        tvMessageVoiceCount = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_livevideo_voicechat_word_count);
        vwvVoiceChatWave = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.vwv_livevideo_voicechat_wave);

        btnMessageSwitch = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.btn_livevideo_small_english_message_switch);
        // 文字输入框容器
        rlMessageTextContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_small_english_text_message_content);
        return mView;
    }

    private void initHotKeyLayout() {
        View hotView = View.inflate(mContext, R.layout.layout_1v6_msg_pad_hotkey, null);
        this.hotView = hotView;
        this.ivInputMsg = this.hotView.findViewById(R.id.live_business_iv_msg_input);
        this.ivHotWord = this.hotView.findViewById(R.id.live_business_iv_hot_word);
        this.ivVoiceword = this.hotView.findViewById(R.id.live_business_iv_voice_word);

        // Sizes the strip from the video frame points. Its right edge is at x4 and it is 68 dp
        // wide; the top margin is screenHeight − y4 and the bottom margin is screenHeight − y3.
        // Example: screenWidth 2000, x4 1800 and 68 dp = 136 px give a right margin of 200 and a
        // left margin of 1664.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params1.topMargin = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y4;
        params1.bottomMargin = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y3;
        params1.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
        params1.leftMargin = LiveVideoPoint.getInstance().screenWidth - params1.rightMargin - XesDensityUtils
                .dp2px(68);

        liveViewAction.addView(LiveVideoLevel.LEVEL_MES_GROUPCLASS, this.hotView, params1);

    }

    protected int getLayoutId() {
        return R.layout.live_business_groupclass_msglayout;
    }

    /**
     * Wires every input control. The text watcher keeps the counter current, the three strip
     * buttons open text, hot words or voice, sending goes through btMessageSend, and the keyboard
     * and emoji-panel hooks are attached 10 ms later. Each call adds another text watcher to the
     * edit box.
     */
    @Override
    public void initListener() {
        etMessageContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length is measured with EmojiHelper instead of s.length(), so the counter and
                // the send button follow that helper's count.
                int textLenAll = EmojiHelper.getTextLength(s);
                updateInputwrodsNum(textLenAll);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (ivInputMsg != null) {
            ivInputMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // inputBoxClick runs before the chat check, so its effect happens even when
                    // the teacher has chat closed.
                    inputBoxClick();
                    // 老师端设置禁言
                    if (ircState.openchat()) {
                        hideBottomMediaCtr(0);
                        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
                        liveMediaControllerBottom.onChildViewClick(v);
                        rlMessageContent.setVisibility(View.VISIBLE);
                        viewBlank.setVisibility(View.VISIBLE);
                        rlMessageTextContent.setVisibility(View.VISIBLE);
                        etMessageContent.requestFocus();
                        updateInputwrodsNum(EmojiHelper.getTextLength(etMessageContent.getText()));
                        KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
                    } else {
                        BigLiveToast.showToast("老师未开启聊天", true);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            UmsAgentManager.umsAgentDebug(mContext, "initListener", "ivInputMsg is null");
        }

        ivHotWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogtf.d("ivHotword:onClick");
                if (mCommonWordWindow == null) {
                    initCommonWord();
                }
                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    ivHotWord.getLocationInWindow(location);
                    // Opens the hot-word popup to the left of the button, with its vertical centre
                    // on the button's top edge, using the size measured in initCommonWord.
                    // Example: a button at (1800, 700) and a 400×300 popup give (1400, 550).
                    int offX = location[0] - mCommonWordWindow.getContentView().getMeasuredWidth();
                    int offY = location[1] - mCommonWordWindow.getContentView().getMeasuredHeight() / 2;
                    mCommonWordWindow.showAtLocation(ivHotWord, Gravity.NO_GRAVITY, offX, offY);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        if (ivVoiceword != null) {
            ivVoiceword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Class info feeds the recognizer parameters and isEnglish, so without it the
                    // click only toasts and reports a caught exception.
                    if (getInfo == null) {
                        BigLiveToast.showToast("请稍候", true);
                        XrsCrashReport.postCatchedException(new LiveException("ivVoiceword"));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The new engine starts directly. The old engine needs its offline model ready
                    // in English classes and shows mSpeechFail otherwise; non-English classes skip
                    // that check.
                    if (isUseNewRecognizer) {
                        initStartVoiceView(v);
                        startVoice();
                    } else {
                        if (isEnglish()) {
                            if (speechUtils.isRecogOfflineSuccess()) {
                                initStartVoiceView(v);
                                startVoice();
                            } else {
                                BigLiveToast.showToast(mSpeechFail, true);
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

        etMessageContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the IME send action or a hardware Enter key sends, by clicking the send
                // button so a single handler does the work.
                boolean bn = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                if (actionId == EditorInfo.IME_ACTION_SEND || bn) {
                    btMessageSend.performClick();
                    return true;
                }
                return false;
            }
        });

        if (btMessageSend != null) {
            btMessageSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendMsg();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            UmsAgentManager.umsAgentDebug(mContext, "initListener", "btMessageSend is null");
        }

        mView.postDelayed(new Runnable() {
            @Override
            public void run() {

                KeyboardUtil.attach((Activity) mContext, switchFSPanelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        // On pads the bottom margin drops by the border width while the keyboard
                        // shows. Example: a base margin of 100 and stokeWidth 4 give 96 while
                        // showing and 100 when hidden.
                        if (LiveVideoPoint.getInstance().isPad()) {
                            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                            int border = LiveVideoPoint.getInstance().stokeWidth;
                            rlp.bottomMargin = BusinessLiveUtil.getBottomMargin(getInfo) - (isShowing ? border : 0);
                            rlp.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                            rlp.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                            inputLayout.setLayoutParams(rlp);
                        }
                        // Stored for hideInput, which hides the emoji panel only when the keyboard
                        // is down, then forwarded to the listener given to the constructor.
                        keyboardShowing = isShowing;
                        keyboardShowingListener.onKeyboardShowing(isShowing);
                        if (keyboardShowing) {
                            ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
                            rlMessageContent.setBackgroundResource(R.color.white);
                        } else {
                            rlMessageContent.setBackgroundResource(R.drawable.shape_corners_bottom_8dp_white);
                        }
                    }

                });

                // Lets the emoji button toggle between the emoji panel and the keyboard. The icon
                // becomes a keyboard while the panel is open, and focus follows the keyboard.
                KPSwitchConflictUtil.attach(switchFSPanelLinearLayout, ivMessageExpress, etMessageContent, new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(boolean switchToPanel) {
                        if (switchToPanel) {
                            ivMessageExpress.setImageResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
                            etMessageContent.clearFocus();
                        } else {
                            ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
                            etMessageContent.requestFocus();
                        }
                    }
                });
            }
        }, 10);

        if (ivExpressionCancle != null) {
            ivExpressionCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends a delete key-down to the edit box, acting as backspace from the emoji
                    // panel.
                    KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    etMessageContent.onKeyDown(KeyEvent.KEYCODE_DEL, downEvent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            UmsAgentManager.umsAgentDebug(mContext, "initListener", "ivExpressionCancle is null");
        }

        liveMediaControllerBottom.getController().show();
        // The button is disabled while the handler runs and re-enabled at the end. From voice, it
        // hides the voice area and moves the recognised text, or else the text saved by hideInput,
        // into the keyboard box. From keyboard, it switches to the voice view and starts recording
        // with the same engine checks as the voice button.
        btnMessageSwitch.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                btnMessageSwitch.setEnabled(false);
                if (isVoice) {
                    isVoice = false;
                    rlMessageVoiceContent.setVisibility(View.GONE);
                    speechToKeyboard("".equals(mVoiceContent) ? mMsgContent : mVoiceContent);
                } else {
                    if (isUseNewRecognizer) {
                        initSwitchKeyBoardVoiceView();
                        startVoice();
                    } else {
                        if (isEnglish()) {
                            if (speechUtils.isRecogOfflineSuccess()) {
                                initSwitchKeyBoardVoiceView();
                                startVoice();
                            } else {
                                BigLiveToast.showToast(mSpeechFail, true);
                            }
                        } else {
                            initSwitchKeyBoardVoiceView();
                            startVoice();
                        }
                    }
                }
                btnMessageSwitch.setEnabled(true);
            }
        });
    }

    /**
     * Moves from keyboard to voice: hides the soft keyboard, the emoji panel and the text area,
     * and shows the voice area. The caller starts the recording itself.
     */
    private void initSwitchKeyBoardVoiceView() {
        isVoice = true;
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
        switchFSPanelLinearLayout.setVisibility(View.GONE);
        rlMessageTextContent.setVisibility(View.GONE);
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        rlMessageVoiceContent.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the input container with both the voice and text areas hidden. startVoiceInput shows
     * the voice area once recording can start, so a pending permission request or an unready model
     * leaves only the container visible.
     */
    private void initStartVoiceView(View v) {
        btnMessageSwitch.setVisibility(View.VISIBLE);
        liveMediaControllerBottom.onChildViewClick(v);
        rlMessageContent.setVisibility(View.VISIBLE);
        viewBlank.setVisibility(View.VISIBLE);
        rlMessageVoiceContent.setVisibility(View.GONE);
        rlMessageTextContent.setVisibility(View.GONE);
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        isVoice = true;
    }


    @Override
    protected int[] getMsgExpressRes() {
        // Built once and reused on later calls.
        if (mExpressResArray == null) {
            mExpressResArray = new int[]{R.drawable.live_business_chat_expresion_nor,
                    R.drawable.live_business_chat_keyboard};
        }
        return mExpressResArray;
    }

    /**
     * 查看本组消息时带上小组id
     */
    private Map<String, String> addGroupId(Map<String, String> titleIdMap) {
        // Adds groupId only when viewing group messages with a known group, creating the map if it
        // was null. The result is therefore a new map, the same map, or null.
        if (mChatState == CHAT_STATE_GROUP && !TextUtils.isEmpty(mGroupId)) {
            if (titleIdMap == null) {
                titleIdMap = new HashMap<>();
            }
            titleIdMap.put("groupId", mGroupId);
        }
        return titleIdMap;
    }


    @Override
    public void initData() {
        // Order matters: the emoji panel is built into inputLayout before it is shown, then the
        // message list is set up, then the voice engine and recording folder.
        initExpressionView(inputLayout);
        showExpressionView(true);
        initMsgRcyclView();
        initVoice();
    }

    /**
     * 初始化语音识别引擎
     */
    private void initVoice() {
        // A missing configuration value or "1" selects the newer online recognizer; any other
        // value falls back to the older engine.
        String voiceReco = PzcenterBll.getInstance().getConfigure("liveChatReco");
        if (TextUtils.isEmpty(voiceReco) || TextUtils.equals(voiceReco, "1")) {
            isUseNewRecognizer = true;
            initSpeechRecognizerNew();
        } else { //原有引擎
            isUseNewRecognizer = false;
            initSpeechRecognizer();
        }
        // The recording folder is emptied on every setup, so earlier recordings are removed before
        // mkdirs recreates it.
        dir = LiveCacheFile.geCacheFile(mContext, "livevoice");
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private void initSpeechRecognizerNew() {
        //初始化在线语音识别引擎
        speechManager = SpeechManager2.getInstance(mContext.getApplicationContext());
    }

    private void initSpeechRecognizer() {
        // Only English classes prepare the offline model. Success keeps the "starting" toast text,
        // and failure switches it to a prompt to type instead.
        speechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
        if (null != speechUtils) {
            if (isEnglish()) {
                speechUtils.prepar(new SpeechEvaluatorUtils.OnFileSuccess() {
                    @Override
                    public void onFileSuccess() {
                        mSpeechFail = "模型正在启动，请稍后";
                    }

                    @Override
                    public void onFileInit(int initTimes) {

                    }

                    @Override
                    public void onFileFail() {
                        mSpeechFail = "模型启动失败，请使用手动输入";
                    }
                });
            }
        }
    }

    /**
     * True when the first subject id is "3" or "24"; with no class info or no subject ids it is
     * false. In that case the older engine skips its model check and the Chinese recording hint is
     * shown.
     */
    private boolean isEnglish() {
        if (null != getInfo && null != getInfo.getSubjectIds() && getInfo.getSubjectIds().length > 0 && (getInfo
                .getSubjectIds()[0].equals("3") || getInfo
                .getSubjectIds()[0].equals("24"))) {
            return true;
        }

        return false;
    }

    /**
     * Writes the counter as "(n/40)" and enables send only for n > 0. Example: for n = 12 the text
     * is "(12/40)", and the span from 1 to 3 colours just "12". For n = 0, "(0/40)" is set plainly
     * in the same colour and send is disabled.
     */
    @Override
    protected void updateInputwrodsNum(int textLenAll) {
        String textNumSb = "" + textLenAll;
        StringBuilder sb = new StringBuilder();
        sb.append("(").append(textNumSb).append("/").append(MAX_INPUT_LEN).append(")");
        SpannableString spannableStr = new SpannableString(sb.toString());
        if (textLenAll > 0) {
            int color = mContext.getResources().getColor(R.color.COLOR_5B4837);
            ForegroundColorSpan forgroundSpan = new ForegroundColorSpan(color);
            spannableStr.setSpan(forgroundSpan, 1, textNumSb.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvInputCount.setText(spannableStr);
            btMessageSend.setEnabled(true);
        } else {
            int fillColor = mContext.getResources().getColor(R.color.COLOR_5B4837);
            tvInputCount.setTextColor(fillColor);
            tvInputCount.setText(sb.toString());
            btMessageSend.setEnabled(false);
        }
    }

    /**
     * Checks the record permission first; if it is missing, inspectMicPermission asks and starts
     * input only on grant. The older engine in English classes also requires a ready offline
     * model, else it shows the mSpeechFail toast. isRecogSpeeking is cleared so the delayed start
     * will run.
     */
    private void startVoice() {
        boolean isGranted = XesPermission.hasSelfPermission(liveVideoActivity, Manifest.permission.RECORD_AUDIO);
        if(isUseNewRecognizer){
            if(!isGranted){
                inspectMicPermission();
            }else{
                isRecogSpeeking = false;
                startVoiceInput();
            }
        }else{
            if(isEnglish()){
                if(speechUtils.isRecogOfflineSuccess()){
                    if(!isGranted){
                        inspectMicPermission();
                    }else{
                        isRecogSpeeking = false;
                        startVoiceInput();
                    }
                }else{
                    BigLiveToast.showToast(mSpeechFail, true);
                }
            }else{
                if(!isGranted){
                    inspectMicPermission();
                }else{
                    isRecogSpeeking = false;
                    startVoiceInput();
                }
            }
        }
    }


    /**
     * Shows the voice area and wave and cancels any recognition still running on the chosen
     * engine. After 300 ms it starts the evaluator once; if two starts are pending, the
     * isRecogSpeeking guard lets only the first one through.
     */
    private void startVoiceInput() {
        rlMessageVoiceContent.setVisibility(View.VISIBLE);
        vwvVoiceChatWave.setVisibility(View.VISIBLE);
        vwvVoiceChatWave.startRecord();
        tvMessageVoiceContent.setText("");
        if(isUseNewRecognizer){
            if (null != speechManager) {
                speechManager.cancel();
            } else {
                initSpeechRecognizerNew();
            }
        }else{
            if (null != speechUtils) {
                speechUtils.cancel();
            } else {
                speechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
            }
            // With no instance available, it logs and returns before scheduling recognition.
            if (null == speechUtils) {
                mLogtf.d("LivePsMsgPager:speechUtils==null");
                return;
            }
        }

        tvMessageVoiceCount.setText("");
        VoiceInputRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isRecogSpeeking) {
                    startEvaluator();
                    isRecogSpeeking = true;
                }
            }
        };
        postDelayed(VoiceInputRunnable, 300);
    }

    /**
     * Holds back the newest initial message, attaches the adapter over the rest and sizes the
     * list. initReclItemState then re-inserts the held message 100 ms later.
     */
    private void initMsgRcyclView() {
        mLastMsg = null;
        if (null != mLiveMsgList && mLiveMsgList.size() > 0) {
            mLastMsg = mLiveMsgList.remove(mLiveMsgList.size() - 1);
        }
        mMsgAdapter = new HalfBodyLiveMsgAdapter(mLiveMsgList);
        liveMsgReclView.setAdapter(mMsgAdapter);
        liveMsgReclView.setLayoutParams(initLayoutParams());
        liveMsgReclView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Gives a child a 4 dp top gap when its adapter position is below the list size,
                // and no gap otherwise.
                int top = parent.getChildAdapterPosition(view) < mLiveMsgList.size() ? XesDensityUtils.dp2px(4) : 0;
                outRect.set(0, top, 0, 0);
            }
        });

        liveMsgReclView.setItemFadeAnimListener(new HalfBodyLiveMsgRecycelView.ItemFadeAnimListener() {
            @Override
            public void onAllItemFadeOut() {
                // When the recycler reports that every item has faded out, the backing list is
                // emptied and the adapter is refreshed to match.
                mLiveMsgList.clear();
                mMsgAdapter.notifyDataSetChanged();
            }
        });
        initReclItemState();
    }


    private RelativeLayout.LayoutParams initLayoutParams() {
        // On pads the list is half the slide height and 19.36% of the slide width, with a bottom
        // margin of 15.69% of slide height plus the shared margin. Example: a 2000×1000 slide
        // gives width 387 and height 500. On phones it is 57% of the shorter display side; for
        // example 1080 gives height 615 and a bottom margin of 135.
        RelativeLayout.LayoutParams recyclerLayoutParams = (RelativeLayout.LayoutParams) liveMsgReclView
                .getLayoutParams();
        if (LiveVideoPoint.getInstance().isPad()) {
            recyclerLayoutParams.height = (int) (0.5f * LiveVideoPoint.getInstance().pptHeight);
            recyclerLayoutParams.width = (int) (1936f / 10000 * LiveVideoPoint.getInstance().pptWidth);
            recyclerLayoutParams.bottomMargin = (int) (0.1569f * LiveVideoPoint.getInstance().pptHeight + BusinessLiveUtil.getBottomMargin(getInfo));
            recyclerLayoutParams.rightMargin = BusinessLiveUtil.getRightMargin(getInfo);
        } else {
            int screenWidth = XesScreenUtils.getScreenWidth();
            Point point = new Point();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(point);
            // Uses the shorter display side, so the result is the same in either orientation.
            int screenHeight = Math.min(point.x, point.y);
            recyclerLayoutParams.height = (int) (0.57 * screenHeight);
            recyclerLayoutParams.width = (int) (0.32f * screenWidth);
            recyclerLayoutParams.bottomMargin = (int) (0.125 * screenHeight);
            recyclerLayoutParams.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        }
        return recyclerLayoutParams;
    }


    private void initReclItemState() {
        if (mLastMsg != null) {
            liveMsgReclView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Appended at the end of the list but reported as position 0, which the
                    // reversed layout draws at the bottom.
                    mLiveMsgList.add(mLastMsg);
                    mMsgAdapter.notifyItemInserted(0);
                }
            }, 100);
        }
    }


    /**
     * 初始化常用词
     */

    private void initCommonWord() {
        // Builds a focusable, wrap-content popup with a transparent background and outside-touch
        // dismissal, and fills a two-column grid with hot words. It measures the content so the
        // click handler can position the popup before showing it.
        View commonView = View.inflate(mContext, R.layout.live_business_ps_hotword_popwindow_layout_3v3, null);
        mCommonWordWindow = new PopupWindow(commonView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mCommonWordWindow.setBackgroundDrawable(new ColorDrawable(0));
        mCommonWordWindow.setOutsideTouchable(true);

        RecyclerView hotWordRCV = commonView.findViewById(R.id.live_business_lv_hotword);
        hotWordRCV.setLayoutManager(new GridLayoutManager(mContext, 2));
        hotWordRCV.setAdapter(new ThreeHotWordAdapter(mHotWordRes, new ThreeHotWordHolder.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                String hotWord = mHotWordRes.get(position).text;
                // Closes the popup only when sendCommonWord reports success; otherwise it stays
                // open.
                if (sendCommonWord(hotWord)) {
                    mCommonWordWindow.dismiss();
                }
            }
        }));
        hotWordRCV.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2,
                mContext.getResources().getColor(R.color.COLOR_1A878E9A)));
        //RecyclerView元素决定宽高
        commonView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

    }

    /**
     * 全部消息 只看老师
     */

    private void initMsgTypePopupWindow() {
        // Builds the mode list. With a group id it holds class and group entries with group
        // selected; otherwise class is selected; teacher-only is added last in both cases. The
        // content is measured so the opening click can place the popup.
        View msgTypeView = View.inflate(mContext, R.layout.live_business_ps_msg_type_popwindow_layout_3v3, null);
        mMsgTypeWindow = new PopupWindow(msgTypeView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mMsgTypeWindow.setBackgroundDrawable(new ColorDrawable(0));
        mMsgTypeWindow.setOutsideTouchable(true);
        RecyclerView msgTypeRCV = msgTypeView.findViewById(R.id.live_business_rv_msg_type);
        msgTypeRCV.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        lookAtMsgTypeList = new ArrayList<>();
        if (!TextUtils.isEmpty(mGroupId)) {
            lookAtMsgTypeList.add(new LookAtMsgTypeEntity("本班消息", CHAT_STATE_ALL));
            lookAtMsgTypeList.add(new LookAtMsgTypeEntity("本组消息", CHAT_STATE_GROUP, true));
        } else {
            lookAtMsgTypeList.add(new LookAtMsgTypeEntity("本班消息", CHAT_STATE_ALL, true));
        }
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("只看老师", CHAT_STATE_TEACHER));
        lookAtMsgTypeAdapter = new LookAtMsgTypeAdapter(lookAtMsgTypeList, new LookAtMsgTypeAdapter
                .OnItemClickListener() {
            @Override
            public void onItemClick(LookAtMsgTypeEntity lookAtMsgTypeEntity) {
                // Picking the mode already in use just closes the popup, so no tip or log is
                // produced.
                if (mChatState == lookAtMsgTypeEntity.getChatState()) {
                    mMsgTypeWindow.dismiss();
                    return;
                }

                // Marks only the tapped mode as selected, then updates the label, logs the channel
                // name and applies the mode through switchChatState.
                for (LookAtMsgTypeEntity entity : lookAtMsgTypeList) {
                    entity.setSelect(lookAtMsgTypeEntity.getChatState() == entity.getChatState());
                }
                lookAtMsgTypeAdapter.notifyDataSetChanged();
                mMsgTypeWindow.dismiss();
                tvSelectMsgType.setText(lookAtMsgTypeEntity.getLookAtMsg());
                String channelName = "";
                switch (lookAtMsgTypeEntity.getChatState()) {
                    case CHAT_STATE_ALL:
                        channelName = "class";
                        break;
                    case CHAT_STATE_TEACHER:
                        channelName = "onlyTeacher";
                        break;
                    case CHAT_STATE_GROUP:
                        channelName = "group";
                        break;
                }
                MainClassThreeLog.logSwitchChannel(liveAndBackDebug, channelName);
                switchChatState(lookAtMsgTypeEntity.getChatState());

            }
        });

        msgTypeRCV.setAdapter(lookAtMsgTypeAdapter);

        msgTypeRCV.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2,
                mContext.getResources().getColor(R.color.COLOR_1A878E9A)));

        //RecyclerView元素决定宽高
        msgTypeView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * 禁用聊天
     */
    private void disableChat() {
        // Dims the three strip buttons to 0.4 and disables them. Closing the input sits inside the
        // voice-button check, so it is skipped when that button is missing.
        if (null != this.ivHotWord) {
            ivHotWord.setAlpha(0.4f);
            ivHotWord.setEnabled(false);
        }

        if (null != this.ivVoiceword) {
            ivVoiceword.setAlpha(0.4f);
            ivVoiceword.setEnabled(false);
            onTitleShow(true);
        }

        if (null != this.ivInputMsg) {
            ivInputMsg.setAlpha(0.4f);
            ivInputMsg.setEnabled(false);
        }

    }


    /**
     * Restores full alpha and clicks. The voice button stays at 0.6 and disabled while
     * mDisableVoice is set, matching disableVoiceInput.
     */
    private void enableChat() {
        if (null != this.ivHotWord) {
            ivHotWord.setAlpha(1.0f);
            ivHotWord.setEnabled(true);
        }
        if (null != this.ivInputMsg) {
            ivInputMsg.setAlpha(1.0f);
            ivInputMsg.setEnabled(true);
        }

        if (null != this.ivVoiceword) {
            ivVoiceword.setAlpha(1.0f);
            ivVoiceword.setEnabled(true);
            if (mDisableVoice) {
                ivVoiceword.setAlpha(0.6f);
                ivVoiceword.setEnabled(false);
            }
        }
    }

    /**
     * 显示选中消息 只看老师&本班消息
     */
    public void switchChatState(int chatState) {
        // mChatState is written only after the switch, so the check below still sees the old mode.
        // Leaving teacher-only logs on a new thread, posts the forum event with true and adds a
        // tip that teacher-only is off; then the class or group tip is added and the forum
        // provider is told the new mode. Entering teacher-only posts false and adds its own tip.
        switch (chatState) {
            case CHAT_STATE_ALL:
            case CHAT_STATE_GROUP:
                if (mChatState == CHAT_STATE_TEACHER) {
                    if (contextLiveAndBackDebug == null) {
                        contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
                    }
                    if (contextLiveAndBackDebug != null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LiveRoomLog.switchToLecturer(contextLiveAndBackDebug, false);
                            }
                        }).start();
                    }
                    EventBus.getDefault().post(new ForumInteractionEvent<>(1, true));
                    addMessage(SYSTEM_TIP, 3, "关闭只看老师", "");
                }

                String chatStr = chatState == CHAT_STATE_ALL ? "查看本班聊天消息" : "查看本组聊天消息";
                addMessage(SYSTEM_TIP, 3, chatStr, "");

                IForumInteractionAction bllmodel = ProxUtil.getProvide(mContext, IForumInteractionAction.class);
                if (bllmodel != null) {
                    bllmodel.changeChatMode(chatState);
                }
                break;
            case CHAT_STATE_TEACHER:

                if (contextLiveAndBackDebug == null) {
                    contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
                }
                if (contextLiveAndBackDebug != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LiveRoomLog.switchToLecturer(contextLiveAndBackDebug, true);
                        }
                    }).start();
                }
                EventBus.getDefault().post(new ForumInteractionEvent<>(1, false));
                addMessage(SYSTEM_TIP, 3, "只看老师", "");
                break;
        }
        mChatState = chatState;
    }

    /**
     * Flag 1 slides the message container left by mTrigH, and flag 2 slides it back from −mTrigH
     * to 0, both over 300 ms with deceleration; any other flag does nothing.
     */
    public void moveMsgLayout(int moveFlag, int mTrigH) {
        ObjectAnimator objAni = null;
        if (msgContainerLayout != null) {
            if (moveFlag == 1) {
                objAni = ObjectAnimator.ofFloat(msgContainerLayout, "translationX", 0, -mTrigH);
            } else if (moveFlag == 2) {
                objAni = ObjectAnimator.ofFloat(msgContainerLayout, "translationX", -mTrigH, 0);
            }
        }
        if (objAni != null) {
            objAni.setInterpolator(new DecelerateInterpolator());
            objAni.setDuration(300);
            objAni.start();
        }
    }

    /**
     * Shows or hides the message container and, with a half-body bottom controller, its bottom bar
     * as well.
     */
    public void setMsgLayoutVisiblity(int visiblity) {
        if (msgContainerLayout != null) {
            mLogtf.d("GropClassMsgPager_setMsgLayoutVisiblity:" + visiblity);
            msgContainerLayout.setVisibility(visiblity);
            if (liveMediaControllerBottom.getController() != null) {
                BaseLiveMediaControllerBottom bottomContr = liveMediaControllerBottom;
                if (bottomContr instanceof LiveHalfBodyMediaCtrBottom) {
                    View bottomCtrLayout = bottomContr.findViewById(R.id.ll_livevideo_bottom_controller);
                    if (bottomCtrLayout != null) {
                        bottomCtrLayout.setVisibility(visiblity);
                    }
                }
            }
        }
    }

    /**
     * A null param clears the group id. With a group, the label becomes group messages, and if the
     * popup already exists its list is rebuilt with group selected and switchChatState adds tips.
     * mChatState is then set directly, and any provider is told the final mode.
     */
    public void config(ILiveMsgService.Param param) {
        mGroupId = param != null ? param.getGroupId() : "";
        mLogtf.d("GroupMsgPager_config:groupId=" + mGroupId);
        if (!TextUtils.isEmpty(mGroupId)) {
            tvSelectMsgType.setText("本组消息");
            if (null != lookAtMsgTypeList && null != lookAtMsgTypeAdapter) {
                lookAtMsgTypeList.clear();
                lookAtMsgTypeList.add(new LookAtMsgTypeEntity("本班消息", CHAT_STATE_ALL));
                lookAtMsgTypeList.add(new LookAtMsgTypeEntity("本组消息", CHAT_STATE_GROUP, true));
                lookAtMsgTypeList.add(new LookAtMsgTypeEntity("只看老师", CHAT_STATE_TEACHER));
                lookAtMsgTypeAdapter.notifyDataSetChanged();
                switchChatState(CHAT_STATE_GROUP);
            }
            mChatState= CHAT_STATE_GROUP;
        } else {
            mChatState = CHAT_STATE_ALL;
        }
        IForumInteractionAction pagerProvide = ProxUtil.getProvide(mContext,
                IForumInteractionAction.class);
        if (pagerProvide != null) {
            pagerProvide.changeChatMode(mChatState);
        }
    }

    /**
     * 发送常用语
     */
    private void sendHotWord(String hotWord) {
        // Hides the controllers, then sends; unlike the popup path, it ignores sendCommonWord's
        // result.
        hideBottomMediaCtr(0);
        sendCommonWord(hotWord);
    }

    /**
     * 发送消息成功后回调
     */
    @Override
    protected void onSendSuccess(String content) {
        // Clears the box and echoes the sent text locally as state 0 under the "me" title. In
        // group mode it carries the group id, so addMessage counts it toward the team total; the
        // input then closes.
        etMessageContent.setText("");
        String groupId = mChatState == CHAT_STATE_GROUP ? mGroupId : "";
        addMessage("我", 0, content, "", getRightLabel(), groupId, null);
        onTitleShow(true);
    }

    @Override
    public Map<String, String> buildIRCExtraMsg() {
        // Extras are built only when there is a right label: the label as evenexc plus the
        // student's title id. addGroupId then adds groupId in group mode, so with no label outside
        // group mode the result is null.
        String light = getRightLabel();
        String titleId = String.valueOf(NewTitleUtil.getStudentTitleId(mContext));
        Map<String, String> titleIdMap = null;
        if (!TextUtils.isEmpty(light)) {
            titleIdMap = new HashMap<>();
            titleIdMap.put("evenexc", light);
            titleIdMap.put("titleId", titleId);
        }
        titleIdMap = addGroupId(titleIdMap);
        return titleIdMap;
    }

    /**
     * 隐藏底部
     */
    private void hideBottomMediaCtr(final long timeDelay) {
        // Removing the task first keeps at most one pending hide on mView.
        mView.removeCallbacks(hideBtmMediaCtrTask);
        mView.postDelayed(hideBtmMediaCtrTask, timeDelay);
    }

    /**
     * 拦截顶底部自动消失事件
     *
     * @param interCept true 拦截自动消失事件，false 放开自动消失事件
     */
    private void interceptBtmMediaHide(boolean interCept) {
        // Only half-body controllers support the intercept; other controller types are left
        // untouched.
        if (liveMediaControllerBottom.getController() != null) {
            BaseLiveMediaControllerBottom bottomContr = liveMediaControllerBottom;
            if (bottomContr instanceof LiveHalfBodyMediaCtrBottom) {
                LiveHalfBodyMediaCtrBottom halfBtmCntr = (LiveHalfBodyMediaCtrBottom) bottomContr;
                halfBtmCntr.interceptHideBtmMediaCtr(interCept);
            }
        }
        if (liveMediaControllerTop != null) {
            BaseLiveMediaControllerTop topController = liveMediaControllerTop;
            if (topController instanceof LiveHalfBodyMediaCtrTop) {
                LiveHalfBodyMediaCtrTop halfTopCtr = (LiveHalfBodyMediaCtrTop) topController;
                halfTopCtr.interceptHideMediaCtr(interCept);
            }
        }
    }

    @Override
    public void onTitleShow(boolean isShow) {
        // Only a show event acts: it schedules hiding the media controllers if they are flagged as
        // showing, then closes the input. Many notice and topic handlers call it this way to close
        // input.
        if (isShow) {
            if (mediaCtrShowing()) {
                hideBottomMediaCtr(0);
            }
            hideInput();
        }
    }


    @Override
    public void hideInput() {
        // The emoji icon is reset and an open hot-word popup is closed on every call; the rest
        // runs only while the input container is visible.
        ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
        // The emoji panel is hidden 10 ms later, and only when it is open while the keyboard is
        // down.
        if (!keyboardShowing && switchFSPanelLinearLayout.getVisibility() != View.GONE) {
            switchFSPanelLinearLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchFSPanelLinearLayout.setVisibility(View.GONE);
                }
            }, 10);
        }
        if (rlMessageContent.getVisibility() != View.GONE) {
            // Cancels both engines and the pending hint and start runnables so no callback edits
            // the closed input, and restores player volume if recognition was running.
            if (null != speechUtils) {
                speechUtils.cancel();
            }
            if (null != speechManager) {
                speechManager.cancel();
            }
            if (null != mHintRunnable) {
                mainHandler.removeCallbacks(mHintRunnable);
            }
            if (null != mNorecogRunnable) {
                mainHandler.removeCallbacks(mNorecogRunnable);
            }
            if (null != mNorecogRunnable) {
                mainHandler.removeCallbacks(mNovoiceRunnable);
            }
            if (null != VoiceInputRunnable) {
                mainHandler.removeCallbacks(VoiceInputRunnable);
            }
            if (isRecogSpeeking) {
                setVolumeHalf(false);
                isSpeekDone = true;
                isRecogSpeeking = false;
            }
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            rlMessageContent.setVisibility(View.GONE);
            viewBlank.setVisibility(View.GONE);
            // Saved so the switch button can restore it when voice input ends with nothing
            // recognised.
            mMsgContent = etMessageContent.getText().toString();
            rlMessageTextContent.setVisibility(View.GONE);
            rlMessageVoiceContent.setVisibility(View.GONE);
            vwvVoiceChatWave.stopRecord();
            vwvVoiceChatWave.setVisibility(View.GONE);
        }
        if (null != mCommonWordWindow && mCommonWordWindow.isShowing()) {
            mCommonWordWindow.dismiss();
        }
    }


    private boolean mediaCtrShowing() {
        return isMediaCtrShowing;
    }


    @Override
    public void closeChat(final boolean closeCht) {
        this.mCloseChat = closeCht;
    }


    @Override
    public boolean isCloseChat() {
        return mCloseChat;
    }


    @Override
    public void onMessage(String target, String sender, String login, String hostname, String text, String
            headurl) {
        // Senders with the "t_" prefix get the lecturer title and those with the tutor prefix get
        // the tutor title. Every incoming message here uses state 1, which addMessage shows in the
        // hint pager outside teacher-only mode.
        String title = sender;
        int state = 1;
        if (title.startsWith("t_")) {
            title = "主讲老师";
        } else if (title.startsWith(LiveMessageConfig.COUNTTEACHER_PREFIX)) {
            title = "辅导老师";
        }
        addMessage(title, state, text, headurl);
    }

    @Override
    public void addMessage(final String title, final int state, final String text, final String headUrl,
                           final String light, String groupId, LiveMessageEntity
                                   localMessageEntity) {
        // State 0 messages, as produced by onSendSuccess, are counted as team or class chat
        // depending on whether they carry a group id; the base class then builds and displays the
        // message.
        if (state == 0) {
            if (!TextUtils.isEmpty(groupId)) {
                mTeamChatNum += 1;
            } else {
                mClassChatNum += 1;
            }
        }
        super.addMessage(title, state, text, headUrl, light, groupId, localMessageEntity);

        boolean show = false;
        // Outside teacher-only mode, a state 1 message also replaces the floating hint: the old
        // pager's view is removed before a new one shows the title and text.
        switch (mChatState) {
            case CHAT_STATE_TEACHER:
                break;
            default:
                show = state == 1;
                break;
        }
        if (show) {
            if (tutorHalfBodyMsgHintPager != null) {
                liveViewAction.removeView(tutorHalfBodyMsgHintPager.getRootView());
            }
            tutorHalfBodyMsgHintPager = new TutorHalfBodyMsgHintPager(mContext, liveViewAction, getInfo);
            tutorHalfBodyMsgHintPager.setHalfBodyShowMsg(title, text);
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        // Closes the input on a mode change once class info is present.
        if (getInfo != null) {
            onTitleShow(true);
        }

    }

    @Override
    protected void displayMsg(LiveMessageEntity msg) {
        displayOneMessage(msg);
    }

    /**
     * Past MAX_MSG_COUNT the oldest entry, list index 0, is removed first and reported at the old
     * last position. With N entries that means index 0 goes and position N − 1 is reported; the
     * new message is then appended and reported at position 0.
     */
    private void displayOneMessage(LiveMessageEntity msgEntity) {
        if (mLiveMsgList.size() > MAX_MSG_COUNT) {
            int remPos = mLiveMsgList.size() - 1;
            mLiveMsgList.remove(0);
            if (null != mMsgAdapter) {
                mMsgAdapter.notifyItemRemoved(remPos);
            }
        }
        mLiveMsgList.add(msgEntity);

        if (null != mMsgAdapter) {
            mMsgAdapter.notifyItemInserted(0);
        }
    }

    @Override
    protected void refreshAllMsg(int maxMsgCount) {
        if (liveMessageEntities.isEmpty()) {
            return;
        }
        maxMsgCount = Math.min(maxMsgCount, 5);
        msgEntityIndex = liveMessageEntities.size() - maxMsgCount;
        logger.d("当前消息 msgEntityIndex： " + msgEntityIndex);

        if (displayOneMessageRunnable == null) {
            displayOneMessageRunnable = new Runnable() {
                @Override
                public void run() {
                    if (msgEntityIndex < liveMessageEntities.size()) {
                        LiveMessageEntity liveMsg = liveMessageEntities.get(msgEntityIndex);
                        displayOneMessage(liveMsg);
                        msgEntityIndex++;
                        mainHandler.postDelayed(this, 400);
                    }
                }
            };
        }
        mainHandler.removeCallbacks(displayOneMessageRunnable);
        mainHandler.post(displayOneMessageRunnable);
    }

    @Override
    public void setGetInfo(LiveGetInfo getInfo) {
        // Once class info arrives, the input layout's margins are recomputed from it.
        super.setGetInfo(getInfo);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
        rlp.bottomMargin = BusinessLiveUtil.getBottomMargin(getInfo);
        rlp.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        rlp.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
        inputLayout.setLayoutParams(rlp);
    }

    @Override
    public void autoDisableLiveMessage(final boolean disable) {
        // Button changes are posted to mView's queue and skipped if the strip was never built; the
        // base class handles its part straight away.
        mView.post(new Runnable() {
            @Override
            public void run() {
                if (ivInputMsg == null) {
                    return;
                }
                if (disable) {
                    disableChat();
                } else {
                    enableChat();
                }
            }
        });
        super.autoDisableLiveMessage(disable);
    }

    /**
     * 判断消息，老师端过滤
     */
    @Override
    protected LiveMessageEntity buildMsgEntity(String title, int state, String text, String headUrl, String
            light, String groupId) {
        // Returns null to drop a message, and logs state 10 with the current mode first. When both
        // sides have a group id, any state but 2 passes as a class message; state 2 passes only in
        // group mode for the same group and is flagged as group. With a message group id but none
        // locally, state 2 is dropped.
        if (state == 10) {
            mLogtf.d("GroupMsg_filterMsg:" + title + "_" + state + "_" + text + "_" + light + "_" + groupId
                    + "_" + mChatState);
        }
        if (!TextUtils.isEmpty(groupId)) {
            if (!TextUtils.isEmpty(mGroupId)) {
                if (2 != state) {
                    SpannableStringBuilder spannableStringBuilder = LiveMessageEmojiParser.convertToHtml(text,
                            mContext, getMsgSize());
                    LiveMessageEntity liveMessageEntity = new LiveMessageEntity(title, state, spannableStringBuilder,
                            headUrl);
                    liveMessageEntity.setGroupMsg(false);
                    liveMessageEntity.setEvenNum(light);
                    liveMessageEntity.setGroupId(groupId);
                    return liveMessageEntity;
                } else if (CHAT_STATE_GROUP == mChatState && mGroupId.equals(groupId)) {
                    SpannableStringBuilder spannableStringBuilder = LiveMessageEmojiParser.convertToHtml(text,
                            mContext, getMsgSize());
                    LiveMessageEntity liveMessageEntity = new LiveMessageEntity(title, state, spannableStringBuilder,
                            headUrl);
                    liveMessageEntity.setGroupMsg(true);
                    liveMessageEntity.setEvenNum(light);
                    liveMessageEntity.setGroupId(groupId);
                    return liveMessageEntity;
                }
            } else {
                if (2 != state) {
                    SpannableStringBuilder spannableStringBuilder = LiveMessageEmojiParser.convertToHtml(text,
                            mContext, getMsgSize());
                    LiveMessageEntity liveMessageEntity = new LiveMessageEntity(title, state, spannableStringBuilder,
                            headUrl);
                    liveMessageEntity.setGroupMsg(false);
                    liveMessageEntity.setEvenNum(light);
                    liveMessageEntity.setGroupId(groupId);
                    return liveMessageEntity;
                }
            }
        } else {
            // Without a message group id, state 2 is kept only in class mode, state 10 only in
            // group mode, and any other state always passes.
            if (2 == state) {
                if (mChatState == CHAT_STATE_ALL) {
                    SpannableStringBuilder spannableStringBuilder = LiveMessageEmojiParser.convertToHtml(text,
                            mContext, getMsgSize());
                    LiveMessageEntity liveMessageEntity = new LiveMessageEntity(title, state, spannableStringBuilder,
                            headUrl);
                    liveMessageEntity.setGroupMsg(false);
                    liveMessageEntity.setEvenNum(light);
                    liveMessageEntity.setGroupId(groupId);
                    return liveMessageEntity;
                }
            } else if (state != 10) {
                SpannableStringBuilder spannableStringBuilder = LiveMessageEmojiParser.convertToHtml(text,
                        mContext, getMsgSize());
                LiveMessageEntity liveMessageEntity = new LiveMessageEntity(title, state, spannableStringBuilder,
                        headUrl);
                liveMessageEntity.setGroupMsg(false);
                liveMessageEntity.setEvenNum(light);
                liveMessageEntity.setGroupId(groupId);
                return liveMessageEntity;
            } else if (mChatState == CHAT_STATE_GROUP) {
                SpannableStringBuilder spannableStringBuilder = LiveMessageEmojiParser.convertToHtml(text,
                        mContext, getMsgSize());
                // State 10 is rewritten as state 3, the state switchChatState uses for system
                // tips.
                LiveMessageEntity liveMessageEntity = new LiveMessageEntity(title, 3, spannableStringBuilder,
                        headUrl);
                liveMessageEntity.setGroupMsg(false);
                liveMessageEntity.setEvenNum(light);
                liveMessageEntity.setGroupId(groupId);
                return liveMessageEntity;
            }

        }
        return null;
    }

    @Override
    public void onDestroy() {
        // Dismisses the popups, empties the list and logs the chat counts once. It then stops
        // recognition, restores player volume, removes the hot-key strip and unregisters from
        // EventBus, matching the constructor's register.
        super.onDestroy();
        if (null != this.mCommonWordWindow) {
            this.mCommonWordWindow.dismiss();
        }
        if (null != this.mMsgTypeWindow) {
            this.mMsgTypeWindow.dismiss();
        }
        if (null != mLiveMsgList) {
            mLiveMsgList.clear();
        }

        if (null != mMsgAdapter) {
            mMsgAdapter.notifyDataSetChanged();
        }
        if (null != mView) {
            mView.removeCallbacks(hideBtmMediaCtrTask);
        }
        if (mTeamChatNum > 0 || mClassChatNum > 0) {
            LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
            LiveRoomLog.live3v3ChatData(liveAndBackDebug, mTeamChatNum, mClassChatNum);
            mTeamChatNum = 0;
            mClassChatNum = 0;
        }
        if (null != speechUtils) {
            speechUtils.cancel();
        }
        if(null!= speechManager){
            speechManager.cancel();
        }
        if (null != vwvVoiceChatWave) {
            vwvVoiceChatWave.stopRecord();
            vwvVoiceChatWave.setVisibility(View.GONE);
        }
        setVolumeHalf(false);
        if (null != hotView) {
            liveViewAction.removeView(hotView);
        }
        EventBus.getDefault().unregister(this);
    }

    private void startEvaluator() {
        // Clears the previous result, names a new recording file by time, shows a hint in the
        // class language, starts the chosen engine and halves the player volume. stopEvaluator,
        // hideInput and onDestroy restore the volume.
        mVoiceContent = "";
        logger.i("startEvaluator()");
        mVoiceFile = new File(dir, "voicechat" + System.currentTimeMillis() + ".mp3");
        if (isEnglish()) {
            tvMessageVoiceContent.setText(VOICE_RECOG_HINT);
        } else {
            tvMessageVoiceContent.setText("语音录入中请大声说中文");
        }
        if(isUseNewRecognizer){
            startRecogNew();
        }else{
            startRecog();
        }
        setVolumeHalf(true);
    }

    private void startRecog() {
        SpeechParamEntity entity = SpeechRecognManager.getDefaultSpeechParam(getInfo, mVoiceFile.getPath(), mContext);
        // Status 0 is a final result, 1 a partial one and -100 an error; other statuses are
        // ignored. Volume is doubled before it reaches the wave view.
        speechUtils.startRecog(entity, new EvaluatorListenerWithPCM() {
            @Override
            public void onBeginOfSpeech() {
                logger.i("onBeginOfSpeech");
                //说话开始进入评测中状态
                speechEvaluatorBegin();
            }

            @Override
            public void onResult(final ResultEntity result) {
                logger.i("onResult:status=" + result.getStatus() + ",errorNo=" + result.getErrorNo());
                if (result.getStatus() == 0) {
                    onEvaluatorSuccess(result, true);
                } else if (result.getStatus() == -100) {
                    onEvaluatorError(result);
                } else if(result.getStatus() == 1){
                    onEvaluatorSuccess(result, false);
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                logger.i("onVolumeUpdate:volume=" + volume);
                vwvVoiceChatWave.setVolume(volume * 2);
            }

            @Override
            public void onRecordPCMData(short[] shorts, int length) {

            }
        });
    }

    /**
     * Schedules three fallbacks at 3, 6 and 7 s after speech begins. Each acts only while
     * mVoiceContent is still empty, so any recognised text silences them; stopEvaluator and
     * hideInput cancel them.
     */
    private void speechEvaluatorBegin() {
        isSpeekDone = false;// 重置标记
        mainHandler.postDelayed(mHintRunnable, 3000);
        mainHandler.postDelayed(mNovoiceRunnable, 6000);
        mainHandler.postDelayed(mNorecogRunnable, 7000);
        mBeginOfSpeech = System.currentTimeMillis();
    }



    /**
     * Marks speech as done so late results are ignored, and restores volume only if recognition
     * was running. It then cancels the fallbacks, stops the wave and cancels both engines.
     */
    public void stopEvaluator() {
        Loger.d(TAG,"stopEvaluator()");
        if (isRecogSpeeking) {
            setVolumeHalf(false);
        }
        isSpeekDone = true;
        isRecogSpeeking = false;
        mainHandler.removeCallbacks(mHintRunnable);
        mainHandler.removeCallbacks(mNorecogRunnable);
        mainHandler.removeCallbacks(mNovoiceRunnable);
        vwvVoiceChatWave.stopRecord();
        vwvVoiceChatWave.setVisibility(View.GONE);
        if (null != speechUtils) {
            speechUtils.cancel();
        }
        if(null!=speechManager){
            speechManager.cancel();
        }
    }


    private void onEvaluatorSuccess(ResultEntity result, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        // The old engine's raw string is converted for the class by SpeechRecognManager; unlike
        // the new engine path, empty results still reach checkEvaluatorContent.
        String evaluatorContent = SpeechRecognManager.getEvaluatorContent(getInfo, result.getCurString());
        checkEvaluatorContent(isSpeechFinish, evaluatorContent);
    }

    private void onEvaluatorError(ResultEntity result) {
        logger.i("onEvaluatorError()");
        // Error 1107 toasts a storage hint and falls through to the switch click; 1101 restarts
        // input; -1109 is ignored. Any other error simulates a tap on the switch button, which in
        // voice mode moves to the keyboard with the text so far.
        if (result.getErrorNo() == 1107) {
            String statusMsg = VOICE_RECOG_SDCARD_HINT;
            logger.i(statusMsg);
            XesToastUtils.showToast(mContext, statusMsg);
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

    private void checkEvaluatorContent(boolean isSpeechFinish, String evaluatorContent) {
        // Ignored once isSpeekDone is set. Text over 40 characters is cut to 40 and treated as
        // final, and non-empty text gets its first letter upper-cased, so "hello there" becomes
        // "Hello there". A final result opens the keyboard with the text; a partial one updates
        // the voice area and its counter, here "(11/40)".
        if (isSpeekDone) {
            return;
        }
        if (evaluatorContent.length() > 40) {
            isSpeekDone = true;
            isSpeechFinish = true;
            evaluatorContent = evaluatorContent.substring(0, 40);
        }
        if (!"".equals(evaluatorContent)) {
            isVoiceMsgSend = false;
            if (evaluatorContent.length() > 1) {
                String first = evaluatorContent.substring(0, 1).toUpperCase();
                String second = evaluatorContent.substring(1);
                evaluatorContent = first + second;
            } else {
                evaluatorContent = evaluatorContent.toUpperCase();
            }
        }
        mVoiceContent = evaluatorContent;
        logger.i("=====speech evaluating" + evaluatorContent);
        // 是否讲话完毕了
        if (isSpeechFinish) {
            if (!TextUtils.isEmpty(evaluatorContent)) {
                speechToKeyboard(evaluatorContent);
            }
        } else {
            if (!TextUtils.isEmpty(evaluatorContent)) {
                tvMessageVoiceContent.setText(evaluatorContent);
                tvMessageVoiceCount.setText("(" + tvMessageVoiceContent.getText().toString().length() + "/" + MAX_INPUT_LEN + ")");
            }
        }
    }

    private void startRecogNew(){
        SpeechOnlineParamEntity entity = SpeechRecognManager.getDefaultSpeechOnlineParam(getInfo, mVoiceFile.getPath(), mContext);
        // Uses the same status codes as startRecog: 0 final, 1 partial, -100 error.
        speechManager.startRecog(entity, new EvaluatorOnlineListener() {
            @Override
            public void onBeginOfSpeech() {
                logger.i("onBeginOfSpeech");
                //说话开始进入评测中状态
                speechEvaluatorBegin();
            }

            @Override
            public void onResult(ResultOnlineEntity result) {
                logger.i("onResult:status=" + result.getStatus() + ",errorNo=" + result.getErrorNo());
                if (result.getStatus() == 0) {//成功结束
                    onEvaluatorSuccessNew(result, true);
                } else if (result.getStatus() == -100) {
                    onEvaluatorErrorNew(result);
                } else if(result.getStatus() == 1){ //链接成功,音频传输中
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

    private void onEvaluatorSuccessNew(ResultOnlineEntity result, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        String words = result.getCurString();
        // Empty online results are skipped, so a blank partial does not clear text already shown.
        if(!TextUtils.isEmpty(words)){
            logger.d("onEvaluatorSuccessNew content: "+words);
            checkEvaluatorContent(isSpeechFinish, words);
        }
    }

    private void onEvaluatorErrorNew(ResultOnlineEntity result) {
        logger.i("onEvaluatorError()");
        // Uses the same error handling as the older engine's onEvaluatorError.
        if (result.getErrorNo() == 1107) {
            String statusMsg = VOICE_RECOG_SDCARD_HINT;
            logger.i(statusMsg);
            XesToastUtils.showToast(mContext, statusMsg);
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
     * 结束语音识别，转为键盘输入
     */
    private void speechToKeyboard(String evaluatorContent) {
        // Stops recognition first, then shows the text area with the given text and the cursor at
        // its end. Setting the text triggers the watcher, which refreshes the counter and the send
        // button.
        stopEvaluator();

        rlMessageVoiceContent.setVisibility(View.GONE);
        vwvVoiceChatWave.setVisibility(View.GONE);
        tvMessageVoiceCount.setText("");
        rlMessageTextContent.setVisibility(View.VISIBLE);
        etMessageContent.setText(evaluatorContent);
        etMessageContent.requestFocus();
        etMessageContent.setSelection(etMessageContent.getText().toString().length());
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
        ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
        isVoice = false;
    }

    private void inspectMicPermission() {
        // If the permission is denied, the text area shows whatever is already typed; if it is
        // granted, recording starts as in startVoice.
        XesPermission.checkPermissionNoAlert(mContext, new PermissionCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onDeny(String permission, int position) {
                //申请录音权限被拒绝，转手动输入
                rlMessageTextContent.setVisibility(View.VISIBLE);
                speechToKeyboard(etMessageContent.getText().toString());
            }

            @Override
            public void onGuarantee(String permission, int position) {
                //用户允许--开始录音
                isRecogSpeeking = false;
                startVoiceInput();
            }
        }, new int[]{202});
    }


    /**
     * 记录用户上传消息的URL
     */
    private void uploadLOG(String text) {
        // Builds the log record before uploading. Success adds the file URL and "success", failure
        // adds an empty URL and "fail", and both are reported under the voice chat key.
        final Map mData = new HashMap<>();
        mData.put("userid", getInfo.getStuId());
        mData.put("liveid", getInfo.getId());
        mData.put("voicecontent", mVoiceContent);
        mData.put("sendmsg", text);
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

    private void uploadCloud(final String filePath, final AbstractBusinessDataCallBack callBack) {
        // The upload client is created on first use and then reused.
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        CloudUploadEntity uploadEntity = new CloudUploadEntity();
        uploadEntity.setFilePath(filePath);
        uploadEntity.setCloudPath(CloudDir.LIVE_VOICE_CHAT);
        uploadEntity.setType(2);
        uploadBusiness.asyncUpload(uploadEntity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int curr) {

            }

            @Override
            public void onSuccess(XesCloudResult result) {
                logger.i("upload Success:" + result.getHttpPath());
                callBack.onDataSucess(result);
            }

            @Override
            public void onError(XesCloudResult errorResult) {
                logger.e("upload Error:" + errorResult.getErrorMsg());
                callBack.onDataFail(0, errorResult.getErrorMsg());
            }
        });

    }

    XesCloudUploadBusiness uploadBusiness;


    @Override
    public void onTopic(LiveTopic mTopicEntity, JSONObject jsonObject, boolean isChangeMode, boolean isInTrainingClass) {
        // Ignored when the data is null or speaking is not allowed. In training classes the mic
        // keys carry an "_f" suffix.
        if (jsonObject == null || !teacherAllowSpeak) {
            return;
        }
        String dataLink_mic = "link_mic";
        String dataVideo_mic = "video_mic";
        String dataGroup_speak = "group_speak";
        if (isInTrainingClass) {
            dataLink_mic = "link_mic_f";
            dataVideo_mic = "video_mic_f";
            dataGroup_speak = "group_speak_f";
        }
        boolean hasLink_mic = jsonObject.has(dataLink_mic);
        boolean hasVideo_mic = jsonObject.has(dataVideo_mic);
        boolean hasChange = false;
        boolean show = false;
        // The mic state reads "open" from link_mic, or from video_mic when link_mic is absent.
        // Each other key that is present ORs in its "pub" value. Example: link_mic with open false
        // and group_speak with pub true give true.
        if (hasLink_mic || hasVideo_mic) {
            String dataKey = dataLink_mic;
            if (!hasLink_mic) {
                dataKey = dataVideo_mic;
            }
            JSONObject stateObj = jsonObject.optJSONObject(dataKey);
            if (stateObj != null) {
                show = stateObj.optBoolean("open", false);
            }
            hasChange = true;
        }
        boolean hasGroup_speak = jsonObject.has(dataGroup_speak);
        if (hasGroup_speak) {
            JSONObject stateObj = jsonObject.optJSONObject(dataGroup_speak);
            if (stateObj != null) {
                show = stateObj.optBoolean("pub") || show;
            }
            hasChange = true;
        }
        boolean has3vCollectiveSpeech = jsonObject.has("3v3_collective_speech");

        if (has3vCollectiveSpeech) {
            JSONObject stateObj = jsonObject.optJSONObject("3v3_collective_speech");
            if (stateObj != null) {
                show = stateObj.optBoolean("pub") || show;
            }
            hasChange = true;
        }

        boolean has1v6AppointedSpeech = jsonObject.has("3v3_appointed_speech");

        if (has1v6AppointedSpeech) {
            JSONObject stateObj = jsonObject.optJSONObject("3v3_appointed_speech");
            if (stateObj != null) {
                show = stateObj.optBoolean("pub") || show;
            }
            hasChange = true;
        }

        boolean hasOneTwelve = jsonObject.has("slide_3v3_test");

        if (hasOneTwelve) {
            JSONObject stateObj = jsonObject.optJSONObject("slide_3v3_test");
            if (stateObj != null) {
                show = stateObj.optBoolean("pub") || show;
            }
            hasChange = true;
        }

        boolean hasOneXmTwelve = jsonObject.has("slide_3v3new_test");
        if (hasOneXmTwelve) {
            JSONObject stateObj = jsonObject.optJSONObject("slide_3v3new_test");
            if (stateObj != null) {
                show = stateObj.optBoolean("pub") || show;
            }
            hasChange = true;
        }

        // Voice input changes only if at least one key was present and the result differs from
        // mDisableVoice.
        if (hasChange) {
            if (mDisableVoice != show) {
                mDisableVoice = show;
                disableVoiceInput(show);
            }
        }
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        if (data == null) {
            return;
        }

        // Notice types are grouped by the field they read. Several close the input, through the
        // main handler, on a true "open", status "1", a true "pub", or status 1 or 2. Types 109
        // and 125 block voice on status 1 and unblock it on status 2. The last group sets voice
        // blocking to their "pub" value.
        switch (type) {
            case 106:
                if (data.optBoolean("open", false)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTitleShow(true);
                        }
                    });
                }
                break;
            case 107: {
                String status = data.optString("status");
                if (!TextUtils.isEmpty(status) && TextUtils.equals("1", status)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTitleShow(true);
                        }
                    });
                }
            }
            break;
            case 108:
            case 110:
            case 112:
            case 113:
            case 115:
            case 116:
            case 119: {
                boolean pub = data.optBoolean("pub");
                if (pub) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTitleShow(true);
                        }
                    });
                }
            }
            break;
            case 117: {
                int status = data.optInt("status");
                if (status == 1 || status == 2) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTitleShow(true);
                        }
                    });
                }
            }
            break;
            case 109:
            case 125: {
                int status = data.optInt("status");
                if (status == 1) {
                    changeVoiceIput(true);
                } else if (status == 2) {
                    changeVoiceIput(false);
                }
            }
            break;
            case 127:
            case 129:
            case 131:
            case 133:
            case 143:
                changeVoiceIput(data.optBoolean("pub"));
                break;

            default:
                break;
        }
    }

    private void changeVoiceIput(boolean pub) {
        // Acts only on a change, so repeats of the same state do nothing.
        if (mDisableVoice != pub) {
            mDisableVoice = pub;
            disableVoiceInput(pub);
        }
    }

    private void disableVoiceInput(final boolean disable) {
        if (!teacherAllowSpeak) {
            return;
        }
        // Proceeds only when the switch button's enabled state equals the request, meaning it is
        // enabled and must be disabled, or the reverse.
        if (btnMessageSwitch == null || btnMessageSwitch.isEnabled() != disable) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!teacherAllowSpeak) {
                    return;
                }
                // Disabling closes the input and dims both voice controls to 0.6; enabling
                // restores full alpha and clicks.
                if (disable) {
                    onTitleShow(true);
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
                        btnMessageSwitch.setAlpha(1.0f);
                        btnMessageSwitch.setEnabled(true);
                    }
                    if (ivVoiceword != null && !ivVoiceword.isEnabled()) {
                        ivVoiceword.setAlpha(1.0f);
                        ivVoiceword.setEnabled(true);
                    }
                }
            }
        });
    }


    /**
     * 进入答题
     */
    @Override
    public void pubVoiceQuestion() {
        // Blocks voice input while a question is open, unless it is already blocked.
        if (!mDisableVoice) {
            mDisableVoice = true;
            disableVoiceInput(true);
        }
    }

    /**
     * 提交答题
     */
    @Override
    public void submitOrEndVoiceQuestion() {
        // Unblocks voice input when the question ends, only if it was blocked.
        if (mDisableVoice) {
            mDisableVoice = false;
            disableVoiceInput(false);
        }
    }

    /**
     * 调试日志
     */

    private void debugLog(String key, final Map<String, String> params) {
        umsAgentDebugSys(key, params);
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[0];
    }

    @Override
    public void onStartConnect() {

    }

    /**
     * 直播课设置声音大小
     */

    private void setVolumeHalf(boolean isVolumeHalf) {
        // Looks up the player once and caches it, then sets 0.5 on both channels while recording
        // and 1.0 otherwise; without a player it does nothing.
        if (null == videoFragment) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (null != videoFragment) {
            if (isVolumeHalf) {
                videoFragment.setVolume(0.5f, 0.5f);
            } else {
                videoFragment.setVolume(1.0f, 1.0f, null);
            }
        }
    }

    @Override
    public void setVideoLayout(LiveVideoPoint liveVideoPoint) {

    }

    /**
     * Delivered on the main thread. When the combined-talk switch is 1, the first entry labelled
     * class messages is renamed to all messages, and the selector label is set to that text
     * whatever mode is selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final IMCombineEvent imCombineEvent) {
        if (imCombineEvent != null && imCombineEvent.getAllTalkSwitch() == 1) {
            if (lookAtMsgTypeAdapter != null) {
                List<LookAtMsgTypeEntity> msgTypeEntityList = lookAtMsgTypeAdapter.getList();
                if (!msgTypeEntityList.isEmpty()) {
                    for (int i = 0; i < msgTypeEntityList.size(); i++) {
                        LookAtMsgTypeEntity entity = msgTypeEntityList.get(i);
                        if (entity != null && TextUtils.equals(entity.getLookAtMsg(), "本班消息")) {
                            entity.setLookAtMsg("全部消息");
                            if (tvSelectMsgType != null) {
                                tvSelectMsgType.setText("全部消息");
                            }
                            lookAtMsgTypeAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }
}
