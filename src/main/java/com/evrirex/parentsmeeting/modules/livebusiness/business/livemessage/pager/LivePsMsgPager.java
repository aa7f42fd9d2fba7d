/*
 * Shows the live-class chat: a message list placed beside the video, a "teacher only" checkbox, a
 * hot-word popup, and a full-screen input layer added through LiveViewAction. The constructor
 * inflates both layouts and sizes the list area. It then posts initListener and initData to
 * mainHandler, so listeners and the PsMsgAdapter are attached on a later main-loop pass. The touch
 * listener on the list keeps isTouch current, and displayMsg and refreshAllMsg read it to decide
 * whether to scroll to the newest message. updateInputwrodsNum keeps the character counter and the
 * send button's enabled state in step with the typed text.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.PsMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.item.PsHotWordsItem;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播消息
 */
public class LivePsMsgPager extends BigLiveBaseMsgPager {

    private static String TAG = "LivePsMsgPager";
    /**
     * 是否只看老师
     */
    private CheckBox cbMessageClock;
    /**
     * 用户点击输入框
     */
    private TextView tvInputMsg;
    /**
     * 输入框点击区域
     */
    private View rlMessageContent;
    /**
     * 输入框文字个数统计
     */
    private TextView tvInputCount;
    private Button btMessageSend;
    private ImageView ivExpressionCancle;
    private View inputLayout;
    private View viewBlank;
    private int[] mExpressResArray;
    private PsMsgAdapter messageAdapter;
    private LogToFile mLogtf;
    private boolean isTouch = false;
    private View rlInfo;
    /**
     * 消息代表标识ListView
     */
    private ListView lvMessage;
    /**
     * popwindow的引用
     */
    private PopupWindow mCommonWordWindow;
    private ImageView ivHotword;
    private int mPopWinOffX;
    private int mPopWinOffY;
    private BaseLiveMediaControllerBottom liveMediaControllerBottom;
    private final LiveViewAction liveViewAction;
    private int[] msgColors;
    ListView lvCommonWord;
    /**
     * 热词列表
     */
    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();
    private Activity liveVideoActivity;

    /**
     * @param context
     * @param liveMessageEntities
     * @param otherLiveMessageEntities
     */
    public LivePsMsgPager(Context context, KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener,
                          LiveAndBackDebug liveAndBackDebug, BaseLiveMediaControllerBottom liveMediaControllerBottom,
                          BaseLiveMediaControllerTop liveMediaControllerTop,
                          ArrayList<LiveMessageEntity> liveMessageEntities, ArrayList<LiveMessageEntity> otherLiveMessageEntities,
                          LiveViewAction liveViewAction) {
        super(context, false, liveMediaControllerTop, 1);
        liveVideoActivity = (Activity) context;
        // liveViewAction must be assigned before initView, because initView adds the input layer
        // through it; the controller and listener fields below are not yet set while initView
        // runs.
        this.liveViewAction = liveViewAction;
        initView();
        this.liveMediaControllerBottom = liveMediaControllerBottom;
        this.liveMediaControllerTop = liveMediaControllerTop;
        this.keyboardShowingListener = keyboardShowingListener;
        this.liveMessageEntities = liveMessageEntities;
        mLogtf = new LogToFile(context, TAG);
        Resources resources = context.getResources();
        // The four name colours and the three msgColors set in initData are both handed to
        // PsMsgAdapter.
        nameColors[0] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_MYINE);
        nameColors[1] = resources.getColor(R.color.COLOR_MSG_PS_CONTENT);
        nameColors[2] = resources.getColor(R.color.COLOR_MSG_PS_CONTENT);
        nameColors[3] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_SYS);

        SYSTEM_TIP = "系统通知";
        // Deferred so that listeners and the adapter are attached only after construction and
        // setVideoLayout finish; until then messageAdapter is null, which displayMsg and
        // refreshAllMsg check for.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initListener();
                initData();
            }
        });
        // Replaces the screen-ratio width and top margin set by setPSLayoutSize with positions
        // taken from the current video frame.
        setVideoLayout(LiveVideoPoint.getInstance());
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_ps_msg_layout, null);

        // The input layer is a separate view, not a child of mView, stretched over its whole
        // parent at the message-input level.
        inputLayout = View.inflate(mContext, R.layout.live_business_ps_msg_input, null);
        RelativeLayout.LayoutParams lpFull = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        liveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, inputLayout, lpFull);
        viewBlank = inputLayout.findViewById(R.id.v_blank);
        // A touch on the blank area outside the input closes it; returning false lets the touch
        // continue to the views underneath.
        viewBlank.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInput();
                return false;
            }
        });
        lvMessage = ((ListView) mView.findViewById(R.id.lv_livevideo_message));
        rlInfo = mView.findViewById(R.id.rl_livevideo_info);
        rlMessageContent = inputLayout.findViewById(R.id.rl_livevideo_message_content2);
        etMessageContent = ((EditText) inputLayout.findViewById(R.id.et_livevideo_message_content));
        ivMessageExpress = (ImageView) inputLayout.findViewById(R.id.bt_livevideo_message_express);
        btMessageSend = ((Button) inputLayout.findViewById(R.id.bt_livevideo_message_send));
        tvInputCount = (TextView) inputLayout.findViewById(R.id.live_business_tv_input_words_count);
        cbMessageClock = (CheckBox) mView.findViewById(R.id.live_business_cb_teachermsg);
        // setChecked calls from closeChat also reach this listener, so a change made from outside
        // still posts the event and adds the system tip.
        cbMessageClock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switchChatState(isChecked);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);

            }
        });
        tvInputMsg = (TextView) mView.findViewById(R.id.live_business_tv_msg_input);
        ivHotword = (ImageView) mView.findViewById(R.id.live_business_tv_hot_word);
        switchFSPanelLinearLayout = (KPSwitchFSPanelLinearLayout) inputLayout.findViewById(R.id.rl_livevideo_message_panelroot);
        ivExpressionCancle = (ImageView) inputLayout.findViewById(R.id.iv_live_business_message_expression_cancle);
        setPSLayoutSize();
        return mView;
    }

    /**
     * @Description:设置布局大小
     */
    public void setPSLayoutSize() {
        int screenWidth = XesScreenUtils.getScreenWidth();
        int screenHeight = XesScreenUtils.getScreenHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlInfo.getLayoutParams();
        // Scales from a 1280x720 reference: on a 1280x720 screen the width is 320 and the top
        // margin is 720 - 480 = 240.
        layoutParams.width = (int) ((screenWidth * 320.0f) / 1280.0f);
        layoutParams.topMargin = screenHeight - (int) ((screenHeight * 480.0f) / 720.0f);

    }

    @Override
    public void initListener() {
        super.initListener();
        // Opening the input shows the edit area and the blank overlay and refreshes the counter
        // from any draft text left in the box. Only then is the keyboard raised through
        // KPSwitchConflictUtil.
        tvInputMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogtf.d("LivePsMsgPager:tvInputMsg:onClick");
                inputBoxClick();
                liveMediaControllerBottom.onChildViewClick(v);
                rlMessageContent.setVisibility(View.VISIBLE);
                viewBlank.setVisibility(View.VISIBLE);
                updateInputwrodsNum(EmojiHelper.getTextLength(etMessageContent.getText()));
                KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivHotword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogtf.d("LivePsMsgPager:ivHotword:onClick");
                // The popup is built lazily on first use; initCommonWord measures its content, so
                // the measured sizes read below are valid.
                if (mCommonWordWindow == null) {
                    initCommonWord();
                }
                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    ivHotword.getLocationInWindow(location);
                    // Centres the popup over the icon and puts its bottom edge at the icon's top.
                    // Example: icon at x=100 and 40 wide, popup 200 wide gives 100 - 80 = 20; icon
                    // at y=600 with a 300-high popup gives y=300.
                    int xOffset = location[0] - (mCommonWordWindow.getContentView().getMeasuredWidth() - ivHotword.getMeasuredWidth()) / 2;
                    int yOffset = location[1] - mCommonWordWindow.getContentView().getMeasuredHeight();
                    mPopWinOffX = xOffset;
                    mPopWinOffY = yOffset;
                    mCommonWordWindow.showAtLocation(ivHotword, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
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
        /**
         * 聊天listview触摸事件
         */
        lvMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // isTouch stays true from finger down until up or cancel; returning false leaves
                // normal list scrolling intact.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {//手指摸上去
                    isTouch = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {//手指离开屏幕
                    isTouch = false;
                }
                return false;
            }
        });
    }

    /**
     * 得到消息 的表情相关图片
     *
     * @return
     */
    @Override
    protected int[] getMsgExpressRes() {
        // Built once and cached, so every call returns the same two-element array.
        if (mExpressResArray == null) {
            mExpressResArray = new int[]{R.drawable.live_business_ps_hotwrod_btn, R.drawable.live_business_msg_ps_keyboard_icon};
        }
        return mExpressResArray;
    }

    @Override
    protected void updateInputwrodsNum(int inputwords) {
        // Builds "(n/40)"; when n > 0 the digits from index 1 to s.length()+1 are coloured red.
        // For n=12 the text is "(12/40)" and the span [1,3) covers "12".
        String s = "" + inputwords;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("(").append(s).append("/").append(40).append(")");
        SpannableString spannableString = new SpannableString(stringBuilder.toString());
        if (inputwords > 0) {
            tvInputCount.setTextColor(0XFF5B4837);
            spannableString.setSpan(new ForegroundColorSpan(0XFFEB002A), 1,
                    s.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvInputCount.setText(spannableString);
            btMessageSend.setEnabled(true);
        } else {
            tvInputCount.setTextColor(0X665B4837);
            tvInputCount.setText(stringBuilder.toString());
            btMessageSend.setEnabled(false);
        }
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {

        initExpressionView(inputLayout);
        ivExpressionCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deleting is done by feeding a synthetic DEL key-down to the edit box, so it
                // behaves like a backspace at the cursor.
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                etMessageContent.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        showExpressionView(true);
        msgColors = new int[]{0XFF5B4837, 0XFFFFA900, 0XFF5B4837};
        // The adapter is given the same liveMessageEntities list the pager holds, so
        // notifyDataSetChanged in displayMsg is enough to show new entries.
        messageAdapter = new PsMsgAdapter(liveMessageEntities, nameColors, msgColors);
        messageAdapter.setMsgTextSize(getMsgSize());
        lvMessage.setAdapter(messageAdapter);
    }

    private void initCommonWord() {
        View commentWordContentView = View.inflate(mContext, R.layout.live_business_ps_hotword_popwindow_layout,
                null);
        // Focusable popup; with a transparent background set and outside touch enabled, a tap
        // outside the popup dismisses it.
        mCommonWordWindow = new PopupWindow(commentWordContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mCommonWordWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mCommonWordWindow.setOutsideTouchable(true);
        lvCommonWord = (ListView) commentWordContentView.findViewById(R.id.live_business_lv_hotword);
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
                // The popup closes only when sendCommonWord reports success; otherwise it stays
                // open for another choice.
                if (sendCommonWord(text)) {
                    mCommonWordWindow.dismiss();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);

            }
        });
        // Measuring with unspecified constraints gives the content's natural size, which the
        // hot-word click handler uses to position the popup.
        commentWordContentView.measure(0, 0);
    }

    /*
     * 标题栏显示时隐藏输入控件
     */
    @Override
    public void onTitleShow(boolean isShow) {
        if (isShow) {
            hideInput();
        }
    }

    @Override
    public void hideInput() {
        // Each part is hidden only if it is not already gone, so repeated calls do nothing extra.
        if (rlMessageContent.getVisibility() != View.GONE) {
            InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            rlMessageContent.setVisibility(View.GONE);
            viewBlank.setVisibility(View.GONE);
        }
        if (switchFSPanelLinearLayout.getVisibility() != View.GONE) {
            switchFSPanelLinearLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 外部控制是否只看老师
     *
     * @param isClose
     */
    @Override
    public void closeChat(final boolean isClose) {
        // Runs on the UI thread via mView; setChecked only notifies the listener when the checked
        // state actually changes.
        mView.post(new Runnable() {

            @Override
            public void run() {
                if (isClose) {
                    cbMessageClock.setChecked(true);
                } else {
                    cbMessageClock.setChecked(false);
                }
            }
        });
    }

    /**
     * 隐藏只看老师按钮
     *
     * @param isJust
     */
    @Override
    public void hintJustTeacherMsg(boolean isJust) {
        // Only hides the checkbox; passing false does not make it visible again.
        if (isJust) {
            if (cbMessageClock != null) {
                cbMessageClock.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean isCloseChat() {
        // True means teacher-only mode is on.
        return cbMessageClock.isChecked();
    }

    /**
     * Checkbox选中事件
     */
    private void switchChatState(boolean isCheck) {
        uploadSwitchToLecturer(isCheck);
        // The event carries the inverse of the checkbox state, so enabling teacher-only posts
        // false.
        EventBus.getDefault().post(new ForumInteractionEvent<Boolean>(1, !isCheck));
        if (isCheck) {
            addMessage(SYSTEM_TIP, 3, "只看老师", "");
        } else {
            addMessage(SYSTEM_TIP, 3, "关闭只看老师", "");
        }
    }

    @Override
    public void setVideoLayout(LiveVideoPoint videoPoint) {
        // The info area spans the video from x3 to x4 and is right-aligned with a margin of
        // screenWidth - x4. Example: screenWidth 1920, x3 1440, x4 1920 gives width 480 and right
        // margin 0.
        int realWidth = videoPoint.x4 - videoPoint.x3;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlInfo.getLayoutParams();
        if (realWidth != layoutParams.width || layoutParams.rightMargin != videoPoint.screenWidth - videoPoint.x4) {
            layoutParams.width = realWidth;
            layoutParams.rightMargin = videoPoint.screenWidth - videoPoint.x4;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            LayoutParamsUtil.setViewLayoutParams(rlInfo, layoutParams);
        }
        // All three casts return the same LayoutParams object. Each block writes only when its
        // value differs, avoiding needless relayouts.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
        if (videoPoint.y3 != params.topMargin) {
            params.topMargin = videoPoint.y3;
            LayoutParamsUtil.setViewLayoutParams(rlInfo, params);
            logger.d("initView:width=" + videoPoint.getRightMargin() + "," + videoPoint.y3);
        }
        // The bottom margin takes the video point's y2 value directly.
        int bottomMargin = videoPoint.y2;
        ViewGroup.MarginLayoutParams bottomMarginlp = (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
        if (bottomMarginlp.bottomMargin != bottomMargin) {
            bottomMarginlp.bottomMargin = bottomMargin;
            LayoutParamsUtil.setViewLayoutParams(rlInfo, bottomMarginlp);
        }
    }

    /**
     * @Description:控制输入框的状态
     */
    @Override
    protected void swInputState(boolean enable, String showString) {
        mLogtf.d("LivePsMsgPager:swInputState:" + enable + ":" + showString);
        // Returns without any change if either view is not yet bound.
        if (tvInputMsg == null || ivHotword == null) {
            return;
        }
        tvInputMsg.setText(showString);
        tvInputMsg.setEnabled(enable);
        ivHotword.setEnabled(enable);
        // Enabled input uses full opacity and the solid colour; disabled input dims the icon to
        // 0.6 and uses the translucent colour.
        if (enable) {
            tvInputMsg.setTextColor(mContext.getResources().getColor(R.color.COLOR_CC975D));
            ivHotword.setAlpha(1.0f);
        } else {
            ivHotword.setAlpha(0.6f);
            tvInputMsg.setTextColor(mContext.getResources().getColor(R.color.COLOR_66CC975D));
        }
    }

    /**
     * 禁言时禁用只看老师开关
     *
     * @param disable
     */
    @Override
    public void autoDisableLiveMessage(final boolean disable) {
        // The checkbox change is posted to the UI thread, while the super call below runs at once,
        // before the posted runnable.
        mView.post(new Runnable() {

            @Override
            public void run() {
                if (disable) {
                    cbMessageClock.setEnabled(false);
                } else {
                    cbMessageClock.setEnabled(true);
                }
            };
        });

        super.autoDisableLiveMessage(disable);
    }

    @Override
    protected void displayMsg(LiveMessageEntity liveMessageEntity) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        // Scrolls to the last message only while the user is not touching the list, so reading
        // older messages is not interrupted.
        if (!isTouch) {
            lvMessage.setSelection(lvMessage.getCount() - 1);
        }
    }

    @Override
    protected void refreshAllMsg(int startPosition) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        // Same auto-scroll rule as displayMsg; startPosition does not affect what is refreshed
        // here.
        if (!isTouch) {
            lvMessage.setSelection(lvMessage.getCount() - 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The hot-word popup exists only if it was opened at least once.
        if (mCommonWordWindow != null) {
            mCommonWordWindow.dismiss();
        }

    }
}
