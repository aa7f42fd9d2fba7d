/*
 * Adapts a list of EmojiBeans to ThreeHotWordHolder tiles, inflating the 3v3 item layout and
 * handing every holder the one click listener supplied by the owner.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.common.business.emoji.EmojiBean;

import java.util.ArrayList;

public class ThreeHotWordAdapter extends RecyclerView.Adapter<ThreeHotWordHolder> {
    private ArrayList<EmojiBean> mData;
    HotItemClickListener mItemClickListener;

    public ThreeHotWordAdapter(ArrayList<EmojiBean> mData, HotItemClickListener itemClickListener) {
        this.mData = mData;
        mItemClickListener = itemClickListener;
    }


    @NonNull
    @Override
    public ThreeHotWordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the XML root size is not applied. ThreeHotWordHolder makes
        // up for this by setting fixed layout params itself.
        return new ThreeHotWordHolder(View.inflate(parent.getContext(), R.layout.live_business_3v3_hotword_item, null), this.mItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ThreeHotWordHolder holder, int position) {
        holder.bindData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so onBindViewHolder is never asked to index it.
        return mData != null ? mData.size() : 0;
    }
}
