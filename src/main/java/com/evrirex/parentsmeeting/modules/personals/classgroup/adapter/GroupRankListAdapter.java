/*
 * Binds a list of class-group entries into rows that show a background image, an icon, a name and
 * an update dot. Each holder records the layout's own background when it is created, and each bind
 * cancels the previous background load, restores that default and starts a new load whose target
 * swaps the background in on success. Taps go from the holder to the listener with the adapter
 * position. The listener is copied into each holder at creation, so setOnItemClickListener must be
 * called before holders are created, or those holders never report clicks.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;

import java.util.ArrayList;

public class GroupRankListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ArrayList<ClassGroupRoomEntity.ClassList> mEnglishReadRctListEntity;
    private OnItemClickInterface mOnItemClickInterface;

    public GroupRankListAdapter(Context context, ArrayList<ClassGroupRoomEntity.ClassList> englishReadRctListEntity) {
        this.mContext = context;
        this.mEnglishReadRctListEntity = englishReadRctListEntity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_class_group_band, parent, false);
        RecyclerView.ViewHolder viewHolder = new GroupRankViewHolder(inflate, mOnItemClickInterface);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever builds GroupRankViewHolder.
        final GroupRankViewHolder groupRankViewHolder = (GroupRankViewHolder) holder;
        ClassGroupRoomEntity.ClassList classList = mEnglishReadRctListEntity.get(position);
        // A null background URL becomes an empty string; the load then fails and the layout's own
        // background is kept.
        if (groupRankViewHolder.backTarget != null) {
            // Cancels a load still pending from the holder's previous item, so a recycled row
            // can't later receive another entry's background.
            Glide.with(mContext).clear(groupRankViewHolder.backTarget);
        }
        // Resets the background first so the row doesn't keep the previous item's image while the
        // new one loads or after it fails.
        groupRankViewHolder.vItem.setBackground(groupRankViewHolder.defaultBackground);
        groupRankViewHolder.backTarget = Glide.with(mContext).load(classList.getBackImg() == null ? "" : classList.getBackImg()).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                groupRankViewHolder.vItem.setBackground(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }
        });
        Glide.with(mContext).load(classList.getIcon()).into(groupRankViewHolder.ivIcon);
        groupRankViewHolder.tvItemName.setText(classList.getName());
        // Only an isUpdate of exactly 1 shows the dot; any other value makes it INVISIBLE, which
        // still keeps its space in the layout.
        groupRankViewHolder.vItemDot.setVisibility(classList.getIsUpdate() == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // The list from the constructor is used without a null check, so it must be non-null.
        return mEnglishReadRctListEntity.size();
    }

    class GroupRankViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View vItem;
        private ImageView ivIcon;
        private TextView tvItemName;
        private View vItemDot;
        /**
         * Read once from the inflated layout before any image is applied, so it is always the
         * layout's own background.
         */
        private Drawable defaultBackground;
        /**
         * Kept so the next bind of this holder can clear the pending request.
         */
        private SimpleTarget<Drawable> backTarget;

        private OnItemClickInterface onItemClickInterface;


        public GroupRankViewHolder(@NonNull View itemView, OnItemClickInterface onItemClickInterface) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.onItemClickInterface = onItemClickInterface;
            vItem = itemView.findViewById(R.id.rl_cg_band_energy);
            defaultBackground = vItem.getBackground();
            ivIcon = itemView.findViewById(R.id.iv_cg_band_energy);
            tvItemName = itemView.findViewById(R.id.tv_band_energy_name);
            vItemDot = itemView.findViewById(R.id.iv_cg_band_energy_dot);

        }

        @Override
        public void onClick(View v) {
            if (onItemClickInterface != null) {
                // The position can be RecyclerView.NO_POSITION (-1) if the row is being removed,
                // and it is passed on unchanged.
                onItemClickInterface.onItemClick(v, getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public void setOnItemClickListener(OnItemClickInterface onItemClickListener) {
        this.mOnItemClickInterface = onItemClickListener;
    }

    public interface OnItemClickInterface {
        void onItemClick(View view, int position);
    }
}
