/*
 * Binds one statistics row of the group photo summary: icon, optional title and a content line.
 * Tips are always hidden. With data type 1, content reads numerator/denominator followed by the
 * unit, and the numerator is bold at 11dp. With data type 2, the content shows the item's value
 * text. Views are cached in initView and reused by convert.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.adapter;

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
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity.SummaryDatas;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class SummaryItemViewInterface implements RItemViewInterface<SummaryDatas> {

    private Context mContext;
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvTips;

    public SummaryItemViewInterface(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_group_photo_statistics;
    }

    @Override
    public void initView(ViewHolder viewHolder, int position) {
        ivIcon = viewHolder.getView(R.id.iv_item_group_photo_statistics_icon);
        tvTitle = viewHolder.getView(R.id.tv_item_group_photo_statistics_title);
        tvContent = viewHolder.getView(R.id.tv_item_group_photo_statistics_content);
        tvTips = viewHolder.getView(R.id.tv_item_group_photo_statistics_tips);
    }

    @Override
    public void convert(ViewHolder viewHolder, SummaryDatas item, int position) {
        ImageLoader.with(mContext)
                .load(item.getIconUrl())
                .into(ivIcon);
        // An empty title leaves the previous text in place.
        if (!TextUtils.isEmpty(item.getTitle())) {
            tvTitle.setText(item.getTitle());
        }
        tvTips.setVisibility(View.GONE);
        String numerator = String.valueOf(item.getNumerator());
        String unit = item.getUnit();
        int dataType = item.getDataType();
        // No other data type has a case, so content keeps whatever text it had before.
        switch (dataType){
            case 1:
                String denominator = String.valueOf(item.getDenominator());
                String content;
                // When either side is empty, the parts are joined without the slash.
                if(TextUtils.isEmpty(numerator)||TextUtils.isEmpty(denominator)){
                     content = numerator+denominator+unit;
                } else {
                    content = numerator+"/"+denominator+unit;
                }
                SpannableString spannableString = new SpannableString(content);
                // For example, numerator 12, denominator 20 and unit "pts" give "12/20pts", and
                // the span covers characters 0 to 2, making "12" bold at 11dp.
                if(!TextUtils.isEmpty(numerator)&&!TextUtils.isEmpty(content)){
                    //设置content含numerator字符串部分的字体为自定义大小
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(11,true);
                    spannableString.setSpan(sizeSpan, 0, numerator.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    //设置content含numerator字符串部分的字体为粗体
                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                    spannableString.setSpan(styleSpan, 0, numerator.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvContent.setText(spannableString);
                break;
            case 2:
                tvContent.setText(item.getValue());
                break;
        }
    }

    @Override
    public boolean isShowView(SummaryDatas item, int position) {
        return true;
    }
}
