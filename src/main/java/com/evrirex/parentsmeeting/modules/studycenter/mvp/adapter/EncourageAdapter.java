/*
 * Draws reward entries in a four-column grid that reads as a snake path: even rows run left to
 * right, odd rows run right to left, and connector lines link each cell to the next one along the
 * path. Binding maps each grid position to a list index, shows the connector sides that lie on the
 * path, and gives the segments before the first status-1 entry different drawables from the rest.
 * findIndex must be recomputed through notifyFresh whenever the list changes, because every bind
 * reads it. Placeholder entries fill their cells with an empty space, and a click on a box passes
 * the entry at the mapped index to the registered listener.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EncourageBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.RxViewUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

public class EncourageAdapter extends RecyclerView.Adapter<EncourageAdapter.EncourageViewHolder> {
    private List<EncourageBean> mList;
    /**
     * Count of entries at the end of the list that are not real rewards; index size -
     * mPlaceDataNum - 1 is treated as the last real entry, and its outgoing connector is hidden.
     */
    private int mPlaceDataNum;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Index of the first entry with status 1. When no entry has status 1 it is the number of real
     * entries, and it is 0 while the list is null.
     */
    private int findIndex;

    public EncourageAdapter(List<EncourageBean> list,int placeDataNum) {
        this.mList = list;
        this.mPlaceDataNum = placeDataNum;
        findIndex();
    }

    public void notifyFresh(){
        findIndex();
        notifyDataSetChanged();
    }

    /**
     * Scans from the start and stops at the first non-null entry with status 1. For example,
     * statuses 3,2,1,1 give 2, so indexes 0 and 1 are drawn with the ffffab35 drawables. With 6
     * entries, 2 of them trailing placeholders, and no status 1, the result stays at 4.
     */
    private void findIndex(){
        findIndex = 0;
        if (mList != null){
            findIndex = mList.size() - mPlaceDataNum;
            for (int i = 0; i < mList.size(); i++) {
                EncourageBean bean = mList.get(i);
                if (bean == null){
                    continue;
                }
                if (bean.getStatus() == 1){
                    findIndex = i;
                    return;
                }
            }
        }
    }

    @NonNull
    @Override
    public EncourageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dialog_encourage, parent, false);
        return new EncourageViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull EncourageViewHolder holder, int position) {
        if (mList == null){
            return;
        }
        int realPosition;
        /**
         *       0 1  2  3
         *       7 6  5  4
         *       8 9 10 11
         *       15...
         */
        if ((position / 4) % 2 == 0){//行数字顺添加 row % 2 == 0
            // Even row: grid position and list index are the same, so the path flows left to
            // right. The left connector is hidden in column 0 and the right one in column 3, where
            // the path turns through the top or bottom connector instead.
            realPosition = position;
            holder.mLeftLine.setVisibility(position % 4 == 0 ? View.INVISIBLE : View.VISIBLE);
            holder.mRightLine.setVisibility(position % 4 == 3 ? View.INVISIBLE : View.VISIBLE);
            // The last real entry has no successor, so its outgoing right connector is hidden.
            if (position == mList.size() - mPlaceDataNum - 1){
                holder.mRightLine.setVisibility(View.INVISIBLE);
            }
        } else {//行数字逆添加
            // Odd row: the columns are mirrored, so position 5 (row 1, column 1) maps to index 1*4
            // + 2 = 6, and position 4 maps to index 7. The list must hold every index in the row's
            // mirrored range for the get below to stay in bounds.
            int row = position / 4;
            int column = 3 - position % 4;
            realPosition = row * 4 + column;
            // Here the path runs right to left, so the checks swap sides: index 4 sits in the
            // rightmost cell and hides its right connector, while index 7 sits leftmost and hides
            // its left one.
            holder.mRightLine.setVisibility(realPosition % 4 == 0 ? View.INVISIBLE : View.VISIBLE);
            holder.mLeftLine.setVisibility(realPosition % 4 == 3 ? View.INVISIBLE : View.VISIBLE);
            if (realPosition == mList.size() - mPlaceDataNum - 1){
                holder.mLeftLine.setVisibility(View.INVISIBLE);
            }
        }
        // The top connector joins the first index of each row to the row above, and the bottom
        // connector joins the last index of each row to the row below. For example, index 3 ends
        // row 0 and drops to index 4 directly beneath it at the right edge, and index 7 drops to
        // index 8 at the left edge.
        holder.mTopLine.setVisibility(realPosition % 4 == 0 ? View.VISIBLE : View.INVISIBLE);
        holder.mBottomLine.setVisibility(realPosition % 4 == 3 ? View.VISIBLE : View.INVISIBLE);
        if (realPosition == mList.size() - mPlaceDataNum - 1){
            holder.mBottomLine.setVisibility(View.INVISIBLE);
        }

        // Index 0 starts the path and has nothing above it.
        if (realPosition == 0){
            holder.mTopLine.setVisibility(View.INVISIBLE);
        }

        // Each side uses the ffffab35 drawable when the entry's index is below findIndex and the
        // ffeeeeee one otherwise, so the path before the first status-1 entry is drawn apart from
        // the rest.
        holder.mTopLine.setBackgroundResource(realPosition < findIndex ? R.drawable.shape_corners_bottom_3dp_ffffab35 :R.drawable.shape_corners_bottom_3dp_ffeeeeee);
        holder.mBottomLine.setBackgroundResource(realPosition < findIndex ? R.drawable.shape_corners_top_3dp_ffffab35 :R.drawable.shape_corners_top_3dp_ffeeeeee);
        holder.mLeftLine.setBackgroundResource(realPosition < findIndex ? R.drawable.shape_corners_right_3dp_ffffab35 :R.drawable.shape_corners_right_3dp_ffeeeeee);
        holder.mRightLine.setBackgroundResource(realPosition < findIndex ? R.drawable.shape_corners_left_3dp_ffffab35 :R.drawable.shape_corners_left_3dp_ffeeeeee);

        // position equals realPosition only in even rows, so this test picks the row direction.
        // The entry just before findIndex then gets its outgoing side (right in even rows, left in
        // odd rows) and its bottom connector reset to ffeeeeee, which ends the coloured path at
        // that entry.
        if (position == realPosition){
            if (realPosition == findIndex -1 ){//最后一个奖励
                holder.mRightLine.setBackgroundResource(R.drawable.shape_corners_left_3dp_ffeeeeee);
                holder.mBottomLine.setBackgroundResource(R.drawable.shape_corners_top_3dp_ffeeeeee);
            }
        }else{
            if (realPosition == findIndex -1 ){//最后一个奖励
                holder.mLeftLine.setBackgroundResource(R.drawable.shape_corners_right_3dp_ffeeeeee);
                holder.mBottomLine.setBackgroundResource(R.drawable.shape_corners_top_3dp_ffeeeeee);
            }
        }

        // A null entry keeps whatever visibility an earlier bind left on the cell and registers no
        // click handler.
        EncourageBean encourageBean = mList.get(realPosition);
        if (encourageBean == null){
            return;
        }

        if (encourageBean.isPlaceholderData()){//占位数据
            // Placeholder entries show only the space view, with no box and no coin text.
            holder.mSpace.setVisibility(View.VISIBLE);
            holder.mConstraint.setVisibility(View.GONE);
        }else {
            holder.mConstraint.setVisibility(View.VISIBLE);
            holder.mSpace.setVisibility(View.GONE);

            //奖励等级 1铜 2银 3金
            int level = encourageBean.getLevel();

            //奖励状态 1未解锁 2已解锁 3领取成功
            int status = encourageBean.getStatus();
            //关联图标
            if (level == 1){//铜
                // The icon is chosen by level, then by status, with one drawable per pair; a level
                // or status outside 1 to 3 leaves ivBox unchanged.
                if (status == 1){//未解锁
                    holder.ivBox.setImageResource(R.drawable.studycenter_copper_lock);
                }else if (status == 2){//已解锁
                    holder.ivBox.setImageResource(R.drawable.studycenter_copper_unlock);
                }else if (status == 3){//领取成功
                    holder.ivBox.setImageResource(R.drawable.studycenter_copper_get);
                }
            }else if (level == 2){//银
                if (status == 1){//未解锁
                    holder.ivBox.setImageResource(R.drawable.studycenter_silver_lock);
                }else if (status == 2){//已解锁
                    holder.ivBox.setImageResource(R.drawable.studycenter_silver_unlock);
                }else if (status == 3){//领取成功
                    holder.ivBox.setImageResource(R.drawable.studycenter_silver_get);
                }
            }else if (level == 3){//金
                if (status == 1){//未解锁
                    holder.ivBox.setImageResource(R.drawable.studycenter_gold_lock);
                }else if (status == 2){//已解锁
                    holder.ivBox.setImageResource(R.drawable.studycenter_gold_unlock);
                }else if (status == 3){//领取成功
                    holder.ivBox.setImageResource(R.drawable.studycenter_gold_get);
                }
            }

            //领取状态
            if (encourageBean.getStatus() == 3){//领取成功
                // Claimed entries show the coin amount, which is the totalCount of the first
                // non-null reward item of type 1, or +0 when no item has that type. For example,
                // items of types 2 and 1 with totals 5 and 30 show +30.
                holder.tvCoinCount.setVisibility(View.VISIBLE);
                //获取金币数
                int coinCount = 0;
                if (encourageBean.getEncourageList() != null && !encourageBean.getEncourageList().isEmpty()){
                    for (int i = 0; i < encourageBean.getEncourageList().size(); i++) {
                        EncourageBean.EncourageListBean encourageListBean = encourageBean.getEncourageList().get(i);
                        if (encourageListBean == null){
                            continue;
                        }
                        if (encourageListBean.getType() == 1){//资产类型  1金币 2...
                            coinCount = encourageListBean.getTotalCount();
                            break;
                        }
                    }
                    holder.tvCoinCount.setText("+"+coinCount);
                }
            }else {
                // Made invisible rather than gone, so the cell keeps its size.
                holder.tvCoinCount.setVisibility(View.INVISIBLE);
            }
        }

        // Captured for the click handler, which reads mList at click time; a click after the list
        // changes therefore passes whatever entry now sits at this index.
        final int newIndex = realPosition;

        // Set on each bind, so the handler refers to the holder's current entry index.
        RxViewUtils.clicks(holder.ivBox, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (mOnItemClickListener != null && mList != null){
                    mOnItemClickListener.onClick(mList.get(newIndex));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Can be set or cleared at any time; with a null listener, clicks do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onClick(EncourageBean encourageBean);
    }

    /**
     * Holds the box, the coin text, the placeholder space and the four connector segments around
     * the cell.
     */
    public static class EncourageViewHolder extends RecyclerView.ViewHolder{
        private ImageView ivBox;
        private TextView tvCoinCount;
        private ConstraintLayout mConstraint;
        private View mSpace;
        private View mTopLine;
        private View mLeftLine;
        private View mRightLine;
        private View mBottomLine;

        public EncourageViewHolder(@NonNull View itemView) {
            super(itemView);
            ivBox = (ImageView) itemView.findViewById(R.id.ivBox);
            mConstraint = (ConstraintLayout) itemView.findViewById(R.id.constraint);
            mSpace = itemView.findViewById(R.id.space);
            tvCoinCount = (TextView) itemView.findViewById(R.id.tvCoinCount);
            mTopLine = itemView.findViewById(R.id.top_line);
            mLeftLine = itemView.findViewById(R.id.left_line);
            mRightLine = itemView.findViewById(R.id.right_line);
            mBottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }
}
