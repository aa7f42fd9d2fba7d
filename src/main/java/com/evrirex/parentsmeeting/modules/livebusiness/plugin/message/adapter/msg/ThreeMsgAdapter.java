/*
 * Feeds live chat messages into a RecyclerView and keeps each message's expanded or collapsed
 * state in its entity. Binding tags each text view with its adapter position and registers the
 * adapter as that view's expand listener. A later expand or shrink then writes the view's state
 * back to the matching item, and the next bind hands that state to the holder again.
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

public class ThreeMsgAdapter extends RecyclerView.Adapter<ThreeMsgHolder> implements ExpandableTextView.OnExpandListener {

    private int[] nameColors;
    private int[] msgColors;
    List<LiveMsgEntity> mData;
    private int textViewWidth;
    private Map<Integer, Integer> drawableIcons;

    public ThreeMsgAdapter(List<LiveMsgEntity> data, int[] nameColors, int[] msgColors, Map<Integer, Integer> drawableIcons) {
        mData = data;
        this.nameColors = nameColors;
        this.msgColors = msgColors;
        this.drawableIcons = drawableIcons;
    }

    /**
     * The width is passed to a holder on every bind, so set it before binding; until then holders
     * receive the int default of zero.
     */
    public void setTextviewWidth(int textViewWidth) {
        this.textViewWidth = textViewWidth;
    }

    @Override
    public ThreeMsgHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ThreeMsgHolder headlinesHolder = new ThreeMsgHolder(View.inflate(parent.getContext(), R.layout.live_business_item_livemsg, null), nameColors, msgColors, drawableIcons);
        return headlinesHolder;
    }


    @Override
    public void onBindViewHolder(ThreeMsgHolder holder, int position) {
        // The position tag is how onExpand finds the entity again, and it is refreshed on each
        // bind because recycled views move between positions.
        holder.tvMessageItem.setTag(position);
        holder.tvMessageItem.setExpandListener(this);
        holder.setTextviewWidth(textViewWidth);
        holder.bindData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onShrink(ExpandableTextView view) {
        onExpand(view);
    }

    @Override
    public void onExpand(ExpandableTextView view) {
        Object position = view.getTag();
        if (position != null && position instanceof Integer) {
            mData.get((Integer) position).setExpandState(view.getExpandState());
        }
    }
}
