/*
 * Runs the chat area of a half-body live view. It inflates a message list as this pager's view,
 * adds a separate full-screen input overlay through LiveViewAction, and wires the bottom
 * controller's open-chat button, hot-word strip and chat-filter toggle. Incoming messages go
 * through onMessage and the base addMessage into displayOneMessage, which caps the list, while
 * refreshAllMsg replays the tail of liveMessageEntities one every 400 ms. The constructor order
 * matters: liveViewAction is set before initView, the controllers before initBottomControllBtn,
 * and initListener and initData are posted to mainHandler so they run only after construction
 * completes. The shared isMediaCtrShowing flag and hideBtmMediaCtrTask tie touches on the bottom
 * bar to the auto-hiding of the top and bottom controllers.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HalfBodyLiveMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HotWordAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HotWordHolder;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrTop;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.message.config.LiveMessageConfig;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;
import com.evrirex.parentsmeeting.modules.livevideo.widget.HalfBodyLiveMsgRecycelView;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveTouchEventLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 半身直播讨论区
 */
public class HalfBodyLiveMsgPager extends BigLiveBaseMsgPager {
    /**
     * Used as the tag when the open-chat button cannot be found in the bottom controller layout.
     */
    private static final String TAG = HalfBodyLiveMsgPager.class.getSimpleName();
    /**
     * 聊天室状态：全部聊天
     */
    private static final int CHAT_SATE_ALL = 1;
    /**
     * 聊天室状态：只与老师聊天
     */
    private static final int CHAT_SATE_TEACHER = 3;

    /**
     * Toggle in the bottom controller that switches between all messages and teacher-only
     * messages; initCommonWord uses it without a null check, so the layout must contain it.
     */
    private Button btMsgState;
    private RecyclerView rclHotWord;
    /**
     * Bottom controller container whose touch dispatch holds the controllers visible while touched
     * and schedules their hiding on release.
     */
    private LiveTouchEventLayout bottomCtrContainer;
    private TextView tvInputCount;        //消息输入框的字数
    private View mainClassLayout;
    /**
     * 输入框布局
     */
    private View inputLayout;
    private View rlMessageContent;
    private Button btMesOpen;  //讨论区入口button

    /**
     * Used only as the denominator in the input counter text; this class does not itself cut input
     * to this length.
     */
    private static final int MAX_INPUT_LEN = 40;

    /**
     * 底部打开讨论区按钮的资源ID
     */
    protected int getMsgBtnResId() {
        return R.drawable.live_business_halfbody_msgbtn;
    }

    /**
     * 讨论区布局
     */
    protected int getLayoutId() {
        return R.layout.live_business_halfbody_msglayout;
    }
    ////////////消息讨论区相关view/////////////
    /**
     * 输入框的发送按钮
     */
    private Button btMessageSend;
    /**
     * 表情面板中的删除按钮
     */
    private ImageView ivExpressionCancle;

    /**
     * Transparent area of the input overlay; touching it closes the input, and it is shown and
     * hidden together with rlMessageContent.
     */
    private View viewBlank;
    /**
     * 讨论区消息列表
     */
    private HalfBodyLiveMsgRecycelView liveMsgReclView;
    /**
     * Backing list shared with mMsgAdapter, so every change to it must be followed by a matching
     * adapter notification; it is capped in displayOneMessage and emptied when all items have
     * faded out.
     */
    private ArrayList<LiveMessageEntity> mLiveMsgList = new ArrayList<>();

    private HalfBodyLiveMsgAdapter mMsgAdapter;

    private Activity liveVideoActivity;
    private final LiveViewAction liveViewAction;
    /**
     * 当前聊天状态，默认是全部聊天
     */
    private int mChatState = CHAT_SATE_ALL;

    /**
     * Created on the first call to getMsgExpressRes and reused afterwards.
     */
    private int[] mExpressResArray;
    /**
     * Hot-word entries; a click in the hot-word strip uses the clicked position to index this
     * list.
     */
    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();

    private LiveAndBackDebug contextLiveAndBackDebug;
    /**
     * Created once on the first call to refreshAllMsg and reused, so removeCallbacks can cancel a
     * replay that is still running.
     */
    private Runnable displayOneMessageRunnable;
    /**
     * Cursor into liveMessageEntities for the replay; it is reset on every refreshAllMsg call.
     */
    private int msgEntityIndex;
    private BaseLiveMediaControllerBottom liveMediaControllerBottom;
    private BaseLiveMediaControllerTop liveMediaControllerTop;
    LiveAndBackDebug liveAndBackDebug;

    public HalfBodyLiveMsgPager(Context context, KeyboardUtil.OnKeyboardShowingListener onKeyboardShowingListener,
                                LiveAndBackDebug liveAndBackDebug, BaseLiveMediaControllerBottom controller,
                                BaseLiveMediaControllerTop controller2, ArrayList<LiveMessageEntity> preLoadingList,
                                ArrayList<LiveMessageEntity> messageEntities, LiveViewAction liveViewAction) {
        // The context must be an Activity, because it is cast directly and later used for the
        // window manager; any other context throws ClassCastException.
        super(context, false, controller2, CHAT_SATE_ALL);
        this.liveVideoActivity = (Activity) context;
        // Must be assigned before initView, which adds the input overlay through liveViewAction.
        this.liveViewAction = liveViewAction;
        // Runs before the controllers are stored, so initView must not touch
        // liveMediaControllerBottom or liveMediaControllerTop.
        initView();
        this.liveMediaControllerBottom = controller;
        this.liveMediaControllerTop = controller2;
        keyboardShowingListener = onKeyboardShowingListener;
        this.liveAndBackDebug = new ContextLiveAndBackDebug(context);
        // The base field refers to the same list object the caller passed, whereas mLiveMsgList
        // takes a separate copy of its elements for display.
        liveMessageEntities = preLoadingList;
        if (preLoadingList != null && preLoadingList.size() > 0) {
            mLiveMsgList.addAll(preLoadingList);
        }
        // Needs liveMediaControllerBottom, which is assigned above.
        initBottomControllBtn();
        // Posting delays listener and data setup until after the constructor returns; initListener
        // relies on btMesOpen, which initBottomControllBtn has just looked up.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initListener();
                initData();
            }
        });
    }

    @Override
    void swInputState(boolean canSend, String msg) {
        // The input state is reflected only by enabling or dimming the entry controls; the msg
        // argument is not shown here.
        if (canSend) {
            enableChat();
        } else {
            disableChat();
        }
    }

    /**
     * 获取底部控制栏的讨论区按钮等控件，并初始化热词
     */
    private void initBottomControllBtn() {
        // If the current bottom layout lacks the button, the lookup returns null and is reported
        // with the controller class and layout name instead of failing; later code null-checks
        // btMesOpen.
        btMesOpen = (Button) liveMediaControllerBottom.findViewById(R.id.bt_livevideo_message_open);
        if (btMesOpen != null) {
            btMesOpen.setBackgroundResource(getMsgBtnResId());
        } else {
            String currentLayoutName = "";
            if (liveMediaControllerBottom instanceof LiveHalfBodyMediaCtrBottom) {
                currentLayoutName = ((LiveHalfBodyMediaCtrBottom) liveMediaControllerBottom).getCurrentLayoutName();
            }
            XrsCrashReport.d(TAG, "initBottomControllBtn error msg=" + liveMediaControllerBottom.getClass()
                    .getSimpleName() + ":" + currentLayoutName);
        }
        // Unlike btMesOpen, these three views are used without null checks in initCommonWord, so
        // the bottom layout must provide them.
        btMsgState = liveMediaControllerBottom.findViewById(R.id.btn_livevideo_halbody_msg_state);
        bottomCtrContainer = liveMediaControllerBottom.findViewById(R.id.ll_livevideo_bottom_controller);
        rclHotWord = liveMediaControllerBottom.findViewById(R.id.rl_livevideo_halbody_hotword);
        initCommonWord();
    }

    /**
     * 返回半身直播讨论区页面
     */
    @Override
    public View initView() {
        // Only the message list becomes mView; the input UI is a separate layout placed at the
        // message-input level so it can cover the whole screen.
        mView = View.inflate(mContext, getLayoutId(), null);// 讨论区view
        inputLayout = View.inflate(mContext, R.layout.live_business_ps_msg_input, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        liveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, inputLayout, layoutParams);
        viewBlank = inputLayout.findViewById(R.id.v_blank);
        // Any touch on the blank area closes the input; returning false lets the touch keep being
        // dispatched.
        viewBlank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInput();
                return false;
            }
        });
        rlMessageContent = inputLayout.findViewById(R.id.rl_livevideo_message_content2);
        etMessageContent = (EditText) inputLayout.findViewById(R.id.et_livevideo_message_content);
        ivMessageExpress = (ImageView) inputLayout.findViewById(R.id.bt_livevideo_message_express);
        btMessageSend = (Button) inputLayout.findViewById(R.id.bt_livevideo_message_send);
        tvInputCount = (TextView) inputLayout.findViewById(R.id.live_business_tv_input_words_count);
        ivExpressionCancle = (ImageView) inputLayout.findViewById(R.id.iv_live_business_message_expression_cancle);
        switchFSPanelLinearLayout = (KPSwitchFSPanelLinearLayout) inputLayout.findViewById(R.id
                .rl_livevideo_message_panelroot);
        liveMsgReclView = mView.findViewById(R.id.rcl_live_halfbody_msg);
        // With reverseLayout set to true, adapter position 0 is laid out at the bottom of the
        // list.
        liveMsgReclView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, true));
        return mView;
    }

    @Override
    public void initListener() {
        super.initListener();
        if (btMesOpen != null) {
            //讨论区按钮button监听
            btMesOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs before the open-chat check, so inputBoxClick is invoked even when the
                    // teacher has chat closed.
                    inputBoxClick();
                    // When the teacher has chat open, the controllers are hidden at once and the
                    // input overlay is shown with the keyboard; otherwise only a toast saying the
                    // teacher has not opened chat appears.
                    if (ircState.openchat()) {//老师如果开启聊天
                        hideBottomMediaCtr(0);
                        liveMediaControllerBottom.onChildViewClick(v);
                        rlMessageContent.setVisibility(View.VISIBLE);
                        viewBlank.setVisibility(View.VISIBLE);
                        // KPSwitchConflictUtil shows the keyboard in coordination with the panel
                        // layout so the panel and the keyboard do not both take space.
                        KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);

                    } else {
                        BigLiveToast.showToast("老师未开启聊天", true);//提示老师未开启聊天
                    }
                    // Reports the click to the analytics library.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        //讨论区输入框点击发送
        btMessageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsg();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //输入框表情删除
        ivExpressionCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending a delete key-down to the EditText removes the character or emoji before
                // the cursor, just as a backspace would.
                KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                etMessageContent.onKeyDown(KeyEvent.KEYCODE_DEL, downEvent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Shows the controller once the listeners are attached.
        liveMediaControllerBottom.getController().show();
    }

    @Override
    protected int[] getMsgExpressRes() {
        // Holds two icons: the normal expression icon and the keyboard icon.
        if (mExpressResArray == null) {
            mExpressResArray = new int[]{R.drawable.live_business_chat_expresion_nor, R.drawable
                    .live_business_chat_keyboard};
        }
        return mExpressResArray;
    }

    @Override
    public void initData() {
        // The expression panel lives in the input overlay, not in mView, so it is set up from
        // inputLayout.
        initExpressionView(inputLayout);
        showExpressionView(true);
        initMsgRcyclView();
    }

    @Override
    protected void updateInputwrodsNum(int length) {
        String lenTxt = length + "";
        String maxLenTxt = MAX_INPUT_LEN + "";
        // Example: length 12 gives "12/40"; the span covers indices 0 to 2, which is "12/", in
        // white at 0xcc alpha, and "40" keeps the TextView's current color, which is the dim
        // 0x33ffffff once an empty state has been shown.
        SpannableString ss = new SpannableString(lenTxt + "/" + maxLenTxt);
        if (length > 0) {
            ss.setSpan(new ForegroundColorSpan(0xccffffff), 0, lenTxt.length() + 1, Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            tvInputCount.setText(ss);
            btMessageSend.setEnabled(true);
        } else {
            // At zero length the whole counter is dimmed and sending is disabled, so an empty
            // message cannot be sent from this button.
            tvInputCount.setTextColor(0x33ffffff);
            tvInputCount.setText(lenTxt + "/" + maxLenTxt);
            btMessageSend.setEnabled(false);
        }
    }

    /**
     * Newest preloaded message, held back from the initial list so that it can be inserted after a
     * delay.
     */
    private LiveMessageEntity mLastMsg;

    private void initMsgRcyclView() {
        int screenWidth = XesScreenUtils.getScreenWidth();
        // Removing the last preloaded message before the adapter is built lets initReclItemState
        // insert it later, so it appears with an insertion animation.
        mLastMsg = null;
        if (mLiveMsgList != null && mLiveMsgList.size() > 0) {
            mLastMsg = mLiveMsgList.remove(mLiveMsgList.size() - 1);
        }
        mMsgAdapter = new HalfBodyLiveMsgAdapter(mLiveMsgList);
        liveMsgReclView.setAdapter(mMsgAdapter);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) liveMsgReclView.getLayoutParams();
        Point point = new Point();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(point);
        // Sizes are based on the shorter display side. Example: on a 1920x1080 display standH is
        // 1080, so the height is (int) 615.6 = 615 px and the bottom margin is 135 px, while the
        // width is 32 percent of the screen width.
        int standH = Math.min(point.x, point.y);
        final double msgRclHption = 0.57;
        final float bottomMargin = 0.125f;
        params.height = (int) (standH * msgRclHption);
        params.width = (int) (screenWidth * 0.32f);
        params.bottomMargin = (int) (standH * bottomMargin);
        liveMsgReclView.setLayoutParams(params);
        liveMsgReclView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                final int margin_4dp = 4;
                //只在recyclerView有效内容上添加marginTop
                int margin = parent.getChildAdapterPosition(view) < mLiveMsgList.size() ? XesDensityUtils.dp2px(margin_4dp) : 0;
                outRect.set(0, margin, 0, 0);
            }
        });
        liveMsgReclView.setItemFadeAnimListener(new HalfBodyLiveMsgRecycelView.ItemFadeAnimListener() {
            @Override
            public void onAllItemFadeOut() {
                // Once every item has faded out, the backing list is emptied and the adapter is
                // refreshed so that position counts stay in step with it.
                mLiveMsgList.clear();
                mMsgAdapter.notifyDataSetChanged();
            }
        });
        initReclItemState();
    }

    private void initReclItemState() {
        if (mLastMsg != null) {
            // The 100 ms delay lets the list attach with the older messages first; the held-back
            // message is then added and notified at position 0.
            liveMsgReclView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLiveMsgList.add(mLastMsg);
                    mMsgAdapter.notifyItemInserted(0);
                }
            }, 100);
        }
    }

    private void initCommonWord() {
        // Logs the hot-word strip as shown each time the bottom controls are initialized.
        LightLiveSnoLog.snoShowHotWord(getLiveAndBackDebug());
        rclHotWord.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        final HotWordAdapter hotWordAdapter = new HotWordAdapter(mHotWordRes, new HotWordHolder.ItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                sendHotWord(mHotWordRes.get(postion).text);
            }
        });
        rclHotWord.setAdapter(hotWordAdapter);
        Log.e("ckTrac", "========>initCommonWord:" + rclHotWord.getItemDecorationCount());
        // The hot-word RecyclerView belongs to the bottom controller, so a decoration is added
        // only if none exists; otherwise repeated setup would stack the offsets.
        if (rclHotWord.getItemDecorationCount() == 0) {
            rclHotWord.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    int pos = parent.getChildAdapterPosition(view);
                    Log.e("ckTrac", "========>initCommonWord_getItemOffsets:" + outRect.left);
                    // The first item gets no left gap and the others get 15 dp; only the last item
                    // gets a 7 dp right gap, so the strip ends with trailing space.
                    int left = pos == 0 ? 0 : XesDensityUtils.dp2px(15);
                    int right = pos == state.getItemCount() - 1 ? XesDensityUtils.dp2px(7) : 0;
                    outRect.set(left, 0, right, 0);
                }
            });
        }
        btMsgState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchChatState();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        bottomCtrContainer.setDisPatchTouchEventListener(new LiveTouchEventLayout.DispatchTouchEventListener() {
            @Override
            public void onDispatchTouchEvent(MotionEvent event) {
                // Down and move keep the controllers visible and block their auto-hide; up and
                // cancel schedule hiding 3 seconds later, and any touch in between cancels that
                // schedule.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        isMediaCtrShowing = true;
                        interceptBtmMediaHide(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        hideBottomMediaCtr(3000);
                        break;
                }
            }
        });
    }

    private void disableChat() {
        // Dims the entry button to 40 percent and disables it; the hot-word strip is dimmed and
        // disabled in the same way.
        if (btMsgState != null && btMesOpen != null) {
            btMesOpen.setAlpha(0.4f);
            btMesOpen.setEnabled(false);
        }
        if (rclHotWord != null) {
            rclHotWord.setAlpha(0.4f);
            rclHotWord.setEnabled(false);
        }
    }

    private void enableChat() {
        if (btMsgState != null && btMesOpen != null) {
            btMesOpen.setAlpha(1.0f);
            btMesOpen.setEnabled(true);
        }
        if (rclHotWord != null) {
            rclHotWord.setAlpha(1.0f);
            rclHotWord.setEnabled(true);
        }
    }

    /**
     * Each tap flips between the two states, adds a local system tip (the teacher-only state says
     * only teacher messages are shown, the other says all chat is shown), posts a
     * ForumInteractionEvent with the new visibility flag, and reports the switch.
     */
    private void switchChatState() {
        boolean isCloseChat = false;
        if (mChatState == CHAT_SATE_ALL) {
            mChatState = CHAT_SATE_TEACHER;
            btMsgState.setBackgroundResource(R.drawable.live_business_teacher_msg);
            isCloseChat = true;
            addMessage(SYSTEM_TIP, 3, "只看老师聊天消息", "");
            EventBus.getDefault().post(new ForumInteractionEvent<>(1, false));
        } else if (mChatState == CHAT_SATE_TEACHER) {
            mChatState = CHAT_SATE_ALL;
            btMsgState.setBackgroundResource(R.drawable.live_business_all_msg);
            isCloseChat = false;
            addMessage(SYSTEM_TIP, 3, "显示全部聊天信息", "");
            EventBus.getDefault().post(new ForumInteractionEvent<>(1, true));
        }
        uploadSwitchToLecturer(isCloseChat);
    }

    private void sendHotWord(String text) {
        // The controllers are hidden before the hot word is sent, matching the open-chat path.
        hideBottomMediaCtr(0);
        sendCommonWord(text);
    }

    /**
     * Set by touches on the bottom bar and cleared only by hideBtmMediaCtrTask; onTitleShow reads
     * it through mediaCtrShowing.
     */
    private boolean isMediaCtrShowing = false;

    private void hideBottomMediaCtr(long delayMills) {
        // Removing the pending task first means only the most recent schedule runs; a zero delay
        // still posts, so hiding happens on a later main-loop pass.
        mView.removeCallbacks(hideBtmMediaCtrTask);
        mView.postDelayed(hideBtmMediaCtrTask, delayMills);
    }

    //拦截或恢复底部和顶部控制栏的自动隐藏
    private void interceptBtmMediaHide(boolean isInterceptHide) {
        // Only the half-body controller subclasses support blocking auto-hide; other controller
        // types are left unchanged.
        if (liveMediaControllerBottom.getController() != null) {
            if (liveMediaControllerBottom instanceof LiveHalfBodyMediaCtrBottom) {
                ((LiveHalfBodyMediaCtrBottom) liveMediaControllerBottom).interceptHideBtmMediaCtr(isInterceptHide);
            }
        }
        if (liveMediaControllerTop != null) {
            if (liveMediaControllerTop instanceof LiveHalfBodyMediaCtrTop) {
                ((LiveHalfBodyMediaCtrTop) liveMediaControllerTop).interceptHideMediaCtr(isInterceptHide);
            }
        }
    }

    @Override
    public void onTitleShow(boolean isShow) {
        // If the bottom bar was left flagged as touched, the controllers are hidden at once when
        // the title bar changes.
        if (mediaCtrShowing()) {
            hideBottomMediaCtr(0);
        }
        if (isShow) {
            hideInput();
        }
    }

    @Override
    public void hideInput() {
        ivMessageExpress.setImageResource(R.drawable.live_business_chat_expresion_nor);
        // The panel is hidden only when the soft keyboard is not showing; the 10 ms delay lets the
        // panel switch settle before it goes GONE.
        if (!keyboardShowing && switchFSPanelLinearLayout.getVisibility() != View.GONE) {
            switchFSPanelLinearLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchFSPanelLinearLayout.setVisibility(View.GONE);
                }
            }, 10);
        }
        // Hiding the keyboard, the input content and the blank area only when the content is
        // visible makes repeated calls cheap and safe.
        if (rlMessageContent.getVisibility() != View.GONE) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            //隐藏输入法
            imm.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            rlMessageContent.setVisibility(View.GONE);
            viewBlank.setVisibility(View.GONE);
        }
    }

    //底部控制栏是否正在显示
    private boolean mediaCtrShowing() {
        return isMediaCtrShowing;
    }

    Runnable hideBtmMediaCtrTask = new Runnable() {
        @Override
        public void run() {
            // The hide block is released first so the onHide calls below are not stopped by the
            // half-body controllers.
            interceptBtmMediaHide(false);
            isMediaCtrShowing = false;
            if (liveMediaControllerBottom.getController() != null) {
                liveMediaControllerBottom.onHide();
            }
            if (liveMediaControllerTop != null) {
                liveMediaControllerTop.onHide();
            }
        }
    };

    @Override
    public void setVideoLayout(LiveVideoPoint livePoint) {
    }

    @Override
    public void closeChat(boolean isCloseChat) {
        // Sets the state and icon from outside without the system tip, event or report that
        // switchChatState produces.
        mChatState = isCloseChat ? CHAT_SATE_TEACHER : CHAT_SATE_ALL;
        btMsgState.setBackgroundResource(isCloseChat ? R.drawable.live_business_teacher_msg : R.drawable
                .live_business_all_msg);
    }

    @Override
    public void hintJustTeacherMsg(boolean teacherMsg) {
        // This only hides the indicator; a false argument does not show it again.
        if (teacherMsg && liveMediaControllerBottom != null) {
            View msg_state = liveMediaControllerBottom.findViewById(R.id.fl_halfbody_msgbtn_msg_state);
            if (msg_state == null) {
                return;
            }
            msg_state.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isCloseChat() {
        return mChatState == CHAT_SATE_TEACHER;
    }

    @Override
    public void onMessage(String target, String fromgroup, String from, String MessageId,
                          String content, String sendId) {
        // Labels by sender group: a "t_" prefix becomes the lead-teacher label, the counselor
        // prefix becomes the tutor label, and any other group is shown as it is; a null fromgroup
        // throws here.
        String fromNick = fromgroup;
        //主讲老师
        if (fromgroup.startsWith("t_")) {
            fromNick = "主讲老师";
        } else if (fromgroup.startsWith(LiveMessageConfig.COUNTTEACHER_PREFIX)) {//辅导老师
            fromNick = "辅导老师";
        }
        addMessage(fromNick, CHAT_SATE_ALL, content, sendId);
    }

    @Override
    protected void displayMsg(LiveMessageEntity message) {
        displayOneMessage(message);
    }

    private void displayOneMessage(LiveMessageEntity message) {
        // Once the list holds more than MAX_MSG_COUNT items, each new message drops the oldest one
        // first, so the size stays at MAX_MSG_COUNT plus one; the removal is notified at the last
        // adapter position, computed before the removal.
        if (mLiveMsgList.size() > MAX_MSG_COUNT) {
            int remove = mLiveMsgList.size() - 1;
            mLiveMsgList.remove(0);
            if (mMsgAdapter != null) {
                mMsgAdapter.notifyItemRemoved(remove);
            }
        }
        mLiveMsgList.add(message);
        if (mMsgAdapter != null) {
            // Skipped while the adapter is still null, so messages that arrive before initData are
            // only stored in the list.
            mMsgAdapter.notifyItemInserted(0);
        }
    }

    @Override
    protected void refreshAllMsg(int listSize) {
        if (liveMessageEntities.isEmpty()) {
            return;
        }
        // Replays at most the last five entries. Example: with 20 entries and a listSize of 8, the
        // index starts at 15 and entries 15 to 19 are shown one every 400 ms.
        msgEntityIndex = (liveMessageEntities.size() - Math.min(listSize, 5));
        logger.d("当前消息 msgEntityIndex： " + msgEntityIndex);
        if (displayOneMessageRunnable == null) {
            displayOneMessageRunnable = new Runnable() {

                @Override
                public void run() {
                    // The size is read again on every run, so entries appended during the replay
                    // are also shown before it stops.
                    if (msgEntityIndex < liveMessageEntities.size()) {
                        LiveMessageEntity messageEntity = liveMessageEntities.get(msgEntityIndex);
                        displayOneMessage(messageEntity);
                        msgEntityIndex++;
                        mainHandler.postDelayed(this, 400);// 分批加载数据，延迟显示
                    }
                }
            };
        }
        // Cancels any replay already in progress so that two chains never run at the same time on
        // the shared index.
        mainHandler.removeCallbacks(displayOneMessageRunnable);
        mainHandler.post(displayOneMessageRunnable);
    }

    @Override
    public void autoDisableLiveMessage(final boolean isDisPer) {
        // The button changes are posted to mView so they run on the UI thread even if this method
        // is called from another thread.
        mView.post(new Runnable() {
            @Override
            public void run() {
                if (btMsgState != null && btMesOpen != null) {
                    if (isDisPer) {
                        disableChat();
                    } else {
                        enableChat();
                    }
                }
            }
        });
        super.autoDisableLiveMessage(isDisPer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("ckTrac", "HalfBdoyMsgPager_onDestroy:");
        // Empties the shared list and notifies the adapter so it does not keep showing items after
        // destroy.
        if (mLiveMsgList != null) {
            mLiveMsgList.clear();
        }
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyDataSetChanged();
        }
        if (mView != null) {
            // Cancels any pending hide of the controllers.
            mView.removeCallbacks(hideBtmMediaCtrTask);
        }
    }
}
