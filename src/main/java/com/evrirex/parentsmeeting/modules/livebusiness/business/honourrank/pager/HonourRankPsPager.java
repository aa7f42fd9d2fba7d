/*
 * Shows a ranking list in a live-class panel, switching between a loading indicator, an error
 * panel with a retry button, and a RecyclerView. initView inflates the layout and stores its child
 * views, so it has to be called before showLoading or updateResult, which read those fields
 * without null checks. updateResult builds one list holding the caller's own entry followed by the
 * rank list. It binds that list through an RCommonAdapter with a single delegate,
 * RankItemViewInterface, which renders each row's medal or number, shortened name, rate and label
 * icon. The own row is highlighted with a drawable background on an inner view. The label
 * threshold comes from the LiveGetInfo passed at construction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.pager;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.entity.HonourRankResult;
import com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.entity.RankItemEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间排行榜pager --ps一对一
 */
public class HonourRankPsPager extends BasePager<HonourRankResult> implements IHonourRankView {
    /**
     * All view fields stay null until initView runs.
     */
    private RecyclerView recyclerView;
    private View loadingLayout;
    private View loadingView;
    private View errorLayout;
    private TextView retryView;
    private View.OnClickListener onRetryClickListener;

    /**
     * Stores the listener and, when the retry button has already been looked up, sets it there
     * immediately; otherwise retryView is still null and only the field changes.
     */
    @Override
    public void setOnRetryClickListener(View.OnClickListener onClickListener) {
        this.onRetryClickListener = onClickListener;
        if (retryView != null) {
            retryView.setOnClickListener(onClickListener);
        }
    }

    /**
     * May be null; getContinueSupport then reports 1.
     */
    private LiveGetInfo mGetInfo;
    public HonourRankPsPager(Context context, LiveGetInfo liveGetInfo) {
        super(context);
        mGetInfo = liveGetInfo;
    }

    @Override
    public View initView() {
        // No parent is passed, so the caller must place the returned view into its own container.
        View view = View.inflate(mContext, R.layout.live_business_ps_rank_layout, null);

        recyclerView = (RecyclerView) view.findViewById(R.id.live_business_honour_rank_list);
        // No adapter yet; one is made when the first non-null result arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        errorLayout = view.findViewById(R.id.live_business_honour_rank_error_layout);
        retryView = view.findViewById(R.id.live_business_honour_rank_error_retry_btn);
        loadingLayout = view.findViewById(R.id.live_business_honour_rank_loading_layout);
        loadingView = view.findViewById(R.id.live_business_honour_rank_loading_iv);
        // consumes clicks on the panel; only tracked
        view.setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return view;
    }

    @Override
    public void initData() {
    }

    @Override
    public void showLoading() {
        // The error panel is hidden but still takes up its space while loading shows.
        errorLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateResult(HonourRankResult honourRankResult) {
        // Both loading views are cleared whatever the result, so every loading phase ends with an
        // updateResult call, null meaning failure.
        loadingLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        // Null shows the error panel and hides the list, leaving the retry button reachable.
        if (honourRankResult == null) {
            errorLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            errorLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A new list per call keeps the adapter from sharing storage with an earlier result.
            List<RankItemEntity> list = new ArrayList<>();
            // The own entry is placed first and marked isMe, which makes convert style it and skip
            // the medal; setting the flag after adding works because the list holds the same
            // object. If the rank list also contains that entry, it is shown twice.
            if (honourRankResult.getMyInfo() != null) {
                list.add(honourRankResult.getMyInfo());
                honourRankResult.getMyInfo().isMe = true;
            }
            // With an empty rank list only the own entry, if any, is shown.
            if (XesEmptyUtils.isNotEmpty(honourRankResult.getRankList())) {
                list.addAll(honourRankResult.getRankList());
            }
            // An existing RCommonAdapter just receives the new data; only the first successful
            // result creates the adapter and its row delegate.
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof RCommonAdapter) {
                ((RCommonAdapter) adapter).updateData(list);
            } else {
                RCommonAdapter<RankItemEntity> adapter1 = new RCommonAdapter<>(mContext, list);
                adapter1.addItemViewDelegate(new RankItemViewInterface());
                recyclerView.setAdapter(adapter1);
            }

        }

    }

    /**
     * Returns 1 when mGetInfo is null; convert checks for 3 to choose how low a label value still
     * shows its icon.
     */
    private int getContinueSupport() {
//        1:普通一对一（默认）；
//        3：超级vip一对一；
        return mGetInfo == null ? 1 : mGetInfo.getContinueSupport();
    }

    /**
     * Truncates a name to 6 width units, where a CJK ideograph in U+4E00–U+9FA5 costs 2 and any
     * other char 1, adding an ellipsis when the next char would pass 6. Null, empty and names of
     * up to 3 chars are returned as is. Example: "ABCD1234" overflows at index 6 and becomes
     * "ABCD12…"; "A" plus three ideographs totals 7 at index 3, giving the first three chars plus
     * the ellipsis.
     */
    private static String formatName(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        int length = name.length();
        if (length <= 3) {
            return name;
        }
        int enLength = 0;
        int i;
        int j = 0;
        for (i = 0; i < length; i++) {
            // Each step looks at one UTF-16 unit, so a surrogate pair is counted as two chars of
            // width 1.
            String temp = name.substring(i, i + 1);
            if (temp.matches("[\u4e00-\u9fa5]")) {
                enLength += 2;

            } else {
                enLength += 1;
            }
            // Exactly 6 units on the last char keeps the whole name.
            if (enLength == 6 && i == length - 1) {
                return name;
            }
            if (enLength > 6) {
                // j is the number of chars already counted without overflow, so the kept prefix
                // stays within 6 units.
                return name.substring(0, j) + "\u2026";
            }
            j = j + 1;
        }
        return name;
    }


    /**
     * Accepts every item in isShowView, so all rows share one layout.
     */
    class RankItemViewInterface implements RItemViewInterface<RankItemEntity> {

        @Override
        public int getItemLayoutId() {
            return R.layout.item_live_business_ps_rank;
        }

        @Override
        public boolean isShowView(RankItemEntity s, int position) {
            return true;
        }

        @Override
        public void convert(ViewHolder holder, RankItemEntity rankItemEntity, int position) {
            int rank = rankItemEntity.getRank();
            // Ranks up to 3 get a medal image unless their rate is "0%" or the row is the own
            // entry; everything else shows the number. Each branch sets both views' visibility so
            // recycled holders stay consistent.
            if (rank <= 3 && !"0%".equals(rankItemEntity.getRate()) && !rankItemEntity.isMe) {
                holder.getView(R.id.tv_livevideo_rank_item_left).setVisibility(View.INVISIBLE);
                holder.getView(R.id.iv_livevideo_rank_item_left).setVisibility(View.VISIBLE);
                if (rank == 1) {
                    holder.setImageResource(R.id.iv_livevideo_rank_item_left, R.drawable.ic_livevideo_rank_no1);
                } else if (rank == 2) {
                    holder.setImageResource(R.id.iv_livevideo_rank_item_left, R.drawable.ic_livevideo_rank_no2);

                } else {
                    // Reached for any rank up to 3 that is neither 1 nor 2, so 0 or a negative
                    // rank also shows the third-place image.
                    holder.setImageResource(R.id.iv_livevideo_rank_item_left, R.drawable.ic_livevideo_rank_no3);
                }
            } else {
                holder.getView(R.id.tv_livevideo_rank_item_left).setVisibility(View.VISIBLE);
                holder.getView(R.id.iv_livevideo_rank_item_left).setVisibility(View.INVISIBLE);
                holder.setText(R.id.tv_livevideo_rank_item_left, String.valueOf(rank));
            }
            holder.setText(R.id.tv_livevideo_rank_item_mid, formatName(rankItemEntity.getName()));
            holder.setText(R.id.tv_livevideo_rank_item_right, rankItemEntity.getRate());
            int rightLabel = rankItemEntity.getRightLabel();
            // In the continue-support 3 case a label value of 1 is enough to show the icon;
            // otherwise at least 2 is needed. For example, rightLabel 1 shows only in the first
            // case and 0 in neither.
            boolean superVip = getContinueSupport() == 3;
            if (superVip) {
                holder.getView(R.id.iv_livevideo_rank_item_mid_left).setVisibility(rightLabel >= 1 ? View.VISIBLE : View.INVISIBLE);
            } else {
                holder.getView(R.id.iv_livevideo_rank_item_mid_left).setVisibility(rightLabel > 1 ? View.VISIBLE : View.INVISIBLE);
            }
            // The drawable is applied regardless of visibility, and an INVISIBLE icon still takes
            // up its space.
            Drawable drawable = AchieveLabelUtil.getPsRightLabelDrawable(mContext, rightLabel);
            // Height is set again on each bind, converted from dp; the cast assumes a
            // RelativeLayout parent.
            int rankIconHeightInfo = AchieveLabelUtil.getRankIconHeightInfo(mContext);
            ((RelativeLayout.LayoutParams) holder.getView(R.id.iv_livevideo_rank_item_mid_left).getLayoutParams()).height =
                    XesDensityUtils.dp2px(rankIconHeightInfo);
            holder.setImageDrawable(R.id.iv_livevideo_rank_item_mid_left, drawable);
            // The own row gets a highlight drawable on the inner background view, not on itemView,
            // plus accent colours and bold text.
            if (rankItemEntity.isMe) {
                holder.setBackgroundRes(R.id.rl_livevideo_rank_highlight_bg, R.drawable.live_business_rank_highlight_bg);
                holder.setTextColor(R.id.tv_livevideo_rank_item_mid, mContext.getResources().getColor(R.color.COLOR_FFA61C));
                holder.setTextColor(R.id.tv_livevideo_rank_item_right, mContext.getResources().getColor(R.color.COLOR_FFA61C));
                holder.setTextColor(R.id.tv_livevideo_rank_item_left, mContext.getResources().getColor(R.color.COLOR_FFA61C));
                holder.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD), R.id.tv_livevideo_rank_item_mid,
                        R.id.tv_livevideo_rank_item_right, R.id.tv_livevideo_rank_item_left);
            } else {
                // Clearing the background, colours and bold style here keeps a recycled holder
                // from carrying over the own-row highlight.
                holder.getView(R.id.rl_livevideo_rank_highlight_bg).setBackground(null);
                holder.setTextColor(R.id.tv_livevideo_rank_item_mid, mContext.getResources().getColor(R.color.COLOR_5B4837));
                holder.setTextColor(R.id.tv_livevideo_rank_item_right, mContext.getResources().getColor(R.color.COLOR_5B4837));
                holder.setTextColor(R.id.tv_livevideo_rank_item_left, mContext.getResources().getColor(R.color.COLOR_5B4837));
                holder.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL), R.id.tv_livevideo_rank_item_mid,
                        R.id.tv_livevideo_rank_item_right, R.id.tv_livevideo_rank_item_left);

            }

        }

        @Override
        public void initView(ViewHolder holder, int position) {
        }
    }
}
