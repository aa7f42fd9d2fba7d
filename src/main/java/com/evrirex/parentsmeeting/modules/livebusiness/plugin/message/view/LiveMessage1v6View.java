/*
 * Runs the 1v6 chat panel: a vertical RecyclerView over the shared liveMessageEntities list, plus
 * buttons for a hot-word popup, text input and voice input. The isTouch flag is shared with the
 * base class. It is raised while a finger is on the list, which pauses the jump to the newest
 * message in displayMsg and refreshList. updateStatus turns the chat status into one of four
 * states. It passes each to setInputState, which enables or dims the buttons and fills the tip
 * text. Filter switches post system notices through addMessage, and removeMessage prunes the list
 * on the main thread before rebinding the adapter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.HotItemClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.ThreeHotWordAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.msg.ThreeMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IVoiceInputMessageAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.RecyclerViewDivider;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 1V6通用聊天组件
 */
public class LiveMessage1v6View extends BaseLiveMessageView {
    /**
     * 聊天消息
     */
    private RecyclerView rvMessage;
    private ImageView ivHotword;
    private ImageView ivVoice;
    private ImageView ivInput;
    private TextView tvCloseTip;
    /**
     * 适配器
     */
    private ThreeMsgAdapter mMsgAdapter;
    private boolean hasInit;
    /**
     * 切换到老师时，出现这个值
     */
    private int lastFilterType;
    private boolean lastOpenChat = true;

    /**
     * Fills four name-colour slots; slots 1 and 2 get the same resource, so both kinds of entry
     * share one colour.
     */
    public LiveMessage1v6View(Context context, IMsgProvider mProvider, ArrayList<LiveMsgEntity> liveMessageEntities) {
        super(context, mProvider, liveMessageEntities);
        Resources resources = context.getResources();
        nameColors[0] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_MYINE);
        nameColors[1] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_OTHER);
        nameColors[2] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_OTHER);
        nameColors[3] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_SYS);
    }

    @Override
    public void initViews() {
        super.initViews();
        rvMessage = findViewById(R.id.rv_live_business_message);
        ivHotword = findViewById(R.id.live_business_iv_hot_word);
        ivVoice = findViewById(R.id.live_business_iv_voice_word);
        ivInput = findViewById(R.id.live_business_iv_msg_input);
        tvCloseTip = findViewById(R.id.live_business_tv_close_chat);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_1v6_msg_layout_new;
    }

    @Override
    protected void initMsgRecycleView() {
        // Three fully opaque ARGB colours, since the top byte of each is 0xFF; the adapter gets
        // them together with nameColors and a null last argument.
        msgColors = new int[]{0xFF999999, 0xFFFFA61C, 0xFF333333};
        mMsgAdapter = new ThreeMsgAdapter(liveMessageEntities, nameColors, msgColors, null);

        rvMessage.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvMessage.setAdapter(mMsgAdapter);
        // Posted so it runs after layout, when getWidth is no longer 0; the text width is the list
        // width minus 17dp, e.g. 300px at density 2 gives 300 - 34 = 266.
        rvMessage.post(new Runnable() {
            @Override
            public void run() {
                int recyclerViewWidth = rvMessage.getWidth();
                int recyclerViewPadding = XesDensityUtils.dp2px(17);
                int textviewWidth = recyclerViewWidth - recyclerViewPadding;
                XesLog.i("是否全是表情:recyclerViewWidth:" + recyclerViewWidth + "-recyclerViewPadding:" + recyclerViewPadding + "-textviewWidth:" + textviewWidth);
                mMsgAdapter.setTextviewWidth(textviewWidth);
            }
        });

        // With one entry or none there is nothing below to scroll to, so only longer lists jump to
        // the last index.
        if (liveMessageEntities.size() > 1) {
            rvMessage.scrollToPosition(liveMessageEntities.size() - 1);
        }
    }

    @Override
    public void initListener() {
        ivHotword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is built lazily on the first tap; initCommonWord also measures its
                // content, which the offsets below depend on.
                if (mCommonWordWindow == null) {
                    // 加载常用列表
                    initCommonWord();
                }
                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    int[] position = new int[2];
                    ivHotword.getLocationInWindow(position);
                    // Centres the popup over the icon and sets its bottom 3dp below the icon's
                    // top. E.g. icon at x=100, width 40, popup width 200: 100 - (100 - 20) = 20;
                    // icon at y=500, popup height 300: y = 200 + 3dp.
                    int offX = position[0] - (mCommonWordWindow.getContentView()
                            .getMeasuredWidth() / 2 - ivHotword.getWidth() / 2);
                    int offY = position[1] - mCommonWordWindow.getContentView().getMeasuredHeight()
                            + XesDensityUtils.dp2px(3);
                    // Kept in base-class fields so the last shown position stays available outside
                    // this handler.
                    mPopWinOffX = offX;
                    mPopWinOffY = offY;
                    mCommonWordWindow.showAtLocation(ivHotword, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }
                // Reports the click to the Sensors analytics SDK.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Only tracks whether a finger is down; returning false leaves scrolling and other touch
        // handling to the RecyclerView.
        rvMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouch = false;
                }
                return false;
            }
        });
        ivInput.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // No input action attached means the tap does nothing.
                if (mInputAction != null) {
                    mInputAction.showInput(true);
                }
            }
        });
        ivVoice.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Voice input opens only when the action also implements the voice interface; a
                // plain input action ignores the tap.
                if (mInputAction != null && mInputAction instanceof IVoiceInputMessageAction) {
                    ((IVoiceInputMessageAction) mInputAction).showVoiceInput(true);
                }
            }
        });

    }

    @Override
    protected void displayMsg(LiveMsgEntity msgEntity) {
        // Rebinds the whole list, not one item, then jumps to the last index unless the user is
        // touching the list.
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            rvMessage.scrollToPosition(liveMessageEntities.size() - 1);
        }


    }

    @Override
    public void refreshList() {
        // Same rebind-and-jump as displayMsg, after the base class has done its part.
        super.refreshList();
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            rvMessage.scrollToPosition(liveMessageEntities.size() - 1);
        }
    }

    @Override
    protected int getHotLayout() {
        return super.getHotLayout();
    }

    @Override
    protected void initCommonWord() {
        // Order matters: the hot-word data is loaded before the adapter is built, and rvCommonWord
        // is set before initHotWordAdapter and initHotRecycleView use it.
        initHotWord();
        View view = View.inflate(mContext, R.layout.live_business_ps_hotword_popwindow_layout_3v3, null);
        mCommonWordWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background together with outside-touchable lets a tap outside the
        // focusable popup dismiss it.
        mCommonWordWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mCommonWordWindow.setOutsideTouchable(true);
        rvCommonWord = view.findViewById(R.id.live_business_lv_hotword);
        // Hot words are laid out in two columns.
        rvCommonWord.setLayoutManager(new GridLayoutManager(mContext, 2));
        initHotWordAdapter();
        rvCommonWord.setAdapter(mHotWordAdapter);
        initHotRecycleView();
        // Measuring with unspecified specs gives the content view a measured size before the popup
        // is ever shown; the click handler's offsets need it.
        view.measure(0, 0);
    }

    @Override
    protected void initHotWordAdapter() {
        mHotWordAdapter = new ThreeHotWordAdapter(mHotWordRes, new HotItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The popup closes only when buildMsgAndSend reports success; otherwise it stays
                // open so the user can retry.
                String text = mHotWordRes.get(position).text;
                if (buildMsgAndSend(text)) {
                    mCommonWordWindow.dismiss();
                }
            }
        });

    }

    @Override
    protected void initHotRecycleView() {
        rvCommonWord.setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg);
        // Adds a divider of size 2 in a translucent grey between the hot-word cells.
        rvCommonWord.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2,
                mContext.getResources().getColor(R.color.COLOR_1A878E9A)));
    }

    @Override
    protected void switchChatFilter(int type) {
        SpannableStringBuilder filterStr;
        // Type 1 posts one notice. Any other type posts a group notice (2) or a class notice
        // (anything else). If the previous type was 1, a closing notice comes first, so switching
        // 1 to 2 adds two messages.
        if (type == 1) {
            filterStr = new SpannableStringBuilder("只看老师");
            addMessage(new LiveMsgEntity(3, "系统通知", filterStr));
        } else {
            if (lastFilterType == 1) {
                filterStr = new SpannableStringBuilder("关闭只看老师");
                addMessage(new LiveMsgEntity(3, "系统通知", filterStr));
            }
            String txt = type == 2 ? "查看本组聊天消息" : "查看本班聊天消息";
            filterStr = new SpannableStringBuilder(txt);
            addMessage(new LiveMsgEntity(3, "系统通知", filterStr));
        }
        lastFilterType = type;
    }

    @Override
    protected void setInputState(boolean enable, String warnInfo) {
        // Before initViews has run the buttons are null, so the call is ignored.
        if (ivInput == null || ivHotword == null || ivVoice == null) {
            return;
        }
        // ivInput alone decides whether the state changed. An already disabled panel keeps its old
        // tip text, which is why updateStatus sets the text again for the closed-chat case.
        if (ivInput.isEnabled() == enable) {
            return;
        }
        ivInput.setEnabled(enable);
        ivHotword.setEnabled(enable);
        ivVoice.setEnabled(enable);
        if (enable) {
            // 老师状态 开放聊天
            tvCloseTip.setVisibility(View.GONE);
            tvCloseTip.setTextColor(mContext.getResources().getColor(R.color.COLOR_CC975D));
            ivHotword.setAlpha(1.0f);
            ivVoice.setAlpha(1.0f);
            // Answer status 2 keeps voice input off even after the rest of the input is enabled
            // again.
            if (mChatStatus.getAnswerQuestionStatus() == 2) {/*做题状态禁止语音输入*/
                disableVoiceInput(true);
            }
        } else {
            // 禁言状态
            tvCloseTip.setVisibility(View.VISIBLE);
            tvCloseTip.setText(warnInfo);
            tvCloseTip.setTextColor(mContext.getResources().getColor(R.color.COLOR_80FFA61C));
            ivHotword.setAlpha(0.6f);
            ivVoice.setAlpha(0.6f);
        }


    }

    @Override
    protected void updateStatus() {
        // Checks run in priority order: answering (status 1), teacher ban, chat closed for the
        // current mode, then open. Only the answering branch skips showHistoryMessage, and it
        // closes any open hot-word popup.
        if (mChatStatus.getAnswerQuestionStatus() == 1) {
            setInputState(false, "作答时禁言");
            if (mCommonWordWindow != null) {
                mCommonWordWindow.dismiss();
            }
        } else if (mChatStatus.isDisable()) {
            setInputState(false, "老师已禁言");
            showHistoryMessage();
        } else if (!mChatStatus.isOpenChat(mode)) {
            setInputState(false, "聊天区已关闭");
            // Repeated here because setInputState returns early when the panel is already disabled
            // and would leave another warning's text showing.
            tvCloseTip.setText("聊天区已关闭");
            tvCloseTip.setVisibility(View.VISIBLE);
            showHistoryMessage();
        } else {
            setInputState(true, "说点什么");
            tvCloseTip.setVisibility(View.GONE);
            showHistoryMessage();
        }
        hasInit = true;
    }

    @Override
    public void removeMessage(final long messageId) {
        super.removeMessage(messageId);
        // Posted to the main handler so the list change and the adapter refresh happen on the same
        // thread. Every entry with an id greater than messageId is dropped and the given id is
        // kept: with ids 5, 6 and 7, removeMessage(5) leaves only 5.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveMessageEntities == null || mMsgAdapter == null) {
                    return;
                }
                Iterator<LiveMsgEntity> iterator = liveMessageEntities.iterator();
                while (iterator.hasNext()) {
                    LiveMsgEntity viewChatEntity = iterator.next();
                    if (viewChatEntity.getId() > messageId) {
                        iterator.remove();
                    }
                }
                mMsgAdapter.notifyDataSetChanged();
            }
        });

    }
}
