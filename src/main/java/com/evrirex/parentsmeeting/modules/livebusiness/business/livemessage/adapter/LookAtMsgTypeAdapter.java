/*
 * Lists the message-filter options as tappable text rows and highlights the entries flagged as
 * selected. A tap only hands the tapped entity to the listener and reports the click to Sensors
 * Data. The adapter never changes selection itself, so new highlights appear only after the flags
 * in the list are changed and the adapter is refreshed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LookAtMsgTypeEntity;

import java.util.List;

/**
 * 看他消息adapter
 */

public class LookAtMsgTypeAdapter extends RecyclerView.Adapter<LookAtMsgTypeViewHolder> {

    private List<LookAtMsgTypeEntity> list;
    private OnItemClickListener onItemClickListener;

    public LookAtMsgTypeAdapter(List<LookAtMsgTypeEntity> list, OnItemClickListener onItemClickListener) {
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public LookAtMsgTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.live_business_3v3_msg_type_item, null);
        return new LookAtMsgTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LookAtMsgTypeViewHolder holder, int position) {
        LookAtMsgTypeEntity lookAtMsgTypeEntity = list.get(position);
        holder.tvMsgType.setText(lookAtMsgTypeEntity.getLookAtMsg());

        // Both branches set a colour, so a recycled row never keeps the highlight from an earlier
        // entry.
        if (lookAtMsgTypeEntity.isSelect()) {
            holder.tvMsgType.setTextColor(holder.tvMsgType.getContext().getResources().getColor(R.color.COLOR_E02727));
        } else {
            holder.tvMsgType.setTextColor(holder.tvMsgType.getContext().getResources().getColor(R.color.COLOR_333333));
        }

        // Each bind sets a new listener that captures this position's entity and replaces the one
        // from the row's previous use.
        holder.tvMsgType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(lookAtMsgTypeEntity);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the live list, not a copy, so edits made through it change what the adapter shows
     * after a notify.
     */
    public List<LookAtMsgTypeEntity> getList() {
        return list;
    }

    public interface OnItemClickListener {
        void onItemClick(LookAtMsgTypeEntity lookAtMsgTypeEntity);
    }
}
