/*
 * Supplies EmojiBean rows to PsThreeHotWordHolder, passing each new holder the parent's context
 * and the shared click listener. Rows are bound by index into the list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.common.business.emoji.EmojiBean;

import java.util.ArrayList;

/**
 * 小学 3x3 ，热词
 */
public class PsThreeHotWordAdapter extends RecyclerView.Adapter<PsThreeHotWordHolder> {
    /**
     * Shared with the caller by reference. An index beyond the list's current size at bind time
     * throws IndexOutOfBoundsException.
     */
    private ArrayList<EmojiBean> mData;
    HotItemClickListener mItemClickListener;

    public PsThreeHotWordAdapter(ArrayList<EmojiBean> mData, HotItemClickListener itemClickListener) {
        this.mData = mData;
        mItemClickListener = itemClickListener;
    }


    @NonNull
    @Override
    public PsThreeHotWordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The null parent means the item root's XML layout size attributes are dropped, unlike the
        // Ms variant, which inflates against the parent.
        return new PsThreeHotWordHolder(parent.getContext(), View.inflate(parent.getContext(), R.layout.live_business_ps_hotword_item_new, null),
                this.mItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull PsThreeHotWordHolder holder, int position) {
        holder.bindData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }
}
