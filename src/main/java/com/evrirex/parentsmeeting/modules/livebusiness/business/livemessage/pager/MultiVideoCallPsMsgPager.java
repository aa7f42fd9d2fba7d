/*
 * Runs the chat panel of a multi-person video call: a message list in mView plus a separate input
 * layer added through liveViewAction, with a hot-word popup, a send button and a check box that
 * switches chat to teacher-only. The constructor stores its collaborators, inflates both layouts,
 * and then posts initListener and initData to mainHandler, so click handlers and the list adapter
 * exist only after that posted task runs. Incoming messages live in liveMessageEntities and are
 * shown through PsMsgAdapter; displayMsg and refreshAllMsg redraw the list and keep it scrolled to
 * the end unless the user is touching it. setVideoLayout fits the panel to the video area given by
 * LiveVideoPoint.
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
import android.view.WindowManager;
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

public class MultiVideoCallPsMsgPager extends BigLiveBaseMsgPager {
    private static String TAG = "LivePsMsgPager";
    private View rlMessageContent;
    private View rlInfo;
    private TextView tvInputMsg;
    private ImageView ivHotword;
    private View inputLayout;
    private ImageView ivExpressionCancle;
    private TextView tvInputCount;
    private Button btMessageSend;
    private CheckBox cbMessageClock;
    private ListView lvMessage;
    private PsMsgAdapter messageAdapter;
    private BaseLiveMediaControllerBottom liveMediaControllerBottom;
    /**
     * Set only between ACTION_DOWN and ACTION_UP or ACTION_CANCEL on the message list; while true,
     * new messages do not jump the list to its last row.
     */
    private boolean isTouch = false;
    private int[] mExpressResArray;
    private Activity liveVideoActivity;

    private LogToFile mLogtf;
    /**
     * Created lazily by initCommonWord on the first hot-word click, then shown or dismissed by
     * each later click.
     */
    private PopupWindow mCommonWordWindow;
    private int mPopWinOffX;
    private int mPopWinOffY;
    ListView lvCommonWord;
    private final LiveViewAction liveViewAction;
    private int[] msgColors;
    /**
     * Backing list for the hot-word popup; the item click handler looks words up here by position,
     * so it must stay in the same order as the adapter built from it.
     */
    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();

    public MultiVideoCallPsMsgPager(Context context, KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener, LiveAndBackDebug
            mLiveBll, final BaseLiveMediaControllerBottom liveMediaControllerBottom, BaseLiveMediaControllerTop liveMediaControllerTop,
                                    ArrayList<LiveMessageEntity> liveMessageEntities, ArrayList<LiveMessageEntity>
                                            otherLiveMessageEntities, LiveViewAction liveViewAction) {
        super(context, false, liveMediaControllerTop, 1);
        // Cast without a check: the context passed in has to be an Activity or construction fails
        // here.
        this.liveVideoActivity = (Activity) context;
        // Must be assigned before initView, because initView adds the input layout through
        // liveViewAction.
        this.liveViewAction = liveViewAction;
        this.initView();
        this.liveMediaControllerBottom = liveMediaControllerBottom;
        this.liveMediaControllerTop = liveMediaControllerTop;
        this.keyboardShowingListener = keyboardShowingListener;
        this.liveMessageEntities = liveMessageEntities;
        mLogtf = new LogToFile(context, TAG);
        Resources resources = context.getResources();
        nameColors[0] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_MYINE);
        nameColors[1] = resources.getColor(R.color.COLOR_MSG_PS_CONTENT);
        nameColors[2] = resources.getColor(R.color.COLOR_MSG_PS_CONTENT);
        nameColors[3] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_SYS);
        SYSTEM_TIP = "系统通知";
        // Deferred to the main handler so the listeners and the adapter are created after the
        // constructor has assigned liveMessageEntities, nameColors and the controllers they use.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                initListener();
                initData();
            }
        });
        // Runs right after setPSLayoutSize, so any width or top margin that differs from the video
        // point is replaced here.
        setVideoLayout(LiveVideoPoint.getInstance());
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_ps_msg_video_many_people2, null);
        // The input layout is a separate view tree placed at LEVEL_MSG_INPUT, so the input views
        // below are looked up in inputLayout, not in mView.
        inputLayout = View.inflate(mContext, R.layout.live_business_ps_msg_input, null);

        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        liveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, inputLayout, layoutparams);

        lvMessage = (ListView) mView.findViewById(R.id.lv_livevideo_message);

        rlInfo = mView.findViewById(R.id.multi_video_call_container);

        rlMessageContent = inputLayout.findViewById(R.id.rl_livevideo_message_content2);
        etMessageContent = (EditText) inputLayout.findViewById(R.id.et_livevideo_message_content);
        ivMessageExpress = (ImageView) inputLayout.findViewById(R.id.bt_livevideo_message_express);
        btMessageSend = (Button) inputLayout.findViewById(R.id.bt_livevideo_message_send);

        tvInputCount = (TextView) inputLayout.findViewById(R.id.live_business_tv_input_words_count);
        cbMessageClock = (CheckBox) mView.findViewById(R.id.live_business_cb_teachermsg);
        // Toggling the box, by the user or through closeChat, reports the new state and adds a
        // system message through switchChatState.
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
     * 设置互动布局大小
     */
    public void setPSLayoutSize() {
        int screenWidth = XesScreenUtils.getScreenWidth();
        int screenHeigh = XesScreenUtils.getScreenHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlInfo.getLayoutParams();
        layoutParams.width = (int) (screenWidth * 320.0f / 1280);
        layoutParams.topMargin = screenHeigh - (int) (screenHeigh * 480.0f / 720);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Opens the input layer: shows the content row, refreshes the word counter for text
        // already typed, and raises the keyboard through the panel helper.
        tvInputMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogtf.d("LivePsMsgPager:tvInputMsg:onClick");
                inputBoxClick();
                liveMediaControllerBottom.onChildViewClick(v);
                rlMessageContent.setVisibility(View.VISIBLE);
                updateInputwrodsNum(EmojiHelper.getTextLength(etMessageContent.getText()));
                KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivHotword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogtf.d("LivePsMsgPager:ivHotword:onClick");
                // The popup is built on first use; initCommonWord also measures its content so the
                // sizes read below are valid.
                if (mCommonWordWindow == null) {
                    initCommonWord();
                }
                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    ivHotword.getLocationInWindow(location);

                    int itemWindowWidth = mCommonWordWindow.getContentView().getMeasuredWidth();
                    int itemWidth = ivHotword.getMeasuredWidth();
                    // Centers the popup horizontally over the icon and places its bottom edge at
                    // the icon's top. Example: icon at x = 100, width 40, popup width 200 gives x
                    // = 100 - (200 - 40) / 2 = 20.
                    int x = location[0] - (itemWindowWidth - itemWidth) / 2;
                    int y = location[1] - mCommonWordWindow.getContentView().getMeasuredHeight();
                    mPopWinOffX = x;
                    mPopWinOffY = y;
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
        // Returns false so the ListView still receives every event and scrolls normally; the
        // listener only records whether a finger is down.
        lvMessage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouch = false;
                }
                return false;
            }
        });
    }

    @Override
    protected int[] getMsgExpressRes() {
        // Built once and reused on later calls.
        if (mExpressResArray == null) {
            mExpressResArray = new int[]{R.drawable.live_business_ps_hotwrod_btn, R.drawable.live_business_msg_ps_keyboard_icon};
        }
        return mExpressResArray;
    }

    @Override
    protected void updateInputwrodsNum(int currentNum) {
        String w_cun = "" + currentNum;
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        builder.append(w_cun);
        builder.append("/");
        builder.append(40);
        builder.append(")");
        SpannableString spannableString = new SpannableString(builder.toString());
        if (currentNum > 0) {
            tvInputCount.setTextColor(0xff5b4837);
            spannableString.setSpan(new ForegroundColorSpan(0xffeb002a), 1, w_cun.length() + 1, Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            tvInputCount.setText(spannableString);
            btMessageSend.setEnabled(true);
        } else {
            // With nothing typed the plain text is shown without a span and the send button is
            // disabled.
            tvInputCount.setTextColor(0x665b4837);
            tvInputCount.setText(builder.toString());
            btMessageSend.setEnabled(false);
        }
    }

    @Override
    public void initData() {
        // Builds the expression panel inside the input layer; the cancel icon below acts on the
        // same EditText.
        initExpressionView(inputLayout);
        ivExpressionCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 模拟删除按钮
                 */
                KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                // Passes a synthetic DEL key-down to the EditText so it handles it like a
                // backspace on the soft keyboard.
                etMessageContent.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        showExpressionView(true);
        msgColors = new int[]{0xff5b4837, 0xffffa900, 0xff5b4837};
        // The adapter holds the same liveMessageEntities list, so displayMsg and refreshAllMsg
        // only need notifyDataSetChanged to show new entries.
        messageAdapter = new PsMsgAdapter(liveMessageEntities, nameColors, msgColors);
        messageAdapter.setMsgTextSize(getMsgSize());
        lvMessage.setAdapter(messageAdapter);
    }

    /**
     * Builds the hot-word popup: a focusable PopupWindow with a transparent background that closes
     * on outside touches, listing mHotWordRes through PsHotWordsItem rows.
     */
    private void initCommonWord() {
        View contentView = View.inflate(mContext, R.layout.live_business_ps_hotword_popwindow_layout, null);
        mCommonWordWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.
                        LayoutParams.WRAP_CONTENT, true);
        mCommonWordWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mCommonWordWindow.setOutsideTouchable(true);
        lvCommonWord = (ListView) contentView.findViewById(R.id.live_business_lv_hotword);
        lvCommonWord.setAdapter(new CommonAdapter<EmojiBean>(mHotWordRes) {
            @Override
            public AdapterItemInterface<EmojiBean> getItemView(Object type) {
                return new PsHotWordsItem(mContext, this);
            }
        });
        lvCommonWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String word = mHotWordRes.get(position).text;
                // The popup stays open when sendCommonWord returns false, so the user can pick
                // another word.
                if (sendCommonWord(word)) {
                    mCommonWordWindow.dismiss();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // Measuring with UNSPECIFIED gives the content its natural size, which the hot-word click
        // handler uses to place the window before it has ever been shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    @Override
    public void onTitleShow(boolean show) {
        if (rlMessageContent.getVisibility() != View.GONE) {
            ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            rlMessageContent.setVisibility(View.GONE);
        }
        switchFSPanelLinearLayout.setVisibility(View.GONE);
    }

    @Override
    public void closeChat(final boolean close) {
        // Posted to mView so the check box changes on the UI thread; setChecked calls the change
        // listener only when the state actually changes.
        mView.post(new Runnable() {

            @Override
            public void run() {
                if (close) {
                    cbMessageClock.setChecked(true);
                } else {
                    cbMessageClock.setChecked(false);
                }
            }
        });
    }

    @Override
    public void hintJustTeacherMsg(boolean hint) {
        // Only hides the check box; passing false never shows it again.
        if (hint && cbMessageClock != null) {
            cbMessageClock.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isCloseChat() {
        return cbMessageClock.isChecked();
    }

    /**
     * Reports the choice to the lecturer side, posts a ForumInteractionEvent carrying the inverse
     * flag (checked means teacher-only, so the event receives false), and adds a system message of
     * type 3 under SYSTEM_TIP naming the new mode.
     */
    private void switchChatState(boolean checked) {
        uploadSwitchToLecturer(checked);
        EventBus.getDefault().post(new ForumInteractionEvent<>(1, !checked));
        if (checked) {
            addMessage(SYSTEM_TIP, 3, "只看老师", "");
        } else {
            addMessage(SYSTEM_TIP, 3, "关闭只看老师", "");
        }
    }


    @Override
    public void setVideoLayout(LiveVideoPoint livevideoPoint) {
        int width = livevideoPoint.x4 - livevideoPoint.x3;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlInfo.getLayoutParams();
        if (width != layoutParams.width || layoutParams.rightMargin != livevideoPoint.screenWidth - livevideoPoint.x4) {
            layoutParams.width = width;
            layoutParams.rightMargin = livevideoPoint.screenWidth - livevideoPoint.x4;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            LayoutParamsUtil.setViewLayoutParams(rlInfo, layoutParams);
        }
        // Params are read again after each update because setViewLayoutParams may have replaced
        // the object held by rlInfo.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
        int topMargin = livevideoPoint.y3;
        if (topMargin != marginLayoutParams.topMargin) {
            marginLayoutParams.topMargin = topMargin;
            LayoutParamsUtil.setViewLayoutParams(rlInfo, marginLayoutParams);
            logger.d("initView:width=" + livevideoPoint.getRightMargin() + "," + livevideoPoint.y3);
        }
        int bottomMargin = livevideoPoint.y2;
        marginLayoutParams = (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
        if (marginLayoutParams.bottomMargin != bottomMargin) {
            marginLayoutParams.bottomMargin = bottomMargin;
            LayoutParamsUtil.setViewLayoutParams(rlInfo, marginLayoutParams);
        }
    }

    @Override
    protected void swInputState(boolean canInput, String hit) {
        mLogtf.d("LivePsMsgPager:swInputState:" + canInput + ":" + hit);
        // Returns without changes if the views have not been inflated.
        if (tvInputMsg == null || ivHotword == null) {
            return;
        }
        tvInputMsg.setText(hit);
        tvInputMsg.setEnabled(canInput);
        ivHotword.setEnabled(canInput);
        if (canInput) {
            tvInputMsg.setTextColor(mContext.getResources().getColor(R.color.COLOR_CC975D));
            ivHotword.setAlpha(1.0f);
        } else {
            ivHotword.setAlpha(0.6f);
            tvInputMsg.setTextColor(mContext.getResources().getColor(R.color.COLOR_66CC975D));
        }
    }

    @Override
    public void autoDisableLiveMessage(final boolean auto) {
        // Posted to the UI thread; while auto is true the user cannot toggle teacher-only mode.
        // The base class call runs right away, before the posted task.
        mView.post(new Runnable() {

            @Override
            public void run() {
                if (auto) {
                    cbMessageClock.setEnabled(false);
                } else {
                    cbMessageClock.setEnabled(true);
                }
            }
        });
        super.autoDisableLiveMessage(auto);
    }


    @Override
    protected void displayMsg(LiveMessageEntity liveMessageEntity) {
        // The adapter is null until the posted initData has run, so messages that arrive earlier
        // only reach the list once it is attached.
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            // Jumps to the last row only when the user is not touching the list, so reading older
            // messages is not interrupted.
            lvMessage.setSelection(lvMessage.getCount() - 1);
        }
    }

    @Override
    protected void refreshAllMsg(int size) {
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
        // Closes a popup that is still showing so its window does not outlive the activity.
        if (mCommonWordWindow != null) {
            mCommonWordWindow.dismiss();
        }
    }
}
