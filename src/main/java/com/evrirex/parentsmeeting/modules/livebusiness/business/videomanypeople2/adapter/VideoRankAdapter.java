/*
 * Renders the energy ranking list. setData copies entries into the adapter's own list and
 * refreshes every row, and RankViewHolder formats one EnergyEntity per row. The current user's row
 * is styled apart from the others, each energy value gets a plus sign, and a cheer icon appears
 * for entries without positive energy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter;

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
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;

import java.util.ArrayList;
import java.util.List;

public class VideoRankAdapter extends RecyclerView.Adapter<VideoRankAdapter.RankViewHolder> {

    /**
     * Owned by the adapter. setData copies into it, so later changes to the caller's list do not
     * show until setData is called again.
     */
    private List<EnergyEntity> mData = new ArrayList<>();

    public void setData(List<EnergyEntity> data) {
        mData.clear();
        // Input that XesEmptyUtils reports as empty still triggers a notify after the clear, so
        // rows from the previous data disappear.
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

        public void bindData(EnergyEntity energyEntity) {
            // 自己的排名显示成黄色加粗
            boolean isMine = TextUtils.equals(energyEntity.id, VideoManyPeopleManger.getMyUid());
            // Both branches set color and typeface, because a recycled holder may still carry the
            // bold own-user styling from another row.
            if (isMine) {
                mName.setTextColor(mName.getContext().getResources().getColor(R.color.COLOR_F7B500));
                mName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                mName.setTextColor(mName.getContext().getResources().getColor(R.color.COLOR_90432B));
                mName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            mName.setText(energyEntity.name);
            mEnergyCount.setText("+" + energyEntity.energy);

            // Energy is a string. "12" parses to 12 and sets the icon INVISIBLE, which keeps its
            // space, while "0", a negative number or unparseable text gives 0 or less and shows
            // the icon.
            mCheerIcon.setVisibility(safeParseInt(energyEntity.energy) > 0 ? View.INVISIBLE : View.VISIBLE);
        }

        /**
         * Returns 0 on any parse failure, including a null string, which Integer.parseInt rejects
         * with NumberFormatException.
         */
        private int safeParseInt(String src) {
            int result = 0;
            try {
                result = Integer.parseInt(src);
            } catch (Exception e) {
                // DO NOTHING
            }
            return result;
        }
    }
}
