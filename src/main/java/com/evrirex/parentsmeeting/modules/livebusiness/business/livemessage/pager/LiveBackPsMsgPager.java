/*
 * Shows the chat messages of a live playback in a ListView, and for some session patterns adds a
 * toolbar toggle that switches between all messages and teacher-only messages. initView inflates
 * the layout and builds the list, adapter and shared message list; addMsg, removeOverMsg and
 * removeAllMsg change that list through LiveMainHandler posts and then refresh the adapter.
 * setPattern and setIsLocal must be called before setTooBarLayout, because it reads both to decide
 * whether to wire the toggle and its popup. The popup's selection sets onlyTeacher, which
 * filterMessage applies to messages added after the change.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LiveBackPsMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LookAtMsgTypeAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.backmsg.LiveBackMsgPattern;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.backmsg.TooBarLayoutState;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LookAtMsgTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.IBackMsgView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.RecyclerViewDivider;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.PlayBackTooBarLayout;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveBackMsgLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * *************************************************
 *  com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager<br>
 * 功能：直播回放的聊天消息显示<br>
 * ************************************************
 */

public class LiveBackPsMsgPager extends BasePager implements IBackMsgView, LiveBackMsgPattern {
    /**
     * Chat-state values, stored in mChatState and in each popup entry, that tell the two popup
     * choices apart.
     */
    private static final int CHAT_STATE_TEACHER = 0;
    private static final int CHAT_STATE_ALL = 1;

    /**
     * Root view inflated in initView; it must exist before initMsgListView looks up the list.
     */
    private View mView;
    /**
     * 聊天内容listView*
     */
    private ListView msgListView;
    /**
     * 是否触摸到listView
     */
    private boolean isTouch = false;
    /**
     * adapter
     */
    private LiveBackPsMsgAdapter messageAdapter;
    /**
     * 消息文字大小
     */
    private int messageSize = 0;
    /**
     * 数据 用于新增一条消息数据的add
     */
    ArrayList<LiveBackMessageEntity> liveMessageEntities;
    /**
     * 消息名称颜色
     */
    private int[] nameColors;
    /**
     * 只看老师或所有消息
     */
    private TextView tvOnlyTeacherOrAll;
    /**
     * 调试类
     */
    private LiveAndBackDebug contextLiveAndBackDebug;
    /**
     * 只看老师消息或只有所有的消息
     */
    private boolean onlyTeacher = false;
    /**
     * Created lazily on the first toggle click and reused afterwards; it is dismissed when the
     * toolbar hides.
     */
    private PopupWindow mMsgTypeWindow;
    private LookAtMsgTypeAdapter lookAtMsgTypeAdapter;

    /**
     * 消息聊天状态
     */
    private int mChatState = CHAT_STATE_ALL;
    /**
     * 场次
     */
    private int pattern;
    /**
     * 是不是本地直播
     */
    private boolean isLocal;

    public LiveBackPsMsgPager(Context context) {
        super(context);
    }

    @Override
    public void initData() {

    }

    /**
     * 加载聊天窗口
     */
    private void initMsgListView() {
        // Tracks whether a finger is on the list so addMsg does not jump to the newest message
        // while the user is reading or scrolling.
        msgListView = mView.findViewById(R.id.lv_livevideo_message);
        msgListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouch = false;
                }
                // Returning false leaves the event to the ListView, so normal scrolling still
                // works.
                return false;
            }
        });
        // Scales 320 units of a 1280-wide reference to the real screen width, then divides by 13
        // messages to get a text size. At 1080 px: 1080*320/1280 = 270, 270/13 = 20; with density
        // 3 the floor of 12*3 = 36 wins.
        int sizeTemp = (int) (XesScreenUtils.getScreenWidth() * 320.0f / 1280);
        // 320 dp  13条消息
        sizeTemp = sizeTemp / 13;
        messageSize = Math.max((int) (12 * XesScreenUtils.getScreenDensity()), sizeTemp);

        liveMessageEntities = new ArrayList<>();
        Resources resources = mContext.getResources();

        // Four name colors are built from resources, while the three text colors below are literal
        // ARGB ints; both arrays go to the adapter unchanged.
        nameColors = new int[]{resources.getColor(R.color.COLOR_MSG_TYPE_PS_MYINE),
                resources.getColor(R.color.COLOR_MSG_PS_CONTENT),
                resources.getColor(R.color.COLOR_MSG_PS_CONTENT),
                resources.getColor(R.color.COLOR_MSG_TYPE_PS_SYS)};
        int[] textColors = {-10794953, -22272, -10794953};
        messageAdapter = new LiveBackPsMsgAdapter(liveMessageEntities, nameColors, textColors);
        messageAdapter.setMsgTextSize(messageSize);
        msgListView.setAdapter(messageAdapter);
    }

    /**
     * 移除所有消息数据
     */
    @Override
    public void removeAllMsg() {
        // Changes are posted to the main handler so the list and adapter are only touched on the
        // UI thread; before initView the null check turns the call into a no-op.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveMessageEntities != null && messageAdapter != null) {
                    liveMessageEntities.clear();
                    // notifyDataSetInvalidated rather than notifyDataSetChanged, so the ListView
                    // treats the old data as gone.
                    messageAdapter.notifyDataSetInvalidated();
                }
            }
        });
    }

    /**
     * 移除一部分
     */
    @Override
    public void removeOverMsg(final long pos) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveMessageEntities != null && messageAdapter != null) {
                    // Drops every message whose id is greater than pos. The iterator's own remove
                    // is used, because removing through the list inside the loop would throw
                    // ConcurrentModificationException.
                    Iterator<LiveBackMessageEntity> it = liveMessageEntities.iterator();
                    while (it.hasNext()) {
                        LiveBackMessageEntity entity = it.next();
                        if (entity.getId() > pos) {
                            it.remove();
                        }
                    }
                    messageAdapter.notifyDataSetInvalidated();
                }
            }
        });
    }

    @Override
    public View initView() {
        // Must run before any message call does visible work, since it creates the list, the
        // adapter and liveMessageEntities.
        mView = View.inflate(mContext, R.layout.live_business_playback_ps_msg_layout, null);
        initMsgListView();
        return mView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * 新增一条消息数据
     *
     * @param entity
     */
    @Override
    public void addMsg(final LiveBackMessageEntity entity) {
        // Text conversion happens on the caller's thread before the post, and it runs even if the
        // pager has no list yet.
        entity.setText(LiveMessageEmojiParser.convertToHtml(XesRegexUtils.chatSendContentDeal(entity.getText().toString()), mContext, XesDensityUtils.dp2px(12)));
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveMessageEntities != null && messageAdapter != null) {
                    // Caps the list at 30: at size 30 the oldest entry is removed, leaving 29, and
                    // then the new one is added. The trim happens even when filterMessage then
                    // rejects the entity.
                    if (liveMessageEntities.size() > 29) {
                        liveMessageEntities.remove(0);
                    }
                    filterMessage(entity);
                    messageAdapter.notifyDataSetChanged();
                    // Auto-scrolls to the last row only while the user is not touching the list.
                    if (!isTouch) {
                        msgListView.setSelection(msgListView.getCount() - 1);
                    }
                }
            }
        });
    }

    /**
     * 过滤消息
     */
    private void filterMessage(LiveBackMessageEntity entity) {
        // Only new additions are filtered; messages already in the list stay when the mode
        // changes.
        if (onlyTeacher) {//当前只看老师的消息，过滤掉 from 为 2 的消息
            if (entity.getFrom() != 2) {
                liveMessageEntities.add(entity);
            }
        } else {
            liveMessageEntities.add(entity);
        }
    }

    @Override
    public void setTooBarLayout(PlayBackTooBarLayout playBackTooBarLayout) {
        // Wiring happens only when isYW() is true, so setPattern has to come first.
        if (playBackTooBarLayout != null) {
            if (!isYW()) {
                return;
            }
            tvOnlyTeacherOrAll = playBackTooBarLayout.findViewById(R.id.tv_video_mediacontroller_controls_onlyteacher_or_all);
            if (tvOnlyTeacherOrAll == null) {
                return;
            }
            // Hiding the toolbar also closes the message-type popup, so it is not left floating.
            playBackTooBarLayout.setTooBarLayoutState(new TooBarLayoutState() {
                @Override
                public void onHide() {
                    dismissBackMsgWindow();
                }
            });
            if (tvOnlyTeacherOrAll != null) {
                // Restores the label from the current onlyTeacher value, for example when a new
                // toolbar is attached after the mode changed.
                tvOnlyTeacherOrAll.setText(onlyTeacher ? "只看老师" : "全部消息");
            }
            if (contextLiveAndBackDebug == null) {
                // The debug helper is looked up once and is later passed to the LiveBackMsgLog
                // calls in the popup.
                contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
            }
            liveBackMessage();
        }
    }

    @Override
    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    @Override
    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    private void dismissBackMsgWindow() {
        if (mMsgTypeWindow != null && mMsgTypeWindow.isShowing()) {
            mMsgTypeWindow.dismiss();
        }
    }

    /**
     * Only patterns 13 and 25 get the toggle; both setTooBarLayout and liveBackMessage check this.
     */
    private boolean isYW() {
        return pattern == 13 || pattern == 25;
    }

    /**
     * 直播回放扩展
     */
    private void liveBackMessage() {
        if (isYW() == false) {
            return;
        }
        // Local playback keeps the toggle hidden and without a click listener.
        if (isLocal) {
            return;
        }
        tvOnlyTeacherOrAll.setVisibility(View.VISIBLE);
        tvOnlyTeacherOrAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMsgTypeWindow == null) {
                    initMsgTypePopupWindow();
                }
                // A click on the toggle closes the popup when it is open and opens it otherwise.
                if (mMsgTypeWindow.isShowing()) {
                    mMsgTypeWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    tvOnlyTeacherOrAll.getLocationInWindow(location);
                    // Places the popup above the toggle: left edge half the toggle's width to its
                    // left, top at the toggle's top minus the popup height, moved down by 3dp. The
                    // popup height comes from the measure call in initMsgTypePopupWindow.
                    int x = location[0] - tvOnlyTeacherOrAll.getMeasuredWidth() / 2;
                    int y = location[1] - mMsgTypeWindow.getContentView().getMeasuredHeight() + XesDensityUtils.dp2px(3);
                    mMsgTypeWindow.showAtLocation(tvOnlyTeacherOrAll, Gravity.NO_GRAVITY, x, y);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 初始化弹出的只看老师或者只有所有的消息提示框
     */
    private void initMsgTypePopupWindow() {
        View contentView = View.inflate(mContext, R.layout.live_business_ps_msg_type_popwindow_layout_3v3, null);
        // Focusable, with a transparent background and outside touch enabled, so a tap outside the
        // popup dismisses it.
        mMsgTypeWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMsgTypeWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMsgTypeWindow.setOutsideTouchable(true);
        RecyclerView rvMsgList = contentView.findViewById(R.id.live_business_rv_msg_type);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvMsgList.setLayoutManager(linearLayoutManager);

        final ArrayList<LookAtMsgTypeEntity> lookAtMsgTypeList = new ArrayList<>();
        // "All messages" starts selected, matching the defaults mChatState = CHAT_STATE_ALL and
        // onlyTeacher = false.
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("全部消息", CHAT_STATE_ALL, true));
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("只看老师", CHAT_STATE_TEACHER));
        lookAtMsgTypeAdapter = new LookAtMsgTypeAdapter(lookAtMsgTypeList, new LookAtMsgTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LookAtMsgTypeEntity lookAtMsgTypeEntity) {
                // Picking the state already active only closes the popup, with no relabel, log or
                // state change.
                if (mChatState == lookAtMsgTypeEntity.getChatState()) {
                    mMsgTypeWindow.dismiss();
                    return;
                }

                // Marks only the entry whose chat state matches the pick as selected, and clears
                // the flag on the others.
                for (LookAtMsgTypeEntity entity : lookAtMsgTypeList) {
                    boolean select = false;
                    if (lookAtMsgTypeEntity.getChatState() == entity.getChatState()) {
                        select = true;
                    }
                    entity.setSelect(select);
                }

                lookAtMsgTypeAdapter.notifyDataSetChanged();
                mMsgTypeWindow.dismiss();
                tvOnlyTeacherOrAll.setText(lookAtMsgTypeEntity.getLookAtMsg());

                // Maps the picked state to the filter flag and logs the switch; the default case
                // leaves everything unchanged.
                switch (lookAtMsgTypeEntity.getChatState()) {
                    case CHAT_STATE_ALL:
                        onlyTeacher = false;
                        LiveBackMsgLog.all(contextLiveAndBackDebug, isYW());
                        break;
                    case CHAT_STATE_TEACHER:
                        onlyTeacher = true;
                        LiveBackMsgLog.onlyTeacher(contextLiveAndBackDebug, isYW());
                        break;
                    default:
                        break;
                }

                // Stored last, so the early-exit check above compares against the state that is
                // now applied.
                mChatState = lookAtMsgTypeEntity.getChatState();
            }
        });
        rvMsgList.setAdapter(lookAtMsgTypeAdapter);
        int dividerColor = mContext.getResources().getColor(R.color.COLOR_1A878E9A);
        rvMsgList.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, dividerColor));
        // Measuring with 0 specs (UNSPECIFIED) gives the content its wrap-content size before the
        // first show, which the click handler needs to compute y.
        contentView.measure(0, 0);
    }
}
