/*
 * Shows EmojiBean items as hot-word images in a RecyclerView, one HotWordHolder per item. Every
 * holder gets the same click listener, so taps report adapter positions back to the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;

import java.util.ArrayList;

public class HotWordAdapter extends RecyclerView.Adapter<HotWordHolder> {

    private ArrayList<EmojiBean> mData;

    /**
     * One listener shared by all holders; it may be null, in which case clicks are only tracked.
     */
    HotWordHolder.ItemClickListener mItemClickListener;


    public HotWordAdapter(ArrayList<EmojiBean> data, HotWordHolder.ItemClickListener onItemClickListener) {
        this.mData = data;
        this.mItemClickListener = onItemClickListener;
    }

    @Override
    public HotWordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HotWordHolder(View.inflate(parent.getContext(), R.layout.live_business_halfbody_hotword_item, null), mItemClickListener);
    }

    @Override
    public void onBindViewHolder(HotWordHolder holder, int position) {
        holder.bindData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached with null data.
        return mData != null ? mData.size() : 0;
    }

}
