/*
 * Wraps one fixed-size image tile. The constructor finds the image view, sets the tile's size and
 * wires a click handler that passes the adapter position to the listener, then logs the click for
 * analytics. bindData sets the bitmap for an EmojiBean.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.common.business.emoji.EmojiBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiHelper;

public class ThreeHotWordHolder extends RecyclerView.ViewHolder {

    HotItemClickListener mItemclickListener;

    private ImageView ivHotWord;

    public ThreeHotWordHolder(View itemView, HotItemClickListener itemClickListener) {
        super(itemView);
        ivHotWord = itemView.findViewById(R.id.iv_live_business_halbody_hotword);
        // The item is inflated without a parent, so its XML width and height are lost. These
        // explicit 72 by 46 params, passed through dp2px, fix each tile's size in the
        // RecyclerView.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(XesDensityUtils.dp2px(72), XesDensityUtils.dp2px(46)));
        mItemclickListener = itemClickListener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemclickListener != null) {
                    mItemclickListener.onItemClick(v, getAdapterPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    public void bindData(EmojiBean name) {

        ivHotWord.setImageBitmap(EmojiHelper.getImageBitmap(name.name));
    }
}
