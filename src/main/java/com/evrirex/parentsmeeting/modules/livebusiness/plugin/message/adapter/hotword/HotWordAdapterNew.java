/*
 * Same data flow as HotWordAdapter, but inflates a different hot-word item layout. Each EmojiBean
 * becomes a HotWordHolder that shows its image and reports taps through the listener given here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.common.business.emoji.EmojiBean;

import java.util.ArrayList;

public class HotWordAdapterNew extends RecyclerView.Adapter<HotWordHolder> {
    private ArrayList<EmojiBean> mData;
    HotItemClickListener mItemClickListener;

    public HotWordAdapterNew(ArrayList<EmojiBean> mData, HotItemClickListener itemClickListener) {
        this.mData = mData;
        mItemClickListener = itemClickListener;
    }


    @NonNull
    @Override
    public HotWordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's XML layout size attributes are not
        // applied. The RecyclerView assigns its own layout params when it adds the view.
        return new HotWordHolder(View.inflate(parent.getContext(), R.layout.live_business_halfbody_hotword_item_new, null), this.mItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull HotWordHolder holder, int position) {
        holder.bindData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }
}
