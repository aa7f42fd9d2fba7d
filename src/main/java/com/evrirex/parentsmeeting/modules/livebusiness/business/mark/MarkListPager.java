/*
 * Builds and drives a right-aligned side panel that lists replay marks in two tabs: the left tab
 * shows items whose getTeacherMark() is true, and the right tab shows the rest. The LiveGetInfo
 * passed in picks the panel layout, the row layout, the panel width and the tab styling from its
 * half-body or primary-school flag. The owner calls showLoading, then calls updateResult with
 * fetched data, or with null on failure. The full list is kept in markItemEntityList, and every
 * tab switch or updateResultList call refilters it by isLeft into one reused RecyclerView adapter.
 * Row taps, delete taps and touches on the separate empty-area view are reported through the two
 * listener interfaces.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.mark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy.MarkItemEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 回放标签列表
 */
public class MarkListPager extends BasePager<Object> {

    private RecyclerView recyclerView;
    private String mLastClickId;
    private View errorLayout;
    private TextView retryView;
    private View loadingLayout;
    private View loadingView;
    private View emptyView;
    private OnItemClickListener onItemClickListener;
    private OnEmptyClickListener onEmptyClickListener;
    /**
     * May be null; a null value is treated everywhere as the default (neither half-body nor
     * primary-school) mode.
     */
    LiveGetInfo mGetInfo;
    private LiveAndBackDebug contextLiveAndBackDebug;
    private TextView liveBusinessMarkTitleLeft;
    private TextView liveBusinessMarkTitleRight;
    /**
     * True while the left (teacher-mark) tab is selected; it drives both the filter in
     * updateResultList and the "teacher"/"student" label sent when a mark is chosen.
     */
    private Boolean isLeft = true;
    /**
     * Full, unfiltered mark list. updateResult and updateResultList store the caller's list
     * reference here, so later changes the caller makes to that list are seen by the next
     * refilter.
     */
    List<MarkItemEntity> markItemEntityList = new ArrayList<>();

    /**
     * mGetInfo must be assigned before initView runs, because initView reads it to pick the
     * layouts and width; the debug object is read only inside click handlers, so setting it
     * afterwards is enough.
     */
    public MarkListPager(Context context, LiveAndBackDebug bll, LiveGetInfo getInfo) {
        mGetInfo = getInfo;
        init(context);
        mView = initView();
        contextLiveAndBackDebug = bll;
    }

    public void setLastClickId(String lastClickId) {
        mLastClickId = lastClickId;
    }

    /**
     * Does nothing until the first non-empty update has created the adapter.
     */
    public void notifyDataSetChanged() {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Call this after construction; retryView is found in initView and the null check covers
     * layouts without the retry button.
     */
    public void setOnRetryClickListener(View.OnClickListener clickListener) {
        if (retryView != null) {
            retryView.setOnClickListener(clickListener);
        }
    }

    /**
     * Returns the content container from the main layout, not the inflated list panel that
     * initView adds to it.
     */
    public View getAnimView() {
        return getRootView().findViewById(R.id.ll_livebusiness_mark_content);
    }

    /**
     * Both callbacks receive the entity bound to the tapped row. Delete is offered only on
     * non-teacher rows, so onItemDelete is only fired for those.
     */
    public interface OnItemClickListener {

        void onItemClick(MarkItemEntity entity);

        void onItemDelete(MarkItemEntity entity);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Fired from the touch listener on the empty-area view, once for each touch event delivered to
     * it.
     */
    public interface OnEmptyClickListener {

        void onEmptyClick();
    }

    public void setOnEmptyClickListener(OnEmptyClickListener onEmptyClickListener) {
        this.onEmptyClickListener = onEmptyClickListener;
    }

    @Override
    public void initData() {
    }

    /**
     * Inflates the container, then adds one of three list panels to it, sized and aligned to the
     * right, and wires the tab and empty-area handlers.
     */
    @Override
    public View initView() {
        RelativeLayout mainView = (RelativeLayout) View.inflate(mContext,
                R.layout.live_business_mark_list_layout_content, null);
        View markListLayout;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Half-body mode takes precedence: if both flags were true, the half-body layout would be
        // used.
        if (mGetInfo != null && mGetInfo.isHalfBodyLive()) {
            markListLayout = inflater.inflate(R.layout.live_business_mark_list_layout_halfbody, mainView, false);
        } else if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
            markListLayout = inflater.inflate(R.layout.live_business_mark_list_layout_primary, mainView, false);
        } else {
            markListLayout = inflater.inflate(R.layout.live_business_mark_list_layout, mainView, false);
        }
        recyclerView = markListLayout.findViewById(R.id.live_business_mark_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        errorLayout = markListLayout.findViewById(R.id.live_business_mark_list_error_layout);
        retryView = markListLayout.findViewById(R.id.live_business_mark_list_error_retry_btn);
        loadingLayout = markListLayout.findViewById(R.id.live_business_mark_list_loading_layout);
        loadingView = markListLayout.findViewById(R.id.live_business_mark_list_loading_iv);
        emptyView = markListLayout.findViewById(R.id.live_business_mark_list_empty_layout);
        liveBusinessMarkTitleLeft = markListLayout.findViewById(R.id.live_business_mark_title_left);
        liveBusinessMarkTitleRight = markListLayout.findViewById(R.id.live_business_mark_title_right);
        // The left tab refilters the cached full list to teacher marks without a new request, and
        // logs the switch only when a debug object was supplied.
        liveBusinessMarkTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLeft = true;
                setTitleSelect(isLeft);
                updateResultList(markItemEntityList);
                if (contextLiveAndBackDebug != null) {
                    LiveRoomLog.teachermark(contextLiveAndBackDebug);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The right tab mirrors the left one but shows marks whose teacher flag is false.
        liveBusinessMarkTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLeft = false;
                setTitleSelect(isLeft);
                updateResultList(markItemEntityList);
                if (contextLiveAndBackDebug != null) {
                    LiveRoomLog.studentmark(contextLiveAndBackDebug);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Setting a click listener makes the panel clickable, so taps inside it are consumed by
        // the panel and do not fall through to the empty-area view behind it.
        markListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The panel is 240dp wide, except in half-body mode where it is 167dp; primary-school mode
        // keeps 240dp.
        int markLayoutWidth = XesDensityUtils.dp2px(240);
        if (mGetInfo != null && mGetInfo.isHalfBodyLive()) {
            markLayoutWidth = XesDensityUtils.dp2px(167);
        }
        // Full height and pinned to the parent's right edge; the panel is created with
        // attachToRoot false so these params apply when it is added here.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(markLayoutWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mainView.addView(markListLayout, layoutParams);

        View emptyLayout = mainView.findViewById(R.id.v_livebusiness_rank_empty);
        // Returning false leaves the touch unconsumed, so the callback runs without blocking other
        // handling of the event.
        emptyLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (onEmptyClickListener != null) {
                    onEmptyClickListener.onEmptyClick();
                }
                return false;
            }
        });
        return mainView;
    }

    /**
     * Hides the empty and error views (INVISIBLE, keeping their space) and shows the spinner; the
     * RecyclerView's visibility is left as it was.
     */
    public void showLoading() {
        emptyView.setVisibility(View.INVISIBLE);
        errorLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the full list and auto-selects a tab. Teacher marks win if any exist; otherwise the
     * non-teacher marks are shown on the right tab. For [T, S, S] this shows [T] on the left tab;
     * for [S, S] it shows both items on the right tab. For an empty list neither loop selects a
     * tab, so isLeft keeps its previous value.
     */
    public void updateResult(List<MarkItemEntity> data) {

        if (data != null) {
            markItemEntityList = data;
            List<MarkItemEntity> newData = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getTeacherMark()) {
                    isLeft = true;
                    setTitleSelect(isLeft);
                    newData.add(data.get(i));
                }
            }
            // Fallback runs only when there are no teacher marks; setTitleSelect is called again
            // for each matching item, but the result is the same each time.
            if (newData.size() == 0) {
                for (int i = 0; i < data.size(); i++) {
                    if (!data.get(i).getTeacherMark()) {
                        isLeft = false;
                        setTitleSelect(isLeft);
                        newData.add(data.get(i));
                    }
                }
            }
            data = newData;
        }
        // Three end states: null means a failed load and shows the error view; an empty filtered
        // list shows the empty view; anything else shows the list.
        loadingLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        if (data == null) {
            errorLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else if (data.size() == 0) {
            errorLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter is created once, on the first non-empty result, and reused afterwards
            // through updateData, so notifyDataSetChanged only has an effect after that point.
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof RCommonAdapter) {
                ((RCommonAdapter) adapter).updateData(data);
            } else {
                RCommonAdapter<MarkItemEntity> adapter1 = new RCommonAdapter<>(mContext, data);
                adapter1.addItemViewDelegate(new MarkItemViewInterface());
                recyclerView.setAdapter(adapter1);
            }
        }
    }

    /**
     * Refilters by the current tab without changing it. Unlike updateResult, switching tabs with
     * no matching items shows the empty view instead of jumping to the other tab.
     */
    public void updateResultList(List<MarkItemEntity> data) {
        if (data != null) {
            markItemEntityList = data;
            List<MarkItemEntity> newData = new ArrayList<>();
            if (isLeft) {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getTeacherMark()) {
                        newData.add(data.get(i));
                    }
                }
            } else {
                for (int i = 0; i < data.size(); i++) {
                    if (!data.get(i).getTeacherMark()) {
                        newData.add(data.get(i));
                    }
                }
            }
            data = newData;
        }
        loadingLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        if (data == null) {
            errorLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else if (data.size() == 0) {
            errorLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof RCommonAdapter) {
                ((RCommonAdapter) adapter).updateData(data);
            } else {
                RCommonAdapter<MarkItemEntity> adapter1 = new RCommonAdapter<>(mContext, data);
                adapter1.addItemViewDelegate(new MarkItemViewInterface());
                recyclerView.setAdapter(adapter1);
            }
        }
    }

    /**
     * Styles the selected tab with a rounded background and clears the other tab's background.
     * Half-body mode uses the same text colour for both tabs, the default mode uses a darker
     * colour for the selected tab, and primary-school mode changes backgrounds only.
     */
    public void setTitleSelect(Boolean isLeft) {
        if (mGetInfo != null && mGetInfo.isHalfBodyLive()) {
            if (isLeft) {
                liveBusinessMarkTitleLeft.setBackgroundResource(R.drawable.shape_corners_15dp_ffd69d);
                liveBusinessMarkTitleLeft.setTextColor(mContext.getResources().getColor(R.color.COLOR_5B4837));
                liveBusinessMarkTitleRight.setBackground(null);
                liveBusinessMarkTitleRight.setTextColor(mContext.getResources().getColor(R.color.COLOR_5B4837));
            } else {
                liveBusinessMarkTitleRight.setBackgroundResource(R.drawable.shape_corners_15dp_ffd69d);
                liveBusinessMarkTitleRight.setTextColor(mContext.getResources().getColor(R.color.COLOR_5B4837));
                liveBusinessMarkTitleLeft.setBackground(null);
                liveBusinessMarkTitleLeft.setTextColor(mContext.getResources().getColor(R.color.COLOR_5B4837));
            }
        } else if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
            // Text colours are left to the primary-school layout's own styling.
            if (isLeft) {
                liveBusinessMarkTitleLeft.setBackgroundResource(R.drawable.shape_corners_15dp_ffd69d);
                liveBusinessMarkTitleRight.setBackground(null);
            } else {
                liveBusinessMarkTitleRight.setBackgroundResource(R.drawable.shape_corners_15dp_ffd69d);
                liveBusinessMarkTitleLeft.setBackground(null);
            }
        } else {
            if (isLeft) {
                liveBusinessMarkTitleLeft.setBackgroundResource(R.drawable.shape_corners_16dp_99dde2ee);
                liveBusinessMarkTitleLeft.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
                liveBusinessMarkTitleRight.setBackground(null);
                liveBusinessMarkTitleRight.setTextColor(mContext.getResources().getColor(R.color.COLOR_878E9A));
            } else {
                liveBusinessMarkTitleRight.setBackgroundResource(R.drawable.shape_corners_16dp_99dde2ee);
                liveBusinessMarkTitleRight.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
                liveBusinessMarkTitleLeft.setBackground(null);
                liveBusinessMarkTitleLeft.setTextColor(mContext.getResources().getColor(R.color.COLOR_878E9A));
            }
        }
    }

    /**
     * Single row delegate for the adapter; the row layout follows the same mode precedence as the
     * panel layout.
     */
    class MarkItemViewInterface implements RItemViewInterface<MarkItemEntity> {

        @Override
        public int getItemLayoutId() {
            if (mGetInfo != null && mGetInfo.isHalfBodyLive()) {
                return R.layout.item_live_business_mark_list_halfbody;
            } else if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
                return R.layout.item_live_business_mark_list_primary;
            } else {
                return R.layout.item_live_business_mark_list;
            }
        }

        /**
         * Always true, so this one delegate renders every row.
         */
        @Override
        public boolean isShowView(MarkItemEntity item, int position) {
            return true;
        }

        @Override
        public void initView(ViewHolder holder, int position) {
        }

        @Override
        public void convert(ViewHolder holder, final MarkItemEntity itemData, int position) {
            // Row number is the 1-based position in the filtered list currently shown.
            holder.setText(R.id.live_business_mark_list_item_index_tv, String.valueOf(position + 1));
            ImageView imageView = (ImageView) holder.getView(R.id.live_business_mark_list_item_cover_iv);
            ImageLoader.with(mContext).load(itemData.getImage()).into(imageView);
            holder.setText(R.id.live_business_mark_list_item_time_tv, itemData.getFormatTimeOffset());
            // Only non-teacher marks get a visible delete button.
            if (itemData.getTeacherMark()) {
                holder.setVisible(R.id.live_business_mark_list_item_delete, false);
            } else {
                holder.setVisible(R.id.live_business_mark_list_item_delete, true);
            }
            holder.setOnClickListener(R.id.live_business_mark_list_item_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemDelete(itemData);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            holder.setOnClickListener(R.id.live_business_mark_list_item_cover_iv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(itemData);
                        /**
                         * @desc 回放标签列表页：标签
                         */
                        if (contextLiveAndBackDebug != null) {
                            // The logged index is 1-based within the full list, not the row shown.
                            // With a full list [T1, S1, S2], S1 is row 1 on the right tab but is
                            // logged as 2. Logging happens only when an item listener is set.
                            if (isLeft) {
                                LiveRoomLog.chooseMarker(contextLiveAndBackDebug, String.valueOf(itemData.getVideoTime()), itemData.getFormatTimeOffset(), String.valueOf(markItemEntityList.indexOf(itemData) + 1), "teacher");
                            } else {
                                LiveRoomLog.chooseMarker(contextLiveAndBackDebug, String.valueOf(itemData.getVideoTime()), itemData.getFormatTimeOffset(), String.valueOf(markItemEntityList.indexOf(itemData) + 1), "student");
                            }
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }
}
