/*
 * Shows one hot word as text. bindData runs the string through
 * LiveMessageEmojiParser.convertToHtml and puts the result in a TextView. The constructor wires a
 * click handler that reports the adapter position to the listener and then logs the click for
 * analytics.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class VerticalHotWordHolder extends RecyclerView.ViewHolder {

    HotItemClickListener mItemclickListener;

    /**
     * Despite the name, this is a TextView, since these rows show text rather than a bitmap.
     */
    private TextView ivHotWord;

    public VerticalHotWordHolder(View itemView, HotItemClickListener itemClickListener) {
        super(itemView);
        ivHotWord = itemView.findViewById(R.id.iv_live_business_halbody_hotword);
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

    public void bindData(String name) {
        // The context comes from ContextManager rather than from the item view, and the size
        // argument is dp2px applied to 24.
        ivHotWord.setText(LiveMessageEmojiParser.convertToHtml(name, ContextManager.getContext(), XesDensityUtils.dp2px(24f)));
    }
}
