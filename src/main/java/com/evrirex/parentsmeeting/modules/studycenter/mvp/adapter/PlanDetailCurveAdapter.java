/*
 * Drives a RecyclerView of curve rows that shows, on each row, a first-row view or four side views
 * (left one, left two, right one, right two), depending on the data count. The constructor and
 * refreshData turn the count into a boundary position and four flags, picking a phone or a tablet
 * table by DeviceUtils.isTablet. onBindViewHolder reads that shared state: rows before the
 * boundary show all four views, the boundary row follows the flags, and later rows hide them.
 * setPlanDetailInfo switches an examination mode that overrides the boundary logic, and it takes
 * effect on the next bind.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;

public class PlanDetailCurveAdapter extends RecyclerView.Adapter<PlanDetailCurveAdapter.CurveViewHolder> {
    /**
     * Kept so refreshData can ask DeviceUtils.isTablet again when it picks the phone or tablet
     * table.
     */
    private Context mContext;
    /**
     * Raw count from the caller; the list always holds four more rows than this.
     */
    private int mDataCount;
    /**
     * A value of -1 means every row after the first shows all four views. Any other value N makes
     * the row at adapter position N - 1 follow the four flags, and every row after it shows none.
     */
    private int lastShowPosition = -1;
    /**
     * These four flags are written only by the two table methods and read only for the boundary
     * row.
     */
    private boolean isShowLeftOne = false;
    private boolean isShowLeftTwo = false;
    private boolean isShowRightOne = false;
    private boolean isShowRightTwo = false;
    /**
     * When true, onBindViewHolder ignores position and boundary and shows the four views on every
     * row.
     */
    private boolean isExamination = false;

    /**
     * The table methods get count - 1, not count. For example, a count of 3 becomes 2, which the
     * phone table maps to boundary 2 with only the left flags set.
     */
    public PlanDetailCurveAdapter(int count, Context context) {
        mDataCount = count;
        mContext = context;
        if (DeviceUtils.isTablet(context)) {
            lastShowPosition = getPadLastShowPosition(count - 1);
        } else {
            lastShowPosition = getLastShowPosition(count - 1);
        }

    }

    /**
     * Recomputes the boundary and flags just as the constructor does. notifyDataSetChanged then
     * rebinds every row, so rows already on screen pick up the new state as well.
     */
    public void refreshData(int count) {
        mDataCount = count;
        if (DeviceUtils.isTablet(mContext)) {
            lastShowPosition = getPadLastShowPosition(count - 1);
        } else {
            lastShowPosition = getLastShowPosition(count - 1);
        }
        notifyDataSetChanged();
    }

    @Override
    public CurveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; parent is
        // passed only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.study_center_item_curve, parent, false);
        return new CurveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CurveViewHolder holder, int position) {
        // 第一行单独处理，最后一行出图按 lastShowPosition 特殊处理
        if (isExamination) {
            // In examination mode even position 0 hides its first-row view, so no row is treated
            // as special.
            holder.viewFirst.setVisibility(View.GONE);
            holder.viewLeftOne.setVisibility(View.VISIBLE);
            holder.viewLeftTwo.setVisibility(View.VISIBLE);
            holder.viewRightOne.setVisibility(View.VISIBLE);
            holder.viewRightTwo.setVisibility(View.VISIBLE);
        } else {
            // Outside examination mode, position 0 always shows only the first-row view, whatever
            // the boundary is.
            if (position == 0) {
                holder.viewFirst.setVisibility(View.VISIBLE);
                holder.viewLeftOne.setVisibility(View.GONE);
                holder.viewLeftTwo.setVisibility(View.GONE);
                holder.viewRightOne.setVisibility(View.GONE);
                holder.viewRightTwo.setVisibility(View.GONE);
            } else if (lastShowPosition == -1) {
                //所有
                holder.viewFirst.setVisibility(View.GONE);
                holder.viewLeftOne.setVisibility(View.VISIBLE);
                holder.viewLeftTwo.setVisibility(View.VISIBLE);
                holder.viewRightOne.setVisibility(View.VISIBLE);
                holder.viewRightTwo.setVisibility(View.VISIBLE);
            } else {
                // Example on a phone with count 10: the table gets 9 and gives boundary 6, with
                // left one, left two and right one set. Positions 1 to 4 fall to the full branch,
                // position 5 (5 + 1 == 6) follows the flags, and positions 6 to 13 are blank. With
                // a boundary of 0 this test is true for every row, so every row after the first is
                // blank.
                if (position + 1 >= lastShowPosition) {
                    holder.viewFirst.setVisibility(View.GONE);
                    if (position + 1 == lastShowPosition) {
                        if (isShowLeftOne) {
                            holder.viewLeftOne.setVisibility(View.VISIBLE);
                        } else {
                            holder.viewLeftOne.setVisibility(View.INVISIBLE);
                        }
                        if (isShowLeftTwo) {
                            holder.viewLeftTwo.setVisibility(View.VISIBLE);
                        } else {
                            holder.viewLeftTwo.setVisibility(View.INVISIBLE);
                        }
                        if (isShowRightOne) {
                            holder.viewRightOne.setVisibility(View.VISIBLE);
                        } else {
                            holder.viewRightOne.setVisibility(View.INVISIBLE);
                        }
                        if (isShowRightTwo) {
                            holder.viewRightTwo.setVisibility(View.VISIBLE);
                        } else {
                            holder.viewRightTwo.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // INVISIBLE rather than GONE keeps each hidden view's space, so the rows
                        // past the boundary keep the same layout as the rows above them.
                        holder.viewLeftOne.setVisibility(View.INVISIBLE);
                        holder.viewLeftTwo.setVisibility(View.INVISIBLE);
                        holder.viewRightOne.setVisibility(View.INVISIBLE);
                        holder.viewRightTwo.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.viewFirst.setVisibility(View.GONE);
                    holder.viewLeftOne.setVisibility(View.VISIBLE);
                    holder.viewLeftTwo.setVisibility(View.VISIBLE);
                    holder.viewRightOne.setVisibility(View.VISIBLE);
                    holder.viewRightTwo.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns four rows beyond the count. With a count of 3 this gives 7 rows, and positions 2
        // to 6 come out blank on a phone.
        return mDataCount + 4;
    }

    /**
     * Holds the five views looked up once per inflated row, so binding only toggles their
     * visibility.
     */
    public static class CurveViewHolder extends RecyclerView.ViewHolder {
        public View viewLeftOne;
        public View viewLeftTwo;
        public View viewRightOne;
        public View viewRightTwo;
        public View viewFirst;

        public CurveViewHolder(View itemView) {
            super(itemView);
            viewLeftOne = itemView.findViewById(R.id.view_left_one);
            viewLeftTwo = itemView.findViewById(R.id.view_left_two);
            viewRightOne = itemView.findViewById(R.id.view_right_one);
            viewRightTwo = itemView.findViewById(R.id.view_right_two);
            viewFirst = itemView.findViewById(R.id.view_first);
        }
    }

    public void setPlanDetailInfo(PlanDetailInfo planDetailInfo) {
        // Examination mode is on only when the type is exactly "10". An empty or null type counts
        // as not examination. The adapter is not notified here, so the mode shows up only when
        // rows are next bound, for example after refreshData.
        if (!TextUtils.isEmpty(planDetailInfo.getType()) && planDetailInfo.getType().equals("10")) {
            isExamination = true;
        } else {
            isExamination = false;
        }
    }

    /**
     * 手机端：
     * 根据总数返回最后一行出图的position（position从0开始）
     */
    private int getLastShowPosition(int count) {
        // Phone table, indexed by the count minus one. Arguments 1 to 11 each set a boundary and
        // four flags. For an argument below 1, no branch runs, so the method returns 0 and leaves
        // the flags as they were. A boundary of 0 leaves every row after the first blank.
        int position = 0;
        if (count == 1) {
            isShowLeftOne = false;
            isShowLeftTwo = false;
            isShowRightOne = false;
            isShowRightTwo = false;
            position = 2;//尾行出图在第三行
        } else if (count == 2) {
            isShowLeftOne = true;
            isShowLeftTwo = true;
            isShowRightOne = false;
            isShowRightTwo = false;
            position = 2;//尾行出图在第三行
        } else if (count == 3) {
            isShowLeftOne = false;
            isShowLeftTwo = false;
            isShowRightOne = false;
            isShowRightTwo = false;
            position = 3;//尾行出图在第四行
        } else if (count == 4) {
            isShowLeftOne = false;
            isShowLeftTwo = false;
            isShowRightOne = false;
            isShowRightTwo = false;
            position = 4;//尾行出图在第五行
        } else if (count == 5) {
            isShowLeftOne = true;
            isShowLeftTwo = false;
            isShowRightOne = false;
            isShowRightTwo = false;
            position = 4;//尾行出图在第五行
        } else if (count == 6) {
            isShowLeftOne = false;
            isShowLeftTwo = false;
            isShowRightOne = false;
            isShowRightTwo = false;
            position = 5;//尾行出图在第六行
        } else if (count == 7) {
            isShowLeftOne = true;
            isShowLeftTwo = true;
            isShowRightOne = false;
            isShowRightTwo = false;
            position = 5;//尾行出图在第六行
        } else if (count == 8) {
            isShowLeftOne = false;
            isShowLeftTwo = false;
            isShowRightOne = false;
            isShowRightTwo = false;
            position = 6;//尾行出图在第七行
        } else if (count == 9) {
            isShowLeftOne = true;
            isShowLeftTwo = true;
            isShowRightOne = true;
            isShowRightTwo = false;
            position = 6;//尾行出图在第七行
        } else if (count == 10) {
            isShowLeftOne = true;
            isShowLeftTwo = false;
            isShowRightOne = false;
            isShowRightTwo = false;
            position = 7;//尾行出图在第八行
        } else if (count == 11) {
            isShowLeftOne = false;
            isShowLeftTwo = false;
            isShowRightOne = false;
            isShowRightTwo = false;
            position = 8;//尾行出图在第九行
        } else if (count > 11) {
            isShowLeftOne = true;
            isShowLeftTwo = true;
            isShowRightOne = true;
            isShowRightTwo = true;
            position = -1;//算不出来，默认全部都需要出图
        }
        return position;
    }

    /**
     * pad端：
     * 根据总数返回最后一行出图的position（position从0开始）
     */
    private int getPadLastShowPosition(int count) {
        // Tablet table with the same contract as the phone one: the argument is the count minus
        // one, below 1 it returns 0 with the flags untouched, and above 11 it returns -1. Its
        // boundaries run later than the phone's for the same argument. For example, 10 gives 9
        // here but 7 on a phone.
        int position = 0;
        if (count == 1) {
            isShowLeftOne = false;
            isShowLeftTwo = false;
            isShowRightOne = false;
            isShowRightTwo = false;
            position = 2;//尾行出图在第三行
        } else if (count == 2) {
            isShowLeftOne = true;
            isShowLeftTwo = true;
            isShowRightOne = true;
            isShowRightTwo = false;
            position = 2;//尾行出图在第三行
        } else if (count == 3) {
            isShowLeftOne = true;
            isShowLeftTwo = true;
            isShowRightOne = true;
            isShowRightTwo = false;
            position = 3;//尾行出图在第四行
        } else if (count == 4) {
            isShowLeftOne = true;
            isShowLeftTwo = true;
            isShowRightOne = true;
            isShowRightTwo = false;
            position = 4;//尾行出图在第五行
        } else if (count == 5) {
            isShowLeftOne = true;
            isShowLeftTwo = false;
            isShowRightOne = false;
            isShowRightTwo = false;
            position = 5;//尾行出图在第六行
        } else if (count == 6) {
            isShowLeftOne = true;
            isShowLeftTwo = true;
            isShowRightOne = true;
            isShowRightTwo = true;
            position = 5;//尾行出图在第六行
        } else if (count == 7) {
            isShowLeftOne = true;
            isShowLeftTwo = true;
            isShowRightOne = true;
            isShowRightTwo = true;
            position = 6;//尾行出图在第七行
        } else if (count == 8) {
            isShowLeftOne = true;
            isShowLeftTwo = true;
            isShowRightOne = true;
            isShowRightTwo = false;
            position = 7;//尾行出图在第八行
        } else if (count == 9) {
            isShowLeftOne = true;
            isShowLeftTwo = true;
            isShowRightOne = true;
            isShowRightTwo = false;
            position = 8;//尾行出图在第九行
        } else if (count == 10) {
            isShowLeftOne = true;
            isShowLeftTwo = false;
            isShowRightOne = false;
            isShowRightTwo = false;
            position = 9;//尾行出图在第十行
        } else if (count == 11) {
            isShowLeftOne = true;
            isShowLeftTwo = true;
            isShowRightOne = true;
            isShowRightTwo = true;
            position = 9;//尾行出图在第十行
        } else if (count > 11) {
            isShowLeftOne = true;
            isShowLeftTwo = true;
            isShowRightOne = true;
            isShowRightTwo = true;
            position = -1;//算不出来，默认全部都需要出图
        }
        return position;
    }
}
