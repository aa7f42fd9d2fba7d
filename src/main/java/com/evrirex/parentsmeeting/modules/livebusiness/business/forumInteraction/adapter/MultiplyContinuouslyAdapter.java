/*
 * Shows the displayed keyword counts as RecyclerView rows, each with the upper-cased keyword and a
 * ×count label, inflating one of three row layouts chosen when the adapter is built. A whole list
 * arrives through setData and every row is rebound. A Bundle payload handled by the three-argument
 * bind can update just the keyword or the count text. The private DiffUtil callback produces those
 * Bundles by comparing an old and a new list of the same entity type.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.LianChengEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建描述：聊天区域连乘列表适配器
 */
public class MultiplyContinuouslyAdapter extends RecyclerView.Adapter<MultiplyContinuouslyAdapter.ItemVH> {
    private static String KEY_KEYWORD = "key_keyword";
    private static String KEY_NUMBER = "key_number";
    private List<LianChengEntity> mData = new ArrayList<>();
    private String multiplyStr = "×";
    private int itemLayoutResId;
    private boolean isPrimarySchool;//是否小学，小学需要特殊处理下
    /**
     * Either the half-body flag or the 3v3 flag selects the half-body row layout; only when both
     * are false does isPrimarySchool choose between the other two.
     */
    public MultiplyContinuouslyAdapter(boolean isPrimarySchool, boolean isHalfBodyStyle, boolean is3v3ThreeState) {
        this.isPrimarySchool = isPrimarySchool;
        if (isHalfBodyStyle || is3v3ThreeState) {
            itemLayoutResId = R.layout.livebusiness_foruminteraction_halfbody_multiply;
        } else {
            itemLayoutResId = isPrimarySchool ? R.layout.livebusiness_foruminteraction_ps_multiply : R.layout.livebusiness_foruminteraction_multiply;
        }
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so any later change to that list
     * shows only after a notify call; a null argument makes the next getItemCount throw.
     */
    public void setData(List<LianChengEntity> datas) {
        this.mData = datas;
        notifyDataSetChanged();
    }

    public List<LianChengEntity> getData() {
        return mData;
    }

    @Override
    public MultiplyContinuouslyAdapter.ItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(itemLayoutResId, parent, false);
        MultiplyContinuouslyAdapter.ItemVH vh = new MultiplyContinuouslyAdapter.ItemVH(inflate);
        return vh;
    }

    @Override
    public void onBindViewHolder(MultiplyContinuouslyAdapter.ItemVH holder, int position) {
        // The keyword is upper-cased only for display, and counts over 99999 are capped: 123456
        // becomes ×99999+, while 7 becomes ×7.
        LianChengEntity lianChengEntity = mData.get(position);
        holder.tv_keyword.setText(lianChengEntity.getKeyword().toUpperCase());
        if (lianChengEntity.getNumber() > 99999) {
            holder.tv_numbers.setText(multiplyStr + "99999+");
        } else {
            holder.tv_numbers.setText(multiplyStr + lianChengEntity.getNumber());
        }
    }

    @Override
    public void onBindViewHolder(MultiplyContinuouslyAdapter.ItemVH holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind; otherwise the first payload is taken as a
        // Bundle and each known key rewrites only its own TextView.
        if (payloads == null || payloads.isEmpty()) {
            this.onBindViewHolder(holder, position);
        } else {
            Bundle payLoad = (Bundle) payloads.get(0);
            for (String key : payLoad.keySet()) {
                if (KEY_KEYWORD.equals(key)) {
                    holder.tv_keyword.setText(payLoad.getString(key).toUpperCase());
                }
                if (KEY_NUMBER.equals(key)) {
                    holder.tv_numbers.setText(multiplyStr + payLoad.getString(key));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ItemVH extends RecyclerView.ViewHolder {
        TextView tv_keyword;
        TextView tv_numbers;

        public ItemVH(View itemView) {
            super(itemView);
            tv_keyword = itemView.findViewById(R.id.tv_keyword);
            tv_numbers = itemView.findViewById(R.id.tv_numbers);
        }
    }

    private class DiffCallBack extends DiffUtil.Callback {
        private List<LianChengEntity> oldList;
        private List<LianChengEntity> newList;

        public DiffCallBack(List<LianChengEntity> newList, List<LianChengEntity> oldList) {
            this.newList = newList;
            this.oldList = oldList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Identity is the keyword string compared case-sensitively, so a and A would be
            // treated as different rows.
            return oldList.get(oldItemPosition).getKeyword().equals(newList.get(newItemPosition).getKeyword());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).getNumber() == newList.get(newItemPosition).getNumber();
        }

        /**
         * Builds a Bundle holding only the changed fields, with the new count written as a string
         * such as 12, and returns null when neither field changed so no partial update is sent.
         */
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            LianChengEntity oldEntity = oldList.get(oldItemPosition);
            LianChengEntity newEntity = newList.get(newItemPosition);
            Bundle bundle = new Bundle();
            if (!newEntity.getKeyword().equals(oldEntity.getKeyword())) {
                bundle.putString(KEY_KEYWORD, newEntity.getKeyword());
            }
            if (newEntity.getNumber() != oldEntity.getNumber()) {
                bundle.putString(KEY_NUMBER, "" + newEntity.getNumber());
            }
            if (bundle.size() == 0) {
                return null;
            }
            return bundle;
        }
    }
}
