/*
 * Runs the chat pane of a big live class. It keeps the message input and its emoji panel, decides
 * from teacher mute and open-chat signals whether the student may type, sends text through the IRC
 * state or as replay danmaku, and hands incoming and own messages to subclasses to display. Every
 * message passes through the seven-argument addMessage: a single-thread pool builds the entity,
 * then the main handler stores and shows it, or holds it in a side buffer while a question is
 * being answered until autoDisableLiveMessage(false) flushes it. A second flow starts at
 * startMark: it captures a lesson frame, saves it as a JPEG, uploads it to cloud storage and posts
 * a mark request, reporting through the onMark* hooks and toasts. Subclasses supply the
 * layout-specific parts such as swInputState, displayMsg, refreshAllMsg and the expression icons.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.ps.PSIJK;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.LiveMessageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.event.LiveMsgEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.event.LiveMsgMarkUnknowEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.NewTitleUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.driver.IPlayTheVideoDanmuAction;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.EmojiLengthFilter;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.ILiveMsgPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.MessageConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.RoomAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.XesAtomicInteger;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveExPressionEditData;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.message.IRCState;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.question.business.QuestionShowAction;
import com.evrirex.parentsmeeting.modules.livevideo.studyreport.business.PlayerView;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCutImage;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.VerticalImageSpan;
import com.evrirex.parentsmeeting.widget.expressionView.ExpressionView;
import com.evrirex.parentsmeeting.widget.expressionView.adapter.ExpressionListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大班课聊天展示
 */
public abstract class BigLiveBaseMsgPager extends LiveBasePager implements RoomAction, ILiveMsgPager, QuestionShowAction {
    public static final String CONNECT = "聊天服务器连接成功";
    public static final String DISCONNECT = "聊天服务器断开连接";

    /**
     * 最大输入长度
     */
    protected static final int MAX_INPUT_LEN = 40;
    /**
     * 发言间隔的时间
     */
    protected static final long SEND_MSG_INTERVAL = 5000;
    private static final String MESSAGE_DISABLE = "老师已禁言";
    public static final String MESSAGE_EMPTY = "请输入有效信息！";
    public static final String MESSAGE_CHINESE = "你的班级已禁止中文发言！";
    public static final int TOAST_TYPE_WHITE = 1;
    public static final int TOAST_TYPE_DARK = 2;
    public static String SYSTEM_TIP_STATIC = "系统通知";
    /**
     * Static, so a value set through setFutureVideoState by any instance makes sendMsg and
     * sendCommonWord in every instance send danmaku instead of IRC chat.
     */
    private static boolean futureVideoState;
    public String SYSTEM_TIP = "系统通知";
    public String SYSTEM_NOTICE_TIP = "系统";
    public String CHAT_CLOSE = "聊天区已关闭";
    /**
     * 聊天服务器
     */
    public LiveMessageBll liveMessageBll;
    /**
     * Last value passed to autoDisableLiveMessage, returned by isDisableLiveMessage; it is set at
     * once on the calling thread, before the posted input-state update runs.
     */
    boolean disable;
    public String titleId;
    public MessageConfig messageConfig;
    IPlayTheVideoDanmuAction iPlayTheVideoDanmuAction;
    public LiveGetInfo getInfo;
    public boolean isClassReady;
    protected EditText etMessageContent;
    protected ImageView ivMessageExpress;
    protected KPSwitchFSPanelLinearLayout switchFSPanelLinearLayout;
    protected KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener;
    protected ExpressionView mExpressionView;
    /**
     * Messages currently shown; addMessage removes from the front once the size passes
     * MAX_MSG_COUNT. With the limit of 30, the oldest entry is removed when 31 are held and the
     * new one is then added, so the list settles at 31.
     */
    protected ArrayList<LiveMessageEntity> liveMessageEntities = new ArrayList<>();
    /**
     * Messages that arrived while a question was being answered. They are not displayed until
     * autoDisableLiveMessage(false) appends them to liveMessageEntities, calls refreshAllMsg with
     * their count and clears this list.
     */
    protected ArrayList<LiveMessageEntity> liveMessageNewMsgEntities = new ArrayList<>();
    protected int MAX_MSG_COUNT = 30;
    protected int MAX_NEW_MSG_COUNT = 120;
    protected IRCState ircState;
    /**
     * 线程池
     */
    protected ThreadPoolExecutor pool;
    protected boolean isRegister = false;
    protected boolean keyboardShowing = false;
    /**
     * 学生金币数
     **/
    protected int getInfoGoldNum = 0;
    protected BaseLiveMediaControllerTop liveMediaControllerTop;
    protected int[] nameColors;
    /**
     * @-list for the next message only: addMessage copies it into the built entity on the pool
     * thread and then sets it back to null.
     */
    public String atListStr;
    /**
     * Time of the last accepted send in milliseconds. The IRC and danmaku paths share it, so one
     * five-second window covers both.
     */
    private long lastSendMsg;
    private int mToastSkinType;
    private LiveAndBackDebug contextLiveAndBackDebug;
    private String chatNameStr = "";
    /**
     * True while a question is being answered. While it is true, setInputState ignores every call
     * and new messages go to liveMessageNewMsgEntities instead of the display.
     */
    private AtomicBoolean isAnswerQuestionIng = new AtomicBoolean(false);
    /**
     * Last open-chat value from onopenchat; it picks the input hint when the answering lock ends
     * and in isSendChatMsgToOtherPlugin.
     */
    protected boolean isOpenChat = true;

    /**
     * Wall-clock millis when setGetInfo ran; together with mDelay it gives the play-time string
     * used in mark logs.
     */
    private long mEnterTime;
    /**
     * getsTime() minus getNowTime() from the room info, subtracted as seconds in getPlayTime.
     */
    private long mDelay;
    protected XesAtomicInteger peopleCount;
    public boolean isClickDelay = false;
    public boolean isShowMarkUnknow = false;//是否显示过标记不认识
    private PopupWindow mUnknowTipsPopupWindow;
    private MarkUnknowRec markUnknowRec;
    /**
     * Posted by showUnknowTips to dismiss the tip after three seconds; onDestroy removes it from
     * LiveMainHandler.
     */
    private final Runnable mTipsRunnable = new Runnable() {
        @Override
        public void run() {
            hideTips();
        }
    };
    private XesCloudUploadBusiness mCloudUploadBusiness;

    public BigLiveBaseMsgPager(Context context, boolean isPlayBack, BaseLiveMediaControllerTop liveMediaControllerTop,
                               int toastSkinType) {
        super(context, isPlayBack);
        // Registration uses mContext, which the super constructor has already set; onDestroy
        // unregisters the same receiver.
        registerMarkEvent();
        this.liveMediaControllerTop = liveMediaControllerTop;
        // A single worker thread builds message entities off the main thread, in arrival order.
        // onDestroy shuts it down.
        pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        pool.setRejectedExecutionHandler(new MsgRejectedExecutionHandler());
        mToastSkinType = toastSkinType;
        Resources resources = context.getResources();
        nameColors = new int[]{resources.getColor(R.color.COLOR_E74C3C),
                resources.getColor(R.color.COLOR_20ABFF),
                resources.getColor(R.color.COLOR_666666),
                resources.getColor(R.color.COLOR_E74C3C)};
    }


    public BigLiveBaseMsgPager(Context context, boolean isPlayBack, BaseLiveMediaControllerTop liveMediaControllerTop) {
        this(context, isPlayBack, liveMediaControllerTop, TOAST_TYPE_DARK);
    }

    @Override
    public void setGetInfo(LiveGetInfo getInfo) {
        this.getInfo = getInfo;
        // Gold count and enter time are read only when the info is non-null. A null info clears
        // the field but keeps the earlier gold count and times.
        if (getInfo != null) {
            LiveGetInfo.StudentLiveInfoEntity studentLiveInfoEntity = getInfo.getStudentLiveInfo();
            if (studentLiveInfoEntity != null) {
                getInfoGoldNum = studentLiveInfoEntity.getGoldNum();
            }
            initEnterTime();
        }
    }

    @Override
    public void onFDOpenbarrage(boolean isFDLKOpenbarrage, boolean fromNotice) {
        // Only logs. It reads ircState without a null check, so setIrcState must have run first.
        Loger.i("mqtt", ircState.getMode() + "老师" + isFDLKOpenbarrage + "了献花 fromNotice = " + fromNotice + " ircState.getLKNoticeMode() = " + ircState.getLKNoticeMode());

    }

    /** Shows how many characters the message input holds; each pager draws its own counter. */
    protected void updateInputwrodsNum(int length) {
    }

    @Override
    public void initData() {
        //初始化表情
        initExpressionView(mView);
    }

    @Override
    public void initListener() {
        etMessageContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit reports the length as EmojiHelper counts it, and the subclass draws
                // that number in updateInputwrodsNum.
                updateInputwrodsNum(EmojiHelper.getTextLength(s));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etMessageContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // The keyboard's send action and a hardware Enter key both send the current text;
                // returning true keeps the editor from handling Enter itself.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    senMsgByActionSend();
                    return true;
                }

                return false;
            }
        });
        // The keyboard and panel hooks are attached 10 ms later on the view's queue. They cast
        // mContext to Activity, so the pager must sit in an Activity.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.attach((Activity) mContext, switchFSPanelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        logger.i("onKeyboardShowing:isShowing=" + isShowing);
                        // When the keyboard closes and the emoji panel is not shown either, the
                        // title area is reopened.
                        if (!isShowing) {
                            if (switchFSPanelLinearLayout.getVisibility() == View.GONE) {
                                onTitleShow(true);
                            }
                        }
                        keyboardShowing = isShowing;
                        // keyboardShowingListener is called on every change without a null check,
                        // so a subclass must set it before the keyboard first shows or hides.
                        keyboardShowingListener.onKeyboardShowing(isShowing);
                        // Index 0 of getMsgExpressRes is the icon for text mode and index 1 the
                        // icon while the emoji panel is open; a keyboard showing always resets the
                        // icon to index 0.
                        if (keyboardShowing) {
                            ivMessageExpress.setImageResource(getMsgExpressRes()[0]);
                        }
                    }
                });
                KPSwitchConflictUtil.attach(switchFSPanelLinearLayout, ivMessageExpress,
                        etMessageContent, new KPSwitchConflictUtil.SwitchClickListener() {
                            @Override
                            public void onClickSwitch(boolean switchToPanel) {
                                // Opening the panel logs an emoji event and takes focus off the
                                // input so the keyboard stays down; closing the panel gives focus
                                // back to the input.
                                if (switchToPanel) {
                                    uploadEmojiLog();
                                    ivMessageExpress.setImageResource(getMsgExpressRes()[1]);
                                    etMessageContent.clearFocus();
                                } else {
                                    ivMessageExpress.setImageResource(getMsgExpressRes()[0]);
                                    etMessageContent.requestFocus();
                                }
                            }
                        });
            }
        }, 10);
    }

    /**
     * Two drawable ids in the order used by the listeners: the text-mode icon first, the
     * panel-open icon second.
     */
    protected abstract int[] getMsgExpressRes();

    /**
     * etMessageContent must already be bound, since its filters are set first; initData calls this
     * with mView.
     */
    public void initExpressionView(View view) {
        etMessageContent.setFilters(new InputFilter[]{new EmojiLengthFilter(MAX_INPUT_LEN)});
        mExpressionView = new ExpressionView(mContext, view.findViewById(R.id.layout_chat_expression), etMessageContent,
                new LiveExPressionEditData()) {
            @Override
            public void clickGridItem(int position, int catogaryId, String emojiId,
                                      int exPressionUrl, String exPressionName, int exPressionGifUrl, int bottomId) {
                onExpressionClick(position, catogaryId, emojiId, exPressionUrl, exPressionName,
                        exPressionGifUrl, bottomId);
                // A click first notifies the onExpressionClick hook, then stops if EmojiHelper has
                // no bitmap for that emoji id.
                Bitmap message = EmojiHelper.getImageBitmap(emojiId);
                if (message == null) {
                    return;
                }
                // The image is scaled to one and a half times the text size on each side; for
                // example, 32 px text gives a 48 by 48 span.
                VerticalImageSpan imgspan = new VerticalImageSpan(mContext, Bitmap.createScaledBitmap(
                        message, (int) (etMessageContent.getTextSize() * 1.5), (int) (etMessageContent.getTextSize() * 1.5),
                        true));
                // The span covers the emoji's name, so the editor holds the name text and draws it
                // as the picture; getText().toString() therefore returns the name, and the name is
                // what gets sent.
                SpannableString spannableString = new SpannableString(exPressionName);
                spannableString.setSpan(imgspan, 0, exPressionName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The emoji is inserted at the cursor only while the counted length is below
                // MAX_INPUT_LEN; at 40 or more the click is dropped.
                if (EmojiHelper.getTextLength(etMessageContent.getText()) < MAX_INPUT_LEN) {
                    etMessageContent.getEditableText().insert(etMessageContent.getSelectionStart(), spannableString);
                }
            }
        };
        ExpressionListAdapter adapter = new ExpressionListAdapter(mContext, mExpressionView.getExpressionAllInfoList(),
                mExpressionView);
        mExpressionView.loadPagerData(adapter);
        mExpressionView.getExpressionViewPagerAdapter().notifyDataSetChanged();
    }

    protected void showExpressionView(boolean show) {
        if (show) {
            mExpressionView.show();
        } else {
            mExpressionView.hide();
        }
    }

    /**
     * Hook called on each emoji click before the span is built; empty here.
     */
    protected void onExpressionClick(int position, int catogaryId, String emojiId, int exPressionUrl,
                                     String exPressionName, int exPressionGifUrl, int bottomId) {

    }

    @Override
    public void setPeopleCount(XesAtomicInteger peopleCount) {
        this.peopleCount = peopleCount;
    }

    /**
     * 获取上课通知输入框中的文字信息
     */
    @Override
    public String getMessageContentText() {
        return etMessageContent.getText().toString();
    }

    @Override
    public void setEtMessageContentText(String text) {
        etMessageContent.setText(text);
    }

    /**
     * 是否注册聊天服务器成功
     *
     * @return
     */
    @Override
    public boolean isRegister() {
        return isRegister;
    }

    /**
     * 聊天服务器成功改变状态
     *
     * @param register
     */
    @Override
    public void setIsRegister(boolean register) {
        isRegister = register;
    }

    @Override
    public void setIrcState(IRCState ircSate) {
        ircState = ircSate;
        if (ircState != null) {
            // The input opens only when the user is not muted and chat is open. Otherwise the hint
            // names the mute first and the closed chat second. A null state leaves the input as it
            // was.
            if (!ircState.isDisable() && ircState.openchat()) {
                setInputState(true, "说点什么");
            } else {
                setInputState(false, ircState.isDisable() ? "老师已禁言" : CHAT_CLOSE);
            }
        }
    }

    /**
     * 刷新输入框状态
     *
     * @param enable
     * @param msg
     */
    public void setInputState(boolean enable, String msg) {
        // While a question is being answered, every input-state change is dropped, not queued; the
        // state is worked out again when autoDisableLiveMessage(false) clears the lock.
        if (isAnswerQuestionIng.get()) {
            logger.d("正在答题中，无法更新聊天输入框ui");
        } else {
            swInputState(enable, msg);
        }
    }

    @Override
    public boolean isDisableLiveMessage() {
        return disable;
    }

    @Override
    public void autoDisableLiveMessage(final boolean disable) {
        this.disable = disable;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Order matters here. The disabled state is drawn before the lock is set, because
                // setInputState refuses changes once it is set; on release the lock is cleared
                // first so the new state can be drawn.
                if (disable) {
                    setInputState(false, "作答时禁言");
                    isAnswerQuestionIng.set(true);
                } else {
                    isAnswerQuestionIng.set(false);
                    // Hint on release: mute wins over open chat, and open chat wins over the
                    // closed-chat text.
                    if (ircState != null && ircState.isDisable()) {
                        setInputState(false, MESSAGE_DISABLE);
                    } else if (isOpenChat) {
                        setInputState(true, "说点什么");
                    } else {
                        setInputState(false, "聊天区已关闭");
                    }
                    // Buffered messages join the shown list in one batch and refreshAllMsg gets
                    // their count. This append does not trim to MAX_MSG_COUNT.
                    if (!liveMessageNewMsgEntities.isEmpty()) {
                        liveMessageEntities.addAll(liveMessageNewMsgEntities);
                        refreshAllMsg(liveMessageNewMsgEntities.size());
                        liveMessageNewMsgEntities.clear();
                    }
                }
            }
        });
    }

    @Override
    public void autoHideLiveMessage(boolean hide) {

    }

    @Override
    public boolean getAutoDisableLiveMessageState() {
        return isAnswerQuestionIng.get();
    }

    /**
     * 刷新输入框状态需子类实现
     *
     * @param enable
     * @param msg
     */
    abstract void swInputState(boolean enable, String msg);

    /**
     * Keyboard send path. Unlike sendMsg, it always goes through doMsgSend to IRC chat and skips
     * the send log, whatever futureVideoState is.
     */
    private void senMsgByActionSend() {
        if (etMessageContent != null) {
            String msg = etMessageContent.getText().toString();
            doMsgSend(msg);
        }
    }

    /**
     * 发送消息，判断是否含中文，是否为空
     */
    protected boolean sendMsg() {
        // Text goes to IRC chat and is logged, unless replay danmaku is on; in that case it
        // becomes danmaku without the empty or Chinese checks of doMsgSend.
        String msg = etMessageContent.getText().toString();
        if (!futureVideoState) {
            senMsgLog(msg);
            return doMsgSend(msg);
        } else {
            return sendFutureVideoDanmuMsg(msg);
        }
    }

    /**
     * 回放视频课，弹幕开启关闭状态
     */
    @Override
    public void setFutureVideoState(boolean isOpen) {
        futureVideoState = isOpen;
    }

    /**
     * 发送消息
     *
     * @return
     */
    private boolean doMsgSend(String msg) {
        // isSpace rejects blank text, and the Chinese check applies only when the room info blocks
        // Chinese. Both rejections add a local system tip and return false; only sendIRCMsg's
        // result is ever returned.
        if (!XesStringUtils.isSpace(msg)) {
            if (getInfo != null && getInfo.getBlockChinese() && isChinese(msg)) {
                addMessage(SYSTEM_TIP, 3, MESSAGE_CHINESE, "");
                onTitleShow(true);
            } else {
                return sendIRCMsg(msg);
            }
        } else {
            addMessage(SYSTEM_TIP, 3, MESSAGE_EMPTY, "");
        }
        return false;
    }

    /**
     * 发送指令文字
     */
    protected boolean sendCommonWord(String cmdString) {
        // Preset words skip the empty and Chinese checks and are logged as hot words.
        if (!futureVideoState) {
            upLoadHotWordLog(cmdString);
            return sendIRCMsg(cmdString);
        } else {
            return sendFutureVideoDanmuMsg(cmdString);
        }
    }

    /**
     * 发送视频弹幕
     */
    private boolean sendFutureVideoDanmuMsg(String msg) {
        boolean result = false;
        // Checks run in this order: chat open, then the five-second interval, then mute. Mute is
        // read only after the interval has passed.
        if (ircState.openchat()) {
            if (System.currentTimeMillis() - lastSendMsg > SEND_MSG_INTERVAL) {
                boolean isFobidChat = ircState.isDisable();
                if (!isFobidChat) {
                    // The send time is recorded before the danmaku action is looked up, so even
                    // when no action is found this counts as a send and returns true.
                    lastSendMsg = System.currentTimeMillis();
                    if (iPlayTheVideoDanmuAction == null) {
                        iPlayTheVideoDanmuAction = ProxUtil.getProxUtil().get(mContext, IPlayTheVideoDanmuAction.class);
                    }
                    if (iPlayTheVideoDanmuAction != null) {
                        iPlayTheVideoDanmuAction.sendDanmu(msg, true);
                        onTitleShow(true);
                        etMessageContent.setText("");
                    }
                    result = true;
                } else {
                    // In the muted branch, result takes isFobidChat, which is true here, so
                    // callers get true although nothing was sent.
                    BigLiveToast.showToast("你已被禁言!", mToastSkinType == TOAST_TYPE_WHITE);
                    result = isFobidChat;
                }
            } else {
                // Seconds left, rounded down and at least one. A send 3200 ms ago gives (5000 -
                // 3200) / 1000 = 1; a send 4600 ms ago gives 0, which is shown as 1.
                long second = (SEND_MSG_INTERVAL - System.currentTimeMillis() + lastSendMsg) / 1000;
                if (second <= 0) {
                    second = 1;
                }
                BigLiveToast.showToast(second + "秒后才能再次发言", mToastSkinType == TOAST_TYPE_WHITE);
            }
        } else {
            BigLiveToast.showToast("老师未开启聊天", mToastSkinType == TOAST_TYPE_WHITE);
        }
        return result;
    }

    /**
     * 发送IRC消息
     */
    private boolean sendIRCMsg(String msg) {
        boolean result = false;
        // Same order as the danmaku path, but mute is judged by ircState.sendMessage failing, and
        // lastSendMsg moves only on success, so a failed send does not start the wait.
        if (ircState.openchat()) {
            if (System.currentTimeMillis() - lastSendMsg > SEND_MSG_INTERVAL) {
                Map<String, String> extraMsg = buildIRCExtraMsg();
                result = ircState.sendMessage(msg, getChatName(), extraMsg);
                if (result) {
                    lastSendMsg = System.currentTimeMillis();
                    onSendSuccess(msg);
                    // Other plugins get a copy only when the current MessageConfig asks for it.
                    if (messageConfig != null && messageConfig.isSend()) {
                        LiveMsgEvent liveMsgEvent = new LiveMsgEvent(msg);
                        EventBus.getDefault().post(liveMsgEvent);
                    }
                } else {
                    BigLiveToast.showToast("你已被禁言!", mToastSkinType == TOAST_TYPE_WHITE);
                }
            } else {
                long second = (SEND_MSG_INTERVAL - System.currentTimeMillis() + lastSendMsg) / 1000;
                if (second <= 0) {
                    second = 1;
                }
                BigLiveToast.showToast(second + "秒后才能再次发言", mToastSkinType == TOAST_TYPE_WHITE);
            }
        } else {
            BigLiveToast.showToast("老师未开启聊天", mToastSkinType == TOAST_TYPE_WHITE);
        }
        return result;

    }

    /**
     * Clears the input, shows the text as the user's own message (type 0, sender 我) with the
     * achievement label, and reopens the title area.
     */
    protected void onSendSuccess(String msg) {
        etMessageContent.setText("");
        addMessage("我", 0, msg, "", getRightLabel());
        onTitleShow(true);
    }

    /**
     * Returns null when no achievement label is known, so sendMessage then gets no extras.
     * Otherwise the label goes with the message under evenexc, together with the current title id.
     */
    protected Map<String, String> buildIRCExtraMsg() {
        String rightLabel = getRightLabel();
        String titleId = NewTitleUtil.getStudentTitleId(mContext) + "";
        Map<String, String> extraMsg = null;
        if (!TextUtils.isEmpty(rightLabel)) {
            extraMsg = new HashMap<>();
            extraMsg.put("evenexc", rightLabel);
            extraMsg.put("titleId", titleId);
        }
        return extraMsg;
    }

    @Override
    public void addMessage(final String sender, final int type, final String msg, final String headurl) {
        addMessage(sender, type, msg, headurl, "");
    }

    public void addMessage(final String sender, final int type, final String msg, final String headurl, final String rightLabel) {
        // For own messages the entity is built here on the calling thread, stamped with the
        // student's title id, and the shared titleId field is refreshed; every other type is built
        // on the pool thread.
        if (type == 0) {
            //自己发送的
            LiveMessageEntity messageEntity = buildMsgEntity(sender, type, msg, headurl, rightLabel, "");
            messageEntity.setTitleId(NewTitleUtil.getStudentTitleId(mContext) + "");
            titleId = NewTitleUtil.getStudentTitleId(mContext) + "";
            addMessage(sender, type, msg, headurl, rightLabel, "", messageEntity);
        } else {
            addMessage(sender, type, msg, headurl, rightLabel, "", null);
        }
    }

    /**
     * 添加消息，entity里有needSendIrcFlag且内容不为空时直接发送到irc
     */
    @Override
    public void addMessage(LiveMessageEntity liveMessageEntity) {
        boolean sendIrc = false;
        // An entity flagged for IRC with non-empty text is sent instead of shown directly: a
        // successful send shows it through onSendSuccess, a refused one only raises a toast. Any
        // other entity is shown as a type 0 entry.
        if (liveMessageEntity.isNeedSendIrcFlag()) {
            CharSequence text = liveMessageEntity.getText();
            if (!TextUtils.isEmpty(text)) {
                sendIrc = true;
                sendIRCMsg(liveMessageEntity.getText().toString());
            }
        }
        if (!sendIrc) {
            addMessage("", 0, "", "", "", "", liveMessageEntity);
        }
    }

    public void addMessage(final String sender, final int type, final String msg, final String headurl, final String rightLabel, final String group_id, final LiveMessageEntity entity) {
        // Type 0 messages are also posted to the forum-interaction listeners before queueing, even
        // after the pool has shut down.
        if (type == 0) {
            EventBus.getDefault().post(new ForumInteractionEvent<>(2, msg));
        }
        // After onDestroy the pool is shut down and new messages are dropped here instead of being
        // handed to execute.
        if (pool.isShutdown()) {
            return;
        }
        // The entity is built on the single pool thread and then posted to the main thread, so
        // entries reach displayMsg in the order of the addMessage calls.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                LiveMessageEntity msgEntity = entity;
                if (msgEntity == null) {
                    msgEntity = buildMsgEntity(sender, type, msg, headurl, rightLabel, group_id);
                }
                if (msgEntity != null) {
                    // atListStr and titleId are shared fields read on the pool thread. This
                    // message consumes the @-list and clears it, and a type 2 message takes
                    // whatever titleId onPrivateMessage stored before queueing.
                    msgEntity.setAtList(atListStr);
                    if (type == 0) {
                        titleId = NewTitleUtil.getStudentTitleId(mContext) + "";
                    }
                    msgEntity.setTitleId(titleId);
                    atListStr = null;
                    final LiveMessageEntity messageEntity = msgEntity;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // When filterMsg returns true, the entry is not stored but is still
                            // drawn, except while answering, when it is dropped. Otherwise it goes
                            // to the buffer while answering, or to the shown list and the display.
                            if (!filterMsg(messageEntity)) {
                                if (isAnswerQuestionIng.get()) {
                                    // The buffer is trimmed the same way, so it settles at 121
                                    // entries with the limit of 120.
                                    if (liveMessageNewMsgEntities.size() > MAX_NEW_MSG_COUNT) {
                                        liveMessageNewMsgEntities.remove(0);
                                    }
                                    liveMessageNewMsgEntities.add(messageEntity);
                                } else {
                                    if (liveMessageEntities.size() > MAX_MSG_COUNT) {
                                        liveMessageEntities.remove(0);
                                    }
                                    liveMessageEntities.add(messageEntity);
                                    displayMsg(messageEntity);
                                }
                            } else {
                                if (isAnswerQuestionIng.get()) {
                                    logger.d("BigLiveBaseMsgPager 作答期间不能更新聊天列表信息哦");
                                } else {
                                    logger.d("BigLiveBaseMsgPager 更新聊天列表信息哦");
                                    displayMsg(messageEntity);
                                }
                            }
                        }
                    });
                } else {
                    Log.e("BaseLiveMsgPager", "====>addMsg msgEntity is null");
                }
            }
        });
    }

    /**
     * Cleans the text with chatSendContentDeal, turns emoji codes into images sized by getMsgSize,
     * and stores the achievement label as the even number. It runs on the pool thread for every
     * type except own messages.
     */
    protected LiveMessageEntity buildMsgEntity(String sender, int type, String msg, String headurl, String rightLabel, String group_id) {
        msg = XesRegexUtils.chatSendContentDeal(msg);
        SpannableStringBuilder message = LiveMessageEmojiParser.convertToHtml(msg,
                mContext, getMsgSize());
        LiveMessageEntity messageEntity = new LiveMessageEntity(sender, type, message, headurl);
        messageEntity.setEvenNum(rightLabel);
        return messageEntity;
    }

    /**
     * Subclasses return true for entries that should be drawn but not kept in either list.
     */
    protected boolean filterMsg(LiveMessageEntity msgEntity) {
        return false;
    }

    protected abstract void displayMsg(LiveMessageEntity msgEntity);


    /**
     * Receives how many entries were just appended to the end of liveMessageEntities.
     */
    protected abstract void refreshAllMsg(int newMsgCount);

    private int messageSize;

    /**
     * Computed once and then cached, with zero meaning not yet computed. Example: a 1280 px wide
     * screen gives 320 / 13 = 24, and density 3 raises that to the 12 dp floor of 36 px.
     */
    protected int getMsgSize() {
        // 解析聊天记录的时候的表情大小
        if (messageSize == 0) {
            messageSize = (int) (XesScreenUtils.getScreenWidth() * 320f / 1280f) / 13;
            messageSize = (int) Math.max(XesScreenUtils.getScreenDensity() * 12, messageSize);
        }
        return messageSize;
    }

    @Override
    public void isSendChatMsgToOtherPlugin(final MessageConfig messageConfig) {
        this.messageConfig = messageConfig;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ircState == null || !ircState.isDisable()) {
                    if (isOpenChat) {
                        if (TextUtils.isEmpty(messageConfig.getTip())) {
                            setInputState(true, "说点什么");
                        } else {
                            setInputState(true, messageConfig.getTip());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setAtList(String atList) {
        atListStr = atList;
    }

    /**
     * @param disable
     * @param isCallDisable 是否是老师禁言的回调
     */
    @Override
    public void onDisable(final boolean disable, final boolean isCallDisable) {
        // isCallDisable true means the teacher's own mute callback, which also adds a system tip;
        // false only updates the input. On unmute the hint follows open chat and the MessageConfig
        // tip.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (disable) {
                    if (isCallDisable) {
                        addMessage(SYSTEM_TIP, 3, "你被老师禁言了", "");
                    }
                    setInputState(false, MESSAGE_DISABLE);
                } else {
                    if (isCallDisable) {
                        addMessage(SYSTEM_TIP, 3, "老师解除了你的禁言", "");
                    }
                    // ircState is read without a null check, so it must be set before an unmute
                    // arrives.
                    if (ircState.openchat()) {
                        //是否是开启了发言
                        String tip = "说点什么";
                        if (messageConfig != null && messageConfig.isSend()) {
                            if (!TextUtils.isEmpty(messageConfig.getTip())) {
                                tip = messageConfig.getTip();
                            }
                        }
                        setInputState(true, tip);
                    } else {
                        setInputState(false, CHAT_CLOSE);
                    }
                }
            }
        });

    }

    @Override
    public void onopenchat(final boolean openchat, final String mode, final boolean isMsgControl) {
        // isOpenChat is stored at once. The posted block then draws the state, with mute taking
        // precedence, and adds a system tip only for teacher-controlled changes.
        isOpenChat = openchat;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ircState.isDisable()) {
                    setInputState(false, MESSAGE_DISABLE);
                } else {
                    if (openchat) {
                        //是否是开启了发言
                        String tip = "说点什么";
                        if (messageConfig != null && messageConfig.isSend()) {
                            if (!TextUtils.isEmpty(messageConfig.getTip())) {
                                tip = messageConfig.getTip();
                            }
                        }
                        setInputState(true, tip);
                    } else {
                        setInputState(false, "聊天区已关闭");
                    }
                    if (isMsgControl) {
                        // Mode in-class picks the main-teacher wording; any other mode picks the
                        // tutor wording.
                        if (isInClassMode(mode)) {
                            String text;
                            if (openchat) {
                                text = "主讲老师开启了发言功能，你可以发言了";
                            } else {
                                text = "主讲老师关闭了发言功能，请认真听课";
                            }
                            addMessage(SYSTEM_TIP, 3, text, "", "");
                        } else {
                            String text;
                            if (openchat) {
                                text = "辅导老师开启了发言功能，你可以发言了";
                            } else {
                                text = "辅导老师关闭了发言功能，请认真听课";
                            }
                            addMessage(SYSTEM_TIP, 3, text, "", "");
                        }
                    }
                }
            }
        });
    }

    /**
     * Hooks for the mark flow: onMarkStart before capture, onMarkSuccess after the server accepts,
     * onMarkFail on any failure including missing state. All three are empty here.
     */
    protected void onMarkStart() {
    }

    protected void onMarkSuccess() {
    }

    protected void onMarkFail() {
    }


    /**
     * 是否为主讲模式
     *
     * @return
     */
    public boolean isInClassMode(String modechat) {
        // Exact match only, so null or any other text counts as not in-class.
        if ("in-class".equals(modechat)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onModeChange(String mode) {

    }

    @Override
    public void onTeacherModeChange(String oldMode, String newMode, boolean isShowNoticeTips, boolean iszjlkOpenbarrage, boolean isFDLKOpenbarrage) {

    }

    @Override
    public void onOtherDisable(String senderUid, String senderName, boolean disable) {
    }

    @Override
    public void onOpenVoiceNotic(boolean isShow, String content) {
    }

    @Override
    public void onOpenbarrage(final boolean openbarrage, final boolean fromNotice) {

    }

    @Override
    public void onOpenVoicebarrage(boolean openVoicebarrage, boolean noticeOpenVoiceBarrage) {

    }


    @Override
    public void onRegister() {
        // Registration flags only; callers read them through isRegister.
        isRegister = true;
    }

    @Override
    public abstract void closeChat(boolean isPlay);

    @Override
    public void onDisconnect() {
        isRegister = false;
    }

    @Override
    public void onConnect() {
    }

    @Override
    public void onStartConnect() {
    }

    @Override
    public void onUserList(String channel, User[] users) {
        // Every user-list, join and quit callback only redraws the count from peopleCount; the
        // channel data is not used.
        updateUserCount();
    }

    @Override
    public void onUserList(String channel, int userCountNo) {
        updateUserCount();
    }

    @Override
    public void onJoin(String channel, String sender,
                       String login, String hostname) {
        updateUserCount();
    }

    @Override
    public void onQuit(String channel, String sender,
                       String login, String hostname) {
        updateUserCount();
    }

    @Override
    public void onMessage(final String teacher, String sender, String login, String hostname, String text, String headurl) {
        // Channel messages are shown as type 1, with the teacher argument as the sender.
        addMessage(teacher, 1, text, headurl);
    }

    @Override
    public void onNewH5Event(int type, JSONObject ev) {
    }


    @Override
    public void onGetMyGoldDataEvent(String message) {

    }


    @Override
    public void onPrivateMessage(boolean isSelf, final String sender, String login,
                                 String hostname, String target, final String message) {
        // Private messages are ignored entirely while chat is closed.
        if (isCloseChat()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            // Only JSON with type 130 is shown, using its name, msg, evenexc and groupId; its
            // titleId is stored into the shared field first. JSON of any other type is ignored.
            if (jsonObject.getInt("type") == 130) {
                titleId = jsonObject.optString("titleId");
                addMessage(jsonObject.getString("name"), 2, jsonObject.getString("msg"), "", jsonObject.optString("evenexc"), jsonObject.optString("groupId"), null);

            }
        } catch (JSONException e) {
            // Text that is not JSON, or JSON without type, name or msg, is shown raw as type 2
            // from the sender.
            addMessage(sender, 2, message, "");
        }
    }


    @Override
    public void onKick(String channel, String kickerNick,
                       String kickerLogin, String kickerHostname, String recipientNick,
                       String reason) {
    }

    @Override
    public boolean onBack() {
        return false;
    }

    @Override
    public void setVideoLayout(final LiveVideoPoint liveVideoPoint) {
    }

    @Override
    public abstract boolean isCloseChat();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void hideInput() {
    }

    /**
     * 关闭上课通知类似箭头方向
     *
     * @param isOpen 当前上课通知中类似箭头状态是否打开
     */
    @Override
    public void onTitleShow(boolean isOpen) {
    }

    @Override
    public void onSystemNotice(JSONObject object) {

    }

    @Override
    public void hintJustTeacherMsg(boolean justTeacher) {
    }

    @Override
    public void onQuestionShow(VideoQuestionLiveEntity videoQuestionLiveEntity, boolean isVoice) {
    }

    @Override
    public void onQuestionHide() {
    }

    @Override
    public void onQuestionShow() {
    }


    /**
     * 更新在线人数
     */
    protected void updateUserCount() {
        // Posted so it can be called from connection threads. Nothing happens unless
        // liveMediaControllerTop and its count view exist.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveMediaControllerTop != null) {
                    TextView tvLivevideoMessageCount = (TextView) liveMediaControllerTop.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.tv_livevideo_message_count);
                    if (tvLivevideoMessageCount != null) {
                        tvLivevideoMessageCount.setText("[共" + peopleCount + "人在线]");
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Shutdown lets builds already queued finish, and they may still post to the main handler;
        // later addMessage calls return early.
        if (pool != null) {
            logger.i("线程池被shutdown");
            pool.shutdown();
        }
        // Dismissing the tip and removing mTipsRunnable keep a pending auto-dismiss from running
        // after destroy.
        hideTips();
        unRegisterMarkEvent();
        LiveMainHandler.removeCallbacks(mTipsRunnable);
        super.onDestroy();
    }

    /**
     * 获取rightLabel
     *
     * @return
     */
    protected String getRightLabel() {
        // Null when no achievement provider or state is present; otherwise the numeric label as
        // text.
        String rightLabel = null;
        IAchievementAction iAchievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (iAchievementAction != null) {
            AchievementEntity state = iAchievementAction.getAchieveState();
            if (state != null) {
                rightLabel = state.getRightLabel() + "";
            }
        }
        return rightLabel;
    }

    /**
     * Same lookup as getRightLabel, but returns 0 when nothing is found.
     */
    protected int getRightLabelInt() {
        int rightLabel = 0;
        IAchievementAction iAchievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (iAchievementAction != null) {
            AchievementEntity state = iAchievementAction.getAchieveState();
            if (state != null) {
                rightLabel = state.getRightLabel();
            }
        }
        return rightLabel;
    }

    protected String getChatName() {
        // Picked once and cached: real name, else English name, else nick name. An empty result is
        // not cached, so the lookup repeats on the next call.
        if (TextUtils.isEmpty(chatNameStr)) {
            if (!XesStringUtils.isEmpty(LiveAppUserInfo.getInstance().getRealName())) {
                chatNameStr = LiveAppUserInfo.getInstance().getRealName();
            } else if (!XesStringUtils.isEmpty(LiveAppUserInfo.getInstance().getEnglishName())) {
                chatNameStr = LiveAppUserInfo.getInstance().getEnglishName();
            } else {
                chatNameStr = LiveAppUserInfo.getInstance().getNickName();
            }
        }
        return chatNameStr;
    }

    /**
     * A character counts as Chinese when its default-charset encoding takes more than two bytes.
     * With Android's default UTF-8 that holds for CJK characters (three bytes) and not for ASCII
     * (one byte) or most accented Latin letters (two bytes).
     */
    protected boolean isChinese(String text) {
        char[] textchars = text.toCharArray();
        for (int m = 0; m < textchars.length; m++) {
            if (("" + textchars[m]).getBytes().length > 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each logging helper resolves LiveAndBackDebug once from the context and skips logging while
     * none is available.
     */
    protected void upLoadHotWordLog(String clickContent) {
        if (contextLiveAndBackDebug == null) {
            contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (contextLiveAndBackDebug != null) {
            LiveRoomLog.hotword(contextLiveAndBackDebug, clickContent);
        }
    }

    protected void senMsgLog(String sendString) {
        if (contextLiveAndBackDebug == null) {
            contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (contextLiveAndBackDebug != null) {
            LiveRoomLog.sendMessage(contextLiveAndBackDebug, sendString);
        }
    }

    protected void uploadSwitchToLecturer(boolean isChecked) {
        if (contextLiveAndBackDebug == null) {
            contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (contextLiveAndBackDebug != null) {
            LiveRoomLog.switchToLecturer(contextLiveAndBackDebug, isChecked);
        }
    }

    protected void uploadEmojiLog() {
        if (contextLiveAndBackDebug == null) {
            contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (contextLiveAndBackDebug != null) {
            LiveRoomLog.emoji(contextLiveAndBackDebug);
        }
    }

    protected void inputBoxClick() {
        if (contextLiveAndBackDebug == null) {
            contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (contextLiveAndBackDebug != null) {
            LiveRoomLog.InputBox(contextLiveAndBackDebug);
        }
    }

    /**
     * Logs the mark attempt with the plan id as module and the student id as test id; callers pass
     * an empty imageUrl on failure.
     */
    private void addMarkLog(String imageUrl, long videoTime, String normalTime) {
        if (contextLiveAndBackDebug == null) {
            contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (contextLiveAndBackDebug != null) {
            String module = "";
            String testId = "";
            if (getInfo != null) {
                module = getInfo.getId();
                testId = getInfo.getStuId();
            }
            LiveRoomLog.markUnknow(contextLiveAndBackDebug, module, testId, normalTime, videoTime, 1, imageUrl);
        }

    }

    /**
     * Requires a non-null getInfo; only setGetInfo calls it.
     */
    private void initEnterTime() {
        mDelay = getInfo.getsTime() - getInfo.getNowTime();
        mEnterTime = System.currentTimeMillis();
    }

    private String getPlayTime() {
        long currentTime = System.currentTimeMillis();
        // Elapsed seconds since entry minus mDelay, floored at zero. Example: entry 90 s ago with
        // mDelay 30 gives 60, shown as 00:01:00.
        long playTime = (currentTime - mEnterTime) / 1000 - mDelay;
        if (playTime < 0) {
            playTime = 0;
        }
        return stringForTime(playTime);
    }

    /**
     * Takes seconds despite the parameter name: 3725 gives 01:02:05. Hours do not wrap, so 100000
     * gives 27:46:40.
     */
    private String stringForTime(long timeMs) {
        long totalSeconds = timeMs;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Shows the mark-unknown tip above the anchor at most once, as recorded in shared preferences,
     * and hides it again after three seconds.
     */
    public void showUnknowTips(View view) {
        //提示只弹出一次
        if (!ShareDataManager.getInstance().getBoolean("sp_livevideo_unknow_tips_show", true, 1)) {
            return;
        }
        // The one-time flag is cleared only after this null check, so a null anchor does not use
        // up the single showing.
        if (view == null) {
            return;
        }
        ShareDataManager.getInstance().put("sp_livevideo_unknow_tips_show", false, 1);
        View contentView = View.inflate(mContext, com.evrirex.parentsmeeting.modules.livebusiness.R.layout.pop_msg_mark_unknow_tips, null);
        mUnknowTipsPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mUnknowTipsPopupWindow.setOutsideTouchable(false);
        mUnknowTipsPopupWindow.setFocusable(false);
        mUnknowTipsPopupWindow.setContentView(contentView);
        //计算contentView的高宽
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredWidth = contentView.getMeasuredWidth();
        int measuredHeight = contentView.getMeasuredHeight();
        int viewWidth = measuredWidth;
        // viewHeight is a fixed 20 dp, not the measured height. The popup moves left by half its
        // width minus 10 dp and up by its own height plus 16 dp from the anchor's bottom edge.
        // Example at density 3 with a 200 px width: offsetX = -100 + 30 = -70.
        int viewHeight = XesDensityUtils.dp2px(20);
        int distance = XesDensityUtils.dp2px(16);
        int offsetX = -viewWidth / 2 + viewHeight / 2;
        int offsetY = -measuredHeight - distance;
        mUnknowTipsPopupWindow.showAsDropDown(view, offsetX, offsetY);
        LiveMainHandler.postDelayed(mTipsRunnable, 3000);
    }

    private void hideTips() {
        // The window is set to null after dismissing, so a later call does nothing.
        if (mUnknowTipsPopupWindow != null && mUnknowTipsPopupWindow.isShowing()) {
            mUnknowTipsPopupWindow.dismiss();
            mUnknowTipsPopupWindow = null;
        }
    }

    private void registerMarkEvent() {
        markUnknowRec = new MarkUnknowRec();
        LiveEventBus.getDefault(mContext).register(markUnknowRec);
    }

    private void unRegisterMarkEvent() {
        if (markUnknowRec != null) {
            LiveEventBus.getDefault(mContext).unregister(markUnknowRec);
        }
    }

    /**
     * Receives mark-unknown events on the main thread from this context's LiveEventBus, records
     * that the marker was shown and calls the onMarkShow hook.
     */
    public class MarkUnknowRec {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMarkUnknowEvent(LiveMsgMarkUnknowEvent mEvent) {
            isShowMarkUnknow = true;
            onMarkShow();
        }
    }

    protected void onMarkShow() {
    }

    public void startMark() {
        // Capture and upload need all four dependencies later, so a missing one fails at once,
        // before onMarkStart is called.
        if (getInfo == null || liveMessageBll == null || liveMessageBll.getLiveBll2() == null || liveMessageBll.getLiveHttpAction() == null) {
            markFail("startMark null");
            return;
        }
        onMarkStart();
        long liveStart = getInfo.getSysTimeOffset();
        // The mark time is in seconds: the current wall clock plus the room's system time offset.
        // normalTime is the elapsed play-time string.
        final long videoTime = System.currentTimeMillis() / 1000 + liveStart;
        final String normalTime = getPlayTime();
        // Patterns 13 and 25 capture the on-screen canvas; every other pattern takes a frame from
        // the player.
        if (getInfo.getPattern() == 13 || getInfo.getPattern() == 25) {
            getScreenShortBitmap(videoTime, normalTime);
        } else {
            getScreenShortBitmapByBig(videoTime, normalTime);
        }
    }

    private void markSucceed() {
        onMarkSuccess();
        // The first success per preference shows the longer hint and flips the flag; later
        // successes show the short text.
        if (!ShareDataManager.getInstance().getBoolean("sp_livevideo_mark_suc_show", true, 1)) {
            BigLiveToast.showToast("标记成功", true);
        } else {
            BigLiveToast.showToast("已标记，可在回放中查看", true);
            ShareDataManager.getInstance().put("sp_livevideo_mark_suc_show", false, 1);
        }
    }

    private void markFail(String method) {
        onMarkFail();
        mLogtf.d("markFail:method=" + method);
        BigLiveToast.showToast("标记失败，请重试", true);
    }

    private void getScreenShortBitmapByBig(final long videoTime, final String normalTime) {
        // The player comes from the shared business params under vPlayer. Its cached buffer length
        // is subtracted so the mark time matches the frame on screen.
        PlayerService playerService = (PlayerService) liveMessageBll.getLiveBll2().getBusinessShareParam("vPlayer");
        if (playerService != null) {
            long frameTimeCache = calculateFrameTimeCache(playerService);
            final long findTime = videoTime - frameTimeCache;
            PlayerView playerView = new PlayerView();
            playerView.getBitmap(null, playerService, (Activity) mContext, new PlayerView.OnGetBitmap() {
                @Override
                public void onGetBitmap(Bitmap bitmap, long currentPostion) {
                    if (bitmap != null) {
                        // Frames are cut by LiveCutImage and then scaled to a fixed 320 by 180.
                        Bitmap result = Bitmap.createScaledBitmap(LiveCutImage.cutBitmap(bitmap), 320, 180, true);
                        createLocalFileAndUpload(result, findTime, normalTime);
                    } else {
                        addMarkLog("", findTime, normalTime);
                        markFail("getScreenShortBitmapByBig bitmap=null");
                    }
                }
            });
        } else {
            addMarkLog("", videoTime, normalTime);
            markFail("getScreenShortBitmapByBig playerService=null");
        }
    }

    /**
     * Returns the player's cached video duration divided by 1000, but only for a PSIJK player that
     * has player info; any exception yields 0. Example: 2500 cached gives 2, which is taken off
     * the seconds-based videoTime.
     */
    private long calculateFrameTimeCache(PlayerService playerService) {
        //帧同步时间
        long frameTimeCache = 0;
        try {
            if (playerService != null) {
                if (playerService.getPlayer() instanceof PSIJK) {
                    if (playerService.getPlayer().getPlayerInfo() != null) {
                        long audioTimestamp = playerService.getPlayer().getVideoCachedDuration();
                        frameTimeCache = audioTimestamp / 1000;

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return frameTimeCache;
    }

    private void getScreenShortBitmap(final long videoTime, final String normalTime) {
        // The view snapshot is taken on the calling thread; clipping, scaling and saving then run
        // on a cached pool thread.
        final Bitmap mVideoFinalBitmap = buildBitmapCache();

        if (isEmptyBitmap(mVideoFinalBitmap)) {
            addMarkLog("", videoTime, normalTime);
            markFail("screen shoot bitmap == null");
            return;
        }

        ThreadPoolExecutorUtil.getCacheThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap cutBitmap = clipBitmap(mVideoFinalBitmap);
                Bitmap bitmap = createScaleBitmap(cutBitmap);
                createLocalFileAndUpload(bitmap, videoTime, normalTime);
            }
        });
    }

    private Bitmap createScaleBitmap(Bitmap cutBitmap) {
        if (isEmptyBitmap(cutBitmap)) {
            return null;
        }

        // 按目标高度等比缩放
        int targetHeight = 240;
        // Keeps the aspect ratio at 240 px high: 1280 by 720 gives 240 * 1280 / 720 = 426.67,
        // truncated to 426 px wide. The input bitmap is recycled after scaling.
        Bitmap bitmap = Bitmap.createScaledBitmap(cutBitmap, (int) (targetHeight * cutBitmap.getWidth() * 1f / cutBitmap.getHeight()), targetHeight, true);

        if (cutBitmap != null && !cutBitmap.isRecycled()) {
            cutBitmap.recycle();
        }
        return bitmap;
    }

    private void createLocalFileAndUpload(Bitmap bitmap, long videoTime, String normalTime) {
        if (isEmptyBitmap(bitmap)) {
            addMarkLog("", videoTime, normalTime);
            markFail("create bitmap = null");
            return;
        }

        //图片本地保存
        File dir = new File(mContext.getExternalFilesDir("parentsmeeting/save").getAbsolutePath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File localSave = new File(dir, System.currentTimeMillis() + ".jpg");
        XesImageUtils.save(bitmap, localSave, Bitmap.CompressFormat.JPEG);
        uploadImage(localSave, videoTime, normalTime);
    }

    private Bitmap buildBitmapCache() {
        RelativeLayout mContentView = (RelativeLayout) liveMessageBll.getLiveBll2().getBusinessShareParam("mContentView");
        View mCanvasView = mContentView.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_canvas_triple_screen_root);
        // A missing canvas root yields null, which getScreenShortBitmap turns into a mark failure.
        if (mCanvasView == null) {
            return null;
        }
        View svRoom = mContentView.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.rl_livebusiness_simple_rtc_video_container);
        // The RTC video container is hidden during the snapshot and its earlier visibility
        // restored afterwards, so it is left out of the image.
        int rtcVideoState = View.VISIBLE;
        if (svRoom != null) {
            rtcVideoState = svRoom.getVisibility();
            svRoom.setVisibility(View.INVISIBLE);
        }
        mCanvasView.setDrawingCacheEnabled(true);
        mCanvasView.buildDrawingCache();
        Bitmap cachedBitmap = mCanvasView.getDrawingCache();
        Bitmap clipBitmap = null;
        if (cachedBitmap != null) {
            // Copied to a mutable RGB_565 bitmap because disabling the drawing cache on the next
            // step releases the cached one.
            clipBitmap = cachedBitmap.copy(Bitmap.Config.RGB_565, true);
        }
        mCanvasView.setDrawingCacheEnabled(false);
        if (svRoom != null) {
            svRoom.setVisibility(rtcVideoState);
        }
        return clipBitmap;
    }

    /**
     * Cuts the courseware area out of the canvas snapshot, taking its offset inside the canvas
     * from the difference of their screen positions: courseware at (300, 120) and canvas at (0,
     * 100) give left 300, top 20. If a view is absent or the cut fails, the whole snapshot is
     * returned.
     */
    private Bitmap clipBitmap(Bitmap bitmap) {
        if (isEmptyBitmap(bitmap)) {
            return null;
        }
        RelativeLayout mContentView = (RelativeLayout) liveMessageBll.getLiveBll2().getBusinessShareParam("mContentView");
        if (mContentView == null) {
            return bitmap;
        }
        View mCanvasView = mContentView.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_canvas_triple_screen_root);
        if (mCanvasView == null) {
            return bitmap;
        }

        ViewGroup playerContent = (ViewGroup) mContentView.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_canvas_triple_screen_courseware_area);
        if (playerContent == null) {
            return bitmap;
        }
        int[] rv_rtc_win_content_coordinates = new int[2];
        playerContent.getLocationOnScreen(rv_rtc_win_content_coordinates);
        int rv_rtc_win_content_coordinate_x = rv_rtc_win_content_coordinates[0];//x坐标
        int rv_rtc_win_content_coordinate_y = rv_rtc_win_content_coordinates[1];//y坐标
        mCanvasView.getLocationOnScreen(rv_rtc_win_content_coordinates);
        int left = rv_rtc_win_content_coordinate_x - rv_rtc_win_content_coordinates[0];
        int top = rv_rtc_win_content_coordinate_y - rv_rtc_win_content_coordinates[1];
        int width = playerContent.getWidth();
        int height = playerContent.getHeight();
        Bitmap result = null;
        try {
            result = clip(bitmap, left, top, width, height, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEmptyBitmap(result) ? bitmap : result;
    }

    /**
     * Uploads the file as type 1 into the live-mark cloud dir, creating the upload business only
     * once. Success passes the returned http path to createMark; errors log and fail the mark;
     * exceptions go to the crash report.
     */
    private void uploadImage(File localSave, final long videoTime, final String normalTime) {
        final String filePath = localSave.getAbsolutePath();
        try {
            if (!TextUtils.isEmpty(filePath)) {
                CloudUploadEntity entity = new CloudUploadEntity();
                entity.setFilePath(filePath);
                entity.setType(1);
                entity.setCloudPath(CloudDir.LIVE_MARK);
                if (mCloudUploadBusiness == null) {
                    mCloudUploadBusiness = new XesCloudUploadBusiness(mContext);
                }
                mCloudUploadBusiness.asyncUpload(entity, new XesStsUploadListener() {
                    @Override
                    public void onProgress(XesCloudResult xesCloudResult, int i) {
                        logger.i("progress " + i);
                    }

                    @Override
                    public void onSuccess(XesCloudResult xesCloudResult) {
                        logger.i("upCloud Sucess");
                        String imageUrl = xesCloudResult.getHttpPath();
                        createMark(imageUrl, videoTime, normalTime);

                    }

                    @Override
                    public void onError(XesCloudResult xesCloudResult) {
                        logger.i(xesCloudResult.getErrorMsg());
                        addMarkLog("", videoTime, normalTime);
                        markFail("fail9_");
                    }
                });
            } else {
                addMarkLog("", videoTime, normalTime);
                markFail("fail11");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    /**
     * Logs the mark with the image url, then posts bizId, the numeric planId, the image and
     * videoTime. planId keeps its default when the id is not an integer. The URL comes from room
     * property 233 for patterns 13 and 25, and from 57 otherwise.
     */
    private void createMark(String imageUrl, long videoTime, String normalTime) {
        addMarkLog(imageUrl, videoTime, normalTime);
        MarkRequestEntity requestEntity = new MarkRequestEntity();
        requestEntity.bizId = getInfo.getBizId();
        try {
            requestEntity.planId = Integer.parseInt(getInfo.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestEntity.image = imageUrl;
        requestEntity.videoTime = videoTime;
        String url;
        if (getInfo.getPattern() == 13 || getInfo.getPattern() == 25) {
            url = getInfo.getProperties(233, "setUrl");
        } else {
            //大班
            url = getInfo.getProperties(57, "setUrl");
        }

        liveMessageBll.getLiveHttpAction().sendJsonPost(url, requestEntity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                markSucceed();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                markFail("onPmError");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                markFail("onPmFailure msg=" + msg);
            }
        });
    }

    private Bitmap clip(final Bitmap src, final int x, final int y, final int targetW, final int targetH,
                        final boolean recycle) {
        if (isEmptyBitmap(src))
            return null;
        // createBitmap can return the source itself when the region covers all of it, so the
        // source is recycled only when a distinct bitmap came back.
        Bitmap target = Bitmap.createBitmap(src, x, y, targetW, targetH);
        if (recycle && !src.isRecycled() && target != src) src.recycle();
        return target;
    }

    private boolean isEmptyBitmap(final Bitmap src) {
        // Null and zero-sized bitmaps both count as empty.
        return src == null || src.getWidth() == 0 || src.getHeight() == 0;
    }
}
