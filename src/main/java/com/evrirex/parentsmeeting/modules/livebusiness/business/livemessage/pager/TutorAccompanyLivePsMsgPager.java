/*
 * Runs the chat pager of a live class: a message list beside the video, plus a separate input
 * layer where the student types, picks a common phrase, adds emoji from a panel, or dictates
 * through speech recognition. Voice input goes from the voice button to initStartVoiceView,
 * startVoice (microphone check), startVoiceInput and a delayed startEvaluator; recognizer
 * callbacks then feed checkEvaluatorContent, and speechToKeyboard puts the text into the edit box
 * for the user to send. The flags isVoice, isRecogSpeeking, isSpeekDone and mVoiceContent
 * coordinate text versus voice mode and drop late results, and hideInput resets them. Teacher
 * notices, topic updates and chat-open events enable or disable typing and voice through
 * setInputState, swInputState and disableVoiceInput. A popup menu switches between all messages
 * and teacher-only messages and adds system lines to the list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.IForumInteractionAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LookAtMsgTypeAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.PsMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LookAtMsgTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.item.PsHotWordsItem;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.ISmallEnglishLiveMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.RecyclerViewDivider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.SpeechRecognManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.CreatePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.VoiceSpeechEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.ILiveControlBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.OnControlBottomListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.LineWaveVoiceExtendView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @description 直播间文字语音消息发送界面
 */

public class TutorAccompanyLivePsMsgPager extends BigLiveBaseMsgPager implements NoticeAction, ISmallEnglishLiveMsg {

    /**
     * Found in the bottom controller's layout. It stays null when that layout has no such view,
     * and initBottomControl then returns before wiring the menu.
     */
    private TextView tvSelectMsgType;
    /**
     * Both popups are built on their first click and toggled on later clicks; onDestroy dismisses
     * the common-word popup.
     */
    private PopupWindow mMsgTypeWindow, mCommonWordWindow;
    private LookAtMsgTypeAdapter lookAtMsgTypeAdapter;
    /**
     * These values match the chatState numbers given to LookAtMsgTypeEntity in
     * initMsgTypePopupWindow, so the menu selection and switchChatState use one numbering.
     */
    private static final int CHAT_STATE_TEACHER = 0;
    private static final int CHAT_STATE_ALL = 1;
    private RelativeLayout rlMessageTop;
    private LinearLayout llTabContainer;
    private FrameLayout mVideoInterContainer;
    /**
     * Floating hint for the latest student message. addMessage removes the previous hint's root
     * view before making a new one, so this field holds one hint at a time.
     */
    private TutorMsgHintPager tutorMsgHintPager;
    /**
     * Origin of the popup shown most recently; both popups write these two fields before calling
     * showAtLocation.
     */
    private int mPopWinOffX;
    private int mPopWinOffY;
    /**
     * Looked up through ProxUtil the first time switchChatState needs it; while it is null, the
     * background switch logs are skipped.
     */
    private LiveAndBackDebug contextLiveAndBackDebug;
    /**
     * Shown when an English evaluation starts; other subjects get a Chinese-language prompt in
     * startEvaluator instead.
     */
    private static final String VOICE_RECOG_HINT = "语音录入中请大声说英语";
    /**
     * Set by mHintRunnable 3 s after speech begins if nothing has been recognized.
     */
    private static final String VOICE_RECOG_NOVOICE_HINT = "抱歉没听清，请大点声重说哦";
    /**
     * Set by mNovoiceRunnable 6 s after speech begins if nothing has been recognized.
     */
    private static final String VOICE_RECOG_NORECOG_HINT = "请手动输入或重说";

    private Button btMessageSend;
    private ImageView ivExpressionCancle;
    private ImageView ivHotword;
    private ImageView ivVoiceword;
    private ListView lvMessage;
    /**
     * Filled in initData and passed to PsMsgAdapter together with nameColors.
     */
    private int[] msgColors;
    private View rlInfo;
    private View rlMessageContent;
    private TextView tvInputCount;
    private TextView tvInputMsg;
    /**
     * Desired voice-off state, taken from notices, topics and voice-question calls. swInputState
     * reads it again when input is re-enabled and then re-applies the disable.
     */
    private boolean mDisableVoice;
    private SpeechUtils speechUtils;
    private SpeechManager2 speechManager;
    private TextView tvMessageVoiceContent;
    private TextView tvMessageVoiceCount;
    private LineWaveVoiceExtendView vwvVoiceChatWave;
    private Button btnMessageSwitch;
    private View rlMessageVoiceContent;
    private View rlMessageTextContent;
    /**
     * Delayed start scheduled by startVoiceInput; it is kept so hideInput can remove it before it
     * fires.
     */
    private Runnable voiceInputRunnable;
    /**
     * Touch catcher shown together with the input; any touch on it calls hideInput.
     */
    private View viewBlank;
    private View inputLayout;
    private boolean mSpeechFailStart;
    /**
     * True while the emoji panel replaces the soft keyboard. The keyboard listener leaves the
     * margins alone while it is set, because the panel switch handler has already set them.
     */
    private boolean mSwitchToPanel;
    /**
     * First of the three timers scheduled by speechEvaluatorBegin. Each timer acts only while
     * mVoiceContent is still empty, so any recognized text cancels its effect without removing it.
     */
    private Runnable mHintRunnable = new Runnable() {

        @Override
        public void run() {
            // 说这么长时间还没识别到数据，提示再说一遍
            if ("".equals(mVoiceContent)) {
                tvMessageVoiceContent.setText(VOICE_RECOG_NOVOICE_HINT);
            }
        }
    };
    /**
     * Second timer, at 6 s: it changes the prompt to ask for manual input or another try.
     */
    private Runnable mNovoiceRunnable = new Runnable() {
        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                tvMessageVoiceContent.setText(VOICE_RECOG_NORECOG_HINT);// 请手动输入或重说
            }
        }
    };
    /**
     * Third timer, at 7 s: with still no text it leaves voice mode through speechToKeyboard with
     * an empty string.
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
     * Set in speechEvaluatorBegin when the recognizer reports that speech began.
     */
    long mBeginOfSpeech = 0L;
    private PsMsgAdapter messageAdapter;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the list. While it is set,
     * displayMsg and refreshAllMsg do not jump to the newest message, so the user's scrolling is
     * not interrupted.
     */
    private boolean isTouch = false;
    /**
     * Text size computed in initData and given to the adapter.
     */
    private int messageSize = 0;
    /**
     * Set by stopEvaluator, by hideInput, and by a result longer than 40 characters; cleared again
     * in speechEvaluatorBegin. While it is set, checkEvaluatorContent drops every result.
     */
    private boolean isSpeekDone = false;// 检测到说话暂停标记
    /**
     * Checked by the delayed start in startVoiceInput so that a session already running is not
     * started again. It is cleared before each new start and on stop.
     */
    private boolean isRecogSpeeking = false;// 语音识别中标记
    /**
     * The empty string means nothing has been recognized yet. The three timers and the switch
     * button compare against it.
     */
    private String mVoiceContent = "";// 语音内容
    /**
     * Chosen in initData from the liveChatReco configuration: an empty value or "1" selects
     * SpeechManager2, and any other value selects the SpeechUtils path.
     */
    private boolean isUseNewRecognizer = true;
    /**
     * mMsgCount counts all sent messages and mVoiceMsgCount those that came from voice; both are
     * reported in onDestroy.
     */
    private int mMsgCount = 0;
    private int mVoiceMsgCount = 0;
    /**
     * Toast text used when the older recognizer's offline model is not ready for an English class.
     * If model preparation fails, initSpeechRecognizer replaces it with a failure text.
     */
    private String mSpeechFail = "模型正在启动，请稍后";

    /**
     * Becomes false when checkEvaluatorContent gets non-empty text. onSendSuccess then counts and
     * uploads a voice message and sets it back to true; hideInput also resets it, so text dictated
     * and then abandoned is not counted.
     */
    private boolean isVoiceMsgSend = true;

    /**
     * btnMessageSwitch reads it to decide which way to switch, and speechToKeyboard and both voice
     * setup methods write it.
     */
    private boolean isVoice = true;//语音输入状态还是文字输入状态

    /**
     * Text saved by hideInput. It is put back into the edit box when the switch button leaves
     * voice mode with nothing recognized.
     */
    private String mMsgContent = "";

    /**
     * False after the teacher mutes or closes chat in onopenchat. While false, onTopic returns
     * early and disableVoiceInput does nothing.
     */
    private boolean teacherAllowSpeak = true;

    /**
     * 0：只看老师，1：看全部
     */
    private int mChatState = CHAT_STATE_ALL;

    /**
     * Common phrases shown in the popup; the item click reads the text at the same position in
     * this list.
     */
    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();
    private BasePlayerFragment videoFragment;
    XesCloudUploadBusiness uploadBusiness;
    ListView lvCommonWord;
    /**
     * Recording target of the current evaluation, replaced in each startEvaluator; uploadLOG sends
     * whichever file is current when a voice message is sent.
     */
    File mVoiceFile;
    private Activity liveVideoActivity;
    private final LiveViewAction liveViewAction;
    private LogToFile mLogtf;
    /**
     * Cache folder for recordings, wiped and recreated in initData.
     */
    private File dir;
    private BaseLiveMediaControllerBottom liveMediaControllerBottom;

    /**
     * initView runs before the remaining fields are assigned. initBottomControl, initListener and
     * initData are posted to mainHandler, so they run after the constructor returns, when
     * liveMediaControllerBottom and liveMessageEntities are set. The four nameColors slots follow
     * the message type passed to addMessage: 0 own, 1 student, 2 teacher, 3 system.
     */
    public TutorAccompanyLivePsMsgPager(Context context,
                                        KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener, LiveAndBackDebug ums,
                                        BaseLiveMediaControllerBottom liveMediaControllerBottom,
                                        BaseLiveMediaControllerTop liveMediaControllerTop,
                                        ArrayList<LiveMessageEntity> liveMessageEntities,
                                        ArrayList<LiveMessageEntity> liveMessagePublicEntities,
                                        LiveViewAction liveViewAction,
                                        LiveGetInfo getInfo) {
        super(context, false, liveMediaControllerTop, 1);
        liveVideoActivity = (Activity) context;
        this.liveViewAction = liveViewAction;

        this.getInfo = getInfo;
        initView();
        this.liveMediaControllerBottom = liveMediaControllerBottom;
        this.liveMediaControllerTop = liveMediaControllerTop;
        this.keyboardShowingListener = keyboardShowingListener;
        this.liveMessageEntities = liveMessageEntities;
        mLogtf = new LogToFile(context, TAG);
        Resources resources = context.getResources();
        nameColors[0] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_MYINE); // 我的
        nameColors[1] = resources.getColor(R.color.COLOR_MSG_PS_CONTENT);// 学生
        nameColors[2] = resources.getColor(R.color.COLOR_MSG_PS_CONTENT); // 老师
        nameColors[3] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_SYS); // 系统
        SYSTEM_TIP = "系统通知";
        CHAT_CLOSE = "聊天区已关闭";
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                initBottomControl();
                initListener();
                initData();
            }
        });
        // Runs synchronously, so rlInfo takes its size from the video geometry right away,
        // replacing the screen-ratio size set in initView.
        setVideoLayout(LiveVideoPoint.getInstance());
    }

    /**
     * Inflates two trees. mView holds the message list and the entry buttons. inputLayout holds
     * the text panel, the voice panel and the emoji panel root, and is added separately at the
     * message-input level with the video's side margins. This lets the keyboard and panel handlers
     * move the input layer without touching the list.
     */
    @Override
    public View initView() {
        mView = View.inflate(mContext, getRootLayoutResId(), null);
        inputLayout = View.inflate(mContext, R.layout.live_business_ps_msg_input_small_english, null);
        RelativeLayout.LayoutParams inputLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputLayoutParams.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        inputLayoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
        liveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, inputLayout, inputLayoutParams);

        viewBlank = inputLayout.findViewById(R.id.v_blank);
        // Returns false, so the touch is not consumed here even though the input is closed.
        viewBlank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideInput();
                return false;
            }
        });


        lvMessage = (ListView) mView.findViewById(R.id.lv_livevideo_message);
        rlInfo = mView.findViewById(R.id.rl_livevideo_info);
        rlMessageContent = inputLayout.findViewById(R.id.rl_livevideo_message_content2);

        etMessageContent = (EditText) inputLayout.findViewById(R.id.et_livevideo_message_content);

        ivMessageExpress = (ImageView) inputLayout.findViewById(R.id.bt_livevideo_message_express);
        btMessageSend = (Button) inputLayout.findViewById(R.id.bt_livevideo_message_send);

        tvInputMsg = (TextView) mView.findViewById(R.id.live_business_tv_msg_input);
        tvInputCount = (TextView) inputLayout.findViewById(R.id.live_business_tv_input_words_count);

        ivHotword = (ImageView) mView.findViewById(R.id.live_business_tv_hot_word);
        ivVoiceword = (ImageView) mView.findViewById(R.id.live_business_iv_voice_word);
        rlMessageTop = (RelativeLayout) mView.findViewById(R.id.rl_livevideo_message_top);
        llTabContainer = (LinearLayout) mView.findViewById(R.id.ll_tab_container);
        mVideoInterContainer = (FrameLayout) mView.findViewById(R.id.fl_video_area_container);
        switchFSPanelLinearLayout = (KPSwitchFSPanelLinearLayout) inputLayout.findViewById(R.id.rl_livevideo_message_panelroot);
        ivExpressionCancle = (ImageView) inputLayout.findViewById(R.id.iv_live_business_message_expression_cancle);


        int width = XesScreenUtils.getScreenWidth();
        int height = XesScreenUtils.getScreenHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlInfo.getLayoutParams();
        // Example on a 1280x720 screen: the width becomes 320 and the top margin 720 - 480 = 240.
        layoutParams.width = (int) (width * 320f / 1280f);
        layoutParams.topMargin = height - (int) (height * 480f / 720f);

        btnMessageSwitch = (Button) inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.btn_livevideo_small_english_message_switch);

        vwvVoiceChatWave = (LineWaveVoiceExtendView) inputLayout.findViewById(R.id.vwv_livevideo_voicechat_wave);
        vwvVoiceChatWave.setLineColors(new int[]{0x33E02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0x33E02727});
        rlMessageVoiceContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_small_english_voice_message_content);

        tvMessageVoiceContent = (TextView) inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_livevideo_voicechat_content);
        tvMessageVoiceCount = (TextView) inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_livevideo_voicechat_word_count);
        vwvVoiceChatWave = (LineWaveVoiceExtendView) inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.vwv_livevideo_voicechat_wave);

        btnMessageSwitch = (Button) inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.btn_livevideo_small_english_message_switch);

        rlMessageTextContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_small_english_text_message_content);
        return mView;
    }

    protected int getRootLayoutResId() {
        return R.layout.live_business_ps_msg_layout_tutor_accompany;
    }

    /**
     * Closes the message-type popup whenever the bottom controller hides, so the popup is not left
     * floating over nothing. It then shows and wires the selector label, if the controller's
     * layout has one.
     */
    private void initBottomControl() {

        ((ILiveControlBottom) liveMediaControllerBottom).setOnShowListener(new OnControlBottomListener() {
            @Override
            public void onShow(boolean isShow) {
                if (!isShow) {
                    if (mMsgTypeWindow != null && mMsgTypeWindow.isShowing()) {
                        mMsgTypeWindow.dismiss();
                    }
                }
            }
        });
        // 中等教育场景需要增加查看消息类型的TextView
        tvSelectMsgType = (TextView) liveMediaControllerBottom.findViewById(R.id.live_business_tv_select_msg_type);
        if (tvSelectMsgType == null) {
            return;
        }
        tvSelectMsgType.setVisibility(View.VISIBLE);
        tvSelectMsgType.setText("全部消息");
        tvSelectMsgType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMsgTypeWindow == null) {
                    initMsgTypePopupWindow();
                }
                // A second tap on the label closes the open popup instead of showing it again.
                if (mMsgTypeWindow.isShowing()) {
                    mMsgTypeWindow.dismiss();
                } else {
                    int[] pos = new int[2];
                    tvSelectMsgType.getLocationInWindow(pos);
                    // The popup's left edge is placed half a label width left of the label's left
                    // edge. Its bottom sits 3 dp below the label's top, so it opens just above the
                    // label. The height is valid only because initMsgTypePopupWindow measured the
                    // content view beforehand.
                    int offX = pos[0] - tvSelectMsgType.getMeasuredWidth() / 2;
                    int offY = pos[1] - mMsgTypeWindow.getContentView().getMeasuredHeight()
                            + XesDensityUtils.dp2px(3);
                    mPopWinOffX = offX;
                    mPopWinOffY = offY;
                    mMsgTypeWindow.showAtLocation(tvSelectMsgType, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Builds the menu with two entries: all messages, selected at first to match the initial
     * mChatState, and teacher only. A click marks the chosen entry, updates the label, logs the
     * channel and calls switchChatState.
     */
    private void initMsgTypePopupWindow() {
        View contentView = View.inflate(mContext, R.layout.live_business_ps_msg_type_popwindow_layout_3v3, null);
        mMsgTypeWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The transparent background lets setOutsideTouchable close the popup on outside touches.
        mMsgTypeWindow.setBackgroundDrawable(new ColorDrawable(0));
        mMsgTypeWindow.setOutsideTouchable(true);

        RecyclerView rvLookAtMsgType = (RecyclerView) contentView.findViewById(R.id.live_business_rv_msg_type);
        rvLookAtMsgType.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        final ArrayList<LookAtMsgTypeEntity> lookAtMsgTypeList = new ArrayList<>();
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("全部消息", 1, true));
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("只看老师", 0));
        lookAtMsgTypeAdapter = new LookAtMsgTypeAdapter(lookAtMsgTypeList, new LookAtMsgTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LookAtMsgTypeEntity lookAtMsgTypeEntity) {
                if (mChatState == lookAtMsgTypeEntity.getChatState()) {
                    // 点击已选的消息无需切换视图
                    mMsgTypeWindow.dismiss();
                    return;
                }
                // Marks only the entry whose state equals the clicked one; this works because the
                // two entries carry different states.
                for (LookAtMsgTypeEntity msgTypeEntity : lookAtMsgTypeList) {
                    msgTypeEntity.setSelect(lookAtMsgTypeEntity.getChatState() == msgTypeEntity.getChatState());
                }
                lookAtMsgTypeAdapter.notifyDataSetChanged();
                mMsgTypeWindow.dismiss();
                tvSelectMsgType.setText(lookAtMsgTypeEntity.getLookAtMsg());
                String channel = "";
                // Channel name for the switch log; a state outside the two cases logs an empty
                // string.
                switch (lookAtMsgTypeEntity.getChatState()) {
                    case 0:
                        channel = "onlyTeacher";
                        break;
                    case 1:
                        channel = "class";
                        break;
                    default:
                        break;
                }
                MainClassThreeLog.logSwitchChannel(contextLiveAndBackDebug, channel);
                switchChatState(lookAtMsgTypeEntity.getChatState());
            }
        });
        rvLookAtMsgType.setAdapter(lookAtMsgTypeAdapter);
        RecyclerViewDivider dividerItemDecoration = new RecyclerViewDivider(mContext, 0,
                2, mContext.getResources().getColor(R.color.COLOR_1A878E9A));
        rvLookAtMsgType.addItemDecoration(dividerItemDecoration);
        // Measures with unspecified size, so the click handler can read the content's measured
        // height before the popup has ever been shown.
        contentView.measure(0, 0);

    }

    /**
     * Wires the text counter, the entry buttons, send, list touch tracking, the keyboard and
     * emoji-panel switching, the text/voice switch, and video-size changes. Several handlers share
     * the margin rule: zero side margins while the keyboard or panel is up, and the video's
     * margins otherwise.
     */
    @Override
    public void initListener() {
        etMessageContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts with EmojiHelper so the counter and the send button follow its length
                // rules, not the raw character count.
                int textLength = EmojiHelper.getTextLength(s);
                updateInputwrodsNum(textLength);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvInputMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the text panel: shows the content area and the blank catcher, shows the
                // voice button as the switch target, refreshes the counter for any leftover text,
                // and then raises the keyboard on the focused edit box.
                inputBoxClick();
                mLogtf.d("SmallEnglishLivePsMsgPager:tvInputMsg:onClick");
                btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
                liveMediaControllerBottom.onChildViewClick(v);
                rlMessageContent.setVisibility(View.VISIBLE);
                viewBlank.setVisibility(View.VISIBLE);

                rlMessageTextContent.setVisibility(View.VISIBLE);//准备切换文字状态,所以这里显示文字界面

                etMessageContent.requestFocus();
                int textLength = EmojiHelper.getTextLength(etMessageContent.getText());
                updateInputwrodsNum(textLength);
                // Focus is requested first, because showKeyboard targets etMessageContent.
                KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivHotword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLogtf.d("SmallEnglishLivePsMsgPager:ivHotword:onClick");
                if (mCommonWordWindow == null) {
                    initCommonWord();
                }

                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    int[] pos = new int[2];
                    ivHotword.getLocationInWindow(pos);
                    // Lines the popup's right edge up with the icon's right edge, shifted 5 dp
                    // further right. The popup's bottom sits 3 dp below the icon's top. Both sizes
                    // come from the measure call in initCommonWord.
                    int offX = pos[0] - mCommonWordWindow.getContentView().getMeasuredWidth() + ivHotword.getMeasuredWidth()
                            + XesDensityUtils.dp2px(5);
                    int offY = pos[1] - mCommonWordWindow.getContentView().getMeasuredHeight()
                            + XesDensityUtils.dp2px(3);
                    mPopWinOffX = offX;
                    mPopWinOffY = offY;
                    mCommonWordWindow.showAtLocation(ivHotword, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        etMessageContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for plain IME actions, hence the check. Going through performClick
                // keeps a single send path in sendMsg.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    btMessageSend.performClick();
                    return true;
                }
                return false;
            }
        });
        btMessageSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMsg();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        lvMessage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false, so the list still scrolls normally; the handler only records
                // whether a finger is down.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouch = false;
                }
                return false;
            }
        });
        mView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // When the keyboard shows, the input layer loses its side margins and spans the
                // full width; when it hides, the video's margins come back. The margin step is
                // skipped while the emoji panel has taken over, because onClickSwitch sets those
                // margins itself.
                KeyboardUtil.attach((Activity) mContext, switchFSPanelLinearLayout,
                        new KeyboardUtil.OnKeyboardShowingListener() {

                            @Override
                            public void onKeyboardShowing(boolean isShowing) {
                                logger.i("onKeyboardShowing:isShowing=" + isShowing);
                                keyboardShowing = isShowing;
                                keyboardShowingListener.onKeyboardShowing(keyboardShowing);
                                // A showing keyboard means the panel is not in use, so the icon
                                // and mSwitchToPanel go back to their keyboard-off values.
                                if (keyboardShowing) {
                                    ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
                                    mSwitchToPanel = false;
                                }

                                if (getInfo != null && inputLayout != null) {
                                    if (!mSwitchToPanel) {
                                        RelativeLayout.LayoutParams inputLayoutParams3 = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                                        if (isShowing && inputLayoutParams3.rightMargin != 0) {
                                            inputLayoutParams3.rightMargin = 0;
                                            inputLayoutParams3.leftMargin = 0;
                                            LayoutParamsUtil.setViewLayoutParams(inputLayout, inputLayoutParams3);
                                        } else if (!isShowing && inputLayoutParams3.rightMargin != LiveVideoPoint.getInstance().getRightMargin()) {
                                            inputLayoutParams3.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                                            inputLayoutParams3.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                                            LayoutParamsUtil.setViewLayoutParams(inputLayout, inputLayoutParams3);
                                        }
                                    }
                                }
                            }
                        });
                KPSwitchConflictUtil.attach(switchFSPanelLinearLayout, ivMessageExpress, etMessageContent,
                        new KPSwitchConflictUtil.SwitchClickListener() {
                            @Override
                            public void onClickSwitch(boolean switchToPanel) {
                                // The panel and the keyboard take turns here. Opening the panel
                                // clears focus so the keyboard stays down, and closing it gives
                                // focus back to the edit box. The margins follow the same
                                // full-width rule as for the keyboard.
                                mSwitchToPanel = switchToPanel;
                                if (switchToPanel) {
                                    uploadEmojiLog();
                                    ivMessageExpress.setImageResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
                                    etMessageContent.clearFocus();

                                } else {
                                    ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
                                    etMessageContent.requestFocus();
                                }

                                {
                                    if (getInfo != null && inputLayout != null) {
                                        RelativeLayout.LayoutParams inputLayoutParams3 = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                                        if (switchToPanel && inputLayoutParams3.rightMargin != 0) {
                                            inputLayoutParams3.rightMargin = 0;
                                            inputLayoutParams3.leftMargin = 0;
                                            LayoutParamsUtil.setViewLayoutParams(inputLayout, inputLayoutParams3);
                                        } else if (!switchToPanel && inputLayoutParams3.rightMargin != LiveVideoPoint.getInstance().getRightMargin()) {
                                            inputLayoutParams3.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                                            inputLayoutParams3.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                                            LayoutParamsUtil.setViewLayoutParams(inputLayout, inputLayoutParams3);
                                        }
                                    }
                                }
                            }
                        });
            }
        }, 10);


        // In voice mode, it leaves for the keyboard and carries over the recognized text, or the
        // text saved by hideInput if nothing was recognized. In text mode, it starts voice. The
        // older recognizer first needs its offline model ready in English classes, or a toast is
        // shown instead. Example: the user typed "hi", hid the input, reopened voice and said
        // nothing; tapping switch puts "hi" back into the edit box.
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

        // Opens the input directly in voice mode. With the older recognizer in an English class,
        // it requires the offline model to be ready, otherwise it shows a toast and opens nothing.
        ivVoiceword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 监听视频区尺寸变化,调整输入区
        LiveVideoPoint.getInstance().addVideoSizeChange(mContext, new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                // Does nothing while the keyboard is up, because the keyboard handler has set zero
                // margins that this would overwrite. When the keyboard hides, the handler restores
                // the margins itself.
                if (keyboardShowing || inputLayout == null) {
                    return;
                }
                RelativeLayout.LayoutParams inputLayoutParams3 = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();

                if (inputLayoutParams3 == null) {
                    return;
                }

                if (getInfo != null) {
                    if (BusinessLiveUtil.is1v6Class(getInfo)) { // 1v6提前计算底部margin
                        inputLayoutParams3.bottomMargin = BusinessLiveUtil.getBottomMargin(getInfo);
                    }
                }

                {
                    inputLayoutParams3.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                    inputLayoutParams3.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                }
                LayoutParamsUtil.setViewLayoutParams(inputLayout, inputLayoutParams3);
            }
        });
    }

    /**
     * Leaves text mode for voice mode: it hides the keyboard and the emoji panel and restores the
     * video margins, which may have been zeroed for the keyboard, before showing the voice panel.
     */
    private void initSwitchKeyBoardVoiceView() {
        isVoice = true;
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0); //强制隐藏键盘
        switchFSPanelLinearLayout.setVisibility(View.GONE);//文字切换到语音,那么语音和表情是互斥的,不能同时存在,所以这里隐藏表情界面,显示语音界面
        mSwitchToPanel = false;//互斥就需要把表情标志复位,否则表情界面显示后就一直显示了

        rlMessageTextContent.setVisibility(View.GONE);

        if (inputLayout != null) {
            RelativeLayout.LayoutParams inputLayoutParams3 = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
            // Tests leftMargin alone, because every handler sets the left and right margins
            // together.
            if (inputLayoutParams3 != null && inputLayoutParams3.leftMargin != LiveVideoPoint.getInstance().getLeftMargin()) {
                inputLayoutParams3.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                inputLayoutParams3.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                LayoutParamsUtil.setViewLayoutParams(inputLayout, inputLayoutParams3);
            }
        }

        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        rlMessageVoiceContent.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the content area with both the text and the voice panels hidden. startVoice then shows
     * the voice panel through startVoiceInput once the microphone check passes.
     */
    private void initStartVoiceView(View v) {
        if (inputLayout != null) {
            RelativeLayout.LayoutParams inputLayoutParams3 = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
            if (inputLayoutParams3 != null && inputLayoutParams3.leftMargin != LiveVideoPoint.getInstance().getLeftMargin()) {
                inputLayoutParams3.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                inputLayoutParams3.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                LayoutParamsUtil.setViewLayoutParams(inputLayout, inputLayoutParams3);
            }
        }

        btnMessageSwitch.setVisibility(View.VISIBLE);
        liveMediaControllerBottom.onChildViewClick(v);
        rlMessageContent.setVisibility(View.VISIBLE);

        viewBlank.setVisibility(View.VISIBLE);
        rlMessageVoiceContent.setVisibility(View.GONE);
        /*要先初始化文字界面和语音界面的显示区域,再显示语音界面*/
        rlMessageTextContent.setVisibility(View.GONE);
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        isVoice = true;
    }

    /**
     * Called by the base class after a message is sent. It updates the counters, adds the message
     * to the list as the user's own (type 0), clears the box and closes the input. Example: a
     * recognized phrase sets isVoiceMsgSend to false, so sending it increments both counters and
     * uploads the recording along with the recognized and the sent text.
     */
    @Override
    protected void onSendSuccess(String content) {
        if (!isVoiceMsgSend) {
            isVoiceMsgSend = true;
            mVoiceMsgCount++;
            uploadLOG(content);
        }
        mMsgCount++;
        etMessageContent.setText("");
        addMessage("我", 0, content, "", getRightLabel());
        hideInput();
    }

    /**
     * Checks the microphone permission, then starts input. A missing permission goes to
     * inspectMicPermission, whose grant callback starts input and whose deny callback falls back
     * to the keyboard. The older recognizer repeats the offline-model check here, because this
     * method is also reached from paths that skip the click handlers' check.
     */
    private void startVoice() {
        boolean recordAudioPermission = XesPermission.hasSelfPermission(liveVideoActivity, Manifest.permission.RECORD_AUDIO);
        if (isUseNewRecognizer) {
            if (!recordAudioPermission) {
                inspectMicPermission();
            } else {
                isRecogSpeeking = false;
                startVoiceInput();
            }
        } else {
            if (isEnglish() && !speechUtils.isRecogOfflineSuccess()) {
                BigLiveToast.showToast(mSpeechFail, true);
            } else {
                if (!recordAudioPermission) {
                    inspectMicPermission();
                } else {
                    isRecogSpeeking = false;
                    startVoiceInput();
                }
            }

        }
    }

    /**
     * 更新输入框字数显示
     */
    @Override
    protected void updateInputwrodsNum(int words) {
        // Example: 12 counted units show "(12/40)" and enable send, while 0 disables send so an
        // empty message cannot be sent. The 40 here is display text only.
        String wordsStr = words + "";
        tvInputCount.setText("(" + wordsStr + "/40)");
        if (words > 0) {
            btMessageSend.setEnabled(true);
        } else {
            btMessageSend.setEnabled(false);
        }
    }

    /**
     * Prepares content after the views exist: it posts a sticky page event, sets up the emoji
     * panel and its delete key, builds the message adapter with a size derived from the screen,
     * picks the recognizer from configuration, and resets the recording folder.
     */
    @Override
    public void initData() {
        // Posted sticky, so EventBus also delivers it to subscribers that register later.
        EventBus.getDefault().postSticky(new CreatePageEvent(""));
        initExpressionView(inputLayout);
        ivExpressionCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a delete key-down to the edit box, so the emoji cancel icon removes text
                // the same way a backspace would.
                KeyEvent keyEventMove = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                etMessageContent.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventMove);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        showExpressionView(true);
        int screenWidth = XesScreenUtils.getScreenWidth();
        // The size is the larger of 12 dp and 1/13 of a quarter screen width. Example: screen
        // width 1920 at density 3 gives 480 / 13 = 36 and 36, so 36; width 1280 at density 2 gives
        // 24 and 24.
        int minisize = (int) (screenWidth * 320f / 1280) / 13;
        messageSize = Math.max((int) (12 * XesScreenUtils.getScreenDensity()), minisize);
        logger.i("initData:minisize=" + minisize);
        msgColors = new int[]{0xFF5B4837, 0xFFFFA900, 0xFF5B4837};
        messageAdapter = new PsMsgAdapter(liveMessageEntities, nameColors, msgColors);
        messageAdapter.setMsgTextSize(messageSize);
        lvMessage.setAdapter(messageAdapter);

        // An empty value or "1" selects the newer online recognizer; every other value selects
        // SpeechUtils.
        String voiceMode = PzcenterBll.getInstance().getConfigure("liveChatReco");
        if (TextUtils.isEmpty(voiceMode) || TextUtils.equals(voiceMode, "1")) {
            isUseNewRecognizer = true;
            initSpeechRecognizerNew();
        } else {
            isUseNewRecognizer = false;
            initSpeechRecognizer();
        }
        // Removes recordings from earlier sessions. mkdirs then recreates the folder, in case
        // deleteDir removed the folder itself.
        File file = LiveCacheFile.geCacheFile(mContext, "livevoice");
        XesFileUtils.deleteDir(file);
        dir = file;
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }


    /**
     * Older recognizer setup. In English classes it prepares the model files and sets the toast
     * text from the outcome; in other subjects it only obtains the instance.
     */
    private void initSpeechRecognizer() {
        speechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
        if (speechUtils != null) {
            if (isEnglish()) {
                speechUtils.prepar(new SpeechEvaluatorUtils.OnFileSuccess() {
                    @Override
                    public void onFileSuccess() {
                        mSpeechFail = "模型正在启动，请稍后";
                    }

                    @Override
                    public void onFileFail() {
                        mSpeechFail = "模型启动失败，请使用手动输入";
                        mSpeechFailStart = true;
                    }

                    @Override
                    public void onFileInit(final int status) {
                    }
                });
            }
        }
    }

    /**
     * Only obtains the shared SpeechManager2; startVoiceInput calls this again if the instance is
     * still missing.
     */
    private void initSpeechRecognizerNew() {
        speechManager = SpeechManager2.getInstance(mContext.getApplicationContext());
    }

    /**
     * 初始化常用语列表
     */
    private void initCommonWord() {
        // Builds the common-phrase popup over mHotWordRes; a click sends the phrase at once
        // instead of putting it into the edit box.
        View contentView = View.inflate(mContext, R.layout.live_business_ps_hotword_popwindow_layout_small_english, null);
        mCommonWordWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mCommonWordWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mCommonWordWindow.setOutsideTouchable(true);
        lvCommonWord = (ListView) contentView.findViewById(R.id.live_business_lv_hotword);
        CommonAdapter<EmojiBean> adapter = new CommonAdapter<EmojiBean>(mHotWordRes) {
            @Override
            public AdapterItemInterface<EmojiBean> getItemView(Object o) {
                return new PsHotWordsItem(mContext, this);
            }
        };
        lvCommonWord.setAdapter(adapter);
        lvCommonWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes only when sendCommonWord reports success, so a rejected phrase
                // leaves the list open.
                String msg = mHotWordRes.get(position).text;
                boolean sendSuccess = sendCommonWord(msg);
                if (sendSuccess) {
                    mCommonWordWindow.dismiss();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // Measured here so the click handler can place the popup from its size on the first show.
        contentView.measure(0, 0);
    }


    /**
     * Shows the voice panel and the wave, cancels any previous recognizer session, and schedules
     * startEvaluator 300 ms later. The older path returns with the panel showing if no SpeechUtils
     * instance can be obtained.
     */
    private void startVoiceInput() {
        rlMessageVoiceContent.setVisibility(View.VISIBLE);
        vwvVoiceChatWave.setVisibility(View.VISIBLE);
        vwvVoiceChatWave.startRecord();
        tvMessageVoiceContent.setText("");
        // Cancelling first stops a session that is still running before a new startRecog call.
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
        // The isRecogSpeeking check keeps the delayed start from running a second evaluator while
        // one is already running; startVoice and the error-1101 retry clear the flag before
        // calling this method.
        postDelayed(voiceInputRunnable = new Runnable() {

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
     * Closes the input whenever the title bar is shown.
     */
    @Override
    public void onTitleShow(boolean isShow) {
        if (isShow) {
            hideInput();
        }
    }

    /**
     * Tears down the open input: cancels both recognizers and every pending voice timer, restores
     * the player volume if a session was running, hides the keyboard and all panels, and saves the
     * typed text into mMsgContent. The emoji panel is checked separately, because it can be
     * visible after the content area is already gone.
     */
    @Override
    public void hideInput() {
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
            if (voiceInputRunnable != null) {
                mainHandler.removeCallbacks(voiceInputRunnable);
            }
            // A running session halved the volume in startEvaluator, so the volume goes back to
            // full here and the change is logged.
            if (isRecogSpeeking) {
                setVolumeHalf(false);
                if (getInfo != null) {
                    Map<String, String> mData = new HashMap<>();
                    mData.put("userid", getInfo.getStuId());
                    mData.put("liveid", getInfo.getId());
                    mData.put("volume", "1.0f");
                    mData.put("where", "stopEvaluator");
                    umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_VOLUME, mData);
                }
                isSpeekDone = true;// 要在stopRecog之前
                isRecogSpeeking = false;
            }
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            }
            rlMessageContent.setVisibility(View.GONE);
            isVoiceMsgSend = true;

            viewBlank.setVisibility(View.GONE);

            mMsgContent = etMessageContent.getText().toString();/*隐藏文字切换到语音的时候,要获取用户输入的文字*/
            rlMessageTextContent.setVisibility(View.GONE);
            rlMessageVoiceContent.setVisibility(View.GONE);
            vwvVoiceChatWave.stopRecord();
            vwvVoiceChatWave.setVisibility(View.GONE);
        }
        if (switchFSPanelLinearLayout.getVisibility() != View.GONE) {
            switchFSPanelLinearLayout.setVisibility(View.GONE);
            mSwitchToPanel = false;
        }
    }

    /**
     * Reports chat as closed while the pager shows teacher messages only.
     */
    @Override
    public boolean isCloseChat() {
        return mChatState == CHAT_STATE_TEACHER;
    }

    /**
     * Posts system lines to the list and notifies other modules about the chosen channel. Example:
     * going from teacher-only to all adds the line that closes teacher-only, then the class-chat
     * line, and tells the forum action to change its mode.
     */
    public void switchChatState(int chatState) {
        switch (chatState) {
            case CHAT_STATE_ALL:
                if (mChatState == CHAT_STATE_TEACHER) {
                    if (contextLiveAndBackDebug == null) {
                        contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
                    }
                    if (contextLiveAndBackDebug != null) {
                        // The lecturer-switch log runs on a new thread, off the caller's thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LiveRoomLog.switchToLecturer(contextLiveAndBackDebug, false);
                            }
                        }).start();
                    }
                    EventBus.getDefault().post(new ForumInteractionEvent<Boolean>(1, true));
                    addMessage(SYSTEM_TIP, 3, "关闭只看老师", "");
                }
                addMessage(SYSTEM_TIP, 3, "查看本班聊天消息", "");
                IForumInteractionAction iForumInteractionAction = ProxUtil.getProvide(mContext, IForumInteractionAction.class);
                if (iForumInteractionAction != null) {
                    iForumInteractionAction.changeChatMode(chatState);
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
                EventBus.getDefault().post(new ForumInteractionEvent<Boolean>(1, false));
                addMessage(SYSTEM_TIP, 3, "只看老师", "");
                break;
        }
        // Assigned after the switch, so the ALL case can still test the previous state. A value
        // outside the two constants is stored without adding a message.
        mChatState = chatState;
    }

    /**
     * Fits the message area to the region right of the video. Example: screenWidth 1920, x3 1440,
     * x4 1920 gives width 480 and right margin 0. The top and bottom margins follow y3 and y2, and
     * each value is written only when it changed, which avoids needless relayouts.
     */
    @Override
    public void setVideoLayout(LiveVideoPoint liveVideoPoint) {
        // 根据直播分辨率设置 消息区域和主播区域的宽与高
        int width = liveVideoPoint.x4 - liveVideoPoint.x3;
        RelativeLayout.LayoutParams rLparams = (RelativeLayout.LayoutParams) rlInfo.getLayoutParams();
        if (width != rLparams.width || rLparams.rightMargin != liveVideoPoint.screenWidth - liveVideoPoint.x4) {
            rLparams.width = width;
            rLparams.rightMargin = liveVideoPoint.screenWidth - liveVideoPoint.x4;
            rLparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            LayoutParamsUtil.setViewLayoutParams(rlInfo, rLparams);
        }
        ViewGroup.MarginLayoutParams rLparams3 = (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
        int height = liveVideoPoint.y3;
        if (height != rLparams3.topMargin) {
            rLparams3.topMargin = height;
            LayoutParamsUtil.setViewLayoutParams(rlInfo, rLparams3);
            logger.d("initView:width=" + liveVideoPoint.getRightMargin() + "," + liveVideoPoint.y3);
        }
        height = liveVideoPoint.y2;
        rLparams3 = (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
        if (rLparams3.bottomMargin != height) {
            rLparams3.bottomMargin = height;
            LayoutParamsUtil.setViewLayoutParams(rlInfo, rLparams3);
        }
    }

    /**
     * Acts only when the input's enabled state actually changes. Disabling closes the input and
     * dims the shortcut icons. Enabling restores them, then re-applies a pending voice disable
     * from mDisableVoice, because disableVoiceInput may have skipped it earlier.
     */
    @Override
    protected void swInputState(boolean enable, String hint) {
        mLogtf.d("LivePsMsgPager:swInputState:" + enable + ":" + hint);
        if (tvInputMsg != null && ivHotword != null && ivVoiceword != null
                && tvInputMsg.isEnabled() != enable) {
            tvInputMsg.setText(hint);
            tvInputMsg.setEnabled(enable);
            ivHotword.setEnabled(enable);
            ivVoiceword.setEnabled(enable);

            if (enable) {
                tvInputMsg.setTextColor(mContext.getResources().getColor(R.color.COLOR_CC975D));
                ivHotword.setAlpha(1.0f);
                ivVoiceword.setAlpha(1.0f);
                if (mDisableVoice) {
                    disableVoiceInput(true);
                }
            } else {
                hideInput();
                ivHotword.setAlpha(0.6f);
                ivVoiceword.setAlpha(0.6f);
                tvInputMsg.setTextColor(mContext.getResources().getColor(R.color.COLOR_66CC975D));
            }
        }
    }

    /**
     * Records the chat flag and applies it on the main handler. A muted IRC state wins over an
     * open chat. Messages that come from a notice also add a system line, worded for the lead
     * teacher in "in-class" mode and for the tutor in every other mode.
     */
    @Override
    public void onopenchat(final boolean openchat, final String mode, final boolean fromNotice) {
        isOpenChat = openchat;
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (ircState.isDisable()) {
                    setInputState(false, "老师已禁言");
                    teacherAllowSpeak = false;
                } else {
                    if (openchat) {
                        teacherAllowSpeak = true;
                        setInputState(true, "请输入内容");
                    } else {
                        setInputState(false, "聊天区已关闭");
                        teacherAllowSpeak = false;
                    }
                    if (fromNotice) {
                        if ("in-class".equals(mode)) {
                            String tip = openchat ? "主讲老师开启了发言功能，你可以发言了"
                                    : "主讲老师关闭了发言功能，请认真听课";
                            addMessage(SYSTEM_TIP, 3, tip, "");
                        } else {
                            String tip = openchat ? "辅导老师开启了发言功能，你可以发言了"
                                    : "辅导老师关闭了发言功能，请认真听课";
                            addMessage(SYSTEM_TIP, 3, tip, "");
                        }
                    }
                }
            }
        });
    }

    /**
     * Closes any open input on a mode change. Entering "in-class" also hides the message-type
     * selector, so the teacher-only filter is offered outside that mode only.
     */
    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        if (getInfo != null) {
            hideInput();
        }
        if ("in-class".equals(mode)) {
            if (tvSelectMsgType != null) {
                tvSelectMsgType.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refreshes the list and scrolls to the newest entry unless the user is touching it.
     */
    @Override
    protected void displayMsg(LiveMessageEntity msgEntity) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            lvMessage.setSelection(lvMessage.getCount() - 1);
        }
    }

    @Override
    protected void refreshAllMsg(int count) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            lvMessage.setSelection(lvMessage.getCount() - 1);
        }
    }

    /**
     * Voice input is turned off while the own link-mic or video-mic entry is open, or while group
     * speaking is public; training mode reads the "_f" keys. When both mic keys are present, the
     * link-mic key is used. Examples: {"link_mic":{"open":true}} disables voice;
     * {"group_speak":{"pub":false}} alone enables it. A payload with none of the keys changes
     * nothing.
     */
    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject contentObj, boolean modeChange, boolean isInTraining) {
        // MessageConversation:{"video_mic":false,"vote":false,"link_mic":{"open":false,"apply":[]},"answer":false}
        if (contentObj == null || !teacherAllowSpeak) {
            return;
        }
        final String key1 = isInTraining ? "link_mic_f" : "link_mic";
        String key2 = isInTraining ? "video_mic_f" : "video_mic";
        String key3 = isInTraining ? "group_speak_f" : "group_speak";
        JSONObject jsonObject;
        boolean invoke = false;
        boolean disable = false;
        if (contentObj.has(key1) || contentObj.has(key2)) {
            JSONObject linkMicObj = contentObj.optJSONObject(contentObj.has(key1) ? key1 : key2);
            boolean linkMic;
            linkMic = linkMicObj != null && linkMicObj.optBoolean("open", false);
            disable = linkMic;
            invoke = true;
        }
        if (contentObj.has(key3)) {
            invoke = true;
            jsonObject = contentObj.optJSONObject(key3);
            if (jsonObject != null) {
                boolean groupSpeak = jsonObject.optBoolean("pub");
                disable = groupSpeak || disable;
            }
        }
        if (invoke) {
            if (this.mDisableVoice != disable) {
                this.mDisableVoice = disable;
                disableVoiceInput(disable);
            }
        }
    }

    /**
     * Maps notice types to voice toggles or to closing the input. Types 133, 125 and 109 go
     * through changeVoiceIput. Type 10149 disables voice only for a link of type 1 whose student
     * id equals this user's. The remaining listed types post hideInput to the main handler when
     * their flag or status signals a change.
     */
    @Override
    public void onNotice(String sourceNick, String target, final JSONObject data, int type) {
        if (data == null) {
            return;
        }
        if (type == 133) {
            //pub:boolean
            boolean isCloseChat = data.optBoolean("pub");
            changeVoiceIput(isCloseChat);
        } else if (type == 125) {
            //status：数据标记 1 开始语音提问 2 结束语音提问
            int status = data.optInt("status");
            if (status == 1) {
                changeVoiceIput(true);
            } else if (status == 2) {
                changeVoiceIput(false);
            }
        } else if (type == 109) {
            //status：数据标记 1 开始语音提问 2 结束语音提问
            int status = data.optInt("status");
            if (status == 1) {
                changeVoiceIput(true);
            } else if (status == 2) {
                changeVoiceIput(false);
            }
        } else if (type == 10149) {
            long linkingStuId = data.optLong("linkingStuId");// 正在连麦的学生id
            int linkingType = data.optInt("linkingType");// 连麦类型，1：连麦，2：视频连麦，3：小组发言
            boolean disDisableVoice = linkingType == 1;
            // The id arrives as a number and is compared as a string with getStuId.
            if (disDisableVoice && String.valueOf(linkingStuId).equals(getInfo.getStuId())) {
                disableVoiceInput(true);
            } else {
                disableVoiceInput(false);
            }
        } else {
            switch (type) {
                case 106:
                    // open:由该值确定关闭 或者 开始学生发言
                    boolean openchat = data.optBoolean("open", false);
                    if (openchat) {
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                hideInput();
                            }
                        });
                    }

                    break;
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
                case 112:
                case 113:
                case 119:
                    boolean pub = data.optBoolean("pub");
                    if (pub) {
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                hideInput();
                            }
                        });
                    }
                    break;
                case 115:
                case 116:
                case 108:
                case 110:
                    pub = data.optBoolean("pub");
                    if (pub) {
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                hideInput();
                            }
                        });
                    }
                    break;
                case 117:
                    //status：数据标记 1 开始语音提问 2 结束语音提问
                    int voiceStatus = data.optInt("status");
                    if (voiceStatus == 1 || voiceStatus == 2) {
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

    }

    @Override
    public void onSystemNotice(JSONObject data) {

    }

    /**
     * Updates mDisableVoice and the buttons only when the requested state differs from the stored
     * one, so repeated notices do nothing.
     */
    private void changeVoiceIput(boolean disable) {
        if (mDisableVoice != disable) {
            mDisableVoice = disable;
            disableVoiceInput(disable);
        }

    }

    /**
     * Changes the alpha and enabled state of both voice entry points on the main handler.
     * Disabling also closes any open input, which ends a recognition in progress.
     * teacherAllowSpeak is checked again inside the post, because it can change before the post
     * runs.
     */
    private void disableVoiceInput(final boolean disable) {
        if (!teacherAllowSpeak) {
            return;
        }

        // The work proceeds only when a button state must flip. A disable needs an enabled
        // button, and an enable needs a disabled one. Repeated calls with the same value are
        // no-ops.
        if (btnMessageSwitch == null || (btnMessageSwitch.isEnabled() != disable
                && (ivVoiceword == null || ivVoiceword.isEnabled() != disable))) {
            return;
        }
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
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

    /**
     * Turns voice input off while a voice question is published, and the next method turns it back
     * on; both skip the call when the state already matches.
     */
    @Override
    public void pubVoiceQuestion() {
        if (!mDisableVoice) {
            mDisableVoice = true;
            disableVoiceInput(true);
        }
    }

    @Override
    public void submitOrEndVoiceQuestion() {
        if (mDisableVoice) {
            mDisableVoice = false;
            disableVoiceInput(false);
        }
    }

    /**
     * Finds the player fragment through ProxUtil on first use. It sets the volume to half while
     * recognizing and back to full afterwards, and does nothing if no player is found.
     */
    private void setVolumeHalf(boolean isDown) {
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (isDown) {
                videoFragment.setVolume(0.5f, 0.5f);
            } else {
                videoFragment.setVolume(1f, 1f, null);
            }
        }
    }

    /**
     * Sends the debug event from a new thread; startEvaluator uses this, while the stop paths call
     * umsAgentDebugSys directly.
     */
    private void debugLog(final String event_id, final Map<String, String> mData) {
        new Thread() {
            @Override
            public void run() {
                umsAgentDebugSys(event_id, mData);
            }
        }.start();
    }

    @Override
    public void closeChat(boolean close) {

    }

    /**
     * After the base class adds the message, a student message (type 1) also gets a floating hint,
     * but only in all-messages mode and while the video container is hidden. Example: y3 200, a
     * top bar of 40 and tabs of 60 give a bottom margin of 300; x4 - x3 gives the left margin.
     */
    @Override
    public void addMessage(String userName, int type, String msg, String headUrl) {
        super.addMessage(userName, type, msg, headUrl);
        if (type == 1 && mChatState != CHAT_STATE_TEACHER
                && this.mVideoInterContainer.getVisibility() == View.GONE) {

            if (tutorMsgHintPager != null) {
                liveViewAction.removeView(tutorMsgHintPager.getRootView());
            }
            tutorMsgHintPager = new TutorMsgHintPager(mContext, liveViewAction, getInfo);
            LiveVideoPoint videoPoint = LiveVideoPoint.getInstance();

            int bottomMargin = videoPoint.y3 + rlMessageTop.getMeasuredHeight()
                    + llTabContainer.getMeasuredHeight();
            int leftMargin = videoPoint.x4 - videoPoint.x3;

            tutorMsgHintPager.initData(bottomMargin, leftMargin);
            tutorMsgHintPager.setShowMsg(userName, msg);
        }
    }

    @Override
    public void hintJustTeacherMsg(boolean isShow) {// 保留,区分中等教育不提示

    }

    /**
     * Closes the common-phrase popup, stops both recognizers and the wave, restores the player
     * volume, and logs the volume and the message counts for the session.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCommonWordWindow != null) {
            mCommonWordWindow.dismiss();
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

        setVolumeHalf(false);
        if (getInfo != null) {
            Map<String, String> mData = new HashMap<>();
            mData.put("userid", getInfo.getStuId());
            mData.put("liveid", getInfo.getId());
            mData.put("volume", "1.0f");
            mData.put("where", "onDestroy");
            umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_VOLUME, mData);
            mData = new HashMap<>();
            mData.put("userid", getInfo.getStuId());
            mData.put("liveid", getInfo.getId());
            mData.put("msgcount", String.valueOf(mMsgCount));
            mData.put("voicemsgcount", String.valueOf(mVoiceMsgCount));
            umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_CHAT, mData);
        }
    }

    /**
     * No extra expression resources and no notice filter entries for this pager.
     */
    @Override
    protected int[] getMsgExpressRes() {
        return new int[0];
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[0];
    }

    /**
     * True when the first subject id is "3" or "24"; a null getInfo and a null or empty id array
     * both give false.
     */
    private boolean isEnglish() {
        return getInfo != null && getInfo.getSubjectIds() != null && getInfo.getSubjectIds().length > 0 && (getInfo
                .getSubjectIds()[0].equals("3") || getInfo.getSubjectIds()[0].equals("24"));
    }

    /**
     * Starts one recognition: it clears the previous text, makes a new recording file, shows the
     * subject's prompt, starts the selected recognizer, halves the player volume and posts
     * VoiceSpeechEvent(1). Later results post 2 when finished and 3 on error.
     */
    protected void startEvaluator() {
        mVoiceContent = "";
        logger.i("startEvaluator()");

        // Example name: "voicechat" followed by the current millisecond time and ".mp3", inside
        // the folder reset by initData.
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
        if (getInfo != null) {
            Map<String, String> mData = new HashMap<>();
            mData.put("userid", getInfo.getStuId());
            mData.put("liveid", getInfo.getId());
            mData.put("volume", "0.5f");
            mData.put("where", "startEvaluator");
            debugLog(LiveVideoConfig.LIVE_VOICE_VOLUME, mData);
        }

        EventBus.getDefault().post(new VoiceSpeechEvent(1));
    }

    /**
     * Older recognizer session. Status 0 is a final result, 1 a partial result and -100 an error;
     * other statuses are ignored. PCM frames are not used.
     */
    private void startRecog() {
        SpeechParamEntity speechParamEntity = SpeechRecognManager.getDefaultSpeechParam(getInfo, mVoiceFile.getPath(), mContext);
        speechUtils.startRecog(speechParamEntity, new EvaluatorListenerWithPCM() {
            @Override
            public void onBeginOfSpeech() {
                logger.i("onBeginOfSpeech");
                speechEvaluatorBegin();
            }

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
            public void onVolumeUpdate(int volume) {
                logger.i("onVolumeUpdate:volume=" + volume);
                // The reported volume is doubled before it is passed to the wave view.
                vwvVoiceChatWave.setVolume(volume * 2);
            }

            @Override
            public void onRecordPCMData(short[] pcmBuffer, int length) {
            }
        });
    }


    /**
     * Starts the silence timeline when speech is detected. With nothing recognized, the prompt
     * changes at 3 s and 6 s, and at 7 s the pager falls back to the keyboard.
     */
    private void speechEvaluatorBegin() {
        isSpeekDone = false;
        mainHandler.postDelayed(mHintRunnable, 3000);
        mainHandler.postDelayed(mNovoiceRunnable, 6000);
        mainHandler.postDelayed(mNorecogRunnable, 7000);
        mBeginOfSpeech = System.currentTimeMillis();
    }

    /**
     * Ends recognition: it restores the volume if a session was running and removes the three
     * timers. isSpeekDone is set before both recognizers are cancelled, so a result that arrives
     * afterwards is dropped by checkEvaluatorContent.
     */
    public void stopEvaluator() {
        logger.i("stopEvaluator()");
        if (isRecogSpeeking) {
            setVolumeHalf(false);
            if (getInfo != null) {
                Map<String, String> mData = new HashMap<>();
                mData.put("userid", getInfo.getStuId());
                mData.put("liveid", getInfo.getId());
                mData.put("volume", "1.0f");
                mData.put("where", "stopEvaluator");
                umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_VOLUME, mData);
            }
        }
        isSpeekDone = true;// 要在stopRecog之前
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
     * Older path: the raw text is first passed through SpeechRecognManager.getEvaluatorContent,
     * and then the shared text handling runs.
     */
    protected void onEvaluatorSuccess(ResultEntity resultEntity, final boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        String curString = SpeechRecognManager.getEvaluatorContent(getInfo, resultEntity.getCurString());
        checkEvaluatorContent(isSpeechFinish, curString);
        if (isSpeechFinish) {
            EventBus.getDefault().post(new VoiceSpeechEvent(2));
        }
    }

    /**
     * Shows partial text with its length, or moves final text to the keyboard. Example: a partial
     * "hello teacher" shows "Hello teacher" and "(13/40)". A 45-character result is cut to 40 and
     * treated as final; isSpeekDone then ignores the rest of the session.
     */
    private void checkEvaluatorContent(boolean isSpeechFinish, String curString) {
        if (!isSpeekDone) {
            String curStr2;
            if (curString.length() > 40) {
                // Reaching the limit ends the session as if the recognizer had finished, so the
                // user continues from the keyboard.
                isSpeechFinish = isSpeekDone = true;
                curStr2 = curString.substring(0, 40); // 语音不能超过40
            } else {
                curStr2 = curString;
            }
            if (!"".equals(curStr2)) {
                isVoiceMsgSend = false;
                // Upper-cases only the first character; a single character is upper-cased on its
                // own.
                if (curStr2.length() > 1) {
                    curStr2 = curStr2.substring(0, 1).toUpperCase() + curStr2.substring(1);
                } else {
                    curStr2 = curStr2.toUpperCase();
                }
            }
            mVoiceContent = curStr2;
            logger.i("=====speech evaluating" + curStr2);
            // A final result with empty text does not leave voice mode; the 7 s timer handles that
            // case.
            if (isSpeechFinish) {
                if (!TextUtils.isEmpty(curStr2)) {
                    speechToKeyboard(curStr2);
                }
            } else {
                if (!TextUtils.isEmpty(curStr2)) {
                    tvMessageVoiceContent.setText(curStr2);
                    // The count is the length of the displayed text, not the EmojiHelper count
                    // used for typed input.
                    String words = tvMessageVoiceContent.getText().toString().length() + "";
                    tvMessageVoiceCount.setText("(" + words + "/40)");
                }
            }
        }
    }

    /**
     * Error 1101 restarts input with a new delayed start, and -1109 returns without any change.
     * Error 1107 and all other codes fall through to the switch button. With isVoice true, that
     * click moves to the keyboard and carries over any recognized text.
     */
    protected void onEvaluatorError(ResultEntity resultEntity) {
        logger.i("onEvaluatorError()");
        EventBus.getDefault().post(new VoiceSpeechEvent(3));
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
     * Newer online recognizer session; it uses the same status mapping and wave handling as
     * startRecog.
     */
    private void startRecogNew() {
        SpeechOnlineParamEntity speechParamEntity = SpeechRecognManager.getDefaultSpeechOnlineParam(getInfo, mVoiceFile.getPath(), mContext);
        speechManager.startRecog(speechParamEntity, new EvaluatorOnlineListener() {
            @Override
            public void onBeginOfSpeech() {
                logger.i("onBeginOfSpeech");
                speechEvaluatorBegin();
            }

            @Override
            public void onResult(ResultOnlineEntity resultEntity) {
                logger.i("onResult:status=" + resultEntity.getStatus() + ",errorNo=" + resultEntity.getErrorNo());
                if (resultEntity.getStatus() == 0) {
                    onEvaluatorSuccessNew(resultEntity, true);
                } else if (resultEntity.getStatus() == -100) {
                    onEvaluatorErrorNew(resultEntity);
                } else if (resultEntity.getStatus() == 1) {
                    onEvaluatorSuccessNew(resultEntity, false);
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
     * Unlike the older path, empty text is skipped before checkEvaluatorContent, so an empty
     * result does not overwrite mVoiceContent; the finish event is posted either way.
     */
    protected void onEvaluatorSuccessNew(ResultOnlineEntity resultEntity, final boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        String curString = resultEntity.getCurString();
        if (!TextUtils.isEmpty(curString)) {
            checkEvaluatorContent(isSpeechFinish, curString);
        }
        if (isSpeechFinish) {
            EventBus.getDefault().post(new VoiceSpeechEvent(2));
        }
    }

    /**
     * Same error handling as onEvaluatorError, applied to the online result type.
     */
    protected void onEvaluatorErrorNew(ResultOnlineEntity resultEntity) {
        logger.i("onEvaluatorError()");
        EventBus.getDefault().post(new VoiceSpeechEvent(3));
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
     * Stops recognition, then shows the text panel with str and the cursor at the end. It sets the
     * switch icon to voice and marks the pager as being in text mode.
     */
    private void speechToKeyboard(String str) {
        stopEvaluator();
        rlMessageVoiceContent.setVisibility(View.GONE);
        vwvVoiceChatWave.setVisibility(View.GONE);
        tvMessageVoiceCount.setText("");
        rlMessageTextContent.setVisibility(View.VISIBLE);
        etMessageContent.setText(str);
        etMessageContent.requestFocus();
        etMessageContent.setSelection(etMessageContent.getText().toString().length());
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
        ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
        isVoice = false;
    }

    /**
     * Asks for the microphone without a dialog. A denial falls back to the keyboard with the
     * current text, and a grant starts voice input at once.
     */
    private void inspectMicPermission() {
        XesPermission.checkPermissionNoAlert(mContext, new PermissionCallback() { // 静默申请麦克风权限,不弹窗
            @Override
            public void onFinish() {
            }

            @Override
            public void onDeny(String permission, int position) {
                rlMessageTextContent.setVisibility(View.VISIBLE);
                speechToKeyboard(etMessageContent.getText().toString());
            }

            @Override
            public void onGuarantee(String permission, int position) {
                isRecogSpeeking = false;
                startVoiceInput();
            }
        }, new int[]{202});
    }

    /**
     * Logs a sent voice message with the recognized text and the sent text. After the recording is
     * uploaded, the log adds either the file's URL with a success mark, or an empty URL with a
     * fail mark. Nothing is logged without getInfo.
     */
    private void uploadLOG(final String msg) {
        if (getInfo == null) {
            return;
        }
        final Map<String, String> mData = new HashMap<>();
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
     * Creates the upload helper on first use and uploads the file asynchronously into the
     * voice-chat cloud folder, forwarding success with the result and failure with status 0 and
     * the error message.
     */
    private void uploadCloud(String voicePath, final AbstractBusinessDataCallBack callBack) {
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
        cloudUploadEntity.setFilePath(voicePath);
        cloudUploadEntity.setCloudPath(CloudDir.LIVE_VOICE_CHAT);
        cloudUploadEntity.setType(2);
        uploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int position) {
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

}
