/*
 * Runs the chat strip of a group live class: a message list over the video, and an input panel
 * with text, hot words, emoji and speech recognition. It also lets the user switch between
 * whole-class chat and own-team chat. Incoming messages pass through buildMsgEntity, which decides
 * from the type, the group id and mChatState whether an entity is built at all, and
 * displayOneMessage then appends accepted entities to the list the adapter shows. Voice input runs
 * startVoice, then startVoiceInput, then startEvaluator, and the recognizer callbacks feed
 * checkEvaluatorContent until speechToKeyboard moves the text into the edit box; hideInput and
 * stopEvaluator tear this chain down. Topic and notice callbacks change mDisableVoice and the
 * enabled state of the chat buttons, and the bottom media controller is hidden by one shared
 * delayed task.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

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
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.IForumInteractionAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HalfBodyLiveMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HotWordAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HotWordHolder;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.ISmallEnglishLiveMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.SpeechRecognManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.NewTitleUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrTop;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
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
import com.evrirex.common.util.BuryUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.parentsmeeting.modules.livevideo.widget.HalfBodyLiveMsgRecycelView;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveTouchEventLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 集体chat
 */
public class GroupClassMsgPager extends BigLiveBaseMsgPager implements NoticeAction, ISmallEnglishLiveMsg {
    /**
     * Tag for the LogToFile instance and for the Loger output in stopEvaluator.
     */
    private static String TAG = "GroupClassMsgPager";
    /**
     * Values stored in mChatState. They are passed unchanged to changeChatMode, and onSendSuccess
     * compares mChatState with the literal 2, so changing these numbers also changes that check.
     */
    private static final int CHAT_SATE_ALL = 1;
    private static final int CHAT_STATE_GROUP = 2;

    /**
     * Texts for tvMessageVoiceContent: the first is shown when English recognition starts, the
     * other two by the 3 s and 6 s timers while nothing has been recognized.
     */
    private static final String VOICE_RECOG_HINT = "语音录入中请大声说英语";
    private static final String VOICE_RECOG_NOVOICE_HINT = "抱歉没听清，请大点声重说哦";
    private static final String VOICE_RECOG_NORECOG_HINT = "请手动输入或重说";
    /**
     * Built on the first call to getMsgExpressRes and reused afterwards.
     */
    private int[] mExpressResArray;
    private Button btMesOpen;
    private Button btMsgState;
    private Button ivVoiceword;
    private RecyclerView rclHotWord;
    /**
     * Backing list of the message RecyclerView. displayOneMessage caps its size, and the fade-out
     * callback and onDestroy empty it.
     */
    private ArrayList<LiveMessageEntity> mLiveMsgList = new ArrayList<>();
    private HalfBodyLiveMsgRecycelView liveMsgReclView;
    private HalfBodyLiveMsgAdapter mMsgAdapter;
    /**
     * Newest history entry, held out of the adapter's first data set and put back by
     * initReclItemState.
     */
    private LiveMessageEntity mLastMsg;
    private final LiveViewAction liveViewAction;
    private Activity liveVideoActivity;
    private ImageView ivExpressionCancle;
    private View rlInfo;
    private View rlMessageVoiceContent;
    private View rlMessageTextContent;
    private TextView tvMessageVoiceContent;
    private TextView tvMessageVoiceCount;
    private View msgContainerLayout;
    /**
     * Team id from config. While it is empty or null, switchChatState refuses to enter team chat
     * and addGroupId adds nothing.
     */
    private String mGroupId;
    /**
     * Current chat mode, either CHAT_SATE_ALL or CHAT_STATE_GROUP. It selects which incoming
     * messages buildMsgEntity keeps and whether outgoing messages carry the group id.
     */
    private int mChatState = CHAT_SATE_ALL;
    private int mVoiceMsgCount = 0;//语音输入单量

    private TutorHalfBodyMsgHintPager tutorHalfBodyMsgHintPager;

    private Button btMessageSend;
    private Button btnMessageSwitch;
    private TextView tvInputCount;
    LiveAndBackDebug liveAndBackDebug;
    private View inputLayout;
    private View rlMessageContent;
    private BaseLiveMediaControllerBottom liveMediaControllerBottom;
    private BaseLiveMediaControllerTop liveMediaControllerTop;
    private LineWaveVoiceExtendView vwvVoiceChatWave;
    private LiveTouchEventLayout bottomCtrContainer;
    private File dir;
    /**
     * Toast text used by the older recognizer while its offline model is not ready; the prepare
     * callbacks in initSpeechRecognizer replace it.
     */
    private String mSpeechFail = "模型正在启动，请稍后";
    /**
     * Recording file for the current utterance, created in dir by startEvaluator with a
     * millisecond timestamp in its name.
     */
    private File mVoiceFile;
    private boolean isVoiceMsgSend = true;
    /**
     * True while the voice panel is the active input. The switch button reads it to decide which
     * way to flip, and speechToKeyboard sets it back to false.
     */
    private boolean isVoice = true;
    /**
     * Draft text saved by hideInput; the switch button puts it back into the edit box when
     * recognition produced no text.
     */
    private String mMsgContent = "";
    private boolean teacherAllowSpeak = true;
    private SpeechUtils speechUtils;
    /**
     * Set once an utterance is finished or abandoned. checkEvaluatorContent ignores every result
     * while it is true, so callbacks that arrive late cannot overwrite the edit box.
     */
    private boolean isSpeekDone = false;
    /**
     * Guards startEvaluator so that the delayed start posted by startVoiceInput runs at most once;
     * stopEvaluator and hideInput also read it to decide whether the player volume must be
     * restored.
     */
    private boolean isRecogSpeeking = false;
    /**
     * Recognized text of the current utterance. The three timer runnables act only while it is
     * still empty.
     */
    private String mVoiceContent = "";

    private SpeechManager2 speechManager;
    XesCloudUploadBusiness uploadBusiness;
    private LogToFile mLogtf;
    /**
     * Selects SpeechManager2 when true and SpeechUtils when false; initVoice sets it from remote
     * configuration.
     */
    private boolean isUseNewRecognizer = true;
    /**
     * Whether voice input is blocked. It is changed only when the new value differs, and
     * enableChat reads it so that re-enabling chat keeps the voice button dimmed.
     */
    private boolean mDisableVoice;
    /**
     * Character cap for typed and recognized text, also shown as the denominator of both counters.
     */
    private static final int MAX_INPUT_LEN = 40;

    private View viewBlank;

    /**
     * Most recent delayed start posted by startVoiceInput, kept so hideInput can remove it from
     * mainHandler.
     */
    private Runnable VoiceInputRunnable;
    /**
     * Entries shown in the hot word row; clicking an item sends that entry's text field.
     */
    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();

    /**
     * Next position in liveMessageEntities for the staggered replay run by refreshAllMsg.
     */
    private int msgEntityIndex;

    /**
     * Created on the first refreshAllMsg call and reused, so removeCallbacks can find the pending
     * replay.
     */
    private Runnable displayOneMessageRunnable;

    private int mMsgCount = 0;

    /**
     * 是否长时间点击
     */
    private boolean isMediaCtrShowing = false;

    /**
     * Last shift passed to moveMsgLayout. addMessage applies it to each new tutor hint pager so
     * the hint lines up with the moved list.
     */
    private int direction;
    private int distance;
    /**
     * Counts of own sent messages (type 0), split by whether they carried a group id; onDestroy
     * reports them once.
     */
    private int mTeamChatNum;
    private int mClassChatNum;
    /**
     * Lifts the hide interception and hides both media controllers. It is posted only through
     * hideBottomMediaCtr, which removes any pending copy first, so the last requested delay wins.
     */
    Runnable hideBtmMediaCtrTask = new Runnable() {
        @Override
        public void run() {
            interceptBtmMediaHide(false);
            isMediaCtrShowing = false;
            if (liveMediaControllerBottom.getController() != null) {
                liveMediaControllerBottom.onHide();
            }
            if (liveMediaControllerTop != null) {
                liveMediaControllerTop.onHide();
            }
        }
    };

    /**
     * First of three timers armed by speechEvaluatorBegin at 3 s, 6 s and 7 s. Each one checks
     * mVoiceContent, so any recognized text makes it do nothing; this one replaces the hint with
     * the first no-voice prompt.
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
     * Second prompt, fired 6 s after speech began if nothing was recognized.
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
     * Fired at 7 s with still nothing recognized: gives up on voice and opens the keyboard with an
     * empty edit box.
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
     * 打在线标志时间，用户计算语音退出时间。
     */
    private long mBeginOfSpeech = 0;

    /**
     * Order matters: liveViewAction is stored before initView, which adds the input layout through
     * it, and liveMediaControllerBottom is stored before initBottomControllBtn reads views from
     * it. initListener and initData are posted to mainHandler instead of being run here, so they
     * run only after the task that creates the pager has finished.
     */
    public GroupClassMsgPager(Context context, KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener, LiveAndBackDebug liveAndBackDebug,
                              BaseLiveMediaControllerBottom liveMediaControllerBottom,
                              BaseLiveMediaControllerTop liveMediaControllerTop,
                              ArrayList<LiveMessageEntity> liveMessageEntities, ArrayList<LiveMessageEntity> liveMsgList, LiveViewAction liveViewAction) {
        super(context, false, liveMediaControllerTop, CHAT_SATE_ALL);
        this.liveViewAction = liveViewAction;
        liveVideoActivity = (Activity) context;
        initView();
        this.liveMediaControllerBottom = liveMediaControllerBottom;
        this.liveMediaControllerTop = liveMediaControllerTop;
        this.keyboardShowingListener = keyboardShowingListener;
        this.liveAndBackDebug = new ContextLiveAndBackDebug(context);

        this.liveMessageEntities = liveMessageEntities;
        mLogtf = new LogToFile(context, TAG);
        // The history is copied, so entries removed from or added to the adapter list do not
        // change liveMessageEntities, which refreshAllMsg indexes.
        if (liveMessageEntities != null && liveMessageEntities.size() > 0) {
            mLiveMsgList.addAll(liveMessageEntities);
        }
        initBottomControllBtn();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initListener();
                initData();
            }
        });
    }

    /**
     * Maps the base's input on/off switch onto enableChat or disableChat.
     */
    @Override
    void swInputState(boolean on, String toast) {
        if (on) {
            enableChat();
        } else {
            disableChat();
        }
    }

    /**
     * Binds views that live in the bottom media controller rather than in this pager's layout, so
     * each lookup may return null depending on which layout the controller currently uses.
     */
    private void initBottomControllBtn() {
        btMesOpen = (Button) liveMediaControllerBottom.findViewById(R.id.bt_livevideo_message_open);
        if (btMesOpen != null) {
            btMesOpen.setBackgroundResource(getMsgBtnResId());
        } else {
            // When the open button is missing, a crash-report line records the controller class
            // and, for half-body controllers, its current layout name.
            String message = liveMediaControllerBottom.getClass().getSimpleName() + ":" + (liveMediaControllerBottom instanceof LiveHalfBodyMediaCtrBottom ? ((LiveHalfBodyMediaCtrBottom) liveMediaControllerBottom).getCurrentLayoutName() : "");
            XrsCrashReport.d("GroupClassMsgPager", "initBottomControllBtn error msg=" + message);
        }

        btMsgState = (Button) liveMediaControllerBottom.findViewById(R.id.btn_livevideo_halbody_msg_state);
        // Initial chat state follows whether a group id is already known; config repeats the same
        // choice when the id arrives.
        if (!TextUtils.isEmpty(mGroupId)) {
            mChatState = CHAT_STATE_GROUP;
            if (btMsgState != null) {
                btMsgState.setBackgroundResource(R.drawable.live_business_team_msg);
            }
        } else {
            mChatState = CHAT_SATE_ALL;
            if (btMsgState != null) {
                btMsgState.setBackgroundResource(R.drawable.live_business_all_msg);
            }
        }
        bottomCtrContainer = (LiveTouchEventLayout) liveMediaControllerBottom.findViewById(R.id.ll_livevideo_bottom_controller);
        rclHotWord = liveMediaControllerBottom.findViewById(R.id.rl_livevideo_halbody_hotword);

        // The voice button is looked up only inside this container, so ivVoiceword stays null when
        // the container is absent, and later code checks for that.
        FrameLayout flMessage = liveMediaControllerBottom.findViewById(R.id.fl_halfbody_msgbtn_voice);
        if (flMessage != null) {
            flMessage.setVisibility(View.VISIBLE);
            ivVoiceword = liveMediaControllerBottom.findViewById(R.id.bt_livevideo_message_open_voice);
        }

        initCommonWord();
        LiveRoomLog.live3v3ChatStateBtnShow(ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class));
        BuryUtil.show(R.string.show_08_10_020);
    }

    protected int getMsgBtnResId() {
        return R.drawable.live_business_halfbody_msgbtn;
    }

    /**
     * Inflates two trees. mView holds the message list, while inputLayout, with the edit box,
     * voice panel and emoji panel, is added separately at the message-input level of
     * liveViewAction and fills its parent.
     */
    @Override
    public View initView() {
        mView = View.inflate(mContext, getLayoutId(), null);
        inputLayout = View.inflate(mContext, R.layout.live_business_ps_msg_input_small_english, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        liveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, inputLayout, layoutParams);
        viewBlank = inputLayout.findViewById(R.id.v_blank);
        // Touching the blank area outside the input closes it. Returning false lets the touch
        // continue to the views underneath.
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
        switchFSPanelLinearLayout = (KPSwitchFSPanelLinearLayout) inputLayout.findViewById(R.id.rl_livevideo_message_panelroot);
        ivExpressionCancle = (ImageView) inputLayout.findViewById(R.id.iv_live_business_message_expression_cancle);
        liveMsgReclView = mView.findViewById(R.id.rcl_live_halfbody_msg);
        msgContainerLayout = mView.findViewById(R.id.live_business_groupclass_msgcontianer);

        // The third argument reverses the layout, so adapter position 0 is drawn at the bottom and
        // the list grows upward.
        liveMsgReclView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, true));
        vwvVoiceChatWave = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.vwv_livevideo_voicechat_wave);
        // Sets one color per line of the recording wave.
        vwvVoiceChatWave.setLineColors(new int[]{0x33e02727, 0xcce02727, 0xcce02727, 0xcce02727, 0xcce02727, 0xcce02727, 0xcce02727, 0x33e02727});
        rlMessageVoiceContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_small_english_voice_message_content);
        tvMessageVoiceContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_livevideo_voicechat_content);
        tvMessageVoiceCount = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_livevideo_voicechat_word_count);
        vwvVoiceChatWave = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.vwv_livevideo_voicechat_wave);
        btnMessageSwitch = (Button) inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.btn_livevideo_small_english_message_switch);
        rlMessageTextContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_small_english_text_message_content);
        return mView;
    }

    protected int getLayoutId() {
        return R.layout.live_business_groupclass_msglayout;
    }


    @Override
    public void initListener() {
        // The counter is refreshed on each edit, measured with EmojiHelper.getTextLength rather
        // than String.length.
        etMessageContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateInputwrodsNum(EmojiHelper.getTextLength(s));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (btMesOpen != null) {
            // Opens the text input only when ircState.openchat() is true, and shows a toast
            // otherwise. It hides the controller at once, shows the text row, and opens the
            // keyboard through KPSwitchConflictUtil so the emoji panel and the soft keyboard do
            // not compete for the same space.
            btMesOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputBoxClick();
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

                }
            });
        } else {
            UmsAgentManager.umsAgentDebug(mContext, "initListener", "btMesOpen is null");
        }

        if (ivVoiceword != null) {
            // The voice button needs getInfo, because isEnglish and the recognizer parameters read
            // it. On the older recognizer path it also refuses to start for English classes while
            // the offline model is not ready.
            ivVoiceword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getInfo == null) {
                        BigLiveToast.showToast("请稍候", true);
                        XrsCrashReport.postCatchedException(new LiveException("ivVoiceword"));
                        return;
                    }
                    hideBottomMediaCtr(0);
                    if (isUseNewRecognizer) {
                        initStartVoiceView(v);
                        startVoice();
                    } else {
                        if (isEnglish() && !speechUtils.isRecogOfflineSuccess()) {
                            BigLiveToast.showToast(mSpeechFail, true);
                        } else {
                            initStartVoiceView(v);
                            startVoice();
                        }
                    }
                }
            });
        }
        etMessageContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Treats either the IME send action or a hardware Enter key as a send by clicking
                // btMessageSend, so both paths reach sendMsg; returning true consumes the event.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    handled = true;
                    btMessageSend.performClick();
                }
                return handled;
            }

        });
        if (btMessageSend != null) {
            btMessageSend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sendMsg();
                }
            });
        } else {
            UmsAgentManager.umsAgentDebug(mContext, "initListener", "btMessageSend is null");
        }

        // Keyboard wiring is delayed by 10 ms. KeyboardUtil.attach reports show and hide into
        // keyboardShowing, which hideInput reads, and KPSwitchConflictUtil.attach makes
        // ivMessageExpress toggle between the emoji panel and the keyboard, swapping its icon to
        // match.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.attach((Activity) mContext, switchFSPanelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        keyboardShowing = isShowing;
                        keyboardShowingListener.onKeyboardShowing(isShowing);
                        if (keyboardShowing) {
                            ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
                        }
                    }
                });

                KPSwitchConflictUtil.attach(switchFSPanelLinearLayout, ivMessageExpress,
                        etMessageContent, new KPSwitchConflictUtil.SwitchClickListener() {
                            @Override
                            public void onClickSwitch(boolean switchTo) {
                                //切换为显示表情或显示文本编辑
                                if (switchTo) {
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
                    // Feeds a Delete key press to the edit box, so text before the cursor is
                    // removed just as by the keyboard's Delete key.
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    etMessageContent.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                }
            });
        } else {
            UmsAgentManager.umsAgentDebug(mContext, "initListener", "ivExpressionCancle is null");
        }
        liveMediaControllerBottom.getController().show();
        // The button is disabled while the handler runs. From voice it switches to the keyboard,
        // filled with the recognized text or, when there is none, the saved draft. From the
        // keyboard it starts voice again, under the same model check as the voice button.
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
                        if (isEnglish() && !speechUtils.isRecogOfflineSuccess()) {
                            BigLiveToast.showToast(mSpeechFail, true);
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
     * Puts the panel into voice mode: closes the soft keyboard and the emoji panel, hides the text
     * row, shows the voice row and sets the switch icon to the keyboard.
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
     * Opens the input panel for voice with both content rows hidden. startVoiceInput shows the
     * voice row once recognition is set up, and a denied permission shows the text row instead.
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
        if (mExpressResArray == null) {
            mExpressResArray = new int[]{R.drawable.live_business_chat_expresion_nor, R.drawable.live_business_chat_keyboard};
        }
        return mExpressResArray;
    }

    /**
     * Adds the group id only in team state with a known id, creating the map when it is null;
     * otherwise it returns the argument unchanged, which may be null.
     */
    private Map<String, String> addGroupId(Map<String, String> extraMsg) {
        if (mChatState == CHAT_STATE_GROUP && !TextUtils.isEmpty(mGroupId)) {
            if (extraMsg == null) {
                extraMsg = new HashMap<>();
            }
            extraMsg.put("groupId", mGroupId);
        }
        return extraMsg;
    }

    /**
     * Runs from the constructor's posted task. The expression panel is built in inputLayout, so
     * initView must already have run.
     */
    @Override
    public void initData() {
        initExpressionView(inputLayout);
        showExpressionView(true);
        initMsgRcyclView();
        initVoice();
    }

    /**
     * Remote value "liveChatReco" empty or "1" picks SpeechManager2, and any other value picks
     * SpeechUtils. The "livevoice" cache directory is deleted and created again, so recordings
     * left from earlier sessions are dropped.
     */
    private void initVoice() {
        String liveChatReco = PzcenterBll.getInstance().getConfigure("liveChatReco");
        if (TextUtils.isEmpty(liveChatReco) || TextUtils.equals(liveChatReco, "1")) {
            isUseNewRecognizer = true;
            initSpeechRecognizerNew();
        } else {
            isUseNewRecognizer = false;
            initSpeechRecognizer();
        }
        dir = LiveCacheFile.geCacheFile(mContext, "livevoice");
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private void initSpeechRecognizerNew() {
        speechManager = SpeechManager2.getInstance(mContext.getApplicationContext());
    }

    /**
     * Prepares the older recognizer's model only for English classes. The callbacks change the
     * toast text shown while the model is not ready.
     */
    private void initSpeechRecognizer() {
        speechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
        if (speechUtils != null && isEnglish()) {
            speechUtils.prepar(new SpeechEvaluatorUtils.OnFileSuccess() {
                @Override
                public void onFileSuccess() {
                    mSpeechFail = "模型正在启动，请稍后";
                }

                @Override
                public void onFileFail() {
                    mSpeechFail = "模型启动失败，请使用手动输入";
                }

                @Override
                public void onFileInit(int i) {

                }
            });
        }
    }

    /**
     * True only when getInfo and its subject ids exist and the first id is "3" or "24"; before
     * getInfo is set it returns false.
     */
    private boolean isEnglish() {
        return getInfo != null && getInfo.getSubjectIds() != null && getInfo.getSubjectIds().length > 0
                && (getInfo.getSubjectIds()[0].equals("3") || getInfo.getSubjectIds()[0].equals("24"));
    }

    /**
     * Builds "(n/40)". For example, length 12 gives "(12/40)", and the span covers indices 1 to 3,
     * coloring only "12". The send button is enabled only for a non-zero length, so empty input
     * cannot be sent.
     */
    @Override
    protected void updateInputwrodsNum(int length) {
        String num = "" + length;
        StringBuilder inputNum = new StringBuilder();
        inputNum.append("(").append(num).append("/").append(MAX_INPUT_LEN).append(")");
        SpannableString spannableString = new SpannableString(inputNum);
        if (length > 0) {
            int numMsgColor = mContext.getResources().getColor(R.color.COLOR_5B4837);
            ForegroundColorSpan numColorSpan = new ForegroundColorSpan(numMsgColor);
            spannableString.setSpan(numColorSpan, 1, 1 + num.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvInputCount.setText(spannableString);
            btMessageSend.setEnabled(true);
        } else {
            int allMsgColor = mContext.getResources().getColor(R.color.COLOR_5B4837);
            tvInputCount.setTextColor(allMsgColor);
            tvInputCount.setText(inputNum.toString());
            btMessageSend.setEnabled(false);
        }
    }

    /**
     * Microphone permission is checked first. Without RECORD_AUDIO, inspectMicPermission takes
     * over and starts input itself once permission is granted. On the older recognizer, English
     * classes also need the offline model ready.
     */
    private void startVoice() {
        boolean hasPermission = XesPermission.hasSelfPermission(liveVideoActivity, Manifest.permission.RECORD_AUDIO);
        if (isUseNewRecognizer) {
            if (!hasPermission) {
                inspectMicPermission();
            } else {
                isRecogSpeeking = false;
                startVoiceInput();
            }
        } else {
            if (isEnglish() && !speechUtils.isRecogOfflineSuccess()) {
                BigLiveToast.showToast(mSpeechFail, true);
            } else {
                if (!hasPermission) {
                    inspectMicPermission();
                } else {
                    isRecogSpeeking = false;
                    startVoiceInput();
                }
            }
        }
    }

    /**
     * Shows the wave, cancels any running recognition (or creates the recognizer if it is
     * missing), clears the counter, then starts the evaluator 300 ms later. Callers reset
     * isRecogSpeeking before calling, and the first delayed start sets it, so quick repeated calls
     * still start the evaluator only once.
     */
    private void startVoiceInput() {
        rlMessageVoiceContent.setVisibility(View.VISIBLE);
        vwvVoiceChatWave.setVisibility(View.VISIBLE);
        vwvVoiceChatWave.startRecord();
        tvMessageVoiceContent.setText("");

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
     * Prepares the message list and sizes it from the screen. For example, with a 2340 × 1080
     * display and a screen width of 2340, the shorter side is 1080, so the height is 615 px and
     * the bottom margin 135 px, while the width is 748 px.
     */
    private void initMsgRcyclView() {
        int screenWidth = XesScreenUtils.getScreenWidth();
        mLastMsg = null;
        if (mLiveMsgList != null && mLiveMsgList.size() > 0) {
            mLastMsg = mLiveMsgList.remove(mLiveMsgList.size() - 1);
        }
        mMsgAdapter = new HalfBodyLiveMsgAdapter(mLiveMsgList);
        liveMsgReclView.setAdapter(mMsgAdapter);
        RelativeLayout.LayoutParams recLLayoutParam = (RelativeLayout.LayoutParams) liveMsgReclView.getLayoutParams();
        Point p = new Point();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(p);
        int widthPx = Math.min(p.x, p.y);
        recLLayoutParam.height = (int) (widthPx * 0.57); //消息阅读页面高度是屏幕高度的0.57
        recLLayoutParam.width = (int) (screenWidth * 0.32f); //消息阅读页面宽度是屏幕宽度的0.32f
        recLLayoutParam.bottomMargin = (int) (widthPx * 0.125f);
        liveMsgReclView.setLayoutParams(recLLayoutParam);

        liveMsgReclView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Items whose adapter position is below the list size get a 4 dp top gap; others
                // get none.
                outRect.set(0, parent.getChildAdapterPosition(view) < mLiveMsgList.size() ? XesDensityUtils.dp2px(4) : 0, 0, 0);
            }
        });
        // When the list view reports that every item has faded out, the backing list is emptied to
        // match.
        liveMsgReclView.setItemFadeAnimListener(new HalfBodyLiveMsgRecycelView.ItemFadeAnimListener() {

            @Override
            public void onAllItemFadeOut() {
                mLiveMsgList.clear();
                mMsgAdapter.notifyDataSetChanged();
            }
        });
        initReclItemState();
    }


    /**
     * Re-adds the held-back message after 100 ms as an insertion at position 0, which is the
     * bottom of the reversed list.
     */
    private void initReclItemState() {
        if (mLastMsg != null) {
            liveMsgReclView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLiveMsgList.add(mLastMsg);
                    mMsgAdapter.notifyItemInserted(0);

                }
            }, 100);
        }
    }

    /**
     * Sets up the horizontal hot word row. The decoration is added only when none exists, so
     * repeated calls do not stack gaps, and every item except the first gets a 15 dp left gap.
     */
    private void initCommonWord() {
        LightLiveSnoLog.snoShowHotWord(getLiveAndBackDebug());
        rclHotWord.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rclHotWord.setAdapter(new HotWordAdapter(mHotWordRes, new HotWordHolder.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                sendHotWord(mHotWordRes.get(position).text);
            }
        }));
        if (rclHotWord.getItemDecorationCount() == 0) {
            rclHotWord.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    outRect.set(parent.getChildAdapterPosition(view) != 0 ? XesDensityUtils.dp2px(15) : 0, 0, 0, 0);
                }
            });
        }


        btMsgState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchChatState();
                LiveRoomLog.live3v3ChatStateBtnClick(ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class));
                BuryUtil.click(R.string.click_08_10_020);
            }
        });
        // Touching the bottom controller keeps it visible. Down and move ask both controllers to
        // hold off hiding, and up or cancel schedule hideBtmMediaCtrTask after 3 s, which lifts
        // that hold.
        bottomCtrContainer.setDisPatchTouchEventListener(new LiveTouchEventLayout.DispatchTouchEventListener() {
            @Override
            public void onDispatchTouchEvent(MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        isMediaCtrShowing = true;
                        interceptBtmMediaHide(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        hideBottomMediaCtr(3000);
                        break;
                }
            }
        });
    }

    /**
     * 禁用自由聊天
     */
    private void disableChat() {

        // Dims disabled controls to 40%. Only the voice button branch also closes any open input
        // through onTitleShow(true).
        if (btMsgState != null && btMesOpen != null) {
            btMesOpen.setAlpha(0.4f);
            btMesOpen.setEnabled(false);
        }
        if (rclHotWord != null) {
            rclHotWord.setAlpha(0.4f);
            rclHotWord.setEnabled(false);
        }
        if (ivVoiceword != null) {
            ivVoiceword.setAlpha(0.4f);
            ivVoiceword.setEnabled(false);
            onTitleShow(true);
        }
    }

    /**
     * 启动自由聊天
     */
    private void enableChat() {

        // Restores full opacity. The voice button then drops to 60% and stays disabled while
        // mDisableVoice is set, so re-enabling chat does not undo a voice block.
        if (btMsgState != null && btMesOpen != null) {
            btMesOpen.setAlpha(1f);
            btMesOpen.setEnabled(true);
        }
        if (rclHotWord != null) {
            rclHotWord.setAlpha(1f);
            rclHotWord.setEnabled(true);
        }
        if (ivVoiceword != null) {
            ivVoiceword.setAlpha(1f);
            ivVoiceword.setEnabled(true);

            if (mDisableVoice) {
                ivVoiceword.setAlpha(.6f);
                ivVoiceword.setEnabled(false);
            }
        }
    }

    /**
     * Toggles the state only when a group id exists, and posts a system tip into the list; without
     * an id it shows a toast. changeChatMode is sent in both cases with whatever state results.
     */
    private void switchChatState() {
        if (!TextUtils.isEmpty(mGroupId)) {
            if (mChatState == CHAT_SATE_ALL) {
                mChatState = CHAT_STATE_GROUP;
                btMsgState.setBackgroundResource(R.drawable.live_business_team_msg);
                addMessage(SYSTEM_TIP, 3, "已切换到本队聊天室", "");
            } else if (mChatState == CHAT_STATE_GROUP) {
                mChatState = CHAT_SATE_ALL;
                btMsgState.setBackgroundResource(R.drawable.live_business_all_msg);
                addMessage(SYSTEM_TIP, 3, "已切换到全班聊天室", "");
            }
        } else {
            BigLiveToast.showToast("未加入分组，不能查看队伍消息", true);
        }
        IForumInteractionAction iForumInteractionAction = ProxUtil.getProvide(mContext, IForumInteractionAction.class);
        if (iForumInteractionAction != null) {
            iForumInteractionAction.changeChatMode(mChatState);
        }
    }

    /**
     * Direction 1 slides the list and the tutor hint left by distance over 300 ms, and direction 2
     * slides them back from -distance to 0. Any other value animates nothing but is still stored.
     */
    public void moveMsgLayout(int direction, int distance) {
        if (msgContainerLayout != null) {
            this.direction = direction;
            this.distance = distance;
            ObjectAnimator animator = null;
            ObjectAnimator animator1 = null;
            if (direction == 1) {//左移
                animator = ObjectAnimator.ofFloat(msgContainerLayout, "translationX", 0, -distance);
                if (tutorHalfBodyMsgHintPager != null) {
                    tutorHalfBodyMsgHintPager.getRootView().getWidth();
                    animator1 = ObjectAnimator.ofFloat(tutorHalfBodyMsgHintPager.getRootView(), "translationX", 0, -distance);
                }
            } else if (direction == 2) {
                animator = ObjectAnimator.ofFloat(msgContainerLayout, "translationX", -distance, 0);
                if (tutorHalfBodyMsgHintPager != null) {
                    animator1 = ObjectAnimator.ofFloat(tutorHalfBodyMsgHintPager.getRootView(), "translationX", -distance, 0);
                }
            }
            if (animator != null) {
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(300);
                animator.start();
            }
            if (animator1 != null) {
                animator1.setInterpolator(new DecelerateInterpolator());
                animator1.setDuration(300);
                animator1.start();
            }
        }
    }

    /**
     * For half-body bottom controllers the controller container gets the same visibility, so the
     * list and the controller appear and disappear together.
     */
    public void setMsgLayoutVisiblity(int visiblity) {
        if (msgContainerLayout != null) {
            mLogtf.d("GropClassMsgPager_setMsgLayoutVisiblity:" + visiblity);
            msgContainerLayout.setVisibility(visiblity);

            if (liveMediaControllerBottom.getController() != null && liveMediaControllerBottom instanceof LiveHalfBodyMediaCtrBottom) {
                View controllerContainer = liveMediaControllerBottom.findViewById(R.id.ll_livevideo_bottom_controller);
                if (controllerContainer != null) {
                    controllerContainer.setVisibility(visiblity);
                }
            }


        }
    }

    /**
     * A null param gives an empty id, which selects whole-class state; the forum action is told
     * the resulting mode either way.
     */
    public void config(ILiveMsgService.Param param) {
        mGroupId = param != null ? param.getGroupId() : "";
        mLogtf.d("GroupMsgPager_config:groupId=" + mGroupId);
        if (!TextUtils.isEmpty(mGroupId)) {
            mChatState = CHAT_STATE_GROUP;
            if (btMsgState != null) {
                btMsgState.setBackgroundResource(R.drawable.live_business_team_msg);
            }
        } else {
            mChatState = CHAT_SATE_ALL;
            if (btMsgState != null) {
                btMsgState.setBackgroundResource(R.drawable.live_business_all_msg);
            }
        }
        IForumInteractionAction iForumInteractionAction = ProxUtil.getProvide(mContext, IForumInteractionAction.class);
        if (iForumInteractionAction != null) {
            iForumInteractionAction.changeChatMode(mChatState);
        }
    }

    /**
     * Hides the controller right away, then sends through the base sendCommonWord.
     */
    private void sendHotWord(String hotWord) {
        hideBottomMediaCtr(0);
        sendCommonWord(hotWord);
    }

    /**
     * After a successful send: clears the box, then adds the user's own message as type 0, tagged
     * with the group id only in team state so addMessage counts it in the right counter, and
     * finally closes the input.
     */
    @Override
    protected void onSendSuccess(String text) {
        etMessageContent.setText("");

        String groupId = "";
        if (mChatState == 2) {
            groupId = mGroupId;
        }
        addMessage("我", 0, text, "", getRightLabel(), groupId, null);
        onTitleShow(true);
    }


    /**
     * Extra fields for outgoing messages. The label and title id are added only when a label
     * exists, then addGroupId runs. For example, an empty label in team state with id g7 gives a
     * map holding only groupId=g7, and an empty label in class state gives null.
     */
    @Override
    public Map<String, String> buildIRCExtraMsg() {
        String nexLabel = getRightLabel();
        String nextStudentTitleId = String.valueOf(NewTitleUtil.getStudentTitleId(mContext));
        Map<String, String> extraMsg = null;
        if (!TextUtils.isEmpty(nexLabel)) {
            extraMsg = new HashMap<>();
            extraMsg.put("evenexc", nexLabel);
            extraMsg.put("titleId", nextStudentTitleId);
        }

        return addGroupId(extraMsg);
    }

    /**
     * Replaces any pending hide with one after TimeDelay ms; a delay of 0 hides on the next pass
     * of mView's queue.
     */
    private void hideBottomMediaCtr(long TimeDelay) {
        mView.removeCallbacks(hideBtmMediaCtrTask);
        mView.postDelayed(hideBtmMediaCtrTask, TimeDelay);
    }


    /**
     * The hold is passed only to half-body controllers; other controller types are left alone.
     */
    private void interceptBtmMediaHide(boolean intercept) {
        if (liveMediaControllerBottom.getController() != null && liveMediaControllerBottom instanceof LiveHalfBodyMediaCtrBottom) {
            ((LiveHalfBodyMediaCtrBottom) liveMediaControllerBottom).interceptHideBtmMediaCtr(intercept);
        }
        if (liveMediaControllerTop != null && liveMediaControllerTop instanceof LiveHalfBodyMediaCtrTop) {
            ((LiveHalfBodyMediaCtrTop) liveMediaControllerTop).interceptHideMediaCtr(intercept);
        }
    }

    /**
     * Serves as the general close-the-input hook for notices, topics, mode changes and
     * disableChat. When the bottom controller is held by touch, it also schedules an immediate
     * hide.
     */
    @Override
    public void onTitleShow(boolean isShow) {
        if (isShow) {
            //隐藏下横向发题聊天区域
            if (mediaCtrShowing()) {
                hideBottomMediaCtr(0L);
            }
            hideInput();
        }
    }

    /**
     * The panel hide is delayed by 10 ms, and only when the keyboard is not showing. The rest runs
     * only while the input is visible: it cancels both recognizers and the pending timers,
     * restores the volume if recognition was running, marks the utterance done, closes the
     * keyboard and saves the draft in mMsgContent.
     */
    @Override
    public void hideInput() {
        ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
        //首先隐藏掉面板，这样来控制整体布局的高度，而输入区域回到默认位置
        if (!keyboardShowing && switchFSPanelLinearLayout.getVisibility() != View.GONE) {
            switchFSPanelLinearLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchFSPanelLinearLayout.setVisibility(View.GONE);
                }
            }, 10);
        }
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
            if (isRecogSpeeking) {
                setVolumeHalf(false);
                isSpeekDone = true;
                isRecogSpeeking = false;
            }
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            rlMessageContent.setVisibility(View.GONE);
            viewBlank.setVisibility(View.GONE);
            mMsgContent = etMessageContent.getText().toString();
            rlMessageTextContent.setVisibility(View.GONE);
            rlMessageVoiceContent.setVisibility(View.GONE);
            vwvVoiceChatWave.stopRecord();
            vwvVoiceChatWave.setVisibility(View.GONE);
        }
    }


    private boolean mediaCtrShowing() {
        return isMediaCtrShowing;
    }

    private boolean mCloseChat;

    @Override
    public void closeChat(final boolean closeChat) {
        // Only stored here and returned by isCloseChat.
        mCloseChat = closeChat;
    }

    @Override
    public boolean isCloseChat() {
        return mCloseChat;
    }

    /**
     * Senders with the "t_" prefix are labelled as the lead teacher and those with the counselor
     * prefix as the tutor teacher. Every message from this path is added as type 1, which also
     * raises the tutor hint.
     */
    @Override
    public void onMessage(String target, String sender, String login, String dufault,
                          String text, String head_url) {
        String name = sender;
        if (sender.startsWith("t_")) {
            name = "主讲老师";
        } else if ((sender.startsWith(LiveMessageConfig.COUNTTEACHER_PREFIX))) {
            name = "辅导老师";
        }
        addMessage(name, 1, text, head_url);
    }

    /**
     * Type 0 messages are counted as team or class by their group id. Each type 1 message removes
     * the previous tutor hint pager and builds a new one, shifted left if the list is currently
     * moved left.
     */
    @Override
    public void addMessage(final String sender, final int type, final String text, final String headUrl, final String rightLabel, final String groupId, LiveMessageEntity liveMessageEntity) {
        if (type == 0) {
            if (!TextUtils.isEmpty(groupId)) {
                mTeamChatNum++;
            } else {
                mClassChatNum++;
            }
        }

        super.addMessage(sender, type, text, headUrl, rightLabel, groupId, liveMessageEntity);
        if (type == 1) {
            if (tutorHalfBodyMsgHintPager != null) {
                liveViewAction.removeView(tutorHalfBodyMsgHintPager.getRootView());
            }
            tutorHalfBodyMsgHintPager = new TutorHalfBodyMsgHintPager(mContext, liveViewAction, getInfo);
            tutorHalfBodyMsgHintPager.setHalfBodyShowMsg(sender, text);
            if (direction == 1) {
                tutorHalfBodyMsgHintPager.getRootView().setTranslationX(-distance);
            }
        }
    }

    @Override
    public void onModeChange(String oldmode, String mode, boolean fouce) {
        // Any mode change during half-body live closes the input.
        if (getInfo != null && getInfo.isHalfBodyLive()) {
            onTitleShow(true);
        }
    }

    @Override
    protected void displayMsg(LiveMessageEntity msg) {
        displayOneMessage(msg);
    }


    /**
     * Drops the entry at index 0 once the size exceeds MAX_MSG_COUNT. Because the check comes
     * before the append, the list can hold MAX_MSG_COUNT + 1 items. New entries are appended to
     * the end of the list but announced as an insertion at position 0, the bottom of the view.
     */
    private void displayOneMessage(LiveMessageEntity msg) {
        if (mLiveMsgList.size() > MAX_MSG_COUNT) {
            int position = mLiveMsgList.size() - 1;
            mLiveMsgList.remove(0);
            if (mMsgAdapter != null) {
                mMsgAdapter.notifyItemRemoved(position);
            }
        }
        mLiveMsgList.add(msg);
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyItemInserted(0);
        }

    }

    /**
     * Replays up to the last five entries of liveMessageEntities, one every 400 ms. For example,
     * with 20 entries and notShowMsgCount 8, replay starts at index 15 and shows entries 15 to 19.
     * A new call removes the pending replay and restarts from the new index.
     */
    @Override
    protected void refreshAllMsg(int notShowMsgCount) {
        if (liveMessageEntities.isEmpty()) {
            return;
        }
        msgEntityIndex = liveMessageEntities.size() - Math.min(notShowMsgCount, 5);
        logger.d("当前消息 msgEntityIndex： " + msgEntityIndex);
        if (displayOneMessageRunnable == null) {
            displayOneMessageRunnable = new Runnable() {
                @Override
                public void run() {
                    if (msgEntityIndex < liveMessageEntities.size()) {
                        LiveMessageEntity msg = liveMessageEntities.get(msgEntityIndex);
                        displayOneMessage(msg);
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
        super.setGetInfo(getInfo);
    }

    @Override
    public void autoDisableLiveMessage(final boolean disable) {
        // The UI change is posted to mView and skipped when either chat button is missing, while
        // the base class is told immediately.
        mView.post(new Runnable() {
            @Override
            public void run() {
                if (btMsgState == null || btMesOpen == null) {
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
     * Returns null to drop a message. With a group id, any type other than 2 is kept as a non-team
     * message, and type 2 is kept as a team message only when this user has an id, is in team
     * state and the ids match. Without a group id, type 2 is kept only in class state, type 10
     * only in team state and rebuilt as type 3, and other types always. For example, type 2 with
     * g1, team state and mGroupId g1 gives a team message.
     */
    @Override
    protected LiveMessageEntity buildMsgEntity(String sender, int type, String text, String headu, String rightLabel, String groupId) {
        if (type == 10) {
            mLogtf.d("GroupMsg_filterMsg:" + sender + "_" + type + "_" + text + "_" + rightLabel + "_" + groupId + "_" + mChatState);
        }
        LiveMessageEntity msgEntity = null;
        if (!TextUtils.isEmpty(groupId)) {
            if (!TextUtils.isEmpty(mGroupId)) {
                if (2 != type) {
                    SpannableStringBuilder spannableStringBuilder = LiveMessageEmojiParser.convertToHtml(text, mContext, getMsgSize());
                    msgEntity = new LiveMessageEntity(sender, type,
                            spannableStringBuilder, headu);
                    msgEntity.setGroupMsg(false);
                    msgEntity.setEvenNum(rightLabel);
                    msgEntity.setGroupId(groupId);
                } else {
                    if (CHAT_STATE_GROUP == mChatState && mGroupId.equals(groupId)) {
                        SpannableStringBuilder spannableStringBuilder = LiveMessageEmojiParser.convertToHtml(text, mContext, getMsgSize());
                        msgEntity = new LiveMessageEntity(sender, type,
                                spannableStringBuilder, headu);
                        msgEntity.setGroupMsg(true);
                        msgEntity.setEvenNum(rightLabel);
                        msgEntity.setGroupId(groupId);
                    }
                }
            } else {
                if (2 != type) {
                    SpannableStringBuilder spannableStringBuilder = LiveMessageEmojiParser.convertToHtml(text, mContext, getMsgSize());
                    msgEntity = new LiveMessageEntity(sender, type,
                            spannableStringBuilder, headu);
                    msgEntity.setGroupMsg(false);
                    msgEntity.setEvenNum(rightLabel);
                    msgEntity.setGroupId(groupId);
                }
            }
        } else {
            if (2 == type) {
                if (mChatState == CHAT_SATE_ALL) {
                    SpannableStringBuilder spannableStringBuilder = LiveMessageEmojiParser.convertToHtml(text, mContext, getMsgSize());
                    msgEntity = new LiveMessageEntity(sender, type,
                            spannableStringBuilder, headu);
                    msgEntity.setGroupMsg(false);
                    msgEntity.setEvenNum(rightLabel);
                    msgEntity.setGroupId(groupId);
                }
            } else if (10 == type) {
                if (mChatState == CHAT_STATE_GROUP) {
                    SpannableStringBuilder spannableStringBuilder = LiveMessageEmojiParser.convertToHtml(text, mContext, getMsgSize());
                    msgEntity = new LiveMessageEntity(sender, 3,
                            spannableStringBuilder, headu);
                    msgEntity.setGroupMsg(false);
                    msgEntity.setEvenNum(rightLabel);
                    msgEntity.setGroupId(groupId);
                }
            } else {
                SpannableStringBuilder spannableStringBuilder = LiveMessageEmojiParser.convertToHtml(text, mContext, getMsgSize());
                msgEntity = new LiveMessageEntity(sender, type,
                        spannableStringBuilder, headu);
                msgEntity.setGroupMsg(false);
                msgEntity.setEvenNum(rightLabel);
                msgEntity.setGroupId(groupId);
            }
        }
        return msgEntity;
    }

    @Override
    protected boolean filterMsg(LiveMessageEntity msg) {
        // True for any message that carries a group id or has type 10; false for null.
        if (msg != null) {
            if (!TextUtils.isEmpty(msg.getGroupId()) || msg.getType() == 10) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Clears the list, the hide task, both recognizers and the wave, and restores full volume.
        // Chat counts are reported only when one is non-zero, then zeroed so a second call does
        // not report them again.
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
        if (mTeamChatNum > 0 || mClassChatNum > 0) {
            LiveRoomLog.live3v3ChatData(ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class),
                    mTeamChatNum, mClassChatNum);
            mTeamChatNum = 0;
            mClassChatNum = 0;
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
        }
        setVolumeHalf(false);
    }


    /**
     * Starts a new recording file per utterance, shows a subject-specific hint and halves the
     * player volume while listening.
     */
    private void startEvaluator() {
        mVoiceContent = "";
        logger.i("startEvaluator()");
        mVoiceFile = new File(dir, "voicechat" + System.currentTimeMillis() + ".mp3");
        if (isEnglish()) {
            tvMessageVoiceContent.setText(VOICE_RECOG_HINT);
        } else {
            tvMessageVoiceContent.setText("语音录入中请大声说中文");
        }
        if (isUseNewRecognizer) {
            startRecogNew();
        } else {
            startRecog();
        }
        setVolumeHalf(true);
    }

    /**
     * Status 0 is treated as a final result, 1 as a partial result and -100 as an error; other
     * statuses are ignored.
     */
    private void startRecog() {
        SpeechParamEntity speechParamEntity = SpeechRecognManager.getDefaultSpeechParam(getInfo, mVoiceFile.getPath(), mContext);
        speechUtils.startRecog(speechParamEntity, new EvaluatorListenerWithPCM() {

            @Override
            public void onResult(final ResultEntity resultEntity) {
                logger.i("onResult:status=" + resultEntity.getStatus() + ",errorNo=" + resultEntity.getErrorNo());
                if (resultEntity.getStatus() == 0) {
                    onEvaluatorSuccess(resultEntity, true);
                } else if (resultEntity.getStatus() == -100) {
                    onEvaluatorError(resultEntity);
                } else if (resultEntity.getStatus() == 1) {
                    onEvaluatorSuccess(resultEntity, false);
                }
            }

            @Override
            public void onBeginOfSpeech() {
                logger.i("onBeginOfSpeech");
                speechEvaluatorBegin();
            }

            @Override
            public void onVolumeUpdate(int volume) {
                logger.i("onVolumeUpdate:volume=" + volume);
                // The reported volume is doubled before it drives the wave.
                vwvVoiceChatWave.setVolume(volume * 2);
            }

            @Override
            public void onRecordPCMData(short[] pcmBuffer, int length) {
            }

        });
    }


    /**
     * Arms the three silence timers from the moment speech begins, and clears isSpeekDone so
     * results are accepted again.
     */
    private void speechEvaluatorBegin() {
        isSpeekDone = false;
        mainHandler.postDelayed(mHintRunnable, 3000);
        mainHandler.postDelayed(mNovoiceRunnable, 6000);
        mainHandler.postDelayed(mNorecogRunnable, 7000);
        mBeginOfSpeech = System.currentTimeMillis();
    }

    /**
     * Marks the utterance done, cancels the timers and both recognizers, and hides the wave. The
     * volume is restored only if recognition had actually started.
     */
    public void stopEvaluator() {
        Loger.d(TAG, "stopEvaluator()");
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
        if (speechUtils != null) {
            speechUtils.cancel();
        }
        if (speechManager != null) {
            speechManager.cancel();
        }
    }

    private void onEvaluatorSuccess(ResultEntity resultEntity, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        String content = SpeechRecognManager.getEvaluatorContent(getInfo, resultEntity.getCurString());
        checkEvaluatorContent(isSpeechFinish, content);
    }

    /**
     * Error 1107 shows a toast and then also falls through to the switch click. Error 1101
     * restarts voice input, and -1109 is ignored. Every other code clicks the switch, which moves
     * to the keyboard while isVoice is true.
     */
    private void onEvaluatorError(ResultEntity resultEntity) {
        logger.i("onEvaluatorError()");
        if (resultEntity.getErrorNo() == 1107) {
            logger.i("识别失败，请检查存储权限");
            XesToastUtils.showToast(mContext, "识别失败，请检查存储权限");
        } else if (resultEntity.getErrorNo() == 1101) {
            isRecogSpeeking = false;
            startVoiceInput();
            return;
        } else if (resultEntity.getErrorNo() == -1109) {
            logger.i("离线测评重新build，要取消到旧的");
            return;
        }
        btnMessageSwitch.performClick();
    }

    /**
     * Ignored once the utterance is done. Text over 40 chars is cut to 40 and treated as final,
     * and the first letter is upper-cased. For example, a partial "hello there" is shown as "Hello
     * there" with "(11/40)". A final non-empty result moves to the keyboard. An empty result only
     * stores the empty text, so the timers can still fire.
     */
    private void checkEvaluatorContent(boolean isSpeechFinish,
                                       String content) {
        if (!isSpeekDone) {
            boolean speekDone = isSpeechFinish;
            if (content.length() > MAX_INPUT_LEN) {
                content = content.substring(0, MAX_INPUT_LEN);
                speekDone = true;
                isSpeekDone = true;
            }
            if (!"".equals(content)) {
                isVoiceMsgSend = false;
                if (content.length() > 1) {
                    content = content.substring(0, 1).toUpperCase() + content.substring(1);
                } else {
                    content = content.toUpperCase();
                }
            }
            mVoiceContent = content;
            logger.i("=====speech evaluating" + content);
            if (speekDone && !"".equals(content) ) {
                speechToKeyboard(content);
            } else if (!speekDone && !"".equals(content) ) {
                tvMessageVoiceContent.setText(content);
                tvMessageVoiceCount.setText("(" + tvMessageVoiceContent.getText().toString().length() + "/" + MAX_INPUT_LEN + ")");
            }
        }
    }

    private void startRecogNew() {
        // Same status mapping as the older path, with SpeechOnlineParamEntity built from getInfo
        // and the recording path.
        SpeechOnlineParamEntity speechOnlineParamEntity = SpeechRecognManager.getDefaultSpeechOnlineParam(getInfo, mVoiceFile.getPath(), mContext);
        speechManager.startRecog(speechOnlineParamEntity, new EvaluatorOnlineListener() {
            @Override
            public void onResult(final ResultOnlineEntity resultOnlineEntity) {
                logger.i("onResult:status=" + resultOnlineEntity.getStatus() + ",errorNo=" + resultOnlineEntity.getErrorNo());
                if (resultOnlineEntity.getStatus() == 0) {
                    onEvaluatorSuccessNew(resultOnlineEntity, true);
                } else if (resultOnlineEntity.getStatus() == -100) {
                    onEvaluatorErrorNew(resultOnlineEntity);
                } else if (resultOnlineEntity.getStatus() == 1) {
                    onEvaluatorSuccessNew(resultOnlineEntity, false);
                }
            }

            @Override
            public void onBeginOfSpeech() {
                logger.i("onBeginOfSpeech");
                speechEvaluatorBegin();
            }

            @Override
            public void onVolumeUpdate(int volume) {
                logger.i("onVolumeUpdate:volume=" + volume);
                vwvVoiceChatWave.setVolume(volume * 2);
            }
        });
    }

    /**
     * Passes the raw recognized text straight on, while the older path first runs it through
     * SpeechRecognManager.getEvaluatorContent. Empty results are dropped here, so mVoiceContent
     * keeps the last non-empty text.
     */
    private void onEvaluatorSuccessNew(ResultOnlineEntity resultOnlineEntity, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        String content = resultOnlineEntity.getCurString();
        if (!TextUtils.isEmpty(content)) {
            logger.d("onEvaluatorSuccessNew content: " + content);
            checkEvaluatorContent(isSpeechFinish, content);
        }
    }

    /**
     * Same error handling as onEvaluatorError, for the online result type.
     */
    private void onEvaluatorErrorNew(ResultOnlineEntity resultOnlineEntity) {
        logger.i("onEvaluatorError()");
        if (resultOnlineEntity.getErrorNo() == 1107) {
            logger.i("识别失败，请检查存储权限");
            XesToastUtils.showToast(mContext, "识别失败，请检查存储权限");
        } else if (resultOnlineEntity.getErrorNo() == 1101) {
            isRecogSpeeking = false;
            startVoiceInput();
            return;
        } else if (resultOnlineEntity.getErrorNo() == -1109) {
            logger.i("离线测评重新build，要取消到旧的");
            return;
        }
        btnMessageSwitch.performClick();
    }

    /**
     * stopEvaluator runs first and sets isSpeekDone, so any recognizer result arriving later is
     * ignored. The text is placed in the box with the cursor at its end.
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
     * Asks for the permission without an extra dialog. A denial falls back to the keyboard with
     * the current text, and a grant starts voice input.
     */
    private void inspectMicPermission() {
        int[] requestCodes = {202};
        XesPermission.checkPermissionNoAlert(mContext, new PermissionCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onDeny(String s, int i) {
                rlMessageTextContent.setVisibility(View.VISIBLE);
                speechToKeyboard(etMessageContent.getText().toString());
            }

            @Override
            public void onGuarantee(String s, int i) {
                isRecogSpeeking = false;
                startVoiceInput();
            }
        }, requestCodes);
    }

    /**
     * Collects the user and live ids, the recognized text and the sent message, uploads the
     * recording, and logs the upload result with its URL, or an empty URL on failure.
     */
    private void uploadLOG(String msg) {
        final Map mData = new HashMap<String, String>();
        mData.put("userid", getInfo.getStuId());
        mData.put("liveid", getInfo.getId());
        mData.put("voicecontent", mVoiceContent);
        mData.put("sendmsg", msg);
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
     * Creates the upload business on first use and forwards success or failure to the callback.
     */
    private void uploadCloud(String path, final AbstractBusinessDataCallBack callBack) {
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
        cloudUploadEntity.setFilePath(path);
        cloudUploadEntity.setCloudPath(CloudDir.LIVE_VOICE_CHAT);
        cloudUploadEntity.setType(2);
        uploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {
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

            @Override
            public void onProgress(XesCloudResult cloudResult, int progress) {

            }

        });
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean modeChange, boolean isInTraining) {
        // Ignored when the JSON is null. During training every key gets the "_f" suffix. The mic
        // keys read "open", and the other keys OR in their "pub" flag. For example,
        // {"group_speak":{"pub":true}} outside training gives disableVoice true with hasVoiceState
        // true, and the state changes only if it differs from mDisableVoice.
        if (jsonObject != null && teacherAllowSpeak) {
            String linkMicKey = isInTraining ? "link_mic_f" : "link_mic";
            String videoMicKey = isInTraining ? "video_mic_f" : "video_mic";
            String groupSpeakKey = isInTraining ? "group_speak_f" : "group_speak";
            boolean disableVoice;
            // 只有topic中带有相关互动状态时才更新语音输入状态
            boolean hasVoiceState;
            // With neither mic key present, voice starts as allowed, and only the later keys can
            // mark the state as present.
            if (!jsonObject.has(linkMicKey) && !jsonObject.has(videoMicKey)) {
                disableVoice = false;
                hasVoiceState = false;
            } else {
                JSONObject micObject = jsonObject.optJSONObject(jsonObject.has(linkMicKey) ? linkMicKey : videoMicKey);
                disableVoice = micObject != null && micObject.optBoolean("open", false);
                hasVoiceState = true;
            }
            if (jsonObject.has(groupSpeakKey)) {
                JSONObject groupSpeak = jsonObject.optJSONObject(groupSpeakKey);
                if (groupSpeak != null) {
                    disableVoice = groupSpeak.optBoolean("pub") || disableVoice;
                }
                hasVoiceState = true;
            }
            if (jsonObject.has("3v3_collective_speech")) {
                JSONObject collectiveSpeech = jsonObject.optJSONObject("3v3_collective_speech");
                if (collectiveSpeech != null) {
                    disableVoice = collectiveSpeech.optBoolean("pub") || disableVoice;
                }
                hasVoiceState = true;
            }
            if (jsonObject.has("3v3_appointed_speech")) {
                JSONObject appointedSpeech = jsonObject.optJSONObject("3v3_appointed_speech");
                if (appointedSpeech != null) {
                    disableVoice = appointedSpeech.optBoolean("pub") || disableVoice;
                }
                hasVoiceState = true;
            }
            if (jsonObject.has("slide_3v3_test")) {
                JSONObject slideTest = jsonObject.optJSONObject("slide_3v3_test");
                if (slideTest != null) {
                    disableVoice = slideTest.optBoolean("pub") || disableVoice;
                }
                hasVoiceState = true;
            }
            if (jsonObject.has("slide_3v3new_test")) {
                JSONObject slideNewTest = jsonObject.optJSONObject("slide_3v3new_test");
                if (slideNewTest != null) {
                    disableVoice = slideNewTest.optBoolean("pub") || disableVoice;
                }
                hasVoiceState = true;
            }
            // A topic that carries none of these keys leaves the voice state untouched.
            if (hasVoiceState && mDisableVoice != disableVoice) {
                mDisableVoice = disableVoice;
                disableVoiceInput(disableVoice);
            }
        }
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        // Null data is ignored. Types 106, 107, 108 to 119 and 117 only close the input, on the
        // main thread and only when their flag is set.
        if (data == null) {
            return;
        }

        switch (type) {
            case 106: {
                if (data.optBoolean("open", false)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTitleShow(true);
                        }
                    });
                }
                break;
            }
            case 107: {
                String open = data.optString("status");
                if (!TextUtils.isEmpty(open)) {
                    if (TextUtils.equals("1", open)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onTitleShow(true);
                            }
                        });
                    }
                }
                break;
            }
            case 108:
            case 110:
            case 112:
            case 113:
            case 115:
            case 116:
            case 119: {
                boolean pubOpen = data.optBoolean("pub");
                if (pubOpen) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTitleShow(true);
                        }
                    });

                }
                break;
            }
            case 109:
            case 125: {
                // Status 1 blocks voice, status 2 unblocks it, and any other status changes
                // nothing.
                int effect = data.optInt("status");
                if (effect == 1) {
                    changeVoiceIput(true);
                } else if (effect == 2) {
                    changeVoiceIput(false);
                }
                break;
            }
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
                break;
            }
            case 127:
            case 129:
            case 131:
            case 133:
            case 143: {
                // These types set the block directly from "pub".
                changeVoiceIput(data.optBoolean("pub"));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Acts only when the value changes, which avoids repeated UI posts.
     */
    private void changeVoiceIput(boolean disableVoice) {
        if (mDisableVoice != disableVoice) {
            mDisableVoice = disableVoice;
            disableVoiceInput(mDisableVoice);
        }
    }

    private void disableVoiceInput(final boolean disableVoice) {
        // A post happens only when the switch button's enabled state equals disableVoice, that is,
        // when it actually has to flip. Blocking closes the input first and dims both voice
        // controls to 60%.
        if (teacherAllowSpeak && btnMessageSwitch != null && btnMessageSwitch.isEnabled() == disableVoice) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (teacherAllowSpeak) {
                        if (disableVoice) {
                            onTitleShow(true);
                            if (btnMessageSwitch != null && btnMessageSwitch.isEnabled()) {
                                btnMessageSwitch.setAlpha(.6f);
                                btnMessageSwitch.setEnabled(false);
                            }
                            if (ivVoiceword != null && ivVoiceword.isEnabled()) {
                                ivVoiceword.setAlpha(.6f);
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

    @Override
    public int[] getNoticeFilter() {
        return new int[0];
    }

    @Override
    public void setVideoLayout(LiveVideoPoint with) {
    }

    @Override
    public void onStartConnect() {
    }

    /**
     * Blocks voice only if it is not already blocked.
     */
    @Override
    public void pubVoiceQuestion() {
        if (!mDisableVoice) {
            mDisableVoice = true;
            disableVoiceInput(true);
        }
    }

    /**
     * Unblocks voice only if it is currently blocked.
     */
    @Override
    public void submitOrEndVoiceQuestion() {
        if (mDisableVoice) {
            mDisableVoice = false;
            disableVoiceInput(false);
        }
    }

    private void debugLog(final String event_id, final Map<String, String> data_map) {
        umsAgentDebugSys(event_id, data_map);
    }

    private BasePlayerFragment videoFragment;

    /**
     * Looks up the player fragment until one is found, then keeps it. half sets both channels to
     * 0.5, and otherwise restores 1.
     */
    private void setVolumeHalf(boolean half) {
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (half) {
                videoFragment.setVolume(0.5f, 0.5f);
            } else {
                videoFragment.setVolume(1, 1, null);
            }
        }

    }
}
