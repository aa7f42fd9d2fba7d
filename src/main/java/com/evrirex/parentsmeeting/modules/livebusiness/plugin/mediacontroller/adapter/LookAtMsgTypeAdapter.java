/*
 * Shows a list of message-type entries in a RecyclerView, one text row per entry, and passes taps
 * to a listener. Each bind sets the row's text and picks a color resource from the entry's
 * selected flag. The list is kept by reference, not copied, and its size is read again on every
 * getItemCount call.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.entity.LookAtMsgTypeEntity;

import java.util.List;

public class LookAtMsgTypeAdapter extends RecyclerView.Adapter<LookAtMsgTypeViewHolder> {
    private List<LookAtMsgTypeEntity> list;
    private LookAtMsgTypeAdapter.OnItemClickListener onItemClickListener;

    public LookAtMsgTypeAdapter(List<LookAtMsgTypeEntity> list, OnItemClickListener onItemClickListener) {
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public LookAtMsgTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, and RecyclerView attaches it when the holder is
        // used.
        View view = View.inflate(parent.getContext(), R.layout.live_business_3v3_msg_type_item, null);
        LookAtMsgTypeViewHolder holder = new LookAtMsgTypeViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(LookAtMsgTypeViewHolder holder, int position) {
        // Declared final so the click listener below captures the entry for this binding. The
        // listener is replaced on every bind, so a recycled holder reports its current entry.
        final LookAtMsgTypeEntity lookAtMsgTypeEntity = list.get(position);
        holder.tvMsgType.setText(lookAtMsgTypeEntity.getLookAtMsg());

        // Both branches set a color because holders are recycled. Without the else, an unselected
        // row could keep the selected color of the row that last used the holder.
        if (lookAtMsgTypeEntity.isSelect()) {
            holder.tvMsgType.setTextColor(holder.tvMsgType.getContext().getResources().getColor(R.color.COLOR_E02727));
        } else {
            holder.tvMsgType.setTextColor(holder.tvMsgType.getContext().getResources().getColor(R.color.COLOR_333333));
        }

        holder.tvMsgType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener is allowed: the tap is then only passed to the analytics
                // tracker.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(lookAtMsgTypeEntity);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, and it sets the row count directly.
        return list.size();
    }

    /**
     * The callback gets the entry itself, not its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(LookAtMsgTypeEntity item);
    }
}
