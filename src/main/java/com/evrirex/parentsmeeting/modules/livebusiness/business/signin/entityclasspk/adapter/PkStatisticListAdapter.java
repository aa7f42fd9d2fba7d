/*
 * Feeds a ListView with one row per PK round: round number, round type, the rival class's and the
 * user's own class's energy totals, and a result icon. getView inflates a row only when ListView
 * offers no convertView. It stores a RoundListHolder in the view's tag, so recycled rows skip
 * findViewById and are only rebound.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RoundListItem;

import java.util.List;

public class PkStatisticListAdapter extends BaseAdapter {

    private Context context;
    private List<RoundListItem> roundListItems;

    /**
     * Only swaps the list reference; the attached ListView shows the new rounds after the caller
     * calls notifyDataSetChanged.
     */
    public void setRoundListItems(List<RoundListItem> roundListItems) {
        this.roundListItems = roundListItems;
    }

    public PkStatisticListAdapter(Context context, List<RoundListItem> roundListItems) {
        this.context = context;
        this.roundListItems = roundListItems;
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows, so getView and getItem are not asked for positions in
        // it.
        return roundListItems != null ? roundListItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return roundListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoundListItem roundBean = roundListItems.get(position);
        RoundListHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_business_entityclasspk_statistic, parent, false);
            holder = new RoundListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RoundListHolder) convertView.getTag();
        }
        holder.bindData(roundBean);
        return convertView;
    }

    /**
     * Serves only as a cache of the row's child views kept in the view tag; RecyclerView's pooling
     * plays no part here.
     */
    private class RoundListHolder extends RecyclerView.ViewHolder {
        private TextView tvRoundNum;
        private TextView tvType;
        private TextView tvOtherclassEnergy;
        private TextView tvMyclassEnergy;
        private ImageView ivResult;

        public RoundListHolder(View itemView) {
            super(itemView);

            tvRoundNum = itemView.findViewById(R.id.tv_roundNum);
            tvType = itemView.findViewById(R.id.tv_type);
            tvOtherclassEnergy = itemView.findViewById(R.id.tv_otherclass_energy);
            tvMyclassEnergy = itemView.findViewById(R.id.tv_myclass_energy);
            ivResult = itemView.findViewById(R.id.iv_result);

        }

        public void bindData(RoundListItem roundBean) {
            if (roundBean != null) {
                // Concatenating with an empty string turns the int into text, for example round 3
                // becomes "3"; passing the int itself would make setText treat it as a string
                // resource id.
                tvRoundNum.setText("" + roundBean.getNum());
                tvType.setText(roundBean.getTypeName());
                // getRival() and getGroup() must be non-null whenever the round is, or this throws
                // NullPointerException.
                int rivalTotal = roundBean.getRival().getTotal();
                int groupTotal = roundBean.getGroup().getTotal();

                tvOtherclassEnergy.setText("" + rivalTotal);
                tvMyclassEnergy.setText("" + groupTotal);
                int winStat = roundBean.getWinStat();
                // WINSTAT_1 shows the win icon and WINSTAT_3 the loss icon; every other value,
                // including an unexpected one, falls through to the draw icon.
                if (winStat == RoundListItem.WINSTAT_1) {
                    ivResult.setImageResource(R.drawable.live_business_entity_classpk_win);
                } else if (winStat == RoundListItem.WINSTAT_3) {
                    ivResult.setImageResource(R.drawable.live_business_entity_classpk_loss);
                } else {
                    ivResult.setImageResource(R.drawable.live_business_entity_classpk_draw);
                }
            }
        }
    }
}
