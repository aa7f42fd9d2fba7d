/*
 * Holds the message-type text view of one inflated row, looked up once, so binding can set text
 * and color without searching the view tree again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class LookAtMsgTypeViewHolder extends RecyclerView.ViewHolder {


    public TextView tvMsgType;


    public LookAtMsgTypeViewHolder(View itemView) {
        super(itemView);
        tvMsgType = (TextView) itemView.findViewById(R.id.live_business_tv_msg_type);
    }


}
