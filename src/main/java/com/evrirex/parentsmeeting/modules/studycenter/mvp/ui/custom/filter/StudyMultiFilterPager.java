/*
 * Shows a filter panel as a blurred popup. setFilterData turns each filter set into an optional
 * title adapter and a content adapter, all stacked in one VirtualLayoutManager list. show() caps
 * the list height to the space below the given offset before showing the pager's view. Reset and
 * confirm taps go to the registered listeners, confirm also dismisses the popup, and popup
 * dismissal is reported through the dismiss listener. startLoading, stopLoading and webError
 * switch a loading overlay on the same view, and the latter two act only after a start.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.filter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyFilterEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyFilterSetEntity;
import com.evrirex.parentsmeeting.widget.MaxHeightRecyclerView;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

import java.util.LinkedList;
import java.util.List;

public class StudyMultiFilterPager extends BasePager {
    private static final String TAG = "CourseMultiFilterPager";
    private static final Logger LOGGER = LoggerFactory.getLogger(TAG);
    private OnFilterClickListener onFilterClickListener;
    private OnFilterResetListener onFilterResetListener;

    private OnFilterDismissListener onFilterDismissListener;

    public interface OnFilterTitleExpandListener {
        void onExpand(boolean isExpand);
    }

    public interface OnFilterClickListener {
        void onClick(StudyFilterEntity filterEntity, int position);

        void onSure(List<StudyFilterEntity> filterEntities);
    }

    public interface OnFilterDismissListener {
        void onPopDismiss();
    }

    public interface OnFilterResetListener {
        void onReset();
    }

    private TextView tvReset;
    private TextView tvConfirm;
    private BlurPopupWindow.Builder mPopup;
    private View vFilterOperator;

    /**
     * Overlay state anchored on the root layout id and used by the three loading methods; it stays
     * null until initView has run.
     */
    private DataLoadEntity dataLoadEntity;
    /**
     * True between startLoading and the next stopLoading or webError; it keeps those two from
     * replacing the overlay when no load was started.
     */
    private boolean loading;
    /**
     * Retry action handed to the error state only at the moment webError runs, so
     * setRunnableRefresh must come before that call to take effect.
     */
    private Runnable runnableRefresh;

    private MaxHeightRecyclerView rcyFilter;
    private List<StudyFilterSetEntity> courseFilterSetEntities;
    private VirtualLayoutManager virtualLayoutManager;
    private DelegateAdapter mDelegateAdapter;
    /**
     * Reused across setFilterData calls: it is cleared and refilled each time, then handed to the
     * DelegateAdapter, which is created on the first non-empty data.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new LinkedList<>();

    public StudyMultiFilterPager(Context context) {
        super(context);
        // Registers the button clicks right after the base constructor, which relies on tvReset
        // and tvConfirm having been found by initView by then.
        initEvent();
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pager_study_multi_filter, null);
        rcyFilter = view.findViewById(R.id.rv_course_subject_filter);
        tvReset = (TextView) view.findViewById(R.id.tv_study_filter_reset_btn);
        tvConfirm = (TextView) view.findViewById(R.id.tv_study_filter_sure_btn);
        vFilterOperator = view.findViewById(R.id.ll_study_subject_sure);
        virtualLayoutManager = new VirtualLayoutManager(mContext);
        rcyFilter.setLayoutManager(virtualLayoutManager);
        // Each pager gets its own pool, in which view type 0 keeps up to 10 recycled holders for
        // reuse while scrolling.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rcyFilter.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 10);
        dataLoadEntity = new DataLoadEntity(R.id.rl_study_filter_root, 1)
                .setOverrideBackgroundColor();
        return view;
    }

    private void initEvent() {
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onFilterResetListener) {
                    onFilterResetListener.onReset();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Confirm passes null instead of a list, so the listener has to track the chosen entries
        // itself, for example through onClick. The popup is dismissed after the callback returns.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onFilterClickListener) {
                    onFilterClickListener.onSure(null);
                }
                hide();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Rebuilds the adapter list. Each non-null set adds a title row, but only when its title is
     * non-empty, followed by its content grid. For example, two sets where one has no title give
     * three adapters. Null or empty input clears the list once an adapter exists and does nothing
     * before the first load.
     */
    public void setFilterData(List<StudyFilterSetEntity> filterSetEntities) {
        mAdapters.clear();
        if (filterSetEntities == null || filterSetEntities.isEmpty()) {
            if (mDelegateAdapter != null) {
                mDelegateAdapter.setAdapters(mAdapters);
                mDelegateAdapter.notifyDataSetChanged();
            }
            return;
        }
        for (int i = 0; i < filterSetEntities.size(); i++) {
            StudyFilterSetEntity setEntity = filterSetEntities.get(i);
            if (setEntity == null) {
                continue;
            }
            String title = setEntity.getTitle();

            // The content adapter takes the click listener current at this moment, so
            // setOnFilterClickListener must be called before setFilterData; a listener set later
            // is seen only after the data is set again.
            FilterContentAdapter filterContentAdapter = new FilterContentAdapter(mContext, setEntity);
            filterContentAdapter.setOnFilterClickListener(onFilterClickListener);
            filterContentAdapter.setSpanCount(setEntity.getSpanCount());

            if (!TextUtils.isEmpty(title)) {
                FilterTitleAdapter filterTitleAdapter = new FilterTitleAdapter(mContext, setEntity);
                // Links the title's expand toggle to the listener supplied by its own content
                // adapter, so expanding the title is handled by the content grid below it.
                filterTitleAdapter.setOnFilterTitleExpandListener(filterContentAdapter.getOnFilterTitleExpandListener());
                mAdapters.add(filterTitleAdapter);
            }
            mAdapters.add(filterContentAdapter);
        }

        // The first non-empty load attaches the adapter to the RecyclerView; later loads swap in
        // the new adapter list and refresh everything.
        if (mDelegateAdapter == null) {
            mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);
            mDelegateAdapter.setAdapters(mAdapters);
            rcyFilter.setAdapter(mDelegateAdapter);
        } else {
            mDelegateAdapter.setAdapters(mAdapters);
            mDelegateAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initData() {

    }

    public void scrollTop() {
        if (rcyFilter != null)
            rcyFilter.scrollToPosition(0);
    }

    public void setRecyclerPadding(int padding) {
        setRecyclerPadding(padding, padding, padding, padding);
    }

    /**
     * Values are given in dp and converted to pixels, so setRecyclerPadding(8) gives 8dp on every
     * side.
     */
    public void setRecyclerPadding(int left, int top, int right, int bottom) {
        rcyFilter.setPadding(XesDensityUtils.dp2px(left), XesDensityUtils.dp2px(top),
                XesDensityUtils.dp2px(right), XesDensityUtils.dp2px(bottom));
    }

    /**
     * Builds a new popup on every call. The builder uses context when it is given, and otherwise
     * only the pager's own context, which must be an Activity. Any exception while building or
     * showing is caught and printed, and the popup is then not shown.
     */
    public void show(View anchor, Context context, int showY) {
        try {
            if (context != null) {
                mPopup = new BlurPopupWindow.Builder(context, (Activity) mContext);
            } else {
                mPopup = new BlurPopupWindow.Builder((Activity) mContext);
            }
            // Height budget in dp: screen height minus the top offset minus 80. With an 800dp
            // screen and showY 100 this is 620dp, or 556dp once 64 is taken off for a visible
            // confirm bar.
            int maxHeight = XesDensityUtils.px2dp(XesScreenUtils.getScreenHeight()) - showY - 80;
            if (vFilterOperator.getVisibility() == View.VISIBLE) {
                /*operator height*/
                maxHeight = maxHeight - 64;
            }
            LOGGER.d("maxHeight dp:" + maxHeight);
            // Only the list is capped; subtracting 64dp above leaves room for the operator bar
            // when it is shown.
            rcyFilter.setMaxHeight(XesDensityUtils.dp2px(maxHeight));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mPopup.setShowAtLocationType(3, XesDensityUtils.dp2px(showY))
                    .setLayoutParams(params).setContentView(mView).show(anchor);
            // Forwards popup dismissal to onFilterDismissListener when one is set at that time.
            mPopup.setOnPopupDismissListener(new BlurPopupWindow.OnPopupDismissListener() {
                @Override
                public void onDismiss() {
                    if (onFilterDismissListener != null) {
                        onFilterDismissListener.onPopDismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the popup built by the most recent show; before any show it does nothing.
     */
    public void hide() {
        if (mPopup != null) {
            mPopup.dismiss();
        }
    }

    /**
     * Call this or hideFilterOperator before show, since show reads the bar's visibility to size
     * the list.
     */
    public void showFilterOperator() {
        if (vFilterOperator != null) {
            vFilterOperator.setVisibility(View.VISIBLE);
        }
    }

    public void hideFilterOperator() {
        if (vFilterOperator != null) {
            vFilterOperator.setVisibility(View.GONE);
        }
    }

    public StudyMultiFilterPager.OnFilterClickListener getOnFilterClickListener() {
        return onFilterClickListener;
    }

    public StudyMultiFilterPager.OnFilterDismissListener getOnFilterDismissListener() {
        return onFilterDismissListener;
    }

    public StudyMultiFilterPager.OnFilterResetListener getOnFilterResetListener() {
        return onFilterResetListener;
    }

    public void setOnFilterClickListener(StudyMultiFilterPager.OnFilterClickListener onFilterClickListener) {
        this.onFilterClickListener = onFilterClickListener;
    }

    public void setOnFilterDismissListener(StudyMultiFilterPager.OnFilterDismissListener onFilterDismissListener) {
        this.onFilterDismissListener = onFilterDismissListener;
    }

    public void setOnFilterResetListener(StudyMultiFilterPager.OnFilterResetListener onFilterResetListener) {
        this.onFilterResetListener = onFilterResetListener;
    }


    public void startLoading() {
        if (dataLoadEntity != null) {
            loading = true;
            DataLoadManager.newInstance().loadDataStyle(mContext, mView, dataLoadEntity.beginLoading());
        }
    }

    public void stopLoading() {
        if (dataLoadEntity != null && loading) {
            loading = false;
            DataLoadManager.newInstance().loadDataStyle(mContext, mView, dataLoadEntity.webDataSuccess());
        }
    }

    /**
     * Attaches the current retry runnable just before showing the error state and clears the
     * loading flag, so a second webError without a new startLoading is ignored.
     */
    public void webError() {
        if (dataLoadEntity != null && loading) {
            loading = false;
            dataLoadEntity.setRunableRefresh(runnableRefresh);
            DataLoadManager.newInstance().loadDataStyle(mContext, mView, dataLoadEntity.webDataError());
        }
    }


    public void setRunnableRefresh(Runnable runnable) {
        runnableRefresh = runnable;
    }

}
