package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.msg.VerticalLiveMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IVerKeyBoardShow;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.RotationTextView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.ScrollSpeedLinearLayoutManger;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.VerticalLiveMsgRecycelView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveMessageVerView extends BaseLiveMessageView implements IVerKeyBoardShow {
    private VerticalLiveMsgAdapter mMsgAdapter;
    private boolean isFirstConnect = true;
    private VerticalLiveMsgRecycelView rvMessage;
    private int mOneThirdScreenHeight = 0;
    private int mHorizontalMaxHeight = 0;
    private int mHorizontalMinHeight = 0;
    private boolean isInBottom = true;
    private int messageSize = 0;
    private AtomicBoolean mIsLand = new AtomicBoolean(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    private View vGap;
    private RotationTextView mRotationTextView;
    private int mNewMsgCount;
    private TextView tvNewMsg;
    private ScrollSpeedLinearLayoutManger layoutManager;
    private ValueAnimator moveAnim;
    private ValueAnimator heightAnim;
    private int mGapHeight = (int) (mContext.getResources().getDimension(R.dimen.vertical_msg_gap));
    private boolean isShowGap;

    private static final int UI_TYPE_OVERCHAT = 2;

    public LiveMessageVerView(Context context, IMsgProvider provider, ArrayList<LiveMsgEntity> liveMessageEntities) {
        super(context, provider, liveMessageEntities);
        LiveMessageEmojiParser.map.put("[e]em_18[e]", R.drawable.vertical_emoji_heart);
        LiveMessageEmojiParser.map.put("[e]em_19[e]", R.drawable.vertical_emoji_sml);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_vertical_msg_layout;
    }

    @Override
    public void initViews() {
        super.initViews();
        rvMessage = findViewById(R.id.rv_livebusiness_vertical_msg);
        layoutManager = new ScrollSpeedLinearLayoutManger(mContext, RecyclerView.VERTICAL, true);
        rvMessage.setLayoutManager(layoutManager);
        vGap = findViewById(R.id.v_livebusiness_vertical_gap);
        mRotationTextView = findViewById(R.id.rv_livebusiness_vertical_msg_rotation);
        tvNewMsg = findViewById(R.id.tv_livebusiness_vertical_new_msg);
    }

    @Override
    protected int getMsgSize() {
        if (messageSize == 0) {
            int verticalChat = (int) (320 * XesScreenUtils.getScreenWidth() / 12800.0f);
            //    （320 * 屏宽）/（1280 * 10），再除以13，最小为12
            verticalChat = verticalChat / 13;
            verticalChat = Math.max((int) (12 * XesScreenUtils.getScreenDensity()), verticalChat);
            messageSize = verticalChat;
        }
        return messageSize;
    }

    @Override
    protected void initMsgRecycleView() {
        mMsgAdapter = new VerticalLiveMsgAdapter(liveMessageEntities);
        mMsgAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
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
                    tvNewMsg.setVisibility(rvMessage.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                }
            }
        });
        rvMessage.setAdapter(mMsgAdapter);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rvMessage.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rvMessage.setLayoutParams(layoutParams);

        rvMessage.setHasFixedSize(true);
        if (rvMessage.getItemDecorationCount() == 0) {
            rvMessage.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    outRect.set(0, XesDensityUtils.dp2px(4), 0, 0);
                }
            });
        }
        rvMessage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mMsgAdapter == null
                        || rvMessage == null) {
                    return;
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rvMessage.getLayoutParams();
                if (mOneThirdScreenHeight <= rvMessage.getHeight()) {
                    layoutParams.height = mOneThirdScreenHeight;
                    rvMessage.setLayoutParams(layoutParams);
                    if (isInBottom) {
                        rvMessage.scrollToPosition(0);
                    }
                    rvMessage.requestLayout();
                    rvMessage.removeOnLayoutChangeListener(this);
                }
                if (rvMessage.getVisibility() != View.VISIBLE) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rvMessage.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                }
            }
        });
    }

    @Override
    public void initListener() {
        rvMessage.setOnTouchListener(new View.OnTouchListener() {
            float startY = 0;
            float endY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isInBottom = false;
                    startY = event.getY();  //触摸按下时的坐标
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    endY = event.getY();  //触摸松开后的坐标
                    float slide = startY - endY;
                    if (slide >= 0) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) rvMessage.getLayoutManager();
                        int findFirstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                        if (findFirstVisibleItem == 0) {
                            //开始滚动且滚动到顶部
                            isInBottom = true;
                            mNewMsgCount = 0;
                        }
                    }
                }
                return false;
            }
        });

        rvMessage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                    int findFirstVisibleItem;
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        findFirstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                        if (findFirstVisibleItem != 0) {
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

        tvNewMsg.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                rvMessage.scrollToPosition(0);
                isInBottom = true;
                mNewMsgCount = 0;
                tvNewMsg.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void switchChatFilter(int chatFilterType) {
    }

    @Override
    protected void limitMaxMsg() {
        while (isInBottom && liveMessageEntities.size() > 30) {
            liveMessageEntities.remove(0);
        }
        if (!isInBottom) {
            mNewMsgCount++;
            tvNewMsg.setText(mNewMsgCount + "条新消息");
        }
    }

    @Override
    protected void displayMsg(LiveMsgEntity msg) {
        if (mMsgAdapter != null) {

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rvMessage.getLayoutParams();
            if (mOneThirdScreenHeight <= rvMessage.getHeight()) {
                layoutParams.height = mOneThirdScreenHeight;
            } else {
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }
            rvMessage.setLayoutParams(layoutParams);

            mMsgAdapter.notifyItemInserted(0);

        }
        int childCount = layoutManager.getChildCount();
        if (!layoutManager.getStackFromEnd() && childCount > 3 && childCount < liveMessageEntities.size()) {
            layoutManager.setStackFromEnd(true);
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
    public void addMessage(JSONObject data) {
        if (data.optInt("msgUIType") == UI_TYPE_OVERCHAT) {
            mRotationTextView.addMessage(data);
        } else {
            super.addMessage(data);
        }
    }

    private void startTranslateAnim(int toPosition, int duration) {
        if (moveAnim != null) {
            moveAnim.cancel();
            moveAnim = null;
        }
        moveAnim = ValueAnimator.ofInt(vGap.getLayoutParams().height, toPosition);
        vGap.setPivotX(0);
        vGap.setPivotY(0);
        moveAnim.setDuration(duration);
        moveAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = vGap.getLayoutParams();
                layoutParams.height = value;
                vGap.setLayoutParams(layoutParams);
            }
        });
        moveAnim.start();
    }

    private void startHeightAnim(int duration, int startHeight, int endHeight) {
        if (endHeight == rvMessage.getLayoutParams().height) {
            return;
        }
        if (heightAnim != null) {
            heightAnim.cancel();
            heightAnim = null;
        }
        heightAnim = ValueAnimator.ofInt(startHeight, endHeight);
        heightAnim.setDuration(duration);
        heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = rvMessage.getLayoutParams();
                layoutParams.height = value;
                rvMessage.setLayoutParams(layoutParams);
            }
        });
        heightAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                rvMessage.scrollToPosition(0);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        heightAnim.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mIsLand.set(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        updateHeightValue();
        updateMessageViewSize();

        changeLandAndPort(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    private void changeLandAndPort(boolean flag) {
        RelativeLayout.LayoutParams gapLayoutParams = (RelativeLayout.LayoutParams) vGap.getLayoutParams();
        RelativeLayout.LayoutParams msgLayoutParams = (RelativeLayout.LayoutParams) rvMessage.getLayoutParams();
        RelativeLayout.LayoutParams rollLayoutParams = (RelativeLayout.LayoutParams) mRotationTextView.getLayoutParams();
        if (flag) {
            gapLayoutParams.addRule(RelativeLayout.ABOVE, 0);
            gapLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            msgLayoutParams.leftMargin = XesDensityUtils.dp2px(12);
            rollLayoutParams.leftMargin = XesDensityUtils.dp2px(12);
        } else {
            gapLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            gapLayoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_livebusiness_msg_input);
            msgLayoutParams.leftMargin = XesDensityUtils.dp2px(8);
            rollLayoutParams.leftMargin = XesDensityUtils.dp2px(12);
        }
        vGap.setLayoutParams(gapLayoutParams);
    }

    private void updateHeightValue() {
        Point point = new Point();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(point);
        mOneThirdScreenHeight = (int) (point.y * 0.3);
        mHorizontalMaxHeight = (int) (point.y * 0.25);
        mHorizontalMinHeight = (int) (point.y * 0.16);
    }

    private void updateMessageViewSize() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rvMessage.getLayoutParams();
        if (mIsLand.get()) {
            if (isShowGap) {
                layoutParams.height = mHorizontalMinHeight;
            } else {
                layoutParams.height = mHorizontalMaxHeight;
            }
        } else {
            if (mOneThirdScreenHeight <= rvMessage.getHeight()) {
                layoutParams.height = mOneThirdScreenHeight;
            } else {
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }
        }
        rvMessage.setLayoutParams(layoutParams);
    }


    public void onNewH5Event(int nativeStatus, JSONObject jsonData) {
        if (nativeStatus == 1 && jsonData != null) {
            try {
                float scaleDensity = XesScreenUtils.getScreenDensity();
                int insertHeight = jsonData.getInt("insertHeight");

                double durationValue = (jsonData.optDouble("duration", 0.2)) * 1000;
                int duration = (int) durationValue;

                int toPosition = (int) (insertHeight * scaleDensity);
                if (toPosition > 0) {
                    isShowGap = true;
                    startTranslateAnim(toPosition + mGapHeight + XesDensityUtils.dp2px(8), duration);
                    if (mIsLand.get()) {
                        startHeightAnim(duration, mHorizontalMaxHeight, mHorizontalMinHeight);
                    }
                } else {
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

    @Override
    public void onKeyBoardShow(boolean isShow, int keyBoardHeight) {
        if (isShow) {
            vGap.setVisibility(View.GONE);
            if (mIsLand.get()) {
            }

        } else {
            vGap.setVisibility(View.VISIBLE);
        }
        if (!mIsLand.get()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rvMessage.getLayoutParams();
            layoutParams.bottomMargin = keyBoardHeight + XesDensityUtils.dp2px(8);
            rvMessage.setLayoutParams(layoutParams);
        }

        rvMessage.setVisibility((mIsLand.get() && isShow) ? View.GONE : View.VISIBLE);

        if (isShow && mIsLand.get()) {
            tvNewMsg.setVisibility(View.GONE);

        } else if (!isInBottom && mNewMsgCount > 0) {
            tvNewMsg.setVisibility(View.VISIBLE);
        } else {
            tvNewMsg.setVisibility(View.GONE);
        }
    }

    public void onResume() {
        updateHeightValue();
        updateMessageViewSize();
        if (mMsgAdapter != null && rvMessage != null) {
            if (liveMessageEntities != null && !liveMessageEntities.isEmpty()) {
                LiveMsgEntity lastEntity = liveMessageEntities.remove(liveMessageEntities.size() - 1);
                initMsgRecycleView();
                liveMessageEntities.add(lastEntity);
                mMsgAdapter.notifyItemInserted(0);
            }
        }
    }

    public void onPause() {
        rvMessage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveMessageEmojiParser.map.put("[e]em_18[e]", R.drawable.emoji_heart);
        LiveMessageEmojiParser.map.put("[e]em_19[e]", R.drawable.emoji_sml);

        if (moveAnim != null) {
            moveAnim.cancel();
            moveAnim = null;
        }
        if (heightAnim != null) {
            heightAnim.cancel();
            heightAnim = null;
        }
    }
}
