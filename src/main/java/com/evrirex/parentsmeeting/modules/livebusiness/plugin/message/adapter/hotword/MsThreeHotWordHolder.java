/*
 * View holder for one image tile in the grid. The constructor looks up the image view and attaches
 * a click handler that passes the tapped position to the listener and then records the click with
 * the analytics SDK. bindData replaces the bitmap for the given EmojiBean.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.common.business.emoji.EmojiBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiHelper;

/**
 * 中学 3*3 热词
 */

public class MsThreeHotWordHolder extends RecyclerView.ViewHolder {
    HotItemClickListener mItemclickListener;
    Context mContext;
    private ImageView ivHotWord;

    private int messageSize = 0;

    public MsThreeHotWordHolder(Context context, View itemView, HotItemClickListener itemClickListener) {
        super(itemView);
        mContext = context;
        // Density times 18, truncated to an int: a density of 2.75 gives 49.5 and stores 49.
        messageSize = (int) (XesScreenUtils.getScreenDensity() * 18);

        ivHotWord = itemView.findViewById(R.id.live_business_item_iv_hotword);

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

        // Throws NullPointerException if the bean itself is null.
        ivHotWord.setImageBitmap(EmojiHelper.getImageBitmap(name.name));
    }
}
