/*
 * Binds a list of EmojiBeans to MsThreeHotWordHolder rows, giving each holder its parent's context
 * and the click listener when it is created. A null list shows as zero rows.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.common.business.emoji.EmojiBean;

import java.util.ArrayList;

/**
 * 中学 3x3 ，热词
 */
public class MsThreeHotWordAdapter extends RecyclerView.Adapter<MsThreeHotWordHolder> {
    private ArrayList<EmojiBean> mData;
    HotItemClickListener mItemClickListener;

    public MsThreeHotWordAdapter(ArrayList<EmojiBean> mData, HotItemClickListener itemClickListener) {
        this.mData = mData;
        mItemClickListener = itemClickListener;
    }


    @NonNull
    @Override
    public MsThreeHotWordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Unlike the adapters that use View.inflate, this inflates against the parent with
        // attachToRoot false. The item root keeps its XML layout params, and RecyclerView still
        // adds the view itself.
        return new MsThreeHotWordHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.live_business_ms_hotword_item, parent, false),
                this.mItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull MsThreeHotWordHolder holder, int position) {
        holder.bindData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }
}
