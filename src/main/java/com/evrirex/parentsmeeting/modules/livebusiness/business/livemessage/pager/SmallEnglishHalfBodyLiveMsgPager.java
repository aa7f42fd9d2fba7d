/*
 * Runs the chat area of a half-body live class. It shows a list of incoming messages over the
 * video, a bottom bar with open-chat, voice, hot-word and chat-filter controls, and a text/voice
 * input layer that is added above the video through LiveViewAction. Setup runs in a fixed order:
 * the constructor builds the views, then a posted task finds the bottom-bar buttons, binds the
 * listeners and loads data and the speech recognizer. Voice input runs startVoice, then the
 * permission check, startVoiceInput, startEvaluator, the recognizer callbacks,
 * checkEvaluatorContent and speechToKeyboard, after which the user sends the text like typed
 * input. Teacher notices and topic updates switch chat and voice on or off through the shared
 * flags teacherAllowSpeak and mDisableVoice, and closing the input goes through hideInput, which
 * also stops recognition and restores player volume.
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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HalfBodyLiveMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HotWordAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HotWordHolder;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.ISmallEnglishLiveMsg;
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
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveTouchEventLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Implements NoticeAction for teacher notices and ISmallEnglishLiveMsg for the voice-question
 * hooks, and builds its list and input handling on BigLiveBaseMsgPager.
 */
public class SmallEnglishHalfBodyLiveMsgPager extends BigLiveBaseMsgPager implements NoticeAction, ISmallEnglishLiveMsg {
    private static String TAG = "SmallEnglishHalfBodyLiveMsgPager";
    /**
     * Message list drawn over the video; its layout manager is reversed, so adapter position 0 is
     * drawn at the bottom edge.
     */
    private HalfBodyLiveMsgRecycelView liveMsgReclView;
    /**
     * message数据源
     */
    private ArrayList<LiveMessageEntity> mLiveMsgList = new ArrayList<>();
    /**
     * message适配器
     */
    private HalfBodyLiveMsgAdapter mMsgAdapter;
    /**
     * 底部控制栏触摸事件容器
     */
    private LiveTouchEventLayout bottomCtrContainer;
    /**
     * 常用语
     */
    private RecyclerView rclHotWord;
    /**
     * 聊天对象按钮
     */
    private Button btMsgState;
    /**
     * 当前聊天状态（全部聊天，只看老师聊天）
     */
    private int mChatState = CHAT_SATE_ALL;
    /**
     * Chat filter values. CHAT_SATE_TEACHER also serves as the message type for system tips passed
     * to addMessage, which keeps those tips out of the tutor hint-pager branch in the addMessage
     * override.
     */
    private static final int CHAT_SATE_ALL = 1;
    private static final int CHAT_SATE_TEACHER = 3;
    /**
     * 打开聊天按钮
     */
    private Button btMesOpen;
    /**
     * 语音输入按钮
     */
    private Button ivVoiceword;
    /**
     * Send button; updateInputwrodsNum enables it only while the counted text length is above
     * zero, and the IME send action reaches sendMsg by clicking it.
     */
    private Button btMessageSend;
    /**
     * Input layer added at LEVEL_MSG_INPUT; its side margins switch between zero (keyboard or
     * panel open) and the values taken from LiveVideoPoint.
     */
    private View inputLayout;
    private View rlInfo;
    /**
     * True while the expression/hot-word panel stands in for the keyboard; the keyboard listener
     * leaves the margins alone in that state because the panel switch listener has already set
     * them.
     */
    private boolean mSwitchToPanel;
    private Activity liveVideoActivity;
    /**
     * Counters reported in onDestroy; every successful send increments mMsgCount, while
     * mVoiceMsgCount counts only sends whose text came from recognition.
     */
    private int mMsgCount = 0;
    private int mVoiceMsgCount = 0;
    /**
     * 语音识别不可用时的提示语
     */
    private String mSpeechFail = "模型正在启动，请稍后";
    /**
     * 语音识别内容是否已发送
     */
    private boolean isVoiceMsgSend = true;
    /**
     * 是否为语音输入
     */
    private boolean isVoice = true;
    private View rlMessageContent;
    private ImageView ivExpressionCancle;
    private File dir;
    /**
     * 获取当前键盘正在输入文字
     */
    private String mMsgContent = "";
    /**
     * 老师是否允许发言
     */
    private boolean teacherAllowSpeak = true;
    /**
     * 语音是否评测完成
     */
    private boolean isSpeekDone = false;
    private View rlMessageVoiceContent;
    private View rlMessageTextContent;
    private TextView tvMessageVoiceContent;
    private TextView tvMessageVoiceCount;
    /**
     * 语音输入波形view
     */
    private LineWaveVoiceExtendView vwvVoiceChatWave;
    private Button btnMessageSwitch;
    private View viewBlank;
    /**
     * Offline recognizer, used only when isUseNewRecognizer is false; speechManager serves the
     * other branch.
     */
    private SpeechUtils speechUtils;
    /**
     * At most one hint pager is kept: addMessage removes the previous pager's root view before it
     * creates a new one.
     */
    private TutorHalfBodyMsgHintPager tutorHalfBodyMsgHintPager;
    /**
     * Assigned in the constructor before initView, which needs it to add the input layer.
     */
    private final LiveViewAction liveViewAction;
    LiveAndBackDebug liveAndBackDebug;

    /**
     * 输入字数
     */
    private TextView tvInputCount;

    /**
     * Order matters here: liveViewAction must be set before initView adds the input layer through
     * it, and initView must run before anything touches the views it finds. The rest of the setup
     * is posted to mainHandler, so btMesOpen, ivVoiceword and the listeners do not exist until
     * that task runs. The incoming list is copied into mLiveMsgList, and liveMessageEntities stays
     * referenced for refreshAllMsg.
     */
    public SmallEnglishHalfBodyLiveMsgPager(Context context,
            KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener, LiveAndBackDebug ums,
            BaseLiveMediaControllerBottom liveMediaControllerBottom, BaseLiveMediaControllerTop controllerTop,
            ArrayList<LiveMessageEntity> liveMessageEntities, ArrayList<LiveMessageEntity> otherLiveMessageEntities,
            LiveViewAction viewAction, LiveGetInfo getInfo) {
        super(context, false, controllerTop, 1);
        liveVideoActivity = (Activity) context;
        liveViewAction = viewAction;
        this.getInfo = getInfo;
        initView();
        this.liveMediaControllerBottom = liveMediaControllerBottom;
        liveMediaControllerTop = controllerTop;
        this.keyboardShowingListener = keyboardShowingListener;
        liveAndBackDebug = new ContextLiveAndBackDebug(context);
        this.liveMessageEntities = liveMessageEntities;
        if (liveMessageEntities != null && liveMessageEntities.size() > 0) {
            mLiveMsgList.addAll(liveMessageEntities);
        }
        // initBottomControllBtn must come before initListener, because the open-chat and voice
        // buttons it looks up get listeners only if they were found; initData then builds the
        // expression view, the message list and the recognizer.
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
     * Looks up the bottom-bar controls inside the media controller. Any of them may be null,
     * depending on the controller's current layout, and a missing open-chat button is only logged,
     * with the controller class and, for the half-body controller, its layout name.
     */
    private void initBottomControllBtn() {
        btMesOpen = liveMediaControllerBottom.findViewById(R.id.bt_livevideo_message_open);
        if (btMesOpen != null) {
            btMesOpen.setBackgroundResource(getMsgBtnResId());
        }else{
            XrsCrashReport.d(TAG,"initBottomControllBtn error msg="+this.liveMediaControllerBottom.getClass().getSimpleName()+":"+(liveMediaControllerBottom instanceof LiveHalfBodyMediaCtrBottom?((LiveHalfBodyMediaCtrBottom) liveMediaControllerBottom).getCurrentLayoutName():""));
        }
        btMsgState = liveMediaControllerBottom.findViewById(R.id.btn_livevideo_halbody_msg_state);
        bottomCtrContainer = liveMediaControllerBottom.findViewById(R.id.ll_livevideo_bottom_controller);
        rclHotWord = liveMediaControllerBottom.findViewById(R.id.rl_livevideo_halbody_hotword);
        //点击语音输入
        FrameLayout flBottomVoice = liveMediaControllerBottom.findViewById(R.id.fl_halfbody_msgbtn_voice);
        // The voice button is looked up only when its container exists, so in layouts without it
        // ivVoiceword stays null and no click listener is bound.
        if (flBottomVoice != null) {
            flBottomVoice.setVisibility(View.VISIBLE);
            ivVoiceword = liveMediaControllerBottom.findViewById(R.id.bt_livevideo_message_open_voice);
        }
        //初始化常用语
        initCommonWord();
    }
    /**
     * Overridable drawable for the open-chat button background.
     */
    protected int getMsgBtnResId() {
        return R.drawable.live_business_halfbody_msgbtn;
    }
    /**
     * Inflates two separate trees: mView holds the message list and rlInfo, while inputLayout goes
     * straight into the live view at the input level. Its right margin is screenWidth minus x4 and
     * its left margin is getLeftMargin(); for example, screenWidth 2340 and x4 2000 give a right
     * margin of 340.
     */
    @Override
    public View initView() {
        mView = View.inflate(mContext, getLayoutId(), null);
        inputLayout = View.inflate(mContext, R.layout.live_business_ps_msg_input_small_english, null);
        RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        inputParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
        inputParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
        liveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, inputLayout, inputParams);
        viewBlank = inputLayout.findViewById(R.id.v_blank);
        // Touching the blank area outside the input closes it; returning false lets the touch
        // carry on to the views beneath.
        viewBlank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInput();
                return false;
            }
        });
        rlInfo = mView.findViewById(R.id.rl_livevideo_info);
        rlMessageContent = inputLayout.findViewById(R.id.rl_livevideo_message_content2);
        etMessageContent = inputLayout.findViewById( R.id.et_livevideo_message_content );
        ivMessageExpress = inputLayout.findViewById( R.id.bt_livevideo_message_express );
        btMessageSend = inputLayout.findViewById( R.id.bt_livevideo_message_send );
        tvInputCount = inputLayout.findViewById(R.id.live_business_tv_input_words_count);
        ivExpressionCancle = inputLayout.findViewById(R.id.iv_live_business_message_expression_cancle);
        switchFSPanelLinearLayout = inputLayout.findViewById(R.id.rl_livevideo_message_panelroot);
        liveMsgReclView = mView.findViewById(R.id.rcl_live_halfbody_msg);
        // Reverse layout stacks items from the bottom, and displayOneMessage announces new items
        // at adapter position 0, which is the bottom edge.
        LinearLayoutManager reclLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, true);
        liveMsgReclView.setLayoutManager(reclLayoutManager);
        btnMessageSwitch = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.btn_livevideo_small_english_message_switch);
        vwvVoiceChatWave = inputLayout.findViewById(R.id.vwv_livevideo_voicechat_wave);
        //设置波形view颜色
        int[] lineColors = new int[]{0x33E02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0x33E02727};
        vwvVoiceChatWave.setLineColors(lineColors);
        rlMessageVoiceContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_small_english_voice_message_content);
        tvMessageVoiceContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_livevideo_voicechat_content);
        tvMessageVoiceCount = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_livevideo_voicechat_word_count);
        vwvVoiceChatWave = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.vwv_livevideo_voicechat_wave);
        btnMessageSwitch = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.btn_livevideo_small_english_message_switch);
        rlMessageTextContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_small_english_text_message_content);
        return mView;
    }
    protected int getLayoutId() {
        return R.layout.live_business_halfbody_msglayout;
    }
    @Override
    public void initListener() {
        // Counts with EmojiHelper.getTextLength rather than String.length, so the counter and the
        // send button follow that helper's measure of length.
        etMessageContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = EmojiHelper.getTextLength(s);
                updateInputwrodsNum(length);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // inputBoxClick runs first, whatever the chat state. Only when ircState reports chat open
        // does the handler hide the bottom controller at once, reset the switch to the voice icon,
        // show the text row, refresh the counter for any leftover draft and raise the keyboard;
        // otherwise it shows a toast.
        if (btMesOpen != null) {
            btMesOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputBoxClick();//打开聊天按钮
                    if (ircState.openchat()) {
                        hideBottomMediaCtr(0);
                        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
                        liveMediaControllerBottom.onChildViewClick(v);
                        //聊天框显示
                        rlMessageContent.setVisibility(View.VISIBLE);
                        viewBlank.setVisibility(View.VISIBLE);
                        //文字输入也显示
                        rlMessageTextContent.setVisibility(View.VISIBLE);
                        //获取焦点
                        etMessageContent.requestFocus();
                        updateInputwrodsNum(EmojiHelper.getTextLength(etMessageContent.getText()));
                        KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
                    } else {
                        BigLiveToast.showToast("老师未开启聊天", true);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // With the old recognizer, English classes need the offline model loaded, or mSpeechFail
        // is shown; other subjects and the new recognizer go straight to the voice view.
        // startVoice repeats the same check before recording.
        if (ivVoiceword != null) {
            ivVoiceword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isUseNewRecognizer) {
                        initStartVoiceView(v);
                        startVoice();
                    } else {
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
        etMessageContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Both the IME send action and a hardware Enter go through the send button's
                // click, so they reach sendMsg the same way as a tap.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    handled = true;
                }
                if (handled) {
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
        // The keyboard and panel hooks are attached 10 ms later on the view's queue, after the
        // posted initialisation has bound the other listeners.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.attach((Activity) mContext, switchFSPanelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        // The external listener sees every keyboard change. A showing keyboard
                        // means the panel is gone, so the panel icon and mSwitchToPanel are reset.
                        keyboardShowing = isShowing;
                        keyboardShowingListener.onKeyboardShowing(keyboardShowing);
                        if (keyboardShowing) {
                            ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
                            mSwitchToPanel = false;
                        }
                        if (inputLayout != null) {
                            // When the keyboard shows, both margins are set to zero and the input
                            // layer spans the full width; when it hides, the right margin goes
                            // back to screenWidth - x4 and the left to getLeftMargin(). The
                            // leftMargin comparisons skip a layout pass when nothing would change.
                            if (!mSwitchToPanel) {
                                RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                                if (isShowing && inputParams.leftMargin != 0) {
                                    inputParams.rightMargin = 0;
                                    inputParams.leftMargin = 0;
                                    LayoutParamsUtil.setViewLayoutParams(inputLayout, inputParams);
                                } else if (!isShowing && inputParams.leftMargin != LiveVideoPoint.getInstance().getLeftMargin()) {
                                    inputParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
                                    inputParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                                    LayoutParamsUtil.setViewLayoutParams(inputLayout, inputParams);
                                }
                            }
                        }
                    }
                });
                // Switching to the panel takes focus from the edit text and zeroes the margins, as
                // the keyboard does; switching back refocuses the edit text and restores the
                // margins.
                KPSwitchConflictUtil.attach(switchFSPanelLinearLayout, ivMessageExpress,
                        etMessageContent, new KPSwitchConflictUtil.SwitchClickListener() {
                            @Override
                            public void onClickSwitch(boolean switchToPanel) {
                                mSwitchToPanel = switchToPanel;
                                if (switchToPanel) {
                                    ivMessageExpress.setImageResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
                                    etMessageContent.clearFocus();
                                } else {
                                    ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
                                    etMessageContent.requestFocus();
                                }
                                if (inputLayout != null) {
                                    RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                                    if (switchToPanel && inputParams.leftMargin != 0) {
                                        inputParams.rightMargin = 0;
                                        inputParams.leftMargin = 0;
                                        LayoutParamsUtil.setViewLayoutParams(inputLayout, inputParams);
                                    } else if (!switchToPanel && inputParams.leftMargin != LiveVideoPoint.getInstance().getLeftMargin()) {
                                        inputParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
                                        inputParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                                        LayoutParamsUtil.setViewLayoutParams(inputLayout, inputParams);
                                    }
                                }
                            }
                        });
            }
        }, 10);
        ivExpressionCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A synthetic DEL key-down makes the edit text delete before the cursor, the same
                // way a keyboard backspace press reaches it.
                KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                //删除文本键盘处理
                etMessageContent.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        liveMediaControllerBottom.getController().show();
        btnMessageSwitch.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                btnMessageSwitch.setEnabled(false);
                //点击录音切换
                if (isVoice) {
                    //点击录音后录音状态变成文字
                    isVoice = false;
                    rlMessageVoiceContent.setVisibility(View.GONE);
                    // Going from voice to text prefers the latest recognized text and otherwise
                    // uses the draft saved by hideInput. For example, mVoiceContent "" and
                    // mMsgContent "hi" put "hi" in the box.
                    speechToKeyboard("".equals(mVoiceContent)? mMsgContent: mVoiceContent);
                    btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
                } else {
                    // Going from text to voice applies the same recognizer and model checks as the
                    // bottom-bar voice button.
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
                btnMessageSwitch.setEnabled(true);
            }
        });
    }
    /**
     * Leaves text mode before recording: it hides the keyboard, the panel and the text row,
     * restores the side margins and shows the voice row; the caller then runs startVoice.
     */
    private void initSwitchKeyBoardVoiceView() {
        isVoice = true;
        InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
        switchFSPanelLinearLayout.setVisibility(View.GONE);
        mSwitchToPanel = false;
        rlMessageTextContent.setVisibility(View.GONE);
        if (inputLayout != null) {
            RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
            if (inputParams != null && inputParams.leftMargin != LiveVideoPoint.getInstance().getLeftMargin()) {
                inputParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
                inputParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                LayoutParamsUtil.setViewLayoutParams(inputLayout, inputParams);
            }
        }
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        //展示出语音view
        rlMessageVoiceContent.setVisibility(View.VISIBLE);
    }
    /**
     * Entered from the bottom-bar voice button. It opens the input layer with both rows hidden,
     * and startVoiceInput shows the voice row only once the permission check has passed.
     */
    private void initStartVoiceView(View view) {
        if (inputLayout != null) {
            RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
            if (inputParams != null && inputParams.leftMargin != LiveVideoPoint.getInstance().getLeftMargin()) {
                inputParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
                inputParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                LayoutParamsUtil.setViewLayoutParams(inputLayout, inputParams);
            }
        }
        btnMessageSwitch.setVisibility(View.VISIBLE);
        liveMediaControllerBottom.onChildViewClick(view);
        rlMessageContent.setVisibility(View.VISIBLE);
        viewBlank.setVisibility(View.VISIBLE);
        rlMessageVoiceContent.setVisibility(View.GONE);
        rlMessageTextContent.setVisibility(View.GONE);
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        isVoice = true;
    }
    /**
     * A send that follows a recognition uploads the recording once and counts as a voice message.
     * Every send is counted, clears the box, is shown locally as the user's own message and closes
     * the input.
     */
    @Override
    protected void onSendSuccess(String msgContent) {
        //如果为录音消息 则上传录音
        if (!isVoiceMsgSend) {
            isVoiceMsgSend = true;
            mVoiceMsgCount++;
            uploadLOG(msgContent);
        }
        mMsgCount++;
        etMessageContent.setText("");
        addMessage("我", 0, msgContent, "",getRightLabel());
        hideInput();
    }
    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        //表情view
        initExpressionView(inputLayout);
        showExpressionView(true);
        //初始化消息列表
        initMsgRcyclView();
        // initVoice runs after the expression view and list are built; it picks the recognizer and
        // empties the recording directory before any recording can start.
        initVoice();
    }
    /**
     * Defaults to true; initVoice settles it from config in the same posted task that binds the
     * listeners, so the setting is in place before any click is handled.
     */
    private boolean isUseNewRecognizer = true;
    /**
     * The config key liveChatReco picks the recognizer: an empty value or "1" selects
     * SpeechManager2, any other value the offline SpeechUtils. The recording directory is then
     * deleted and recreated, so earlier recordings are gone before any new file is written there.
     */
    private void initVoice() {
        String liveChatReco = PzcenterBll.getInstance().getConfigure("liveChatReco");
        if (!TextUtils.isEmpty(liveChatReco)) {
            if (TextUtils.equals(liveChatReco, "1")) {
                isUseNewRecognizer = true;
            } else {
                isUseNewRecognizer = false;
            }
        } else {
            isUseNewRecognizer = true;
        }
        if (isUseNewRecognizer) {
            initSpeechRecognizerNew();
        } else {
            initSpeechRecognizer();
        }
        //录音结果存储地址
        dir = LiveCacheFile.geCacheFile(mContext, "livevoice");
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
    /**
     * 获取语音识别工具类，并调用prepar（）；
     */
    private void initSpeechRecognizer() {
        speechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
        if (null == speechUtils)
            return;
        // Only English classes call prepar, and only its success and failure callbacks change the
        // shown hint.
        if (isEnglish()) {
            speechUtils.prepar(new SpeechEvaluatorUtils.OnFileSuccess() {
                @Override
                public void onFileSuccess() {
                    mSpeechFail = "模型正在启动，请稍后";
                }
                @Override
                public void onFileInit(int initStatus) {
                }
                @Override
                public void onFileFail() {
                    mSpeechFail = "模型启动失败，请使用手动输入";
                }
            });
        }
    }
    /**
     * Online recognizer, obtained in initVoice when the new path is chosen, or by startVoiceInput
     * if it is still null.
     */
    private SpeechManager2 speechManager;
    private void initSpeechRecognizerNew() {
        speechManager = SpeechManager2.getInstance(mContext.getApplicationContext());
    }
    /**
     * 判断是否为英语
     */
    private boolean isEnglish() {
        // True only when the first subject id equals "3" or "24"; missing info and null or empty
        // id arrays give false.
        return getInfo != null && getInfo.getSubjectIds() != null && getInfo.getSubjectIds().length > 0 && (getInfo.getSubjectIds()[0].equals("3") || getInfo.getSubjectIds()[0].equals("24"));
    }
    /**
     * Example: num 12 shows "(12/40)" and enables send; num 0 shows "(0/40)" and disables it. The
     * 40 matches the cap that checkEvaluatorContent applies to recognized text.
     */
    @Override
    protected void updateInputwrodsNum(int num) {
        tvInputCount.setText("(" + num + "/40)");
        if (num > 0) {
            btMessageSend.setEnabled(true);
        } else {
            btMessageSend.setEnabled(false);
        }
    }
    /**
     * Maps the input-state switch onto enabling or disabling the bottom-bar controls; reason is
     * not used here.
     */
    @Override
    void swInputState(boolean Enable, String reason) {
        if (Enable) {
            enableChat();
        } else {
            disableChat();
        }
    }

    /**
     * Checks the record-audio permission first; without it, inspectMicPermission decides between
     * recording and text. isRecogSpeeking is cleared before startVoiceInput so that its delayed
     * task will start the evaluator.
     */
    private void startVoice() {
        //校验录音权限
        boolean isPermission = XesPermission.hasSelfPermission(liveVideoActivity, Manifest.permission.RECORD_AUDIO);
        if (isUseNewRecognizer) {
            if (!isPermission) {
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
                    if (!isPermission) {
                        inspectMicPermission();
                    } else {
                        isRecogSpeeking = false;
                        startVoiceInput();
                    }
                }
            } else {
                if (!isPermission) {
                    inspectMicPermission();
                } else {
                    isRecogSpeeking = false;
                    startVoiceInput();
                }
            }
        }
    }
    /**
     * 开始语音输入
     */
    private void startVoiceInput() {
        //展示录音文本控件
        rlMessageVoiceContent.setVisibility(View.VISIBLE);
        //展示语音输入水波纹
        vwvVoiceChatWave.setVisibility(View.VISIBLE);
        //开始录音
        vwvVoiceChatWave.startRecord();
        // Any running recognition is cancelled before a new one starts; if the recognizer was
        // never obtained, it is fetched instead. With the old recognizer, a null SpeechUtils is
        // logged and no evaluator is scheduled.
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
            if (null == speechUtils) {
                mLogtf.d("LivePsMsgPager:speechUtils==null");
                return;
            }
        }
        tvMessageVoiceCount.setText("");
        // Starts the evaluator after 300 ms. The isRecogSpeeking guard means that if another start
        // has already run in the meantime, this one does nothing.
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
     * Hint texts for the voice row; the two no-result hints are set by the timers that
     * speechEvaluatorBegin starts.
     */
    private static final String VOICE_RECOG_HINT = "语音录入中请大声说英语";
    private static final String VOICE_RECOG_NOVOICE_HINT = "抱歉没听清，请大点声重说哦";
    private static final String VOICE_RECOG_NORECOG_HINT = "请手动输入或重说";
    /**
     * Kept in a field so hideInput can remove the pending evaluator start.
     */
    private Runnable VoiceInputRunnable;
    /**
     * Created once by refreshAllMsg and reused, so removeCallbacks can stop an earlier replay.
     */
    private Runnable displayOneMessageRunnable;
    /**
     * 初始化文本消息Adapter
     */
    private void initMsgRcyclView() {
        // Holds back the last cached message and re-adds it 100 ms later through
        // initReclItemState, so it arrives as an insertion. Height and bottom margin are 57% and
        // 12.5% of the smaller screen side, and width is 32% of the screen width; a 2340×1080
        // screen gives height 615, bottom margin 135 and width 748.
        int tm_width = XesScreenUtils.getScreenWidth();
        mLastMsg = null;
        if (mLiveMsgList != null && mLiveMsgList.size() > 0) {
            mLastMsg = mLiveMsgList.remove(mLiveMsgList.size() - 1);
        }
        mMsgAdapter = new HalfBodyLiveMsgAdapter(mLiveMsgList);
        liveMsgReclView.setAdapter(mMsgAdapter);
        RelativeLayout.LayoutParams msgRcLayoutParams = (RelativeLayout.LayoutParams) liveMsgReclView.getLayoutParams();
        Point screenPoint = new Point();
        ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getSize(screenPoint);
        int screenMin = Math.min(screenPoint.x, screenPoint.y);
        msgRcLayoutParams.height = (int) (screenMin * 0.57);
        msgRcLayoutParams.width = (int) (tm_width * 0.32f);
        msgRcLayoutParams.bottomMargin = (int) (screenMin * 0.125f);

        liveMsgReclView.setLayoutParams(msgRcLayoutParams);
        liveMsgReclView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int firstVisiblePostion = parent.getChildAdapterPosition(view);
                // Gives a 4 dp top gap to adapter positions below the list size and none
                // otherwise.
                outRect.set(0, firstVisiblePostion < mLiveMsgList.size() ? XesDensityUtils.dp2px(4f) : 0, 0, 0);
            }
        });
        liveMsgReclView.setItemFadeAnimListener(new HalfBodyLiveMsgRecycelView.ItemFadeAnimListener() {
            @Override
            public void onAllItemFadeOut() {
                // When the view reports that every item has faded out, the backing list is emptied
                // to match.
                mLiveMsgList.clear();
                mMsgAdapter.notifyDataSetChanged();
            }
        });
        initReclItemState();
    }
    private LiveMessageEntity mLastMsg;
    /**
     * Does nothing when no message was held back.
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
    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();
    /**
     * 初始化常用语
     */
    private void initCommonWord() {
        // Logs a hot-word show event, then wires the hot words, the chat-filter button and touch
        // handling on the bottom bar, each only if its view was found.
        LightLiveSnoLog.snoShowHotWord(getLiveAndBackDebug());
        if (rclHotWord != null) {
            rclHotWord.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            rclHotWord.setAdapter(new HotWordAdapter(mHotWordRes, new HotWordHolder.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Checks the RecyclerView's own enabled flag, which disableChat clears;
                    // disabling the RecyclerView does not by itself disable its item views.
                    if (rclHotWord.isEnabled()) {
                        sendHotWord(mHotWordRes.get(position).text);
                    }
                }
            }));
            // The 15 dp gap between hot words is added only once, so running this setup again does
            // not stack decorations; the first item gets no left gap.
            if (rclHotWord.getItemDecorationCount() == 0) {
                rclHotWord.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                               RecyclerView.State state) {
                        int firstVisiblePostion = parent.getChildAdapterPosition(view);
                        outRect.set(firstVisiblePostion != 0 ? XesDensityUtils.dp2px(15) : 0, 0, 0, 0);
                    }
                });
            }
        }
        if (btMsgState != null) {
            btMsgState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchChatState();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (bottomCtrContainer != null) {
            bottomCtrContainer.setDisPatchTouchEventListener(new LiveTouchEventLayout.DispatchTouchEventListener() {
                @Override
                public void onDispatchTouchEvent(MotionEvent event) {
                    // While a finger is down or moving, the controllers stay visible because their
                    // auto-hide is intercepted; lifting or cancelling schedules the hide after
                    // 3000 ms.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            hideBottomMediaCtr(3000);
                            break;
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            isMediaCtrShowing = true;
                            interceptBtmMediaHide(true);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }
    //禁言时
    private void disableChat() {
        // Dims and disables the three bottom-bar entries; the input is closed only when the voice
        // button exists.
        if (btMesOpen != null) {
            btMesOpen.setAlpha( 0.4f );
            btMesOpen.setEnabled(false);
        }
        if (rclHotWord != null) {
            rclHotWord.setAlpha( 0.4f );
            rclHotWord.setEnabled(false);
        }
        if (ivVoiceword != null) {
            ivVoiceword.setAlpha( 0.4f );
            ivVoiceword.setEnabled(false);
            hideInput();
        }
    }
    //允许聊天
    private void enableChat() {
        // Restores full opacity, but while mDisableVoice is set the voice button stays disabled at
        // 0.6 alpha.
        if (btMesOpen != null) {
            btMesOpen.setAlpha( 1.0f );
            btMesOpen.setEnabled(true);
        }
        if (rclHotWord != null) {
            rclHotWord.setAlpha( 1.0f );
            rclHotWord.setEnabled(true);
        }
        if (ivVoiceword != null) {
            ivVoiceword.setAlpha( 1.0f );
            ivVoiceword.setEnabled(true);
            if (mDisableVoice) {
                //语音禁言中
                ivVoiceword.setAlpha( 0.6f );
                ivVoiceword.setEnabled(false);
            }
        }
    }
    /**
     * Toggles the filter, adds a system tip, and posts a ForumInteractionEvent whose flag is true
     * for all messages and false for teacher-only. uploadSwitchToLecturer receives whether the new
     * state is teacher-only; any other mChatState leaves the state unchanged but still reports
     * false.
     */
    private void switchChatState() {
        //点击切换聊天时
        boolean isJustTeacherMsg = false;
        //当前聊天状态为全部聊天
        if (mChatState == CHAT_SATE_ALL) {
            mChatState = CHAT_SATE_TEACHER;
            //设置聊天状态为只看老师
            btMsgState.setBackgroundResource(R.drawable.live_business_teacher_msg);
            addMessage(SYSTEM_TIP, CHAT_SATE_TEACHER, "只看老师聊天消息", "");
            EventBus.getDefault().post(new ForumInteractionEvent<Boolean>(1, false));
            isJustTeacherMsg = true;
        } else if (mChatState == CHAT_SATE_TEACHER) {
            mChatState = CHAT_SATE_ALL;
            btMsgState.setBackgroundResource(R.drawable.live_business_all_msg);
            addMessage(SYSTEM_TIP, CHAT_SATE_TEACHER, "显示全部聊天信息", "");
            EventBus.getDefault().post(new ForumInteractionEvent<Boolean>(1, true));
        }
        uploadSwitchToLecturer(isJustTeacherMsg);
    }
    /**
     * 发送常用语
     */
    private void sendHotWord(String msg) {
        // The controller hide is scheduled at once before the hot word is sent.
        hideBottomMediaCtr(0);
        sendCommonWord(msg);
    }
    /**
     * 隐藏底部控制器
     *
     * @param timeOut 超时时间
     */
    private void hideBottomMediaCtr(long timeOut) {
        //删除消息
        mView.removeCallbacks(hideBtmMediaCtrTask);
        // The pending hide was removed just above, so each call restarts the countdown and only
        // the latest delay takes effect; a delay of 0 hides on the next pass of the queue.
        mView.postDelayed(hideBtmMediaCtrTask, timeOut);
    }
    /**
     * Releases the auto-hide interception, clears isMediaCtrShowing, then hides both controllers.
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
     * 触摸事件处理控制器自身的显示与隐藏
     *
     * @param intercept
     */
    private void interceptBtmMediaHide(boolean intercept) {
        // Interception applies only to the half-body controller types; other controllers are left
        // as they are.
        if (liveMediaControllerBottom.getController() != null) {
            if (liveMediaControllerBottom instanceof LiveHalfBodyMediaCtrBottom) {
                ((LiveHalfBodyMediaCtrBottom) liveMediaControllerBottom).interceptHideBtmMediaCtr(intercept);
            }
        }
        if (liveMediaControllerTop != null) {
            if (liveMediaControllerTop instanceof LiveHalfBodyMediaCtrTop) {
                ((LiveHalfBodyMediaCtrTop) liveMediaControllerTop).interceptHideMediaCtr(intercept);
            }
        }
    }
    /**
     * Showing the title bar closes the input.
     */
    @Override
    public void onTitleShow(boolean show) {
        if (show) {
            hideInput();
        }
    }
    private BaseLiveMediaControllerBottom liveMediaControllerBottom;
    /**
     * Each block first checks the current state. The controller hide is scheduled if the touch
     * path marked the controller visible, and the panel is hidden after 10 ms when the keyboard is
     * down. When the input layer is showing, recognition and its timers are cancelled, player
     * volume is restored if recording was on, the draft is saved to mMsgContent, and the rows and
     * wave are hidden.
     */
    @Override
    public void hideInput() {
        if (mediaCtrShowing()) {
            hideBottomMediaCtr(0);
        }
        if (!keyboardShowing && switchFSPanelLinearLayout.getVisibility() != View.GONE) {
            //输入法动画，防止并发
            switchFSPanelLinearLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchFSPanelLinearLayout.setVisibility(View.GONE);
                    mSwitchToPanel = false;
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
            // Matches stopEvaluator's volume restore and log; isSpeekDone is set so that late
            // recognizer results are dropped.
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
            InputMethodManager inputMgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMgr != null) {
                //隐藏软键盘
                inputMgr.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            }
            rlMessageContent.setVisibility(View.GONE);
            viewBlank.setVisibility(View.GONE);
            // Saved before the rows are hidden, so a later voice-to-text switch can restore the
            // draft.
            mMsgContent = etMessageContent.getText().toString();
            //隐藏文本控件
            rlMessageTextContent.setVisibility(View.GONE);
            //隐藏语音控件
            rlMessageVoiceContent.setVisibility(View.GONE);
            vwvVoiceChatWave.stopRecord();
            vwvVoiceChatWave.setVisibility(View.GONE);
        }
    }
    private boolean isMediaCtrShowing = false;
    private boolean mediaCtrShowing() {
        return isMediaCtrShowing;
    }
    /**
     * Sets the filter without side effects: unlike switchChatState, there is no tip, event or
     * upload.
     */
    @Override
    public void closeChat(final boolean close) {
        mChatState = close ? CHAT_SATE_TEACHER : CHAT_SATE_ALL;
        if (btMsgState != null) {
            btMsgState.setBackgroundResource(close ? R.drawable.live_business_teacher_msg :
                    R.drawable.live_business_all_msg);
        }
    }
    @Override
    public boolean isCloseChat() {
        return mChatState == CHAT_SATE_TEACHER;
    }
    /**
     * Only a true hint hides the filter button's container; false leaves it as it is.
     */
    @Override
    public void hintJustTeacherMsg(boolean hint) {
        if (hint) {
            if (liveMediaControllerBottom != null) {
                View view = liveMediaControllerBottom.findViewById(R.id.fl_halfbody_msgbtn_msg_state);
                if (view != null)
                    view.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onMessage(String target, String sender, String login, String hostname, String text, String headurl) {
        // Sender ids with the "t_" prefix or the counselor prefix are replaced by fixed teacher
        // labels. Type 1 marks the message as incoming, which is what addMessage checks before
        // showing the hint pager.
        if (sender.startsWith("t_")) {
            sender = "主讲老师";
        } else if (sender.startsWith(LiveMessageConfig.COUNTTEACHER_PREFIX)) {
            sender = "辅导老师";
        }
        addMessage(sender, 1, text, headurl);
    }
    @Override
    public void onopenchat(final boolean openchat, final String mode, final boolean fromNotice) {
        // isOpenChat is set at once, and the UI work runs on mainHandler. A disabled IRC state
        // overrides openchat. A system tip is added only when chat is not disabled and fromNotice
        // is true; it names the lead teacher for mode "in-class" and the tutor otherwise.
        isOpenChat = openchat;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ircState.isDisable()) {
                    String tip = "老师已禁言";
                    setInputState(false, tip);
                    teacherAllowSpeak = false;
                } else {
                    if (openchat) {
                        String tip = "请输入内容";
                        setInputState(true, tip);
                        teacherAllowSpeak = true;
                    } else {
                        String tip = "聊天区已关闭";
                        setInputState(false, tip);
                        teacherAllowSpeak = false;
                    }
                    if (fromNotice) {
                        if ("in-class".equals(mode)) {
                            String tip = "主讲老师" + (openchat ? "打开" : "关闭") + "了聊天区";
                            addMessage(SYSTEM_TIP, CHAT_SATE_TEACHER, tip, "");
                        } else {
                            String tip = "辅导老师" + (openchat ? "打开" : "关闭") + "了聊天区";
                            addMessage(SYSTEM_TIP, CHAT_SATE_TEACHER, tip, "");
                        }
                    }
                }
            }
        });
    }
    /**
     * Only half-body lives close the input on a mode change.
     */
    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        //半身直播
        if (getInfo != null && getInfo.isHalfBodyLive()) {
            hideInput();
        }
    }
    @Override
    protected void displayMsg(LiveMessageEntity messageEntity) {
        displayOneMessage(messageEntity);
    }
    private int msgEntityIndex;
    /**
     * Once the list holds more than MAX_MSG_COUNT entries, each add first drops the oldest entry
     * at index 0, so the list stops growing. New items are appended to the list's end and
     * announced as adapter position 0.
     */
    private void displayOneMessage(LiveMessageEntity messageEntity) {
        if (mLiveMsgList.size() > MAX_MSG_COUNT) {
            int position = mLiveMsgList.size() - 1;
            mLiveMsgList.remove(0);
            if (mMsgAdapter != null) {
                mMsgAdapter.notifyItemRemoved(position);
            }
        }
        mLiveMsgList.add(messageEntity);
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyItemInserted(0);
        }
    }
    /**
     * Replays up to the last five cached messages, one every 400 ms. Example: 12 cached and
     * msgCount 8 give a start index of 12 - 5 = 7, so entries 7 to 11 appear over about 1.6 s;
     * msgCount 3 starts at 9. The runnable is removed before it is posted again, so a second
     * refresh restarts from its own index instead of running beside the first.
     */
    @Override
    protected void refreshAllMsg(int msgCount) {
        if (liveMessageEntities.isEmpty()) {
            return;
        }
        msgEntityIndex = liveMessageEntities.size() - Math.min(msgCount, 5);
        logger.d("当前消息 msgEntityIndex： " + msgEntityIndex);
        if (displayOneMessageRunnable == null) {
            displayOneMessageRunnable = new Runnable() {
                @Override
                public void run() {
                    if (msgEntityIndex < liveMessageEntities.size()) {
                        LiveMessageEntity messageEntity = liveMessageEntities.get(msgEntityIndex);
                        displayOneMessage(messageEntity);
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
    public void setVideoLayout(LiveVideoPoint liveVideoPoint) {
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
     * The UI toggle runs later on the view's queue, while super runs at once.
     */
    @Override
    public void autoDisableLiveMessage(final boolean disable) {
        mView.post(new Runnable() {
            @Override
            public void run() {
                if (disable) {
                    disableChat();
                } else {
                    enableChat();
                }
            }
        });
        super.autoDisableLiveMessage(disable);
    }
    @Override
    public void onStartConnect() {
    }
    /**
     * Clears the list and notifies the adapter, cancels the pending controller hide and any
     * recognition, and releases the wave view. It then restores full player volume and, when live
     * info is present, logs the volume reset and the text and voice message counts.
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
        setVolumeHalf(false);
        if (getInfo != null) {
            Map<String, String> mData = new HashMap<>();
            mData.put("userid", getInfo.getStuId());
            mData.put("liveid", getInfo.getId());
            mData.put("volume", "1.0f");
            mData.put("where", "onDestroy");
            umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_VOLUME, mData);

            Map<String, String> mDataChat = new HashMap<>();
            mDataChat.put("userid", getInfo.getStuId());
            mDataChat.put("liveid", getInfo.getId());
            mDataChat.put("msgcount", String.valueOf(mMsgCount));
            mDataChat.put("voicemsgcount", String.valueOf(mVoiceMsgCount));
            umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_CHAT, mDataChat);
        }
    }
    /**
     * True from the delayed evaluator start until stopEvaluator or hideInput. It blocks a second
     * start and decides whether the volume must be restored.
     */
    private boolean isRecogSpeeking = false;
    /**
     * Latest recognized text, "" until a result arrives; the no-voice timers read it to tell
     * whether anything was heard.
     */
    private String mVoiceContent = "";
    /**
     * Recording for the current attempt. uploadLOG reads it only after a recognition result has
     * set isVoiceMsgSend false, by which time startEvaluator has set the path.
     */
    private File mVoiceFile;
    /**
     * Each attempt writes to a new file named with the current millisecond time in the emptied
     * cache directory. It then shows the language hint, starts the chosen recognizer and halves
     * the player volume, logging the change.
     */
    private void startEvaluator() {
        mVoiceContent = "";
        if (logger != null)
            logger.i("startEvaluator()");
        mVoiceFile = new File(dir, "voicechat" + System.currentTimeMillis() + ".mp3");
        if (tvMessageVoiceContent != null) {
            if (isEnglish()) {
                tvMessageVoiceContent.setText(VOICE_RECOG_HINT);
            } else {
                tvMessageVoiceContent.setText("语音录入中请大声说中文");
            }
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

    private long mBeginOfSpeech = 0;

    /**
     * Old recognizer path. Result status 0 is handled as a finished result, 1 as a partial one and
     * -100 as an error; any other status is ignored. The reported volume is doubled before it
     * drives the wave view.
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
                vwvVoiceChatWave.setVolume(volume * 2);
            }
            @Override
            public void onRecordPCMData(short[] shorts, int length) {

            }
        });
    }
    /**
     * Runs when the recognizer detects the start of speech: results are accepted again and three
     * timers start. At 3 s with nothing recognized the voice row shows VOICE_RECOG_NOVOICE_HINT,
     * at 6 s VOICE_RECOG_NORECOG_HINT, and at 7 s it gives up and switches to an empty text box.
     */
    private void speechEvaluatorBegin() {
        isSpeekDone = false;
        mainHandler.postDelayed(mHintRunnable, 3 * 1000);
        mainHandler.postDelayed(mNovoiceRunnable, 6 * 1000);
        mainHandler.postDelayed(mNorecogRunnable, 7 * 1000);
        mBeginOfSpeech = System.currentTimeMillis();
    }
    private Runnable mHintRunnable = new Runnable() {
        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                tvMessageVoiceContent.setText(VOICE_RECOG_NOVOICE_HINT);
            }
        }
    };
    private Runnable mNovoiceRunnable = new Runnable() {
        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                tvMessageVoiceContent.setText(VOICE_RECOG_NORECOG_HINT);
            }
        }
    };
    private Runnable mNorecogRunnable = new Runnable() {
        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                speechToKeyboard("");
            }
        }
    };
    /**
     * Restores the volume and logs only if a recording was running; in every case it then marks
     * recognition done, cancels the three timers, stops the wave and cancels both recognizers.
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
     * Old-path results pass through SpeechRecognManager.getEvaluatorContent before the shared
     * check.
     */
    private void onEvaluatorSuccess(ResultEntity resultEntity, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        String content = resultEntity.getCurString();
        content = SpeechRecognManager.getEvaluatorContent(getInfo, content);
        checkEvaluatorContent(isSpeechFinish, content);
    }
    /**
     * Does nothing once isSpeekDone is set. Text longer than 40 characters is cut to 40 and
     * treated as final, which also ends further intake. Non-empty text marks the next send as a
     * voice message and has its first character upper-cased: "hello there" becomes "Hello there",
     * and "a" becomes "A". A final non-empty result moves to the text box; a partial one updates
     * the voice row and its count, for example "(11/40)".
     */
    private void checkEvaluatorContent(boolean isSpeechFinish, String content) {
        if (isSpeekDone) {
            return;
        }
        if (content.length() > 40) {
            content = content.substring(0, 40);
            isSpeekDone = true;
            isSpeechFinish = true;
        }
        if (!"".equals(content)) {
            isVoiceMsgSend = false;
            if (content.length() > 1) {
                content = content.substring(0, 1).toUpperCase() + content.substring(1);
            } else {
                content = content.toUpperCase();// 转换成大写
            }
        }
        mVoiceContent = content;
        logger.i("=====speech evaluating" + content);
        if (isSpeechFinish) {
            if (!TextUtils.isEmpty(content)) {
                //录音结果转为键盘输入
                speechToKeyboard(content);
            }
        } else {
            //正在录音结果左下角计算的字符数
            if (!TextUtils.isEmpty(content)) {
                tvMessageVoiceContent.setText(content);
                tvMessageVoiceCount.setText("(" + tvMessageVoiceContent.getText().toString().length() + "/40)");
            }
        }
    }
    /**
     * Error 1107 shows the storage-permission toast and then carries on to the switch click. Error
     * 1101 restarts voice input with no other UI change, and -1109 is logged and ignored. 1107 and
     * every unlisted error click btnMessageSwitch, which with isVoice true moves the user to text
     * input.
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
     * Same status mapping as startRecog, but for the online SpeechManager2 recognizer, whose
     * listener has no PCM callback.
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
     * Unlike the old path, empty results are skipped and the text is not post-processed.
     */
    private void onEvaluatorSuccessNew(ResultOnlineEntity resultEntity, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        String content = resultEntity.getCurString();
        if (!TextUtils.isEmpty(content)) {
            checkEvaluatorContent(isSpeechFinish, content);
        }
    }

    /**
     * Same error handling as onEvaluatorError, applied to online results.
     */
    private void onEvaluatorErrorNew(ResultOnlineEntity resultEntity) {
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
     * 语音切换至键盘
     *
     * @param content
     */
    private void speechToKeyboard(String content) {
        // Used both for finished results and for giving up. Recognition is stopped first, so later
        // results are dropped. Then the text row shows content, the box gets focus with the cursor
        // at the end, and isVoice becomes false so that the next switch click records again.
        stopEvaluator();
        rlMessageVoiceContent.setVisibility(View.GONE);
        vwvVoiceChatWave.setVisibility(View.GONE);
        tvMessageVoiceCount.setText("");

        //文字输入也显示
        rlMessageTextContent.setVisibility(View.VISIBLE);


        etMessageContent.setText(content);
        //光标移动到文本结尾处
        etMessageContent.requestFocus();
        etMessageContent.setSelection(etMessageContent.getText().toString().length());
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
        ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
        isVoice = false;//手动点击打字
    }

    /**
     * 校验录音权限
     */
    private void inspectMicPermission() {
        // Asks for permission without an alert. On denial the user lands in text mode with the
        // current text; on grant recording starts; onFinish does nothing.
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
     * 上传日志
     */
    private void uploadLOG(final String msg) {
        // Uploads the recording, then logs the recognized text, the sent text and the upload
        // outcome; with no live info nothing happens. The url and upload keys are added to the
        // shared map only in the callback, after the upload has finished.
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
    XesCloudUploadBusiness uploadBusiness;
    /**
     * Creates one upload business on first use and reuses it. Results are passed on to callBack,
     * and errors arrive as status 0 with the cloud error message.
     */
    private void uploadCloud(String path, final AbstractBusinessDataCallBack callBack) {
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        CloudUploadEntity uploadEntity = new CloudUploadEntity();
        uploadEntity.setFilePath(path);
        uploadEntity.setCloudPath(CloudDir.LIVE_VOICE_CHAT);
        uploadEntity.setType(2);
        uploadBusiness.asyncUpload(uploadEntity, new XesStsUploadListener() {
            @Override
            public void onSuccess(XesCloudResult result) {
                logger.i( "upload Success:" + result.getHttpPath() );
                callBack.onDataSucess( result );
            }

            @Override
            public void onError(XesCloudResult result) {
                logger.e( "upload Error:" + result.getErrorMsg() );
                callBack.onDataFail(0, result.getErrorMsg() );
            }

            @Override
            public void onProgress(XesCloudResult result, int currentSize) {

            }
        });

    }
    /**
     * Ignored when there is no JSON or the teacher forbids speech. In training the key names
     * ending in "_f" are used. Voice is disabled when the link or video mic object has open true,
     * or the group-speak object has pub true. Voice input changes only when at least one of these
     * keys is present and the result differs from mDisableVoice.
     */
    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean modeChange, boolean isInTraining) {
        if (jsonObject == null) {
            return;
        }
        if (!teacherAllowSpeak) {
            return;
        }
        String keyLinkSpk, keyMicSpk, keyGroupSpk;
        if (isInTraining) {
            keyLinkSpk = "link_mic_f";
            keyMicSpk = "video_mic_f";
            keyGroupSpk = "group_speak_f";
        } else {
            keyLinkSpk = "link_mic";
            keyMicSpk = "video_mic";
            keyGroupSpk = "group_speak";
        }
        boolean disableVoice = false;
        boolean hasField = false;
        if (jsonObject.has(keyLinkSpk) || jsonObject.has(keyMicSpk)) {
            hasField = true;
            // If both mic keys are present, the link key is read; a present key whose value is not
            // an object leaves voice enabled.
            JSONObject linkObj = jsonObject.optJSONObject(jsonObject.has(keyLinkSpk) ? keyLinkSpk : keyMicSpk);
            if (linkObj == null) {
                disableVoice = false;
            } else {
                disableVoice = linkObj.optBoolean("open", false);
            }
        }
        if (jsonObject.has(keyGroupSpk)) {
            JSONObject groupObj = jsonObject.optJSONObject(keyGroupSpk);
            if (groupObj != null) {
                disableVoice = disableVoice || groupObj.optBoolean("pub");
            }
            hasField = true;
        }
        if (hasField && mDisableVoice != disableVoice) {
            mDisableVoice = disableVoice;
            disableVoiceInput(mDisableVoice);
        }
    }
    /**
     * 通知处理，{@link NoticeAction}
     */
    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        if (data == null) {
            return;
        }
        // Several notice types only close the input: 106 when open is true, 107 when status is
        // "1", 108, 110, 112, 113, 119, 115 and 116 when pub is true, and 117 for status 1 or 2.
        // Types 109 and 125 disable voice for status 1 and enable it for status 2, and 133 follows
        // its pub flag. Closing is posted to mainHandler.
        switch (type) {
            case 106:
                boolean controlKeyboard = data.optBoolean("open", false);
                if (controlKeyboard) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //隐藏软键盘
                            hideInput();
                        }
                    });
                }
                break;
            case 107:
                String stringFlag = data.optString("status");
                if (!TextUtils.isEmpty(stringFlag)) {
                    if (TextUtils.equals("1", stringFlag)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                //隐藏软键盘
                                hideInput();
                            }
                        });
                    }
                }
                break;
            case 108:
            case 110:
            case 112:
            case 113:
            case 119: {
                boolean pub = data.optBoolean("pub");
                if (pub) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //隐藏软键盘
                            hideInput();
                        }
                    });
                }
            }
            break;
            case 109: {
                int status = data.optInt("status");
                if (status == 1) {
                    changeVoiceIput(true);
                } else if (status == 2) {
                    changeVoiceIput(false);
                }
            }
            break;
            case 133: {
                boolean disableVoice = data.optBoolean("pub");
                changeVoiceIput(disableVoice);
            }
            break;
            case 115:
            case 116:
                if (data.optBoolean("pub")) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //隐藏软键盘
                            hideInput();
                        }
                    });
                }
                break;
            case 125: {
                int status = data.optInt("status");
                if (status == 1) {
                    changeVoiceIput(true);
                } else if (status == 2) {
                    changeVoiceIput(false);
                }
            }
            break;
            case 117: {
                int status = data.optInt("status");
                if (status == 1 || status == 2) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //隐藏软键盘
                            hideInput();
                        }
                    });
                }
            }
            break;
            default:
                break;
        }
    }
    /**
     * Whether voice input is currently disabled; onTopic, the notices and the voice-question hooks
     * set it, and enableChat reads it.
     */
    private boolean mDisableVoice;
    /**
     * Applies a change only when it differs from mDisableVoice, so repeated notices with the same
     * value do nothing.
     */
    private void changeVoiceIput(boolean disableVoice) {
        if (mDisableVoice != disableVoice) {
            mDisableVoice = disableVoice;
            disableVoiceInput(disableVoice);
        }
    }
    /**
     * 禁言状态切换
     *
     * @param disable 是否禁言
     */
    private void disableVoiceInput(final boolean disable) {
        // Returns early while the teacher does not allow speech. It posts only when the switch
        // button's enabled state equals disable, meaning the button still has to change. The
        // posted task checks teacherAllowSpeak again, since onopenchat may change it in the
        // meantime. Disabling also closes the input, and both voice entries go to 0.6 alpha.
        if (!teacherAllowSpeak) {
            return;
        }
        if (btnMessageSwitch != null && btnMessageSwitch.isEnabled() == disable) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (teacherAllowSpeak) {
                        if (disable) {
                            //隐藏软键盘
                            hideInput();
                            //禁用语音输入按钮
                            if (btnMessageSwitch != null && btnMessageSwitch.isEnabled()) {
                                btnMessageSwitch.setAlpha( 0.6f );
                                btnMessageSwitch.setEnabled(false);
                            }
                            if (ivVoiceword != null && ivVoiceword.isEnabled()) {
                                ivVoiceword.setAlpha( 0.6f );
                                ivVoiceword.setEnabled(false);
                            }
                        } else {
                            if (btnMessageSwitch != null && !btnMessageSwitch.isEnabled()) {
                                btnMessageSwitch.setAlpha( 1.0f );
                                btnMessageSwitch.setEnabled(true);
                            }
                            if (ivVoiceword != null && !ivVoiceword.isEnabled()) {
                                ivVoiceword.setAlpha( 1.0f );
                                ivVoiceword.setEnabled(true);
                            }
                        }
                    }
                }
            });
        }
    }
    /**
     * After the base handling, an incoming message of type 1 shown while all messages are visible
     * replaces the tutor hint pager with a new one for this sender and text; system tips use type
     * 3 and skip this branch.
     */
    @Override
    public void addMessage(String sender, int type, String text, String headUrl) {
        super.addMessage(sender, type, text, headUrl);
        if (type == 1 && mChatState != CHAT_SATE_TEACHER) {
            if (tutorHalfBodyMsgHintPager != null) {
                liveViewAction.removeView(tutorHalfBodyMsgHintPager.getRootView());
            }
            tutorHalfBodyMsgHintPager = new TutorHalfBodyMsgHintPager(mContext, liveViewAction, getInfo);
            tutorHalfBodyMsgHintPager.setHalfBodyShowMsg(sender, text);
        }
    }
    /**
     * Disables voice input unless it is already disabled.
     */
    @Override
    public void pubVoiceQuestion() {
        if (!mDisableVoice) {
            mDisableVoice = true;
            disableVoiceInput(mDisableVoice);
        }
    }
    /**
     * Re-enables voice input only if it was disabled.
     */
    @Override
    public void submitOrEndVoiceQuestion() {
        if (mDisableVoice) {
            mDisableVoice = false;
            disableVoiceInput(mDisableVoice);
        }
    }
    /**
     * Player fragment used for volume control, looked up on first use and then cached.
     */
    private BasePlayerFragment videoFragment;
    /**
     * 语音识别时公共音量降低为二分之一，其他地方恢复正常
     *
     * @param isDown 是否降低音量，true降低，false恢复
     */
    private void setVolumeHalf(boolean isDown) {
        // Without a player nothing changes. Turning the volume down sets both channels to 0.5, and
        // restoring sets them back to 1.0.
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (isDown) {
                videoFragment.setVolume(0.5f, 0.5f);
            } else {
                videoFragment.setVolume(1.0f, 1.0f, null);
            }
        }
    }
    /**
     * Thin wrapper over umsAgentDebugSys, used by startEvaluator.
     */
    private void debugLog(final String mode, final Map<String, String> mData) {
        umsAgentDebugSys(mode, mData);
    }
}
