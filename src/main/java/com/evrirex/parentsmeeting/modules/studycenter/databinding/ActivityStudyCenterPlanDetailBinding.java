/*
 * Holds the fifteen views of the plan detail screen as public fields that the screen code drives
 * directly. The two inflate overloads, setContentView and bind all end in the one constructor. It
 * fills every field by id and tags the root so the base class can map the view back to this
 * binding.
 */
package com.evrirex.parentsmeeting.modules.studycenter.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;

/**
 * Views of activity_study_center_plan_detail (the plan detail screen), looked up once. The layout
 * has no data variables, so binding passes do nothing.
 */
public class ActivityStudyCenterPlanDetailBinding extends ViewDataBinding {

    /**
     * The view with id rl_back must be an ImageView; the lookup result is cast on assignment, so
     * any other type throws a ClassCastException when the binding is built.
     */
    @NonNull
    public final ImageView rlBack;
    @NonNull
    public final TextView tvTask;
    @NonNull
    public final RelativeLayout rlLoading;
    @NonNull
    public final SmartRefreshLayout pullRefresh;
    @NonNull
    public final TextView tvPlandetailTitle;
    @NonNull
    public final LinearLayout llPlandetailDate;
    @NonNull
    public final TextView tvPlandetailTeacherName;
    @NonNull
    public final TextView tvPlandetailTip;
    @NonNull
    public final RelativeLayout rlPlandetialLiveTaskLayout;
    @NonNull
    public final TextView tvPlandetialLiveTaskTitle;
    @NonNull
    public final LinearLayout llPlandetialLiveTask;
    @NonNull
    public final RelativeLayout rlPlandetialCourseExercise;
    /**
     * Also cast on assignment, so the layout's view for this id must be a TextView.
     */
    @NonNull
    public final TextView rlPlandetialCourseExerciseTitle;
    @NonNull
    public final RecyclerView rvPlandetialCourseExerciseContent;
    @NonNull
    public final LinearLayout llPlandetialCourseOthers;

    public ActivityStudyCenterPlanDetailBinding(@Nullable Object bindingComponent, @NonNull View root) {
        // Zero observable fields are registered, which matches onFieldChange always returning
        // false.
        super(bindingComponent, root, 0);
        // A missing id leaves its field null despite the NonNull mark, and the problem only shows
        // when the field is used.
        rlBack = root.findViewById(R.id.rl_back);
        tvTask = root.findViewById(R.id.tv_task);
        rlLoading = root.findViewById(R.id.rl_loading);
        pullRefresh = root.findViewById(R.id.pull_refresh);
        tvPlandetailTitle = root.findViewById(R.id.tv_plandetail_title);
        llPlandetailDate = root.findViewById(R.id.ll_plandetail_date);
        tvPlandetailTeacherName = root.findViewById(R.id.tv_plandetail_teacher_name);
        tvPlandetailTip = root.findViewById(R.id.tv_plandetail_tip);
        rlPlandetialLiveTaskLayout = root.findViewById(R.id.rl_plandetial_live_task_layout);
        tvPlandetialLiveTaskTitle = root.findViewById(R.id.tv_plandetial_live_task_title);
        llPlandetialLiveTask = root.findViewById(R.id.ll_plandetial_live_task);
        rlPlandetialCourseExercise = root.findViewById(R.id.rl_plandetial_course_exercise);
        rlPlandetialCourseExerciseTitle = root.findViewById(R.id.rl_plandetial_course_exercise_title);
        rvPlandetialCourseExerciseContent = root.findViewById(R.id.rv_plandetial_course_exercise_content);
        llPlandetialCourseOthers = root.findViewById(R.id.ll_plandetial_course_others);
        setRootTag(root);
    }

    public static ActivityStudyCenterPlanDetailBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.activity_study_center_plan_detail, root, attachToRoot);
        // When attaching, inflate returns the parent, so the new view is taken as its last child.
        if (attachToRoot && root != null) {
            view = root.getChildAt(root.getChildCount() - 1);
        }
        return new ActivityStudyCenterPlanDetailBinding(null, view);
    }

    public static ActivityStudyCenterPlanDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated without a parent, so the root's layout_ attributes are not applied until it is
        // added somewhere.
        return inflate(inflater, null, false);
    }

    /** Inflates the layout and makes it the activity's content. */
    public static ActivityStudyCenterPlanDetailBinding setContentView(@NonNull Activity activity) {
        // The activity's content frame becomes the parent, so the layout is attached only at this
        // point.
        ActivityStudyCenterPlanDetailBinding binding = inflate(activity.getLayoutInflater());
        activity.setContentView(binding.getRoot());
        return binding;
    }

    /**
     * The view must be this layout's root, or the lookups return null.
     */
    public static ActivityStudyCenterPlanDetailBinding bind(@NonNull View view) {
        return new ActivityStudyCenterPlanDetailBinding(null, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, so a generic setVariable call reports the variable as
        // unknown.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
