/*
 * Binds statistics rows for a recycler adapter: each row gets an icon, an optional title and a
 * content line whose format depends on the item's data type. initView caches the row's views in
 * fields, and convert then fills those cached views. The two must therefore be called in that
 * order for the same holder.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity.SummaryDatas;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class SummaryItemViewInterface implements RItemViewInterface<SummaryDatas> {
    private Context mContext;
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvTips;

    public SummaryItemViewInterface(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_group_photo_statistics;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        ivIcon = holder.getView(R.id.iv_item_group_photo_statistics_icon);
        tvTitle = holder.getView(R.id.tv_item_group_photo_statistics_title);
        tvContent = holder.getView(R.id.tv_item_group_photo_statistics_content);
        tvTips = holder.getView(R.id.tv_item_group_photo_statistics_tips);
    }

    @Override
    public void convert(ViewHolder holder, SummaryDatas summaryDatas, int position) {
        ImageLoader.with(mContext).load(summaryDatas.getIconUrl()).into(ivIcon);
        // An empty or null title leaves tvTitle with whatever text it already had.
        if (!TextUtils.isEmpty(summaryDatas.getTitle())) {
            tvTitle.setText(summaryDatas.getTitle());
        }

        // Tips are hidden for every row, and nothing in this class makes them visible.
        tvTips.setVisibility(View.GONE);

        int dataType = summaryDatas.getDataType();
        String numerator = String.valueOf(summaryDatas.getNumerator());
        String unit = summaryDatas.getUnit();
        String denominator;
        switch (dataType) {
            case 1: {
                denominator = String.valueOf(summaryDatas.getDenominator());
                String suffix;
                // With both parts present, the text reads numerator/denominator followed by the
                // unit: numerator 3, denominator 5 and unit pts give "3/5pts". Otherwise the parts
                // are joined without a slash.
                if (!TextUtils.isEmpty(numerator) && !TextUtils.isEmpty(denominator)) {
                    suffix = numerator + "/" + denominator + unit;
                } else {
                    suffix = numerator + denominator + unit;
                }
                SpannableString spannableString = new SpannableString(suffix);
                // Only the numerator prefix is styled. In "3/5pts", characters 0 to 1 get an 11
                // dip size (the true flag means dip) and bold, and the rest keeps the TextView's
                // own style.
                if (!TextUtils.isEmpty(numerator) && !TextUtils.isEmpty(suffix)) {
                    AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(11, true);
                    spannableString.setSpan(absoluteSizeSpan, 0, numerator.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                    spannableString.setSpan(styleSpan, 0, numerator.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvContent.setText(spannableString);
            }
            break;
            // Type 2 shows the item's ready-made value text, and any other type leaves tvContent
            // unchanged.
            case 2: {
                tvContent.setText(summaryDatas.getValue());
            }
            break;
        }
    }

    @Override
    public boolean isShowView(SummaryDatas item, int position) {
        return true;
    }
}
