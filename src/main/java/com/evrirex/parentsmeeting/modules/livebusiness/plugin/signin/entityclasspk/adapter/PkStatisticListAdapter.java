/*
 * Shows one list row per PK round in a ListView-style BaseAdapter. Each row holds the round
 * number, the type name, both classes' energy totals and a win, loss or draw icon. Rows are
 * inflated once, and a holder is stored in the view's tag so a reused convertView skips the
 * findViewById calls. The list can be swapped through setRoundListItems.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.adapter;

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

/**
 * pk成绩列表适配器
 */
public class PkStatisticListAdapter extends BaseAdapter {

    private Context context;

    private List<RoundListItem> roundListItems;

    public PkStatisticListAdapter(Context context,
                                  List<RoundListItem> roundListItems) {
        this.context = context;
        this.roundListItems = roundListItems;
    }

    /**
     * Replaces the list without notifying the view, so the caller must call notifyDataSetChanged
     * for the new rounds to show.
     */
    public void setRoundListItems(List<RoundListItem> roundListItems) {
        this.roundListItems = roundListItems;
    }

    @Override
    public int getCount() {
        int size = roundListItems != null ? roundListItems.size() : 0;
        return size;
    }

    @Override
    public Object getItem(int position) {
        return roundListItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoundListItem roundBean = roundListItems.get(position);
        RoundListHolder roundListHolder;
        // A null convertView means a new row: it is inflated and its holder is saved as the tag. A
        // reused row reads its holder back from the tag instead.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_live_business_entityclasspk_statistic, parent, false);
            roundListHolder = new RoundListHolder(convertView);
            convertView.setTag(roundListHolder);
        } else {
            roundListHolder = (RoundListHolder) convertView.getTag();
        }
        roundListHolder.bindData(roundBean);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a round if the list is reordered or
        // replaced.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Extends RecyclerView.ViewHolder only to group the row's views. One instance is made per
     * inflated row and lives in that row's tag.
     */
    private class RoundListHolder extends RecyclerView.ViewHolder {
        /**
         * 第几场pk
         */
        private TextView tvRoundNum;
        /**
         * pk的类型
         */
        private TextView tvType;
        /**
         * 对方班级能量值
         */
        private TextView tvOtherclassEnergy;
        /**
         * 本班能量值
         */
        private TextView tvMyclassEnergy;
        /**
         * 胜利结果图标
         */
        private ImageView ivResult;


        public RoundListHolder(View itemView) {
            super(itemView);
            tvRoundNum = (TextView) itemView.findViewById(R.id.tv_roundNum);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            tvOtherclassEnergy = (TextView) itemView.findViewById(R.id.tv_otherclass_energy);
            tvMyclassEnergy = (TextView) itemView.findViewById(R.id.tv_myclass_energy);
            ivResult = (ImageView) itemView.findViewById(R.id.iv_result);
        }

        public void bindData(RoundListItem roundBean) {
            if (roundBean != null) {
                // Concatenating with "" passes a CharSequence. TextView.setText(int) would instead
                // treat the number as a string resource id, so a round number of 2 shows as "2".
                tvRoundNum.setText("" + roundBean.getNum());
                tvType.setText(roundBean.getTypeName());
                // The rival's total goes to the other-class view and the group's total to the
                // own-class view. Both getRival() and getGroup() must be non-null here.
                int energyBlue = roundBean.getRival().getTotal();
                int energyYellow = roundBean.getGroup().getTotal();
                tvOtherclassEnergy.setText("" + energyBlue);
                tvMyclassEnergy.setText("" + energyYellow);

                int winStat = roundBean.getWinStat();
                // Any value equal to neither constant falls through to the draw icon.
                if (winStat ==  RoundListItem.WINSTAT_1) {//1 胜利 3失败 其他平局
                    ivResult.setImageResource(R.drawable.live_business_entity_classpk_win);
                }else if (winStat ==  RoundListItem.WINSTAT_3) {
                    ivResult.setImageResource(R.drawable.live_business_entity_classpk_loss);
                }else {
                    ivResult.setImageResource(R.drawable.live_business_entity_classpk_draw);
                }
            }
        }
    }
}
