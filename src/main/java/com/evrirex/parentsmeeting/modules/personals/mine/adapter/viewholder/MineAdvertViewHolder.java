/*
 * Binds the advert banner item by taking the AdvertEntity from the item data and passing it, with
 * the container and image view, to the base class's setAdvert. A missing item or missing item data
 * hides only the image view.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;

public class MineAdvertViewHolder extends AbsMineViewHolder<MineV2ItemEntity> {

    public ImageView srivMine2BannerPos;
    public View flAdvertParent;

    public MineAdvertViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void initViews(View view) {
        srivMine2BannerPos = view.findViewById(R.id.sriv_mine2_advert_view);
        flAdvertParent = view.findViewById(R.id.fl_mine2_advert_parent);
    }

    @Override
    public void onBindData(int position, MineV2ItemEntity data) {
        if (data == null) {
            srivMine2BannerPos.setVisibility(View.GONE);
            return;
        }
        MineV2ItemEntity.ItemDataEntity itemData = data.getData();
        if (itemData == null) {
            srivMine2BannerPos.setVisibility(View.GONE);
            return;
        }
        AdvertEntity advertEntity = itemData.getAdvert();
        // A null advert, or one with no usable first image, makes setAdvert hide the whole
        // container.
        setAdvert(advertEntity, flAdvertParent, srivMine2BannerPos);
    }
}
