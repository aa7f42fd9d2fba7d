/*
 * Shows the replay chat list in portrait mode: messages arrive through addMsg, get cleaned and
 * emoji-converted on the main handler, are appended to a shared LinkedList, and are announced to
 * the adapter at position 0, which the reversed layout draws at the bottom edge. A data observer
 * scrolls back to position 0 on every insertion unless a finger is on the list. Seeking calls
 * removeOverMsg, which prunes messages newer than the playback position and rebuilds the adapter.
 * H5 events resize a gap view with an animator. The constructor swaps two entries in the static
 * emoji map and onDestroy puts back the default drawables.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nineoldandroids.animation.ValueAnimator;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.VerticalLiveBackMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.IBackDispatchH5Event;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.IBackMsgView;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.widget.ScrollSpeedLinearLayoutManger;
import com.evrirex.parentsmeeting.modules.livevideo.widget.VerticalLiveMsgRecycelView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竖屏聊天消息
 */

public class LiveBackVerticalMsgPager extends BasePager implements IBackMsgView, IBackDispatchH5Event {
    private VerticalLiveMsgRecycelView msgListView;
    /**
     * Backing list shared with every adapter this pager creates; new messages are appended at its
     * end.
     */
    LinkedList<LiveBackMessageEntity> liveMessageEntities;
    VerticalLiveBackMsgAdapter mMsgAdapter;
    private ScrollSpeedLinearLayoutManger layoutManager;
    /**
     * True between ACTION_DOWN and ACTION_UP/CANCEL; while set, inserted messages do not force the
     * list to scroll.
     */
    private boolean isTouch;
    ValueAnimator moveAnim;
    private View vGap;
    private int mGapHeight;
    /**
     * Holds the newest surviving message that removeOverMsg takes out, so that it can be inserted
     * again later.
     */
    private LiveBackMessageEntity mLastMsg;
    private VideoLivePlayBackEntity mVideoEntity;

    public LiveBackVerticalMsgPager(Context context, VideoLivePlayBackEntity mVideoEntity) {
        super(context);
        this.mVideoEntity = mVideoEntity;
        // Overrides entries in a static map shared with other chat views; onDestroy must restore
        // them, or other screens would keep the vertical emoji drawables.
        LiveMessageEmojiParser.map.put("[e]em_18[e]", R.drawable.vertical_emoji_heart);
        LiveMessageEmojiParser.map.put("[e]em_19[e]", R.drawable.vertical_emoji_sml);
        liveMessageEntities = new LinkedList<>();
        // initData and initListener use msgListView and mMsgAdapter, so the view must already be
        // inflated when they run.
        initData();
        initListener();
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_playback_vertical_msg_layout, null);
        msgListView = (VerticalLiveMsgRecycelView) mView.findViewById(R.id.rv_livebusiness_vertical_msg);
        // The third argument reverses the layout, so adapter position 0 sits at the bottom, and
        // scrolling to 0 shows the bottom edge of the list.
        layoutManager = new ScrollSpeedLinearLayoutManger(mContext, LinearLayoutManager.VERTICAL, true);
        msgListView.setLayoutManager(layoutManager);
        vGap = mView.findViewById(R.id.v_ivebusiness_vertical_gap);
        return mView;
    }


    @Override
    public void initData() {
        mGapHeight = (int) mContext.getResources().getDimension(R.dimen.vertical_msg_gap);
        initMsgRcyclView();
        // After 500 ms, adds a header message (from = 11) that shows the course name as the live
        // topic.
        msgListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                LiveBackMessageEntity liveMessage = new LiveBackMessageEntity();
                liveMessage.setFrom(11);
                liveMessage.setName("直播主题");
                liveMessage.setText(mVideoEntity.getCourseName());
                liveMessageEntities.add(liveMessage);
                mMsgAdapter.notifyItemInserted(0);
            }
        }, 500);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        boolean isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        changeLandAndPort(isLand);
    }

    private void changeLandAndPort(boolean isLand) {
        Point point = new Point();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(point);
        int screenHeight = point.y;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) msgListView.getLayoutParams();
        if (isLand) {
            params.leftMargin = XesDensityUtils.dp2px(12);
            // The list takes a quarter of the screen height in landscape and 30% in portrait; for
            // a 1920 px tall screen that is 480 px and 576 px.
            params.height = (int) (screenHeight * 0.25);
        } else {
            params.leftMargin = XesDensityUtils.dp2px(12);
            params.height = (int) (screenHeight * 0.3);
        }
        LayoutParamsUtil.setViewLayoutParams(msgListView, params);
    }

    /**
     * 初始化聊天恢复列表
     */
    private void initMsgRcyclView() {
        mLastMsg = null;
        mMsgAdapter = new VerticalLiveBackMsgAdapter(liveMessageEntities);
        msgListView.setAdapter(mMsgAdapter);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) msgListView.getLayoutParams();
        Point point = new Point();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(point);
        // Starts at the portrait height; onConfigurationChanged adjusts it later.
        params.height = (int) (point.y * 0.3);
        msgListView.setLayoutParams(params);
        msgListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 4 dp of top spacing to each child whose adapter position is below the list
                // size, and none to any other position.
                outRect.set(0, parent.getChildAdapterPosition(view) < liveMessageEntities.size() ?
                        XesDensityUtils.dp2px(4) : 0, 0, 0);
            }
        });
    }


    @Override
    public void initListener() {
        super.initListener();
        msgListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouch = false;
                }
                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // normally.
                return false;
            }
        });
        // Keeps the newest message in view after each insertion. removeOverMsg registers the same
        // observer on its replacement adapter, because this one stays attached only to the first
        // adapter.
        mMsgAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                if (!isTouch) {
                    msgListView.scrollToPosition(0);
                }
            }
        });
    }

    /**
     * 添加聊天消息
     */
    @Override
    public void addMsg(final LiveBackMessageEntity msg) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main handler because the list and adapter are changed together and
                // must stay in step with the RecyclerView.
                String textMsg = XesRegexUtils.chatSendContentDeal(msg.getText().toString());
                // Turns emoji codes in the cleaned text into drawable spans 12 dp in size; the
                // styled text replaces the original text on the entity.
                SpannableStringBuilder handlerContent = LiveMessageEmojiParser.convertToHtml(textMsg,
                        mContext, XesDensityUtils.dp2px(12));
                msg.setText(handlerContent);
                liveMessageEntities.add(msg);
                mMsgAdapter.notifyItemInserted(0);
            }
        });

    }

    /**
     * 清除所有聊天消息
     */
    @Override
    public void removeAllMsg() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                liveMessageEntities.clear();
                // A full refresh is needed because every item disappears at once.
                mMsgAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 移动到当前时刻
     *
     * @param pos 当前时间
     */
    @Override
    public void removeOverMsg(long pos) {
        // Shows an empty adapter first, so the RecyclerView does not lay out the list while it is
        // being pruned below.
        msgListView.setAdapter(new VerticalLiveBackMsgAdapter(new ArrayList<LiveBackMessageEntity>() {
        }));

        Iterator<LiveBackMessageEntity> iterator = liveMessageEntities.iterator();
        while (iterator.hasNext()) {
            LiveBackMessageEntity msg = iterator.next();
            // Message ids are compared with the playback position; any message newer than pos is
            // dropped, and null entries are kept.
            if (msg != null && msg.getId() > pos) {
                iterator.remove();
            }
        }
        mLastMsg = null;
        if (liveMessageEntities != null && liveMessageEntities.size() > 0) {
            // Takes the last surviving message out so that initReclItemState can add it again as
            // an insertion, which fires the observer and scrolls the list to the newest item.
            mLastMsg = liveMessageEntities.remove(liveMessageEntities.size() - 1);
        }
        mMsgAdapter = new VerticalLiveBackMsgAdapter(liveMessageEntities);
        // A new adapter has no observers, so the auto-scroll observer must be registered again
        // here.
        mMsgAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                if (!isTouch) {
                    msgListView.scrollToPosition(0);
                }
            }
        });
        msgListView.setAdapter(mMsgAdapter);
        initReclItemState();
    }

    /**
     * 初始化聊天item状态
     */
    private void initReclItemState() {
        if (mLastMsg != null) {
            // The 100 ms delay lets the new adapter attach before the insertion; with no surviving
            // message nothing is re-added.
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    liveMessageEntities.add(mLastMsg);
                    mMsgAdapter.notifyItemInserted(0);
                }
            }, 100);
        }
    }

    @Override
    public void dispatchH5EventToModule(int type, JSONObject data) {
        // type 1: the H5 page reports an inserted height
        if (type == 1 && data != null) {
            try {
                float density = XesScreenUtils.getScreenDensity();
                // insertHeight is read in dp and multiplied by screen density; a missing key
                // throws JSONException, which the catch below only logs.
                int insertHeight = data.getInt("insertHeight");
                // duration is in seconds and defaults to 0.2, giving 200 ms; 0.35 gives 350 ms.
                final int duration = (int) (data.optDouble("duration", 0.2) * 1000);
                final int translation = (int) (insertHeight * density);
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A positive height grows the gap to its base plus the inserted height
                        // plus 8 dp. For example, insertHeight 100 at density 3 gives mGapHeight +
                        // 300 + dp2px(8). Zero or a negative height animates back to the base gap.
                        if (translation > 0) {
                            startPropertyAnim(mGapHeight
                                    + translation + XesDensityUtils.dp2px(8), duration);
                        } else {
                            startPropertyAnim(mGapHeight, duration);
                        }

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void startPropertyAnim(int translation, int duration) {
        // Cancels any running animation so two animators never write the gap height at once; the
        // new one starts from whatever height the gap has reached.
        if (moveAnim != null) {
            moveAnim.cancel();
        }
        moveAnim = ValueAnimator.ofInt(vGap.getLayoutParams().height, translation);
        vGap.setPivotX(0f);
        vGap.setPivotY(0f);
        moveAnim.setDuration(duration);
        moveAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the interpolated height straight into the gap's layout params,
                // so the list above it moves with the gap.
                int height = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams params = vGap.getLayoutParams();
                params.height = height;
                LayoutParamsUtil.setViewLayoutParams(vGap, params);
            }
        });
        moveAnim.start();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the default livevideo emoji drawables that the constructor replaced in the
        // shared map.
        LiveMessageEmojiParser.map.put("[e]em_18[e]",
                com.evrirex.parentsmeeting.modules.livevideo.R.drawable.emoji_heart);
        LiveMessageEmojiParser.map.put("[e]em_19[e]",
                com.evrirex.parentsmeeting.modules.livevideo.R.drawable.emoji_sml);
        // Stops a gap animation that may still be running, so it does not keep updating the view
        // after destruction.
        if (moveAnim != null) {
            moveAnim.cancel();
        }
    }
}
