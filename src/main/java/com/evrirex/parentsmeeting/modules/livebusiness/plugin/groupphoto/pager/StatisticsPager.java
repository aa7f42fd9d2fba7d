/*
 * The statistics card of the group-photo page: it finds its views once, then on each setData picks
 * one of three states for a ClassStatisticsEntity. In the not-published state an image replaces
 * the info area. In the tip state only the title and the tip text show, and otherwise the gold
 * count and a horizontal list of summary items appear. The list adapter is created once, and later
 * binds only swap its data.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.adapter.SummaryItemViewInterface;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity.ClassStatisticsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity.SummaryDatas;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.VideoLoadingImgView;
import com.evrirex.ui.adapter.RCommonAdapter;

import java.util.HashMap;
import java.util.List;

public class StatisticsPager extends BaseLivePluginView {

    private ClassStatisticsEntity classStatisticsEntity;
    private RCommonAdapter<SummaryDatas> adapter;
    private RelativeLayout rlInfoLayout;
    private TextView tvGold;
    private RecyclerView rvStatistics;
    private VideoLoadingImgView vliLoading;
    private TextView tvTips;
    private ImageView ivNoPub;
    private List<SummaryDatas> summaryData;
    private final DLLoggerToDebug mLogtf;
    private View ivTitle;

    public StatisticsPager(Context context, ILiveRoomProvider liveRoomProvider) {
        super(context);
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), "group3v3");
        // initView must run before any setData, because bindData uses every view it finds.
        initView();
        initData();
    }

    public void initView() {
        rlInfoLayout = (RelativeLayout) findViewById(R.id.rl_group_photo_statistics_info);
        ivTitle = findViewById(R.id.iv_group_photo_statistics_title);
        tvGold = (TextView) findViewById(R.id.tv_group_photo_statistics_gold);
        rvStatistics = (RecyclerView) findViewById(R.id.rv_group_photo_statistics_data);
        vliLoading = (VideoLoadingImgView) findViewById(R.id.vli_group_photo_statistics_loading);
        tvTips = (TextView) findViewById(R.id.tv_group_photo_statistics_tips);
        ivNoPub = (ImageView) findViewById(R.id.iv_group_photo_statistics_no_pub);
        // A horizontal, non-reversed list for the summary items.
        rvStatistics.setLayoutManager(new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false));
        new HashMap<>();
    }

    @Override
    public void initData() {

    }

    public void setData(ClassStatisticsEntity classStatisticsEntity, boolean isDefault) {
        this.classStatisticsEntity = classStatisticsEntity;
        // The loading view is hidden on every call, before bindData's null check, so a null entity
        // still clears loading but leaves the rest of the card unchanged.
        vliLoading.setVisibility(View.GONE);
        bindData(classStatisticsEntity, isDefault);
    }

    /**
     * Unlike setData, this neither stores the entity nor touches the loading view, and a null
     * entity returns without changing any view.
     */
    public void bindData(ClassStatisticsEntity classStatisticsEntity, boolean isDefault) {
        if (classStatisticsEntity == null) {
            return;
        }
        // Decision order is isDefault, then the publish flag, then isShowTip == 1; only the last
        // branch fills gold and the list. The "not published" branches show ivNoPub and hide the
        // info layout and the tip; the title stays.
        if (isDefault) {
            ivNoPub.setVisibility(View.VISIBLE);
            rlInfoLayout.setVisibility(View.GONE);
            tvTips.setVisibility(View.GONE);
        } else if (!classStatisticsEntity.getIsPublishClassSummary()) {
            ivNoPub.setVisibility(View.VISIBLE);
            rlInfoLayout.setVisibility(View.GONE);
            tvTips.setVisibility(View.GONE);
        } else {
            // For example, a published entity with isShowTip 1 and an empty showTip shows the tip
            // view with whatever text it already held.
            if (classStatisticsEntity.getIsShowTip() == 1) {//显示tip
                ivNoPub.setVisibility(View.GONE);
                rlInfoLayout.setVisibility(View.GONE);
                ivTitle.setVisibility(View.VISIBLE);
                tvTips.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(classStatisticsEntity.getShowTip())) {
                    tvTips.setText(classStatisticsEntity.getShowTip());
                }
            } else {
                ivNoPub.setVisibility(View.GONE);
                rlInfoLayout.setVisibility(View.VISIBLE);
                ivTitle.setVisibility(View.VISIBLE);
                tvTips.setVisibility(View.GONE);
                // The gold count is shown with a leading plus, so 12 becomes "+12".
                tvGold.setText("+" + classStatisticsEntity.getGoldNum());
                // The field keeps the list, and bindRecyclerView receives that same reference.
                this.summaryData = classStatisticsEntity.getSummaryDatas();
                bindRecyclerView(summaryData);
            }
        }

    }

    private void bindRecyclerView(List<SummaryDatas> summaryData) {
        // The first call creates the adapter with the list, registers the item delegate and
        // attaches it, so the delegate is registered only once. Later calls pass the new list
        // through updateData.
        if (adapter == null) {
            adapter = new RCommonAdapter<>(mContext, summaryData);
            adapter.addItemViewDelegate(new SummaryItemViewInterface(mContext));
            rvStatistics.setAdapter(adapter);
        } else {
            adapter.updateData(summaryData);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.sub_page_statistics;
    }

}
