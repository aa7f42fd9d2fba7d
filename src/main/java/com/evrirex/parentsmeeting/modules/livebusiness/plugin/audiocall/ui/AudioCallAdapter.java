/*
 * Shows the link-mic seat list in a RecyclerView, inflating one of two item layouts depending on
 * the primary flag and handing each StuStatusShowEntity to AudioCallViewHolder for drawing. The
 * list is kept by reference, so its owner changes entries in place and then calls the notify
 * methods. Partial refreshes carry a string payload that redraws only the volume or the line state
 * instead of rebinding the whole item.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.entity.StuStatusShowEntity;

import java.util.List;

public class AudioCallAdapter extends RecyclerView.Adapter<AudioCallViewHolder> {

    /**
     * Payload keys sent with notifyItemChanged; a payload equal to either one triggers only the
     * matching holder update.
     */
    public static final String PAYLOAD_UPDATE_VOLUME = "update_volume";
    public static final String PAYLOAD_UPDATE_LINE = "update_line";

    /**
     * Same list instance the caller passed in; the constructor assigns it without copying, so
     * outside changes show up after a notify.
     */
    private final List<StuStatusShowEntity> mData;

    /**
     * Chooses between the primary and the normal item layout for every holder this adapter
     * creates.
     */
    private final boolean mIsPrimary;

    AudioCallAdapter(boolean isPrimary, List<StuStatusShowEntity> data) {
        this.mIsPrimary = isPrimary;
        mData = data;
    }

    @Override
    public AudioCallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = mIsPrimary
                ? inflater.inflate(R.layout.live_business_agora_chat_item_primary_new, parent, false)
                : inflater.inflate(R.layout.live_business_agora_chat_item_new, parent, false);
        return new AudioCallViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AudioCallViewHolder holder, int position) {
        holder.bindView(mData.get(position));
    }

    @Override
    public void onBindViewHolder(AudioCallViewHolder holder, int position, List<Object> payloads) {
        // Empty payloads mean a full bind; otherwise each payload is compared as text, and several
        // payloads merged into one call are all applied, while unknown ones are ignored.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            for (Object object : payloads) {
                if (TextUtils.equals((CharSequence) object, PAYLOAD_UPDATE_VOLUME)) {
                    holder.updateVolume();
                } else if (TextUtils.equals((CharSequence) object, PAYLOAD_UPDATE_LINE)) {
                    // The line flag is read from the current list entry, so the entry must be
                    // updated before notifying with this payload.
                    holder.updateLine(mData.get(position).isShowLine());
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
