/*
 * Holds one hot-word image and shows the bitmap EmojiHelper returns for the bean's name. A click
 * on the row forwards the holder's current adapter position to ItemClickListener, then records the
 * click with SensorsData's auto-track helper.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;

public class HotWordHolder extends RecyclerView.ViewHolder {
    private ImageView ivHotWord;

    ItemClickListener mItemclickListener;

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public HotWordHolder(View itemView, ItemClickListener itemClickListener) {
        super(itemView);
        ivHotWord = itemView.findViewById(R.id.iv_live_business_halbody_hotword);
        mItemclickListener = itemClickListener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemclickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the holder is
                    // being removed or an update is pending; the listener receives it unchanged.
                    mItemclickListener.onItemClick(v, getAdapterPosition());
                }
                // Runs whether or not a listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void bindData(EmojiBean emojiBean) {
        ivHotWord.setImageBitmap(EmojiHelper.getImageBitmap(emojiBean.name));
    }
}
