/*
 * Shows the results of a quick-respond round as a list. Each row gets the answering user's name,
 * portrait and energy gained, and the first three rows also get a ranked title image and their own
 * background. The adapter keeps the list it is given by reference and reads it again on every bind
 * and count, so a caller that changes that list must notify the adapter itself. Rows are inflated
 * in onCreateViewHolder, their child views are looked up once in QuickRespondResultHolder, and
 * they are filled in onBindViewHolder.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter;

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

public class QuickRespondResultAdapter extends RecyclerView.Adapter<QuickRespondResultAdapter.QuickRespondResultHolder> {

    private Context mContext;
    /**
     * Held from the caller, not copied, and its order is the ranking: the entries at index 0, 1
     * and 2 get the first, second and third styling.
     */
    private List<IRCAnswerUserEntity> mEntities;

    public QuickRespondResultAdapter(Context context, List<IRCAnswerUserEntity> entities){
        this.mContext = context;
        this.mEntities = entities;
    }

    @Override
    public QuickRespondResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_live_video_many_people_quick_respond_result, parent, false);
        return new QuickRespondResultHolder(view);
    }

    @Override
    public void onBindViewHolder(QuickRespondResultHolder holder, int position) {
        holder.mTVName.setText(mEntities.get(position).getUserName());

        // The current user's row is found by comparing the entity's user id with the string form
        // of the own numeric uid, so with an own uid of 123 only a user id of exactly "123" is
        // highlighted; the user id is dereferenced here and must not be null.
        int textColor = mEntities.get(position).getUserId().equals(String.valueOf(Util.getMyUidLong())) ? R.color.COLOR_fda913 : R.color.COLOR_777777;
        holder.mTVName.setTextColor(mContext.getResources().getColor(textColor));

        int energyNum = mEntities.get(position).getEnergy();
        // Energy below 1 hides the counter: 0 gives GONE, while 3 stays visible as "+3". The text
        // is set in both cases.
        holder.mTVEnergyNum.setVisibility(energyNum < 1 ? View.GONE : View.VISIBLE);
        holder.mTVEnergyNum.setText("+"+energyNum);

        ImageLoader.with(mContext).asCircle().load(mEntities.get(position).getPortraitUrl()).into(holder.mIVPortrait);

        // 需要有底色+标题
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
            // Every branch sets both the title visibility and the background, because a recycled
            // holder may still carry the top-three styling from an earlier position.
            holder.mIVTitle.setVisibility(View.GONE);
            holder.mIVBg.setImageResource(R.drawable.live_business_shape_quick_respond);
        }
    }

    @Override
    public int getItemCount() {
        return mEntities.size();
    }

    public class QuickRespondResultHolder extends RecyclerView.ViewHolder {

        public TextView mTVName;

        public TextView mTVEnergyNum;

        public ImageView mIVTitle;

        public ImageView mIVPortrait;

        public ImageView mIVBg;

        /**
         * Each child view is looked up once here, so binding does not search the view hierarchy
         * again.
         */
        public QuickRespondResultHolder(View itemView) {
            super(itemView);
            // 姓名
            mTVName = itemView.findViewById(R.id.tv_name);
            // 能量数
            mTVEnergyNum = itemView.findViewById(R.id.tv_energy_num);
            // 标题
            mIVTitle = itemView.findViewById(R.id.iv_title);
            // 头像
            mIVPortrait = itemView.findViewById(R.id.iv_portrait);
            // 背景颜色
            mIVBg = itemView.findViewById(R.id.iv_bg);
        }
    }
}
