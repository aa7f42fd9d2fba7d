/*
 * Renders a list of StudyTask cards, each with an icon, name, status icon and status text, plus a
 * trailing cloud row when the plan type is not "10". The constructor and refreshData both take the
 * caller's list and plan info, and append an empty StudyTask that becomes the cloud row.
 * onBindViewHolder then branches on the type string and on the task's status, code, name and
 * rstatus to decide which views show and what text they carry. Clicks on a card and on its
 * course-plan area are forwarded to the two listeners, which are read only when a click happens,
 * so they may be set before or after binding.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTask;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.SubCatalogEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;

import java.util.List;

public class PlanDetailLandAdapter extends RecyclerView.Adapter<PlanDetailLandAdapter.ItemViewHolder> {

    /**
     * Caller's list, held by reference; the placeholder is added to this same list, so the caller
     * sees the extra element too.
     */
    private List<StudyTask> mData;
    private OnItemClickListener mOnItemClickListener;
    private OnCoursePlanClickListener mOnCoursePlanClickListener;
    private PlanDetailInfo mPlanDetailInfo;
    /**
     * Fallback text for not-started course rows whose own plan description is empty.
     */
    private String mPlanDescription;
    /**
     * Set only by the constructor and left unchanged by refreshData. onBindViewHolder uses this
     * value, not mPlanDetailInfo, to choose the type-10 layout.
     */
    private String type;

    /**
     * planDetailInfo must be non-null, since getType is called on it without a check.
     */
    public PlanDetailLandAdapter(List<StudyTask> data, String pd, String type, PlanDetailInfo planDetailInfo) {
        this.mData = data;
        this.mPlanDetailInfo = planDetailInfo;

        boolean isType10 = !TextUtils.isEmpty(mPlanDetailInfo.getType()) && mPlanDetailInfo.getType().equals
                ("10");
        //类型10不加云朵
        if (!isType10) {
            // This empty task becomes the last row, which onBindViewHolder draws as the cloud;
            // each constructor or refresh call appends one more.
            StudyTask studyTask = new StudyTask();
            this.mData.add(studyTask);
        }
        this.mPlanDescription = pd;
        this.type = type;
    }

    /**
     * Replaces the list and plan info, appends a placeholder the same way the constructor does,
     * and redraws every row. Passing the same list twice leaves two empty tasks in it.
     */
    public void refreshData(List<StudyTask> data, String pd, PlanDetailInfo planDetailInfo) {
        this.mData = data;
        this.mPlanDetailInfo = planDetailInfo;
        boolean isType10 = !TextUtils.isEmpty(mPlanDetailInfo.getType()) && mPlanDetailInfo.getType().equals
                ("10");
        //类型10不加云朵
        if (!isType10) {
            StudyTask studyTask = new StudyTask();
            this.mData.add(studyTask);
        }
        this.mPlanDescription = pd;
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .study_center_item_land_plan_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        boolean isType10 = !TextUtils.isEmpty(type) && type.equals("10");
        if (isType10) {
            holder.ivItemCloud.setVisibility(View.GONE);
            holder.layoutTask.setVisibility(View.VISIBLE);
        } else {
            // When the constructor's type is not "10", the last row is the placeholder. It shows
            // only the cloud and returns before any task binding, so it gets no click listener.
            if (position == mData.size() - 1) {
                holder.ivItemCloud.setVisibility(View.VISIBLE);
                holder.layoutTask.setVisibility(View.GONE);
                return;
            } else {
                holder.ivItemCloud.setVisibility(View.GONE);
                holder.layoutTask.setVisibility(View.VISIBLE);
            }
        }

        if (mData == null || mData.size() == 0) {
            return;
        }
        // The lookup uses getAdapterPosition rather than the bound position, and this bound keeps
        // it inside mData.
        if (holder.getAdapterPosition() >= mData.size()) {
            return;
        }
        StudyTask studyTask = mData.get(holder.getAdapterPosition());

        if (studyTask == null) {
            return;
        }

        // The first card gets a 112dp left margin, later cards 64dp, except in the small type-10
        // case below.
        ConstraintLayout.LayoutParams layoutParam = (ConstraintLayout.LayoutParams) holder
                .layoutTask.getLayoutParams();
        if (holder.getAdapterPosition() == 0) {
            // Example: a type-10 plan with three tasks gives a count of 3, so the first card gets
            // 0dp; with four tasks it gets 112dp. A non-type-10 plan with two tasks also counts 3
            // (cloud included) but still gets 112dp.
            if (getItemCount() <= 3) { //第一个item
                if (!TextUtils.isEmpty(mPlanDetailInfo.getType()) && mPlanDetailInfo.getType().equals("10")) {
                    layoutParam.leftMargin = XesDensityUtils.dp2px(0f);
                } else {
                    layoutParam.leftMargin = XesDensityUtils.dp2px(112f);
                }
            } else {
                layoutParam.leftMargin = XesDensityUtils.dp2px(112f);
            }
        } else {
            layoutParam.leftMargin = XesDensityUtils.dp2px(64f);
        }

        // Only the last element of mData gets 13dp. When the cloud exists it occupies that slot
        // and has already returned, so in practice this applies only in type 10.
        if (holder.getAdapterPosition() == mData.size() - 1) {
            layoutParam.rightMargin = XesDensityUtils.dp2px(13f);
        } else {
            layoutParam.rightMargin = XesDensityUtils.dp2px(0f);
        }
        holder.layoutTask.setLayoutParams(layoutParam);
        // When the context is null or the device is not a tablet, imgTask keeps the size from the
        // layout.
        if (ContextUtil.getContext() != null && DeviceUtils.isTablet(ContextUtil.getContext())) {
            // 平板上加大imgTask的宽高
            ViewGroup.LayoutParams para = holder.imgTask.getLayoutParams();
            para.width = XesDensityUtils.dp2px(207f);
            para.height = XesDensityUtils.dp2px(177f);
            holder.imgTask.setLayoutParams(para);
        }

        if (!TextUtils.isEmpty(type) && type.equals("10")) {
            holder.imgTasktwo.setVisibility(View.VISIBLE);
            holder.lineHTop.setVisibility(View.VISIBLE);
            holder.imgTriangle.setVisibility(View.GONE);
            // INVISIBLE keeps imgTask's space in the layout so the second icon lines up, which
            // GONE would not.
            holder.imgTask.setVisibility(View.INVISIBLE);

            ImageLoader.with(ContextUtil.getContext()).placeHolder(R.drawable.shape_circle_color_e7e8eb)
                    .error(R.drawable.shape_circle_color_e7e8eb)
                    .load(studyTask.getSmallLowFullLinkTwoIcon())
                    .into(holder.imgTasktwo);
        } else {
            holder.imgTriangle.setVisibility(View.VISIBLE);
            ImageLoader.with(ContextUtil.getContext()).placeHolder(R.drawable.shape_circle_color_e7e8eb)
                    .error(R.drawable.shape_circle_color_e7e8eb)
                    .load(studyTask.getSmallLowFullLinIcon())
                    .into(holder.imgTask);
        }

        holder.tvTaskName.setText(studyTask.getName());

        holder.tvTaskDesc.setText(studyTask.getStatusName());
        // Holders are recycled, so the lock, status, description and rstatus views are reset here
        // before the status branches switch them on again.
        holder.imgLock.setVisibility(View.GONE);

        if (isType10) {
            holder.imgStatus.setVisibility(View.GONE);
            holder.imgStatusTwo.setVisibility(View.GONE);
            holder.viewEvaluate.setVisibility(View.VISIBLE);
        } else {
            holder.imgStatus.setVisibility(View.VISIBLE);
            holder.viewEvaluate.setVisibility(View.GONE);
        }
        holder.tvTaskDesc.setVisibility(View.VISIBLE);
        holder.llTaskDesc.setVisibility(View.VISIBLE);
        holder.rstatus.setVisibility(View.GONE);
        // Status "1" is the not-started case (see the trailing note). It shows the lock everywhere
        // except type 10, which shows the unstart image in imgStatus instead.
        if (TextUtils.equals("1", studyTask.getStatus())) { // 未开始
            holder.imgLock.setVisibility(View.VISIBLE);
            if (isType10) {
                holder.imgStatus.setVisibility(View.VISIBLE);
                holder.imgStatusTwo.setVisibility(View.GONE);
                holder.imgStatus.setImageResource(R.drawable.studycenter_status_unstart);
                holder.imgLock.setVisibility(View.GONE);
            } else {
                holder.imgStatus.setImageResource(R.drawable.studycenter_status_unstart);
            }
            // Course-study or companion-study rows (code "2" with those names) and code "54" rows
            // show a plan description instead of "待开始". The task's own description comes first,
            // then the adapter's. The text is hidden when getIsExceedTime() is 1 and the adapter
            // description is empty.
            if ((TextUtils.equals("2", studyTask.getCode()) && TextUtils.equals("课程学习", studyTask.getName()))
                    || (TextUtils.equals("2", studyTask.getCode()) && TextUtils.equals("伴学", studyTask.getName())) ||
                    TextUtils.equals("54", studyTask.getCode())) {
                if (!TextUtils.isEmpty(studyTask.getPlanDescription())) {
                    holder.tvTaskDesc.setText(studyTask.getPlanDescription());
                } else {
                    holder.tvTaskDesc.setText(mPlanDescription);
                    if (mPlanDetailInfo != null && mPlanDetailInfo.getIsExceedTime() == 1 &&
                            TextUtils.isEmpty(mPlanDescription)) {
                        holder.tvTaskDesc.setVisibility(View.GONE);
                    }
                }
            } else {
                // Type 10 prefers the task's status name and falls back to "待开始".
                if (isType10) {
                    if (!TextUtils.isEmpty(studyTask.getStatusName())) {
                        holder.tvTaskDesc.setText(studyTask.getStatusName());
                    } else {
                        holder.tvTaskDesc.setText("待开始");
                    }
                } else {
                    holder.tvTaskDesc.setText("待开始");
                }
            }
        } else if (TextUtils.equals("2", studyTask.getStatus())) {
            // Type 10 shows the undo icon in imgStatusTwo but hides it for code "59". getCode is
            // dereferenced without a check here and in the later type-10 branches, so those rows
            // need a non-null code.
            if (isType10) {
                holder.imgStatus.setVisibility(View.GONE);
                holder.imgStatusTwo.setVisibility(View.VISIBLE);
                holder.imgStatusTwo.setImageResource(R.drawable.studycenter_task_status_undo);
                if (studyTask.getCode().equals("59")) {
                    holder.imgStatusTwo.setVisibility(View.GONE);
                }
                // An empty status name falls back to the button text; otherwise the status name
                // set earlier stays.
                if (TextUtils.isEmpty(studyTask.getStatusName())) {
                    holder.tvTaskDesc.setText(studyTask.getButtonText());
                }
            } else {
                holder.imgStatus.setImageResource(R.drawable.studycenter_task_status_undo);
            }

            // Code "2" and "54" rows are live: rstatus "2" shows the playing image in rstatus with
            // "上课中", and any other rstatus shows "看回放". Companion-study instead loads the playing
            // image into imgStatus with "辅导伴学中".
            if (TextUtils.equals("2", studyTask.getCode())) {
                if (TextUtils.equals("伴学", studyTask.getName())) {
                    holder.tvTaskDesc.setText("辅导伴学中");
                    ImageLoader.with(ContextUtil.getContext()).placeHolder(R.drawable.shape_circle_color_e7e8eb)
                            .error(R.drawable.shape_circle_color_e7e8eb)
                            .load(R.drawable.studycenter_detail_course_playing)
                            .into(holder.imgStatus);

                } else if (TextUtils.equals("课程学习", studyTask.getName())) {
                    if ("2".equals(studyTask.getRstatus())) { // 正在上课
                        holder.rstatus.setVisibility(View.VISIBLE);
                        holder.tvTaskDesc.setText("上课中");
                        ImageLoader.with(ContextUtil.getContext()).placeHolder(R.drawable.shape_circle_color_e7e8eb)
                                .error(R.drawable.shape_circle_color_e7e8eb)
                                .load(R.drawable.studycenter_detail_course_playing)
                                .into(holder.rstatus);
                    } else {
                        holder.tvTaskDesc.setText("看回放");
                    }
                }
            } else if (TextUtils.equals("54", studyTask.getCode())) {
                if ("2".equals(studyTask.getRstatus())) { // 正在上课
                    holder.rstatus.setVisibility(View.VISIBLE);
                    holder.tvTaskDesc.setText("上课中");
                    ImageLoader.with(ContextUtil.getContext()).placeHolder(R.drawable.shape_circle_color_e7e8eb)
                            .error(R.drawable.shape_circle_color_e7e8eb)
                            .load(R.drawable.studycenter_detail_course_playing)
                            .into(holder.rstatus);
                } else {
                    holder.tvTaskDesc.setText("看回放");
                }
            }
        } else if (TextUtils.equals("3", studyTask.getStatus())) {  // 已完成
            // In type 10 the done icon appears only when rstatus is "3", otherwise the undo icon
            // appears. It is hidden for code "59", and for code "49" with rstatus "4" or "5".
            // Every case then takes the button text.
            if (isType10) {
                holder.imgStatus.setVisibility(View.GONE);
                holder.imgStatusTwo.setVisibility(View.VISIBLE);
                if ("3".equals(studyTask.getRstatus())) {
                    holder.imgStatusTwo.setImageResource(R.drawable.studycenter_task_status_done);
                } else {
                    holder.imgStatusTwo.setImageResource(R.drawable.studycenter_task_status_undo);
                }

                if (studyTask.getCode().equals("59")) {
                    holder.imgStatusTwo.setVisibility(View.GONE);
                }
                if (studyTask.getCode().equals("49") && ("4".equals(studyTask.getRstatus()) || "5".equals(studyTask.getRstatus()))) {
                    holder.imgStatusTwo.setVisibility(View.GONE);
                }
            } else {
                holder.imgStatus.setImageResource(R.drawable.studycenter_task_status_done);
            }

            holder.tvTaskDesc.setText(studyTask.getButtonText());
        } else {
            // For any other status the status name is preferred, with the button text as the
            // fallback when it is empty.
            String str;
            if (TextUtils.isEmpty(studyTask.getStatusName())) {
                str = studyTask.getButtonText();
            } else {
                str = studyTask.getStatusName();
            }
            if (isType10) {
                holder.imgStatus.setVisibility(View.GONE);
                holder.imgStatusTwo.setVisibility(View.VISIBLE);
                holder.imgStatusTwo.setImageResource(R.drawable.studycenter_task_status_undo);
                if (studyTask.getCode().equals("59")) {
                    holder.imgStatusTwo.setVisibility(View.GONE);
                    // Code "59" with status "6" swaps the hidden imgStatusTwo for the unstart
                    // image in imgStatus.
                    if (TextUtils.equals("6", studyTask.getStatus())) {
                        holder.imgStatus.setImageResource(R.drawable.studycenter_status_unstart);
                        holder.imgStatus.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.imgStatus.setImageResource(R.drawable.studycenter_task_status_undo);
            }

            holder.tvTaskDesc.setText(str);
        }

        // 非未开始且非直播任务时隐藏状态
        if (!TextUtils.equals("1", studyTask.getStatus()) && !studyTask.isLiveTask()) {
            if (isType10) {
                holder.imgStatus.setVisibility(View.GONE);
                holder.imgStatusTwo.setVisibility(View.GONE);
            } else {
                holder.imgStatus.setVisibility(View.GONE);
            }
            holder.tvTaskDesc.setVisibility(View.GONE);
            holder.llTaskDesc.setVisibility(View.GONE);
            holder.rstatus.setVisibility(View.GONE);
        }

        // Reset for recycled holders; the course-plan area shows only for tasks whose sub-catalog
        // list is non-null.
        holder.layoutCoursePlan.setVisibility(View.GONE);
        if (studyTask.getSubCatalog() != null) {
            holder.layoutCoursePlan.setVisibility(View.VISIBLE);
            holder.layoutCoursePlan.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (mOnCoursePlanClickListener != null && studyTask != null) {
                        // Passes the sub-catalog list read at click time from the task captured at
                        // bind.
                        mOnCoursePlanClickListener.onCoursePlanClick(studyTask.getSubCatalog());
                    }
                }
            });
        }

        holder.layoutTask.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mOnItemClickListener != null) {
                    // Reports the holder's position at click time, which can differ from the bind
                    // position after list changes, together with the task captured at bind.
                    mOnItemClickListener.onItemClick(holder.getAdapterPosition(), studyTask);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // This count includes the cloud placeholder when one was appended.
        return mData != null ? mData.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnCoursePlanClickListener(OnCoursePlanClickListener listener) {
        this.mOnCoursePlanClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, StudyTask data);
    }

    public interface OnCoursePlanClickListener {
        void onCoursePlanClick(List<SubCatalogEntity> data);
    }

    /**
     * Looks up each child view once per inflated row, so binding does no view-tree searches.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout layoutTask;
        private ImageView imgTask;
        private ImageView imgLock;
        private ImageView imgStatus;
        private TextView tvTaskName;
        private TextView tvTaskDesc;
        private ImageView rstatus;
        private LinearLayout layoutCoursePlan;
        private ImageView imgStatusTwo;
        private ImageView imgTriangle;
        private ImageView imgTasktwo;
        private View lineHTop;
        private View viewEvaluate;
        private LinearLayout llTaskDesc;
        private ImageView ivItemCloud;

        /**
         * The casts assume each id in study_center_item_land_plan_detail has the matching view
         * type.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);

            layoutTask = (ConstraintLayout) itemView.findViewById(R.id.layoutTask);
            imgTask = (ImageView) itemView.findViewById(R.id.imgTask);
            imgLock = (ImageView) itemView.findViewById(R.id.imgLock);
            imgStatus = (ImageView) itemView.findViewById(R.id.imgStatus);
            tvTaskName = (TextView) itemView.findViewById(R.id.tvTaskName);
            tvTaskDesc = (TextView) itemView.findViewById(R.id.tvTaskDesc);
            rstatus = (ImageView) itemView.findViewById(R.id.rstatus);
            layoutCoursePlan = (LinearLayout) itemView.findViewById(R.id.layoutCoursePlan);
            imgStatusTwo = (ImageView) itemView.findViewById(R.id.imgStatusTwo);
            imgTriangle = (ImageView) itemView.findViewById(R.id.imgTriangle);
            imgTasktwo = (ImageView) itemView.findViewById(R.id.imgTasktwo);
            lineHTop = itemView.findViewById(R.id.line_h_top);
            viewEvaluate = itemView.findViewById(R.id.view_evaluate);
            llTaskDesc = (LinearLayout) itemView.findViewById(R.id.ll_task_desc);
            ivItemCloud = itemView.findViewById(R.id.iv_item_cloud);
        }
    }
}
