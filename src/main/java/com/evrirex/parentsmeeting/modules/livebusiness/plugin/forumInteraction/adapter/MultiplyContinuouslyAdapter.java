/*
 * Shows a RecyclerView list of rows, each pairing an upper-cased keyword with a count written
 * after a multiplication sign, such as "×42". Subclasses only choose the row layout; the adapter
 * inflates it and fills both text views. A row is either rebound in full from its entity or
 * updated in part from a Bundle payload whose keys name the fields that changed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.entity.LianChengEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 乘法连乘 adapter
 */
public abstract class MultiplyContinuouslyAdapter extends RecyclerView.Adapter<MultiplyContinuouslyAdapter.ItemVH> {

    /**
     * setData stores the caller's list itself rather than a copy, and getData hands back that same
     * list.
     */
    private List<LianChengEntity> mData = new ArrayList<>();
    private String multiplyStr = "×";

    private int itemLayoutResId;

    public void setData(List<LianChengEntity> data) {
        mData = data;
        // Invalidates every row at once, so each visible row is rebound through the full bind
        // below.
        notifyDataSetChanged();
    }

    public MultiplyContinuouslyAdapter() {
        // Called from the constructor, so a subclass's override runs before that subclass's own
        // fields are initialised and must return a value that does not depend on them.
        this.itemLayoutResId = getItemLayoutResId();
    }

    abstract int getItemLayoutResId();

    public List<LianChengEntity> getData() {
        return mData;
    }

    @NonNull
    @Override
    public ItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(itemLayoutResId, parent, false);
        return new ItemVH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int position) {
        LianChengEntity lianChengEntity = mData.get(position);
        holder.tv_keyword.setText(lianChengEntity.getKeyword().toUpperCase());
        // Counts above 99999 are capped: 123456 shows as "×99999+", while 42 shows as "×42".
        if (lianChengEntity.getNumber() > 99999) {
            holder.tv_numbers.setText(multiplyStr + "99999+");
        } else {
            holder.tv_numbers.setText(multiplyStr + lianChengEntity.getNumber());
        }
    }

    /**
     * Bundle keys that name which field a partial-update payload carries.
     */
    private static String KEY_KEYWORD = "key_keyword";
    private static String KEY_NUMBER = "key_number";

    @Override
    public void onBindViewHolder(@NonNull ItemVH holder, int position, @NonNull List<Object> payloads) {
        // With no payload the row is rebound in full; otherwise only the first payload is read,
        // and it must be a Bundle.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Bundle bundle = (Bundle) payloads.get(0);
            // Only fields whose keys are present are updated; the keyword is upper-cased as in the
            // full bind, and the number string is shown after the sign exactly as it was stored.
            for (String key : bundle.keySet()) {
                if (KEY_KEYWORD.equals(key)) {
                    holder.tv_keyword.setText(bundle.getString(key).toUpperCase());
                }
                if (KEY_NUMBER.equals(key)) {
                    holder.tv_numbers.setText(multiplyStr + bundle.getString(key));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private class DiffCallBack extends DiffUtil.Callback {

        private List<LianChengEntity> oldList;
        private List<LianChengEntity> newList;

        public DiffCallBack(List<LianChengEntity> newList, List<LianChengEntity> oldList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        //识别item是否相同
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).getKeyword().equals(newList.get(newItemPosition).getKeyword());
        }

        //当识别item相同时才会调用 判断内容是否相同
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).getNumber() == newList.get(newItemPosition).getNumber();
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            LianChengEntity oldLianChengEntity = oldList.get(oldItemPosition);
            LianChengEntity newLianChengEntity = newList.get(newItemPosition);
            Bundle bundle = new Bundle();
            if (!newLianChengEntity.getKeyword().equals(oldLianChengEntity.getKeyword())) {
                bundle.putString(KEY_KEYWORD, newLianChengEntity.getKeyword());
            }
            if (newLianChengEntity.getNumber() != oldLianChengEntity.getNumber()) {
                bundle.putString(KEY_NUMBER, "" + newLianChengEntity.getNumber());
            }
            if (bundle.size() == 0) {
                return null;
            }
            return bundle;
        }
    }


    static class ItemVH extends RecyclerView.ViewHolder {
        TextView tv_keyword, tv_numbers;

        public ItemVH(@NonNull View itemView) {
            super(itemView);
            // The layout from getItemLayoutResId must contain views with these ids for the bind
            // methods to fill them.
            tv_keyword = itemView.findViewById(R.id.tv_keyword);
            tv_numbers = itemView.findViewById(R.id.tv_numbers);
        }
    }
}
