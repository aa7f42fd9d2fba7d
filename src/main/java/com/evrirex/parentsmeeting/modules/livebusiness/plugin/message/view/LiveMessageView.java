/*
 * Builds the chat message panel of a live class: a vertical RecyclerView of LiveMsgEntity items
 * shown through a ThreeMsgAdapter, an input hint text, a common-words button that pops a window
 * above itself, and an optional mark-unknown button. initViews must run before initListener and
 * initMsgRecycleView, because both use the views it looks up. Adding, refreshing and removing
 * messages all work on liveMessageEntities and then call notifyDataSetChanged. The isTouch flag,
 * set while a finger is on the list, stops the automatic jump to the newest message, and the 1V6
 * and 3v3 flags pick the color set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.msg.ThreeMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.backview.LiveBackMessageMsView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 消息界面
 *
 */
public class LiveMessageView extends BaseLiveMessageView{
    
    private RecyclerView rvMessage;
    private ImageView ivHotword;
    private ImageView ivUnknow;
    private TextView tvInput;
    /**
     * Spacer whose height setTopHeight sets to the value it receives.
     */
    private View        vTop;

    /** 新的消息列表头部gap */
    private View                    vGap;
    /**
     * Null until initMsgRecycleView runs; displayMsg, refreshList and the posted removal check it
     * before notifying.
     */
    private ThreeMsgAdapter mMsgAdapter;
    
    public LiveMessageView(Context context, IMsgProvider mProvider, ArrayList<LiveMsgEntity> liveMessageEntities) {
        super(context, mProvider, liveMessageEntities);
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.live_business_ms_msg_layout;
    }
    
    @Override
    public void initViews() {
        super.initViews();
        rvMessage = findViewById(R.id.rv_live_business_message);
        ivHotword = findViewById(R.id.live_business_tv_hot_word);
        ivUnknow = findViewById(R.id.live_business_iv_mark_unknow);
        tvInput = findViewById(R.id.live_business_tv_msg_input);
        vTop = findViewById(R.id.v_live_business_message_top);
        vGap = findViewById(R.id.v_live_business_message_gap);
        // INVISIBLE keeps the gap's layout space; it stays hidden until setTopHeight gets a
        // positive height.
        vGap.setVisibility(View.INVISIBLE);
        // A clickable view consumes the touch events it receives, so taps on empty parts of the
        // panel stop here instead of reaching views below.
        this.setEnabled(true);
        this.setClickable(true);
    }
    
    @Override
    public void initListener() {
        ivHotword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is created lazily on the first tap and then reused, so the same
                // button closes it while it is showing.
                if (mCommonWordWindow == null) {
                    initCommonWord();
                }
                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    ivHotword.getLocationInWindow(location);
                    // Centers the popup over the button and puts its bottom edge at the button's
                    // top, using measured sizes: button at x=500, y=900, 40 px wide, popup 300x200
                    // px gives xOff = 500 - (300-40)/2 = 370 and yOff = 900 - 200 = 700.
                    int xOff = location[0] - (mCommonWordWindow.getContentView().getMeasuredWidth() - ivHotword.getMeasuredWidth()) / 2;
                    int yOff = location[1] - mCommonWordWindow.getContentView().getMeasuredHeight();
                    mPopWinOffX = xOff;
                    mPopWinOffY = yOff;
                    mCommonWordWindow.showAtLocation(ivHotword, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rvMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves scrolling and clicks to the RecyclerView; the flag only
                // records whether a finger is down.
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
                if (mInputAction != null) {
                    mInputAction.showInput(true);
                }
            }
        });
        // The null check lets this run when the layout has no mark-unknown view; a tap is passed
        // to MessageActionBridge with LiveBackMessageMsView.class as its argument.
        if (ivUnknow!=null){
            ivUnknow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageActionBridge.markUnknownClick(LiveBackMessageMsView.class);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
    
    @Override
    protected void initMsgRecycleView() {
        Resources resources = mContext.getResources();
        // Both branches build three message colors and four name colors; they differ only in the
        // first name color and the second message color.
        if (is1V6() || is3v3()) {
            msgColors = new int[] { 0xFF212831, 0xFFFFE990, 0xFF212831 };
            nameColors = new int[] { resources.getColor(R.color.COLOR_FFE990), resources.getColor(R.color.COLOR_MSG_NAME_TEATHER), resources.getColor(R.color.COLOR_MSG_NAME_TEATHER), resources
                    .getColor(R.color.COLOR_MSG_TYPE_SYS) };
        } else {
            msgColors = new int[]{0xFF212831, 0xFFFFB92C, 0xFF212831};
            nameColors = new int[]{
                    resources.getColor(R.color.COLOR_MSG_NAME_MYINE),
                    resources.getColor(R.color.COLOR_MSG_NAME_TEATHER),
                    resources.getColor(R.color.COLOR_MSG_NAME_TEATHER),
                    resources.getColor(R.color.COLOR_MSG_TYPE_SYS)
            };
        }
        // Only keys 1 and 3 get icons; switchChatFilter builds its notices with 3 as the first
        // entity argument.
        drawIcons = new HashMap<Integer, Integer>();
        drawIcons.put(1, R.drawable.live_business_icon_msg_teacher_ps);
        drawIcons.put(3, R.drawable.live_business_icon_msg_system_ps);
        mMsgAdapter = new ThreeMsgAdapter(liveMessageEntities, nameColors, msgColors, drawIcons);
        rvMessage.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvMessage.setAdapter(mMsgAdapter);
        // Posted so it runs after layout, when getWidth returns the real width rather than 0; the
        // adapter gets that width minus 17 dp, e.g. 400 px minus 51 px if dp2px(17) returns 51,
        // giving 349 px.
        rvMessage.post(new Runnable() {
            @Override
            public void run() {
                int recyclerViewWidth = rvMessage.getWidth();
                int recyclerViewPadding = XesDensityUtils.dp2px(17);
                int textviewWidth = recyclerViewWidth - recyclerViewPadding;
                XesLog.i("是否全是表情:" + "recyclerViewWidth:" + recyclerViewWidth + "-recyclerViewPadding:" + recyclerViewPadding + "-textviewWidth:" + textviewWidth);
                mMsgAdapter.setTextviewWidth(textviewWidth);
            }
        });
        //消息第一次进来时没有在最后一条 手动翻到最底部
        if (liveMessageEntities.size() > 1) {
            rvMessage.scrollToPosition(liveMessageEntities.size() - 1);
        }
    }
    
    @Override
    protected void displayMsg(LiveMsgEntity msgEntity) {
        // msgEntity itself is not read here; both the redraw and the scroll target come from
        // liveMessageEntities, so the entry must already be in that list.
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyDataSetChanged();
        }
        // Skipped while a finger is on the list, so a user reading older messages is not pulled to
        // the newest one.
        if (!isTouch) {
            rvMessage.scrollToPosition(liveMessageEntities.size() - 1);
        }
    }
    
    @Override
    public void refreshList() {
        super.refreshList();
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            rvMessage.scrollToPosition(liveMessageEntities.size() - 1);
        }
    }
    
    @Override
    public void removeMessage(final long position) {
        super.removeMessage(position);
        // Posted through LiveMainHandler, so the pruning runs after super.removeMessage and after
        // this method returns. It drops every entity whose id is larger than the given value: ids
        // 1 to 5 with position 3 leave 1, 2 and 3.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it is posted.
                if (liveMessageEntities == null || mMsgAdapter == null) {
                    return;
                }
                // Removing through the iterator avoids the ConcurrentModificationException that a
                // list remove inside a for-each loop would throw.
                Iterator<LiveMsgEntity> iterator = liveMessageEntities.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getId() > position) {
                        iterator.remove();
                    }
                }
                mMsgAdapter.notifyDataSetChanged();
            }
        });
    }
    
    @Override
    protected void switchChatFilter(int filter) {
        SpannableStringBuilder spannable;
        // Filter 1 turns teacher-only viewing on; any other value turns it off. Either way the
        // change goes to uploadSwitchToLecturer and a system notice is added to the list.
        if (filter == 1) {
            uploadSwitchToLecturer(true);
            spannable = new SpannableStringBuilder("只看老师");
        } else {
            uploadSwitchToLecturer(false);
            spannable = new SpannableStringBuilder("关闭只看老师");
        }
       
        addMessage(new LiveMsgEntity(3, "系统通知", spannable));
    }
    
    @Override
    protected void setInputState(boolean inputState, String hintStr) {
        // Before initViews has found the views this is a no-op.
        if (tvInput == null || ivHotword == null) {
            return;
        }
        tvInput.setText(hintStr);
        tvInput.setEnabled(inputState);
        ivHotword.setEnabled(inputState);
        // Disabling also closes the input through mInputAction when one is set and dims the
        // common-words button to 60% opacity; enabling restores full opacity but does not reopen
        // the input.
        if (inputState) {
            ivHotword.setAlpha(1);
        } else {
            if (mInputAction != null) {
                mInputAction.showInput(false);
            }
            ivHotword.setAlpha(0.6f);
        }
    }
    
    @Override
    public void setTopHeight(int topHeight) {
        // The gap is only made visible here and never hidden again by this method; zero or
        // negative heights are still applied to vTop.
        if (topHeight>0){
            vGap.setVisibility(View.VISIBLE);
        }
        // The cast requires vTop to sit directly inside a ConstraintLayout, or a
        // ClassCastException is thrown.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vTop.getLayoutParams();
        layoutParams.height = topHeight;
        vTop.setLayoutParams(layoutParams);
    }

    @Override
    public void showUnknow(boolean isShow) {
        // GONE frees the button's space, unlike INVISIBLE; the tip is shown only when the button
        // appears, and the row is then re-laid out for the new visibility.
        super.showUnknow(isShow);
        if (ivUnknow != null) {
            ivUnknow.setVisibility(isShow?View.VISIBLE:View.GONE);
            if (isShow){
                showUnknowTips(ivUnknow);
            }
        }
        resetMarkUnknowAndHotWordLayout();
    }

    private void resetMarkUnknowAndHotWordLayout() {
        if (ivHotword == null || tvInput == null || ivUnknow == null) {
            return;
        }
        // With the mark-unknown button visible, the common-words button goes to the parent's right
        // edge with an 8 dp end margin, and the input's end margin grows to 36 dp (4 + 32) to
        // leave room; otherwise it goes to the left edge with an 8 dp start margin and the input's
        // end margin drops to 8 dp.
        int dp8 = XesDensityUtils.dp2px(8);
        if (ivUnknow.getVisibility() == View.VISIBLE) {
            ConstraintLayout.LayoutParams ivHotWordParams = (ConstraintLayout.LayoutParams) ivHotword.getLayoutParams();
            // Each branch clears the opposite side with UNSET, because keeping both parent
            // constraints would center the button between them.
            ivHotWordParams.rightToRight = ConstraintSet.PARENT_ID;
            ivHotWordParams.leftToLeft = ConstraintSet.UNSET;
            ivHotWordParams.setMarginEnd(dp8);
            // Assigning the params again makes the view request a new layout with the edited
            // values.
            ivHotword.setLayoutParams(ivHotWordParams);

            ConstraintLayout.LayoutParams tvEditParams = (ConstraintLayout.LayoutParams) tvInput.getLayoutParams();
            tvEditParams.setMarginEnd(XesDensityUtils.dp2px(4 + 32));
            tvInput.setLayoutParams(tvEditParams);
        } else {
            ConstraintLayout.LayoutParams ivHotWordParams = (ConstraintLayout.LayoutParams) ivHotword.getLayoutParams();
            ivHotWordParams.rightToRight = ConstraintSet.UNSET;
            ivHotWordParams.leftToLeft = ConstraintSet.PARENT_ID;
            ivHotWordParams.setMarginStart(dp8);
            ivHotword.setLayoutParams(ivHotWordParams);

            ConstraintLayout.LayoutParams tvEditParams = (ConstraintLayout.LayoutParams) tvInput.getLayoutParams();

            tvEditParams.setMarginEnd(dp8);
            tvInput.setLayoutParams(tvEditParams);
        }
    }
}
