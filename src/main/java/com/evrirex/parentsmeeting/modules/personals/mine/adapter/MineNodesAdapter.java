/*
 * Shows a list of tool entries, all in one row layout, and hands each row's position and entry to
 * MineNodeItemViewHolder, which does the binding.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder.MineNodeItemViewHolder;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineToolEntity;

import java.util.List;

public class MineNodesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<MineToolEntity> mineNodesEntities;

    public MineNodesAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Replaces the list and redraws every row; null shows no rows.
     */
    public void setMineNodesEntities(List<MineToolEntity> mineNodesEntities) {
        this.mineNodesEntities = mineNodesEntities;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view = LayoutInflater.from(mContext).inflate(R.layout.mine_item_node_child_view, parent, false);
        // Every view type gets the same layout, and the holder receives the adapter's context for
        // its own work.
        viewHolder = new MineNodeItemViewHolder(view, mContext);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MineNodeItemViewHolder) {
            MineNodeItemViewHolder itemViewHolder = (MineNodeItemViewHolder) holder;
            // The list is read only when getItemCount reported rows, so it is non-null here.
            itemViewHolder.onBindData(position, mineNodesEntities.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mineNodesEntities == null ? 0 : mineNodesEntities.size();
    }
}
