/*
 * Runs the chat column and the floating message input of a live class room. Incoming messages pass
 * through buildMsgEntity, which keeps or drops them according to the current chat scope
 * (mChatState) and the student's group (mGroupId). Outgoing text comes from the keyboard, the
 * emoji panel, a hot-word popup or speech recognition; a remote config setting picks one of two
 * recognizers. Room notices, topic updates and chat open/close events turn the input buttons on or
 * off. Layout follows the video geometry in LiveVideoPoint and the keyboard state. The constructor
 * must set getInfo and liveViewAction before initView; initListener and initData are then posted
 * to the main handler, and config can later set the group.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.evrirex.common.business.LiveMessageEmojiParser;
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
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.ThreeHotWordAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.ThreeHotWordHolder;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LookAtMsgTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.event.IMCombineEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.ISmallEnglishLiveMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.RecyclerViewDivider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.SpeechRecognManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.NewTitleUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveVideoScale;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.ILiveControlBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.OnControlBottomListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessUtil;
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

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class Live1v6PsMsgPager extends BigLiveBaseMsgPager implements NoticeAction, ISmallEnglishLiveMsg, LiveVideoScale.LiveVideoScaleCall {

    /**
     * Chat scopes held in mChatState and passed to the forum action's changeChatMode.
     * LookAtMsgTypeEntity items carry the same values, so a popup click is compared directly
     * against mChatState.
     */
    private static final int CHAT_STATE_ALL = 1;
    private static final int CHAT_STATE_GROUP = 2;
    private static final int CHAT_STATE_TEACHER = 0;
    /**
     * Hint texts for the voice panel. mNovoiceRunnable shows VOICE_RECOG_NORECOG_HINT and
     * mHintRunnable shows VOICE_RECOG_NOVOICE_HINT, each only while nothing has been recognized.
     */
    private static final String VOICE_RECOG_NORECOG_HINT = "请手动输入或重说";
    private static final String VOICE_RECOG_NOVOICE_HINT = "抱歉没听清，请大点声重说哦";
    private static String TAG = "Live3v3PsMsgPager";
    /**
     * Looked up through ProxUtil at the end of the constructor and used for the channel-switch
     * log. contextLiveAndBackDebug is a second reference that switchChatState fetches lazily
     * before its background log calls.
     */
    private final LiveAndBackDebug liveAndBackDebug;
    private LiveAndBackDebug contextLiveAndBackDebug;
    private Button btMessageSend;
    private ImageView ivExpressionCancle;
    private TextView tvInputCount;
    private ConstraintLayout clMsgInput;
    private ImageView ivInputMsg;
    private ImageView ivHotword;
    private ImageView ivVoiceword;
    private TextView tvSelectMsgType;
    private TextView tvCloseChat;
    private Button btnMessageSwitch;
    private View rlMessageContent;
    private View inputLayout;
    private View viewBlank;
    private View rlInfo;
    private View rlMessageVoiceContent;
    private View rlMessageTextContent;
    private TextView tvMessageVoiceContent;
    private TextView tvMessageVoiceCount;
    private ListView lvMessage;
    /**
     * Both popups are built lazily on the first click of their anchor and then reused; onDestroy
     * dismisses whichever exist.
     */
    private PopupWindow mCommonWordWindow;
    private PopupWindow mMsgTypeWindow;
    private List<LookAtMsgTypeEntity> lookAtMsgTypeList;
    private LookAtMsgTypeAdapter lookAtMsgTypeAdapter;
    private PsMsgAdapter messageAdapter;
    /**
     * True while voice input is blocked by a notice, a topic or a published voice question.
     * swInputState reads it so that enabling the other inputs leaves the voice icon dimmed and
     * disabled.
     */
    private boolean mDisableVoice;

    /**
     * 初始偏移量
     */
    private int mPopWinOffX;
    /**
     * The msg-type popup and the hot-word popup both write these two fields, so they only hold the
     * position of whichever popup was shown last.
     */
    private int mPopWinOffY;
    /**
     * 新版语音识别
     */
    private SpeechManager2 speechManager;
    /**
     * Animated volume wave shown while recording. startVoiceInput starts it; stopEvaluator,
     * hideInput, speechToKeyboard and the text-input click stop and hide it.
     */
    private LineWaveVoiceExtendView vwvVoiceChatWave;
    /**
     * True between ACTION_DOWN and ACTION_UP/CANCEL on the message list. While it is set,
     * displayMsg and refreshAllMsg do not jump the list to the newest item.
     */
    private boolean isTouch = false;
    private Activity liveVideoActivity;
    private int messageSize = 0;
    /**
     * Once true, checkEvaluatorContent ignores further recognizer results. speechEvaluatorBegin
     * sets it false; stopEvaluator, hideInput and a result over 40 characters set it true.
     */
    private boolean isSpeekDone = false;
    private SpeechUtils speechUtils;
    /**
     * Set when the delayed start actually launches the evaluator. It stops a second start and
     * tells stopEvaluator and hideInput to restore the video volume; onEvaluatorError code 1101
     * and a granted permission clear it before restarting.
     */
    private boolean isRecogSpeeking = false;
    /**
     * True while the emoji panel, not the keyboard, is showing. The keyboard listener then skips
     * its own margin handling because the panel switch callback has already set the margins.
     */
    private boolean mSwitchToPanel;
    private BasePlayerFragment videoFragment;
    private boolean mSpeechFailStart;
    private String mGroupId;
    RecyclerView rvCommonWord;
    private BaseLiveMediaControllerBottom liveMediaControllerBottom;
    /**
     * Latest recognized text. startEvaluator resets it to "", and the three timed hint runnables
     * act only while it is still "".
     */
    private String mVoiceContent = "";
    /**
     * Picked in initData from the "liveChatReco" config: true uses SpeechManager2 (online), false
     * uses SpeechUtils (offline model).
     */
    private boolean isUseNewRecognizer = true;
    /**
     * Counters reported in onDestroy. mMsgCount counts every successful send; mVoiceMsgCount
     * counts sends that followed a non-empty recognition.
     */
    private int mMsgCount = 0;
    private int mVoiceMsgCount = 0;
    /**
     * Toast text shown when the offline recognizer is not ready. OnFileSuccess overwrites it when
     * the model finishes or fails to load.
     */
    private String mSpeechFail = "模型正在启动，请稍后";
    /**
     * Cleared by checkEvaluatorContent when recognition gives non-empty text. The next
     * onSendSuccess sets it back, counts a voice message and uploads the recording log.
     */
    private boolean isVoiceMsgSend = true;
    /**
     * Recording target for the current evaluation, created in startEvaluator under dir. uploadLOG
     * uploads it after a voice-assisted send.
     */
    File mVoiceFile;
    private LogToFile mLogtf;
    /**
     * True while the input panel is in voice mode. The switch button reads it to decide whether to
     * move the recognized text into the keyboard or to start recording again.
     */
    private boolean isVoice = true;
    private int[] msgColors;
    private File dir;
    /**
     * Edit text saved when hideInput closes the panel. The switch button restores it when leaving
     * voice mode with nothing recognized.
     */
    private String mMsgContent = "";
    /**
     * Set from chat open/close handling. While false, onTopic returns early and disableVoiceInput
     * does nothing.
     */
    private boolean teacherAllowSpeak = true;
    /**
     * Starts as group; config overwrites it with group or class once the group id is known.
     */
    private int mChatState = CHAT_STATE_GROUP;
    XesCloudUploadBusiness uploadBusiness;
    private final LiveViewAction liveViewAction;
    /**
     * Hint view for the latest message of type 1. addMessage removes the previous one before
     * building a new one, so at most one is attached at a time.
     */
    private TutorMsgHintPager tutorMsgHintPager;
    /**
     * Pending delayed start from startVoiceInput, kept so hideInput can remove it from the main
     * handler.
     */
    private Runnable voiceInputRunnable;

    /**
     * Items shown in the hot-word popup. Adapter positions index straight into this list.
     */
    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();

    /**
     * First timed hint, posted 3 s after speech begins.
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
     * Second timed hint, posted 6 s after speech begins.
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
     * Posted 7 s after speech begins. If nothing has been recognized by then, it ends recording
     * and opens the keyboard with empty text.
     */
    private Runnable mNorecogRunnable = new Runnable() {

        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                speechToKeyboard("");
            }
        }

    };
    long mBeginOfSpeech = 0;

    /**
     * Load callback for the offline model. It holds the pager through a WeakReference, so a
     * callback that arrives after the pager is collected does nothing instead of keeping it
     * reachable.
     */
    static class OnFileSuccess implements SpeechEvaluatorUtils.OnFileSuccess {
        WeakReference<Live1v6PsMsgPager> weakReference;

        public OnFileSuccess(Live1v6PsMsgPager cls) {
            weakReference = new WeakReference<>(cls);
        }

        @Override
        public void onFileSuccess() {
            Live1v6PsMsgPager live1v6PsMsgPager = weakReference.get();
            if (live1v6PsMsgPager == null) {
                return;
            }
            // A loaded model puts back the default "starting" message, which the voice buttons
            // toast while speechUtils.isRecogOfflineSuccess() is false.
            live1v6PsMsgPager.mSpeechFail = "模型正在启动，请稍后";
        }

        @Override
        public void onFileFail() {
            Live1v6PsMsgPager live1v6PsMsgPager = weakReference.get();
            if (live1v6PsMsgPager == null) {
                return;
            }
            // On failure the toast text changes to the failure message and mSpeechFailStart is
            // set.
            live1v6PsMsgPager.mSpeechFail = "模型启动失败，请使用手动输入";
            live1v6PsMsgPager.mSpeechFailStart = true;
        }

        @Override
        public void onFileInit(int status) {

        }
    }

    /**
     * The argument otherLiveMessageEntities is not stored. liveMessageEntities becomes the list
     * that initData hands to PsMsgAdapter.
     */
    public Live1v6PsMsgPager(Context context, KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener, LiveAndBackDebug liveAndBackDebug, BaseLiveMediaControllerBottom liveMediaControllerBottom,
                             BaseLiveMediaControllerTop liveMediaControllerTop, ArrayList<LiveMessageEntity> liveMessageEntities,
                             ArrayList<LiveMessageEntity> otherLiveMessageEntities, LiveViewAction liveViewAction, LiveGetInfo getInfo) {
        super(context, false, liveMediaControllerTop, CHAT_STATE_ALL);
        this.liveVideoActivity = (Activity) context;
        this.liveViewAction = liveViewAction;
        // getInfo and liveViewAction must be set before initView: initView reads getInfo for the
        // bottom margin and adds the input layer through liveViewAction.
        this.getInfo = getInfo;
        initView();
        this.liveMediaControllerBottom = liveMediaControllerBottom;
        this.liveMediaControllerTop = liveMediaControllerTop;
        this.keyboardShowingListener = keyboardShowingListener;
        this.liveMessageEntities = liveMessageEntities;
        mLogtf = new LogToFile(context, TAG);
        Resources resources = context.getResources();
        // Name colors indexed by sender kind: 0 for the student's own messages, 1 and 2 for
        // others, 3 for system notices.
        nameColors[0] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_MYINE);
        nameColors[1] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_OTHER);
        nameColors[2] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_OTHER);
        nameColors[3] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_SYS);
        SYSTEM_TIP = "系统通知";
        CHAT_CLOSE = "聊天区已关闭";
        // Needs liveMediaControllerBottom, which is assigned only after initView.
        initBottomControl();
        // initListener and initData run on a later main-loop pass, after the constructor returns,
        // so callers must not expect adapters or recognizers to exist straight after construction.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initListener();
                initData();
            }
        });
        this.liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        // Overrides the width and top margin that initView derived from screen size with the real
        // video geometry.
        setVideoLayout(LiveVideoPoint.getInstance());
        // Registers for the IMCombineEvent handler; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Hooks the bottom controller so that hiding it also dismisses the msg-type popup. It then
     * shows the scope label and makes it toggle that popup.
     */
    private void initBottomControl() {
        ((ILiveControlBottom) liveMediaControllerBottom).setOnShowListener(new OnControlBottomListener() {
            @Override
            public void onShow(boolean show) {
                if (show == false) {
                    if (mMsgTypeWindow != null && mMsgTypeWindow.isShowing()) {
                        mMsgTypeWindow.dismiss();
                    }
                }
            }
        });
        tvSelectMsgType = liveMediaControllerBottom.findViewById(R.id.live_business_tv_select_msg_type);
        // If the bottom controller has no label view, no click listener is set and the scope popup
        // can never be opened.
        if (tvSelectMsgType == null) {
            return;
        }
        tvSelectMsgType.setVisibility(View.VISIBLE);
        // In the constructor mGroupId is still null, so this shows the class label; config later
        // switches it to the group label when a group id arrives.
        if (!TextUtils.isEmpty(mGroupId)) {
            tvSelectMsgType.setText("本组消息");
        } else {
            tvSelectMsgType.setText("本班消息");
        }
        tvSelectMsgType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built on first use, so mMsgTypeWindow is never null at the isShowing check.
                if (mMsgTypeWindow == null) {
                    initMsgTypePopupWindow();
                }
                if (mMsgTypeWindow.isShowing()) {
                    mMsgTypeWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    tvSelectMsgType.getLocationInWindow(location);
                    // The popup's left edge sits half the label width left of the label, and its
                    // bottom overlaps the label by 3 dp. Example: label at (200, 900), 80 px wide,
                    // popup 300 px tall, 3 dp = 9 px: offX = 200 - 40 = 160, offY = 900 - 300 + 9
                    // = 609.
                    int offX = location[0] - tvSelectMsgType.getMeasuredWidth() / 2;
                    int offY = location[1] - mMsgTypeWindow.getContentView().getMeasuredHeight() + XesDensityUtils.dp2px(3);
                    mPopWinOffX = offX;
                    mPopWinOffY = offY;
                    mMsgTypeWindow.showAtLocation(tvSelectMsgType, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Builds the scope picker. With a group it lists class, group (selected) and teacher-only;
     * without a group it lists class (selected) and teacher-only.
     */
    private void initMsgTypePopupWindow() {
        View view = View.inflate(mContext, R.layout.live_business_ps_msg_type_popwindow_layout_3v3, null);
        mMsgTypeWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMsgTypeWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMsgTypeWindow.setOutsideTouchable(true);
        RecyclerView rvMsgType = view.findViewById(R.id.live_business_rv_msg_type);
        rvMsgType.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        lookAtMsgTypeList = new ArrayList<>();
        if (!TextUtils.isEmpty(mGroupId)) {
            lookAtMsgTypeList.add(new LookAtMsgTypeEntity("本班消息", CHAT_STATE_ALL));
            lookAtMsgTypeList.add(new LookAtMsgTypeEntity("本组消息", CHAT_STATE_GROUP, true));
        } else {
            lookAtMsgTypeList.add(new LookAtMsgTypeEntity("本班消息", CHAT_STATE_ALL, true));
        }
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("只看老师", CHAT_STATE_TEACHER));
        lookAtMsgTypeAdapter = new LookAtMsgTypeAdapter(lookAtMsgTypeList, new LookAtMsgTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LookAtMsgTypeEntity lookAtMsgTypeEntity) {
                // Picking the current scope only closes the popup, with no log and no switch.
                if (mChatState == lookAtMsgTypeEntity.getChatState()) {
                    mMsgTypeWindow.dismiss();
                    return;
                }
                // Marks exactly the picked scope as selected, then maps it to the log value class,
                // group or onlyTeacher before switching.
                for (LookAtMsgTypeEntity lookAtMsgTypeEntity1 : lookAtMsgTypeList) {
                    lookAtMsgTypeEntity1.setSelect(lookAtMsgTypeEntity.getChatState() == lookAtMsgTypeEntity1.getChatState());
                }
                lookAtMsgTypeAdapter.notifyDataSetChanged();
                mMsgTypeWindow.dismiss();
                tvSelectMsgType.setText(lookAtMsgTypeEntity.getLookAtMsg());
                String chatMode = "";
                switch (lookAtMsgTypeEntity.getChatState()) {
                    case CHAT_STATE_ALL:
                        chatMode = "class";
                        break;
                    case CHAT_STATE_GROUP:
                        chatMode = "group";
                        break;
                    case CHAT_STATE_TEACHER:
                        chatMode = "onlyTeacher";
                        break;
                    default:
                }
                MainClassThreeLog.logSwitchChannel(liveAndBackDebug, chatMode);
                switchChatState(lookAtMsgTypeEntity.getChatState());
            }
        });
        rvMsgType.setAdapter(lookAtMsgTypeAdapter);
        rvMsgType.addItemDecoration(new RecyclerViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 2, mContext.getResources().getColor(R.color.COLOR_1A878E9A)));
        // Measures with unspecified sizes so getMeasuredWidth/Height give real values before the
        // first show; the click handler's offset math uses them.
        view.measure(0, 0);
    }

    /**
     * Inflates the chat column (returned as mView) and a separate input layer added at
     * LEVEL_MSG_INPUT, then binds the views. The input layer starts with the bottom margin from
     * getInfo and the side margins from LiveVideoPoint.
     */
    @Override
    public View initView() {

        mView = View.inflate(mContext, R.layout.live_business_3v3_ps_msg_layout, null);
        inputLayout = View.inflate(mContext, R.layout.live_business_ps_msg_input_3v3, null);
        RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputParams.bottomMargin = BusinessLiveUtil.getBottomMargin(getInfo);
        inputParams.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        inputParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
        liveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, inputLayout, inputParams);
        viewBlank = inputLayout.findViewById(R.id.v_blank);
        // A touch on the blank area over the video closes the input. Returning false lets the
        // touch continue to the views below.
        viewBlank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInput();
                return false;
            }
        });
        lvMessage = mView.findViewById(R.id.lv_livevideo_message);
        rlInfo = mView.findViewById(R.id.rl_livevideo_info);
        rlMessageContent = inputLayout.findViewById(R.id.rl_livevideo_message_content2);
        rlMessageContent.setBackgroundResource(R.drawable.shape_corners_bottom_8dp_white);
        etMessageContent = inputLayout.findViewById(R.id.et_livevideo_message_content);
        ivMessageExpress = inputLayout.findViewById(R.id.bt_livevideo_message_express);
        btMessageSend = inputLayout.findViewById(R.id.bt_livevideo_message_send);
        ivInputMsg = mView.findViewById(R.id.live_business_iv_msg_input);
        ivHotword = mView.findViewById(R.id.live_business_iv_hot_word);
        ivVoiceword = mView.findViewById(R.id.live_business_iv_voice_word);
        clMsgInput = mView.findViewById(R.id.live_business_cl_msg_input_content);
        tvCloseChat = mView.findViewById(R.id.live_business_tv_close_chat);
        switchFSPanelLinearLayout = inputLayout.findViewById(R.id.rl_livevideo_message_panelroot);
        ivExpressionCancle = inputLayout.findViewById(R.id.iv_live_business_message_expression_cancle);

        int screenWidth = XesScreenUtils.getScreenWidth();
        int screenHeight = XesScreenUtils.getScreenHeight();
        RelativeLayout.LayoutParams inforl = (RelativeLayout.LayoutParams) rlInfo.getLayoutParams();
        // Fallback size from screen ratios, later replaced by setVideoLayout. Example: a 1920x1080
        // screen gives width 1920*320/1280 = 480 and top 1080 - 1080*480/720 = 360.
        int left = (int) (screenWidth * 320f / 1280);
        int top = screenHeight - (int) (screenHeight * 480f / 720);
        inforl.width = left;
        inforl.topMargin = top;
        btnMessageSwitch = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.btn_livevideo_small_english_message_switch);
        vwvVoiceChatWave = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.vwv_livevideo_voicechat_wave);
        // Eight wave bars: both ends use a faint alpha (0x33), the middle six a strong alpha
        // (0xCC), all in the same red.
        vwvVoiceChatWave.setLineColors(new int[]{0x33E02727, 0xCCE02727, 0xCCE02727,
                0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0x33E02727});
        rlMessageVoiceContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_small_english_voice_message_content);
        tvMessageVoiceContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_livevideo_voicechat_content);
        tvMessageVoiceCount = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_livevideo_voicechat_word_count);
        tvInputCount = inputLayout.findViewById(R.id.live_business_tv_input_words_count);
        rlMessageTextContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_small_english_text_message_content);
        return mView;
    }

    /**
     * Wires every input control. The keyboard and emoji-panel hooks are attached 10 ms later
     * through mView.postDelayed, after the other listeners.
     */
    @Override
    public void initListener() {
        etMessageContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter uses EmojiHelper.getTextLength rather than String.length, so
                // updateInputwrodsNum gets the count EmojiHelper defines.
                int wordNum = EmojiHelper.getTextLength(s);
                updateInputwrodsNum(wordNum);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        ivInputMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns off video scaling while the input is open; hideInput turns it back on.
                BusinessUtil.setScaleEnable(mContext, false);
                inputBoxClick();
                mLogtf.d("Live3v3PsMsgPager:ivInputMsg:onClick");
                liveMediaControllerBottom.onChildViewClick(v);
                btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
                rlMessageContent.setVisibility(View.VISIBLE);
                viewBlank.setVisibility(View.VISIBLE);
                rlMessageTextContent.setVisibility(View.VISIBLE);
                // Text mode: shows the edit box and hides and stops the voice panel and wave. The
                // counter is refreshed from the current text before the keyboard opens.
                rlMessageVoiceContent.setVisibility(View.GONE);
                vwvVoiceChatWave.stopRecord();
                vwvVoiceChatWave.setVisibility(View.GONE);
                etMessageContent.requestFocus();
                int wordCount = EmojiHelper.getTextLength(etMessageContent.getText());
                updateInputwrodsNum(wordCount);
                KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        // Toggles the hot-word popup above its icon, building it on first click.
        ivHotword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogtf.d("Live3v3PsMsgPager:ivHotword:onClick");
                if (mCommonWordWindow == null) {
                    initCommonWord();
                }
                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    ivHotword.getLocationInWindow(location);
                    // Centers the popup over the icon and overlaps the icon by 3 dp. Example: icon
                    // at x=500, 60 px wide, popup 400 px wide: offX = 500 - (200 - 30) = 330.
                    int offX = location[0] -
                            (mCommonWordWindow.getContentView().getMeasuredWidth() / 2 - ivHotword.getWidth() / 2);
                    int offY = location[1] - mCommonWordWindow.getContentView().getMeasuredHeight() + XesDensityUtils.dp2px(3);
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
                // Both the IME send action and a hardware Enter go through the send button, so
                // empty-text handling is the same as for a tap; the button is disabled at zero
                // length.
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
        // Only records touch state and returns false, so list scrolling still works.
        lvMessage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouch = false;
                }
                return false;
            }

        });
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // On keyboard changes: swaps the emoji icon and the input background, stores
                // keyboardShowing, adjusts margins and forwards the state to the listener given to
                // the constructor.
                KeyboardUtil.attach((Activity) mContext, switchFSPanelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        logger.i("onKeyboardShowing:isShowing=" + isShowing);
                        int rightMargin = BusinessLiveUtil.getRightMargin(getInfo);
                        int leftMargin = BusinessLiveUtil.getLeftMargin(getInfo);
                        keyboardShowing = isShowing;
                        if (keyboardShowing) {
                            ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
                            rlMessageContent.setBackgroundResource(R.color.white);
                            // A showing keyboard means the emoji panel is gone, so the panel flag
                            // is reset before the margin check below.
                            mSwitchToPanel = false;
                        } else {
                            rlMessageContent.setBackgroundResource(R.drawable.shape_corners_bottom_8dp_white);
                        }
                        if (inputLayout != null && !mSwitchToPanel) {
                            ValueAnimator leftAnimator = null;
                            ValueAnimator rightAnimator = null;
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                            // Keyboard shown: margins drop to zero and the sides animate from
                            // their margin to 0 over 500 ms. Keyboard hidden: the original margins
                            // come back and the sides animate from 0 to the margin. When the
                            // margins already match, no animator is created and null is passed to
                            // setMarginAnimation.
                            if (isShowing && params.bottomMargin != 0) {
                                params.rightMargin = 0;
                                params.bottomMargin = 0;
                                params.leftMargin = 0;
                                leftAnimator = ValueAnimator.ofInt(leftMargin, 0).setDuration(500);
                                rightAnimator = ValueAnimator.ofInt(rightMargin, 0).setDuration(500);
                            } else if (!isShowing && params.bottomMargin != BusinessLiveUtil.getBottomMargin(getInfo)) {
                                params.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                                params.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                                params.bottomMargin = BusinessLiveUtil.getBottomMargin(getInfo);
                                leftAnimator = ValueAnimator.ofInt(0, leftMargin).setDuration(500);
                                rightAnimator = ValueAnimator.ofInt(0, rightMargin).setDuration(500);
                            }
                            BusinessLiveUtil.setMarginAnimation(leftAnimator, inputLayout, 1);
                            BusinessLiveUtil.setMarginAnimation(rightAnimator, inputLayout, 0);
                            LayoutParamsUtil.setViewLayoutParams(inputLayout, params);
                        }
                        keyboardShowingListener.onKeyboardShowing(isShowing);
                    }
                });
                // Toggles between the emoji panel and the keyboard. Opening the panel logs the
                // emoji use and clears focus; closing it refocuses the edit box.
                KPSwitchConflictUtil.attach(switchFSPanelLinearLayout, ivMessageExpress, etMessageContent,
                        new KPSwitchConflictUtil.SwitchClickListener() {
                            @Override
                            public void onClickSwitch(boolean switchToPanel) {
                                mSwitchToPanel = switchToPanel;
                                if (switchToPanel) {
                                    uploadEmojiLog();
                                    ivMessageExpress.setImageResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
                                    etMessageContent.clearFocus();
                                } else {
                                    ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
                                    etMessageContent.requestFocus();
                                }
                                if (inputLayout != null) {
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                                    // Zero margins while the panel is open and default margins
                                    // when it closes, applied at once without the keyboard path's
                                    // animation.
                                    if (switchToPanel && params.bottomMargin != 0) {
                                        params.rightMargin = 0;
                                        params.bottomMargin = 0;
                                        params.leftMargin = 0;
                                        LayoutParamsUtil.setViewLayoutParams(inputLayout, params);
                                    } else if (!switchToPanel && params.bottomMargin != BusinessLiveUtil.getBottomMargin(getInfo)) {
                                        params.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                                        params.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                                        params.bottomMargin = BusinessLiveUtil.getBottomMargin(getInfo);
                                        LayoutParamsUtil.setViewLayoutParams(inputLayout, params);
                                    }
                                }
                            }
                        });
            }
        }, 10);

        // Flips the input panel between voice and keyboard. The button stays disabled while the
        // handler runs and is enabled again at the end.
        btnMessageSwitch.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                BusinessUtil.setScaleEnable(mContext, false);
                btnMessageSwitch.setEnabled(false);
                if (isVoice) {
                    isVoice = false;
                    rlMessageVoiceContent.setVisibility(View.GONE);
                    //将语音识别结果输入键盘
                    speechToKeyboard(
                            "".equals(mVoiceContent) ?
                                    mMsgContent :
                                    mVoiceContent);
                } else {
                    // The new recognizer always starts. The old one refuses English classes until
                    // its offline model has loaded, and shows mSpeechFail instead.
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
        // Opens the input directly in voice mode, with the same recognizer gating as the switch
        // button.
        ivVoiceword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessUtil.setScaleEnable(mContext, false);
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
        // On video size changes, resets the input layer margins only while the keyboard is hidden,
        // because the keyboard path keeps them at zero.
        LiveVideoPoint.getInstance().addVideoSizeChange(mContext, new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                if (!keyboardShowing && inputLayout != null) {
                    RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                    if (inputParams == null) {
                        return;
                    }
                    inputParams.bottomMargin = BusinessLiveUtil.getBottomMargin(getInfo);
                    inputParams.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                    inputParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                    LayoutParamsUtil.setViewLayoutParams(inputLayout, inputParams);
                }
            }
        });
    }

    /**
     * Prepares voice mode from keyboard mode: hides the soft keyboard and the emoji panel,
     * restores the default margins if needed, and shows the voice area.
     */
    private void initSwitchKeyBoardVoiceView() {
        isVoice = true;
        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
        switchFSPanelLinearLayout.setVisibility(View.GONE);
        mSwitchToPanel = false;
        rlMessageTextContent.setVisibility(View.GONE);
        if (inputLayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
            if (params.bottomMargin != BusinessLiveUtil.getBottomMargin(getInfo)) {
                params.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                params.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                params.bottomMargin = BusinessLiveUtil.getBottomMargin(getInfo);
                LayoutParamsUtil.setViewLayoutParams(inputLayout, params);
            }
        }

        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        rlMessageVoiceContent.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the input panel for voice from the bar's voice icon. It logs the open, restores the
     * default margins and leaves the voice and text areas hidden until startVoiceInput shows the
     * voice area.
     */
    private void initStartVoiceView(View v) {
        if (getInfo != null) {
            Map<String, String> mData = new HashMap<>();
            mData.put("userid", getInfo.getStuId());
            mData.put("liveid", getInfo.getId());
            mData.put("where", "mesopen");
            umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_VOLUME, mData);
        }
        if (inputLayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
            if (params != null && params.bottomMargin != BusinessLiveUtil.getBottomMargin(getInfo)) {
                params.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                params.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                params.bottomMargin = BusinessLiveUtil.getBottomMargin(getInfo);
                LayoutParamsUtil.setViewLayoutParams(inputLayout, params);
            }
        }
        btnMessageSwitch.setVisibility(View.VISIBLE);
        liveMediaControllerBottom.onChildViewClick(v);
        rlMessageContent.setVisibility(View.VISIBLE);
        viewBlank.setVisibility(View.VISIBLE);
        rlMessageVoiceContent.setVisibility(View.GONE);
        rlMessageTextContent.setVisibility(View.GONE);
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        isVoice = true;
    }

    /**
     * Runs after the base class sends a message. A send that followed a recognition counts as a
     * voice message and uploads the recording log; isVoiceMsgSend is set back so only one send per
     * recognition counts.
     */
    @Override
    protected void onSendSuccess(String message) {
        if (!isVoiceMsgSend) {
            isVoiceMsgSend = true;
            mVoiceMsgCount++;
            uploadLOG(message);
        }
        mMsgCount++;
        etMessageContent.setText("");
        // Echoes the student's own message locally, tagged with the group id only while in group
        // scope, and then closes the input.
        addMessage("我", 0, message, "",
                getRightLabel(),
                mChatState == CHAT_STATE_GROUP ? mGroupId : "", null);
        onTitleShow(true);
    }

    /**
     * Returns the entity to show, or null when the message does not fit the current scope. With a
     * group id: type 2 passes only in group scope from the same group (marked as a group message),
     * other types always pass. Without a group id: type 2 passes only in class scope, type 10 only
     * in group scope (rewritten to type 3), and every other type passes.
     */
    @Override
    protected LiveMessageEntity buildMsgEntity(String name, int typemess, String content, String headUrl, String evenNum, String groupId) {
        if (typemess == 10) {
            mLogtf.d("GroupMsg_filterMsg:" + name + "_" + typemess + "_" + content + "_" + evenNum + "_" + groupId + "_" + mChatState);
        }
        LiveMessageEntity liveMessageEntity = null;
        // Example: message group "g1", own group "g2", type 2, group scope: mGroupId.equals("g1")
        // fails, so null. Same case with own group "g1": a group message entity.
        if (!TextUtils.isEmpty(groupId)) {
            if (!TextUtils.isEmpty(mGroupId)) {
                if (2 != typemess) {
                    SpannableStringBuilder contentSP = LiveMessageEmojiParser.convertToHtml(content, mContext, getMsgSize());
                    liveMessageEntity = new LiveMessageEntity(name, typemess, contentSP, headUrl);
                    liveMessageEntity.setGroupMsg(false);
                    liveMessageEntity.setEvenNum(evenNum);
                    liveMessageEntity.setGroupId(groupId);
                } else if (CHAT_STATE_GROUP == mChatState && mGroupId.equals(groupId)) {
                    SpannableStringBuilder contentSP = LiveMessageEmojiParser.convertToHtml(content, mContext, getMsgSize());
                    liveMessageEntity = new LiveMessageEntity(name, typemess, contentSP, headUrl);
                    liveMessageEntity.setGroupMsg(true);
                    liveMessageEntity.setEvenNum(evenNum);
                    liveMessageEntity.setGroupId(groupId);
                }
            } else {
                // With no own group set, messages tagged with a group id that are not type 2 still
                // pass; type 2 ones are dropped.
                if (2 != typemess) {
                    SpannableStringBuilder contentSP = LiveMessageEmojiParser.convertToHtml(content, mContext, getMsgSize());
                    liveMessageEntity = new LiveMessageEntity(name, typemess, contentSP, headUrl);
                    liveMessageEntity.setGroupMsg(false);
                    liveMessageEntity.setEvenNum(evenNum);
                    liveMessageEntity.setGroupId(groupId);
                }
            }
        } else {
            if (2 == typemess) {
                if (mChatState == CHAT_STATE_ALL) {
                    SpannableStringBuilder contentSP = LiveMessageEmojiParser.convertToHtml(content, mContext, getMsgSize());
                    liveMessageEntity = new LiveMessageEntity(name, typemess, contentSP, headUrl);
                    liveMessageEntity.setGroupMsg(false);
                    liveMessageEntity.setEvenNum(evenNum);
                    liveMessageEntity.setGroupId(groupId);
                }
            } else if (typemess == 10) {
                // Type 10 changes to type 3 before the entity is built, so the adapter sees type
                // 3.
                if (mChatState == CHAT_STATE_GROUP) {
                    typemess = 3;
                    SpannableStringBuilder contentSP = LiveMessageEmojiParser.convertToHtml(content, mContext, getMsgSize());
                    liveMessageEntity = new LiveMessageEntity(name, typemess, contentSP, headUrl);
                    liveMessageEntity.setGroupMsg(false);
                    liveMessageEntity.setEvenNum(evenNum);
                    liveMessageEntity.setGroupId(groupId);
                }
            } else {
                SpannableStringBuilder contentSP = LiveMessageEmojiParser.convertToHtml(content, mContext, getMsgSize());
                liveMessageEntity = new LiveMessageEntity(name, typemess, contentSP, headUrl);
                liveMessageEntity.setGroupMsg(false);
                liveMessageEntity.setEvenNum(evenNum);
                liveMessageEntity.setGroupId(groupId);
            }
        }
        return liveMessageEntity;
    }

    /**
     * Starts recording if the mic permission is held, otherwise asks for it; a grant starts
     * recording from the permission callback. The old recognizer also needs its offline model
     * loaded, checked for every subject here.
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
            if (!speechUtils.isRecogOfflineSuccess()) {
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
     * 更新输入字数
     *
     * @param wordNums
     */
    @Override
    protected void updateInputwrodsNum(int wordNums) {
        // Shows the count out of 40 and enables sending only above zero. Example: 5 gives "(5/40)"
        // and an enabled button; 0 gives "(0/40)" and a disabled one.
        String widNumsText = wordNums + "";
        StringBuilder stringBuilderMsg = new StringBuilder();
        stringBuilderMsg.append("(")
                .append(widNumsText)
                .append("/")
                .append(40)
                .append(")");
        SpannableString spannablestrMsg = new SpannableString(stringBuilderMsg.toString());
        if (wordNums > 0) {
            tvInputCount.setText(spannablestrMsg);
            btMessageSend.setEnabled(true);
        } else {
            tvInputCount.setText(stringBuilderMsg.toString());
            btMessageSend.setEnabled(false);
        }
    }

    @Override
    public void initData() {
        // Builds the emoji panel inside the input layer; the cancel icon sends a DEL key to the
        // edit box, removing one character at a time.
        initExpressionView(inputLayout);
        ivExpressionCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                etMessageContent.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        showExpressionView(true);
        // Font size is the larger of 12 sp at screen density and one thirteenth of the column
        // width. Example: width 1280 and density 3: 1280*320/1280/13 = 24 vs 36, so 36.
        int messageSizeSP = (int) (XesScreenUtils
                .getScreenWidth() * 320f / 1280) / 13;
        messageSize = Math.max((int) (XesScreenUtils.getScreenDensity() * 12f), messageSizeSP);
        logger.i("initData:minisize=" + messageSizeSP);
        msgColors = new int[]{0xFF999999,
                0xFF333333, 0xFF333333};
        messageAdapter = new PsMsgAdapter(liveMessageEntities, nameColors, msgColors);
        messageAdapter.setMsgTextSize(messageSize);
        lvMessage.setAdapter(messageAdapter);
        // An empty or "1" config value picks the new online recognizer; any other value picks the
        // old offline one.
        String isOpen = PzcenterBll.getInstance().getConfigure("liveChatReco");
        if (TextUtils.isEmpty(isOpen) || TextUtils.equals(isOpen, "1")) {
            isUseNewRecognizer = true;
            initSpeechRecognizerNew();
        } else {
            isUseNewRecognizer = false;
            initSpeechRecognizer();
        }
        // Clears the voice cache folder at every init and recreates it, so recordings from earlier
        // sessions are removed.
        dir = LiveCacheFile.geCacheFile(mContext, "livevoice");
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * The offline model is only prepared for English classes; for other subjects speechUtils
     * exists but prepar is not called.
     */
    private void initSpeechRecognizer() {
        speechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
        if (speechUtils != null && isEnglish()) {
            speechUtils.prepar(new OnFileSuccess(this));
        }
    }

    private void initSpeechRecognizerNew() {
        speechManager = SpeechManager2.getInstance(mContext.getApplicationContext());
    }

    /**
     * Builds the hot-word popup as a two-column grid. A tap sends the word and closes the popup
     * only if sendCommonWord reports success.
     */
    private void initCommonWord() {
        View view = View.inflate(mContext, R.layout.live_business_ps_hotword_popwindow_layout_3v3, null);
        mCommonWordWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mCommonWordWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mCommonWordWindow.setOutsideTouchable(true);

        rvCommonWord = view.findViewById(R.id.live_business_lv_hotword);
        rvCommonWord.setLayoutManager(new GridLayoutManager(mContext, 2));
        rvCommonWord.setAdapter(new ThreeHotWordAdapter(mHotWordRes, new ThreeHotWordHolder.ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                String content = mHotWordRes.get(pos).text;
                if (sendCommonWord(content)) {
                    mCommonWordWindow.dismiss();
                }
            }
        }));

        rvCommonWord.setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg);
        rvCommonWord.addItemDecoration(new RecyclerViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 2, mContext.getResources().getColor(R.color.COLOR_1A878E9A)));
        // Measured up front so the click handler can center the popup on its first show.
        view.measure(0, 0);
    }

    /**
     * 开始 音频输入
     */
    private void startVoiceInput() {
        // Shows the wave and clears the last text, then cancels any recognition still running, or
        // creates the recognizer if missing. The old path stops here if it still has no
        // recognizer.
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
                mLogtf.d("Live3v3PsMsgPager:speechUtils==null");
                return;
            }
        }
        tvMessageVoiceCount.setText("");
        // The real start waits 300 ms. isRecogSpeeking makes a second pending runnable a no-op
        // once one has started.
        voiceInputRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isRecogSpeeking) {
                    startEvaluator();
                    isRecogSpeeking = true;
                }
            }
        };
        postDelayed(voiceInputRunnable, 300);
    }

    // 隐藏输入窗
    @Override
    public void hideInput() {
        // Full teardown only while the input panel is visible: cancels recognizers and timed
        // hints, restores the volume if recording, hides the keyboard, saves the typed text and
        // re-enables scaling. The emoji panel and hot-word popup are closed in every case.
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
            // Restores full volume only if the evaluator actually started, since only
            // startEvaluator halves it.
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
                isSpeekDone = true;
                isRecogSpeeking = false;
            }
            InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            }

            rlMessageContent.setVisibility(View.GONE);
            viewBlank.setVisibility(View.GONE);
            BusinessUtil.setScaleEnable(mContext, true);
            // Saved before the panel hides so the switch button can restore it later.
            mMsgContent = etMessageContent.getText().toString();
            rlMessageTextContent.setVisibility(View.GONE);
            rlMessageVoiceContent.setVisibility(View.GONE);
            vwvVoiceChatWave.stopRecord();
            vwvVoiceChatWave.setVisibility(View.GONE);
        }
        if (switchFSPanelLinearLayout.getVisibility() != View.GONE) {
            switchFSPanelLinearLayout.setVisibility(View.GONE);
            mSwitchToPanel = false;
        }
        if (mCommonWordWindow != null && mCommonWordWindow.isShowing()) {
            mCommonWordWindow.dismiss();
        }
    }

    @Override
    public void closeChat(boolean closeChat) {
    }

    /**
     * Any call with true closes the input; modes, notices, sends and disabled input all use this
     * to force it shut.
     */
    @Override
    public void onTitleShow(boolean isShow) {
        if (isShow) {
            hideInput();
        }
    }

    @Override
    protected int[] getMsgExpressRes() {
        return new int[0];
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[0];
    }

    /**
     * 是否只看老师
     */
    @Override
    public boolean isCloseChat() {
        return mChatState == CHAT_STATE_TEACHER;
    }

    @Override
    public void autoHideLiveMessage(boolean isShow) {
        // Inverted on purpose by the caller's flag: isShow true hides the message list, false
        // shows it.
        if (lvMessage != null) {
            lvMessage.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * 切换聊天查看范围：0 只看老师，1 本班消息，2 本组消息
     */
    public void switchChatState(int chatState) {
        // Entering teacher-only logs on a background thread, posts a forum event and adds a system
        // tip. Moving to group or class first undoes teacher-only if it was active, then adds a
        // tip and notifies the forum action. Any other value only updates mChatState.
        if (chatState == CHAT_STATE_TEACHER) {
            if (contextLiveAndBackDebug == null) {
                contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
            }
            if (contextLiveAndBackDebug != null) {
                // The log call runs on a new thread, off the caller's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LiveRoomLog.switchToLecturer(contextLiveAndBackDebug, true);
                    }
                }).start();
            }
            EventBus.getDefault().post(new ForumInteractionEvent<>(1, false));
            addMessage(SYSTEM_TIP, 3, "只看老师", "");
        } else if (chatState == CHAT_STATE_GROUP || chatState == CHAT_STATE_ALL) {
            // Checked against the old state, which is why mChatState is assigned only at the end
            // of the method.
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
            String messageText = "";
            if (chatState == CHAT_STATE_GROUP) {
                messageText = "查看本组聊天消息";
            } else if (chatState == CHAT_STATE_ALL) {
                messageText = "查看本班聊天消息";
            }
            addMessage(SYSTEM_TIP, 3, messageText, "");
            IForumInteractionAction iForumInteractionAction = ProxUtil.getProvide(mContext, IForumInteractionAction.class);
            if (iForumInteractionAction != null) {
                iForumInteractionAction.changeChatMode(chatState);
            }
        }
        mChatState = chatState;
    }

    @Override
    public void setGetInfo(LiveGetInfo getInfo) {
        super.setGetInfo(getInfo);
    }


    /**
     * 配置小组信息
     *
     * @param param
     */
    public void config(ILiveMsgService.Param param) {
        // A null param is treated like an empty group id. A non-empty id selects group scope and,
        // if the popup list already exists, rebuilds it and calls switchChatState; an empty id
        // selects class scope. changeChatMode is always called at the end.
        String groupId = "";
        if (param != null) {
            groupId = param.getGroupId();
        }
        mGroupId = groupId;
        mLogtf.d("Live3v3PsMsgPager_config:groupId=" + mGroupId);
        if (!TextUtils.isEmpty(groupId)) {
            if (tvSelectMsgType != null) {
                tvSelectMsgType.setText("本组消息");
            }
            if (lookAtMsgTypeList != null && lookAtMsgTypeAdapter != null) {
                lookAtMsgTypeList.clear();
                lookAtMsgTypeList.add(new LookAtMsgTypeEntity("本班消息", CHAT_STATE_ALL));
                lookAtMsgTypeList.add(new LookAtMsgTypeEntity("本组消息", CHAT_STATE_GROUP, true));
                lookAtMsgTypeList.add(new LookAtMsgTypeEntity("只看老师", CHAT_STATE_TEACHER));
                lookAtMsgTypeAdapter.notifyDataSetChanged();
                switchChatState(CHAT_STATE_GROUP);
            }
            mChatState = CHAT_STATE_GROUP;
        } else {
            mChatState = CHAT_STATE_ALL;
        }
        IForumInteractionAction iForumInteractionAction = ProxUtil.getProvide(mContext, IForumInteractionAction.class);
        if (iForumInteractionAction != null) {
            iForumInteractionAction.changeChatMode(mChatState);
        }
    }

    @Override
    public void hintJustTeacherMsg(boolean con) {

    }

    /**
     * 消息附带的额外信息：气泡标签、头衔和小组
     */
    @Override
    protected Map<String, String> buildIRCExtraMsg() {
        // Extra fields for outgoing messages: label and title are added only when the right label
        // is non-empty, and the group id only in group scope. Returns null when none of these
        // apply.
        Map<String, String> liveMessageExtraMap = null;
        String liveMessageExtra = getRightLabel();
        String titleId = String.valueOf(NewTitleUtil.getStudentTitleId(mContext));
        if (!TextUtils.isEmpty(liveMessageExtra)) {
            liveMessageExtraMap = new HashMap<>();
            liveMessageExtraMap.put("evenexc", liveMessageExtra);
            liveMessageExtraMap.put("titleId", titleId);
        }
        return addGroupId(liveMessageExtraMap);
    }

    /**
     * Creates the map when needed, so a group id is still sent when no label exists.
     */
    private Map<String, String> addGroupId(Map<String, String> liveMessageExtraMap) {
        if (mChatState == CHAT_STATE_GROUP && !TextUtils.isEmpty(mGroupId)) {
            if (liveMessageExtraMap == null) {
                liveMessageExtraMap = new HashMap<>();
            }
            liveMessageExtraMap.put("groupId", mGroupId);
        }
        return liveMessageExtraMap;
    }

    @Override
    public void setVideoLayout(LiveVideoPoint liveVideoPoint) {
        // The column spans from x3 to x4 minus the stroke and is pinned to the right edge.
        // Example: screen 1920, x3 1440, x4 1900, stroke 4: width 456, right margin 20. Top
        // follows y3 and bottom y2; each is applied only when it changed.
        int width = liveVideoPoint.x4 - liveVideoPoint.x3 - liveVideoPoint.stokeWidth;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlInfo.getLayoutParams();
        if (width != params.width || params.rightMargin != liveVideoPoint.screenWidth - liveVideoPoint.x4) {
            params.width = width;
            params.rightMargin = liveVideoPoint.screenWidth - liveVideoPoint.x4;
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            LayoutParamsUtil.setViewLayoutParams(rlInfo, params);
        }
        ViewGroup.MarginLayoutParams topParams = (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
        int topMargin = liveVideoPoint.y3;
        if (topMargin != topParams.topMargin) {
            topParams.topMargin = topMargin;
            LayoutParamsUtil.setViewLayoutParams(rlInfo, topParams);
            logger.d("initView:width=" + liveVideoPoint.getRightMargin() + "," + liveVideoPoint.y3);
        }
        int bottomMargin = liveVideoPoint.y2;
        ViewGroup.MarginLayoutParams bottomParams = (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
        if (bottomParams.bottomMargin != bottomMargin) {
            bottomParams.bottomMargin = bottomMargin;
            LayoutParamsUtil.setViewLayoutParams(rlInfo, bottomParams);
        }
    }

    /**
     * Acts only when the wanted state differs from the text icon's current state, so repeated
     * calls do nothing. Disabling shows the reason and closes the input. Enabling hides the label
     * and, while mDisableVoice holds, keeps the voice icon dimmed and disabled.
     */
    @Override
    protected void swInputState(boolean enable, String msg) {
        mLogtf.d("Live3v3PsMsgPager:swInputState:" + enable + ":" + msg);
        if (ivInputMsg != null && ivHotword != null && ivVoiceword != null && ivInputMsg.isEnabled() != enable) {
            ivInputMsg.setEnabled(enable);
            ivHotword.setEnabled(enable);
            ivVoiceword.setEnabled(enable);
            if (enable) {
                tvCloseChat.setVisibility(View.GONE);
                tvCloseChat.setTextColor(mContext.getResources().getColor(R.color.COLOR_CC975D));
                ivHotword.setAlpha(1.0f);
                ivVoiceword.setAlpha(1.0f);
                if (mDisableVoice) {
                    ivVoiceword.setAlpha(0.6f);
                    ivVoiceword.setEnabled(false);
                }
            } else {
                tvCloseChat.setVisibility(View.VISIBLE);
                tvCloseChat.setText(msg);
                tvCloseChat.setTextColor(mContext.getResources().getColor(R.color.COLOR_80FFA61C));
                onTitleShow(true);
                ivHotword.setAlpha(0.6f);
                ivVoiceword.setAlpha(0.6f);
            }
        }
    }

    /**
     * 判断是否是英语
     */
    private boolean isEnglish() {
        // Only the first subject id is checked.
        if (getInfo != null && getInfo.getSubjectIds() != null &&
                getInfo.getSubjectIds().length > 0 && (getInfo.getSubjectIds()[0].equals("3") ||
                getInfo.getSubjectIds()[0].equals("24"))) {
            return true;
        }
        return false;
    }

    /**
     * 录音测评
     */
    private void startEvaluator() {
        // Resets the text, picks a timestamped file under dir, starts the selected recognizer and
        // halves the video volume; hideInput, stopEvaluator or onDestroy restores it.
        mVoiceContent = "";
        logger.i("startEvaluator()");
        mVoiceFile = new File(dir, "voicechat" + System.currentTimeMillis() + ".mp3");
        if (isEnglish()) {
            tvMessageVoiceContent.setText("语音录入中请大声说英语");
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
    }

    private void startRecog() {
        // Builds default parameters from getInfo and the recording path, enables transfer on the
        // RTC controller, then starts offline recognition.
        SpeechParamEntity defaultSpeechParam = SpeechRecognManager.getDefaultSpeechParam(getInfo, mVoiceFile.getPath(), mContext);
        RTCControler.getInstance(mContext).setTransferSpeech(true);
        speechUtils.startRecog(defaultSpeechParam, new EvaluatorListenerWithPCM() {
            @Override
            public void onBeginOfSpeech() {
                logger.i("onBeginOfSpeech");
                speechEvaluatorBegin();
            }

            @Override
            public void onResult(final ResultEntity resultEntity) {
                logger.i("onResult:status=" + resultEntity.getStatus() + ",errorNo=" + resultEntity.getErrorNo());
                // Status 0 is a final result, 1 a partial one, -100 an error; other statuses are
                // ignored.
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
                // The reported volume is doubled before it drives the wave.
                vwvVoiceChatWave.setVolume(volume * 2);
            }

            @Override
            public void onRecordPCMData(short[] shorts, int length) {

            }

        });
    }

    /**
     * Arms the three timed fallbacks from the moment speech begins: a hint at 3 s, a second hint
     * at 6 s, and at 7 s a switch to an empty keyboard. Each fires only if nothing has been
     * recognized yet.
     */
    private void speechEvaluatorBegin() {
        isSpeekDone = false;
        mainHandler.postDelayed(mHintRunnable, 3 * 1000);
        mainHandler.postDelayed(mNovoiceRunnable, 6 * 1000);
        mainHandler.postDelayed(mNorecogRunnable, 7 * 1000);
        mBeginOfSpeech = System.currentTimeMillis();
    }

    /**
     * 停止测评
     */
    public void stopEvaluator() {
        logger.i("stopEvaluator()");
        // The flags and callbacks are reset whether or not recording started; the volume restore
        // and its log happen only if recording had started.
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
     * 成功回调
     *
     * @param resultEntity
     */
    private void onEvaluatorSuccess(ResultEntity resultEntity, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        String content = SpeechRecognManager.getEvaluatorContent(getInfo, resultEntity.getCurString());
        checkEvaluatorContent(isSpeechFinish, content);
    }

    /**
     * 显示录音内容，是否录音成功等，
     *
     * @param isSpeechFinish
     * @param content
     */
    private void checkEvaluatorContent(boolean isSpeechFinish, String content) {
        // Ignores results once speaking is done. Text over 40 characters is cut to 40 and treated
        // as final. Non-empty text gets its first character upper-cased, and a final result moves
        // into the keyboard while a partial one shows in the voice panel with its count.
        if (!isSpeekDone) {
            // Example: 45 characters become the first 40, isSpeekDone is set, and speechToKeyboard
            // runs even for a partial result.
            if (content.length() > 40) {
                content = content.substring(0, 40);
                isSpeekDone = true;
                isSpeechFinish = true;
            }
            if (!"".equals(content)) {
                isVoiceMsgSend = false;
                // "hello world" becomes "Hello world"; a single character is upper-cased as a
                // whole.
                if (content.length() > 1) {
                    content = content.substring(0, 1).toUpperCase() + content.substring(1);
                } else {
                    content = content.toUpperCase();
                }
            }
            mVoiceContent = content;
            logger.i("=====speech evaluating" + content);
            if (isSpeechFinish) {
                if (!TextUtils.isEmpty(content)) {
                    speechToKeyboard(content);
                }
            } else {
                if (!TextUtils.isEmpty(content)) {
                    tvMessageVoiceContent.setText(content);
                    tvMessageVoiceCount.setText("(" + tvMessageVoiceContent.getText().toString().length() + "/" + 40 + ")");
                }
            }
        }
    }

    /**
     * 测评错误回调
     *
     * @param resultEntity
     */
    private void onEvaluatorError(ResultEntity resultEntity) {
        logger.i("onEvaluatorError()");
        // Code 1107 shows a toast and still falls through to the switch click; 1101 restarts
        // recording; -1109 is logged and ignored. Any other code also clicks the switch button.
        if (resultEntity.getErrorNo() == 1107) {
            logger.i("识别失败，请检查存储权限！");
            XesToastUtils.showToast(mContext, "识别失败，请检查存储权限！");
        } else if (resultEntity.getErrorNo() == 1101) {
            isRecogSpeeking = false;
            startVoiceInput();
            return;
        } else if (resultEntity.getErrorNo() == -1109) {
            logger.i("离线测评重新build，要取消到旧的！");
            return;
        }
        // In voice mode this click moves to the keyboard with the recognized or saved text.
        btnMessageSwitch.performClick();
    }

    /***************新版在线测评*******************/
    private void startRecogNew() {
        // Online counterpart of startRecog, using the same begin, result and volume handling; it
        // does not touch the RTC controller.
        SpeechOnlineParamEntity defaultSpeechParam = SpeechRecognManager.getDefaultSpeechOnlineParam(getInfo, mVoiceFile.getPath(), mContext);
        speechManager.startRecog(defaultSpeechParam, new EvaluatorOnlineListener() {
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
     * 成功回调
     *
     * @param resultEntity
     */
    private void onEvaluatorSuccessNew(ResultOnlineEntity resultEntity, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        String resultContent = resultEntity.getCurString();
        // Unlike the offline path, empty online results are dropped here and never reach
        // checkEvaluatorContent.
        if (!TextUtils.isEmpty(resultContent)) {
            checkEvaluatorContent(isSpeechFinish, resultContent);
        }

    }

    /**
     * 测评错误回调
     *
     * @param resultEntity
     */
    private void onEvaluatorErrorNew(ResultOnlineEntity resultEntity) {
        logger.i("onEvaluatorError()");
        // Same code handling as onEvaluatorError.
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


    /************************* 语音测评 end *************************************/

    /**
     * 将语音识别结果输入键盘
     *
     * @param content 语音识别文本
     */
    private void speechToKeyboard(String content) {
        // Stops recording and its timers first so no late hint or result overwrites the text. It
        // then shows the text area with the content, cursor at the end, and leaves voice mode.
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
     * 音频权限
     */
    private void inspectMicPermission() {
        // Asks for the mic without a rationale dialog. Denial falls back to keyboard input with
        // the current text; a grant starts recording.
        XesPermission.checkPermissionNoAlert(mContext, new PermissionCallback() {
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
     * 语音输入上传log
     *
     * @param msg
     */
    private void uploadLOG(final String msg) {
        // Does nothing without getInfo. Otherwise it logs the recognized text against the sent
        // text, adding the cloud URL on success or "fail" with an empty URL on failure.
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
            public void onDataFail(int errScock, String failMsg) {
                super.onDataFail(errScock, failMsg);
                mData.put("upload", "fail");
                mData.put("url", "");
                umsAgentDebugInter(LiveVideoConfig.LIVE_VOICE_CHAT, mData);
            }
        });
    }


    /**
     * 上传云
     *
     * @param path
     * @param callBack
     */
    private void uploadCloud(final String path, final AbstractBusinessDataCallBack callBack) {
        // The upload client is created once and reused. Each upload sends the file to the
        // voice-chat cloud folder with type 2 and reports success or the error message through the
        // callback.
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
            public void onProgress(XesCloudResult result, int percent) {

            }

            @Override
            public void onError(XesCloudResult result) {
                logger.e("upload Error:" + result.getErrorMsg());
                callBack.onDataFail(0, result.getErrorMsg());
            }
        });
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        // Every mode change closes the input once room info exists.
        if (getInfo != null) {
            onTitleShow(true);
        }
    }

    @Override
    protected void displayMsg(LiveMessageEntity msg) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        // The list auto-scrolls to the last item unless the user is touching it.
        if (!isTouch) {
            lvMessage.setSelection(lvMessage.getCount() - 1);
        }
    }

    @Override
    protected void refreshAllMsg(int addCount) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            lvMessage.setSelection(lvMessage.getCount() - 1);
        }
    }

    /**
     * Dismisses both popups, cancels both recognizers, releases the wave, restores the volume and
     * reports the sent and voice-sent counts before unregistering from EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCommonWordWindow != null) {
            mCommonWordWindow.dismiss();
        }
        if (mMsgTypeWindow != null) {
            mMsgTypeWindow.dismiss();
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
            Map<String, String> countData = new HashMap<>();
            countData.put("userid", getInfo.getStuId());
            countData.put("liveid", getInfo.getId());
            countData.put("msgcount", String.valueOf(mMsgCount));
            countData.put("voicemsgcount", String.valueOf(mVoiceMsgCount));
            umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_CHAT, countData);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSystemNotice(JSONObject jsonObject) {
    }

    /**
     * Stores the flag at once and updates the UI on the main thread. A teacher mute wins over the
     * open flag; otherwise input follows openChat. A system tip is added only for notices, with
     * text chosen by whether the mode is "in-class".
     */
    @Override
    public void onopenchat(final boolean openChat, final String mode, final boolean isNotice) {
        isOpenChat = openChat;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ircState.isDisable()) {
                    setInputState(false, "老师已禁言");
                    teacherAllowSpeak = false;
                } else {
                    if (openChat) {
                        setInputState(true, "说点什么");
                        teacherAllowSpeak = true;
                        tvCloseChat.setVisibility(View.GONE);
                    } else {
                        setInputState(false, "聊天区已关闭");
                        teacherAllowSpeak = false;
                        tvCloseChat.setText("聊天区已关闭");
                        tvCloseChat.setVisibility(View.VISIBLE);
                    }
                    if (isNotice) {
                        String content = "";
                        if ("in-class".equals(mode)) {
                            content = openChat ? "主讲老师开启了发言功能，你可以发言了" : "主讲老师关闭了发言功能，请认真听课";
                            addMessage(SYSTEM_TIP, 3, content, "");
                        } else {
                            content = openChat ? "辅导老师开启了发言功能，你可以发言了" : "辅导老师关闭了发言功能，请认真听课";
                            addMessage(SYSTEM_TIP, 3, content, "");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onTopic(LiveTopic archor, JSONObject result, boolean modeChange, boolean
            isPresent) {
        // Keys get the "_f" suffix when isPresent. Finding any of them sets mDisableVoice to the
        // found value; if none is present, voice state is left as it is.
        if (result == null || !teacherAllowSpeak) {
            return;
        }
        String allowSpeak;
        if (isPresent) {
            allowSpeak = "link_mic_f";
        } else {
            allowSpeak = "link_mic";
        }
        String videoMic;
        if (isPresent) {
            videoMic = "video_mic_f";
        } else {
            videoMic = "video_mic";
        }
        String groupSpeak;
        if (isPresent) {
            groupSpeak = "group_speak_f";
        } else {
            groupSpeak = "group_speak";
        }
        boolean fond = false;
        boolean allow = false;
        // The link-mic key wins over the video-mic key. Either one with open=true disables voice.
        // Example: isPresent false and {"video_mic":{"open":true}} disables voice input.
        if (result.has(allowSpeak) || result.has(videoMic)) {
            fond = true;
            String allowSpead = allowSpeak;
            if (!result.has(allowSpeak)) {
                allowSpead = videoMic;
            }
            JSONObject allowSpeakJson = result.optJSONObject(allowSpead);
            if (allowSpeakJson != null) {
                if (allowSpeakJson.optBoolean("open", false)) {
                    allow = true;
                }
            }
        }
        // group_speak with pub=true disables voice as well, even if the mic keys said open was
        // false.
        if (result.has(groupSpeak)) {
            fond = true;
            JSONObject groupSpeakJson = result.optJSONObject(groupSpeak);
            if (groupSpeakJson != null) {
                if (groupSpeakJson.optBoolean("pub")) {
                    allow = true;
                }
            }
        }
        if (fond) {
            if (mDisableVoice != allow) {
                mDisableVoice = allow;
                disableVoiceInput(allow);
            }
        }
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        if (data == null) {
            return;
        }
        // 133 sets voice from "pub". 109 and 125 disable on status 1 and enable on status 2,
        // ignoring other values. The other handled types only close the input, on the main thread,
        // when their field matches.
        switch (type) {
            case 133: {
                changeVoiceIput(data.optBoolean("pub"));
            }
            break;
            case 109:
            case 125: {
                //语音输入按钮
                int micstatus = data.optInt("status");
                if (micstatus == 1) {
                    changeVoiceIput(true);
                } else if (micstatus == 2) {
                    changeVoiceIput(false);
                }
            }
            break;
            case 106: {
                // 聊天开关
                boolean open = data.optBoolean("open", false);
                if (open) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTitleShow(true);
                        }
                    });

                }
            }
            break;
            case 107: {
                // 聊天开关
                String status1 = data.optString("status");
                if (!TextUtils.isEmpty(status1) && TextUtils.equals("1", status1)) {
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
            case 108:
            case 110:
            case 112:
            case 113:
            case 115:
            case 116:
            case 119:
            case 129:
            case 131:
                if (data.optBoolean("pub")) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTitleShow(true);
                        }
                    });

                }
                break;
            default:
                break;
        }

    }

    /**
     * Acts only on a real change, so repeated notices with the same value do nothing.
     */
    private void changeVoiceIput(boolean disableVoice) {
        if (mDisableVoice != disableVoice) {
            mDisableVoice = disableVoice;
            disableVoiceInput(disableVoice);
        }
    }

    /**
     * Does nothing while chat is closed by the teacher. It returns early when the switch button
     * already has the wanted state or is missing. Example: disable=true with the button already
     * disabled means isEnabled() != disable, so no change.
     */
    private void disableVoiceInput(final boolean disable) {
        if (teacherAllowSpeak) {
            if (btnMessageSwitch == null || btnMessageSwitch.isEnabled() != disable) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the posted runnable because teacherAllowSpeak may
                    // change before it runs. Disabling also closes the input.
                    if (teacherAllowSpeak) {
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
                }
            });
        }
    }

    /**
     * Start and end translationX of the chat column for the current video scale animation.
     */
    float startTr;
    float endTr;

    /**
     * Going full video slides the column from 0 to its width, off to the right. Going back makes
     * it visible and slides it from its width to 0.
     */
    @Override
    public void onVideoScaleStart(boolean scaleFull, Animator animation) {
        if (scaleFull) {
            startTr = 0;
            endTr = rlInfo.getWidth();
        } else {
            rlInfo.setVisibility(View.VISIBLE);
            startTr = rlInfo.getWidth();
            endTr = 0;
        }
    }

    @Override
    public void onVideoScaleUpdate(boolean scaleFull, ValueAnimator animation) {
        // Linear interpolation of the animator fraction. Example: width 456, fraction 0.25, going
        // full: 0 + 456*0.25 = 114.
        float trX = startTr + (endTr - startTr) * animation.getAnimatedFraction();
        rlInfo.setTranslationX(trX);
    }

    @Override
    public void onVideoScaleEnd(boolean scaleFull, Animator animation) {
        // Hidden only after the slide finishes, so the slide stays visible.
        if (scaleFull) {
            rlInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Direction 1 slides the chat column left by distance, off the team panel that an older 3v3
     * class lays at the room's right; direction 2 slides it back, both over 300 ms.
     */
    public void moveMsgLayout(int direction, int distance) {
        // The target is absolute, so repeated direction-1 calls do not add up: distance 200 always
        // ends at -200. Other directions are ignored.
        if (direction == 1 || direction == 2) {
            ObjectAnimator.ofFloat(rlInfo, "translationX", direction == 1 ? -distance : 0).setDuration(300).start();
        }
    }

    /**
     * A published voice question disables voice input; submitOrEndVoiceQuestion turns it back on.
     * Each acts only when the flag changes.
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

    private void debugLog(String type, final Map<String, String> data) {
        umsAgentDebugSys(type, data);
    }

    /**
     * Looks the player up lazily and keeps it. Half sets both channels to 0.5, otherwise 1.0.
     * Without a player it does nothing.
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
     * For type 1 messages outside teacher-only, replaces any shown hint with a new one placed at
     * the column top (y3) and as wide as setVideoLayout's column.
     */
    @Override
    public void addMessage(final String nickName, final int type, final String message, String msgID) {
        super.addMessage(nickName, type, message, msgID);
        if (type == 1
                && mChatState != CHAT_STATE_TEACHER) {
            if (tutorMsgHintPager != null) {
                liveViewAction.removeView(tutorMsgHintPager.getRootView());
            }
            LiveVideoPoint videoPoint = LiveVideoPoint.getInstance();
            tutorMsgHintPager = new TutorMsgHintPager(mContext, liveViewAction, getInfo);
            tutorMsgHintPager.initData(
                    videoPoint.y3,
                    videoPoint.x4 - videoPoint.x3 - videoPoint.stokeWidth);
            tutorMsgHintPager.setShowMsg(nickName, message);
        }
    }

    /**
     * When all-talk is on, renames the class entry of the scope picker to the all-messages label,
     * sets the bottom label to the same text, and stops at the first match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IMCombineEvent event) {
        if (event != null && event.getAllTalkSwitch() == 1 && lookAtMsgTypeAdapter != null) {
            List<LookAtMsgTypeEntity> groupInfo = lookAtMsgTypeAdapter.getList();
            if (!groupInfo.isEmpty()) {
                for (int i = 0; i < groupInfo.size(); i++) {
                    LookAtMsgTypeEntity chatEntity = groupInfo.get(i);
                    if (chatEntity != null) {
                        if (TextUtils.equals(chatEntity.getLookAtMsg(), "本班消息")) {
                            chatEntity.setLookAtMsg("全部消息");
                            if (tvSelectMsgType != null) {
                                tvSelectMsgType.setText("全部消息");
                            }
                            if (lookAtMsgTypeAdapter != null) {
                                lookAtMsgTypeAdapter.notifyDataSetChanged();
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

}
