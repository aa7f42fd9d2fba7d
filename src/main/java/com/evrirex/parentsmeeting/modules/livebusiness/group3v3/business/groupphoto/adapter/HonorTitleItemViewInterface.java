/*
 * Binds one honor title list item by loading its icon URL into the item's image view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity.HonorTitles;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class HonorTitleItemViewInterface implements RItemViewInterface<HonorTitles> {

    private Context mContext;
    private ImageView imageView;

    public HonorTitleItemViewInterface(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_group_photo_honor_title;
    }

    @Override
    public void initView(ViewHolder viewHolder, int position) {
        // The view is cached in a field and used by convert, so initView must run for the holder
        // before convert.
        imageView = viewHolder.getView(R.id.iv_item_group_photo_honor_title);
    }

    @Override
    public void convert(ViewHolder viewHolder, HonorTitles item, int position) {
        ImageLoader.with(mContext)
                .load(item.getIconUrl())
                .into(imageView);
    }

    @Override
    public boolean isShowView(HonorTitles item, int position) {
        // Every item is shown, so no honor title is filtered out.
        return true;
    }
}
