/*
 * Binds a list of keyword/count entries to rows that show the keyword in upper case and its count
 * after a multiplication sign, using one of three row layouts picked in the constructor. The
 * caller replaces the whole list through setData, which rebinds every row. The three-argument bind
 * can instead apply a Bundle payload that carries only a changed keyword or count. The inner
 * DiffUtil callback builds such payloads from two entity lists, matching items by keyword and
 * contents by count.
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
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.entity.ChatIntractionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.LianChengEntity;

import java.util.LinkedList;
import java.util.List;

/**
 * 创建描述：聊天区域连乘列表适配器
 */
public class ChatInteractionAdapter extends RecyclerView.Adapter<ChatInteractionAdapter.ItemVH> {
    /**
     * Bundle keys written by getChangePayload and read by the payload bind; both sides must use
     * the same strings.
     */
    private static String KEY_KEYWORD = "key_keyword";
    private static String KEY_NUMBER = "key_number";
    private LinkedList<ChatIntractionEntity> mData = new LinkedList<>();
    private String multiplyStr = "×";
    private int itemLayoutResId;
    private boolean isPrimarySchool;//是否小学，小学需要特殊处理下
    /**
     * The half-body flag wins over the school flag: with isHalfBodyStyle true the half-body layout
     * is used whatever isPrimarySchool is.
     */
    public ChatInteractionAdapter(boolean isPrimarySchool, boolean isHalfBodyStyle) {
        this.isPrimarySchool = isPrimarySchool;
        if (isHalfBodyStyle) {
            itemLayoutResId = R.layout.livebusiness_foruminteraction_halfbody_multiply;
        } else {
            itemLayoutResId = isPrimarySchool ? R.layout.livebusiness_foruminteraction_ps_multiply : R.layout.livebusiness_foruminteraction_multiply;
        }
    }

    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * are not shown until setData is called again; a null argument makes addAll throw.
     */
    public void setData(LinkedList<ChatIntractionEntity> datas) {
        mData.clear();
        mData.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, not a copy, so edits made through it reach the screen only
     * after a notify call.
     */
    public LinkedList<ChatIntractionEntity> getData() {
        return mData;
    }

    @Override
    public ChatInteractionAdapter.ItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(itemLayoutResId, parent, false);
        ChatInteractionAdapter.ItemVH vh = new ChatInteractionAdapter.ItemVH(inflate);
        return vh;
    }

    @Override
    public void onBindViewHolder(ChatInteractionAdapter.ItemVH holder, int position) {
        // Counts above 99999 are capped in the text: 100000 shows as ×99999+, while 42 shows as
        // ×42.
        ChatIntractionEntity chatIntractionEntity = mData.get(position);
        holder.tv_keyword.setText(chatIntractionEntity.getKeyword().toUpperCase());
        if (chatIntractionEntity.getNumber() > 99999) {
            holder.tv_numbers.setText(multiplyStr + "99999+");
        } else {
            holder.tv_numbers.setText(multiplyStr + chatIntractionEntity.getNumber());
        }
    }

    @Override
    public void onBindViewHolder(ChatInteractionAdapter.ItemVH holder, int position, List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()) {
            this.onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read, and it must be a Bundle; a key missing from it
            // leaves that TextView as it was last bound.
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
            // Two rows are the same item when their keywords match exactly, so a new count for
            // keyword a is reported as a change to one row, not as a removal plus an insert.
            return oldList.get(oldItemPosition).getKeyword().equals(newList.get(newItemPosition).getKeyword());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).getNumber() == newList.get(newItemPosition).getNumber();
        }

        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // Only fields that differ go into the Bundle, the count as a decimal string; null is
            // returned when nothing differs, and DiffUtil then sends the change with no payload,
            // which leads to the full bind.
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
