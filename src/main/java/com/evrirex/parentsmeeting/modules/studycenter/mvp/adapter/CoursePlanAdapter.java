/*
 * Shows a course plan as a vertical list of groups; each group row holds the group's title and a
 * column of lesson rows built in code, one for every non-null lesson entry. The list given to the
 * constructor or to setCourseEntities is the one read on every bind, and setCourseEntities redraws
 * all rows. Connector lines are switched so that the first group and the very last lesson of the
 * last group use their alternate line views, which marks the start and end of the timeline.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.SubCatalogEntity;

import java.util.List;

public class CoursePlanAdapter extends RecyclerView.Adapter<CoursePlanAdapter.CoursePlanViewHolder> {
    private Context mContext;
    /**
     * Held by reference, as passed in; may be null, in which case the list shows no rows.
     */
    private List<SubCatalogEntity> courseEntities;

    public CoursePlanAdapter(Context context, List<SubCatalogEntity> subCatalogEntities) {
        this.mContext = context;
        this.courseEntities = subCatalogEntities;
    }

    /**
     * Replaces the whole list and rebinds every row, since no per-item change information is kept.
     */
    public void setCourseEntities(List<SubCatalogEntity> courseEntities) {
        this.courseEntities = courseEntities;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CoursePlanViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CoursePlanViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.study_center_item_group_subcatalog,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull CoursePlanViewHolder coursePlanViewHolder, int i) {
        // Reads the holder's adapter position rather than the bind argument, and skips binding
        // when the data is missing or that position lies past the end of the list.
        if (courseEntities == null || courseEntities.size() == 0 || coursePlanViewHolder.getAdapterPosition() >= courseEntities.size()){
            return;
        }
        SubCatalogEntity item = courseEntities.get(coursePlanViewHolder.getAdapterPosition());
        //tvGroupName
        String groupName;
        // A null or empty teacher name gives just the group name; otherwise name A and teacher B
        // give "A · B".
        if (TextUtils.isEmpty(item.getTeacherName())){
            groupName = item.getName();
        } else {
            groupName = String.format("%s · %s",item.getName(),item.getTeacherName());
        }
        coursePlanViewHolder.tvGroupName.setText(groupName);


        //group line
        if (coursePlanViewHolder.getAdapterPosition() == 0){
            // The first group shows groupLine2 instead of groupLine, and every other group shows
            // the reverse; both are set each time because recycled holders keep their earlier
            // visibility.
            coursePlanViewHolder.groupLine2.setVisibility(View.VISIBLE);
            coursePlanViewHolder.groupLine.setVisibility(View.GONE);
        }else {
            coursePlanViewHolder.groupLine2.setVisibility(View.GONE);
            coursePlanViewHolder.groupLine.setVisibility(View.VISIBLE);
        }

        // recycled holders still carry the children of their previous item
        coursePlanViewHolder.llChildContainer.removeAllViews();
        List<SubCatalogEntity.LessonContentBean> lessonContent = item.getLessonContent();
        // A null lesson list counts as zero lessons, which leaves the container empty.
        int size = lessonContent != null ? lessonContent.size() : 0;
        for (int j = 0; j < size; j++) {
            SubCatalogEntity.LessonContentBean contentBean = lessonContent.get(j);
            if (contentBean == null){
                continue;
            }
            // Inflated without a parent, so each lesson row is a fresh view that this group's
            // container takes over when it is added below.
            View view = LayoutInflater.from(mContext).inflate(R.layout.study_center_item_child_subcatalog, null, false);
            View viewLine = view.findViewById(R.id.viewLine);
            View viewLine2 = view.findViewById(R.id.viewLine2);
            View viewBg = view.findViewById(R.id.viewBg);
            TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
            TextView tvCourseName = (TextView) view.findViewById(R.id.tvCourseName);
            //时间
            tvTime.setText(String.format("%s-%s",contentBean.getsTime(),contentBean.geteTime()));
            //内容
            tvCourseName.setText(contentBean.getContentTypeName());
            // Only the last lesson of the last group takes viewLine2. With 3 groups of 2 lessons,
            // that is group index 2 and lesson index 1, where both isLastIndex checks are true.
            if (isLastIndex(coursePlanViewHolder.getAdapterPosition(),getItemCount()) && isLastIndex(j,size)){
                viewLine2.setVisibility(View.VISIBLE);
                viewLine.setVisibility(View.GONE);
            }else {
                viewLine2.setVisibility(View.GONE);
                viewLine.setVisibility(View.VISIBLE);
            }
            //设置margin
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewBg.getLayoutParams();
            // The first lesson gets a 12dp top margin on its background and later lessons get 8dp,
            // converted to pixels; the params object is changed and then set back so the new
            // margin applies.
            if (j == 0){
                int dp2px = XesDensityUtils.dp2px(12);
                params.topMargin = dp2px;
            }else {
                int dp2px = XesDensityUtils.dp2px(8);
                params.topMargin = dp2px;
            }
            viewBg.setLayoutParams(params);
            coursePlanViewHolder.llChildContainer.addView(view);
        }
    }

    @Override
    public int getItemCount() {
        return courseEntities != null ? courseEntities.size() : 0;
    }

    /**
     * True when index is the final slot of a collection of totalSize items; for a totalSize of 0,
     * no valid index matches.
     */
    private boolean isLastIndex(int index,int totalSize){
        return index == totalSize - 1;
    }

    /**
     * Caches the views of one group row, looked up once when the holder is created.
     */
    public static class CoursePlanViewHolder extends RecyclerView.ViewHolder{
        ConstraintLayout groupItem;
        TextView tvGroupName;
        View ivRing;
        View groupLine;
        View groupLine2;
        LinearLayout llChildContainer;
        public CoursePlanViewHolder(@NonNull View itemView) {
            super(itemView);
            ivRing = itemView.findViewById(R.id.ivRing);
            groupLine = itemView.findViewById(R.id.groupLine);
            groupLine2 = itemView.findViewById(R.id.groupLine2);
            tvGroupName = (TextView) itemView.findViewById(R.id.tvGroupName);
            llChildContainer = (LinearLayout) itemView.findViewById(R.id.llChildContainer);
            groupItem = (ConstraintLayout) itemView.findViewById(R.id.groupItem);
        }
    }
}
