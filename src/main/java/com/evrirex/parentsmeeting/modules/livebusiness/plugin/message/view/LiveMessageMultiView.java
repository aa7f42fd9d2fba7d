/*
 * Runs the multi-person live message panel: a vertical message list, a hot-word popup, an input
 * entry, and two tabs that switch between video chat and messages, with a cover view laid over the
 * message area. The base class supplies the shared entity list, color arrays, popup, input action
 * and hooks that this class overrides. The touch listener sets the shared isTouch flag, and
 * displayMsg and refreshList read it to decide whether to jump to the newest message. Each tab
 * click restyles both tabs, toggles the cover and reports the choice to
 * MessageActionBridge.showChatVideo, with 0 for video and 1 for messages.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.HotItemClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.PsThreeHotWordAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.msg.ThreeMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;

import java.util.ArrayList;

public class LiveMessageMultiView extends BaseLiveMessageView {

    private RecyclerView rvMessage;
    private CheckBox cbMessageClock;
    private ImageView ivHotword;
    private TextView tvInput;
    private View vTop;
    private View vGap;
    private TextView tvVideoPlay;
    private TextView tvMsgView;
    private View vCover;
    /**
     * Stays null until initMsgRecycleView runs, which is why displayMsg and refreshList check it
     * before notifying.
     */
    private ThreeMsgAdapter mMsgAdapter;

    public LiveMessageMultiView(Context context, IMsgProvider provider, ArrayList<LiveMsgEntity> liveMsgEntities) {
        super(context, provider, liveMsgEntities);
        Resources resources = context.getResources();
        // Fills four name-color slots; slots 1 and 2 share one color, and slot 3 takes the system
        // color, while switchChatFilter builds its notices with type 3.
        nameColors[0] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_MYINE);
        nameColors[1] = resources.getColor(R.color.COLOR_MSG_PS_CONTENT);
        nameColors[2] = resources.getColor(R.color.COLOR_MSG_PS_CONTENT);
        nameColors[3] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_SYS);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_ps_multi_msg_layout;
    }

    @Override
    public void initViews() {
        rvMessage = (RecyclerView) findViewById(R.id.rv_live_business_message);
        cbMessageClock = (CheckBox) findViewById(R.id.live_business_cb_teachermsg);
        ivHotword = (ImageView) findViewById(R.id.live_business_tv_hot_word);
        tvInput = (TextView) findViewById(R.id.live_business_tv_msg_input);
        vTop = findViewById(R.id.v_live_business_message_top);
        vGap = findViewById(R.id.v_live_business_message_gap);
        // Starts invisible; setTopHeight is the only place that shows it again.
        vGap.setVisibility(View.INVISIBLE);

        tvVideoPlay = (TextView) findViewById(R.id.iv_video_many_people_video_play);
        tvMsgView = (TextView) findViewById(R.id.iv_video_many_people_video_msg);
        vCover = findViewById(R.id.v_live_business_cover);

        // A clickable, visible cover takes touches over the area it covers, which matches the
        // video tab being the selected one at start.
        vCover.setClickable(true);
        vCover.setVisibility(View.VISIBLE);

        // The checkbox is hidden, but the listener set in initListener still runs if its checked
        // state is changed in code.
        cbMessageClock.setVisibility(View.GONE);
    }

    @Override
    protected void initMsgRecycleView() {
        // ARGB values, used by the adapter alongside nameColors.
        msgColors = new int[]{0xFF212831, 0xFFFFB92C, 0xFF212831};
        mMsgAdapter = new ThreeMsgAdapter(liveMessageEntities, nameColors, msgColors, null);

        rvMessage.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvMessage.setAdapter(mMsgAdapter);
        // Posting defers the read until after layout, because getWidth returns 0 before the view
        // is laid out. For example, a width of 1000px with 17dp equal to 34px at density 2 gives a
        // text width of 966px.
        rvMessage.post(new Runnable() {
            @Override
            public void run() {
                int recyclerViewWidth = rvMessage.getWidth();
                int recyclerViewPadding = XesDensityUtils.dp2px(17);
                int textviewWidth = recyclerViewWidth - recyclerViewPadding;
                XesLog.i("是否全是表情" + ":recyclerViewWidth:" + recyclerViewWidth + "-recyclerViewPadding:" + recyclerViewPadding + "-textviewWidth:" + textviewWidth);
                mMsgAdapter.setTextviewWidth(textviewWidth);
            }
        });
        // With zero or one entry the list already shows its last item, so the scroll is skipped.
        if (liveMessageEntities.size() > 1) {
            rvMessage.scrollToPosition(liveMessageEntities.size() - 1);
        }
    }

    @Override
    public void initListener() {


        cbMessageClock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                filterTeacherMsg(isChecked);
                MessageActionBridge.filterMsg(getClass(), isChecked ? 1 : 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        ivHotword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built lazily on the first tap, and later taps toggle it.
                if (null == mCommonWordWindow) {
                    initCommonWord();
                }
                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    ivHotword.getLocationInWindow(location);
                    int x = location[0];
                    int y = location[1];
                    //获取弹窗宽高，弹窗显示在控件上方
                    int widthX = mCommonWordWindow.getContentView().getMeasuredWidth();
                    int widthY = mCommonWordWindow.getContentView().getMeasuredHeight();
                    mPopWinOffX = x - widthX + ivHotword.getMeasuredWidth() + XesDensityUtils.dp2px(5);
                    mPopWinOffY = y - widthY + XesDensityUtils.dp2px(3);
                    mCommonWordWindow.showAtLocation(ivHotword, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        rvMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Marks a finger as down so new messages don't yank the list while the user
                // scrolls; returning false leaves normal scrolling to the RecyclerView.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouch = false;
                }
                return false;
            }
        });

        tvInput.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // mInputAction may not be set, so the tap does nothing until it is.
                if (null != mInputAction) {
                    mInputAction.showInput(true);
                }
            }
        });

        tvVideoPlay.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Selects the video tab: the cover goes over the messages, the message tab loses
                // its background and bold text, and the bridge receives 0.
                vCover.setVisibility(View.VISIBLE);
                tvMsgView.setTextColor(mContext.getColor(R.color.COLOR_999999));
                tvMsgView.setBackgroundColor(mContext.getColor(android.R.color.transparent));
                tvMsgView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                tvVideoPlay.setTextColor(mContext.getColor(R.color.COLOR_333333));
                tvVideoPlay.setBackgroundResource(R.drawable.bg_tutor_accompany_msg_tab_select);
                tvVideoPlay.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                //表示展示 视频聊天
                MessageActionBridge.showChatVideo(getClass(), 0);
            }
        });

        tvMsgView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Selects the messages tab: the cover is removed so the list can be touched, the
                // video tab is unstyled, and the bridge receives 1.
                vCover.setVisibility(View.GONE);
                tvVideoPlay.setTextColor(mContext.getColor(R.color.COLOR_999999));
                tvVideoPlay.setBackgroundColor(mContext.getColor(android.R.color.transparent));
                tvVideoPlay.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                tvMsgView.setTextColor(mContext.getColor(R.color.COLOR_333333));
                tvMsgView.setBackgroundResource(R.drawable.bg_tutor_accompany_msg_tab_select);
                tvMsgView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                MessageActionBridge.showChatVideo(getClass(), 1);
            }
        });
    }

    @Override
    protected int getHotLayout() {
        return R.layout.live_business_ps_hotword_popwindow_layout_new;
    }

    @Override
    protected void initHotWordAdapter() {
        mHotWordAdapter = new PsThreeHotWordAdapter(mHotWordRes, new HotItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes mHotWordRes directly. The popup closes only when
                // buildMsgAndSend returns true, so a refused send leaves it open.
                String hotWord = mHotWordRes.get(position).text;
                if (buildMsgAndSend(hotWord)) {
                    mCommonWordWindow.dismiss();
                }
            }
        });
    }

    @Override
    protected void displayMsg(LiveMsgEntity liveMsgEntity) {
        if (null != mMsgAdapter) {
            mMsgAdapter.notifyDataSetChanged();
        }
        // The view jumps to the newest message only while no finger is on the list.
        if (!isTouch) {
            rvMessage.scrollToPosition(liveMessageEntities.size() - 1);
        }
    }

    @Override
    public void refreshList() {
        // The base refresh runs first, so the adapter is notified after any list changes the base
        // makes.
        super.refreshList();
        if (null != mMsgAdapter) {
            mMsgAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            rvMessage.scrollToPosition(liveMessageEntities.size() - 1);
        }
    }

    @Override
    protected void switchChatFilter(int filterType) {
        String strContent;
        // Any value other than 1 is treated as turning the teacher-only filter off. Both branches
        // report the choice upward and then append a local system notice.
        if (filterType == 1) {
            uploadSwitchToLecturer(true);
            strContent = "只看老师";
        } else {
            uploadSwitchToLecturer(false);
            strContent = "关闭只看老师";
        }
        SpannableStringBuilder span = new SpannableStringBuilder(strContent);
        addMessage(new LiveMsgEntity(3, "系统通知", span));
    }

    @Override
    protected void setInputState(final boolean state, String msgHint) {
        // This guard allows the method to be called before initViews has found the views.
        if (tvInput == null || ivHotword == null) {
            return;
        }
        tvInput.setText(msgHint);
        tvInput.setEnabled(state);
        ivHotword.setEnabled(state);
        // When enabled, the input gets full color and the icon full alpha. When disabled, any open
        // input is hidden and both controls are dimmed, with the icon at 0.6 alpha.
        if (state) {
            tvInput.setTextColor(mContext.getResources().getColor(R.color.COLOR_CC975D));
            ivHotword.setAlpha(1);
        } else {
            if (null != mInputAction) {
                mInputAction.showInput(false);
            }
            ivHotword.setAlpha((float) 0.6);
            tvInput.setTextColor(mContext.getResources().getColor(R.color.COLOR_66CC975D));
        }
    }

    @Override
    public void setTopHeight(int topHeight) {
        // A positive height reveals the gap, but zero or a negative height never hides it again.
        if (topHeight > 0) {
            vGap.setVisibility(View.VISIBLE);
        }
        // The cast needs vTop's parent to be a ConstraintLayout, otherwise a ClassCastException is
        // thrown.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vTop.getLayoutParams();
        layoutParams.height = topHeight;
        vTop.setLayoutParams(layoutParams);
    }

    /**
     * performClick goes through the same tab handlers. Showing the tabs selects video and sends 0
     * to the bridge, while hiding them falls back to the messages tab, removes the cover and sends
     * 1.
     */
    public void showVideoTab(boolean needShow) {
        if (needShow) {
            tvVideoPlay.setVisibility(View.VISIBLE);
            tvMsgView.setVisibility(View.VISIBLE);
            tvVideoPlay.performClick();
        } else {
            tvVideoPlay.setVisibility(View.GONE);
            tvMsgView.setVisibility(View.GONE);
            tvMsgView.performClick();
        }
    }
}
