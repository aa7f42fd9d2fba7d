/*
 * Binds chat message entities to RecyclerView rows in reverse order, so the last list entry
 * appears at position 0. Each row's message view is tagged with its list index and reports expand
 * or shrink back to this adapter, which writes the view's state into that entity so it survives
 * rebinding. The width passed to setTextviewWidth is handed to every holder on bind.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.msg;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ExpandableTextView;

import java.util.List;
import java.util.Map;

public class HalfMsgAdapter extends RecyclerView.Adapter<HalfMsgHolder> implements ExpandableTextView.OnExpandListener {

    List<LiveMsgEntity> mData;

    private int[] nameColors;
    private int[] msgColors;
    private Map<Integer, Integer> mIcons;
    private int textViewWidth;
    private int etvWidth;

    public HalfMsgAdapter(List<LiveMsgEntity> mData, int[] nameColors, int[] msgColors, Map<Integer,Integer> icons) {
        this.mData = mData;
        this.nameColors = nameColors;
        this.msgColors = msgColors;
        this.mIcons = icons;
    }

    public void setTextviewWidth(int width){
        this.textViewWidth = width;
    }

    @Override
    public HalfMsgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = View.inflate(parent.getContext(), R.layout.item_livebusiness_half_msg, null);
        // The color arrays and icon map are passed by reference, so every holder shares the same
        // instances.
        HalfMsgHolder holder = new HalfMsgHolder(rootView, nameColors, msgColors, mIcons);
        return holder;
    }

    @Override
    public void onBindViewHolder(HalfMsgHolder holder, int i) {
        // Maps adapter position to list index in reverse, e.g. with 5 entries position 0 binds
        // index 4 and position 4 binds index 0.
        int index = mData.size() - 1 -i;

        // The tag holds the list index, not the adapter position, so onExpand and onShrink update
        // the entity actually shown.
        holder.tvMsg.setTag(index);
        holder.tvMsg.setExpandListener(this);
        holder.setTextviewWidth(textViewWidth);
        holder.bindData(mData.get(index));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never reached with a null list.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public void onExpand(ExpandableTextView view) {
        Object tag = view.getTag();
        // Views without an Integer tag are ignored.
        if(tag!=null && tag instanceof Integer){
            mData.get((Integer)tag).setExpandState(view.getExpandState());
        }
    }

    @Override
    public void onShrink(ExpandableTextView view) {
        Object tag = view.getTag();
        if(tag!=null && tag instanceof Integer){
            mData.get((Integer)tag).setExpandState(view.getExpandState());
        }
    }

}
