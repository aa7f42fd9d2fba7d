/*
 * Feeds a RecyclerView with energy ranking rows, one EnergyEntity per item, all inflated from the
 * same layout. Callers replace the whole list through setData, which refreshes every row.
 * onBindViewHolder then passes each entry to the holder, which styles the current user's row
 * differently and shows a cheer icon whenever the energy value is not a positive number.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.rank;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.EnergyEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class VideoRankAdapter extends RecyclerView.Adapter<VideoRankAdapter.RankViewHolder> {
    /**
     * Rows the adapter owns. setData copies the entries into this list, so later changes to the
     * caller's list do not reach the adapter until setData is called again.
     */
    private final List<EnergyEntity> mData = new ArrayList<>();

    public void setData(List<EnergyEntity> data) {
        mData.clear();
        // A null or empty list still triggers a refresh, so rows shown earlier disappear instead
        // of staying on screen.
        if (XesEmptyUtils.isEmpty(data)) {
            notifyDataSetChanged();
            return;
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RankViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_many_people_rank, parent, false));
    }

    @Override
    public void onBindViewHolder(RankViewHolder holder, int position) {
        holder.bindData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class RankViewHolder extends RecyclerView.ViewHolder {
        private final TextView mName;
        private final TextView mEnergyCount;
        private final ImageView mCheerIcon;

        public RankViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.video_many_people_rank_name);
            mEnergyCount = itemView.findViewById(R.id.video_many_people_rank_energy_count);
            mCheerIcon = itemView.findViewById(R.id.video_many_people_rank_come_on);
        }

        public void bindData(EnergyEntity entity) {
            // Rows are matched to the current user by id. Both branches set the colour and the
            // typeface because holders are recycled: without the else branch, a reused row could
            // keep the highlight from a previous user.
            if (TextUtils.equals(entity.id, Util.getMyUid())) {
                // 我的名字加粗高亮
                mName.setTextColor(mName.getContext().getResources().getColor(R.color.COLOR_F7B500));
                mName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                mName.setTextColor(mName.getContext().getResources().getColor(R.color.COLOR_90432B));
                mName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            mName.setText(entity.name);
            mEnergyCount.setText("+" + entity.energy);
            // 当能量值为0时，展示加油图标
            mCheerIcon.setVisibility(safeParseInt(entity.energy) > 0 ? View.INVISIBLE : View.VISIBLE);
        }

        /**
         * Turns the energy string into a number and returns 0 on any parse failure, including
         * null. For example, "15" gives 15 and hides the cheer icon, while "0" or "abc" gives 0
         * and shows it.
         */
        private int safeParseInt(String num) {
            try {
                return Integer.parseInt(num);
            } catch (Exception e) {
                return 0;
            }
        }
    }
}
