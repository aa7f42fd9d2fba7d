/*
 * Holds one hot-word tile showing an emoji image at a fixed 72x46dp size. A click forwards the
 * view and its adapter position to the listener, if one was given, and always reports the click to
 * Sensors tracking.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;

public class ThreeHotWordHolder extends RecyclerView.ViewHolder {
    private ImageView ivHotWord;

    ItemClickListener mItemclickListener;

    public interface ItemClickListener {
        void onItemClick(View view, int pos);
    }

    public ThreeHotWordHolder(View itemView, ItemClickListener clickListener) {
        super(itemView);
        ivHotWord = itemView.findViewById(R.id.iv_live_business_halbody_hotword);
        // The size is fixed here because the adapter inflates without a parent, which leaves the
        // root view without the XML's layout params.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(XesDensityUtils.dp2px(72), XesDensityUtils.dp2px(46)));
        mItemclickListener = clickListener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemclickListener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the item
                    // is being removed, so the listener has to accept -1.
                    mItemclickListener.onItemClick(v, getAdapterPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void bindData(EmojiBean emojiBean) {
        // The bitmap is looked up by the bean's name through EmojiHelper on every bind.
        Bitmap bitmap = EmojiHelper.getImageBitmap(emojiBean.name);
        ivHotWord.setImageBitmap(bitmap);
    }
}
