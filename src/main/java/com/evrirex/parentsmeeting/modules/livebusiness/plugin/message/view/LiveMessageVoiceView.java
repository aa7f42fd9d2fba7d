/*
 * Renders a live chat panel on top of BaseLiveMessageView, with a message list, a text-input
 * entry, a voice button, a hot-word popup and an optional unknown-mark button. The constructor
 * picks name colours, initViews binds the widgets, initMsgRecycleView attaches ThreeMsgAdapter
 * over the shared liveMessageEntities list, and initListener wires the clicks. initMsgRecycleView
 * and initListener dereference widgets that initViews finds, so initViews must run first. Later,
 * displayMsg, refreshList and removeMessage refresh that same list and keep it pinned to the
 * newest entry, unless the isTouch flag set by the list's touch listener says a finger is on it.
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
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.backview.LiveBackMessageMsView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IVoiceInputMessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.ArrayList;
import java.util.Iterator;

public class LiveMessageVoiceView extends BaseLiveMessageView {
    private View vTop;
    private View vGap;
    private RecyclerView rvMessage;
    private TextView tvInput;
    private ImageView ivUnknow;
    private ImageView ivVoice;
    private ImageView ivHotword;
    private ThreeMsgAdapter mMsgAdapter;

    public LiveMessageVoiceView(Context context, IMsgProvider mProvider, ArrayList<LiveMsgEntity> messageEntities) {
        super(context, mProvider, messageEntities);
        Resources resources = context.getResources();
        // There are four name colour slots. Slots 0 and 3 get the same resources in both branches,
        // so only slots 1 and 2 differ between the is1V6/is3v3 modes and the rest, and those two
        // slots always share a colour.
        if(is1V6() || is3v3()) {
            nameColors[0] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_MYINE);
            nameColors[1] = resources.getColor(R.color.COLOR_999999);
            nameColors[2] = resources.getColor(R.color.COLOR_999999);
            nameColors[3] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_SYS);
        }else{
            nameColors[0] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_MYINE);
            nameColors[1] = resources.getColor(R.color.COLOR_MSG_PS_CONTENT);
            nameColors[2] = resources.getColor(R.color.COLOR_MSG_PS_CONTENT);
            nameColors[3] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_SYS);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_ps_msg_layout_new;
    }

    @Override
    public void initViews() {
        super.initViews();
        rvMessage = (RecyclerView) findViewById(R.id.rv_live_business_message);
        ivHotword = (ImageView) findViewById(R.id.live_business_tv_hot_word);
        ivUnknow = (ImageView) findViewById(R.id.live_business_iv_mark_unknow);
        ivVoice = (ImageView) findViewById(R.id.live_business_iv_voice_word);
        tvInput = (TextView) findViewById(R.id.live_business_tv_msg_input);
        vTop = findViewById(R.id.v_live_business_message_top);
        vGap = findViewById(R.id.v_live_business_message_gap);
        // INVISIBLE, not GONE, keeps the gap's space in the layout. setTopHeight makes it visible
        // once a positive top height arrives.
        vGap.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void initMsgRecycleView() {
        // msgColors holds three ARGB values. For is1V6/is3v3 the name colours are applied again
        // right before the adapter receives them; other modes pass nameColors as it currently
        // stands.
        if(is1V6() || is3v3()) {
            msgColors = new int[]{0xFF999999, 0xFFFFA61C, 0xFF333333};
            Resources resources = mContext.getResources();
            nameColors[0] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_MYINE);
            nameColors[1] = resources.getColor(R.color.COLOR_999999);
            nameColors[2] = resources.getColor(R.color.COLOR_999999);
            nameColors[3] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_SYS);
        }else{
            msgColors = new int[]{0xFF999999, 0xFF333333, 0xFF333333};
        }
        // The adapter is built over liveMessageEntities. displayMsg, refreshList and removeMessage
        // call notifyDataSetChanged after that list changes.
        mMsgAdapter = new ThreeMsgAdapter(liveMessageEntities, nameColors, msgColors, null);
        rvMessage.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvMessage.setAdapter(mMsgAdapter);
        // This is posted so it runs after layout, when getWidth returns the real width instead of
        // 0. Example at density 3: width 1080 minus dp2px(17)=51 gives 1029 passed to the adapter.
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
        // This jumps to the newest entry on first display. With zero or one entry there is nothing
        // to scroll.
        if (liveMessageEntities.size() > 1) {
            rvMessage.scrollToPosition(liveMessageEntities.size() - 1);
        }
    }

    @Override
    public void initListener() {
        ivHotword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is created lazily on the first tap, and later taps toggle it.
                if (mCommonWordWindow == null) {
                    initCommonWord();
                }
                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    int popWinOffX;
                    int popWinOffY;
                    int[] location = new int[2];
                    ivHotword.getLocationInWindow(location);
                    int px5 = XesDensityUtils.dp2px(5);
                    int px3 = XesDensityUtils.dp2px(3);
                    //PopupWindow显示在锚点上方，右边缘与锚点右侧对齐
                    popWinOffX = location[0] - mCommonWordWindow.getContentView().getMeasuredWidth() + ivHotword.getMeasuredWidth() + px5;
                    // Example: icon at y=1800, popup height 500 and 3dp=9 give 1309, so the
                    // popup's bottom sits 9px below the icon's top edge.
                    popWinOffY = location[1] - mCommonWordWindow.getContentView().getMeasuredHeight() + px3;
                    // The offsets are kept in inherited fields as well as used for this show call.
                    mPopWinOffX = popWinOffX;
                    mPopWinOffY = popWinOffY;
                    mCommonWordWindow.showAtLocation(ivHotword, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // This tracks whether a finger is on the list so displayMsg and refreshList skip
        // auto-scrolling while the user reads older messages. CANCEL also clears the flag.
        // Returning false leaves the event to the RecyclerView, so scrolling still works.
        rvMessage.setOnTouchListener(new View.OnTouchListener() {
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
        tvInput.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Without an input action the tap does nothing.
                if (mInputAction != null) {
                    mInputAction.showInput(true);
                }
            }
        });
        ivVoice.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Voice input opens only when the action also implements IVoiceInputMessageAction;
                // any other action ignores the tap.
                if (mInputAction != null && mInputAction instanceof IVoiceInputMessageAction) {
                    ((IVoiceInputMessageAction) mInputAction).showVoiceInput(true);
                }
            }
        });
        // The listener is attached only when the unknown-mark view was found. Its click is
        // reported through MessageActionBridge keyed by LiveBackMessageMsView.class.
        if (ivUnknow != null) {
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
    protected int getHotLayout() {
        return R.layout.live_business_ps_hotword_popwindow_layout_new;
    }

    @Override
    protected void initHotWordAdapter() {
        mHotWordAdapter = new PsThreeHotWordAdapter(mHotWordRes, new HotItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                String msg = mHotWordRes.get(postion).text;
                // The popup closes only when buildMsgAndSend reports success; otherwise it stays
                // open.
                boolean success = buildMsgAndSend(msg);
                if (success) {
                    mCommonWordWindow.dismiss();
                }
            }
        });
    }

    @Override
    protected void displayMsg(LiveMsgEntity entity) {
        if (mMsgAdapter != null) {
            // The whole adapter is redrawn whatever the entity is, and the list then follows the
            // newest message unless it is being touched.
            mMsgAdapter.notifyDataSetChanged();
        }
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
    public void removeMessage(long minId) {
        super.removeMessage(minId);
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveMessageEntities != null && mMsgAdapter != null) {
                    Iterator<LiveMsgEntity> iterator = liveMessageEntities.iterator();
                    while (iterator.hasNext()) {
                        LiveMsgEntity entity = iterator.next();
                        // Entries with an id greater than minId are dropped. Example: ids 5, 8 and
                        // 12 with minId 8 keep 5 and 8. iterator.remove avoids the
                        // ConcurrentModificationException that removing during iteration would
                        // raise.
                        if (entity.getId() > minId) {
                            iterator.remove();
                        }
                    }
                    mMsgAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void switchChatFilter(int type) {
        String tip = null;
        // Type 1 turns the teacher-only filter on and any other value turns it off. Both paths
        // report through uploadSwitchToLecturer and then append a local message with type code 3
        // whose text is the tip.
        if (type == 1) {//仅看老师
            uploadSwitchToLecturer(true);
            tip = "只看老师";
        } else {//关闭仅看老师
            uploadSwitchToLecturer(false);
            tip = "关闭只看老师";
        }
        SpannableStringBuilder content = new SpannableStringBuilder(tip);
        LiveMsgEntity entity = new LiveMsgEntity(3, "系统通知", content);

        addMessage(entity);
    }

    @Override
    protected void setInputState(boolean enable, String placeHolder) {
        // This returns early when the views are not yet bound.
        if (tvInput == null || ivHotword == null) {
            return;
        }

        tvInput.setText(placeHolder);
        tvInput.setEnabled(enable);
        ivHotword.setEnabled(enable);
        ivVoice.setEnabled(enable);
        if (enable) {
            tvInput.setTextColor(mContext.getResources().getColor(R.color.COLOR_CC975D));
            ivHotword.setAlpha(1f);
            ivVoice.setAlpha(1f);
            // This runs after ivVoice.setEnabled(enable), so an answer-question status of 2
            // overrides the enable and leaves voice input dimmed and disabled.
            if (mChatStatus.getAnswerQuestionStatus() == 2) {
                disableVoiceInput(true);
            }
        } else {
            // Disabling chat also closes any open text input.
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
        if (ivVoice != null) {
            // Alpha 0.6 only dims the button; the enabled flag is what blocks clicks.
            ivVoice.setAlpha(disable ? 0.6f : 1.0f);
            ivVoice.setEnabled(!disable);
        }
    }

    @Override
    public void setTopHeight(int height) {
        // A height of zero or less leaves the gap as it was.
        if (height > 0) {
            vGap.setVisibility(View.VISIBLE);
        }
        // The cast requires vTop's parent to be a ConstraintLayout; otherwise it throws
        // ClassCastException.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) vTop.getLayoutParams();
        params.height = height;
        vTop.setLayoutParams(params);
    }

    @Override
    public void showUnknow(boolean show) {
        // The unknown mark and the voice button are mutually exclusive. Showing one hides the
        // other with GONE, freeing its space, and showUnknowTips runs only when the mark is shown.
        super.showUnknow(show);
        if (ivUnknow != null) {
            ivUnknow.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                showUnknowTips(ivUnknow);
            }
        }
        if (ivVoice != null) {
            ivVoice.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }
}
