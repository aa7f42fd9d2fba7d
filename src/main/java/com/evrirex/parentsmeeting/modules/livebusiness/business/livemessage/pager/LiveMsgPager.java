/*
 * Runs the chat panel of a live class: a message list with a rotating notice banner, a separate
 * input layer, a hot-word popup, a "只看老师/全部消息" filter popup on the bottom controller, and a mark
 * button with a cooldown. The constructor builds the views at once, but it posts the
 * bottom-control, listener and adapter setup to the main handler, so those exist only after that
 * post runs. System notices and the superclass message path both append to the shared
 * liveMessageEntities list, which MsgAdapter renders. Each display path refreshes the adapter and
 * jumps to the last row unless the list is being touched. mChatState, changed through the filter
 * popup, controls tutor hint pagers and the result of isCloseChat.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.IForumInteractionAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LookAtMsgTypeAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.MsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.LiveMessageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LookAtMsgTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.item.PsHotWordsItem;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.ITopicLiveMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.RecyclerViewDivider;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.ILiveControlBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.OnControlBottomListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.RotationTextView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 直播消息面板
 */
public class LiveMsgPager extends BigLiveBaseMsgPager implements ITopicLiveMsg {
    /**
     * Tag passed to the LogToFile instance created in the constructor, so this pager's log lines
     * carry it.
     */
    private static String TAG = "LiveMsgPager";

    private ListView lvMessage;

    private RelativeLayout rlMessageTop;
    private View rlMessageContent;

    private Button btMessageSend;
    private MsgAdapter messageAdapter;
    private int[] msgColors;
    private View rlInfo;
    private ArrayList<LiveMessageEntity> otherLiveMessageEntities;
    private ImageView ivExpressionCancle;
    /**
     * Lets onConnect add the welcome message once; it is cleared after the first connect that adds
     * it.
     */
    private boolean isFirstConnect = true;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the message list. While it is set,
     * new messages refresh the adapter without jumping to the last row, so a user reading older
     * messages is not pulled away.
     */
    private boolean isTouch = false;

    /** 输入框外的空白区域，点击收起输入 */
    private View viewBlank;

    /**
     * Inflated apart from mView and added through liveViewAction at LEVEL_MSG_INPUT, so the edit
     * box, send button, counter and expression panel live in their own layer.
     */
    private View inputLayout;

    private TextView tvInputCount;

    private TextView tvInputMsg;

    private ImageView tvHotword;

    private ImageView tvUnknow;

    private TextView tvSelectMsgType; // 消息查看 筛选
    private PopupWindow mMsgTypeWindow;
    private LookAtMsgTypeAdapter lookAtMsgTypeAdapter;
    /**
     * Scratch offsets shared by both popups; each click recomputes them from the anchor's window
     * location just before showAtLocation.
     */
    private int mPopWinOffX;
    private int mPopWinOffY;
    private static final int CHAT_STATE_TEACHER = 0; // 只看老师
    private static final int CHAT_STATE_ALL = 1; // 查看全部
    /**
     * Starts at CHAT_STATE_ALL, which matches the "全部消息" entry preselected in the filter popup;
     * only switchChatState changes it, and it does so as its last step.
     */
    private int mChatState = CHAT_STATE_ALL;

    /**
     * Receives system notices whose msgUIType is 2; those never enter the message lists.
     */
    private RotationTextView mRotationTextView;
    private ImageView ivInputBoard;

    /**
     * 公共表达
     */
    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();
    private PopupWindow mCommonWordWindow;
    ListView lvCommonWord;

    private BaseLiveMediaControllerBottom liveMediaControllerBottom;
    private Activity liveVideoActivity;
    /**
     * Holds the one tutor hint currently added to liveViewAction; addMessage removes its root view
     * before it creates a replacement.
     */
    private TutorMsgHintPager tutorMsgHintPager;
    private final LiveViewAction liveViewAction;
    /**
     * Built on first use by getMsgExpressRes, then returned as the same array each time.
     */
    private int[] mExpressResArray;
    private LogToFile mLogtf;

    public LiveMsgPager(Context context, LiveMessageBll liveMessageBll, LiveAndBackDebug liveAndBackDebug,
                        BaseLiveMediaControllerBottom liveMediaControllerBottom,
                        BaseLiveMediaControllerTop liveMediaControllerTop,
                        ArrayList<LiveMessageEntity> liveMessageEntities,
                        ArrayList<LiveMessageEntity> otherMessageEntities, LiveViewAction liveViewAction) {
        super(context, false, liveMediaControllerTop);
        // The context must be an Activity; any other Context fails this cast. setUnknowBtnVisiable
        // later checks this Activity's destroyed and finishing state.
        liveVideoActivity = (Activity) context;
        // Must be assigned before initView, which adds the input layout through liveViewAction.
        this.liveViewAction = liveViewAction;
        initView();
        this.liveMediaControllerBottom = liveMediaControllerBottom;
        this.liveMediaControllerTop = liveMediaControllerTop;
        keyboardShowingListener = liveMessageBll;
        this.liveMessageBll = liveMessageBll;
        this.liveMessageEntities = liveMessageEntities;
        this.otherLiveMessageEntities = otherMessageEntities;

        mLogtf = new LogToFile(context, TAG);
        Resources resources = context.getResources();
        // Index 0 uses COLOR_MSG_NAME_MYINE, indices 1 and 2 share the COLOR_MSG_NAME_TEATHER
        // resource, and index 3 uses the system type color; MsgAdapter receives this array in
        // initData.
        nameColors[0] = resources.getColor(R.color.COLOR_MSG_NAME_MYINE);
        nameColors[1] = resources.getColor(R.color.COLOR_MSG_NAME_TEATHER);
        nameColors[2] = resources.getColor(R.color.COLOR_MSG_NAME_TEATHER);
        nameColors[3] = resources.getColor(R.color.COLOR_MSG_TYPE_SYS);
        SYSTEM_TIP = "系统通知";
        // Deferred to the main handler, so right after construction messageAdapter is still null
        // and the buttons have no listeners. That is why the display paths null-check the adapter
        // before notifying it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initBottomControl();
                initListener();
                initData();
            }
        });
        // Applies the current video geometry at once, replacing the screen-ratio width and top
        // margin that initView gave rlInfo.
        setVideoLayout(LiveVideoPoint.getInstance());
    }

    @Override
    public void onSystemNotice(JSONObject contentObj) {
        addSysMessage(contentObj);
    }

    /**
     * Parses and applies the notice inside mView.post, so list and view changes run on the UI
     * thread. getInt and getJSONObject throw when msgType, msgUIType or msgContent is missing; the
     * catch below only prints the trace, so such a notice is dropped.
     */
    public void addSysMessage(final JSONObject contentObj) {
        mView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int msgType = contentObj.getInt("msgType");
                    int msgUItype = contentObj.getInt("msgUIType");
                    JSONObject msgContent = contentObj.getJSONObject("msgContent");
                    String from = msgContent.optString("from");
                    int num = msgContent.optInt("num");
                    // Folds the count into the sender name: from "A" with num 3 gives "A等3人". A
                    // num of 0, 1 or absent leaves the name unchanged.
                    if (num > 1) {
                        from += "等" + num + "人";
                    }
                    String client = from;
                    String message = msgContent.optString("content");
                    // The content always gets one leading space before it is cleaned and
                    // converted.
                    message = " " + message;
                    String headUrl = msgContent.optString("icon");
                    String psid = msgContent.optString("fromPsid");
                    // UI type 2 goes only to the rotating banner; the list, the length cap and the
                    // own-notice check below do not apply to it.
                    if (msgUItype == 2) {
                        mRotationTextView.addMessage(contentObj);
                    } else {
                        // 自己发出的此类通知不重复显示
                        if (msgType == 5 && !TextUtils.isEmpty(psid) && getInfo.getIrcNick().equals(psid)) {
                            return;
                        }
                        // Caps the list at 30 entries: when it already holds 30, the oldest is
                        // removed before the add, so the size stays 30.
                        if (liveMessageEntities.size() > 29) {
                            liveMessageEntities.remove(0);
                        }
                        // The text goes through chatSendContentDeal before emoji parsing;
                        // LiveMessageEmojiParser then builds the styled text at the current
                        // message size.
                        message = XesRegexUtils.chatSendContentDeal(message);
                        SpannableStringBuilder messages =
                                LiveMessageEmojiParser.convertToHtml(message, mContext, getMsgSize());
                        // System notices are stored as type 8 with the sender name as client, and
                        // they carry no even number.
                        LiveMessageEntity liveMessageEntity = new LiveMessageEntity(client, 8, messages, headUrl);
                        liveMessageEntity.setEvenNum(null);
                        liveMessageEntities.add(liveMessageEntity);
                        // The same entity object goes into both lists. The second list may be
                        // null, and when present it keeps the same 30-entry cap.
                        if (otherLiveMessageEntities != null) {
                            if (otherLiveMessageEntities.size() > 29) {
                                otherLiveMessageEntities.remove(0);
                            }
                            otherLiveMessageEntities.add(liveMessageEntity);
                        }
                        if (messageAdapter != null) {
                            messageAdapter.notifyDataSetChanged();
                        }
                        // Jumps to the last row only when the user is not touching the list.
                        if (!isTouch) {
                            lvMessage.setSelection(lvMessage.getCount() - 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_msg_layout, null);
        inputLayout = View.inflate(mContext, R.layout.live_business_msg_input, null);
        RelativeLayout.LayoutParams inputLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        liveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, inputLayout, inputLayoutParams);
        viewBlank = inputLayout.findViewById(R.id.v_blank);
        // Any touch on the blank area hides the input. Returning false leaves the event
        // unconsumed.
        viewBlank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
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
        tvInputCount = (TextView) inputLayout.findViewById(R.id.live_business_tv_input_words_count);
        mRotationTextView = (RotationTextView) mView.findViewById(R.id.lv_livevideo_message_rotation);
        ivInputBoard = (ImageView) mView.findViewById(R.id.live_business_iv_input_board_bg);
        tvInputMsg = (TextView) mView.findViewById(R.id.live_business_tv_msg_input);
        tvHotword = (ImageView) mView.findViewById(R.id.live_business_tv_hot_word);
        tvUnknow = (ImageView) mView.findViewById(R.id.live_business_tv_mark_unknow);
        // Looked up in the input layer; KPSwitchConflictUtil.showKeyboard is given this panel root
        // when the keyboard opens, and hideInput hides it.
        switchFSPanelLinearLayout = (KPSwitchFSPanelLinearLayout) inputLayout.findViewById(R.id
                .rl_livevideo_message_panelroot);
        ivExpressionCancle = (ImageView) inputLayout.findViewById(R.id.iv_live_business_message_expression_cancle);
        int screenWidth = XesScreenUtils.getScreenWidth();
        int screenHeight = XesScreenUtils.getScreenHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlInfo
                .getLayoutParams();
        layoutParams.width = (int) (320 * screenWidth / 1280f);
        layoutParams.topMargin = screenHeight - (int) (480 * screenHeight / 720f);
        return mView;
    }

    @Override
    public void initListener() {
        // The superclass listeners are installed first; the handlers below add this pager's own
        // buttons.
        super.initListener();

        // 点击 ‘说说你的问题’
        tvInputMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLogtf.d("LiveMsgPager:tvInputMsg:onClick");
                // Runs inputBoxClick, forwards the click to the bottom controller, shows the input
                // layer and blank area, and refreshes the counter from the current text length.
                // The keyboard is opened last.
                inputBoxClick();
                if (liveMediaControllerBottom != null) {
                    liveMediaControllerBottom.onChildViewClick(view);
                }
                rlMessageContent.setVisibility(View.VISIBLE);
                viewBlank.setVisibility(View.VISIBLE);
                updateInputwrodsNum(EmojiHelper.getTextLength(etMessageContent.getText()));
                KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // 点击 ’预设输入

        tvHotword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mLogtf.d("LiveMsgPager:tvHotword:onClick");
                // Built on the first click only; later clicks toggle the same window.
                if (mCommonWordWindow == null) {
                    initCommonWord();
                }
                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    tvHotword.getLocationInWindow(location);
                    // Centres the popup over the button and puts it right above it. With a popup
                    // 300 px wide and a button 60 px wide, offX = -(300-60)/2 = -120, and offY is
                    // minus the popup's measured height, which view.measure in initCommonWord
                    // makes available before the first show.
                    int offX = -(mCommonWordWindow.getContentView().getMeasuredWidth() - tvHotword.getMeasuredWidth())
                            / 2;
                    int offY = -mCommonWordWindow.getContentView().getMeasuredHeight();
                    mPopWinOffX = location[0] + offX;
                    mPopWinOffY = location[1] + offY;
                    // A failing showAtLocation is caught and logged. The hot-word show log below
                    // is still sent.
                    try {
                        mCommonWordWindow.showAtLocation(tvHotword, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mLogtf.d("LiveMsgPager:tvHotword:onClick Exception:" + e.getMessage());
                    }
                    LightLiveSnoLog.snoShowHotWord(getLiveAndBackDebug());
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // 点击’我有问题标记‘

        tvUnknow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mLogtf.d("LiveMsgPager:tvUnknow:onClick");
                // Checked in order: the cooldown toast wins over the class-not-ready toast, and
                // startMark runs only when both pass.
                if (isClickDelay) {
                    BigLiveToast.showToast("不要频繁标记哦", true);
                } else if (!isClassReady) {
                    BigLiveToast.showToast("主讲上课后可标记", true);
                } else {
                    startMark();
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // 点击 发送按钮
        btMessageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMsg();

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        lvMessage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only tracks the pressed state; returning false lets the list scroll and handle
                // clicks as usual.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouch = false;
                }
                return false;
            }
        });
    }

    private void initBottomControl() {
        // Without a bottom controller, neither the hide listener nor the filter button is set up.
        // The cast below requires the controller to implement ILiveControlBottom.
        if (liveMediaControllerBottom == null) {
            return;
        }
        ((ILiveControlBottom) liveMediaControllerBottom).setOnShowListener(new OnControlBottomListener() {
            @Override
            public void onShow(boolean show) {
                // When the bottom bar hides, an open filter popup is closed with it.
                if (!show) {
                    if (mMsgTypeWindow != null && mMsgTypeWindow.isShowing()) {
                        mMsgTypeWindow.dismiss();
                    }
                }
            }
        });
        // Found in the bottom controller's view tree. If it is absent, the filter is never shown
        // and mMsgTypeWindow is never built, so mChatState stays CHAT_STATE_ALL.
        tvSelectMsgType = (TextView) liveMediaControllerBottom.findViewById(R.id.live_business_tv_select_msg_type);
        if (tvSelectMsgType == null) {
            return;
        }
        tvSelectMsgType.setText("全部消息");
        tvSelectMsgType.setVisibility(View.VISIBLE);
        tvSelectMsgType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMsgTypeWindow == null) {
                    initMsgTypePopupWindow();
                }
                if (mMsgTypeWindow.isShowing()) {
                    mMsgTypeWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    tvSelectMsgType.getLocationInWindow(location);
                    // Moves the popup left by half the button width and up by its measured height,
                    // then 3dp back down. A button 80 px wide gives offX = -40.
                    int offX = -tvSelectMsgType.getMeasuredWidth() / 2;
                    int offY = -mMsgTypeWindow.getContentView().getMeasuredHeight() + XesDensityUtils.dp2px(3);
                    mPopWinOffX = location[0] + offX;
                    mPopWinOffY = location[1] + offY;
                    mMsgTypeWindow.showAtLocation(tvSelectMsgType, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    /**
     * 只看老师 全部消息 筛选
     */
    private void initMsgTypePopupWindow() {

        View view = View.inflate(mContext, R.layout.live_business_ps_msg_type_popwindow_layout_3v3, null);
        mMsgTypeWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMsgTypeWindow.setBackgroundDrawable(new ColorDrawable(0));
        mMsgTypeWindow.setOutsideTouchable(true);

        RecyclerView msgTypeRv = (RecyclerView) view.findViewById(R.id.live_business_rv_msg_type);
        //数据绑定adapter
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,
                false);
        msgTypeRv.setLayoutManager(linearLayoutManager);
        final ArrayList<LookAtMsgTypeEntity> lookAtMsgTypeList = new ArrayList<>();
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("全部消息", CHAT_STATE_ALL, true));
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("只看老师", CHAT_STATE_TEACHER));
        lookAtMsgTypeAdapter =
                new LookAtMsgTypeAdapter(lookAtMsgTypeList, new LookAtMsgTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(LookAtMsgTypeEntity item) {
                        // Picking the state already in force only closes the popup: no log, no
                        // list change and no state switch.
                        if (mChatState == item.getChatState()) {
                            mMsgTypeWindow.dismiss();
                            return;
                        }
                        // Single selection: each entry is selected exactly when its state equals
                        // the clicked one.
                        for (LookAtMsgTypeEntity lookAtMsgTypeEntity : lookAtMsgTypeList) {
                            lookAtMsgTypeEntity.setSelect(item.getChatState() == lookAtMsgTypeEntity.getChatState());
                        }
                        lookAtMsgTypeAdapter.notifyDataSetChanged();
                        mMsgTypeWindow.dismiss();
                        tvSelectMsgType.setText(item.getLookAtMsg());
                        // The switch log uses "class" for all messages and "onlyTeacher" for
                        // teacher only. Any other state logs an empty string.
                        String lookAtType = "";
                        switch (item.getChatState()) {
                            case CHAT_STATE_ALL:
                                lookAtType = "class";
                                break;
                            case CHAT_STATE_TEACHER:
                                lookAtType = "onlyTeacher";
                                break;
                            default:
                                break;
                        }
                        MainClassThreeLog.logSwitchChannel(getLiveAndBackDebug(), lookAtType);
                        // Runs after the log. switchChatState reads the old mChatState before it
                        // overwrites it.
                        switchChatState(item.getChatState());
                    }
                });


        msgTypeRv.setAdapter(lookAtMsgTypeAdapter);
        msgTypeRv.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2,
                mContext.getResources().getColor(R.color.COLOR_1A878E9A)));

        // Measuring with unspecified specs gives the content its natural size, so the click
        // handler can compute the offsets before the first show.
        view.measure(0, 0);

    }

    @Override
    protected int[] getMsgExpressRes() {
        if (mExpressResArray == null) {
            mExpressResArray = new int[] { R.drawable.live_business_hotwrod_btn,
                    R.drawable.live_business_chat_keyboard_sanfenping_gaozhong };
        }
        return mExpressResArray;
    }

    /**
     * 编辑的文字OnChangeListener里面更新数量(40上限)
     *
     * @param inputwrodsNum
     */
    @Override
    protected void updateInputwrodsNum(int inputwrodsNum) {
        String inputNumStr = "" + inputwrodsNum;
        int maxWordsNum = 40;
        String maxWordsNumStr = maxWordsNum + "";
        StringBuilder builderInputCount = new StringBuilder().append("(").append(inputNumStr).append("/").append
                (maxWordsNumStr).append(")");
        SpannableString spannableTvInputCount = new SpannableString(builderInputCount.toString());
        if (inputwrodsNum > 0) {
            tvInputCount.setTextColor(0xFF5B4837);
            spannableTvInputCount.setSpan(new ForegroundColorSpan(0xFFEB002A), 1, inputNumStr.length() + 1, Spanned
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            tvInputCount.setText(spannableTvInputCount);
            btMessageSend.setEnabled(true);
        } else {
            tvInputCount.setTextColor(0xFFADB4BE);
            tvInputCount.setText(builderInputCount.toString());
            btMessageSend.setEnabled(false);
        }
    }

    @Override
    public void initData() {
        initExpressionView(inputLayout);
        ivExpressionCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a synthetic KEYCODE_DEL down event to the edit box, so the delete icon
                // acts like the keyboard's backspace.
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                etMessageContent.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        showExpressionView(true);
        // Three message text colours passed to MsgAdapter together with nameColors.
        msgColors = new int[]{0xFF212831, 0xFFFFB92C, 0xFF212831};
        messageAdapter = new MsgAdapter(liveMessageEntities, nameColors, msgColors, mContext);
        messageAdapter.setMsgTextSize(getMsgSize());
        lvMessage.setAdapter(messageAdapter);
    }

    /**
     * The popup is built and measured once, lazily, by the hot-word click handler.
     */
    private void initCommonWord() {
        View view = View.inflate(mContext, R.layout.live_business_hotword_popwindow_layout, null);
        mCommonWordWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mCommonWordWindow.setBackgroundDrawable(new ColorDrawable(0));
        mCommonWordWindow.setOutsideTouchable(true);
        lvCommonWord = (ListView) view.findViewById(R.id.live_business_lv_hotword);
        CommonAdapter<EmojiBean> commonAdapter = new CommonAdapter<EmojiBean>(mHotWordRes) {
            @Override
            public AdapterItemInterface<EmojiBean> getItemView(Object type) {
                return new PsHotWordsItem(mContext, this);
            }
        };
        lvCommonWord.setAdapter(commonAdapter);
        lvCommonWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes mHotWordRes. The popup closes only when sendCommonWord
                // returns true, so a refused send leaves it open.
                String content = mHotWordRes.get(position).text;
                if (sendCommonWord(content)) {
                    // 发送预设词成功，则窗口消失
                    mCommonWordWindow.dismiss();
                }

                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        view.measure(0, 0);
    }

    @Override
    public void onTitleShow(boolean isShow) {
        if (isShow) {
            hideInput();
        }
    }

    @Override
    public void hideInput() {
        if (rlMessageContent.getVisibility() != View.GONE) {
            InputMethodManager inputManager = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            rlMessageContent.setVisibility(View.GONE);
            viewBlank.setVisibility(View.GONE);
        }
        if (switchFSPanelLinearLayout.getVisibility() != View.GONE) {
            switchFSPanelLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isCloseChat() {
        return mChatState == CHAT_STATE_TEACHER;
    }

    private void switchChatState(int chatState) {
        // Teacher state posts ForumInteractionEvent(1, false) and a "只看老师" tip. All state posts
        // (1, true) and a "关闭只看老师" tip only when leaving teacher state, then always adds
        // "查看本班聊天消息". It also calls changeChatMode when a forum-interaction provider is present;
        // only this branch calls the provider. The state is stored last, so the old value is still
        // readable here, and unknown values are stored unchanged.
        switch (chatState) {
            case CHAT_STATE_TEACHER:
                EventBus.getDefault().post(new ForumInteractionEvent<Boolean>(1, false));
                addMessage(SYSTEM_TIP, 3, "只看老师", "");
                break;
            case CHAT_STATE_ALL:
                if (mChatState == CHAT_STATE_TEACHER) {
                    EventBus.getDefault().post(new ForumInteractionEvent<Boolean>(1, true));
                    addMessage(SYSTEM_TIP, 3, "关闭只看老师", "");
                }
                addMessage(SYSTEM_TIP, 3, "查看本班聊天消息", "");
                IForumInteractionAction forumInteractionAction =
                        ProxUtil.getProvide(mContext, IForumInteractionAction.class);
                if (forumInteractionAction != null) {
                    forumInteractionAction.changeChatMode(chatState);
                }
                break;
            default:
                break;
        }
        mChatState = chatState;
    }

    @Override
    public void setVideoLayout(LiveVideoPoint pointInstance) {
        // Aligns the panel to the video's right column. With screenWidth 1920, x3 1440 and x4
        // 1920, the width is 480 and rightMargin is 0. Each of the three steps writes layout
        // params only when its value changed.
        int viewWidth = pointInstance.x4 - pointInstance.x3;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlInfo
                .getLayoutParams();
        if (viewWidth != layoutParams.width || layoutParams.rightMargin != pointInstance.screenWidth - pointInstance
                .x4) {
            layoutParams.width = viewWidth;
            layoutParams.rightMargin = pointInstance.screenWidth - pointInstance.x4;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            LayoutParamsUtil.setViewLayoutParams(rlInfo, layoutParams);
        }

        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
        // The top margin follows y3 and the bottom margin follows y2, so the panel spans between
        // those two points.
        if (pointInstance.y3 != marginLayoutParams.topMargin) {
            marginLayoutParams.topMargin = pointInstance.y3;
            LayoutParamsUtil.setViewLayoutParams(rlInfo, marginLayoutParams);
            logger.d("initView:" + "width=" + pointInstance.getRightMargin() + "," + pointInstance.y3);
        }
        int videoBottomTop = pointInstance.y2;
        ViewGroup.MarginLayoutParams marginLayoutParams1 =
                (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
        if (marginLayoutParams1.bottomMargin != videoBottomTop) {
            marginLayoutParams1.bottomMargin = videoBottomTop;
            LayoutParamsUtil.setViewLayoutParams(rlInfo, marginLayoutParams1);
        }
    }

    @Override
    public void onConnect() {
        // The welcome message applies only to live type 2 and only on the first connect. It uses
        // the chat name when the user is logged in, and otherwise getInfo's uname.
        if (liveMessageBll.getmLiveType() == 2) {
            if (isFirstConnect) {
                String enterRoom = "欢迎"
                        + (AppBll.getAppBillInstance().isAlreadyLogin() ? getChatName() : getInfo.getUname()) + "来到直播间";
                isFirstConnect = false;
                addMessage(SYSTEM_TIP, 3, enterRoom, "");
            }
        }
    }

    @Override
    public void hintJustTeacherMsg(boolean isShow) {
    }

    @Override
    public void swInputState(boolean disableSend, String word) {
        mLogtf.d("LiveMsgPager:swInputState:" + disableSend + ":" + word);
        if (tvInputMsg != null && tvHotword != null) {
            tvInputMsg.setText(word);
            tvInputMsg.setEnabled(disableSend);
            tvHotword.setEnabled(disableSend);
            if (disableSend) {
                tvHotword.setAlpha(1.0F);
            } else {
                tvHotword.setAlpha(0.6F);
            }
        }
    }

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
    protected void refreshAllMsg(int position) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            lvMessage.setSelection(lvMessage.getCount() - 1);
        }
    }

    @Override
    public void autoDisableLiveMessage(boolean disable) {
        super.autoDisableLiveMessage(disable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCommonWordWindow != null) {
            mCommonWordWindow.dismiss();
        }
        LiveMainHandler.removeCallbacks(mMarkRunnable);
        mRotationTextView.onDestory();
    }


    @Override
    public void onModeChange(String oldMode) {
        super.onModeChange(oldMode);
        if (isShowMarkUnknow) {
            if (isInClassMode(oldMode)) {
                setUnknowBtnVisiable(View.VISIBLE);
            } else {
                setUnknowBtnVisiable(View.GONE);
            }
        }
    }

    /**
     * 根据标记按钮是否显示调整热词按钮和输入框的布局
     */
    private void resetMarkUnknowAndHotWordLayout() {
        // Reorders the bottom row by the mark button's visibility. When it is visible, the
        // hot-word button is pinned right and the input board sits between mark and hot-word with
        // an 8dp left margin. When it is hidden, the hot-word button loses the right pin and the
        // board sits to its right with an 8dp right margin.
        if (tvHotword == null || ivInputBoard == null || tvUnknow == null) {
            return;
        }
        int defaultMarginEnd = XesDensityUtils.dp2px(8);
        if (tvUnknow.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvHotword.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.leftMargin = defaultMarginEnd;
            layoutParams.rightMargin = defaultMarginEnd;
            tvHotword.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ivInputBoard.getLayoutParams();
            // 输入框位于标记按钮右侧、热词按钮左侧
            layoutParams1.addRule(RelativeLayout.RIGHT_OF, R.id.live_business_tv_mark_unknow);
            layoutParams1.addRule(RelativeLayout.LEFT_OF, R.id.live_business_tv_hot_word);
            layoutParams1.leftMargin = defaultMarginEnd;
            layoutParams1.rightMargin = 0;
            ivInputBoard.setLayoutParams(layoutParams1);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvHotword.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.leftMargin = defaultMarginEnd;
            layoutParams.rightMargin = defaultMarginEnd;
            tvHotword.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ivInputBoard.getLayoutParams();
            // 输入框改为位于热词按钮右侧
            layoutParams1.removeRule(RelativeLayout.LEFT_OF);
            layoutParams1.addRule(RelativeLayout.RIGHT_OF, R.id.live_business_tv_hot_word);
            layoutParams1.leftMargin = 0;
            layoutParams1.rightMargin = defaultMarginEnd;
            ivInputBoard.setLayoutParams(layoutParams1);
        }
    }

    private void setUnknowBtnVisiable(final int visiable) {
        // Posted to the main handler, so callers on any thread are safe to call it. The tip is
        // shown only while the Activity is alive; that early return also skips the layout reset
        // below.
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tvUnknow != null) {
                    tvUnknow.setVisibility(visiable);
                    if (visiable == View.VISIBLE) {
                        if (liveVideoActivity == null || liveVideoActivity.isDestroyed()
                                || liveVideoActivity.isFinishing()) {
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
     * Clears the cooldown flag when the delay expires.
     */
    private final Runnable mMarkRunnable = new Runnable() {

        @Override
        public void run() {
            isClickDelay = false;
        }
    };

    private void startMarkDelayTime() {
        isClickDelay = true;
        // For 3000 ms after a mark starts, tapping the mark button shows the "不要频繁标记哦" toast
        // instead of marking.
        LiveMainHandler.postDelayed(mMarkRunnable, 3000);
    }

    private void stopMarkDelayTime() {
        isClickDelay = false;
        LiveMainHandler.removeCallbacks(mMarkRunnable);
    }

    @Override
    public void onTopic(LiveTopic structure, JSONObject data, boolean isArts, boolean isPk) {
        if (data != null) {
            String classMode = data.optString("classmode");
            isClassReady = "onclass".equals(classMode);


        }
    }

    @Override
    public void closeChat(boolean mode) {
    }

    @Override
    public void addMessage(String nickname, int type, String msg, String headImgUrl) {
        super.addMessage(nickname, type, msg, headImgUrl);
        if (type == 1) {
            if (mChatState != CHAT_STATE_TEACHER) {
                if (tutorMsgHintPager != null) {
                    liveViewAction.removeView(tutorMsgHintPager.getRootView());
                }
                tutorMsgHintPager = new TutorMsgHintPager(mContext, liveViewAction, getInfo);

                LiveVideoPoint instance = LiveVideoPoint.getInstance();
                final int y3 = instance.y3 + rlMessageTop.getMeasuredHeight();
                final int viewSiz = instance.x4 - instance.x3;
                tutorMsgHintPager.initData(y3, viewSiz);
                tutorMsgHintPager.setShowMsg(nickname, msg);
            }
        }
    }

}
