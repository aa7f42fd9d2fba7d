/*
 * Shows a class summary panel in one of three layouts, chosen from a ClassStatisticsEntity: a
 * not-published image, a text tip, or a gold count with a horizontal list of summary items. The
 * constructor inflates the view immediately, so callers can attach getRootView right after
 * construction. The entity arrives later through setData, which hides the loading view and binds.
 * The list adapter is created on the first bind that reaches the summary layout and reused after
 * that, so later binds only swap its data.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.adapter.SummaryItemViewInterface;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity.ClassStatisticsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity.SummaryDatas;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.VideoLoadingImgView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.ui.adapter.RCommonAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticsPager extends LiveBasePager {
    private RelativeLayout rlInfoLayout;
    private View ivTitle;
    private TextView tvGold;
    private RecyclerView rvStatistics;
    private VideoLoadingImgView vliLoading;
    private TextView tvTips;
    private ImageView ivNoPub;

    private RCommonAdapter<SummaryDatas> adapter;
    private ClassStatisticsEntity classStatisticsEntity;
    private List<SummaryDatas> summaryData;

    protected final LiveGetInfo mGetInfo;
    protected final LiveViewAction mViewManager;

    /**
     * The view fields that bindData uses are only non-null once initView has run here, so setData
     * must not be called on a half-built pager.
     */
    public StatisticsPager(Context context, LiveGetInfo getInfo, LiveViewAction viewManager) {
        super(context, false);

        mGetInfo = getInfo;
        mViewManager = viewManager;

        mLogtf = new LogToFile(context, "group3v3");
        mView = initView();
        initData();
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.sub_page_statistics, null);
        rlInfoLayout = view.findViewById(R.id.rl_group_photo_statistics_info);
        ivTitle = view.findViewById(R.id.iv_group_photo_statistics_title);
        tvGold = view.findViewById(R.id.tv_group_photo_statistics_gold);
        rvStatistics = view.findViewById(R.id.rv_group_photo_statistics_data);
        vliLoading = view.findViewById(R.id.vli_group_photo_statistics_loading);
        tvTips = view.findViewById(R.id.tv_group_photo_statistics_tips);
        ivNoPub = view.findViewById(R.id.iv_group_photo_statistics_no_pub);

        // Summary items are laid out in one horizontal row, not in a vertical list.
        rvStatistics.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        Map<String, String> teacherPraiseList = new HashMap<>();

        return view;
    }

    @Override
    public void initData() {
    }

    /**
     * The loading view is hidden even when the entity is null. bindData then returns without
     * touching any other view, so a null entity leaves the rest of the panel in its current state.
     */
    public void setData(ClassStatisticsEntity classStatisticsEntity) {
        this.classStatisticsEntity = classStatisticsEntity;
        vliLoading.setVisibility(View.GONE);
        bindData(classStatisticsEntity);
    }

    /**
     * Publish status is checked first, so an unpublished summary shows the no-pub image whatever
     * isShowTip holds. A published one shows the tip only when isShowTip is exactly 1; any other
     * value falls through to the gold and list layout.
     */
    public void bindData(ClassStatisticsEntity classStatisticsEntity) {
        if (null == classStatisticsEntity) {
            return;
        }

        // Not published: the no-pub image shows, and the info layout and the tip are hidden.
        if (!classStatisticsEntity.getIsPublishClassSummary()) {
            ivNoPub.setVisibility(View.VISIBLE);
            rlInfoLayout.setVisibility(View.GONE);
            tvTips.setVisibility(View.GONE);
        } else if (classStatisticsEntity.getIsShowTip() == 1) {
            ivNoPub.setVisibility(View.GONE);
            rlInfoLayout.setVisibility(View.GONE);
            ivTitle.setVisibility(View.VISIBLE);
            tvTips.setVisibility(View.VISIBLE);

            // A null or empty tip keeps whatever text tvTips already holds, such as the layout's
            // text or an earlier tip.
            if (!TextUtils.isEmpty(classStatisticsEntity.getShowTip())) {
                tvTips.setText(classStatisticsEntity.getShowTip());
            }
        } else {
            ivNoPub.setVisibility(View.GONE);
            rlInfoLayout.setVisibility(View.VISIBLE);
            ivTitle.setVisibility(View.VISIBLE);
            tvTips.setVisibility(View.GONE);

            // The gold count gets a plus sign in front, so a count of 12 shows as "+12".
            tvGold.setText("+" + classStatisticsEntity.getGoldNum());

            summaryData = classStatisticsEntity.getSummaryDatas();
            bindRecyclerView(summaryData);
        }
    }

    /**
     * The first call builds the adapter over the given list, gives it a single item delegate and
     * attaches it. Every later call passes the new list to updateData instead, so the RecyclerView
     * keeps the same adapter instance.
     */
    private void bindRecyclerView(List<SummaryDatas> summaryData) {
        if (null == adapter) {
            adapter = new RCommonAdapter<>(mContext, summaryData);
            SummaryItemViewInterface summaryItemViewInterface = new SummaryItemViewInterface(mContext);
            adapter.addItemViewDelegate(summaryItemViewInterface);
            rvStatistics.setAdapter(adapter);
        } else {
            adapter.updateData(summaryData);
        }
    }

    public View getRootView() {
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
