/*
 * Holds one hot-word text item whose string is run through the emoji parser before display. Clicks
 * go to the listener with the adapter position, if one is set, and are always reported to Sensors
 * tracking.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class VerticalHotWordHolder extends RecyclerView.ViewHolder {
    private TextView ivHotWord;

    ItemClickListener mItemclickListener;

    public interface ItemClickListener {
        void onItemClick(View view, int pos);
    }

    public VerticalHotWordHolder(View itemView, ItemClickListener clickListener) {
        super(itemView);
        ivHotWord = itemView.findViewById(R.id.iv_live_business_halbody_hotword);
        mItemclickListener = clickListener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemclickListener != null) {
                    // The position is -1 (NO_POSITION) if the item is removed before layout has
                    // finished.
                    mItemclickListener.onItemClick(v, getAdapterPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The string is converted by LiveMessageEmojiParser using the app context from ContextManager
     * and a 24dp size in pixels, and the result replaces the text on every bind.
     */
    public void bindData(String resId) {
        ivHotWord.setText(LiveMessageEmojiParser.convertToHtml(
                resId,
                ContextManager.getContext(),
                XesDensityUtils.dp2px(24))
        );
    }
}
