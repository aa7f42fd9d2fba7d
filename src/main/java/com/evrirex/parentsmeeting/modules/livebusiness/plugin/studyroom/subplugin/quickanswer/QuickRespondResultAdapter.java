/*
 * Binds quick-answer result entries to RecyclerView rows, one row per entry in list order. Each
 * row shows the name, a circular portrait loaded from the entry's url, and a "+energy" label
 * hidden when energy is below 1. Positions 0 to 2 get a rank badge and a rank background; later
 * rows hide the badge and use a plain background. The local user's name gets a separate color,
 * found by comparing the entry id with the local uid as text.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.quickanswer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.IRCAnswerUserEntity;

import java.util.List;

/**
 * Description : 抢答结果
 */
public class QuickRespondResultAdapter extends RecyclerView.Adapter<QuickRespondResultAdapter.QuickRespondResultHolder> {

    private Context mContext;
    /**
     * Assigned directly from the constructor argument, so later changes to that list show only
     * after the adapter is notified.
     */
    private List<IRCAnswerUserEntity> mEntities;

    public QuickRespondResultAdapter(Context context, List<IRCAnswerUserEntity> entities) {
        this.mContext = context;
        this.mEntities = entities;
    }

    @Override
    public QuickRespondResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_live_video_many_people_quick_respond_result,
                parent, false);
        return new QuickRespondResultHolder(itemView);
    }

    @Override
    public void onBindViewHolder(QuickRespondResultHolder holder, int position) {
        holder.mTVName.setText(mEntities.get(position).getUserName());

        // The long uid is turned into text so it matches ids that the plugin reads from JSON as
        // strings.
        boolean isMe = mEntities.get(position).getUserId().equals(String.valueOf(Util.getMyUidLong()));
        int colorId = isMe ? R.color.COLOR_fda913 : R.color.COLOR_777777;
        holder.mTVName.setTextColor(mContext.getResources().getColor(colorId));

        int energy = mEntities.get(position).getEnergy();
        // Energy of 0 or less hides the label.
        holder.mTVEnergyNum.setVisibility(energy < 1 ? View.GONE : View.VISIBLE);
        // The text is still set while hidden, so a recycled row shows the right value if it
        // becomes visible again.
        holder.mTVEnergyNum.setText("+" + energy);

        ImageLoader.with(mContext)
                .asCircle()
                .load(mEntities.get(position).getPortraitUrl())
                .into(holder.mIVPortrait);
        // Every branch sets both badge visibility and background, so a recycled top-three row
        // reused further down drops its badge.
        if (position == 0) {
            holder.mIVTitle.setVisibility(View.VISIBLE);
            holder.mIVTitle.setImageResource(R.drawable.live_business_many_people_quick_answer_result_first);
            holder.mIVBg.setImageResource(R.drawable.live_business_shape_quick_respond_first);
        } else if (position == 1) {
            holder.mIVTitle.setVisibility(View.VISIBLE);
            holder.mIVTitle.setImageResource(R.drawable.live_business_many_people_quick_answer_result_second);
            holder.mIVBg.setImageResource(R.drawable.live_business_shape_quick_respond_second);
        } else if (position == 2) {
            holder.mIVTitle.setVisibility(View.VISIBLE);
            holder.mIVTitle.setImageResource(R.drawable.live_business_many_people_quick_answer_result_third);
            holder.mIVBg.setImageResource(R.drawable.live_business_shape_quick_respond_third);
        } else {
            holder.mIVTitle.setVisibility(View.GONE);
            holder.mIVBg.setImageResource(R.drawable.live_business_shape_quick_respond);
        }
    }

    @Override
    public int getItemCount() {
        return mEntities.size();
    }

    /**
     * Looks up its child views once at creation so each bind only sets values.
     */
    public class QuickRespondResultHolder extends RecyclerView.ViewHolder {

        public TextView mTVName;
        public TextView mTVEnergyNum;
        public ImageView mIVTitle;
        public ImageView mIVPortrait;
        public ImageView mIVBg;

        public QuickRespondResultHolder(View itemView) {
            super(itemView);
            mTVName = (TextView) itemView.findViewById(R.id.tv_name);
            mTVEnergyNum = (TextView) itemView.findViewById(R.id.tv_energy_num);
            mIVTitle = (ImageView) itemView.findViewById(R.id.iv_title);
            mIVPortrait = (ImageView) itemView.findViewById(R.id.iv_portrait);
            mIVBg = (ImageView) itemView.findViewById(R.id.iv_bg);
        }

    }
}
