/*
 * Draws clickable mark points on a playback seek bar and shows a tip card for the chosen mark.
 * setMarkList stores the marks and a label flag, and updateMarkPoint turns each mark into a point
 * view. Each point sits along rlKeyPoints at its start offset as a share of the duration. If the
 * duration is still zero at that time, initPointView draws the points later. Clicking a point
 * shows the controls and calls showMarkTip, which fills the card and positions it after layout;
 * clicking the card sends the mark's index through LiveMarkEventBridge. onPositionChange restyles
 * the points as playback passes them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.event.LiveMarkEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseLiveBackMediaControlView.PointTypeBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveBackMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.ViewUtil;
import com.evrirex.ui.widget.RatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.xutils.xutils.common.util.DensityUtil;

/**
 * Builds on the parent's rlKeyPoints, rlKeytip and rlSeekBarLayout containers and its mContext,
 * adding type 112 mark points next to the points the parent manages.
 */
public class YWLiveBackMediaControlView extends LiveBackMediaControlView {
    /**
     * Total duration from the last initPointView call; zero means it is not yet known, and
     * updateMarkPoint places nothing until it is set.
     */
    private long mInitDuration = 0;
    private ArrayList<MarkItemEntityV2> mLists;
    /**
     * Set once updateMarkPoint has placed the points; initPointView skips drawing while it holds,
     * and clearPointView resets it so the next initPointView draws again.
     */
    private boolean initMarkSuccess = false;
    private boolean mShowLabel;

    public YWLiveBackMediaControlView(Context context, BaseLivePluginDriver livePlugin, DataStorage dataStorage) {
        super(context, livePlugin, dataStorage);
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void setMarkVisible(boolean visible) {
        // Prefers ivRightMark when it exists and falls back to ivMark; if both are null, nothing
        // changes.
        if (ivRightMark == null) {
            if (ivMark != null) {
                ivMark.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        } else {
            ivRightMark.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setMarkListVisible(boolean visible) {
        if (ivMarkList != null) {
            ivMarkList.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void initPointView(long duration) {
        super.initPointView(duration);
        mInitDuration = duration;
        // The mark list can arrive before the duration does, so this draws marks stored earlier
        // that could not be placed at that time.
        if (!initMarkSuccess) {
            updateMarkPoint();
        }
    }

    @Override
    public void clearPointView() {
        super.clearPointView();
        initMarkSuccess = false;
    }

    /**
     * 设置 mark 标记打点信息
     *
     * @param lists     标记列表
     * @param showLabel 是否含有标签
     */
    public void setMarkList(ArrayList<MarkItemEntityV2> lists, boolean showLabel) {
        mLists = lists;
        mShowLabel = showLabel;
    }

    /**
     * 更新
     */
    public void updateMarkPoint() {
        // Returns quietly while the duration is zero, which also keeps the division below from
        // dividing by zero, or while no list has been set.
        if (mInitDuration != 0) {
            if (mLists == null) {
                return;
            }
            initMarkSuccess = true;
            // The scrubber bitmap is decoded only to read its width, which becomes each point
            // view's width; it is then recycled.
            Bitmap tempBmp = BitmapFactory.decodeResource(
                    mContext.getResources(), R.drawable.ic_scrubber_control_selector_holo_spjd);
            //设置打点的宽
            int pointWidth = rlKeyPoints.getWidth();
            int markViewW = tempBmp.getWidth();
            if (!tempBmp.isRecycled()) {
                tempBmp.recycle();
            }
            float density = XesScreenUtils.getScreenDensity();

            for (int i = 0; i < mLists.size(); i++) {
                final MarkItemEntityV2 entity = mLists.get(i);
                // Marks are tagged as type 112, so updatePointIconByProgress can tell them apart
                // from type 111 points.
                final PointTypeBean pointTypeBean = new PointTypeBean(112);
                pointTypeBean.beginTime = entity.getStartOffset();
                pointTypeBean.extra = entity;

                final int index = i;
                // mContext must be an Activity, otherwise this cast throws ClassCastException.
                LayoutInflater layoutInflater = ((Activity) mContext).getLayoutInflater();
                RelativeLayout pointLayout = (RelativeLayout) layoutInflater.inflate(getMarkLayoutId(), rlKeyPoints, false);
                ImageView iv = pointLayout.findViewById(R.id.iv_video_ques_point);
                iv.setBackgroundResource(getMarkDrawableRes());
                iv.setImageResource(R.drawable.ic_live_business_mark);

                long beginTime = pointTypeBean.beginTime;
                // Position in thousandths of the bar. Start offsets are compared with the play
                // position divided by 1000, so multiplying by 1000000 gives per-mille. For
                // example, beginTime 30 and duration 600000 give 50.
                long qePosition = beginTime * 1000000 / mInitDuration;
                RelativeLayout.LayoutParams pointParams = new RelativeLayout.LayoutParams(markViewW, ViewGroup.LayoutParams.MATCH_PARENT);
                //计算打点左偏移多少距离
                int pointLeftMargin = (int) (pointWidth * qePosition / 1000 - markViewW / 2 + 3 * density);
                pointParams.leftMargin = pointLeftMargin;
                pointLayout.setTag(pointTypeBean);
                pointLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show();
                        // index is the mark's position in mLists; the tip card later passes it on
                        // when clicked.
                        showMarkTip(entity, mInitDuration, index);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // Each call appends new views; point views that already exist are not removed
                // here.
                rlKeyPoints.addView(pointLayout, pointParams);
            }
        }
    }

    /**
     * Receives the player's current position. It is skipped while the controller is not shown. Any
     * exception from the icon update is reported to UmsAgentManager as a debug event with its
     * message instead of propagating.
     */
    public void onPositionChange(long duration) {
        if (!isShown()) {
            return;
        }
        try {
            updatePointIconByProgress(duration);
        } catch (Exception e) {
            HashMap<String, String> map = new HashMap<>();
            map.put("logtype", "ywMediaControl");
            map.put("ex", e.getMessage());
            UmsAgentManager.umsAgentDebug(getContext(), "ywMediaControl", map);
        }
    }

    /**
     * 进度变化 光标点 图标 切换
     *
     * @param duration 当前播放位置
     */
    private void updatePointIconByProgress(long duration) {
        // Walks every child of rlKeyPoints, including points the parent adds, and acts only on
        // those tagged with a PointTypeBean.
        int position = rlKeyPoints.getChildCount();
        // Converts the position to the unit of beginTime, the same factor of 1000 used when
        // placing the marks.
        duration = duration / 1000;
        for (int i = 0; i < position; i++) {
            View childAt = rlKeyPoints.getChildAt(i);
            if (childAt == null) {
                continue;
            }
            Object tag = childAt.getTag();
            if (!(tag instanceof PointTypeBean)) {
                continue;
            }
            final ImageView ivPointIcon = childAt.findViewById(R.id.iv_video_ques_point);
            final PointTypeBean pointTypeBean = (PointTypeBean) tag;
            // Points strictly before the current position get the passed style, and the rest get
            // the default. curIcon records the last style applied, so a point is restyled only
            // when its state changes.
            if (pointTypeBean.beginTime < duration) {
                // Type 111 points, which this class never creates, turn red only when the metadata
                // style is on; here it always is.
                if (pointTypeBean.getType() == 111 && useYwMetaDataPointStyle()) {
                    if (pointTypeBean.curIcon != 1111) {
                        // Style changes are posted to LiveMainHandler, and curIcon is updated
                        // inside the posted task once the change is applied.
                        LiveMainHandler.post(() -> {
                            if (ivPointIcon != null && pointTypeBean != null) {
                                ivPointIcon.setBackgroundResource(R.drawable.shape_liveplayback_red_oval_point);
                                pointTypeBean.curIcon = 1111;
                            }
                        });
                    }
                } else if (pointTypeBean.getType() == 112) {
                    if (pointTypeBean.curIcon != 1113) {
                        LiveMainHandler.post(() -> {
                            if (ivPointIcon != null && pointTypeBean != null) {
                                ivPointIcon.setBackgroundResource(R.drawable.shape_liveplayback_red_oval_point);
                                ivPointIcon.setImageResource(R.drawable.ic_live_business_mark_complete);
                                pointTypeBean.curIcon = 1113;
                            }
                        });
                    }
                }
            } else {
                // Not yet reached: type 111 points go back to getPointDrawableRes, and marks get
                // back the white background and plain mark icon, so seeking backwards undoes the
                // passed style.
                if (pointTypeBean.getType() == 111) {
                    if (pointTypeBean.curIcon != 1112) {
                        LiveMainHandler.post(() -> {
                            if (ivPointIcon != null && pointTypeBean != null) {
                                ivPointIcon.setBackgroundResource(getPointDrawableRes());
                                pointTypeBean.curIcon = 1112;
                            }
                        });
                    }
                } else if (pointTypeBean.getType() == 112) {
                    if (pointTypeBean.curIcon != 1114) {
                        LiveMainHandler.post(() -> {
                            if (ivPointIcon != null && pointTypeBean != null) {
                                ivPointIcon.setBackgroundResource(getMarkDrawableRes());
                                ivPointIcon.setImageResource(R.drawable.ic_live_business_mark);
                                pointTypeBean.curIcon = 1114;
                            }
                        });

                    }
                }
            }
        }
    }

    /**
     * @param entity   标记数据
     * @param duration 视频总时长
     * @param index    当前点击的标记索引，在 mLists 中的索引
     */
    private void showMarkTip(final MarkItemEntityV2 entity, final long duration, final int index) {
        // Inflates a new card each time and replaces whatever rlKeytip held, so at most one tip is
        // shown.
        LayoutInflater layoutInflater = ((Activity) mContext).getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.item_live_business_yw_tip_mark_list, rlKeyPoints, false);
        final LinearLayout llContainer = view.findViewById(R.id.ll_liveplayback_point_top);
        bindMarkTipView(view, entity, index);
        rlKeytip.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlKeytip.addView(view, layoutParams);
        final long insertTime = entity.getStartOffset();
        // Positioning waits for the pre-draw pass because it needs the card's width, which is only
        // known after layout.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removes itself first, so the placement runs once for each tip shown.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] viewLoc = rlSeekBarLayout != null ?
                        ViewUtil.getLoc(rlKeyPoints, rlSeekBarLayout) :
                        ViewUtil.getLoc(rlKeyPoints, (ViewGroup) rlKeyPoints.getParent().getParent());
                int pointWidth = rlKeyPoints.getWidth();
                float density = XesScreenUtils.getScreenDensity();
                // Per-mille position along the bar, computed as in updateMarkPoint. It is then
                // converted to pixels and shifted by the first value ViewUtil.getLoc returns for
                // rlKeyPoints.
                long divideNum = (insertTime * 1000000) / duration;
                int broadcastLeftMargin = (int) (pointWidth * divideNum / 1000 + viewLoc[0]);
                //当前点所在位置的中线
                int pointLeftMargin = broadcastLeftMargin;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llContainer.getLayoutParams();
                // Centres the card on the point with the same 3 dp shift the point view uses.
                broadcastLeftMargin = (int) (broadcastLeftMargin - llContainer.getWidth() / 2 + (3 * density));
                boolean leftMaxLimit = false;
                boolean rightMaxLimit = false;
                // When the card would start at or left of zero, it is pinned 12 px from the left.
                if (broadcastLeftMargin <= 0) {
                    // broadcastLeftMargin 值大于 0 才有效
                    //控件左侧超出左侧屏幕，将 broadcastLeftMargin 设置为 12
                    broadcastLeftMargin = 12;
                    leftMaxLimit = true;
                } else {
                    //算右侧是否超出屏幕
                    int surplusWidth = XesScreenUtils.getScreenWidth() - broadcastLeftMargin - llContainer.getWidth();
                    if (surplusWidth <= 0) {
                        broadcastLeftMargin += surplusWidth;
                        broadcastLeftMargin -= 12;
                        rightMaxLimit = true;
                    }
                }
                layoutParams.leftMargin = broadcastLeftMargin;
                llContainer.setLayoutParams(layoutParams);
                //防止卡片超过屏幕边界箭头移到卡片外侧
                if (leftMaxLimit || rightMaxLimit) {
                    // Once clamped, the card no longer centres on the point, so the arrow is moved
                    // back under the point.
                    updateArrowLeft(view, pointLeftMargin, broadcastLeftMargin);
                }
                // Returning false cancels this drawing pass, so the frame is drawn with the new
                // margins.
                return false;
            }
        });
    }

    /**
     * Moves the tip arrow under the point inside a clamped card. Its left margin is the point's x,
     * minus the card's left, minus half the arrow width, plus 3 dp. For example, point 50, card
     * 12, arrow 20 and density 2 give 50 - 12 - 10 + 6 = 34.
     */
    private void updateArrowLeft(View view, int pointLeftMargin, int broadcastLeftMargin) {
        ImageView ivArrow = view.findViewById(R.id.live_business_yw_mark_list_item_arrow);
        // measure(0, 0) measures without limits, so a width is available even when the arrow has
        // not been laid out yet.
        if (ivArrow.getMeasuredWidth() == 0) {
            ivArrow.measure(0, 0);
        }
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) ivArrow.getLayoutParams();
        // Gravity is cleared so the left margin alone decides where the arrow sits.
        linearLayoutParams.gravity = Gravity.NO_GRAVITY;
        //3 为标记相对位置偏右的偏移量的定值
        linearLayoutParams.leftMargin = pointLeftMargin - broadcastLeftMargin - ivArrow.getMeasuredWidth() / 2 + DensityUtil.dip2px(3);
        ivArrow.setLayoutParams(linearLayoutParams);
    }

    /**
     * Fills the card from the entity and makes the whole card jump to the mark at index when
     * clicked.
     */
    private void bindMarkTipView(View view, MarkItemEntityV2 entity, final int index) {
        TextView tvTitle = view.findViewById(R.id.live_business_yw_mark_list_item_title);
        TextView tvRecommend = view.findViewById(R.id.live_business_yw_mark_list_item_recommend);
        TextView tvDuration = view.findViewById(R.id.live_business_yw_mark_list_item_duration);
        TextView tvLearnCount = view.findViewById(R.id.live_business_yw_mark_list_item_study_count);
        RatingBar ratingBar = view.findViewById(R.id.live_business_yw_mark_list_item_star);
        String title = YwMarkUtils.getTitle(entity.getLabel(), entity.getTitle(), mShowLabel);

        tvTitle.setText(title);
        // Stars appear only for a positive score; INVISIBLE rather than GONE keeps their space, so
        // the card keeps its size.
        if (entity.getScore() > 0) {
            tvRecommend.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setStar(entity.getScore());
        } else {
            tvRecommend.setVisibility(View.INVISIBLE);
            ratingBar.setVisibility(View.INVISIBLE);
        }
        //片段时长
        tvDuration.setText(YwMarkUtils.getTimeText(entity.getEndOffset() - entity.getStartOffset()));
        int watchTimes = entity.getWatchTimes();
        // A count of zero or below shows the not-studied text instead of a count.
        tvLearnCount.setText(watchTimes > 0 ? String.format(Locale.getDefault(), "学习%d次", watchTimes) : "未学习");

        ConstraintLayout clTip = view.findViewById(R.id.cl_liveplayback_point_top_container);
        clTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the mark's index in mLists to LiveMarkEventBridge listeners, then hides
                // the controls.
                LiveMarkEventBridge.clickToMarkPos(YWLiveBackMediaControlView.class, index);
                hide();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 打点 布局
     * @return 布局 id
     */
    @Override
    protected int getPointLayoutId() {
        // Because useYwMetaDataPointStyle returns true here, this override and the drawable one
        // pick the YW resources unless a subclass returns false.
        return useYwMetaDataPointStyle() ? R.layout.item_video_ques_point_yw :
                super.getPointLayoutId();
    }

    /**
     * 白色点图片资源
     *
     * @return 图片资源 id
     */
    @Override
    protected int getPointDrawableRes() {
        return useYwMetaDataPointStyle() ? R.drawable.shape_liveplayback_yw_white_oval_point : super.getPointDrawableRes();
    }

    /**
     * 标识点布局
     *
     * @return 布局 id
     */
    protected int getMarkLayoutId() {
        return R.layout.item_video_ques_point_yw;
    }

    /**
     * 标识点图片资源
     *
     * @return 图片资源 id
     */
    protected int getMarkDrawableRes() {
        return R.drawable.shape_liveplayback_yw_white_oval_point;
    }

    @Override
    protected int getShowTipLayoutId() {
        return R.layout.live_business_playback_eventpt_yw;
    }

    /**
     * Turns on the YW layout, the YW drawable and the red restyling of type 111 points; subclasses
     * can override it.
     */
    protected boolean useYwMetaDataPointStyle() {
        return true;
    }

    /**
     * 测试用的数据
     */
    private void buildFirstTestMarkData() {
        // Appends a mark with start offset 10, labelled and titled, to mLists when a list has been
        // set.
        if (mLists != null) {
            MarkItemEntityV2 firstTestMarkData = new MarkItemEntityV2();
            firstTestMarkData.setStartOffset(10);
            firstTestMarkData.setLabel("超级重点片段");
            firstTestMarkData.setTitle("闭合电路欧姆好几块是否上课回放数据红富士康");
            mLists.add(firstTestMarkData);
        }
    }

    private void buildEndTestMarkData() {
        if (mLists != null) {
            MarkItemEntityV2 firstTestMarkData = new MarkItemEntityV2();
            // Places the mark 10 units before the end, using the duration divided by 1000 as the
            // point placement does.
            firstTestMarkData.setStartOffset(mInitDuration / 1000 - 10);
            firstTestMarkData.setLabel("超级超级重点片段");
            firstTestMarkData.setTitle("闭合电路欧姆好几块是否上课回放数据红富士康");
            mLists.add(firstTestMarkData);
        }
    }
}
