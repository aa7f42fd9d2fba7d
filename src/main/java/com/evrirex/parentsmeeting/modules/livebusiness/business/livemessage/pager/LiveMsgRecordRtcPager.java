/*
 * Shows chat messages during playback in an RTC layout: a scrolling list capped at 30 entries, an
 * input bar that opens the keyboard panel, a hot-word popup that sends preset phrases, and a popup
 * that switches between all messages and teacher-only. The constructor builds the list and input
 * views, but the filter button is bound only after setLiveBackMediaCtrBottom supplies a non-null
 * bottom controller. Incoming messages pass filterMsg, are converted to HTML, then are appended on
 * LiveMainHandler, the same handler used by removeAllMsg and removeOverMsg. mChatState drives both
 * the filter and the forum-interaction events posted on each switch, while autoDisableLiveMessage
 * dims or restores the input and hot-word buttons.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
 * 回放聊天消息（RTC 布局）
 */
public class LiveMsgRecordRtcPager extends BaseMsgRecordPager implements IBackMsgView {
    /**
     * Chat states are passed to LookAtMsgTypeEntity, to switchChatState and to changeChatMode;
     * mChatState starts at CHAT_STATE_ALL.
     */
    private static final int CHAT_STATE_TEACHER = 0;
    private static final int CHAT_STATE_ALL = 1;
    private LiveBackMsgSanfenpingAdapter messageAdapter;// 自定义消息的适配器对象
    private ListView msgListView;//消息视图
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; while true, new messages do
     * not jump the list to its last row, so the reader keeps their scroll position.
     */
    private boolean isTouch = false;//判断消息视图触屏
    private int[] nameColors;
    private int[] msgColors;
    private int[] mExpressResArray;
    private TextView tvSelectMsgType;
    private ImageView tvHotword;
    private PopupWindow mCommonWordWindow;
    ListView lvCommonWord;
    private LookAtMsgTypeAdapter lookAtMsgTypeAdapter;
    /**
     * Last computed popup offsets, shared by the filter popup and the hot-word popup and
     * overwritten each time either one is shown.
     */
    private int mPopWinOffX;
    private int mPopWinOffY;
    private int mChatState = CHAT_STATE_ALL;
    private LiveAndBackDebug contextLiveAndBackDebug;
    /**
     * Mirrors the filter choice and picks the label shown when initBottom binds the button again.
     */
    private boolean onlyTeacher = false;
    private PopupWindow mUnknowTipsPopupWindow;
    private PopupWindow mMsgTypeWindow;
    private TextView tvInputMsg;
    private ImageView ivInputBoard;
    private ImageView tvUnknow;
    protected MessageConfig messageConfig;
    /**
     * Posted 3000 ms after the tips popup appears, so that the popup closes by itself.
     */
    private final Runnable mTipsRunnable = new Runnable() {
        @Override
        public void run() {
            hideTips();
        }
    };

    /**
     * super runs first, then initView inflates the layout and wires the list and input views;
     * initData is empty here.
     */
    public LiveMsgRecordRtcPager(Context context, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        super(context, liveViewAction, liveGetInfo);
        initView();
        initData();
    }

    /**
     * The filter button lives inside the bottom controller, so it can only be found and bound once
     * a non-null controller arrives; each such call binds the click listener again.
     */
    @Override
    public void setLiveBackMediaCtrBottom(LiveBackMediaCtrBottom liveBackMediaCtrBottom) {
        super.setLiveBackMediaCtrBottom(liveBackMediaCtrBottom);
        if (liveBackMediaCtrBottom != null) {
            initBottom();
        }
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_playback_msg_rtc_layout, null);
        initMsgListView();
        return mView;
    }

    // 是否是语文
    private boolean isYW() {
        // True only when the controller's pattern is 13 or 25; liveBackMediaCtrBottom must already
        // be set, because it is read without a null check.
        if (liveBackMediaCtrBottom.getPattern() == 13 || liveBackMediaCtrBottom.getPattern() == 25) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Chooses the filter button by back-message type. PRIMARY and NORMAL use the toolbar button
     * only when isYW holds, and in that case also hook the toolbar hide and fetch the debug helper
     * once. RECORD uses a separate view id. Any other type leaves tvSelectMsgType as it was, which
     * is null if it was never set.
     */
    private void getTvSelectMsgType() {
        if (liveBackMediaCtrBottom == null) {
            return;
        }
        switch (liveBackMediaCtrBottom.getBackMsgType()) {
            case PRIMARY:
            case NORMAL:
                if (isYW()) {
                    tvSelectMsgType = (TextView) liveBackMediaCtrBottom.findViewById(R.id.tv_video_mediacontroller_controls_onlyteacher_or_all);
                    setTooBarLayoutState();
                    if (contextLiveAndBackDebug == null) {
                        contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
                    }
                }
                break;
            case RECORD:
                tvSelectMsgType = (TextView) liveBackMediaCtrBottom.findViewById(R.id.live_business_tv_select_msg_type);
                break;
            default:
                break;
        }
    }

    /**
     * When the playback toolbar hides, the filter popup is dismissed so it does not stay over
     * controls that are no longer visible.
     */
    public void setTooBarLayoutState() {
        PlayBackTooBarLayout playBackTooBarLayout = liveBackMediaCtrBottom.getPlayBackTooBarLayout();
        if (playBackTooBarLayout != null) {
            playBackTooBarLayout.setTooBarLayoutState(new TooBarLayoutState() {
                @Override
                public void onHide() {
                    dismissBackMsgWindow();
                }
            });
        }
    }

    private void dismissBackMsgWindow() {
        if (mMsgTypeWindow != null && mMsgTypeWindow.isShowing()) {
            mMsgTypeWindow.dismiss();
        }
    }

    /**
     * Returns early when no filter button applies to this message type; otherwise the label
     * follows onlyTeacher so a rebind keeps the current choice.
     */
    private void initBottom() {
        getTvSelectMsgType();
        if (tvSelectMsgType == null) {
            return;
        }
        tvSelectMsgType.setText(onlyTeacher ? "只看老师" :"全部消息");
        tvSelectMsgType.setVisibility(View.VISIBLE);
        tvSelectMsgType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMsgTypeWindow == null) {
                    initMsgTypePopupWindow();
                }
                // Toggles the popup: a click while it is showing closes it.
                if (mMsgTypeWindow.isShowing()) {
                    mMsgTypeWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    tvSelectMsgType.getLocationInWindow(location);
                    // Places the popup left of the button by half the button's width and above it
                    // by the popup height, overlapping by 3dp. Example: button at (600, 900),
                    // width 80, popup height 200, 3dp = 9px gives (560, 709). The height comes
                    // from the measure call in initMsgTypePopupWindow.
                    int popWinOffX = location[0] - tvSelectMsgType.getMeasuredWidth() / 2;
                    int popWinOffY = location[1] - mMsgTypeWindow.getContentView().getMeasuredHeight() + XesDensityUtils.dp2px(3);
                    mPopWinOffX = popWinOffX;
                    mPopWinOffY = popWinOffY;
                    mMsgTypeWindow.showAtLocation(tvSelectMsgType, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Builds the focusable filter popup with two rows, "全部消息" preselected and "只看老师", in a
     * vertical RecyclerView with a 2px divider.
     */
    private void initMsgTypePopupWindow() {
        View popView = View.inflate(mContext, R.layout.live_business_ps_msg_type_popwindow_layout_3v3, null);
        mMsgTypeWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mMsgTypeWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMsgTypeWindow.setOutsideTouchable(true);
        RecyclerView rvMsgType = (RecyclerView) popView.findViewById(R.id.live_business_rv_msg_type);
        rvMsgType.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        List<LookAtMsgTypeEntity> lookAtMsgTypeList = new ArrayList<>();
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("全部消息",CHAT_STATE_ALL,true));
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("只看老师", CHAT_STATE_TEACHER));
        lookAtMsgTypeAdapter = new LookAtMsgTypeAdapter(lookAtMsgTypeList, new LookAtMsgTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LookAtMsgTypeEntity lookAtMsgTypeEntity) {
                String from = "";
                // Picking the state that is already active only closes the popup, with no logging
                // and no event.
                if (mChatState == lookAtMsgTypeEntity.getChatState()) {
                    mMsgTypeWindow.dismiss();
                    return;
                }
                // Radio-style selection: only the row whose chat state matches the clicked one
                // stays selected.
                for (LookAtMsgTypeEntity entity : lookAtMsgTypeList) {
                    entity.setSelect(lookAtMsgTypeEntity.getChatState() == entity.getChatState());
                }
                lookAtMsgTypeAdapter.notifyDataSetChanged();
                mMsgTypeWindow.dismiss();
                tvSelectMsgType.setText(lookAtMsgTypeEntity.getLookAtMsg());
                switch (lookAtMsgTypeEntity.getChatState()) {
                    case CHAT_STATE_ALL:
                        onlyTeacher = false;
                        LiveBackMsgLog.all(contextLiveAndBackDebug, isYW());
                        from = "class";
                        break;
                    case CHAT_STATE_TEACHER:
                        onlyTeacher = true;
                        LiveBackMsgLog.onlyTeacher(contextLiveAndBackDebug, isYW());
                        from = "onlyTeacher";
                        break;
                }
                // from is "class" or "onlyTeacher" for the two known states and stays "" for
                // anything else.
                MainClassThreeLog.logSwitchChannel(getLiveAndBackDebug(), from);
                // Called last because switchChatState compares the new state with the old
                // mChatState before it overwrites it.
                switchChatState(lookAtMsgTypeEntity.getChatState());
            }
        });
        rvMsgType.setAdapter(lookAtMsgTypeAdapter);
        rvMsgType.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, mContext.getResources().getColor(R.color.COLOR_1A878E9A)));
        // Measuring with zero specs gives the content size ahead of the first show, which the
        // click handler needs to compute the y offset.
        popView.measure(0, 0);
    }

    private void initMsgListView() {
        msgListView = mView.findViewById(R.id.lv_livevideo_message);
        msgListView.setOnTouchListener(new View.OnTouchListener() {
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

        // Text size in px is derived from screen width: width*320/1280/13, but at least
        // 12*density. Example: width 1080 gives 270, then 20; with density 3 the floor of 36 wins,
        // so the size is 36.
        int width = XesScreenUtils.getScreenWidth();
        int height = (int) (width * 320f / 1280f);
        int size = height / 13;
        size = Math.max((int) (12 * XesScreenUtils.getScreenDensity()), size);
        messageSize = size;
        // Backing list shared with messageAdapter; every later change is posted to LiveMainHandler
        // together with an adapter refresh.
        liveMessageEntities = new ArrayList<>();
        Resources resources = mContext.getResources();
        //名字颜色数组
        nameColors = new int[]
                {
                        resources.getColor(R.color.COLOR_MSG_NAME_MYINE),//自己
                        resources.getColor(R.color.COLOR_MSG_NAME_TEATHER),
                        resources.getColor(R.color.COLOR_MSG_NAME_TEATHER),
                        resources.getColor(R.color.COLOR_MSG_TYPE_SYS)
                };
        // ARGB message colors handed to the adapter along with nameColors.
        msgColors = new int[]{
                0xff212831,
                0xffffb92c,
                0xff212831,
        };
        messageAdapter = new LiveBackMsgSanfenpingAdapter(liveMessageEntities, nameColors, msgColors);
        messageAdapter.setMsgTextSize(messageSize);
        msgListView.setAdapter(messageAdapter);
        tvInputMsg = mView.findViewById(R.id.live_business_tv_msg_input);
        tvInputMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the input area and blank overlay, refreshes the character counter from the
                // current text length, then opens the keyboard through the panel-conflict helper.
                rlMessageTextContent.setVisibility(View.VISIBLE);
                rlMessageContent.setVisibility(View.VISIBLE);
                viewBlank.setVisibility(View.VISIBLE);
                updateInputwrodsNum(etMessageContent.getText().length());
                KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvHotword = mView.findViewById(R.id.live_business_tv_hot_word);
        tvHotword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommonWordWindow == null) {
                    initCommonWord();
                }
                // Toggles the hot-word popup, which is created lazily on the first click.
                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    tvHotword.getLocationInWindow(location);
                    // Centers the popup horizontally over the button and places it directly above.
                    // Example: button left 1000, width 60, popup width 300 gives x = 1000 - 120 =
                    // 880.
                    int popWinOffX = location[0] - (mCommonWordWindow.getContentView().getMeasuredWidth() - tvHotword.getMeasuredWidth()) / 2;
                    int popWinOffY = location[1] - mCommonWordWindow.getContentView().getMeasuredHeight();
                    mPopWinOffX = popWinOffX;
                    mPopWinOffY = popWinOffY;
                    mCommonWordWindow.showAtLocation(tvHotword, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivInputBoard = mView.findViewById(R.id.live_business_iv_input_board_bg);
        tvUnknow = mView.findViewById(R.id.live_business_tv_mark_unknow);
        // Runs after the views are found, so the overridden initInputLayout can hide the English
        // switch in the inflated input layout.
        initInputLayout();
    }

    @Override
    protected void initInputLayout() {
        super.initInputLayout();
        if (inputLayout != null) {
            Button btnEnglish = inputLayout.findViewById(R.id.btn_livevideo_small_english_message_switch);
            if (btnEnglish != null) {
                btnEnglish.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean filterMsg(LiveBackMessageEntity msgEntity) {
        // In teacher-only mode, entries whose getFrom() is 2 are dropped; everything else goes on
        // to the base class filter.
        if (mChatState == CHAT_STATE_TEACHER && msgEntity.getFrom() == 2) {
           return true;
        }
        return super.filterMsg(msgEntity);
    }

    /**
     * Switching to teacher-only posts ForumInteractionEvent(1, false). Switching to all posts (1,
     * true) only when leaving teacher-only, then calls changeChatMode if a provider exists.
     * Teacher-only never calls changeChatMode. The new state is stored at the end.
     */
    private void switchChatState(int state) {
        switch (state) {
            case CHAT_STATE_TEACHER:
                EventBus.getDefault().post(new ForumInteractionEvent<>(1, false));
                break;
            case CHAT_STATE_ALL:
                if (mChatState == CHAT_STATE_TEACHER) {
                    EventBus.getDefault().post(new ForumInteractionEvent<>(1, true));
                }
                IForumInteractionAction forumInteractionAction = ProxUtil.getProvide(mContext, IForumInteractionAction.class);
                if (forumInteractionAction != null) {
                    forumInteractionAction.changeChatMode(state);
                }
                break;
        }
        mChatState = state;
    }

    @Override
    protected int[] getMsgExpressRes() {
        // Built once on the first call and reused; the base class receives the same two-drawable
        // array every time.
        if (mExpressResArray == null) {
            mExpressResArray = new int[]{
                    R.drawable.live_business_hotwrod_btn,
                    R.drawable.live_business_chat_keyboard_sanfenping_gaozhong,
            };
        }
        return mExpressResArray;
    }

    @Override
    public void addMsg(final LiveBackMessageEntity entity) {
        // Filtering runs before emoji parsing, so dropped messages skip the HTML conversion.
        if (filterMsg(entity)) {
            return;
        }
        // Text is first passed through chatSendContentDeal, then converted to HTML with emoji
        // images sized at 12dp.
        entity.setText(LiveMessageEmojiParser.convertToHtml(XesRegexUtils.chatSendContentDeal(entity.getText().toString()), mContext, XesDensityUtils.dp2px(12)));
        // The list change and adapter refresh run together in one task on LiveMainHandler, in
        // order with the posts from removeAllMsg and removeOverMsg.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveMessageEntities != null && messageAdapter != null) {
                    // 最多保留30条消息
                    if (liveMessageEntities.size() > 29) {
                        liveMessageEntities.remove(0);
                    }
                    liveMessageEntities.add(entity);
                    messageAdapter.notifyDataSetChanged();
                    if (!isTouch) {
                        // Jumps to the newest row unless a finger is on the list.
                        msgListView.setSelection(msgListView.getCount() - 1);
                    }
                }
            }
        });
    }

    @Override
    protected void displayMsg(LiveBackMessageEntity msgEntity) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {//判断是否是触摸  是否是在原先的位置  不是则跳到最后的位置
            msgListView.setSelection(msgListView.getCount() - 1);
        }
    }

    @Override
    public void removeAllMsg() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The guard makes a post that runs with no list or adapter do nothing.
                if (liveMessageEntities != null && messageAdapter != null) {
                    liveMessageEntities.clear();
                    messageAdapter.notifyDataSetInvalidated();
                }
            }
        });
    }


    @Override
    public void onMarkShow(String mode) {
        if ("in-class".equals(mode)) {
            setUnknowBtnVisiable(View.VISIBLE);
        }
    }

    /**
     * Posted to AppMainHandler; the tips popup is tried only when the button becomes visible, and
     * the layout is reset after every visibility change.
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
     * Two arrangements keyed on tvUnknow visibility, both with 8dp margins. When visible, the
     * hot-word button is pinned to the parent's right and the input board sits between tvUnknow
     * and the hot word. When hidden, the right pin is removed and the board moves to the right of
     * the hot word. The method does nothing if any of the three views is missing.
     */
    private void resetMarkUnknowAndHotWordLayout() {
        if (tvHotword == null) {
            return;
        }
        if (ivInputBoard == null) {
            return;
        }
        if (tvUnknow == null) {
            return;
        }

        final int dp8 = XesDensityUtils.dp2px(8);
        if (tvUnknow.getVisibility() == View.VISIBLE) {
            // "不懂"显示
            RelativeLayout.LayoutParams layoutParamsTvx = (RelativeLayout.LayoutParams) tvHotword.getLayoutParams();
            layoutParamsTvx.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParamsTvx.leftMargin = dp8;
            layoutParamsTvx.rightMargin = dp8;
            tvHotword.setLayoutParams(layoutParamsTvx);

            RelativeLayout.LayoutParams layoutParamsIvBoard = (RelativeLayout.LayoutParams) ivInputBoard.getLayoutParams();
            layoutParamsIvBoard.addRule(RelativeLayout.RIGHT_OF, R.id.live_business_tv_mark_unknow);
            layoutParamsIvBoard.addRule(RelativeLayout.LEFT_OF, R.id.live_business_tv_hot_word);
            layoutParamsIvBoard.leftMargin = dp8;
            layoutParamsIvBoard.rightMargin = 0;
            ivInputBoard.setLayoutParams(layoutParamsIvBoard);
        } else {
            // "不懂"消失
            RelativeLayout.LayoutParams layoutParamsTvx = (RelativeLayout.LayoutParams) tvHotword.getLayoutParams();
            layoutParamsTvx.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParamsTvx.leftMargin = dp8;
            layoutParamsTvx.rightMargin = dp8;
            tvHotword.setLayoutParams(layoutParamsTvx);

            RelativeLayout.LayoutParams layoutParamsIvBoard = (RelativeLayout.LayoutParams) ivInputBoard.getLayoutParams();
            layoutParamsIvBoard.removeRule(RelativeLayout.LEFT_OF);
            layoutParamsIvBoard.addRule(RelativeLayout.RIGHT_OF, R.id.live_business_tv_hot_word);
            layoutParamsIvBoard.leftMargin = 0;
            layoutParamsIvBoard.rightMargin = dp8;
            ivInputBoard.setLayoutParams(layoutParamsIvBoard);
        }
    }

    public void showUnknowTips(final View anchorView) {
        // 是否展示过
        boolean isShowed = ShareDataManager.getInstance().getBoolean("sp_livebusiness_unknow_tips_show", true, 1);
        if (!isShowed) {
            return;
        }

        if (anchorView == null) {
            return;
        }

        // 标记已经展示
        ShareDataManager.getInstance().put("sp_livebusiness_unknow_tips_show", false, 1);

        View contentView = View.inflate(mContext, R.layout.pop_msg_mark_unknow_tips, null);
        mUnknowTipsPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mUnknowTipsPopupWindow.setOutsideTouchable(false);
        mUnknowTipsPopupWindow.setFocusable(false);
        mUnknowTipsPopupWindow.setContentView(contentView);

        contentView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int popupWidth = contentView.getMeasuredWidth();
        final int popupHeight = contentView.getMeasuredHeight();

        final int width = XesDensityUtils.dp2px(20);
        final int bottom = XesDensityUtils.dp2px(16);

        // The popup is centered on a 20dp-wide anchor and lifted above it by its own height plus
        // 16dp. Example: popup width 300 and 20dp = 60px give xOff = -150 + 30 = -120.
        final int xOff = -popupWidth / 2 + width / 2;
        final int yOff = -popupHeight - bottom;

        // 延迟展示
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips showing when the host Activity is finishing or destroyed.
                if (mContext instanceof Activity) {
                    Activity activity = (Activity) mContext;
                    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                }
                // 防止已经不展示
                if (mUnknowTipsPopupWindow != null && tvUnknow.getVisibility() == View.VISIBLE) {
                    mUnknowTipsPopupWindow.showAsDropDown(anchorView, xOff, yOff);
                    LiveMainHandler.postDelayed(mTipsRunnable, 3000);
                }
            }
        }, 2200);
    }

    /**
     * Clears the field after dismissing, so later checks see no popup.
     */
    private void hideTips() {
        if (mUnknowTipsPopupWindow != null && mUnknowTipsPopupWindow.isShowing()) {
            mUnknowTipsPopupWindow.dismiss();
            mUnknowTipsPopupWindow = null;
        }
    }

    @Override
    public void removeOverMsg(final long overFlag) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveMessageEntities != null && messageAdapter != null) {
                    for (Iterator<LiveBackMessageEntity> iterator = liveMessageEntities.iterator();
                         iterator.hasNext(); ) {
                        LiveBackMessageEntity messageEntity = iterator.next();
                        // Drops only ids strictly greater than overFlag. Example: ids 5, 8 and 12
                        // with overFlag 8 leave 5 and 8.
                        if (messageEntity.getId() > overFlag) {
                            iterator.remove();
                        }
                    }
                    // notifyDataSetInvalidated is called even when nothing was removed.
                    messageAdapter.notifyDataSetInvalidated();
                }
            }
        });
    }

    @Override
    protected void sendMsg(String msgText) {
        if (sendMsg != null) {
            sendMsg.sendMsg(msgText);
        }
        if (messageConfig != null && messageConfig.isSend()) {
            LiveMsgEvent liveMsgEvent = new LiveMsgEvent(msgText);
            EventBus.getDefault().post(liveMsgEvent);
        }
    }

    /**
     * 添加发送成功的消息到界面并通知适配器刷新
     */
    public void addSendMessage(String msgText, long pos) {
        // The own message goes through addMsg, so it is filtered, converted to HTML and capped
        // like any other message; its id is set to pos so removeOverMsg can prune it.
        LiveBackMessageEntity rightEntity = buildMsgEntity("我", 0, msgText
                , liveGetInfo.getHeadImgPath(), getRightLabel(), "");
        rightEntity.setNewTitleId("" + NewTitleUtil.getStudentTitleId(mContext));
        rightEntity.setId(pos);
        addMsg(rightEntity);
    }

    /**
     * Builds the focusable hot-word popup from mHotWordRes, using PsHotWordsItem for each row.
     */
    private void initCommonWord() {
        View popView = View.inflate(mContext, R.layout.live_business_hotword_popwindow_layout, null);
        mCommonWordWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mCommonWordWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mCommonWordWindow.setOutsideTouchable(true);
        lvCommonWord = popView.findViewById(R.id.live_business_lv_hotword);
        lvCommonWord.setAdapter(new CommonAdapter<EmojiBean>(mHotWordRes) {

            @Override
            public AdapterItemInterface<EmojiBean> getItemView(Object type) {
                return new PsHotWordsItem(mContext, this);
            }
        });

        lvCommonWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // When sending is not allowed the popup stays open; the click is still tracked on
                // both paths.
                if (!canSend()) {
                    SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
                    return;
                }
                String hotWord = mHotWordRes.get(i).text;
                sendMsg(hotWord);
                mCommonWordWindow.dismiss();
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
            }
        });

        popView.measure(0, 0);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shuts down the base class pool and dismisses any tips popup still showing.
        pool.shutdown();
        if (mUnknowTipsPopupWindow != null) {
            mUnknowTipsPopupWindow.dismiss();
            mUnknowTipsPopupWindow = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {

    }

    private boolean disable;

    /**
     * 答题时禁言需求
     */
    @Override
    public void autoDisableLiveMessage(final boolean disable) {
        // Stored before super is called; the UI change is posted through mView so it runs on the
        // view's thread.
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
     * Dims both buttons to 40% and disables them, replacing the input hint with "作答时禁言".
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
    }

    private void enableChat() {
        if (tvInputMsg != null) {
            tvInputMsg.setAlpha(1f);
            tvInputMsg.setEnabled(true);
            String tip = "说点什么";
            if (messageConfig != null) {
                // The config tip replaces the default "说点什么" only when sending is enabled and the
                // tip is non-empty.
                if (messageConfig.isSend() && !TextUtils.isEmpty(messageConfig.getTip())) {
                    tip = messageConfig.getTip();
                }
            }
            tvInputMsg.setText(tip);
        }
        if (tvHotword != null) {
            tvHotword.setAlpha(1f);
            tvHotword.setEnabled(true);
        }
    }

    /**
     * 保存消息配置并刷新输入框提示
     */
    @Override
    public void isSendChatMsgToOtherPlugin(final MessageConfig messageConfig) {
        // Here the tip is used whenever it is non-empty, with no isSend check, unlike enableChat;
        // messageConfig must be non-null, because getTip is called on it inside the post.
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
