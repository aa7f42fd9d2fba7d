/*
 * Binds honor-title list items for a recycler adapter by loading each item's icon URL into one
 * ImageView of a fixed layout, and every item is shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity.HonorTitles;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class HonorTitleItemViewInterface implements RItemViewInterface<HonorTitles> {
    private Context mContext;
    /**
     * Set by initView and read by convert, so convert draws into the view found by the most recent
     * initView call; initView must run before convert for the same holder.
     */
    private ImageView imageView;

    public HonorTitleItemViewInterface(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_group_photo_honor_title;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        imageView = holder.getView(R.id.iv_item_group_photo_honor_title);
    }

    @Override
    public void convert(ViewHolder holder, HonorTitles honorTitles, int position) {
        ImageLoader.with(mContext).load(honorTitles.getIconUrl()).into(imageView);
    }

    @Override
    public boolean isShowView(HonorTitles item, int position) {
        return true;
    }
}
