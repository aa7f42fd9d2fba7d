/*
 * Holds the single text view of a message-filter row, found once when the row is created so that
 * binding does not have to search for it again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

class LookAtMsgTypeViewHolder extends RecyclerView.ViewHolder {
    public TextView tvMsgType;

    public LookAtMsgTypeViewHolder(View itemView) {
        super(itemView);
        tvMsgType = itemView.findViewById(R.id.live_business_tv_msg_type);
    }
}
