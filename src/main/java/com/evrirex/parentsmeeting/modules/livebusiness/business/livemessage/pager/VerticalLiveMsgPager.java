/*
 * Shows the live-class chat as a vertical message list with an input bar, a row of hot words and
 * an emoji panel, and adapts the layout to portrait or landscape. Chat events from the base pager
 * (onMessage, onSystemNotice, onPrivateMessage, onConnect and others) become LiveMessageEntity
 * objects. Those entities are appended to mLiveMsgList and announced to the adapter as insertions
 * at position 0. The isInBottom flag ties scrolling to new messages: while the user is at the
 * newest message the list auto-scrolls, otherwise a "new messages" badge counts arrivals. Height
 * changes come from three sources: H5 events, keyboard visibility and orientation changes. They
 * drive value animators on a gap view and on the message list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.event.VisibleEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.VerticalHotWordAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.VerticalHotWordHolder;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.VerticalLiveMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.RotationTextView;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.message.config.LiveMessageConfig;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.ScrollSpeedLinearLayoutManger;
import com.evrirex.parentsmeeting.modules.livevideo.widget.VerticalLiveMsgRecycelView;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat pager whose adapter position 0 is treated as the newest message throughout: new entries are
 * added to the end of mLiveMsgList but announced with notifyItemInserted(0), and scrolling to
 * position 0 is what "at the bottom" means in this class.
 */
public class VerticalLiveMsgPager extends BaseLiveMessagePager {

    /**
     * Pixel size passed to the emoji parser so inline emoji match the chat text; computed once in
     * initMsgRcyclView.
     */
    private int messageSize = 0;
    private LinearLayout llMessageInput;
    private VerticalLiveMsgRecycelView rvMessage;
    private RecyclerView rvHost;

    VerticalLiveMsgAdapter mMsgAdapter;
    private RotationTextView mRotationTextView;
    private KPSwitchFSPanelLinearLayout switchFSPanelLinearLayout;
    private RelativeLayout rlMessageContent;
    private Button btMessageExpress;

    private ArrayList<LiveMessageEntity> mLiveMsgList = new ArrayList<>();
    private TextView tvNewMsg;
    private TextView tvSend;
    private TextView tvInputCount;

    private String COUNT_TAG_MSG = "msg";
    /**
     * Count of messages that arrived while the user was scrolled away from the newest entry; reset
     * whenever the list returns to position 0, and shown in tvNewMsg.
     */
    private int mNewMsgCount;
    private String chatNameStr = "";
    /**
     * Time of the last successful send in milliseconds; it starts at 0, so the five-second rate
     * limit never blocks the first message.
     */
    private long lastSendMsg;

    /**
     * 底部可聊天显示的消息个数
     */
    private final int MAX_DATA_COUNT = 200;
    /**
     * True while the newest message (position 0) is fully visible; it decides between
     * auto-scrolling and counting new messages, and old entries are trimmed only while it is true.
     */
    private boolean isInBottom = true;
    /**
     * Hot-word entries shown in the horizontal row; entries wrapped in [e] tokens are emoji keys
     * that LiveMessageEmojiParser renders as images, the rest are sent as plain text.
     */
    private String[] mHotwordCmd = new String[]{
            "[e]em_1[e]",
            "1",
            "666",
            "2",
            "[e]em_16[e]",
            "[e]em_11[e]",
    };
    /**
     * Makes the welcome tip appear on the first onConnect only; nothing in this class sets it
     * back, so reconnects stay silent.
     */
    private boolean isFirstConnect = true;
    private View vGap;
    private int mGapHeight;
    /**
     * Portrait height cap for the message list, 30% of the display height despite the field name;
     * see updateHeightValue.
     */
    private int mOneThirdScreenHeight = 0;
    private ScrollSpeedLinearLayoutManger layoutManager;
    private KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener;
    /**
     * Orientation flag shared with the caller; this class only reads it, so it must already hold
     * the new orientation when layout methods run.
     */
    private AtomicBoolean mIsLand;
    /**
     * Landscape list heights: the max is used when no H5 card is inserted, the min while a card
     * occupies the gap (isShowGap).
     */
    private int mHorizontalMaxHeight = 0;
    private int mHorizontalMinHeight = 0;
    private ValueAnimator moveAnim;
    private ValueAnimator heightAnim;
    private View.OnLayoutChangeListener mMsgLayoutChangeListener;

    /**
     * Builds the view first because initData, initListener and initCommonWord all use the view
     * fields it assigns; the listener argument receives every keyboard visibility change.
     */
    public VerticalLiveMsgPager(Context context, KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener, AtomicBoolean isLand) {
        super(context, false);
        this.keyboardShowingListener = keyboardShowingListener;
        this.mIsLand = isLand;
        // The two emoji map entries below are overridden in a shared static map, so they affect
        // every user of LiveMessageEmojiParser until onDestroy puts the default drawables back.
        mView = initView();

        //重新修改表情表情key
        LiveMessageEmojiParser.map.put("[e]em_18[e]", R.drawable.vertical_emoji_heart);
        LiveMessageEmojiParser.map.put("[e]em_19[e]", R.drawable.vertical_emoji_sml);

        // Order matters: initData computes heights and messageSize before the adapter exists, and
        // initListener needs etMessageContent and the panel created in initView.
        initData();
        initListener();
        initCommonWord();
    }

    /**
     * Reads the gap height resource, computes screen-based heights, shows the expression view
     * through the base pager and then builds the message adapter.
     */
    @Override
    public void initData() {
        super.initData();
        mGapHeight = (int) mContext.getResources().getDimension(R.dimen.vertical_msg_gap);
        updateHeightValue();
        showExpressionView(true);
        initMsgRcyclView();
    }

    /**
     * Inflates the layout and binds the views. The message list uses a vertical
     * ScrollSpeedLinearLayoutManger constructed with true as its third argument, matching the
     * newest-at-position-0 convention. The orientation margins are applied once from the current
     * flag.
     */
    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_vertical_msglayout, null);
        llMessageInput = (LinearLayout) mView.findViewById(R.id.ll_livebusiness_msg_input);
        rvMessage = (VerticalLiveMsgRecycelView) mView.findViewById(R.id.rv_livebusiness_vertical_msg);
        mRotationTextView = (RotationTextView) mView.findViewById(R.id.rv_livebusiness_vertical_msg_rotation);
        layoutManager = new ScrollSpeedLinearLayoutManger(mContext, RecyclerView.VERTICAL, true);
        rvMessage.setLayoutManager(layoutManager);
        switchFSPanelLinearLayout = (KPSwitchFSPanelLinearLayout) mView.findViewById(R.id.rl_livebusiness_message_panelroot);
        rlMessageContent = (RelativeLayout) mView.findViewById(R.id.rl_livebusiness_message_content2);
        etMessageContent = (EditText) mView.findViewById(R.id.et_livebusiness_message_content);
        btMessageExpress = (Button) mView.findViewById(R.id.bt_livebusiness_message_express);
        rvHost = (RecyclerView) mView.findViewById(R.id.rv_livebusiness_hot_message);
        tvNewMsg = (TextView) mView.findViewById(R.id.tv_livebusiness_vertical_new_msg);
        tvSend = (TextView) mView.findViewById(R.id.tv_livebusiness_message_send);
        vGap = mView.findViewById(R.id.v_ivebusiness_vertical_gap);
        changeLandAndPort(mIsLand.get());
        return mView;
    }

    /**
     * Recomputes the screen-based heights before resizing the list, so the new orientation's
     * display size is used. The gap and padding rules follow newConfig's orientation directly.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateHeightValue();
        updateMessageViewSize();
        changeLandAndPort(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * 横竖屏切换
     */
    private void changeLandAndPort(boolean isLand) {
        // In landscape the gap view sits at the parent bottom and the input and hot-word rows get
        // horizontal padding. In portrait the gap sits above the input bar with no padding. Only
        // the gap's params are pushed back through LayoutParamsUtil; the margin changes on the two
        // list params are mutated in place.
        RelativeLayout.LayoutParams gapParams = (RelativeLayout.LayoutParams) vGap.getLayoutParams();
        RelativeLayout.LayoutParams rvMsgParams = (RelativeLayout.LayoutParams) rvMessage.getLayoutParams();
        RelativeLayout.LayoutParams rvMicParams = (RelativeLayout.LayoutParams) mRotationTextView.getLayoutParams();
        if (isLand) {
            gapParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rvMsgParams.leftMargin = XesDensityUtils.dp2px(12);
            rvMicParams.leftMargin = XesDensityUtils.dp2px(12);
            rlMessageContent.setPadding(XesDensityUtils.dp2px(28), 0, XesDensityUtils.dp2px(36), 0);
            rvHost.setPadding(XesDensityUtils.dp2px(32), 0, XesDensityUtils.dp2px(32), 0);
        } else {
            gapParams.addRule(RelativeLayout.ABOVE, R.id.ll_livebusiness_msg_input);
            rvMsgParams.leftMargin = XesDensityUtils.dp2px(8);
            rvMicParams.leftMargin = XesDensityUtils.dp2px(12);
            rlMessageContent.setPadding(0, 0, 0, 0);
            rvHost.setPadding(0, 0, 0, 0);
        }
        LayoutParamsUtil.setViewLayoutParams(vGap, gapParams);
    }

    /**
     * 更新最大高度值
     */
    private void updateHeightValue() {
        // Example: a 2000 px tall display gives a portrait cap of 600, a landscape max of 500 and
        // a landscape min of 320. The cast to Activity means mContext must be an Activity.
        Point size = new Point();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(size);
        mOneThirdScreenHeight = (int) (size.y * 0.3);
        mHorizontalMaxHeight = (int) (size.y * 0.25);
        mHorizontalMinHeight = (int) (size.y * 0.16);
    }

    /**
     * Wires scrolling, the new-message badge, the send button, keyboard and emoji panel switching,
     * and the send-button state to one another through isInBottom, mNewMsgCount and
     * onKeyBoardShow.
     */
    @Override
    public void initListener() {
        super.initListener();
        // Tracks a touch gesture so that incoming messages do not yank the list while the user
        // drags it.
        rvMessage.setOnTouchListener(new View.OnTouchListener() {
            float startY = 0;
            float endY = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Clearing isInBottom on finger down stops auto-scroll for the whole gesture;
                // ACTION_UP may set it again.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isInBottom = false;
                    startY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    endY = event.getY();
                    LinearLayoutManager layoutManager = (LinearLayoutManager) rvMessage.getLayoutManager();
                    // With position 0 at the bottom, a finger that moved up or stayed still
                    // (startY - endY >= 0) while the newest item is fully visible means the user
                    // is back at the bottom, so the pending count is dropped.
                    if (startY - endY >= 0 && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        isInBottom = true;
                        mNewMsgCount = 0;
                    }
                }
                // Returning false leaves the event to RecyclerView, so scrolling and flinging
                // still work.
                return false;
            }
        });
        // When scrolling settles, isInBottom is recomputed from whether position 0 is fully
        // visible; this also covers flings that end after ACTION_UP.
        rvMessage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (layoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                            isInBottom = false;
                        } else {
                            isInBottom = true;
                            mNewMsgCount = 0;
                            tvNewMsg.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The badge jumps to the newest message and clears the pending count, the same state the
        // idle-scroll check reaches.
        tvNewMsg.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                rvMessage.scrollToPosition(0);
                isInBottom = true;
                mNewMsgCount = 0;
                tvNewMsg.setVisibility(View.GONE);
            }
        });
        // Send path: blank text gives a system tip, then the Chinese-block check, then whether
        // chat is open, then the five-second rate limit, then the IRC send; only a successful send
        // echoes the message locally.
        tvSend.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                logger.i("onClick:time=" + (System.currentTimeMillis() - lastSendMsg));
                String text = etMessageContent.getText().toString();
                if (!XesStringUtils.isSpace(text)) {
                    // getInfo is checked for null first, so the block rule only applies once room
                    // info exists; a blocked message keeps its text, adds a tip and closes the
                    // keyboard.
                    if (getInfo != null && getInfo.getBlockChinese()
                            && isChinese(text)) {
                        addMessage(SYSTEM_TIP, 3, "你的班级已禁止中文发言！", "");

                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        onKeyBoardShow(false);
                        return;
                    }
                    // Each failure branch only shows a toast and leaves the typed text in place.
                    if (ircState.openchat()) {
                        // Rate limit example: if the last send was 2000 ms ago, the message is
                        // rejected and the toast says 3 seconds; only gaps over 5000 ms pass.
                        if (System.currentTimeMillis() - lastSendMsg > 5000) {
                            String content = replaceBlank(text);
                            if (ircState.sendMessage(content, getChatName())) {
                                isInBottom = true;
                                startCountDown(COUNT_TAG_MSG, 5);
                                etMessageContent.setText("");
                                // Local echo with type 0; addMessage forwards type-0 text as a
                                // ForumInteractionEvent, so only the user's own messages reach
                                // that event.
                                LiveMessageEntity mMessage1 = new LiveMessageEntity("我", 0, content);
                                mMessage1.setXesLevel(LiveAppUserInfo.getInstance().getXesLeve());
                                addMessage(mMessage1);
                                lastSendMsg = System.currentTimeMillis();
                                KPSwitchConflictUtil.hidePanelAndKeyboard(switchFSPanelLinearLayout);
                                onKeyBoardShow(false);
                            } else {
                                if (getInfo == null) {
                                    BigLiveToast.showBlackToast("直播间初始化中 请稍后!");
                                } else {
                                    BigLiveToast.showBlackToast("你已被禁言!");
                                }
                            }
                        } else {
                            // Whole seconds left, truncated: 4500 ms after a send, 500 / 1000 is
                            // 0, and the next line raises it to 1 so the toast never shows 0.
                            long delay = (5000 - System.currentTimeMillis() + lastSendMsg) / 1000;
                            delay = delay <= 0 ? 1 : delay;
                            BigLiveToast.showBlackToast(delay + "秒后才能再次发言，要认真听课哦!");
                        }
                    } else {
                        BigLiveToast.showBlackToast("老师未开启聊天");
                    }
                } else {
                    addMessage(SYSTEM_TIP, 3, "请输入有效信息！", "");
                }
            }
        });
        // The input bar stays open while the emoji panel is visible even though the keyboard went
        // away; it collapses only when both are hidden. The flag is stored in keyboardShowing and
        // forwarded to the listener from the constructor.
        KeyboardUtil.attach((Activity) mContext, switchFSPanelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                if (!isShowing && switchFSPanelLinearLayout.getVisibility() == View.GONE) {
                    onKeyBoardShow(false);
                } else {
                    onKeyBoardShow(true);
                }
                keyboardShowing = isShowing;
                keyboardShowingListener.onKeyboardShowing(isShowing);
                if (keyboardShowing) {
                    btMessageExpress.setBackgroundResource(R.drawable.live_business_chat_expresion_nor);
                }
            }
        });
        // Switches between keyboard and emoji panel with the express button; the button shows a
        // keyboard icon while the panel is open, and focus moves away from or back to the edit
        // text to match.
        KPSwitchConflictUtil.attach(switchFSPanelLinearLayout, btMessageExpress, etMessageContent, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean switchToPanel) {
                if (switchToPanel) {
                    btMessageExpress.setBackgroundResource(R.drawable.live_business_chat_keyboard);
                    etMessageContent.clearFocus();
                } else {
                    btMessageExpress.setBackgroundResource(R.drawable.live_business_chat_expresion_nor);
                    etMessageContent.requestFocus();
                }
            }
        });
        etMessageContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is enabled and recolored only while the field holds text, so an
                // empty field cannot be sent from the button.
                if (s.length() > 0) {
                    tvSend.setEnabled(true);
                    tvSend.setBackgroundResource(R.drawable.shape_corners_14_ffeb002a);
                    tvSend.setTextColor(mContext.getColor(R.color.COLOR_FFFFFF));
                } else {
                    tvSend.setEnabled(false);
                    tvSend.setBackgroundResource(R.drawable.shape_corners_14_17eb002a);
                    tvSend.setTextColor(mContext.getColor(R.color.COLOR_66EB002A));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Type 2 opens the input and keyboard. Type 1 grows or shrinks the gap below the list to make
     * room for an H5 card of the given insertHeight.
     */
    @Override
    public void onNewH5Event(int type, JSONObject data) {
        if (type == 2) {
            onKeyBoardShow(true);
            KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
        } else if (type == 1) {
            try {
                if (null == data) {
                    return;
                }
                // Example: insertHeight 100, density 3 and duration 0.3 give a 300 px card and a
                // 300 ms animation. The gap animates to 300 + mGapHeight + 8dp, and in landscape
                // the list shrinks from max to min height. A missing insertHeight throws
                // JSONException, which is caught and logged; a missing duration defaults to 0.2 s.
                float density = XesScreenUtils.getScreenDensity();
                int height = data.getInt("insertHeight");
                double dr = data.optDouble("duration", 0.2);
                int duration = (int) (dr * 1000);
                // The compound assignment scales by the float density and casts back to int.
                height *= density;
                if (height > 0) {
                    isShowGap = true;
                    startTranslateAnim(height + mGapHeight + XesDensityUtils.dp2px(8), duration);
                    if (mIsLand.get()) {
                        startHeightAnim(duration, mHorizontalMaxHeight, mHorizontalMinHeight);
                    }
                } else {
                    // A height of zero or less removes the card: the gap returns to its resource
                    // height and the landscape list grows back.
                    isShowGap = false;
                    startTranslateAnim(mGapHeight, duration);
                    if (mIsLand.get()) {
                        startHeightAnim(duration, mHorizontalMinHeight, mHorizontalMaxHeight);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set by H5 type-1 events; updateMessageViewSize reads it to choose the landscape list height
     * after rotation or resume.
     */
    private boolean isShowGap = false;

    /**
     * 填充卡片设置高度动画
     * 缩短高度动画
     */
    private void startTranslateAnim(int dit, int duration) {
        // Only one gap animation runs at a time; a new event cancels the previous one and starts
        // from the gap's current height, so quick successive events do not jump.
        if (moveAnim != null) {
            moveAnim.cancel();
        }

        moveAnim = ValueAnimator.ofInt(vGap.getLayoutParams().height, dit);

        vGap.setPivotX(0);
        vGap.setPivotY(0);

        moveAnim.setDuration(duration);
        moveAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int height = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = vGap.getLayoutParams();
                layoutParams.height = height;
                LayoutParamsUtil.setViewLayoutParams(vGap, layoutParams);
            }
        });
        moveAnim.start();
    }

    /**
     * Animates the list height in landscape, skipping the work when the list is already at the
     * target. Unlike the gap animation, it starts from the given startHeight rather than the
     * current height.
     */
    private void startHeightAnim(int duration, int startHeight, int endHeight) {
        if (endHeight == rvMessage.getLayoutParams().height) {
            return;
        }
        if (heightAnim != null) {
            heightAnim.cancel();
        }
        heightAnim = ValueAnimator.ofInt(startHeight, endHeight);
        heightAnim.setDuration(duration);
        heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = rvMessage.getLayoutParams();
                layoutParams.height = height;
                LayoutParamsUtil.setViewLayoutParams(rvMessage, layoutParams);
            }
        });
        heightAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Scrolling to position 0 after the resize keeps the newest message in view once
                // the list has changed height.
                rvMessage.scrollToPosition(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        heightAnim.start();
    }

    /**
     * The constructor's emoji overrides live in a static map, so they are restored here for other
     * screens; running animators are cancelled so their listeners stop writing layout params.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveMessageEmojiParser.map.put("[e]em_18[e]", com.evrirex.parentsmeeting.modules.livevideo.R.drawable.emoji_heart);
        LiveMessageEmojiParser.map.put("[e]em_19[e]", com.evrirex.parentsmeeting.modules.livevideo.R.drawable.emoji_sml);
        if (moveAnim != null) {
            moveAnim.cancel();
        }
        if (heightAnim != null) {
            heightAnim.cancel();
        }
    }

    /**
     * Builds a new adapter over the same mLiveMsgList and attaches it. It is also called from
     * onResume, so the layout listener is swapped rather than stacked, and the item decoration is
     * added only once.
     */
    private void initMsgRcyclView() {
        int maxMsgSize = (int) (320f * XesScreenUtils.getScreenWidth() / 1280);
        int minMsgSize = (int) (14 * XesScreenUtils.getScreenDensity());

        // Example: a 1080 px wide screen at density 3 gives 320 * 1080 / 1280 = 270, and 270 / 13
        // = 20; the 14 * 3 = 42 minimum wins, so emoji are 42 px.
        messageSize = Math.max(minMsgSize, maxMsgSize / 13);

        mMsgAdapter = new VerticalLiveMsgAdapter(mLiveMsgList);
        // Decides after every insertion whether to follow the newest message or to show the badge.
        mMsgAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                // The scroll is posted so it runs after the insertion has been laid out; scrolling
                // at once could target the old layout.
                if (isInBottom) {
                    tvNewMsg.setVisibility(View.GONE);
                    mNewMsgCount = 0;
                    rvMessage.post(new Runnable() {
                        @Override
                        public void run() {
                            rvMessage.scrollToPosition(0);
                        }
                    });
                } else {
                    // The badge is only shown when the list itself is visible, so it stays hidden
                    // while the list is hidden in landscape input mode.
                    tvNewMsg.setVisibility(rvMessage.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                }
            }
        });
        rvMessage.setAdapter(mMsgAdapter);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rvMessage.getLayoutParams();
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rvMessage.setLayoutParams(params);
        rvMessage.setHasFixedSize(true);
        // The check keeps rebuilds from onResume from stacking another 4dp top offset per item.
        if (rvMessage.getItemDecorationCount() == 0) {
            rvMessage.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    outRect.set(0, XesDensityUtils.dp2px(4), 0, 0);
                }
            });
        }
        // Removes the listener from an earlier build, so only one listener ever resizes the list.
        if (mMsgLayoutChangeListener != null) {
            rvMessage.removeOnLayoutChangeListener(mMsgLayoutChangeListener);
        }
        mMsgLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mMsgAdapter != null && rvMessage != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rvMessage.getLayoutParams();
                    logger.i("recycle height: " + rvMessage.getHeight() + " max height: " + mOneThirdScreenHeight);
                    // The list starts as wrap content; once its measured height reaches the 30%
                    // cap, the height is fixed to the cap and the listener removes itself, so
                    // later layouts keep the fixed height.
                    if (mOneThirdScreenHeight <= rvMessage.getHeight()) {
                        params.height = mOneThirdScreenHeight;
                        rvMessage.setLayoutParams(params);
                        if (isInBottom) {
                            rvMessage.scrollToPosition(0);
                        }
                        rvMessage.requestLayout();
                        rvMessage.removeOnLayoutChangeListener(this);
                    }
                    // Reveals the list 500 ms after a layout if it is not visible; onPause hides
                    // it, and this delay lets the rebuilt list settle before showing it.
                    if (rvMessage.getVisibility() != View.VISIBLE) {
                        VerticalLiveMsgPager.this.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rvMessage.setVisibility(View.VISIBLE);
                            }
                        }, 500);
                    }
                }
            }
        };
        rvMessage.addOnLayoutChangeListener(mMsgLayoutChangeListener);
    }

    /**
     * Logs the hot-word exposure, lays the hot words out in one horizontal row with 12dp left and
     * 8dp top spacing, and routes each tap to sendHotWord.
     */
    private void initCommonWord() {
        LightLiveSnoLog.snoShowHotWord(getLiveAndBackDebug());
        rvHost.setLayoutManager(new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false));
        rvHost.setAdapter(new VerticalHotWordAdapter(mHotwordCmd, new VerticalHotWordHolder.ItemClickListener() {
            @Override
            public void onItemClick(View view, final int postion) {
                sendHotWord(mHotwordCmd[postion]);
            }
        }));
        rvHost.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

                int index = parent.getChildAdapterPosition(view);
                outRect.set(XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(8), 0, 0);
            }
        });
    }

    /**
     * Inserts the hot word into the text being typed, or sends it directly when the field is
     * empty. Example: 38 typed characters plus "666" gives 41, which exceeds 40; neither branch
     * runs and the tap has no effect.
     */
    private void sendHotWord(String message) {
        int msgContentLen = etMessageContent.getText().length();
        // The word is rendered with emoji images before insertion at the cursor, so an [e] token
        // appears as a picture in the field.
        if (msgContentLen > 0 && msgContentLen + message.length() <= 40) {
            SpannableStringBuilder condiM = LiveMessageEmojiParser.convertToHtml(XesRegexUtils.chatSendContentDeal(message), mContext, messageSize);
            Editable ed = etMessageContent.getEditableText();
            ed.insert(etMessageContent.getSelectionStart(), condiM);
        } else if (msgContentLen == 0) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            onKeyBoardShow(false);
            if (ircState.openchat()) {
                if (System.currentTimeMillis() - lastSendMsg > 5000) {
                    if (ircState.sendMessage(message, getChatName())) {
                        isInBottom = true;
                        etMessageContent.setText("");
                        LiveMessageEntity mMessage1 = new LiveMessageEntity("我", 0, message);
                        mMessage1.setXesLevel(LiveAppUserInfo.getInstance().getXesLeve());
                        addMessage(mMessage1);
                        lastSendMsg = System.currentTimeMillis();
                    } else {
                        BigLiveToast.showBlackToast("你已被禁言!");
                    }
                } else {
                    long delay = (5000 - System.currentTimeMillis() + lastSendMsg) / 1000;
                    delay = delay <= 0 ? 1 : delay;
                    BigLiveToast.showBlackToast(delay + "秒后才能再次发言");
                }
            } else {
                BigLiveToast.showBlackToast("老师未开启聊天");
            }
        }
    }

    /**
     * Resolves the chat display name once and caches it, preferring the real name, then the
     * English name, then the nickname, and finally the room's user name.
     */
    private String getChatName() {
        if (TextUtils.isEmpty(chatNameStr)) {
            if (!XesStringUtils.isEmpty(LiveAppUserInfo.getInstance().getRealName())) {
                chatNameStr = LiveAppUserInfo.getInstance().getRealName();
            } else if (!XesStringUtils.isEmpty(LiveAppUserInfo.getInstance().getEnglishName())) {
                chatNameStr = LiveAppUserInfo.getInstance().getEnglishName();
            } else if (!XesStringUtils.isEmpty(LiveAppUserInfo.getInstance().getNickName())) {
                chatNameStr = LiveAppUserInfo.getInstance().getNickName();
            } else {
                //已经在初始化的时候设置了昵称。
                chatNameStr = getInfo.getUname();
            }
        }
        return chatNameStr;
    }

    /**
     * Switches between input mode (input bar and hot words shown, gap hidden) and reading mode
     * (both hidden, gap shown). Every switch to reading mode posts VisibleEvent(true); entering
     * input mode posts VisibleEvent(false) only in landscape.
     */
    private void onKeyBoardShow(boolean show) {
        if (show) {
            llMessageInput.setVisibility(View.VISIBLE);
            rvHost.setVisibility(View.VISIBLE);
            vGap.setVisibility(View.GONE);
            if (mIsLand.get()) {
                EventBus.getDefault().post(new VisibleEvent(false));
            }
        } else {
            llMessageInput.setVisibility(View.GONE);
            rvHost.setVisibility(View.GONE);
            vGap.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new VisibleEvent(true));
        }
        // In landscape input mode the message list is hidden so the keyboard and input own the
        // screen; in portrait it always stays visible.
        rvMessage.setVisibility(!show || !mIsLand.get() ? View.VISIBLE : View.GONE);
        if (!show || !mIsLand.get()) {
            // The badge comes back only when the list is visible, the user is scrolled away and at
            // least one message arrived meanwhile.
            if (!isInBottom && mNewMsgCount > 0) {
                tvNewMsg.setVisibility(View.VISIBLE);
            } else {
                tvNewMsg.setVisibility(View.GONE);
            }
        } else {
            tvNewMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the four fields in an entity and takes the common path below.
     */
    @Override
    public void addMessage(final String sender, final int type, final String text, final String headUrl) {
        final LiveMessageEntity bean = new LiveMessageEntity(sender, type, text, headUrl);
        addMessage(bean);
    }

    /**
     * Emoji parsing runs on the pool thread; the list and adapter are changed only inside the
     * mainHandler post, so every list mutation stays on the main thread.
     */
    @Override
    public void addMessage(final LiveMessageEntity entity) {
        // Type 0 is the local echo of the user's own message, so only own messages are forwarded
        // as a ForumInteractionEvent.
        if (entity.getType() == 0) {
            EventBus.getDefault().post(new ForumInteractionEvent<>(2, (String) entity.getText()));
        }
        // The entity's text is replaced in place by the emoji-rendered span, after blank trimming
        // and the send-content cleanup.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final SpannableStringBuilder condiM = LiveMessageEmojiParser.convertToHtml(
                        XesRegexUtils.chatSendContentDeal(replaceBlank(entity.getText().toString())), mContext, messageSize);
                entity.setText(condiM);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        liveMessageEntities.add(entity);
                        // Trims the oldest entry (list index 0, which sits at the last adapter
                        // position) only while the user is at the bottom. notifyItemRemoved
                        // receives the size after removal. Example: 201 entries, remove one,
                        // announce position 200. The check runs before the append, so the list
                        // settles at MAX_DATA_COUNT + 1 entries; while scrolled away it keeps
                        // growing.
                        while (isInBottom && mLiveMsgList.size() > MAX_DATA_COUNT) {
                            mLiveMsgList.remove(0);
                            if (mMsgAdapter != null) {
                                mMsgAdapter.notifyItemRemoved(mLiveMsgList.size());
                            }
                        }
                        // While scrolled away, each arrival raises the badge count and updates its
                        // text.
                        if (!isInBottom) {
                            mNewMsgCount++;
                            tvNewMsg.setText(mNewMsgCount + "条新消息");
                        }
                        mLiveMsgList.add(entity);
                        if (mMsgAdapter != null) {
                            // Before announcing the insertion, the height is capped at 30% once
                            // the measured height has reached it, otherwise it stays wrap content.
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rvMessage.getLayoutParams();
                            if (mOneThirdScreenHeight <= rvMessage.getHeight()) {
                                params.height = mOneThirdScreenHeight;
                            } else {
                                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                            }
                            rvMessage.setLayoutParams(params);
                            mMsgAdapter.notifyItemInserted(0);
                        }
                        // Once more than three rows are laid out but not every entry fits, the
                        // layout manager switches to stack from end; this happens only once
                        // because the flag is checked first.
                        int childCount = layoutManager.getChildCount();
                        if (!layoutManager.getStackFromEnd() && childCount > 3 && childCount < mLiveMsgList.size()) {
                            layoutManager.setStackFromEnd(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Maps the sender prefix to a role: "t_" means the main teacher and keeps type 2, the
     * counselor prefix gives type 5, and everyone else keeps their own name with type 2.
     */
    @Override
    public void onMessage(String target, final String sender, String login, String hostname, final String text,
            final String headurl) {
        if (isCloseChat()) {
            return;
        }
        logger.d("=====>onMessage called");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String name = sender;
                int type = 2;
                if (name.startsWith("t_")) {
                    name = "主讲老师";
                } else if (sender.startsWith(LiveMessageConfig.COUNTTEACHER_PREFIX)) {
                    type = 5;
                    name = "辅导老师";
                }
                addMessage(name, type, text, headurl);
            }
        });
    }

    /**
     * Builds a message from a type-130 JSON payload; roles outside 1..5 fall back to type 2, and
     * an empty or missing "msg" drops the message.
     */
    @Override
    public void onCommonMessage(String sender, int roleType, JSONObject message) {
        int type = roleType;
        // 未知角色按普通消息处理
        if (roleType != 1 && roleType != 2 && roleType != 3 && roleType != 4 && roleType != 5) {
            type = 2;
        }
        // The text skips emoji parsing here because addMessage converts it on the pool thread; the
        // level defaults to -1 when absent.
        String msg = message.optString("msg", "");
        if (msg.isEmpty()) {
            return;
        }
        String condiM = replaceBlank(msg);

        SpannableStringBuilder builder = new SpannableStringBuilder(condiM);
        String name = message.optString("name");
        int level = message.optInt("level", -1);
        LiveMessageEntity bean = new LiveMessageEntity(name, type, builder);
        bean.setXesLevel(level);
        addMessage(bean);
    }

    @Override
    public void closeChat(boolean openchat) {
    }

    @Override
    public boolean isCloseChat() {
        return false;
    }

    @Override
    public void onOpenbarrage(boolean openbarrage, boolean fromNotice) {
    }

    @Override
    public void onTeacherModeChange(String oldMode, String mode, boolean isFirstStudentMode, boolean openbarrage, boolean isZBLK) {
    }

    @Override
    public void onFDOpenbarrage(boolean openbarrage, boolean fromNotice) {
    }

    @Override
    public void onOpenVoicebarrage(boolean openbarrage, boolean fromNotice) {
    }

    @Override
    public void onOpenVoiceNotic(boolean openbarrage, String uid) {
    }

    @Override
    public CommonAdapter<LiveMessageEntity> getMessageAdapter() {
        return null;
    }

    @Override
    public void setOtherMessageAdapter(CommonAdapter<LiveMessageEntity> othMsgAdapter) {
    }

    @Override
    public void setAtList(String str) {
    }

    @Override
    public void onStartConnect() {
    }

    /**
     * isRegister mirrors the connection state for the base pager: cleared on disconnect and set
     * again on registration.
     */
    @Override
    public void onDisconnect() {
        isRegister = false;
    }

    @Override
    public void onRegister() {
        isRegister = true;
    }

    /**
     * Greets the user once per pager; logged-in users are greeted by the cached chat name, guests
     * by the room's user name.
     */
    @Override
    public void onConnect() {
        if (isFirstConnect) {
            String name = (AppBll.getAppBillInstance().isAlreadyLogin() ? getChatName() : getInfo.getUname());
            String msg = "欢迎" + name + "来到直播间";
            isFirstConnect = false;
            addMessage(SYSTEM_TIP, 3, msg, "");
            // Landscape also adds a type-11 entry holding the live title from getInfo.
            if (mIsLand.get()) {
                addMessage(SYSTEM_LIVE_TITLE, 11, getInfo.getName(), "");
            }
        }
    }

    @Override
    public void onUserList(String channel, User[] users) {
    }

    @Override
    public void onUserList(String channel, int users) {

    }

    @Override
    public void onJoin(String channel, String sender, String login, String hostname) {
    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {
    }

    /**
     * Handles system notices on the main thread. A notice with msgUIType 2 goes to the rotating
     * banner; any other notice becomes a type-8 chat entry. Any exception, including a missing
     * msgType, msgUIType or msgContent, is caught and the notice is dropped.
     */
    @Override
    public void onSystemNotice(final JSONObject ircMessage) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int msgCode = ircMessage.getInt("msgType");
                    int displayType = ircMessage.getInt("msgUIType");
                    JSONObject ircMsgContent = ircMessage.getJSONObject("msgContent");
                    String userName = ircMsgContent.optString("from");
                    int num = ircMsgContent.optInt("num");
                    // Example: num 3 gives "等3人" followed by a space and the content; for num up
                    // to 1 the text starts with a single space.
                    String content = num > 1 ? ("等" + num + "人") : "";
                    content += " " + ircMsgContent.optString("content", "");
                    String headIcon = ircMsgContent.optString("icon", "");
                    String fromPsid = ircMsgContent.optString("fromPsid", "");
                    int level = ircMsgContent.optInt("level", -1);
                    if (displayType == 2) {
                        mRotationTextView.addMessage(ircMessage);
                    } else {
                        // For msgType 5, a notice whose fromPsid equals this user's IRC nick is
                        // skipped, so the user does not see their own action echoed.
                        if (msgCode == 5) {
                            if (!TextUtils.isEmpty(fromPsid) && getInfo.getIrcNick().equals(fromPsid)) {
                                return;
                            }
                        }
                        // Unlike addMessage, this path renders emoji on the main thread and
                        // changes the list directly, so no ForumInteractionEvent is posted.
                        SpannableStringBuilder condiM = LiveMessageEmojiParser.convertToHtml(XesRegexUtils.chatSendContentDeal(content), mContext, messageSize);
                        LiveMessageEntity mMessage1 = new LiveMessageEntity(userName, 8, condiM, headIcon);
                        mMessage1.setXesLevel(level);
                        liveMessageEntities.add(mMessage1);
                        while (isInBottom && mLiveMsgList.size() > MAX_DATA_COUNT) {
                            mLiveMsgList.remove(0);
                            if (mMsgAdapter != null) {
                                mMsgAdapter.notifyItemRemoved(mLiveMsgList.size());
                            }
                        }
                        if (!isInBottom) {
                            mNewMsgCount++;
                            tvNewMsg.setText(mNewMsgCount + "条新消息");
                        }
                        mLiveMsgList.add(mMessage1);

                        // updateMessageViewSize chooses the height from orientation and the gap
                        // state, unlike addMessage's portrait-only cap.
                        if (mMsgAdapter != null) {
                            updateMessageViewSize();
                            mMsgAdapter.notifyItemInserted(0);
                        }
                        int childCount = layoutManager.getChildCount();
                        if (!layoutManager.getStackFromEnd() && childCount > 3 && childCount < mLiveMsgList.size()) {
                            layoutManager.setStackFromEnd(true);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Private messages carry JSON: type 130 is a common chat message, with roleType defaulting to
     * 2, and type 110 is a flower gift handed to addDanmaKuFlowers. Other types are ignored.
     */
    @Override
    public void onPrivateMessage(boolean teacherMessage, final String sender, final String login, String hostname, String target, final String msg) {
        if (isCloseChat()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject trophyJson = new JSONObject(msg);
                    int showType = trophyJson.getInt("type");
                    if (showType == 130) {
                        int roleType = trophyJson.optInt("roleType", 2);
                        onCommonMessage(sender, roleType, trophyJson);
                    } else if (showType == 110) {
                        int ftype = trophyJson.getInt("ftype");
                        String name = trophyJson.getString("name");
                        addDanmaKuFlowers(ftype, name);
                    }
                } catch (JSONException e) {
                    // Text that is not JSON, or JSON without "type", is shown as an ordinary
                    // type-2 message from the sender.
                    addMessage(sender, 2, msg, "");
                }
            }
        });
    }

    @Override
    public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {
    }

    /**
     * Always shows a toast for a mute or unmute; the chat tip is added only when the change came
     * from a notice, not from restored state.
     */
    @Override
    public void onDisable(final boolean disable, final boolean fromNotice) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (disable) {
                    BigLiveToast.showBlackToast("你被老师禁言了");
                    if (fromNotice) {
                        addMessage(SYSTEM_TIP, 3, "你被老师禁言了", "");
                    }
                } else {
                    BigLiveToast.showBlackToast("老师解除了你的禁言");
                    if (fromNotice) {
                        addMessage(SYSTEM_TIP, 3, "老师解除了你的禁言", "");
                    }
                }
            }
        });
    }

    /**
     * Open and close tips come only from notices and only while the user is not muted, so a muted
     * user is not told they may speak.
     */
    @Override
    public void onopenchat(boolean openchat, String type, boolean fromNotice) {
        if (!ircState.isDisable()) {
            if (fromNotice) {
                String msg = (openchat ? "主讲老师开启了发言功能，你可以发言了" : "主讲老师关闭了发言功能，请认真听课");
                addMessage(SYSTEM_TIP, 3, msg, "");
            }
        }
    }

    /**
     * Returns "" for null or empty input; otherwise strips spaces at both ends (the trim inside
     * the loops also drops other leading and trailing control whitespace) and removes every tab,
     * CR and LF. Example: "  a\tb \n" becomes "a\tb" after the first loop, then "ab".
     */
    private String replaceBlank(String str) {
        String dest = "";
        if (str != null && (!str.isEmpty())) {
            while (str.startsWith(" ")) {
                str = str.substring(1).trim();
            }
            while (str.endsWith(" ")) {
                str = str.substring(0, str.length() - 1).trim();
            }
            Pattern p = Pattern.compile("\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * Refreshes the heights for the current display, then rebuilds the adapter when messages
     * exist.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateHeightValue();
        updateMessageViewSize();
        //需要更新成新的适配器
        if (mMsgAdapter != null && rvMessage != null && mLiveMsgList != null && !mLiveMsgList.isEmpty()) {
            // Taking the newest entry out and adding it back after the rebuild produces one
            // insertion on the new adapter; its observer then scrolls to the newest message when
            // isInBottom is true.
            LiveMessageEntity remove = mLiveMsgList.remove(mLiveMsgList.size() - 1);
            initMsgRcyclView();
            mLiveMsgList.add(remove);
            mMsgAdapter.notifyItemInserted(0);
        }
    }

    /**
     * The list is hidden while paused; the layout listener from initMsgRcyclView shows it again
     * 500 ms after a later layout.
     */
    @Override
    public void onPause() {
        super.onPause();
        rvMessage.setVisibility(View.INVISIBLE);
    }

    /**
     * Applies the list height for the current state without animation; rotation and resume call
     * it.
     */
    private void updateMessageViewSize() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rvMessage.getLayoutParams();
        // Landscape picks the min height while an H5 card fills the gap and the max otherwise.
        if (mIsLand.get()) {
            if (isShowGap) {
                params.height = mHorizontalMinHeight;
            } else {
                params.height = mHorizontalMaxHeight;
            }
        } else {
            // Portrait keeps wrap content until the measured height reaches the 30% cap, then
            // fixes it at the cap.
            if (mOneThirdScreenHeight <= rvMessage.getHeight()) {
                params.height = mOneThirdScreenHeight;
            } else {
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }
        }
        rvMessage.setLayoutParams(params);
    }
}
