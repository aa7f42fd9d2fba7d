/*
 * Shows a ranking list inside a live-class panel, switching between a loading indicator, an error
 * panel with a retry button, and a RecyclerView. initView inflates the layout and caches the child
 * views, so it must run before showLoading or updateResult, because both use those fields
 * directly. updateResult flattens a HonourRankResult into one list with the caller's own entry
 * first. It binds that list through an RCommonAdapter whose only row delegate,
 * RankItemViewInterface, draws a medal or rank number, a shortened name, the rate text and a label
 * icon. The label's visibility threshold depends on the continue-support value read from the
 * LiveGetInfo given to the constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.pager;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
 * Typed on HonourRankResult, the value updateResult receives; callers drive it through the
 * IHonourRankView methods.
 */
public class HonourRankPager extends BasePager<HonourRankResult> implements IHonourRankView {
    private RecyclerView recyclerView;
    private View loadingLayout;
    private View loadingView;
    private View errorLayout;
    private TextView retryView;
    private View.OnClickListener onRetryClickListener;

    /**
     * Keeps the listener and attaches it to the retry button at once if initView has already found
     * that button; before that, retryView is null and only the field is set.
     */
    @Override
    public void setOnRetryClickListener(View.OnClickListener onClickListener) {
        this.onRetryClickListener = onClickListener;
        if (retryView != null) {
            retryView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Source of the continue-support value used when binding rows; may be null, which
     * getContinueSupport treats as 1.
     */
    private LiveGetInfo mGetInfo;
    public HonourRankPager(Context context, LiveGetInfo liveGetInfo) {
        super(context);
        mGetInfo = liveGetInfo;
    }

    @Override
    public View initView() {
        // Inflated with no parent, so the returned view is not attached anywhere until the caller
        // adds it.
        View view = View.inflate(mContext, R.layout.live_business_rank_layout, null);

        recyclerView = (RecyclerView) view.findViewById(R.id.live_business_honour_rank_list);
        // Only the layout manager is set here; the adapter is created by the first non-null
        // updateResult.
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
        // INVISIBLE rather than GONE keeps the error panel's space in the layout while the spinner
        // shows.
        errorLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateResult(HonourRankResult honourRankResult) {
        // Loading views are hidden on every outcome, so each showLoading should be followed by an
        // updateResult, passing null on failure.
        loadingLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        // A null result is the failure case: the error panel with its retry button replaces the
        // list.
        if (honourRankResult == null) {
            errorLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            errorLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            List<RankItemEntity> list = new ArrayList<>();
            // The caller's own entry goes first and is flagged isMe so convert highlights it and
            // never gives it a medal; the flag is set on the same object already added, so these
            // two lines can run in either order. No de-duplication is done, so an entry also
            // present in the rank list appears twice.
            if (honourRankResult.getMyInfo() != null) {
                list.add(honourRankResult.getMyInfo());
                honourRankResult.getMyInfo().isMe = true;
            }
            if (XesEmptyUtils.isNotEmpty(honourRankResult.getRankList())) {
                list.addAll(honourRankResult.getRankList());
            }
            // Later results reuse the adapter and only swap its data; the first result finds no
            // adapter and builds one with the single row delegate.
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
     * Falls back to 1 without a LiveGetInfo; convert compares the result with 3 to choose the
     * label threshold.
     */
    private int getContinueSupport() {
//        1:普通一对一（默认）；
//        3：超级vip一对一；
        return mGetInfo == null ? 1 : mGetInfo.getContinueSupport();
    }

    /**
     * Fits a name into a width budget of 6 units, counting a CJK ideograph in U+4E00–U+9FA5 as 2
     * and any other char as 1, and cuts with an ellipsis once the budget is exceeded. Null, empty
     * and names of at most 3 chars return unchanged, even three ideographs worth 6 units. Example:
     * "ABCDEFG" reaches 7 units at index 6 and becomes "ABCDEF…"; four ideographs reach 8 at index
     * 3 and keep three plus the ellipsis.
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
            // Works on single UTF-16 units, so a character outside the BMP counts as two units of
            // width 1.
            String temp = name.substring(i, i + 1);
            if (temp.matches("[\u4e00-\u9fa5]")) {
                enLength += 2;

            } else {
                enLength += 1;
            }
            // A name ending exactly on 6 units is kept whole.
            if (enLength == 6 && i == length - 1) {
                return name;
            }
            if (enLength > 6) {
                // j equals i here, the count of chars before the one that overflowed, so only
                // chars fitting within 6 units are kept.
                return name.substring(0, j) + "\u2026";
            }
            j = j + 1;
        }
        return name;
    }


    /**
     * isShowView accepts every item, so every row uses this one layout.
     */
    class RankItemViewInterface implements RItemViewInterface<RankItemEntity> {

        @Override
        public int getItemLayoutId() {
            return R.layout.item_live_business_rank;
        }

        @Override
        public boolean isShowView(RankItemEntity s, int position) {
            return true;
        }

        @Override
        public void convert(ViewHolder holder, RankItemEntity rankItemEntity, int position) {
            int rank = rankItemEntity.getRank();
            // Medals go only to ranks up to 3 whose rate is not "0%" and that are not the own row;
            // other rows show the rank as text. Both branches set the visibility of the text and
            // image, so a recycled row never keeps stale state.
            if (rank <= 3 && !"0%".equals(rankItemEntity.getRate()) && !rankItemEntity.isMe) {
                holder.getView(R.id.tv_livevideo_rank_item_left).setVisibility(View.INVISIBLE);
                holder.getView(R.id.iv_livevideo_rank_item_left).setVisibility(View.VISIBLE);
                if (rank == 1) {
                    holder.setImageResource(R.id.iv_livevideo_rank_item_left, R.drawable.ic_livevideo_rank_no1);
                } else if (rank == 2) {
                    holder.setImageResource(R.id.iv_livevideo_rank_item_left, R.drawable.ic_livevideo_rank_no2);

                } else {
                    // Any rank of 3 or less other than 1 and 2, including 0 or a negative, gets
                    // the third-place image.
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
            // With continue-support 3 a label value of 1 already shows the icon; otherwise it
            // needs 2 or more. E.g. rightLabel 1 is visible only in the first case, while 0 is
            // hidden in both.
            boolean superVip = getContinueSupport() == 3;
            if (superVip) {
                holder.getView(R.id.iv_livevideo_rank_item_mid_left).setVisibility(rightLabel >= 1 ? View.VISIBLE : View.INVISIBLE);
            } else {
                holder.getView(R.id.iv_livevideo_rank_item_mid_left).setVisibility(rightLabel > 1 ? View.VISIBLE : View.INVISIBLE);
            }
            // The drawable is set even when the icon is INVISIBLE, which still keeps its space.
            Drawable drawable = AchieveLabelUtil.getRightLabel(mContext, rightLabel);

            // The height is reapplied on every bind, converted from dp to px; the cast requires
            // the icon's parent to be a RelativeLayout.
            int rankIconHeightInfo = AchieveLabelUtil.getRankIconHeightInfo(mContext);
            ((RelativeLayout.LayoutParams) holder.getView(R.id.iv_livevideo_rank_item_mid_left).getLayoutParams()).height =
                    XesDensityUtils.dp2px(rankIconHeightInfo);

            holder.setImageDrawable(R.id.iv_livevideo_rank_item_mid_left, drawable);

            // Both branches set background, colours and typeface so a recycled holder that once
            // showed the own row does not keep its highlight.
            if (rankItemEntity.isMe) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COLOR_0D000000));
                holder.setTextColorRes(R.id.tv_livevideo_rank_item_mid, R.color.COLOR_FFA61C);
                holder.setTextColorRes(R.id.tv_livevideo_rank_item_right, R.color.COLOR_FFA61C);
                holder.setTextColorRes(R.id.tv_livevideo_rank_item_left, R.color.COLOR_FFA61C);
                holder.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD), R.id.tv_livevideo_rank_item_mid,
                        R.id.tv_livevideo_rank_item_right, R.id.tv_livevideo_rank_item_left);
            } else {
                holder.itemView.setBackground(null);
                holder.setTextColorRes(R.id.tv_livevideo_rank_item_mid, R.color.COLOR_212831);
                holder.setTextColorRes(R.id.tv_livevideo_rank_item_right, R.color.COLOR_212831);
                holder.setTextColorRes(R.id.tv_livevideo_rank_item_left, R.color.COLOR_212831);
                holder.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL), R.id.tv_livevideo_rank_item_mid,
                        R.id.tv_livevideo_rank_item_right, R.id.tv_livevideo_rank_item_left);

            }

        }

        @Override
        public void initView(ViewHolder holder, int position) {
        }
    }
}
