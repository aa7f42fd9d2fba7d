/*
 * Drives the tutor-mode message panel: a message list, hot-word, voice and input buttons, and two
 * tabs that switch between a video view and the chat view. The chat tab hides vCover, and the
 * video tab shows it again. Incoming messages are refreshed through displayMsg. State shared with
 * the base class ties the pieces together. The touch listener's isTouch flag decides whether
 * displayMsg auto-scrolls, mInputAction is used by the input and voice buttons and by
 * setInputState, and mCommonWordWindow is built lazily on the first hot-word click.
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
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IVoiceInputMessageAction;

import java.util.ArrayList;

/**
 * 互动消息列表界面:辅导界面
 */
public class LiveMessageTutorView extends BaseLiveMessageView {

    /**
     * 消息列表控件
     */
    private RecyclerView rvMessage;
    /**
     * 热词控件
     */
    private ImageView ivHotword;
    /**
     * 语音控件
     */
    private ImageView ivVoice;
    /**
     * 输入框控件
     */
    private TextView tvInput;
    /**
     * recyclerView高度预留空位
     */
    private View vTop;
    /**
     * 顶部预留空位下方的间隙
     */
    private View vGap;
    /**
     * 视频播放控件
     */
    private TextView tvVideoPlay;
    /**
     * 聊天消息控件
     */
    private TextView tvMsgView;
    /**
     * 遮罩view
     */
    private View vCover;
    /**
     * 消息adapter
     */
    private ThreeMsgAdapter mMsgAdapter;

    /**
     * The base constructor runs first, then four name colours are stored; index 3 holds the system
     * colour, which matches the type 3 given to the filter notice built in switchChatFilter.
     */
    public LiveMessageTutorView(Context context, IMsgProvider mProvider, ArrayList<LiveMsgEntity> liveMessageEntities) {
        super(context, mProvider, liveMessageEntities);
        //各消息类型对应的名字颜色
        Resources resources = context.getResources();
        nameColors[0] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_MYINE);
        nameColors[1] = resources.getColor(R.color.COLOR_MSG_PS_CONTENT);
        nameColors[2] = resources.getColor(R.color.COLOR_MSG_PS_CONTENT);
        nameColors[3] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_SYS);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_accompany_msg_layout;
    }

    @Override
    public void initViews() {
        super.initViews();
        rvMessage = (RecyclerView) findViewById(R.id.rv_live_business_message);
        ivHotword = (ImageView) findViewById(R.id.live_business_tv_hot_word);
        ivVoice = (ImageView) findViewById(R.id.live_business_iv_voice_word);
        tvInput = (TextView) findViewById(R.id.live_business_tv_msg_input);
        vTop = findViewById(R.id.v_live_business_message_top);
        vGap = findViewById(R.id.v_live_business_message_gap);
        tvVideoPlay = (TextView) findViewById(R.id.iv_video_many_people_video_play);
        tvMsgView = (TextView) findViewById(R.id.iv_video_many_people_video_msg);
        vCover = findViewById(R.id.v_live_business_cover);
        // The cover starts visible and clickable, so it takes the taps over the area it covers
        // until the chat tab hides it.
        vCover.setVisibility(View.VISIBLE);
        vCover.setClickable(true);
        // The gap stays invisible but keeps its space until setTopHeight receives a positive
        // height.
        vGap.setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化消息列表
     */
    @Override
    protected void initMsgRecycleView() {
        // These three ARGB text colours go to the adapter together with the four name colours set
        // in the constructor.
        msgColors = new int[]{0xFF212831, 0xFFFFB92C, 0xFF212831};
        mMsgAdapter = new ThreeMsgAdapter(liveMessageEntities, nameColors, msgColors, null);
        rvMessage.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvMessage.setAdapter(mMsgAdapter);
        // The width is read in a posted runnable because before layout getWidth returns 0. For
        // example, at density 3, a 1000 px list minus dp2px(17) = 51 px gives a text width of 949
        // px.
        rvMessage.post(new Runnable() {
            @Override
            public void run() {
                int recyclerViewWidth = rvMessage.getWidth();
                int recyclerViewPadding = XesDensityUtils.dp2px(17.0F);
                int textviewWidth = recyclerViewWidth - recyclerViewPadding;
                XesLog.i("是否全是表情:recyclerViewWidth:" + recyclerViewWidth + "-recyclerViewPadding:"
                        + recyclerViewPadding + "-textviewWidth:" + textviewWidth);
                mMsgAdapter.setTextviewWidth(textviewWidth);
            }
        });
        // The list only jumps to the last entry when it holds more than one message; with one
        // entry it is already at the top.
        if (liveMessageEntities.size() > 1) {
            rvMessage.scrollToPosition(liveMessageEntities.size() - 1);
        }
    }

    @Override
    public void initListener() {
        // 热词按钮点击
        ivHotword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is created on first use, so later clicks reuse the same window and
                // only toggle it.
                if (mCommonWordWindow == null) {
                    initCommonWord();
                }
                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    int[] local = new int[2];
                    ivHotword.getLocationInWindow(local);
                    int x = local[0];
                    int y = local[1];

                    // These offsets put the popup's right edge 5 dp past the button's right edge
                    // and its bottom 3 dp below the button's top. For example, with a button at x
                    // = 900, width 60, a popup 400 wide and dp2px(5) = 15, offX = 900 - 400 + 60 +
                    // 15 = 575. The values are also kept in mPopWinOffX/mPopWinOffY.
                    int offX = x - mCommonWordWindow.getContentView().getMeasuredWidth()
                            + ivHotword.getMeasuredWidth() + XesDensityUtils.dp2px(5.0F);
                    int offY = y - mCommonWordWindow.getContentView().getMeasuredHeight()
                            + XesDensityUtils.dp2px(3.0F);
                    mPopWinOffX = offX;
                    mPopWinOffY = offY;
                    mCommonWordWindow.showAtLocation(ivHotword, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }
                // Click tracking runs whether the popup was shown or dismissed.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 记录消息列表的触摸状态
        rvMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // isTouch is true from finger down until up or cancel, and displayMsg reads it to
                // avoid jumping while the user drags. Returning false leaves scrolling to the
                // RecyclerView.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouch = false;
                }
                return false;
            }
        });
        // 输入框按钮点击
        tvInput.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mInputAction != null) {
                    mInputAction.showInput(true);
                }
            }
        });
        // 语音按钮点击
        ivVoice.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The click does nothing unless the input action also implements the voice
                // interface; instanceof is also false for null.
                if (mInputAction != null && mInputAction instanceof IVoiceInputMessageAction) {
                    ((IVoiceInputMessageAction) mInputAction).showVoiceInput(true);
                    MessageActionBridge.voiceStart(getClass());
                }
            }
        });
        // 视频播放按钮点击
        tvVideoPlay.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The video tab shows the cover, greys the chat tab and highlights itself, then
                // reports tab 0 through the bridge.
                vCover.setVisibility(View.VISIBLE);
                tvMsgView.setTextColor(mContext.getColor(R.color.COLOR_999999));
                tvMsgView.setBackgroundColor(mContext.getColor(android.R.color.transparent));
                tvVideoPlay.setTextColor(mContext.getColor(R.color.COLOR_333333));
                tvVideoPlay.setBackgroundResource(R.drawable.bg_tutor_accompany_msg_tab_select);
                MessageActionBridge.showChatVideo(getClass(), 0);
            }
        });
        // 聊天消息按钮点击
        tvMsgView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The chat tab mirrors the video tab: it hides the cover, highlights itself and
                // reports tab 1.
                vCover.setVisibility(View.GONE);
                tvVideoPlay.setTextColor(mContext.getColor(R.color.COLOR_999999));
                tvVideoPlay.setBackgroundColor(mContext.getColor(android.R.color.transparent));
                tvMsgView.setTextColor(mContext.getColor(R.color.COLOR_333333));
                tvMsgView.setBackgroundResource(R.drawable.bg_tutor_accompany_msg_tab_select);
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
        // Tapping a hot word sends its text, and the popup closes only when buildMsgAndSend
        // returns true, so a refused send leaves the list open.
        mHotWordAdapter = new PsThreeHotWordAdapter(mHotWordRes, new HotItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                String content = mHotWordRes.get(position).text;
                if (buildMsgAndSend(content)) {
                    mCommonWordWindow.dismiss();
                }
            }
        });
    }

    @Override
    protected void displayMsg(LiveMsgEntity liveMsgEntity) {
        // The adapter was built on liveMessageEntities, so the refresh redraws from that list
        // rather than from the entity passed in.
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyDataSetChanged();
        }
        // Auto-scroll to the newest message is skipped while a finger is on the list.
        if (!isTouch) {
            rvMessage.scrollToPosition(liveMessageEntities.size() - 1);
        }
    }

    @Override
    protected void switchChatFilter(int status) {
        // Status 1 selects the turn-on wording and any other value the turn-off wording. The text
        // is posted into the list as a type 3 system-notice entry.
        String content = status == 1 ? "只看老师" : "关闭只看老师";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
        LiveMsgEntity msgEntity = new LiveMsgEntity(3, "系统通知", stringBuilder);
        addMessage(msgEntity);
    }

    @Override
    protected void setInputState(boolean isEnable, String reason) {
        // This returns early when the views have not been bound yet by initViews.
        if (tvInput == null || ivHotword == null) {
            return;
        }
        // The reason string is written into the input box in both states, replacing any earlier
        // text.
        tvInput.setText(reason);
        tvInput.setEnabled(isEnable);
        ivHotword.setEnabled(isEnable);
        ivVoice.setEnabled(isEnable);
        if (isEnable) {
            tvInput.setTextColor(mContext.getResources().getColor(R.color.COLOR_CC975D));
            ivHotword.setAlpha(1.0f);
            ivVoice.setAlpha(1.0f);
            // When the answer-question status is 2, voice is disabled again right after enabling,
            // so enabling input does not re-enable voice in that state.
            if (mChatStatus.getAnswerQuestionStatus() == 2) {
                disableVoiceInput(true);
            }
        } else {
            // Disabling also closes any open input panel and dims both buttons to 60 % alpha.
            if (mInputAction != null) {
                mInputAction.showInput(false);
            }
            ivHotword.setAlpha(0.6f);
            ivVoice.setAlpha(0.6f);
            tvInput.setTextColor(mContext.getResources().getColor(R.color.COLOR_66CC975D));
        }
    }

    @Override
    protected void disableVoiceInput(boolean disable) {
        // The null check lets this run before initViews has bound the voice button.
        if (ivVoice != null) {
            ivVoice.setAlpha(disable ? 0.6f : 1.0f);
            ivVoice.setEnabled(!disable);
        }
    }

    /**
     * 设置top高度
     */
    @Override
    public void setTopHeight(int height) {
        // A positive height reveals the gap; a later call with 0 leaves it visible.
        if (height > 0) {
            vGap.setVisibility(View.VISIBLE);
        }
        // The cast requires vTop's parent to be a ConstraintLayout, and setting the params back
        // triggers a new layout with the height.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vTop.getLayoutParams();
        layoutParams.height = height;
        vTop.setLayoutParams(layoutParams);
    }
}
