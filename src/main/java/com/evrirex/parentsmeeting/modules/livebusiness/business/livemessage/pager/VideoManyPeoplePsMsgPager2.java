/*
 * Runs the chat panel of a multi-person live class: it shows a message list over a right-hand
 * strip of the video area, a separate full-screen input layer with a keyboard/emoji panel, a popup
 * of hot words, and a popup on the bottom controller that switches between all messages and
 * teacher-only messages. The constructor inflates and binds views straight away. It posts
 * listener, data and bottom-control setup to the main handler, so those run after construction.
 * Incoming messages live in the shared liveMessageEntities list, and displayMsg or refreshAllMsg
 * tell the adapter to redraw it. The chosen chat mode is kept in mChatState, which isCloseChat and
 * switchChatState read.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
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
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.business.AppBll;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.IForumInteractionAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LookAtMsgTypeAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.PsMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LookAtMsgTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.item.PsHotWordsItem;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.RecyclerViewDivider;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.ILiveControlBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.OnControlBottomListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoManyPeoplePsMsgPager2 extends BigLiveBaseMsgPager {

    /**
     * 布局
     */
    private View inputLayout;
    /**
     * 消息列表
     */
    private ListView lvMessage;
    /**
     * Container that setVideoLayout sizes and places from the video point, so the message area
     * lines up with the right part of the video.
     */
    private View rlInfo;

    private ImageView ivHotword;
    /**
     * Input bar inside inputLayout; clicking the input hint shows it and onTitleShow hides it
     * again.
     */
    private View rlMessageContent;

    private TextView tvInputMsg;
    private TextView tvInputCount;

    /**
     * 发送按钮
     */
    private Button btMessageSend;
    private TextView tvSelectMsgType;
    /**
     * Created on first click of tvSelectMsgType and reused after that; initBottomControl's show
     * listener dismisses it when the bottom controls hide.
     */
    private PopupWindow mMsgTypeWindow;
    /**
     * 消息列表是否正被触摸
     */
    private boolean isTouch = false;
    /**
     * 是否第一次进入
     */
    private boolean isFirstConnect = true;

    /**
     * The two values below are both the chat state codes stored in LookAtMsgTypeEntity and the
     * cases handled by switchChatState.
     */
    final private static int CHAT_STATE_TEACHER = 0;
    final private static int CHAT_STATE_ALL = 1;
    /**
     * 只看老师还是全部消息 0只看老师的，1全部
     */
    private int mChatState = CHAT_STATE_ALL;

    /**
     * Popup offsets shared by the hot-word popup and the message-type popup, recomputed each time
     * one of them is shown.
     */
    private int mPopWinOffX;
    private int mPopWinOffY;

    private Activity liveVideoActivity;
    private final LiveViewAction liveViewAction;
    private BaseLiveMediaControllerBottom liveMediaControllerBottom;
    /**
     * Built lazily by getMsgExpressRes and then returned as the same array.
     */
    private int[] mExpressResArray;
    /**
     * 参与课堂消息表情列表
     */
    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();
    private ImageView ivExpressionCancle;

    private LookAtMsgTypeAdapter lookAtMsgTypeAdapter;

    private LogToFile mLogtf;
    private int[] msgColors;
    private PsMsgAdapter messageAdapter;

    private PopupWindow mCommonWordWindow;

    /**
     * Package-visible list inside mCommonWordWindow, bound in initCommonWord.
     */
    ListView lvCommonWord;

    public VideoManyPeoplePsMsgPager2(Context context, KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener,
                                      LiveAndBackDebug liveAndBackDebug, BaseLiveMediaControllerBottom
                                              baseLiveMediaControllerBottom, BaseLiveMediaControllerTop
                                              baseLiveMediaControllerTop,
                                      ArrayList<LiveMessageEntity> liveMessageEntities,
                                      ArrayList<LiveMessageEntity> liveMessageRoomEntities,
                                      LiveViewAction liveViewAction) {
        // liveViewAction must be assigned before initView runs, because initView adds the input
        // layer through it. setVideoLayout runs synchronously at the end and needs rlInfo, which
        // initView binds.
        super(context, false, baseLiveMediaControllerTop, 1);
        this.liveVideoActivity = (Activity) context;
        this.liveViewAction = liveViewAction;
        mView = initView();
        this.liveMediaControllerBottom = baseLiveMediaControllerBottom;
        this.liveMediaControllerTop = baseLiveMediaControllerTop;
        this.keyboardShowingListener = keyboardShowingListener;
        this.liveMessageEntities = liveMessageEntities;
        this.mLogtf = new LogToFile(context, "VideoManyPeople");
        Resources resources = context.getResources();
        // Fills indexes 0 to 3 of the name colors. Index 3 comes from the system color resource,
        // and the system notices added in this class use message type 3.
        nameColors[0] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_MYINE);
        nameColors[1] = resources.getColor(R.color.COLOR_MSG_PS_CONTENT);
        nameColors[2] = resources.getColor(R.color.COLOR_MSG_PS_CONTENT);
        nameColors[3] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_SYS);
        SYSTEM_TIP = "系统通知";
        // Posting defers listener, adapter and bottom-controller setup until the constructor has
        // returned and its fields are assigned. Anything that touches messageAdapter before this
        // runnable executes finds it null, which displayMsg and refreshAllMsg guard against.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initListener();
                initData();
                initBottomControl();
            }
        });
        setVideoLayout(LiveVideoPoint.getInstance());
    }

    @Override
    public View initView() {
        // Inflates two hierarchies: the message list view returned as mView, and the input layer
        // added at the message-input level with full-size params. Each view below is looked up in
        // whichever of the two actually holds it.
        View view = View.inflate(mContext, R.layout.live_business_ps_msg_video_many_people2, null);
        inputLayout = View.inflate(mContext, R.layout.live_business_ps_msg_input_video_many_people, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        liveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, inputLayout, layoutParams);
        lvMessage = (ListView) view.findViewById(R.id.lv_livevideo_message);
        rlInfo = view.findViewById(R.id.multi_video_call_container);
        rlMessageContent = inputLayout.findViewById(R.id.rl_livevideo_message_content2);
        etMessageContent = (EditText) inputLayout.findViewById(R.id.et_livevideo_message_content);
        ivMessageExpress = (ImageView) inputLayout.findViewById(R.id.bt_livevideo_message_express);
        btMessageSend = (Button) inputLayout.findViewById(R.id.bt_livevideo_message_send);
        tvInputCount = (TextView) inputLayout.findViewById(R.id.live_business_tv_input_words_count);
        tvInputMsg = (TextView) view.findViewById(R.id.live_business_tv_msg_input);
        ivHotword = (ImageView) view.findViewById(R.id.live_business_tv_hot_word);
        switchFSPanelLinearLayout = (KPSwitchFSPanelLinearLayout) inputLayout.findViewById(R.id
                .rl_livevideo_message_panelroot);
        ivExpressionCancle = (ImageView) inputLayout.findViewById(R.id.iv_live_business_message_expression_cancle);
        return view;
    }

    @Override
    public void initListener() {
        super.initListener();
        // Tapping the hint text opens the real input bar. It refreshes the counter from the
        // current draft's emoji-aware length, so an unsent draft keeps its count, then raises the
        // soft keyboard through the panel switcher.
        tvInputMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogtf.d("LivePsMsgPager:tvInputMsg:onClick");
                inputBoxClick();
                liveMediaControllerBottom.onChildViewClick(v);
                rlMessageContent.setVisibility(View.VISIBLE);
                int length = EmojiHelper.getTextLength(etMessageContent.getText());
                updateInputwrodsNum(length);
                KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivHotword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogtf.d("LivePsMsgPager:ivHotword:onClick");
                // The popup is built only on first use. initCommonWord measures its content, so
                // the measured width and height used below are non-zero.
                if (mCommonWordWindow == null) {
                    initCommonWord();
                }
                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    ivHotword.getLocationInWindow(location);
                    // Centers the popup horizontally over the icon and puts its bottom edge at the
                    // icon's top. For example, icon x 500, popup width 200 and icon width 40 give
                    // x = 500 - (200 - 40) / 2 = 420.
                    mPopWinOffX = location[0] - (mCommonWordWindow.getContentView().getMeasuredWidth() -
                            ivHotword.getMeasuredWidth()) / 2;
                    mPopWinOffY = location[1] - mCommonWordWindow.getContentView().getMeasuredHeight();
                    mCommonWordWindow.showAtLocation(ivHotword, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                    LightLiveSnoLog.snoShowHotWord(getLiveAndBackDebug());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btMessageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsg();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Tracks whether a finger is on the list so new messages do not jump the list to the end
        // while the user scrolls. Returning false leaves scrolling to the ListView itself.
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
    }

    /**
     * Posted from the constructor. It does nothing when no bottom controller was passed, and it
     * stops after the show listener when the controller has no message-type view.
     */
    private void initBottomControl() {
        if (liveMediaControllerBottom == null) {
            return;
        }
        ((ILiveControlBottom) liveMediaControllerBottom).setOnShowListener(new OnControlBottomListener() {
            @Override
            public void onShow(boolean isShow) {
                // When the bottom controls hide, the message-type popup is dismissed so it does
                // not stay on screen without its anchor.
                if (!isShow) {
                    if (mMsgTypeWindow != null && mMsgTypeWindow.isShowing()) {
                        mMsgTypeWindow.dismiss();
                    }
                }
            }
        });
        tvSelectMsgType = (TextView) liveMediaControllerBottom.findViewById(R.id.live_business_tv_select_msg_type);
        if (tvSelectMsgType == null) {
            return;
        }
        // The label starts on the all-messages entry, matching the default mChatState and the
        // pre-selected entry built in initMsgTypePopupWindow.
        tvSelectMsgType.setText("全部消息");
        tvSelectMsgType.setVisibility(View.VISIBLE);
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
                    int contentWidth = tvSelectMsgType.getMeasuredWidth();
                    // Shifts the popup left by half the anchor's width and puts it above the
                    // anchor, then moves it down 3dp so it slightly overlaps the anchor.
                    mPopWinOffX = location[0] - contentWidth / 2;
                    mPopWinOffY = location[1] - mMsgTypeWindow.getContentView().getMeasuredHeight() + XesDensityUtils.dp2px(3);
                    mMsgTypeWindow.showAtLocation(tvSelectMsgType, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 选择聊天消息类型窗体
     */
    private void initMsgTypePopupWindow() {
        // The list holds the two entries, all messages (selected at first) and teacher only, and
        // the click handler below changes their selected flags in place.
        final List<LookAtMsgTypeEntity> lookAtMsgTypeList = new ArrayList<>();
        View view = View.inflate(mContext, R.layout.live_business_ps_msg_type_popwindow_layout_3v3, null);
        mMsgTypeWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        mMsgTypeWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMsgTypeWindow.setOutsideTouchable(true);
        RecyclerView rvMsgType = (RecyclerView) view.findViewById(R.id.live_business_rv_msg_type);
        rvMsgType.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("全部消息", CHAT_STATE_ALL, true));
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("只看老师", CHAT_STATE_TEACHER));
        lookAtMsgTypeAdapter = new LookAtMsgTypeAdapter(lookAtMsgTypeList, new LookAtMsgTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LookAtMsgTypeEntity lookAtMsgTypeEntity) {
                // Choosing the mode already active only closes the popup, so no system notice or
                // event is repeated.
                if (mChatState == lookAtMsgTypeEntity.getChatState()) {
                    mMsgTypeWindow.dismiss();
                    return;
                }
                // Marks only the entry whose state matches the clicked one as selected. This keeps
                // exactly one entry highlighted when the popup opens next time.
                for (LookAtMsgTypeEntity lookAtMsg : lookAtMsgTypeList) {
                    int currChatState = lookAtMsgTypeEntity.getChatState();
                    int chatState = lookAtMsg.getChatState();
                    lookAtMsg.setSelect(currChatState == chatState);
                }
                lookAtMsgTypeAdapter.notifyDataSetChanged();
                mMsgTypeWindow.dismiss();
                tvSelectMsgType.setText(lookAtMsgTypeEntity.getLookAtMsg());
                int currChatState = lookAtMsgTypeEntity.getChatState();
                String typeStr = "";
                // Maps the state to the channel name logged: teacher-only logs "onlyTeacher" and
                // all messages logs "class". Any other state would log an empty string.
                switch (currChatState) {
                    case CHAT_STATE_TEACHER:
                        typeStr = "onlyTeacher";
                        break;
                    case CHAT_STATE_ALL:
                        typeStr = "class";
                        break;
                    default:
                        break;
                }
                MainClassThreeLog.logSwitchChannel(getLiveAndBackDebug(), typeStr);
                switchChatState(lookAtMsgTypeEntity.getChatState());
            }
        });
        rvMsgType.setAdapter(lookAtMsgTypeAdapter);
        rvMsgType.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, mContext.getResources().getColor(R.color.COLOR_1A878E9A)));
        // Measuring with zero (unspecified) specs gives the content view its measured height
        // before it is first shown, which the tvSelectMsgType click handler needs to place the
        // popup above its anchor.
        view.measure(0, 0);
    }

    @Override
    protected int[] getMsgExpressRes() {
        if (mExpressResArray == null) {
            // Two drawable ids handed to the base class for the expression toggle.
            mExpressResArray = new int[]{R.drawable.live_business_ps_hotwrod_video_many_people_btn2, R.drawable
                    .live_business_msg_ps_keyboard_video_many_people_icon2};
        }
        return mExpressResArray;
    }

    /**
     * Shows the draft length against a fixed limit of 40 and enables sending only for a non-empty
     * draft. For length 12 the text is "(12/40)", and the span from index 1 to countS.length() + 1
     * = 3 colors just the digits "12".
     */
    @Override
    protected void updateInputwrodsNum(int length) {
        String countS = "" + length;
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("(");
        stringBuilder.append(countS);
        stringBuilder.append("/");
        stringBuilder.append(40);
        stringBuilder.append(")");
        SpannableString spanString = new SpannableString(stringBuilder.toString());
        if (length > 0) {
            tvInputCount.setTextColor(0xff5b4837);
            spanString.setSpan(new ForegroundColorSpan(0xffeb002a), 1, countS.length() + 1, Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            tvInputCount.setText(spanString);
            btMessageSend.setEnabled(true);
        } else {
            // An empty draft shows plain text in the same base color with alpha 0x66, about 40%
            // opacity, and disables the send button.
            tvInputCount.setTextColor(0x665b4837);
            tvInputCount.setText(stringBuilder.toString());
            btMessageSend.setEnabled(false);
        }
    }

    @Override
    public void initData() {
        // Builds the expression panel inside the input layer, which is where ivExpressionCancle
        // and the edit field live.
        initExpressionView(inputLayout);
        ivExpressionCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a delete key press to the edit field, so the cancel icon removes input
                // before the cursor the way the keyboard's delete key does.
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                etMessageContent.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        showExpressionView(true);
        // Three message text colors passed to the adapter together with nameColors. Entries 0 and
        // 2 are equal.
        msgColors = new int[]{0xff5b4837, 0xffffa900, 0xff5b4837};
        // The adapter is given the shared message list itself, so later changes to that list reach
        // the screen through notifyDataSetChanged.
        messageAdapter = new PsMsgAdapter(liveMessageEntities, nameColors, msgColors);
        messageAdapter.setMsgTextSize(getMsgSize());
        lvMessage.setAdapter(messageAdapter);
    }

    @Override
    public void onConnect() {
        // The welcome notice is added only on the first connect. Later reconnects skip it because
        // the flag is cleared before the message is added.
        if (isFirstConnect) {
            String name;
            // Logged-in users are greeted by getChatName, and others by the name from getInfo.
            if (AppBll.getAppBillInstance().isAlreadyLogin()) {
                name = getChatName();
            } else {
                name = getInfo.getUname();
            }
            String message = "欢迎" + name + "来到直播间";
            isFirstConnect = false;
            addMessage(SYSTEM_TIP, 3, message, "");
        }
    }

    /**
     * Teacher-only mode counts as closed chat for callers of this method.
     */
    @Override
    public boolean isCloseChat() {
        return mChatState == CHAT_STATE_TEACHER;
    }

    @Override
    public void hintJustTeacherMsg(boolean isCloseChat) {
    }

    @Override
    public void closeChat(boolean isCloseChat) {

    }

    /**
     * Called only after the chosen state differs from mChatState. mChatState is updated after the
     * switch, so the all-messages branch can still see that the previous state was teacher-only.
     */
    private void switchChatState(int chatState) {
        switch (chatState) {
            case CHAT_STATE_TEACHER:
                // Entering teacher-only posts a forum interaction event with false and adds a
                // system notice. It does not call changeChatMode.
                EventBus.getDefault().post(new ForumInteractionEvent<>(1, false));
                addMessage(SYSTEM_TIP, 3, "只看老师", "");
                break;
            case CHAT_STATE_ALL:
                // The "close teacher-only" event and notice are added only when leaving
                // teacher-only mode. The notice for viewing class chat follows in every case.
                if (mChatState == CHAT_STATE_TEACHER) {
                    EventBus.getDefault().post(new ForumInteractionEvent<>(1,
                            true));
                    addMessage(SYSTEM_TIP, 3, "关闭只看老师", "");
                }
                addMessage(SYSTEM_TIP, 3, "查看本班聊天消息", "");
                // The forum interaction provider may be absent for this context. The mode change
                // is then skipped, and the event and notices above still go out.
                IForumInteractionAction forumInteractionAction = ProxUtil.getProvide(mContext, IForumInteractionAction
                        .class);
                if (forumInteractionAction != null) {
                    forumInteractionAction.changeChatMode(chatState);
                }
                break;
        }
        mChatState = chatState;
    }

    /**
     * Keeps rlInfo between x3 and x4 of the video point, aligned to the parent's right edge, with
     * top margin y3 and bottom margin y2. For example, screenWidth 1920, x3 1400 and x4 1800 give
     * width 400 and rightMargin 120.
     */
    @Override
    public void setVideoLayout(LiveVideoPoint liveVideoPoint) {
        int width = liveVideoPoint.x4 - liveVideoPoint.x3;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlInfo.getLayoutParams();
        // Each block applies new params only when a value actually differs, so repeated calls with
        // the same point cause no extra layout passes.
        if (width != layoutParams.width || layoutParams.rightMargin != (liveVideoPoint.screenWidth - liveVideoPoint
                .x4)) {
            layoutParams.width = width;
            layoutParams.rightMargin = liveVideoPoint.screenWidth - liveVideoPoint.x4;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            LayoutParamsUtil.setViewLayoutParams(rlInfo, layoutParams);
        }
        ViewGroup.MarginLayoutParams infoParams = (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
        if (liveVideoPoint.y3 != infoParams.topMargin) {
            infoParams.topMargin = liveVideoPoint.y3;
            LayoutParamsUtil.setViewLayoutParams(rlInfo, infoParams);
            logger.d("initView:width=" + liveVideoPoint.getRightMargin() + "," +
                    liveVideoPoint.y3);
        }
        int bottomMargin = liveVideoPoint.y2;
        ViewGroup.MarginLayoutParams infoMarginlayoutParams1 = (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
        if (infoMarginlayoutParams1.bottomMargin != bottomMargin) {
            infoMarginlayoutParams1.bottomMargin = bottomMargin;
            LayoutParamsUtil.setViewLayoutParams(rlInfo, infoMarginlayoutParams1);
        }
    }

    /**
     * Enables or disables the input entry points and shows msg as the hint. It returns quietly if
     * the views have not been bound yet. A disabled hot-word icon is dimmed to 60% alpha.
     */
    @Override
    protected void swInputState(boolean show, String msg) {
        if (tvInputMsg == null || ivHotword == null) {
            return;
        }
        tvInputMsg.setText(msg);
        tvInputMsg.setEnabled(show);
        ivHotword.setEnabled(show);
        if (show) {
            ivHotword.setAlpha(1f);
        } else {
            ivHotword.setAlpha(0.6f);
        }
    }

    @Override
    public void autoDisableLiveMessage(final boolean disable) {
        super.autoDisableLiveMessage(disable);
    }

    /**
     * 显示消息
     */
    @Override
    protected void displayMsg(LiveMessageEntity liveMessageEntity) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            lvMessage.setSelection(lvMessage.getCount() - 1);
        }
    }

    /**
     * Same refresh and scroll as displayMsg; disableM is not read.
     */
    @Override
    protected void refreshAllMsg(int disableM) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            lvMessage.setSelection(lvMessage.getCount() - 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The hot-word popup exists only if it was opened at least once, hence the null check.
        if (mCommonWordWindow != null) {
            mCommonWordWindow.dismiss();
        }
    }

    /**
     * Builds the hot-word popup from mHotWordRes. Like the message-type popup, it is focusable
     * with a transparent background so an outside touch closes it, and it is measured at the end
     * so its size is known before the first show.
     */
    private void initCommonWord() {
        View view = View.inflate(mContext, R.layout.live_business_ps_hotword_popwindow_layout, null);
        mCommonWordWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        mCommonWordWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = mHotWordRes.get(position).text;
                // The popup closes only when sendCommonWord reports success, so a rejected send
                // leaves the list open.
                if (sendCommonWord(text)) {
                    mCommonWordWindow.dismiss();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        view.measure(0, 0);
    }

    @Override
    public void onTitleShow(boolean isTitleShow) {
        // Hides the soft keyboard and the input bar only when the bar is not already gone. The
        // emoji/keyboard panel is hidden in every case.
        if (rlMessageContent.getVisibility() != View.GONE) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            rlMessageContent.setVisibility(View.GONE);
        }
        switchFSPanelLinearLayout.setVisibility(View.GONE);
    }
}
