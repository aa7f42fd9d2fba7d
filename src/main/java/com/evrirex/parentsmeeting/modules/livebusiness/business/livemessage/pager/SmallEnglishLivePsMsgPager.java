/*
 * Runs the discussion-message panel of a live class. It manages a message list, an input layer
 * added separately through liveViewAction, a hot-word popup, a message-type popup on the bottom
 * controller, and voice input that fills the text box from speech recognition. The constructor
 * inflates the views, then posts initBottomControl, initListener and initData to the main handler.
 * Voice input runs startVoice, then the permission check, then startVoiceInput, then
 * startEvaluator after 300 ms, then startRecog or startRecogNew; results pass through
 * checkEvaluatorContent and end in speechToKeyboard. Notices and topics set mDisableVoice, which
 * disableVoiceInput turns into button state, and the popup switches mChatState between
 * teacher-only and all.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.IForumInteractionAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LookAtMsgTypeAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.PsMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.LiveMessageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LookAtMsgTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.item.PsHotWordsItem;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.ISmallEnglishLiveMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.RecyclerViewDivider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.SpeechRecognManager;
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
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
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
 * 小学英语直播讨论消息
 *
 */

public class SmallEnglishLivePsMsgPager extends BigLiveBaseMsgPager implements NoticeAction, ISmallEnglishLiveMsg {

    /**
     * 聊天状态：只看老师
     */
    private static final int CHAT_STATE_TEACHER = 0;
    /**
     * 聊天状态：所有人
     */
    private static final int CHAT_STATE_ALL = 1;

    /**
     * Must be called before onMarkShow runs, because onMarkShow reads the mode through
     * liveMessageBll.getLiveBll2() without a null check.
     */
    public void setLiveMessageBll(LiveMessageBll liveMessageBll) {
        this.liveMessageBll = liveMessageBll;
    }

    private Button btMessageSend;
    private Button btnMessageSwitch;
    private ImageView ivExpressionCancle;
    private LookAtMsgTypeAdapter lookAtMsgTypeAdapter;
    /**
     * Package-private and filled lazily by initCommonWord the first time the hot-word button is
     * clicked; it stays null until then.
     */
    ListView lvCommonWord;
    private ListView lvMessage;
    /**
     * 消息类型选择的弹出窗口
     */
    private PopupWindow mMsgTypeWindow;
    private PsMsgAdapter messageAdapter;
    /**
     * Set in initData to three ARGB colours and handed to PsMsgAdapter together with nameColors;
     * the adapter decides which index applies to which part of a row.
     */
    private int[] msgColors;
    private View rlInfo;
    private View rlMessageContent;
    private View rlMessageTextContent;
    private RelativeLayout rlMessageTop;
    private View rlMessageVoiceContent;
    /**
     * Used only when isUseNewRecognizer is true; the old path uses speechUtils instead, so either
     * one can stay null and every cancel call checks for null first.
     */
    private SpeechManager2 speechManager;
    private SpeechUtils speechUtils;
    /**
     * At most one hint pager is kept; addMessage removes the previous root view from the layer
     * before creating a new one, so hints do not pile up.
     */
    private TutorMsgHintPager tutorMsgHintPager;
    private TextView tvInputCount;
    private TextView tvInputMsg;
    private TextView tvMessageVoiceContent;
    private TextView tvMessageVoiceCount;
    private TextView tvSelectMsgType;
    private LineWaveVoiceExtendView vwvVoiceChatWave;
    /**
     * Computed once in initData from the screen width and density, then pushed to the adapter as
     * the message text size.
     */
    private int messageSize = 0;
    /**
     * Starts as CHAT_STATE_ALL, which matches both the state passed to the super constructor and
     * the item marked selected when the message-type popup is built.
     */
    private int mChatState = CHAT_STATE_ALL;
    /**
     * The hot-word popup adapter and its item-click handler both index this same list, so a
     * clicked position maps directly to the word that is sent.
     */
    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();
    private Activity liveVideoActivity;
    private final LiveViewAction liveViewAction;
    private BaseLiveMediaControllerBottom liveMediaControllerBottom;
    private LogToFile mLogtf;

    /**
     * 点击其它区域收起键盘的视图
     */
    private View viewBlank;
    /**
     * 输入区域布局
     */
    private View inputLayout;
    /**
     * 标记未掌握按钮
     */
    private ImageView tvUnknow;
    /**
     * 常用词按钮
     */
    private ImageView ivHotword;
    /**
     * 语音输入按钮
     */
    private ImageView ivVoiceword;
    /**
     * 常用词的弹出窗口
     */
    private PopupWindow mCommonWordWindow;
    private static String TAG = "SmallEnglishLivePsMsgPager";

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the message list; displayMsg and
     * refreshAllMsg skip their jump to the last row while it is set, so a user who is reading
     * older messages is not scrolled away.
     */
    private boolean isTouch = false;

    /**
     * Intentionally empty; this pager shows no separate teacher-message hint.
     */
    @Override
    public void hintJustTeacherMsg(boolean hint) {
    }

    @Override
    public void addMessage(String name, int type, String message, String msgsrc) {
        // The base class stores and shows the message first; the block below only adds a floating
        // hint on top of it for messages whose type equals 1.
        super.addMessage(name, type, message, msgsrc);
        if (type == CHAT_STATE_ALL) {
            // 老师私聊消息提示
            if (mChatState == CHAT_STATE_TEACHER) {
                // In teacher-only mode no floating hint is created for these messages.
                return;
            }
            if (tutorMsgHintPager != null) {
                liveViewAction.removeView(tutorMsgHintPager.getRootView());
            }
            tutorMsgHintPager = new TutorMsgHintPager(mContext, liveViewAction, getInfo);
            LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
            // The hint is placed just below the message top bar and is as wide as the video. For
            // example, with y3 = 100, a top bar measured at 40 px, x3 = 1440 and x4 = 1920, the
            // hint gets y = 140 and width = 480. If rlMessageTop has not been laid out yet, its
            // measured height is 0 and the hint sits at y3.
            tutorMsgHintPager.initData(liveVideoPoint.y3 + rlMessageTop.getMeasuredHeight(),
                    liveVideoPoint.x4 - liveVideoPoint.x3);
            tutorMsgHintPager.setShowMsg(name, message);
        }
    }

    @Override
    public void closeChat(final boolean close) {
        //聊天区关闭
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[0];
    }

    @Override
    public void onSystemNotice(JSONObject ircMessage) {
        //系统消息
    }

    /**
     * The context must be an Activity, because it is cast to Activity. liveViewAction is assigned
     * before initView, because initView adds the input layer through it. Listener and data setup
     * are posted so that they run after construction finishes. The liveMessageEntities1 argument
     * is not stored.
     */
    public SmallEnglishLivePsMsgPager(Context context, KeyboardUtil.OnKeyboardShowingListener onKeyboardShowingListener,
                                      LiveAndBackDebug liveAndBackDebug,
                                      BaseLiveMediaControllerBottom liveMediaControllerBottom,
                                      BaseLiveMediaControllerTop liveMediaControllerTop,
                                      ArrayList<LiveMessageEntity> liveMessageEntities,
                                      ArrayList<LiveMessageEntity> liveMessageEntities1, LiveViewAction liveViewAction,
                                      LiveGetInfo getInfo) {
        super(context, false, liveMediaControllerTop, CHAT_STATE_ALL);
        liveVideoActivity = (Activity) context;
        this.liveViewAction = liveViewAction;
        this.getInfo = getInfo;
        initView();
        this.liveMediaControllerBottom = liveMediaControllerBottom;
        this.liveMediaControllerTop = liveMediaControllerTop;
        this.keyboardShowingListener = onKeyboardShowingListener;
        this.liveMessageEntities = liveMessageEntities;
        mLogtf = new LogToFile(context, TAG);
        Resources resources = context.getResources();
        // Index 0 colours the user's own name (onSendSuccess adds own messages with type 0), and
        // index 3 colours system tips (every SYSTEM_TIP message is added with type 3). Indices 1
        // and 2 share one colour.
        nameColors[0] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_MYINE);
        nameColors[1] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_OTHER);
        nameColors[2] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_OTHER);
        nameColors[3] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_SYS);

        SYSTEM_TIP = "系统通知";
        CHAT_CLOSE = "聊天区已关闭";
        // initBottomControl, initListener and initData run in this order on a later main-loop
        // turn. Until then the message adapter, the speech objects and the click handlers do not
        // exist.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initBottomControl();
                initListener();
                initData();
            }
        });
        // Runs synchronously, before the posted setup, and replaces the provisional width and top
        // margin that initView gave rlInfo.
        setVideoLayout(LiveVideoPoint.getInstance());
    }

    @Override
    public View initView() {
        // Two trees are built here. mView holds the message list and the hot bar, while
        // inputLayout is a separate overlay added at LEVEL_MSG_INPUT. Its left and right margins
        // match the video margins while the keyboard is hidden.
        mView = View.inflate(mContext, getRootLayoutResId(), null);
        inputLayout = View.inflate(mContext, R.layout.live_business_ps_msg_input_small_english, null);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
        liveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, inputLayout, layoutParams);
        viewBlank = inputLayout.findViewById(R.id.v_blank);
        // Touching the blank area outside the input closes it. Returning false leaves the touch
        // unconsumed, so it still reaches other views.
        viewBlank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //触摸处理
                hideInput();
                return false;
            }
        });
        lvMessage = (ListView) mView.findViewById(R.id.lv_livevideo_message);
        rlInfo = mView.findViewById(R.id.rl_livevideo_info);
        rlMessageTop = (RelativeLayout) mView.findViewById(R.id.rl_livevideo_message_top);
        rlMessageContent = inputLayout.findViewById(R.id.rl_livevideo_message_content2);
        etMessageContent = (EditText) inputLayout.findViewById(R.id.et_livevideo_message_content);
        ivMessageExpress = (ImageView) inputLayout.findViewById(R.id.bt_livevideo_message_express);
        btMessageSend = (Button) inputLayout.findViewById(R.id.bt_livevideo_message_send);
        tvInputMsg = (TextView) mView.findViewById(R.id.live_business_tv_msg_input);
        tvInputCount = (TextView) inputLayout.findViewById(R.id.live_business_tv_input_words_count);
        ivHotword = (ImageView) mView.findViewById(R.id.live_business_tv_hot_word);
        ivVoiceword = (ImageView) mView.findViewById(R.id.live_business_iv_voice_word);
        tvUnknow = (ImageView) mView.findViewById(R.id.live_business_tv_mark_unknow);
        switchFSPanelLinearLayout =
                (KPSwitchFSPanelLinearLayout) inputLayout.findViewById(R.id.rl_livevideo_message_panelroot);

        ivExpressionCancle = (ImageView) inputLayout.findViewById(R.id.iv_live_business_message_expression_cancle);

        int screenWidth = XesScreenUtils.getScreenWidth();
        int screenHeight = XesScreenUtils.getScreenHeight();
        layoutParams = (RelativeLayout.LayoutParams) rlInfo.getLayoutParams();
        // These are provisional values that the constructor's setVideoLayout call replaces. For
        // example, on a 1920×1080 screen they give width = 1920 × 320 / 1280 = 480 and topMargin =
        // 1080 − 720 = 360. The params object is changed in place, without a setLayoutParams call.
        layoutParams.width = (int) (screenWidth * 320f / 1280);
        layoutParams.topMargin = screenHeight - (int) (screenHeight * 480f / 720);

        btnMessageSwitch = (Button) inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.btn_livevideo_small_english_message_switch);
        vwvVoiceChatWave = (LineWaveVoiceExtendView) inputLayout.findViewById(R.id.vwv_livevideo_voicechat_wave);
        // Eight wave lines: the two outer lines use alpha 0x33 and the six inner lines use alpha
        // 0xCC, all with the same RGB, so the wave fades at its edges.
        vwvVoiceChatWave.setLineColors(new int[]{0x33E02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727,
                0xCCE02727, 0x33E02727});

        rlMessageVoiceContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_small_english_voice_message_content);
        tvMessageVoiceContent = (TextView) inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_livevideo_voicechat_content);
        tvMessageVoiceCount = (TextView) inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_livevideo_voicechat_word_count);
        vwvVoiceChatWave = (LineWaveVoiceExtendView) inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.vwv_livevideo_voicechat_wave);
        btnMessageSwitch = (Button) inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.btn_livevideo_small_english_message_switch);

        // The text row and the voice row live inside rlMessageContent. The show and hide methods
        // below keep at most one of them visible at a time.
        rlMessageTextContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_small_english_text_message_content);

        return mView;
    }

    /**
     * initView inflates whatever layout this returns, so a subclass can swap the root layout. The
     * replacement must still contain every id that initView looks up.
     */
    protected int getRootLayoutResId() {
        return R.layout.live_business_ps_msg_layout_small_english;
    }

    @Override
    public void initListener() {
        etMessageContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            //输入时按钮的颜色
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit recomputes the length through EmojiHelper rather than String.length,
                // and that value drives both the counter and whether the send button is enabled.
                int length = EmojiHelper.getTextLength(s);
                updateInputwrodsNum(length);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //输入框点击事件
        tvInputMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击输入框时切换展示inputLayout布局
                inputBoxClick();
                mLogtf.d("SmallEnglishLivePsMsgPager:tvInputMsg:onClick");
                // Opening text input sets the switch button to the voice icon, because from text
                // mode a click on that button starts voice input.
                btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
                if (liveMediaControllerBottom != null) {
                    liveMediaControllerBottom.onChildViewClick(v);
                }
                rlMessageContent.setVisibility(View.VISIBLE);
                viewBlank.setVisibility(View.VISIBLE);
                rlMessageTextContent.setVisibility(View.VISIBLE);
                // Focus is requested before KPSwitchConflictUtil.showKeyboard so that the keyboard
                // opens for the edit box.
                etMessageContent.requestFocus();
                // The edit box keeps its text across hideInput, so the counter is refreshed here
                // for any draft left from an earlier session.
                updateInputwrodsNum(EmojiHelper.getTextLength(etMessageContent.getText()));
                KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
            }
        });

        //常用词输入
        ivHotword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogtf.d("SmallEnglishLivePsMsgPager:ivHotword:onClick");
                if (mCommonWordWindow == null) {
                    // initCommonWord measures the popup content, which is why the measured sizes
                    // used in the offsets below are non-zero even before the first show.
                    initCommonWord();
                }
                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    ivHotword.getLocationInWindow(location);
                    // The popup's right edge is aligned 5 dp past the button's right edge, and the
                    // popup is raised above the button with a 3 dp overlap. For example, with the
                    // button at x = 900, y = 600, button width 40, popup 200×300 and 1 dp = 2 px:
                    // offX = 900 − 200 + 40 + 10 = 750 and offY = 600 − 300 + 6 = 306.
                    int offX = location[0] - mCommonWordWindow.getContentView().getMeasuredWidth() + ivHotword.getMeasuredWidth() + XesDensityUtils.dp2px(5f);
                    int offY = location[1] - mCommonWordWindow.getContentView().getMeasuredHeight() + XesDensityUtils.dp2px(3f);
                    // Both popups write the same pair of offset fields; the fields only hold the
                    // most recent position that was shown.
                    mPopWinOffX = offX;
                    mPopWinOffY = offY;
                    mCommonWordWindow.showAtLocation(ivHotword, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }
            }
        });

        etMessageContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME send action and a hardware Enter key both go through the send button's
                // click, so every send path ends in sendMsg.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event
                        .getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    btMessageSend.performClick();
                    return true;
                }
                return false;
            }
        });
        //输入框发送按钮
        btMessageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsg();
            }
        });

        lvMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the touch state is tracked here. Returning false leaves scrolling and item
                // clicks to the ListView.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouch = false;
                }
                return false;
            }
        });

        // Keyboard tracking and the emoji-panel switch are attached 10 ms after posting on mView's
        // queue. Before that, keyboardShowing and mSwitchToPanel are not updated by these
        // listeners.
        mView.postDelayed(new Runnable() {

            @Override
            public void run() {
                KeyboardUtil.attach((Activity) mContext, switchFSPanelLinearLayout,
                        new KeyboardUtil.OnKeyboardShowingListener() {

                            @Override
                            public void onKeyboardShowing(boolean isShowing) {
                                logger.i("onKeyboardShowing:isShowing=" + isShowing);
                                // keyboardShowing is shared with the video-size listener, which
                                // only re-applies the side margins while the keyboard is hidden.
                                keyboardShowing = isShowing;
                                keyboardShowingListener.onKeyboardShowing(isShowing);
                                // A visible keyboard means the emoji panel is not shown, so the
                                // icon and mSwitchToPanel are reset to keyboard mode.
                                if (keyboardShowing) {
                                    ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey); //表情
                                    mSwitchToPanel = false;
                                }
                                // While the panel is showing, keyboard events leave the margins
                                // alone. The panel-switch listener below manages the margins in
                                // that state.
                                if (getInfo != null && inputLayout != null && !mSwitchToPanel) {
                                    RelativeLayout.LayoutParams layoutParams =
                                            (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                                    //这里不响应表情开关状态，只响应键盘改变，右边距为0则铺满屏幕
                                    if (isShowing && layoutParams.rightMargin != 0) {
                                        layoutParams.rightMargin = 0;
                                        layoutParams.leftMargin = 0;
                                        LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
                                    } else if (!isShowing && layoutParams.rightMargin != LiveVideoPoint
                                            .getInstance().getRightMargin()) {
                                        layoutParams.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                                        layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                                        LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
                                    }
                                }
                            }
                        });
                // ivMessageExpress toggles between the soft keyboard and
                // switchFSPanelLinearLayout. The callback reports the direction of each toggle.
                KPSwitchConflictUtil.attach(switchFSPanelLinearLayout, ivMessageExpress, etMessageContent,
                        new KPSwitchConflictUtil.SwitchClickListener() {
                            /**
                             * 开关点击。
                             *
                             */
                            @Override
                            public void onClickSwitch(boolean switchToPanel) {
                                mSwitchToPanel = switchToPanel;
                                // Opening the panel logs the emoji use, shows a keyboard icon and
                                // drops focus from the edit box. Going back to the keyboard
                                // restores the emoji icon and the focus.
                                if (switchToPanel) {
                                    uploadEmojiLog();
                                    ivMessageExpress.setImageResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
                                    etMessageContent.clearFocus();
                                } else {
                                    ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey); //表情
                                    etMessageContent.requestFocus();
                                }
                                if (getInfo != null && inputLayout != null) {
                                    RelativeLayout.LayoutParams layoutParams =
                                            (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                                    // The same full-width rule as for the keyboard applies: zero
                                    // margins while the panel is open, video margins once it
                                    // closes.
                                    if (switchToPanel && layoutParams.rightMargin != 0) {
                                        layoutParams.rightMargin = 0;
                                        layoutParams.leftMargin = 0;
                                        LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
                                    } else if (!switchToPanel && layoutParams.rightMargin != LiveVideoPoint
                                            .getInstance().getRightMargin()) {
                                        layoutParams.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                                        layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                                        LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
                                    }
                                }
                            }
                        });
            }
        }, 10);
        //键盘/语音切换
        btnMessageSwitch.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The button is disabled for the duration of the handler and re-enabled at its
                // end, whichever branch ran.
                btnMessageSwitch.setEnabled(false);
                if (isVoice) {
                    isVoice = false;
                    rlMessageVoiceContent.setVisibility(View.GONE);
                    // Leaving voice mode puts the recognized text into the box when there is any;
                    // otherwise it puts back the draft that hideInput saved. For example, a
                    // recognized "Hello" becomes the text, while an empty recognition restores the
                    // previously typed draft.
                    speechToKeyboard("".equals(mVoiceContent) ? mMsgContent : mVoiceContent);
                } else {
                    if (isUseNewRecognizer) {
                        initSwitchKeyBoardVoiceView();
                        //开始录音
                        startVoice();
                    } else {
                        // With the old recognizer, English voice input requires the offline model
                        // to be ready; otherwise the message set by the prepar callbacks is shown
                        // instead.
                        if (isEnglish() && !speechUtils.isRecogOfflineSuccess()) {
                            BigLiveToast.showToast(mSpeechFail, true);
                        } else {
                            initSwitchKeyBoardVoiceView();
                            //开始录音
                            startVoice();
                        }
                    }

                }
                btnMessageSwitch.setEnabled(true);
            }
        });
        //语音输入
        ivVoiceword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //语音按钮
                if (isUseNewRecognizer) {
                    // Unlike the switch button, this path also opens rlMessageContent and the
                    // blank view, because the input layer may be hidden when the hot-bar voice
                    // button is pressed.
                    initStartVoiceView(v);
                    //开始录音
                    startVoice();
                } else {
                    if (isEnglish() && !speechUtils.isRecogOfflineSuccess()) {
                        BigLiveToast.showToast(mSpeechFail, true);
                    } else {
                        initStartVoiceView(v);
                        //开始录音
                        startVoice();
                    }
                }
            }
        });
        tvUnknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //标记未掌握
                mLogtf.d("SmallEnglishLivePsMsgPager:tvUnknow:onClick");
                // Marking is refused during the 3-second cooldown that startMarkDelayTime starts,
                // and before onTopic has seen classmode "onclass".
                if (isClickDelay) {
                    BigLiveToast.showToast("不要频繁标记哦", true);
                } else if (!isClassReady) {
                    BigLiveToast.showToast("主讲上课后可标记", true);
                } else {
                    startMark();
                }
            }
        });
        // The listener is skipped while the keyboard is showing, so a video resize does not undo
        // the full-width margins used while typing.
        LiveVideoPoint.getInstance().addVideoSizeChange(mContext, new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                //视频高宽变化
                if (!keyboardShowing && inputLayout != null) {
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                    if (layoutParams == null) {
                        return;
                    }
                    // In a 1v6 class the bottom margin also follows the video layout. In other
                    // classes the bottom margin is left as it is.
                    if (getInfo != null && BusinessLiveUtil.is1v6Class(getInfo)) {
                        layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(getInfo);
                    }
                    layoutParams.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                    layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                    LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
                }
            }
        });
    }

    /**
     * 初始化底部控制栏的消息类型选择
     */
    private void initBottomControl() {
        if (liveMediaControllerBottom == null) {
            return;
        }
        ((ILiveControlBottom) liveMediaControllerBottom).setOnShowListener(new OnControlBottomListener() {
            @Override
            public void onShow(boolean show) {
                //控制栏隐藏时关闭消息类型弹窗
                if (!show && mMsgTypeWindow != null && mMsgTypeWindow.isShowing()) {
                    mMsgTypeWindow.dismiss();
                }
            }
        });
        tvSelectMsgType = (TextView) liveMediaControllerBottom.findViewById(R.id.live_business_tv_select_msg_type);
        // A controller layout without this view gets no message-type selector; the popup is then
        // never created.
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
                if (mMsgTypeWindow.isShowing()) {
                    mMsgTypeWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    tvSelectMsgType.getLocationInWindow(location);
                    // The popup's left edge is shifted half a button width to the left of the
                    // button. For example, a button at x = 500 with width 120 gives offX = 440.
                    // offY raises the popup above the button with a 3 dp overlap.
                    int offX = location[0] - tvSelectMsgType.getMeasuredWidth() / 2;
                    int offY = location[1] - mMsgTypeWindow.getContentView().getMeasuredHeight() + XesDensityUtils.dp2px(3f);
                    mPopWinOffX = offX;
                    mPopWinOffY = offY;
                    mMsgTypeWindow.showAtLocation(tvSelectMsgType, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }
            }
        });
    }

    /**
     * 消息类型弹框布局
     */
    private void initMsgTypePopupWindow() {
        View view = View.inflate(mContext, R.layout.live_business_ps_msg_type_popwindow_layout_3v3, null);
        mMsgTypeWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMsgTypeWindow.setBackgroundDrawable(new ColorDrawable(0));
        mMsgTypeWindow.setOutsideTouchable(true);
        RecyclerView rvMsgType = (RecyclerView) view.findViewById(R.id.live_business_rv_msg_type);
        rvMsgType.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        final ArrayList<LookAtMsgTypeEntity> lookAtMsgTypeList = new ArrayList<>();
        // The "all messages" item starts selected, matching the initial mChatState.
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("全部消息", CHAT_STATE_ALL, true));
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("只看老师", CHAT_STATE_TEACHER));
        lookAtMsgTypeAdapter = new LookAtMsgTypeAdapter(lookAtMsgTypeList, new LookAtMsgTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LookAtMsgTypeEntity lookAtMsgTypeEntity) {
                // Picking the state that is already active only closes the popup, so no log, event
                // or system tip is produced.
                if (mChatState == lookAtMsgTypeEntity.getChatState()) {
                    mMsgTypeWindow.dismiss();
                    return;
                }
                // Selection is exclusive: only the entry whose chat state matches the clicked one
                // stays selected.
                for (LookAtMsgTypeEntity entity : lookAtMsgTypeList) {
                    entity.setSelect(lookAtMsgTypeEntity.getChatState() == entity.getChatState());
                }
                lookAtMsgTypeAdapter.notifyDataSetChanged();
                mMsgTypeWindow.dismiss();
                tvSelectMsgType.setText(lookAtMsgTypeEntity.getLookAtMsg());
                int chatState = lookAtMsgTypeEntity.getChatState();
                // The log channel is "onlyTeacher" or "class"; any other state would log an empty
                // channel.
                String channel = "";
                if (chatState == CHAT_STATE_TEACHER) {
                    channel = "onlyTeacher";
                } else if (chatState == CHAT_STATE_ALL) {
                    channel = "class";
                }
                MainClassThreeLog.logSwitchChannel(contextLiveAndBackDebug, channel);
                switchChatState(chatState);
            }
        });
        rvMsgType.setAdapter(lookAtMsgTypeAdapter);
        rvMsgType.addItemDecoration(new RecyclerViewDivider(mContext, 0, 2,
                mContext.getResources().getColor(R.color.COLOR_1A878E9A)));
        // Measuring with unspecified specs gives the content a measured size, which the click
        // handler needs to compute the offsets before the first show.
        view.measure(0, 0);
    }

    /**
     * 语音按钮切换键盘
     */
    private void initSwitchKeyBoardVoiceView() {
        isVoice = true;
        final InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
        switchFSPanelLinearLayout.setVisibility(View.GONE);
        mSwitchToPanel = false;
        //点击键盘切换按钮布局
        rlMessageTextContent.setVisibility(View.GONE);
        if (inputLayout != null) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
            if (layoutParams != null && layoutParams.leftMargin != LiveVideoPoint.getInstance().getLeftMargin()) {
                layoutParams.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
            }
        }
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        rlMessageVoiceContent.setVisibility(View.VISIBLE);
    }

    /**
     * 点击语音按钮初始化布局
     *
     * @param v
     */
    private void initStartVoiceView(View v) {
        if (inputLayout != null) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
            if (layoutParams != null && layoutParams.leftMargin != LiveVideoPoint.getInstance().getLeftMargin()) {
                layoutParams.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
            }
        }
        //显示键盘按钮
        btnMessageSwitch.setVisibility(View.VISIBLE);
        if (liveMediaControllerBottom != null) {
            liveMediaControllerBottom.onChildViewClick(v);
        }
        rlMessageContent.setVisibility(View.VISIBLE);
        viewBlank.setVisibility(View.VISIBLE);
        rlMessageVoiceContent.setVisibility(View.GONE);
        rlMessageTextContent.setVisibility(View.GONE);
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        isVoice = true;
    }

    /**
     * 发送文本消息的反馈,通知相关的友盟输出
     *
     * @param msg
     */
    @Override
    protected void onSendSuccess(String msg) {
        if (!isVoiceMsgSend) {
            isVoiceMsgSend = true;
            mVoiceMsgCount++;
            uploadLOG(msg);
        }
        mMsgCount++;
        etMessageContent.setText("");
        // Own messages are added under "我" with type 0, which uses nameColors[0].
        addMessage("我", 0, msg, "", getRightLabel());
        hideInput();
    }

    /**
     * 初始化语音
     */
    private void startVoice() {
        boolean check = XesPermission.hasSelfPermission(liveVideoActivity, Manifest.permission.RECORD_AUDIO);
        if (isUseNewRecognizer) {
            if (check) {
                isRecogSpeeking = false;
                startVoiceInput();
            } else {
                inspectMicPermission();
            }
        } else {
            if (isEnglish() && !speechUtils.isRecogOfflineSuccess()) {
                BigLiveToast.showToast(mSpeechFail, true);
            } else {
                if (check) {
                    isRecogSpeeking = false;
                    startVoiceInput();
                } else {
                    inspectMicPermission();
                }
            }
        }
    }

    /**
     * 更新输入区域字数统计
     *
     * @param length
     */
    @Override
    protected void updateInputwrodsNum(int length) {
        String num = length + "";
        tvInputCount.setText("(" + num + "/40)");
        if (length > 0) {
            btMessageSend.setEnabled(true);
        } else {
            btMessageSend.setEnabled(false);
        }
    }

    @Override
    public void initData() {
        // The emoji panel is built inside inputLayout, the layer that holds
        // switchFSPanelLinearLayout.
        initExpressionView(inputLayout);

        ivExpressionCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is done by sending a simulated KEYCODE_DEL to the edit box, so the edit
                // box's own key handling removes the character before the cursor.
                KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                etMessageContent.onKeyDown(KeyEvent.KEYCODE_DEL, keyDown);
            }
        });
        showExpressionView(true);
        int msgTextSize = (int) (XesScreenUtils.getScreenWidth() * 320f / 1280);
        int miniMessageSize = msgTextSize / 13;//320对应13个字符
        // The text size is at least 12 × density, or the rlInfo width from initView divided by 13,
        // whichever is larger. For example, with 1920 px width and density 3: 480 / 13 = 36 and 3
        // × 12 = 36, so 36. With 1280 px width and density 2: 320 / 13 = 24 and 24, so 24.
        messageSize = Math.max((int) (XesScreenUtils.getScreenDensity() * 12), miniMessageSize);
        logger.i("initData:minisize=" + miniMessageSize);

        msgColors = new int[]{0xFF999999, 0xFF333333, 0xFF333333};

        messageAdapter = new PsMsgAdapter(liveMessageEntities, nameColors, msgColors);
        messageAdapter.setMsgTextSize(messageSize);
        lvMessage.setAdapter(messageAdapter);
        String voiceRecogs = PzcenterBll.getInstance().getConfigure("liveChatReco");
        //判断是否使用新识别语音
        if (TextUtils.isEmpty(voiceRecogs) || TextUtils.equals(voiceRecogs, "1")) {
            isUseNewRecognizer = true;
            initSpeechRecognizerNew();
        } else {
            isUseNewRecognizer = false;
            initSpeechRecognizer();
        }
        dir = LiveCacheFile.geCacheFile(mContext, "livevoice");
        // The voice cache folder is wiped on every initData, so recordings from earlier sessions
        // are removed, and it is recreated if the delete left it missing.
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 旧语音识别 初始化  语音识别状态
     */
    private void initSpeechRecognizer() {
        speechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());//通过Utils创建
        if (speechUtils != null) {
            if (isEnglish()) {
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
                        //启动失败后提示用户改为手动输入
                        mSpeechFail = "模型启动失败，请使用手动输入";
                        mSpeechFailStart = true;
                    }
                });
            }
        }
    }

    /**
     * 新语音识别 初始化  语音识别状态
     */
    private void initSpeechRecognizerNew() {
        speechManager = SpeechManager2.getInstance(mContext.getApplicationContext());
    }

    /**
     * 常用词弹框布局
     */
    private void initCommonWord() {
        View view = View.inflate(mContext, R.layout.live_business_ps_hotword_popwindow_layout_small_english, null);
        mCommonWordWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mCommonWordWindow.setBackgroundDrawable(new ColorDrawable(0));
        mCommonWordWindow.setOutsideTouchable(true);
        lvCommonWord = (ListView) view.findViewById(R.id.live_business_lv_hotword);
        lvCommonWord.setAdapter(new CommonAdapter<EmojiBean>(mHotWordRes) {
            @Override
            public AdapterItemInterface<EmojiBean> getItemView(Object type) {
                return new PsHotWordsItem(mContext, this);
            }
        });

        lvCommonWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int hotword, long l) {
                String str = mHotWordRes.get(hotword).text;
                // The popup closes only when sendCommonWord reports success; otherwise it stays
                // open for another choice.
                if (sendCommonWord(str)) {
                    mCommonWordWindow.dismiss();
                }
            }
        });
        view.measure(0, 0);
    }

    /**
     * 开始语音输入
     */
    private void startVoiceInput() {
        rlMessageVoiceContent.setVisibility(View.VISIBLE);
        vwvVoiceChatWave.setVisibility(View.VISIBLE);
        vwvVoiceChatWave.startRecord();
        tvMessageVoiceContent.setText("");
        if (isUseNewRecognizer) {
            SpeechManager2 speechModel2 = speechManager;
            if (speechModel2 != null) {
                speechModel2.cancel();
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
        // The isRecogSpeeking guard means only the first runnable to fire starts the evaluator,
        // even if startVoiceInput ran twice within 300 ms.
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

    @Override
    public void onTitleShow(boolean show) {
        if (show) {
            hideInput();
        }
    }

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
            // The volume is halved only while recognition runs, so it is restored only in that
            // case, together with a log entry.
            if (isRecogSpeeking) {
                setVolumeHalf(false);
                if (getInfo != null) {
                    Map<String, String> data = new HashMap<>();
                    data.put("userid", getInfo.getStuId());
                    data.put("liveid", getInfo.getId());
                    data.put("volume", "1.0f");
                    data.put("where", "stopEvaluator");
                    umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_VOLUME, data);
                }
                isSpeekDone = true;
                isRecogSpeeking = false;
            }
            // 隐藏软键盘
            InputMethodManager manager = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            }
            rlMessageContent.setVisibility(View.GONE);
            viewBlank.setVisibility(View.GONE);
            // The draft is saved here so that leaving voice mode can restore it when nothing was
            // recognized.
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
    }

    @Override
    public boolean isCloseChat() {
        return mChatState == CHAT_STATE_TEACHER;
    }

    /**
     * Switching to teacher-only logs on a background thread, posts a ForumInteractionEvent and
     * adds one system tip. Switching to all does the same only when leaving teacher-only, then
     * always adds the class-chat tip and notifies IForumInteractionAction. mChatState is written
     * last, so the check inside still sees the previous state. For example, TEACHER to ALL adds
     * two tips, while ALL to ALL adds one.
     */
    public void switchChatState(int type) {
        //切换聊天消息类型
        if (type == CHAT_STATE_TEACHER) {
            if (contextLiveAndBackDebug == null) {
                // The debug proxy is looked up lazily and kept in contextLiveAndBackDebug for
                // later switches.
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
            EventBus.getDefault().post(new ForumInteractionEvent<>(CHAT_STATE_ALL, false));
            addMessage(SYSTEM_TIP, 3, "只看老师", "");
        } else if (type == CHAT_STATE_ALL) {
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
                EventBus.getDefault().post(new ForumInteractionEvent<>(CHAT_STATE_ALL, true));
                addMessage(SYSTEM_TIP, 3, "关闭只看老师", "");
            }
            addMessage(SYSTEM_TIP, 3, "查看本班聊天消息", "");
            IForumInteractionAction forumInteractionAction =
                    ProxUtil.getProvide(mContext, IForumInteractionAction.class);
            if (forumInteractionAction != null) {
                forumInteractionAction.changeChatMode(type);
            }
        }
        mChatState = type;
    }

    @Override
    public void setVideoLayout(LiveVideoPoint liveVideoPoint) {
        int tmpWidth = liveVideoPoint.x4 - liveVideoPoint.x3;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlInfo.getLayoutParams();
        if (tmpWidth != layoutParams.width || layoutParams.rightMargin != liveVideoPoint.screenWidth -
                liveVideoPoint.x4) {
            layoutParams.width = tmpWidth;
            layoutParams.rightMargin = liveVideoPoint.screenWidth - liveVideoPoint.x4;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            LayoutParamsUtil.setViewLayoutParams(rlInfo, layoutParams);
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
        int topMargin = liveVideoPoint.y3;
        if (topMargin != marginLayoutParams.topMargin) {
            marginLayoutParams.topMargin = topMargin;
            LayoutParamsUtil.setViewLayoutParams(rlInfo, marginLayoutParams);
            logger.d("initView:" + "width=" + liveVideoPoint.getRightMargin() + "," + liveVideoPoint.y3);
        }
        int y2Bottom = liveVideoPoint.y2;
        ViewGroup.MarginLayoutParams marginLayoutParamsRl = (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
        if (marginLayoutParamsRl.bottomMargin != y2Bottom) {
            marginLayoutParamsRl.bottomMargin = y2Bottom;
            LayoutParamsUtil.setViewLayoutParams(rlInfo, marginLayoutParamsRl);
        }
    }

    @Override
    protected void swInputState(boolean enable, String tips) {
        mLogtf.d("LivePsMsgPager:swInputState:" + enable + ":" + tips);
        if (tvInputMsg == null || ivHotword == null || ivVoiceword == null) {
            return;
        }
        if (tvInputMsg.isEnabled() != enable) {
            tvInputMsg.setText(tips);
            tvInputMsg.setEnabled(enable);
            ivHotword.setEnabled(enable);
            ivVoiceword.setEnabled(enable);

            if (enable) {
                //文字颜色
                tvInputMsg.setTextColor(mContext.getResources().getColor(R.color.COLOR_CC975D));
                ivHotword.setAlpha(1.0f);
                ivVoiceword.setAlpha(1.0f);
                //语音仍被禁用时保持禁用
                if (mDisableVoice) {
                    disableVoiceInput(true);
                }
            } else {
                hideInput();
                ivHotword.setAlpha(0.6f);
                ivVoiceword.setAlpha(0.6f);
                //文字颜色
                tvInputMsg.setTextColor(mContext.getResources().getColor(R.color.COLOR_66CC975D));
            }
        }
    }

    @Override
    public void onopenchat(final boolean isOpenChat, final String mode, final boolean useTitle) {
        //讨论输入显示状态
        this.isOpenChat = isOpenChat;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ircState.isDisable()) {
                    setInputState(false, "老师已禁言");
                    teacherAllowSpeak = false;
                    return;
                } else if (isOpenChat) {
                    setInputState(true, "说点什么");
                    teacherAllowSpeak = true;
                } else {
                    setInputState(false, "聊天区已关闭");
                    teacherAllowSpeak = false;
                }
                if (!useTitle) {
                    return;
                }
                if ("in-class".equals(mode)) {
                    String messsage = "主讲老师关闭了发言功能，请认真听课";
                    if (isOpenChat) {
                        messsage = "主讲老师开启了发言功能，你可以发言了";
                    }
                    addMessage(SYSTEM_TIP, 3, messsage, "");
                } else {
                    String messsage = "辅导老师关闭了发言功能，请认真听课";
                    if (isOpenChat) {
                        messsage = "辅导老师开启了发言功能，你可以发言了";
                    }
                    addMessage(SYSTEM_TIP, 3, messsage, "");
                }
            }
        });

    }

    @Override
    public void onModeChange(String oldModel, String model, boolean haveChinese) {
        if (getInfo != null) {
            hideInput();
        }
        // 未掌握标记按钮
        if (isShowMarkUnknow) {
            if (isInClassMode(model)) {
                setUnknowBtnVisiable(View.VISIBLE);
            } else {
                setUnknowBtnVisiable(View.GONE);
            }
        }
        if ("in-class".equals(model)) {
            if (tvSelectMsgType != null) {
                tvSelectMsgType.setVisibility(View.GONE);
            }
        } else if (tvSelectMsgType != null) {
            tvSelectMsgType.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The last popup position shown; both popups overwrite these values.
     */
    private int mPopWinOffX;
    private int mPopWinOffY;

    @Override
    protected void displayMsg(LiveMessageEntity liveMessageEntity) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            lvMessage.setSelection(lvMessage.getCount() - 1);
        }
    }

    @Override
    protected void refreshAllMsg(int downloadType) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            lvMessage.setSelection(lvMessage.getCount() - 1);
        }
    }

    @Override
    protected int[] getMsgExpressRes() {
        return new int[0];
    }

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
            Map<String, String> data = new HashMap<>();
            data.put("userid", getInfo.getStuId());
            data.put("liveid", getInfo.getId());
            data.put("volume", "1.0f");
            data.put("where", "onDestroy");
            umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_VOLUME, data);

            Map<String, String> data1 = new HashMap<>();
            data1.put("userid", getInfo.getStuId());
            data1.put("liveid", getInfo.getId());
            data1.put("msgcount", String.valueOf(mMsgCount));
            data1.put("voicemsgcount", String.valueOf(mVoiceMsgCount));
            umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_CHAT, data1);

            LiveMainHandler.removeCallbacks(mMarkRunnable);
        }
    }

    private LiveAndBackDebug contextLiveAndBackDebug;
    private boolean mDisableVoice;
    /**
     * 语音评测相关
     */
    private static final String VOICE_RECOG_HINT = "语音录入中请大声说英语";
    /**
     * Hint texts shown in the voice row: the 3-second runnable sets VOICE_RECOG_NOVOICE_HINT and
     * the 6-second runnable sets VOICE_RECOG_NORECOG_HINT.
     */
    private static final String VOICE_RECOG_NORECOG_HINT = "请手动输入或重说";
    private static final String VOICE_RECOG_NOVOICE_HINT = "抱歉没听清，请大点声重说哦";
    /**
     * The voice cache folder set in initData; every recording file is created inside it.
     */
    private File dir;
    /**
     * True while the emoji panel, not the keyboard, is open. Keyboard events skip their margin
     * changes while it is set.
     */
    private boolean mSwitchToPanel;
    /**
     * Cleared when speech begins and set by stopEvaluator or by 40-character truncation. Once set,
     * checkEvaluatorContent ignores later results.
     */
    private boolean isSpeekDone = false;//评测是否结束
    /**
     * True from the moment the delayed runnable starts the evaluator until it is stopped. It
     * decides whether volume needs restoring and blocks a second start.
     */
    private boolean isRecogSpeeking = false;

    /**
     * 修改录音音量
     * half 是否减半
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

    //判断是否是英语课程
    private boolean isEnglish() {
        if (getInfo == null || getInfo.getSubjectIds() == null || getInfo.getSubjectIds().length <= 0) {
            return false;
        }
        if (getInfo.getSubjectIds()[0].equals("3") || getInfo.getSubjectIds()[0].equals("24")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Text shown when voice input is refused. initSpeechRecognizer's callbacks replace it.
     */
    private String mSpeechFail = "模型正在启动，请稍后";
    private boolean mSpeechFailStart = false;
    /**
     * An empty string means nothing has been recognized yet. The hint and fallback runnables act
     * only in that case.
     */
    private String mVoiceContent = "";
    /**
     * Replaced at every startEvaluator and read by uploadLOG. Since isVoiceMsgSend is only cleared
     * after a recognition started here, it is set whenever an upload happens.
     */
    File mVoiceFile;

    /**
     * 开始评测
     */
    protected void startEvaluator() {
        mVoiceContent = "";
        logger.i("startEvaluator()");
        // 开始评测传入固定参数，评测音频格式为MP3文件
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
            Map<String, String> data = new HashMap<String, String>();
            data.put("userid", getInfo.getStuId());
            data.put("liveid", getInfo.getId());
            data.put("volume", "0.5f");
            data.put("where", "startEvaluator");
            debugLog(LiveVideoConfig.LIVE_VOICE_VOLUME, data);
        }
    }

    private void startRecog() {
        // Both recognition paths map results the same way: status 0 is a final result, 1 a partial
        // result and −100 an error. Any other status is ignored.
        SpeechParamEntity cloneSpeechParam = SpeechRecognManager.getDefaultSpeechParam(getInfo, mVoiceFile.getPath(), mContext);
        speechUtils.startRecog(cloneSpeechParam, new EvaluatorListenerWithPCM() {

            @Override
            public void onRecordPCMData(short[] shorts, int i) {

            }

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
            public void onVolumeUpdate(int i) {
                logger.i("onVolumeUpdate:volume=" + i);
                // The reported volume is doubled before it drives the wave.
                vwvVoiceChatWave.setVolume(i * 2);
            }
        });
    }

    /**
     * Time of the last speech start, written by speechEvaluatorBegin.
     */
    long mBeginOfSpeech = 0;

    /**
     * While mVoiceContent stays empty, the prompt changes at 3 s and again at 6 s, and at 7 s the
     * voice row is swapped for the keyboard with empty text. Any recognized text makes all three
     * runnables do nothing.
     */
    private void speechEvaluatorBegin() {
        isSpeekDone = false;
        // 3秒、6秒无结果时提示，7秒无结果转为手动输入
        mainHandler.postDelayed(mHintRunnable, 3000);
        mainHandler.postDelayed(mNovoiceRunnable, 6000);
        mainHandler.postDelayed(mNorecogRunnable, 7000);
        mBeginOfSpeech = System.currentTimeMillis();
    }

    /**
     * 停止录音
     */
    public void stopEvaluator() {
        logger.i("stopEvaluator()");
        if (isRecogSpeeking) {
            setVolumeHalf(false);
            if (getInfo != null) {
                Map<String, String> data = new HashMap<String, String>();
                data.put("userid", getInfo.getStuId());
                data.put("liveid", getInfo.getId());
                data.put("volume", "1.0f");
                data.put("where", "stopEvaluator");
                umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_VOLUME, data);
            }
        }
        isSpeekDone = true;
        isRecogSpeeking = false;
        if (mainHandler != null) {
            mainHandler.removeCallbacks(mHintRunnable);
            mainHandler.removeCallbacks(mNorecogRunnable);
            mainHandler.removeCallbacks(mNovoiceRunnable);
            if (voiceInputRunnable != null) {
                mainHandler.removeCallbacks(voiceInputRunnable);
            }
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
     * 发音评测成功
     *
     * @param resultEntity
     */
    protected void onEvaluatorSuccess(ResultEntity resultEntity, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        String tempContent = SpeechRecognManager.getEvaluatorContent(getInfo, resultEntity.getCurString());
        checkEvaluatorContent(isSpeechFinish, tempContent);
    }

    /**
     * Ignored once isSpeekDone is set. Text over 40 characters is cut to 40 and treated as final,
     * and the first character is upper-cased. For example, "hello world" becomes "Hello world" and
     * is shown as "(11/40)" when partial. A final non-empty result moves into the edit box. A
     * final empty result only stores "", so the timers keep running.
     */
    private void checkEvaluatorContent(boolean isSpeechFinish, String tempContent) {
        if (!isSpeekDone) {
            // 超过40字符截断
            if (tempContent.length() > 40) {
                tempContent = tempContent.substring(0, 40);
                isSpeekDone = true;
                isSpeechFinish = true;
            }
            if (!"".equals(tempContent)) {
                // Clearing isVoiceMsgSend marks the next successful send as a voice message.
                isVoiceMsgSend = false;
                if (tempContent.length() > 1) {// 大于1个字符的字符串
                    tempContent = tempContent.substring(0, 1).toUpperCase() + tempContent.substring(1);
                } else {
                    tempContent = tempContent.toUpperCase();
                }
            }
            mVoiceContent = tempContent;
            logger.i("=====speech evaluating" + tempContent);
            if (isSpeechFinish) {
                if (!TextUtils.isEmpty(tempContent)) {
                    speechToKeyboard(tempContent);
                }
                return;
            }

            if (!TextUtils.isEmpty(tempContent)) {
                tvMessageVoiceContent.setText(tempContent);
                tvMessageVoiceCount.setText("(" + tvMessageVoiceContent.getText().toString().length() + "/40)");
            }
        }
    }

    /**
     * 发音评测失败
     *
     * @param resultEntity
     */
    protected void onEvaluatorError(ResultEntity resultEntity) {
        logger.i("onEvaluatorError()");
        if (resultEntity.getErrorNo() == 1107) {
            String tips = "识别失败，请检查存储权限";
            logger.i(tips);
            XesToastUtils.showToast(mContext, tips);
        } else if (resultEntity.getErrorNo() == 1101) {
            // 重新开始语音输入
            isRecogSpeeking = false;
            startVoiceInput();
            return;
        } else if (resultEntity.getErrorNo() == -1109) {
            // 更新评测时用离线评测重新build，要取消到旧的
            logger.i("离线测评重新build，要取消到旧的");
            return;
        }
        // 切换输入方式
        btnMessageSwitch.performClick();
    }

    /**
     * Uses the online parameter set and writes the recording to the same mVoiceFile path.
     */
    private void startRecogNew() {
        SpeechOnlineParamEntity defaultSpeechParam = SpeechRecognManager.getDefaultSpeechOnlineParam(getInfo
                ,mVoiceFile.getPath(), mContext);
        speechManager.startRecog(defaultSpeechParam, new EvaluatorOnlineListener() {
            @Override
            public void onBeginOfSpeech() {
                logger.i("onBeginOfSpeech");
                speechEvaluatorBegin();
            }

            @Override
            public void onResult(final ResultOnlineEntity resultEntity) {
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
            public void onVolumeUpdate(int i) {
                logger.i("onVolumeUpdate:volume=" + i);
                vwvVoiceChatWave.setVolume(i * 2);
            }
        });
    }

    /**
     * 发音评测成功
     *
     * @param resultEntity
     */
    protected void onEvaluatorSuccessNew(ResultOnlineEntity resultEntity, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        String tempContent = resultEntity.getCurString();
        if (!TextUtils.isEmpty(tempContent)) {
            checkEvaluatorContent(isSpeechFinish, tempContent);
        }
    }

    /**
     * 发音评测失败
     *
     * @param resultEntity
     */
    protected void onEvaluatorErrorNew(ResultOnlineEntity resultEntity) {
        logger.i("onEvaluatorError()");
        if (resultEntity.getErrorNo() == 1107) {
            String tips = "识别失败，请检查存储权限";
            logger.i(tips);
            XesToastUtils.showToast(mContext, tips);
        } else if (resultEntity.getErrorNo() == 1101) {
            // 重新开始语音输入
            isRecogSpeeking = false;
            startVoiceInput();
            return;
        } else if (resultEntity.getErrorNo() == -1109) {
            // 更新评测时用离线评测重新build，要取消到旧的
            logger.i("离线测评重新build，要取消到旧的");
            return;
        }
        // 切换输入方式
        btnMessageSwitch.performClick();
    }

    /**
     * Created anew by each startVoiceInput; hideInput and stopEvaluator remove the latest one.
     */
    private Runnable voiceInputRunnable;

    /**
     * 语音识别结果未识别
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
     * 无语音输入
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
     * 语音提示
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
     * 语音输入
     *
     * @param mVoiceContent2
     */
    private void speechToKeyboard(String mVoiceContent2) {
        stopEvaluator();
        rlMessageVoiceContent.setVisibility(View.GONE);
        vwvVoiceChatWave.setVisibility(View.GONE);
        tvMessageVoiceCount.setText("");
        rlMessageTextContent.setVisibility(View.VISIBLE);
        etMessageContent.setText(mVoiceContent2);
        etMessageContent.requestFocus();
        etMessageContent.setSelection(etMessageContent.getText().toString().length());
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
        ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
        isVoice = false;
    }

    /**
     * 麦克风权限
     */
    private void inspectMicPermission() {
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
     * 上传语音log
     *
     * @param msg
     */
    private void uploadLOG(String msg) {
        if (getInfo == null) {
            return;
        }
        final Map<String, String> data = new HashMap<String, String>();
        data.put("userid", getInfo.getStuId());
        data.put("liveid", getInfo.getId());
        data.put("voicecontent", mVoiceContent);
        data.put("sendmsg", msg);
        uploadCloud(mVoiceFile.getPath(), new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                XesCloudResult result = (XesCloudResult) objData[0];
                data.put("url", result.getHttpPath());
                data.put("upload", "success");
                umsAgentDebugInter(LiveVideoConfig.LIVE_VOICE_CHAT, data);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                data.put("upload", "fail");
                data.put("url", "");
                umsAgentDebugInter(LiveVideoConfig.LIVE_VOICE_CHAT, data);
            }
        });
    }

    XesCloudUploadBusiness uploadBusiness;

    /**
     * The uploader is created once and reused. On success the XesCloudResult is passed as the
     * first data object, which uploadLOG casts back; on error the status passed on is 0.
     */
    private void uploadCloud(String filePath, final AbstractBusinessDataCallBack callBack) {
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        CloudUploadEntity uploadEntity = new CloudUploadEntity();
        uploadEntity.setFilePath(filePath);
        uploadEntity.setCloudPath(CloudDir.LIVE_VOICE_CHAT);
        uploadEntity.setType(2);
        uploadBusiness.asyncUpload(uploadEntity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult xesCloudResult, int i) {

            }

            @Override
            public void onSuccess(XesCloudResult xesCloudResult) {
                logger.i("upload Success:" + xesCloudResult.getHttpPath());
                callBack.onDataSucess(xesCloudResult);
            }

            @Override
            public void onError(XesCloudResult xesCloudResult) {
                logger.e("upload Error:" + xesCloudResult.getErrorMsg());
                callBack.onDataFail(0, xesCloudResult.getErrorMsg());
            }
        });
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean isModeChange, boolean isInTraining) {
        if (jsonObject != null && teacherAllowSpeak) {
            String liveMike = "link_mic";
            String videoMike = "video_mic";
            String groupSpeak = "group_speak";
            if (isInTraining) {
                liveMike = "link_mic_f";
                videoMike = "video_mic_f";
                groupSpeak = "group_speak_f";
            }
            boolean key = false;
            boolean closeVoiceInput = false;
            if (jsonObject.has(liveMike) || jsonObject.has(videoMike)) {
                key = true;
                JSONObject customModel;
                if (jsonObject.has(liveMike)) {
                    customModel = jsonObject.optJSONObject(liveMike);
                } else {
                    customModel = jsonObject.optJSONObject(videoMike);
                }
                if (customModel != null) {
                    if (customModel.optBoolean("open", false)) {
                        closeVoiceInput = true;
                    } else {
                        closeVoiceInput = false;
                    }
                }

            }
            /** 老师语音功能开关 */
            if (jsonObject.has(groupSpeak)) {
                key = true;
                JSONObject customModel = jsonObject.optJSONObject(groupSpeak);
                if (customModel != null) {
                    if (customModel.optBoolean("pub")) {
                        closeVoiceInput = true;
                    }
                }
            }

            if (key && mDisableVoice != closeVoiceInput) {
                mDisableVoice = closeVoiceInput;
                disableVoiceInput(closeVoiceInput);
            }
        }
        if (jsonObject != null) {
            // Independent of speaking permission, classmode "onclass" enables marking, and any
            // other value disables it.
            String classmode = jsonObject.optString("classmode");
            isClassReady = "onclass".equals(classmode);
        }
    }

    /**
     * Applies a voice disable or enable only when it differs from mDisableVoice, so repeated
     * notices have no effect.
     */
    protected void changeVoiceIput(boolean pubStatus) {
        if (mDisableVoice != pubStatus) {
            mDisableVoice = pubStatus;
            disableVoiceInput(pubStatus);
        }
    }

    /** 根据通知收起输入框或切换语音输入状态 */
    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        if (data == null) {
            return;
        }
        switch (type) {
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
            case 107: {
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
            }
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
            case 117: {
                int status = data.optInt("status");
                // Only status 1 or 2 closes the input; any other value returns at once.
                if (!(status == 1 || status == 2)) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideInput();
                    }
                });
                break;
            }
            /** 语音评测*/
            case 109:
            case 125: {
                int status = data.optInt("status");
                // Status 1 disables voice and status 2 enables it; other statuses leave it
                // unchanged.
                if (status == 1) {
                    changeVoiceIput(true);
                } else if (status == 2) {
                    changeVoiceIput(false);
                }
                break;
            }
            /** 语音开关*/
            case 133:
                changeVoiceIput(data.optBoolean("pub"));
                break;
            default:
                break;
        }
    }

    /**
     * 禁用语音输入.
     *
     * @param disable 是否禁用
     */
    protected void disableVoiceInput(final boolean disable) {
        // Returns early when speaking is not allowed or the switch button and the voice-word button
        // already match the request: enabled is true when enabling, false when disabling.
        // teacherAllowSpeak is checked again inside the posted runnable because it may change
        // before the runnable runs.
        if (!teacherAllowSpeak || btnMessageSwitch == null || (btnMessageSwitch.isEnabled() != disable
                && (ivVoiceword == null || ivVoiceword.isEnabled() != disable))) {
            return;
        }
        // The change runs on mainHandler. Disabling closes the input first, then dims to 0.6 alpha
        // and disables only the buttons that are still enabled. Enabling restores full alpha only
        // on disabled buttons.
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
     * Cached by setVolumeHalf after the first successful lookup.
     */
    private BasePlayerFragment videoFragment;

    /**
     * Routes to umsAgentDebugSys; startEvaluator's volume log goes through here.
     */
    private void debugLog(final String umsType, final Map<String, String> data) {
        umsAgentDebugSys(umsType, data);
    }

    @Override
    public void onModeChange(String getMode) {
        super.onModeChange(getMode);
        if (isShowMarkUnknow) {
            if (isInClassMode(getMode)) {
                setUnknowBtnVisiable(View.VISIBLE);
            } else {
                setUnknowBtnVisiable(View.GONE);
            }
        }
    }

    /**
     * 未掌握按钮显示时隐藏语音按钮，否则显示语音按钮
     */
    private void resetMarkUnknowAndHotWordLayout() {
        if (ivVoiceword == null || tvUnknow == null) {
            return;
        }
        if (tvUnknow.getVisibility() == View.VISIBLE) {
            ivVoiceword.setVisibility(View.GONE);
        } else {
            ivVoiceword.setVisibility(View.VISIBLE);
        }
    }

    /** 设置未掌握按钮是否可见 */
    private void setUnknowBtnVisiable(final int isVisible) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tvUnknow != null) {
                    tvUnknow.setVisibility(isVisible);
                    if (isVisible == View.VISIBLE) {
                        if (null == liveVideoActivity || liveVideoActivity.isDestroyed() || liveVideoActivity.isFinishing()) {
                            return;
                        }
                        showUnknowTips(tvUnknow);
                    }
                }
                resetMarkUnknowAndHotWordLayout();
            }
        });

    }

    @Override
    protected void onMarkShow() {
        super.onMarkShow();
        if (isInClassMode(liveMessageBll.getLiveBll2().getMode())) {
            setUnknowBtnVisiable(View.VISIBLE);
        }
    }

    @Override
    protected void onMarkStart() {
        super.onMarkStart();
        startMarkDelayTime();
    }

    @Override
    protected void onMarkFail() {
        super.onMarkFail();
        stopMarkDelayTime();
    }

    /**
     * 标记点击延迟结束
     */
    private final Runnable mMarkRunnable = new Runnable() {
        @Override
        public void run() {
            isClickDelay = false;
        }
    };

    /**
     * For example, a mark at t = 0 blocks further clicks until the runnable clears isClickDelay at
     * t = 3 s.
     */
    private void startMarkDelayTime() {
        isClickDelay = true;
        LiveMainHandler.postDelayed(mMarkRunnable, 3000);
    }

    private void stopMarkDelayTime() {
        isClickDelay = false;
        LiveMainHandler.removeCallbacks(mMarkRunnable);
    }

    /**
     * Counts successful sends for the destroy log; mVoiceMsgCount is the subset that followed a
     * recognition.
     */
    private int mMsgCount = 0;
    private int mVoiceMsgCount = 0;
    /**
     * Starts true so that no voice upload happens until recognition has produced text.
     */
    private boolean isVoiceMsgSend = true;
    /**
     * True while the voice row is active; the switch button's listener reads it to decide between
     * voice-to-text and text-to-voice.
     */
    private boolean isVoice = true;
    /**
     * The draft saved by hideInput, used when leaving voice mode with nothing recognized.
     */
    private String mMsgContent = "";
    private boolean isUseNewRecognizer = true;
    /**
     * Set by onopenchat. While false, disableVoiceInput and the voice part of onTopic do nothing.
     */
    private boolean teacherAllowSpeak = true;
}
