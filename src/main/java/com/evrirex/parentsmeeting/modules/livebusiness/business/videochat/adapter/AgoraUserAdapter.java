/*
 * Feeds a list of StuStatusShowEntity items into a RecyclerView, inflating one of two row layouts
 * chosen by isPrimary and handing each row to AgoraUserHolder. Callers can rebind a whole row, or
 * pass one of the two payload strings to notifyItemChanged so that only the row's volume wave or
 * its line is updated.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.StuStatusShowEntity;

import java.util.List;

public class AgoraUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Payload tags are compared by string value against the first payload in the partial bind, and
     * any other tag makes that bind do nothing.
     */
    public static final String updataVolume = "UPDATAVOLUME";
    public static final String updataLine = "UPDATALINE";
    List<StuStatusShowEntity> data;

    Context context;

    /**
     * Set only in the constructor, so every row of one adapter uses the same layout.
     */
    boolean isPrimary;

    public AgoraUserAdapter(Context context, List<StuStatusShowEntity> data,boolean isPrimary) {
        this.data = data;
        this.context = context;
        this.isPrimary = isPrimary;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate;
        LayoutInflater inflater =
                LayoutInflater.from(parent.getContext());
        if(isPrimary){
            inflate = inflater.inflate(R.layout.live_business_agora_chat_item_primary, parent, false);
        }else{
            inflate = inflater.inflate(R.layout.live_business_agora_chat_item, parent, false);
        }
        AgoraUserHolder agoraUserHolder = new AgoraUserHolder(inflate);
        return agoraUserHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((AgoraUserHolder) holder).bindData(data.get(position),context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind. Otherwise only payloads.get(0) is read, so
        // when several payloads are merged the later ones are ignored.
        if(payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else if(updataVolume.equals(String.valueOf(payloads.get(0)))){
            ((AgoraUserHolder) holder).updataVolume();
        }else if(updataLine.equals(String.valueOf(payloads.get(0)))){
            ((AgoraUserHolder) holder).updataLine(data.get(position).isShowLine());
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
