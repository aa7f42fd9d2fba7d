/*
 * Lists plain strings rather than EmojiBeans, one VerticalHotWordHolder text row per array
 * element, with taps reported through the shared listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class VerticalHotWordAdapter extends RecyclerView.Adapter<VerticalHotWordHolder> {
    /**
     * Held by reference. Both a null array and an empty array yield zero rows.
     */
    private String[] mData;
    HotItemClickListener mItemClickListener;

    public VerticalHotWordAdapter(String[] mData, HotItemClickListener itemClickListener) {
        this.mData = mData;
        mItemClickListener = itemClickListener;
    }


    @NonNull
    @Override
    public VerticalHotWordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row keeps its XML layout params.
        return new VerticalHotWordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_business_vertical_hotword_item, parent, false),
                mItemClickListener);

    }

    @Override
    public void onBindViewHolder(@NonNull VerticalHotWordHolder holder, int position) {
        holder.bindData(mData[position]);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.length : 0;
    }
}
