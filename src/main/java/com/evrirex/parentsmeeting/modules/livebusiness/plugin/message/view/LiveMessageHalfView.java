/*
 * Shows live-class chat in a half-body layout: a reversed vertical list backed by showMessages,
 * which is kept apart from the base class's liveMessageEntities. initMsgRecycleView copies the
 * base entries, holds back the newest one and adds it 100 ms later, then sizes the list against
 * the provider's "chat_message" anchor rect, which onSizeChanged repeats. displayMsg trims and
 * appends, while removeMessage and removeShowingMsg prune on the main handler. Filter and chat
 * open/close changes are announced as type 3 system messages through addMessage.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.msg.HalfMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.HalfBodyLiveMsgRecycelView;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class LiveMessageHalfView extends BaseLiveMessageView {


    HalfBodyLiveMsgRecycelView mRecycleView;

    protected HalfMsgAdapter mMsgAdapter;
    protected ArrayList<LiveMsgEntity> showMessages;//当前展示的消息列表
    /**
     * Newest entry taken out of the initial data so initReclItemState can insert it after the
     * first layout.
     */
    private LiveMsgEntity mLastMsg;

    public LiveMessageHalfView(Context context, IMsgProvider mProvider, ArrayList<LiveMsgEntity> liveMessageEntities) {
        super(context, mProvider, liveMessageEntities);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_half_msg_layout;
    }

    @Override
    public void initViews() {
        super.initViews();
        mRecycleView = (HalfBodyLiveMsgRecycelView) findViewById(R.id.rcl_live_business_halfbody_msg);
    }

    @Override
    protected void initMsgRecycleView() {
        if (showMessages == null) {
            showMessages = new ArrayList<>();
        }
        // Copies the base entries; later removals from showMessages leave liveMessageEntities as
        // it is.
        showMessages.addAll(liveMessageEntities);
        if (is3v3()) {
            // The first color differs between 3v3 and other rooms; both arrays go to the adapter
            // with nameColors.
            msgColors = new int[]{0xffffe990, 0xffffffff};
        } else {
            msgColors = new int[]{0xffffdb5c, 0xffffffff};
        }
        // Keys are message types; 3 is the type this class gives its own system notices.
        drawIcons = new HashMap<>();
        drawIcons.put(1, R.drawable.live_business_halfbody_mainteacher_msg);
        drawIcons.put(3, R.drawable.live_business_halfbody_sys_msg);
        drawIcons.put(4, R.drawable.live_business_halfbody_counteacher_msg);

        // With reverseLayout, adapter position 0 sits at the bottom, which is where new lines are
        // notified as inserted.
        mRecycleView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, true));
        mLastMsg = null;
        if (showMessages != null && showMessages.size() > 0) {
            // Takes the newest entry off the end, so the adapter starts without it.
            mLastMsg = showMessages.remove(showMessages.size() - 1);
        }
        mMsgAdapter = new HalfMsgAdapter(showMessages, nameColors, msgColors, drawIcons);
        mRecycleView.setAdapter(mMsgAdapter);
        initRecycleLayout(); //置layout 关键参数
        // Read after initRecycleLayout has set the width, e.g. a 1920 px wide screen gives 614 px,
        // and at 3x density the 8 dp padding is 24 px, leaving 590 px for text.
        int recyclerViewWidth = mRecycleView.getLayoutParams().width;
        int recyclerViewPadding = XesDensityUtils.dp2px(8.0F);
        int textviewWidth = recyclerViewWidth - recyclerViewPadding;
        XesLog.i("是否全是表情:" + "recyclerViewWidth:" + recyclerViewWidth + "-recyclerViewPadding：" + recyclerViewPadding + "-textviewWidth:" + textviewWidth);
        mMsgAdapter.setTextviewWidth(textviewWidth);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Rows at positions below showMessages.size() get 4 dp of space above them; any
                // position at or past that size gets none.
                outRect.set(0, position < showMessages.size() ? XesDensityUtils.dp2px(4.0F) : 0, 0, 0);
            }
        };
        mRecycleView.addItemDecoration(itemDecoration);
        mRecycleView.setItemFadeAnimListener(new HalfBodyLiveMsgRecycelView.ItemFadeAnimListener() {
            @Override
            public void onAllItemFadeOut() {
                // Once the list view reports every row faded out, the backing list is emptied to
                // match what is seen.
                showMessages.clear();
                mMsgAdapter.notifyDataSetChanged();
            }
        });
        initReclItemState();
    }

    protected void initRecycleLayout() {
        int screenWidth = XesScreenUtils.getScreenWidth();
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mRecycleView.getLayoutParams();
        Point outSize = new Point();// 屏幕分辨率
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(outSize);
        int minSize = Math.min(outSize.x, outSize.y);
        // For a 1080x1920 display, minSize is 1080, which gives a height of 615 px and a bottom
        // margin of 135 px, within the room's chat area when that is smaller (the 3v3
        // playback's lies in the right column).
        Rect area = mProvider.getAnchorPointViewRect("chat_message");
        layoutParams.bottomMargin = (int) (minSize * 0.125f);
        // Height is capped so that the list plus its bottom margin stays inside the area; width is
        // the smaller of 32% of the screen width and the area width.
        layoutParams.height = Math.min((int) (minSize * 0.57), area.height() - layoutParams.bottomMargin);
        layoutParams.width = Math.min((int) (screenWidth * 0.32f), area.width());
        mRecycleView.setLayoutParams(layoutParams);
    }

    /**
     * The room may lay its chat area out, or move it, after the list was sized: the list and its
     * lines' width follow the area.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so the new params are applied after the layout pass that reported the change, not
        // during it.
        post(() -> {
            initRecycleLayout();
            mMsgAdapter.setTextviewWidth(mRecycleView.getLayoutParams().width - XesDensityUtils.dp2px(8.0F));
        });
    }

    @Override
    public void initListener() {
    }

    private void initReclItemState() {
        if (mLastMsg != null) {
            mRecycleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Appended at the list's end but notified at adapter position 0, the bottom
                    // row of the reversed list, so it animates in once the first layout has run.
                    showMessages.add(mLastMsg);
                    mMsgAdapter.notifyItemInserted(0);
                }
            }, 100);
        }
    }

    @Override
    protected void displayMsg(LiveMsgEntity msgEntity) {
        // Example: with 31 entries, index 0 (the oldest) is removed, size becomes 30, and position
        // 30, the top row in reversed order, is notified as removed before the new entry goes in.
        if (showMessages.size() > 30) {
            showMessages.remove(0);
            int size = showMessages.size();
            if (mMsgAdapter != null) {
                mMsgAdapter.notifyItemRemoved(size);
            }
        }
        showMessages.add(msgEntity);
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyItemInserted(0);
        }
    }

    @Override
    public void refreshList() {
        super.refreshList();
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            // Only auto-scrolls while the user isn't touching the list; the target comes from the
            // base list's size.
            mRecycleView.scrollToPosition(liveMessageEntities.size() - 1);
        }
    }

    @Override
    public void removeMessage(final long position) {
        super.removeMessage(position);
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMsgAdapter == null) {
                    return;
                }
                if (liveMessageEntities != null) {
                    Iterator<LiveMsgEntity> iterator = liveMessageEntities.iterator();
                    while (iterator.hasNext()) {
                        LiveMsgEntity next = iterator.next();
                        if (next.getId() > position) {
                            iterator.remove();
                        }
                    }
                }
                if (showMessages != null) {
                    Iterator<LiveMsgEntity> iterator = showMessages.iterator();
                    while (iterator.hasNext()) {
                        LiveMsgEntity next = iterator.next();
                        if (next.getId() > position) {
                            iterator.remove();
                        }
                    }
                }
                mMsgAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void switchChatFilter(int chatTag) {
        SpannableStringBuilder spannableStringBuilder;
        String contentTxt = null;
        // Tag 1 turns on the teacher-only filter and anything else shows all; either way the
        // choice is reported and a system notice is added to the chat.
        if (chatTag == 1) {
            uploadSwitchToLecturer(true);
            contentTxt = "只看老师聊天消息";
        } else {
            uploadSwitchToLecturer(false);
            contentTxt = "显示全部聊天信息";
        }
        spannableStringBuilder = new SpannableStringBuilder(contentTxt);
        addMessage(new LiveMsgEntity(3, "系统通知", spannableStringBuilder));
    }

    /**
     * Frame 1 slides the whole view left by width, frame 2 slides it back from -width to 0, each
     * over 300 ms; other values do nothing.
     */
    public void moveMsgLayout(int frame, int width) {
        ObjectAnimator objectAnimator = null;
        if (frame == 1) {
            objectAnimator = ObjectAnimator.ofFloat(LiveMessageHalfView.this, "translationX",
                    new float[]{0, -width});
        } else if (frame == 2) {
            objectAnimator = ObjectAnimator.ofFloat(LiveMessageHalfView.this, "translationX",
                    new float[]{-width, 0});
        }
        if (objectAnimator != null) {
            objectAnimator.setInterpolator(new DecelerateInterpolator());
            objectAnimator.setDuration(300);
            objectAnimator.start();
        }
    }

    @Override
    protected void changeChatOpenStatus(final boolean open) {
        String name;
        // The "in-class" mode names the main lecturer in the notice; every other mode names the
        // tutor.
        if ("in-class".equals(mode)) {
            name = "主讲老师";
        } else {
            name = "辅导老师";
        }
        if (!mChatStatus.isDisable()) {//未禁用时才提示
            String contentTxt;
            if (open) {
                contentTxt = name + "打开了聊天区";
            } else {
                contentTxt = name + "关闭了聊天区";
            }
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contentTxt);
            addMessage(new LiveMsgEntity(3, "系统通知", spannableStringBuilder));
        }
    }

    public void removeShowingMsg() {
        // Runs on the main handler and returns early when nothing is shown; unlike removeMessage
        // it leaves liveMessageEntities untouched.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMsgAdapter == null || showMessages == null || showMessages.size() == 0) {
                    return;
                }
                showMessages.clear();
                mMsgAdapter.notifyDataSetChanged();
            }
        });
    }
}
