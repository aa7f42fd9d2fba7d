/*
 * Shows the chat record of a three-split-screen playback as a list of at most 30 messages, with an
 * input bar below it for keyboard, hot-word, voice and "don't understand" input. Incoming messages
 * go through addMsg, which drops filtered entries, converts the text to emoji HTML and appends the
 * entry on the main handler, scrolling to the end unless the user is touching the list. Once the
 * bottom media controller is set, it supplies a selector view whose popup switches between all
 * messages and teacher-only. The switch updates mChatState, which filterMsg reads, logs the change
 * and posts forum-interaction events. The VoiceInput is created before initView because the input
 * layout is handed to it while the list view is set up.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.IForumInteractionAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LiveBackMsgSanfenpingAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LookAtMsgTypeAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.backmsg.TooBarLayoutState;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LookAtMsgTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.event.LiveMsgEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.item.PsHotWordsItem;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.IBackMsgView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.RecyclerViewDivider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.NewTitleUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveBackMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.PlayBackTooBarLayout;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveBackMsgLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.MessageConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 三分屏直播 回看 聊天记录
 */
@SuppressWarnings("deprecation")
public class LiveMsgRecord3DivPager extends BaseMsgRecordPager implements IBackMsgView {
    /**
     * Backed by messageAdapter, which wraps the shared liveMessageEntities list.
     */
    private ListView msgListView;
    /**
     * 点击切换键盘
     */
    private TextView tvInputMsg;
    /**
     * Visibility of this "don't understand" button decides whether the voice button shows and
     * which left margins the input views get in resetMarkUnknowAndHotWordLayout.
     */
    private ImageView tvUnknow;
    private ImageView ivInputBoard;
    private ImageView tvHotword;
    private ImageView ivVoiceword;
    ListView lvCommonWord;
    private PopupWindow mCommonWordWindow;
    private PopupWindow mUnknowTipsPopupWindow;
    private PopupWindow mMsgTypeWindow;
    private LiveBackMsgSanfenpingAdapter messageAdapter;
    private TextView tvSelectMsgType;
    /**
     * Last computed popup offsets, shared by both the message-type and the hot-word popup; each
     * click overwrites them.
     */
    private int mPopWinOffX;
    private int mPopWinOffY;
    private LookAtMsgTypeAdapter lookAtMsgTypeAdapter;
    private LiveAndBackDebug contextLiveAndBackDebug;
    /**
     * Built lazily by getMsgExpressRes and reused afterwards.
     */
    private int[] mExpressResArray;
    private int[] nameColors;
    private int[] msgColors;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the message list; while true, new
     * messages do not jump the list to its last row.
     */
    private boolean isTouch = false;
    VoiceInput voiceInput;
    /**
     * 模式切换 1：全部消息，0：只有老师
     */
    private static final int CHAT_STATE_TEACHER = 0;
    private static final int CHAT_STATE_ALL = 1;
    /**
     * Read by filterMsg and compared against in switchChatState, which changes it only at its end
     * so it can still see the previous state.
     */
    private int mChatState = CHAT_STATE_ALL;

    /**
     * Mirrors the chosen type; initBottom uses it for the selector label.
     */
    private boolean onlyTeacher = false;
    /**
     * Set by isSendChatMsgToOtherPlugin; when it reports isSend, sendMsg also posts a
     * LiveMsgEvent.
     */
    protected MessageConfig messageConfig;

    /**
     * The order matters: initView reaches initInputLayout, which calls voiceInput, so voiceInput
     * must already exist or that call throws a NullPointerException.
     */
    public LiveMsgRecord3DivPager(Context context, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        super(context, liveViewAction, liveGetInfo);
        voiceInput = new VoiceInput(mContext, liveGetInfo);
        initView();
        initData();
    }

    /**
     * The selector setup waits for the controller; a null controller leaves the selector unwired.
     */
    @Override
    public void setLiveBackMediaCtrBottom(LiveBackMediaCtrBottom liveBackMediaCtrBottom) {
        super.setLiveBackMediaCtrBottom(liveBackMediaCtrBottom);
        if (null != liveBackMediaCtrBottom) {
            initBottom();
        }
    }

    /**
     * Inflates the layout, then wires the list and the input bar through initMsgListView.
     */
    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_playback_msg_3div_layout, null);
        initMsgListView();
        return mView;
    }

    /**
     * 是否显示 我语文
     *
     * @return
     */
    private boolean isYW() {
        // True when the controller pattern is 13 or 25. It dereferences liveBackMediaCtrBottom
        // without a check, which holds on its callers because they are reached only after
        // initBottom ran with a non-null controller.
        return liveBackMediaCtrBottom.getPattern() == 13 || liveBackMediaCtrBottom.getPattern() == 25;
    }

    /**
     * 获取查看聊天状态textView.<br/>
     * 1. RECORD 使用 live_business_tv_select_msg_type.<br/>
     * 2. PRIMARY、NORMAL 在语文下使用 tv_video_mediacontroller_controls_onlyteacher_or_all.<br/>
     */
    private void getTvSelectMsgType() {
        // For other message types, or PRIMARY/NORMAL outside the 13/25 patterns, tvSelectMsgType
        // keeps its previous value, which is null at first, so initBottom then returns early.
        if (liveBackMediaCtrBottom == null) return;
        switch (liveBackMediaCtrBottom.getBackMsgType()) {
            case RECORD: {
                tvSelectMsgType = liveBackMediaCtrBottom.findViewById(R.id.live_business_tv_select_msg_type);
                break;
            }
            case PRIMARY:
            case NORMAL: {
                if (isYW()) {
                    tvSelectMsgType = liveBackMediaCtrBottom.findViewById(R.id.tv_video_mediacontroller_controls_onlyteacher_or_all);
                    // Registers a hide callback so the message-type popup closes with the toolbar;
                    // the debug logger is looked up once and reused by the item-click logging.
                    setTooBarLayoutState();
                    if (contextLiveAndBackDebug == null) {
                        contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
                    }
                }
                break;
            }
            default:break;
        }
    }

    /**
     * Requires liveBackMediaCtrBottom to be non-null; a missing toolbar layout simply skips the
     * registration.
     */
    public void setTooBarLayoutState() {
        PlayBackTooBarLayout playBackTooBarLayout = liveBackMediaCtrBottom.getPlayBackTooBarLayout();
        if (null != playBackTooBarLayout) {
            playBackTooBarLayout.setTooBarLayoutState(new TooBarLayoutState() {
                @Override
                public void onHide() {
                    dismissBackMsgWindow();
                }
            });
        }
    }

    /**
     * No-op when the popup was never created or is already hidden.
     */
    private void dismissBackMsgWindow() {
        if (mMsgTypeWindow != null) {
            if (mMsgTypeWindow.isShowing()) {
                mMsgTypeWindow.dismiss();
            }
        }
    }

    private void initBottom() {
        getTvSelectMsgType();
        if (null == tvSelectMsgType){
            return;
        }
        // The label follows onlyTeacher, which starts false, so the first label is "全部消息".
        tvSelectMsgType.setText(onlyTeacher ? "只看老师" : "全部消息");
        tvSelectMsgType.setVisibility(View.VISIBLE);
        tvSelectMsgType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on first click, and later clicks toggle it.
                if (mMsgTypeWindow == null) {
                    initMsgTypePopupWindow();
                }
                if (mMsgTypeWindow.isShowing()) {
                    mMsgTypeWindow.dismiss();
                } else {
                    int[] loc = new int[2];
                    tvSelectMsgType.getLocationInWindow(loc);
                    // Places the popup half the selector's width to the left of it and above it by
                    // the popup's measured height, 3dp lower. Example: loc y 900, popup height
                    // 200, 3dp = 6px gives offY 706.
                    int offX = loc[0] - tvSelectMsgType.getMeasuredWidth() / 2;
                    int offY = loc[1] - mMsgTypeWindow.getContentView().getMeasuredHeight() + XesDensityUtils.dp2px(3);
                    mPopWinOffX = offX;
                    mPopWinOffY = offY;
                    mMsgTypeWindow.showAtLocation(tvSelectMsgType, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Intentionally empty: rotation changes nothing in this panel.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
    }

    /**
     * Builds the focusable type popup; the transparent background together with outside-touchable
     * lets a tap outside dismiss it. The local mView shadows the field of the same name.
     */
    private void initMsgTypePopupWindow() {
        View mView = View.inflate(mContext, R.layout.live_business_ps_msg_type_popwindow_layout_3v3, null);
        mMsgTypeWindow = new PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mMsgTypeWindow.setBackgroundDrawable(new ColorDrawable(0x0000000));
        mMsgTypeWindow.setOutsideTouchable(true);

        RecyclerView rvMsgType = mView.findViewById(R.id.live_business_rv_msg_type);
        rvMsgType.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        List<LookAtMsgTypeEntity> lookAtMsgTypeList = new ArrayList<>();
        // Two fixed choices, with "all" marked selected initially.
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("全部消息", CHAT_STATE_ALL, true));
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("只看老师", CHAT_STATE_TEACHER));

        lookAtMsgTypeAdapter = new LookAtMsgTypeAdapter(lookAtMsgTypeList, new LookAtMsgTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LookAtMsgTypeEntity bean) {
                // Picking the type already active only dismisses the popup. Otherwise it moves the
                // selection flag, relabels the selector, sets onlyTeacher, logs "class" or
                // "onlyTeacher" and then calls switchChatState.
                if (mChatState != bean.getChatState()) {
                    for (LookAtMsgTypeEntity type :
                            lookAtMsgTypeList) {
                        type.setSelect(bean.getChatState() == type.getChatState());
                    }
                    lookAtMsgTypeAdapter.notifyDataSetChanged();
                    mMsgTypeWindow.dismiss();
                    tvSelectMsgType.setText(bean.getLookAtMsg());
                    String type = "";
                    switch (bean.getChatState()) {
                        case CHAT_STATE_ALL:
                            onlyTeacher = false;
                            LiveBackMsgLog.all(contextLiveAndBackDebug, isYW());
                            type = "class";
                            break;
                        case CHAT_STATE_TEACHER:
                            onlyTeacher = true;
                            LiveBackMsgLog.onlyTeacher(contextLiveAndBackDebug, isYW());
                            type = "onlyTeacher";
                            break;
                        default:break;
                    }
                    MainClassThreeLog.logSwitchChannel(getLiveAndBackDebug(), type);
                    switchChatState(bean.getChatState());
                } else {
                    mMsgTypeWindow.dismiss();
                }
            }
        });
        rvMsgType.setAdapter(lookAtMsgTypeAdapter);

        RecyclerViewDivider recyclerViewDivider = new RecyclerViewDivider(mContext,
                LinearLayoutManager.HORIZONTAL, 2, mContext.getResources().getColor(R.color.COLOR_1A878E9A));
        rvMsgType.addItemDecoration(recyclerViewDivider);
        // Measures with zero specs so getMeasuredHeight is valid for offY before the first show.
        mView.measure(0, 0);
    }

    private void initMsgListView() {
        msgListView = (ListView) mView.findViewById(R.id.lv_livevideo_message);
        msgListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP ||
                        motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouch = false;
                }
                // Returning false leaves scrolling and clicks to the list itself; the listener
                // only tracks the touch state.
                return false;
            }
        });
        // Text size is the screen width scaled by 320/1280 and divided by 13, floored at 12 times
        // the density. Example: width 1920 gives 480/13 = 36; at density 3 the floor is 36, so 36.
        messageSize = (int) (XesScreenUtils.getScreenWidth() * 320f / 1280) / 13;
        messageSize = Math.max((int) (XesScreenUtils.getScreenDensity() * 12), messageSize);
        // Shared with messageAdapter, so every change is followed by a notify on the main thread.
        liveMessageEntities = new ArrayList<LiveBackMessageEntity>();
        Resources resources = mContext.getResources();
        nameColors = new int[]{resources.getColor(R.color.COLOR_MSG_NAME_MYINE), resources.getColor(R
                .color.COLOR_MSG_NAME_TEATHER), resources.getColor(R.color.COLOR_MSG_NAME_TEATHER), resources
                .getColor(R.color.COLOR_MSG_TYPE_SYS),};
        msgColors = new int[]{0xFF212831, 0xFFFFB92C, 0xFF212831,};
        messageAdapter = new LiveBackMsgSanfenpingAdapter(liveMessageEntities, nameColors, msgColors);
        messageAdapter.setMsgTextSize(messageSize);
        msgListView.setAdapter(messageAdapter);
        // 新按钮
        tvInputMsg = mView.findViewById(R.id.live_business_tv_msg_input);
        // Opens the text input area and keyboard, and refreshes the word counter with the current
        // draft length.
        tvInputMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlMessageTextContent.setVisibility(View.VISIBLE);
                rlMessageContent.setVisibility(View.VISIBLE);
                viewBlank.setVisibility(View.VISIBLE);
                updateInputwrodsNum(etMessageContent.getText().length());
                KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvHotword = (ImageView) mView.findViewById(R.id.live_business_tv_hot_word);
        tvHotword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built on first click. offX centres the popup over the button: loc x 500, popup
                // 200 and button 40 give 500 - 80 = 420. offY puts the popup's bottom at the
                // button's top.
                if (mCommonWordWindow == null) {
                    initCommonWord();
                }
                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    int[] loc = new int[2];
                    tvHotword.getLocationInWindow(loc);
                    int offX = loc[0] - (mCommonWordWindow.getContentView()
                            .getMeasuredWidth() - tvHotword.getMeasuredWidth()) / 2;
                    int offY = loc[1] - mCommonWordWindow.getContentView()
                            .getMeasuredHeight();
                    mPopWinOffX = offX;
                    mPopWinOffY = offY;
                    mCommonWordWindow.showAtLocation(tvHotword, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivInputBoard = mView.findViewById(R.id.live_business_iv_input_board_bg);
        tvUnknow = mView.findViewById(R.id.live_business_tv_mark_unknow);
        ivVoiceword = mView.findViewById(R.id.live_business_iv_voice_word);
        // The voice button may be missing from the layout, hence the check.
        if (ivVoiceword != null) {
            ivVoiceword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    voiceInput.start();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        initInputLayout();
    }

    /**
     * The base class builds inputLayout first; voiceInput then attaches to it.
     */
    @Override
    protected void initInputLayout() {
        super.initInputLayout();
        voiceInput.initInputLayout(inputLayout);
    }

    @Override
    public void initData() {
        voiceInput.initVoice();
    }

    /**
     * In teacher-only mode, entities with getFrom() == 2 are dropped; all other rules come from
     * the base class.
     */
    @Override
    protected boolean filterMsg(LiveBackMessageEntity entity) {
        if (mChatState == CHAT_STATE_TEACHER && entity.getFrom() == 2) {
            return true;
        }
        return super.filterMsg(entity);
    }

    /**
     * Panel-switch state lives in voiceInput; these two overrides only delegate.
     */
    @Override
    protected void setSwitchToPanel(boolean switchToPanel) {
        voiceInput.setSwitchToPanel(switchToPanel);
    }

    @Override
    protected boolean isSwitchToPanel() {
        return voiceInput.isSwitchToPanel();
    }

    /**
     * Leaving for teacher-only posts ForumInteractionEvent(1, false). Returning to all posts (1,
     * true) only when the previous state was teacher-only, then notifies IForumInteractionAction
     * if one is provided. mChatState is updated last.
     */
    private void switchChatState(int state) {
        switch (state) {
            case CHAT_STATE_TEACHER: {
                EventBus.getDefault().post(new ForumInteractionEvent<>(1, false));
                break;
            }
            case CHAT_STATE_ALL: {
                if (mChatState == CHAT_STATE_TEACHER) {
                    EventBus.getDefault().post(new ForumInteractionEvent<>(1, true));
                }
                IForumInteractionAction forumInteractionAction = ProxUtil.getProvide(mContext, IForumInteractionAction.class);
                if(forumInteractionAction != null) {
                    forumInteractionAction.changeChatMode(state);
                }
                break;
            }
            default:break;
        }
        mChatState = state;
    }

    /**
     * Returns the same two-drawable array on every call after the first.
     */
    @Override
    protected int[] getMsgExpressRes() {
        if (mExpressResArray == null) {
            mExpressResArray = new int[]{R.drawable.live_business_hotwrod_btn, R.drawable
                    .live_business_chat_keyboard_sanfenping_gaozhong};
        }
        return mExpressResArray;
    }

    /**
     * Filtering and emoji conversion run on the calling thread; the list change is posted to the
     * main handler so the list and adapter are touched on one thread.
     */
    @Override
    public void addMsg(final LiveBackMessageEntity entity) {
        if (filterMsg(entity)) {
            return;
        }
        String smg = XesRegexUtils.chatSendContentDeal(entity.getText().toString());
        entity.setText(LiveMessageEmojiParser.convertToHtml(smg, mContext, XesDensityUtils.dp2px
                (12)));
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveMessageEntities == null || messageAdapter == null) {
                    return;
                }
                // Caps the list at 30: with 30 entries the oldest is removed (29 left) before the
                // new one is added (30 again).
                if (liveMessageEntities.size() > 29) {
                    liveMessageEntities.remove(0);
                }
                liveMessageEntities.add(entity);
                messageAdapter.notifyDataSetChanged();
                if (!isTouch) {
                    msgListView.setSelection(msgListView.getCount() - 1);
                }
            }
        });
    }

    /**
     * Refreshes without adding anything and touches views directly, so it must run on the main
     * thread.
     */
    @Override
    protected void displayMsg(LiveBackMessageEntity entity) {
        if (null != messageAdapter){
            messageAdapter.notifyDataSetChanged();
        }
        if (!isTouch){
            msgListView.setSelection(msgListView.getCount() - 1);
        }
    }

    /**
     * Clears on the main handler and invalidates the adapter rather than just notifying a change.
     */
    @Override
    public void removeAllMsg() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveMessageEntities == null || messageAdapter == null) {
                    return;
                }
                liveMessageEntities.clear();
                messageAdapter.notifyDataSetInvalidated();
            }
        });
    }

    /**
     * 课中模式下显示不懂按钮
     *
     * @param mode
     */
    @Override
    public void onMarkShow(String mode) {
        // Only the "in-class" mode shows the button; any other mode leaves its visibility
        // unchanged.
        if ("in-class".equals(mode)) {
            setUnknowBtnVisiable(View.VISIBLE);
        }
    }

    /**
     * Runs on the main thread; showing the button also tries the one-time tip, and the layout is
     * re-adjusted for both show and hide.
     */
    private void setUnknowBtnVisiable(final int visiable) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tvUnknow != null) {
                    tvUnknow.setVisibility(visiable);
                    if (visiable == View.VISIBLE) {
                        showUnknowTips(tvUnknow);
                    }
                }
                resetMarkUnknowAndHotWordLayout();
            }
        });
    }

    /**
     * Returns early without the hot-word button or the input board. A visible "don't understand"
     * button hides the voice button and sets 8dp left margins; otherwise the voice button shows
     * and the margins are 36dp.
     */
    private void resetMarkUnknowAndHotWordLayout() {
        if (tvHotword == null || ivInputBoard == null) return;
        if (tvUnknow != null) {
            if (tvUnknow.getVisibility() == View.VISIBLE) { //不懂按钮显示
                ivVoiceword.setVisibility(View.GONE);
                if (ivInputBoard != null) {
                    ViewGroup.MarginLayoutParams inputBoardLayoutParams = (ViewGroup.MarginLayoutParams) ivInputBoard.getLayoutParams();
                    inputBoardLayoutParams.leftMargin = XesDensityUtils.dp2px(8);
                    ivInputBoard.setLayoutParams(inputBoardLayoutParams);
                }
                if (tvInputMsg != null) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvInputMsg.getLayoutParams();
                    layoutParams.leftMargin = XesDensityUtils.dp2px(8);
                    tvInputMsg.setLayoutParams(layoutParams);
                }
            } else {  //不懂按钮隐藏
                ivVoiceword.setVisibility(View.VISIBLE);
                if (ivInputBoard != null) {
                    ViewGroup.MarginLayoutParams inputBoardLayoutParams = (ViewGroup.MarginLayoutParams) ivInputBoard.getLayoutParams();
                    inputBoardLayoutParams.leftMargin = XesDensityUtils.dp2px(36);
                    ivInputBoard.setLayoutParams(inputBoardLayoutParams);
                }
                if (tvInputMsg != null) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvInputMsg.getLayoutParams();
                    layoutParams.leftMargin = XesDensityUtils.dp2px(36);
                    tvInputMsg.setLayoutParams(layoutParams);
                }
            }
        }
    }

    public void showUnknowTips(final View anchor) {

        // The tip shows at most once per stored flag: it defaults to true and is set false before
        // display, even if the delayed show is later skipped.
        boolean isShow = ShareDataManager.getInstance().getBoolean("sp_livebusiness_unknow_tips_show", true, 1);
        if (!isShow) {
            return;
        }
        if (anchor == null) {
            return;
        }
        ShareDataManager.getInstance().put("sp_livebusiness_unknow_tips_show", false, 1);
        View contentView = View.inflate(mContext, R.layout.pop_msg_mark_unknow_tips, null);
        mUnknowTipsPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mUnknowTipsPopupWindow.setOutsideTouchable(false);
        mUnknowTipsPopupWindow.setFocusable(false); //让弹窗不获取焦点
        mUnknowTipsPopupWindow.setContentView(contentView);
        //计算contentView的大小 ，宽高都是WRAP_CONTENT的；并且未显示的时候getMeasuredWidth 值为0
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupContentWidth = contentView.getMeasuredWidth();
        int popupContentHeight = contentView.getMeasuredHeight();
        int anchorImgWidth = XesDensityUtils.dp2px(20);
        int anchorImgHeight = XesDensityUtils.dp2px(16);
        // Centres the popup over a 20dp anchor and raises it by its height plus 16dp. Example:
        // width 300 and 20dp = 40px give xoff -150 + 20 = -130.
        final int xoff = -popupContentWidth / 2 + anchorImgWidth / 2;
        final int yoff = -popupContentHeight - anchorImgHeight;
        // After 2200 ms it skips a finishing activity or a hidden button; otherwise it shows the
        // tip and schedules mTipsRunnable to hide it 3000 ms later.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContext instanceof Activity) {
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }
                }

                if (tvUnknow.getVisibility() == View.VISIBLE) {
                    mUnknowTipsPopupWindow.showAsDropDown(anchor, xoff, yoff);
                    LiveMainHandler.postDelayed(mTipsRunnable, 3000);
                }
            }
        }, 2200);
    }

    /**
     * Kept as a field so the same runnable instance is posted for the delayed hide.
     */
    private final Runnable mTipsRunnable = new Runnable() {
        @Override
        public void run() {
            hideTips();
        }
    };

    /**
     * Clears the reference after dismissing, so a later showUnknowTips builds a new window.
     */
    private void hideTips() {
        if (mUnknowTipsPopupWindow != null && mUnknowTipsPopupWindow.isShowing()) {
            mUnknowTipsPopupWindow.dismiss();
            mUnknowTipsPopupWindow = null;
        }
    }

    /**
     * Removes every entry whose id is greater than the given one. Example: id 100 with entries 98,
     * 101 and 105 keeps only 98.
     */
    @Override
    public void removeOverMsg(final long id) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveMessageEntities == null || messageAdapter == null) {
                    return;
                }
                Iterator<LiveBackMessageEntity> iterator = liveMessageEntities.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getId() > id) {
                        iterator.remove();
                    }
                }
                messageAdapter.notifyDataSetInvalidated();
            }
        });
    }

    /**
     * Forwards to the sendMsg callback when set, and separately broadcasts a LiveMsgEvent when
     * messageConfig allows it.
     */
    @Override
    protected void sendMsg(final String text) {
        if (sendMsg != null) {
            sendMsg.sendMsg(text);
        }
        if (messageConfig != null && messageConfig.isSend()) {
            LiveMsgEvent liveMsgEvent = new LiveMsgEvent(text);
            EventBus.getDefault().post(liveMsgEvent);
        }
    }

    /**
     * Builds the local echo with the "我" name and the student's title id, sets the id
     * removeOverMsg compares, and goes through addMsg so the filter and the 30-entry cap apply.
     */
    public void addSendMessage(String str, long id) {
        LiveBackMessageEntity trphMessageEntity = buildMsgEntity("我", 0, str,
                liveGetInfo.getHeadImgPath(), getRightLabel(), "");
        trphMessageEntity.setId(id);
        trphMessageEntity.setNewTitleId(NewTitleUtil.getStudentTitleId(mContext) + "");
        addMsg(trphMessageEntity);
    }

    /**
     * Lists mHotWordRes; a tap is ignored when canSend() is false, otherwise it sends that entry's
     * text and closes the popup. Click tracking runs in both branches.
     */
    private void initCommonWord() {
        View commonWordView = View.inflate(mContext, R.layout.live_business_hotword_popwindow_layout, null);
        mCommonWordWindow = new PopupWindow(commonWordView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mCommonWordWindow.setBackgroundDrawable(new ColorDrawable(0x0000000));
        mCommonWordWindow.setOutsideTouchable(true);
        lvCommonWord = (ListView) commonWordView.findViewById(R.id.live_business_lv_hotword);
        CommonAdapter<EmojiBean> adapter = new CommonAdapter<EmojiBean>(mHotWordRes) {
            @Override
            public AdapterItemInterface<EmojiBean> getItemView(Object type) {
                return new PsHotWordsItem(mContext, this);
            }
        };
        lvCommonWord.setAdapter(adapter);
        lvCommonWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!canSend()) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                String str = mHotWordRes.get(position).text;
                sendMsg(str);
                mCommonWordWindow.dismiss();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // Measures up front so the click handler can compute offsets before the first show.
        commonWordView.measure(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shuts down the inherited pool after the base cleanup.
        pool.shutdown();
    }

    private boolean disable;

    /**
     * Stores the flag and passes it to the base class, then toggles the controls through the
     * view's message queue so the UI changes happen on the main thread.
     */
    @Override
    public void autoDisableLiveMessage(final boolean disable) {
        this.disable = disable;
        super.autoDisableLiveMessage(disable);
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
    }

    /**
     * Dims to 0.4 alpha, disables the input, hot-word and voice controls, and relabels the input;
     * hideInput runs only when the voice button exists.
     */
    private void disableChat() {
        if (tvInputMsg != null) {
            tvInputMsg.setAlpha(0.4f);
            tvInputMsg.setEnabled(false);
            tvInputMsg.setText("作答时禁言");
        }
        if (tvHotword != null) {
            tvHotword.setAlpha(0.4f);
            tvHotword.setEnabled(false);
        }
        if (ivVoiceword != null) {
            ivVoiceword.setAlpha(0.4f);
            ivVoiceword.setEnabled(false);
            hideInput();
        }
    }

    /**
     * Restores full alpha, enables the controls and sets the default "说点什么" label.
     */
    private void enableChat() {
        if (tvInputMsg != null) {
            tvInputMsg.setAlpha(1f);
            tvInputMsg.setEnabled(true);
            tvInputMsg.setText("说点什么");
        }
        if (tvHotword != null) {
            tvHotword.setAlpha(1f);
            tvHotword.setEnabled(true);
        }
        if (ivVoiceword != null) {
            ivVoiceword.setAlpha(1f);
            ivVoiceword.setEnabled(true);
        }
    }

    @Override
    public void isSendChatMsgToOtherPlugin(final MessageConfig messageConfig) {
        this.messageConfig = messageConfig;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(messageConfig.getTip())) {
                    tvInputMsg.setText("说点什么");
                } else {
                    tvInputMsg.setText(messageConfig.getTip());
                }

            }
        });

    }

}
