/*
 * Feeds a list of EmojiBean entries to a RecyclerView, one ThreeHotWordHolder per entry, and
 * passes the one click listener on to every holder it creates.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;

import java.util.ArrayList;

public class ThreeHotWordAdapter extends RecyclerView.Adapter<ThreeHotWordHolder> {
    private ArrayList<EmojiBean> mData;

    ThreeHotWordHolder.ItemClickListener mItemClickListener;

    public ThreeHotWordAdapter(ArrayList<EmojiBean> data, ThreeHotWordHolder.ItemClickListener clickListener) {
        this.mData = data;
        mItemClickListener = clickListener;
    }

    @NonNull
    @Override
    public ThreeHotWordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item is inflated with no parent, so its layout params come from the holder's
        // constructor instead of the XML.
        return new ThreeHotWordHolder(View.inflate(parent.getContext(),
                R.layout.live_business_3v3_hotword_item, null), mItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ThreeHotWordHolder holder, int position) {
        holder.bindData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of failing.
        return mData != null ? mData.size() : 0;
    }
}
