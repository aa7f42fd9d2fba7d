/*
 * Shows an array of strings in a RecyclerView, one VerticalHotWordHolder per entry, and hands the
 * shared click listener to every holder.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class VerticalHotWordAdapter extends RecyclerView.Adapter<VerticalHotWordHolder> {
    private String[] mData;

    VerticalHotWordHolder.ItemClickListener mItemClickListener;

    public VerticalHotWordAdapter(String[] data, VerticalHotWordHolder.ItemClickListener clickListener) {
        this.mData = data;
        mItemClickListener = clickListener;
    }

    @NonNull
    @Override
    public VerticalHotWordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the item's XML layout params
        // without adding the view to the parent.
        return new VerticalHotWordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_business_vertical_hotword_item, parent, false), mItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull VerticalHotWordHolder holder, int position) {
        holder.bindData(mData[position]);
    }

    @Override
    public int getItemCount() {
        // A null array is shown as empty.
        return mData != null ? mData.length : 0;
    }
}
