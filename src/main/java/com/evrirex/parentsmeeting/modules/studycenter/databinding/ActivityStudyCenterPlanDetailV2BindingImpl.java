/*
 * Concrete binding for the plan-detail layout. Its static table maps each view id to a slot in the
 * array that mapBindings fills from the inflated tree. The constructor casts those slots into the
 * parent's fields and tags the root with this binding. The layout has no variables or observable
 * fields, so the dirty flag still rises and clears, but executeBindings writes nothing to any
 * view.
 */
package com.evrirex.parentsmeeting.modules.studycenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evrirex.parentsmeeting.modules.studycenter.R;

public class ActivityStudyCenterPlanDetailV2BindingImpl extends ActivityStudyCenterPlanDetailV2Binding {

    /**
     * sIncludes is null because no included layouts are bound. sViewsWithIds maps resource ids to
     * array slots.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots start at 1 because slot 0 holds the root FrameLayout, which is found without an id
        // entry here. The last id takes slot 25.
        sViewsWithIds.put(R.id.ll_plan_detail_root, 1);
        sViewsWithIds.put(R.id.rl_black, 2);
        sViewsWithIds.put(R.id.tv_task, 3);
        sViewsWithIds.put(R.id.rl_loading, 4);
        sViewsWithIds.put(R.id.pull_refresh, 5);
        sViewsWithIds.put(R.id.ll_content, 6);
        sViewsWithIds.put(R.id.ll_plandetail_courseinfo, 7);
        sViewsWithIds.put(R.id.tv_plandetail_title, 8);
        sViewsWithIds.put(R.id.ll_plandetail_date, 9);
        sViewsWithIds.put(R.id.tv_plandetail_tip, 10);
        sViewsWithIds.put(R.id.tv_plandetail_teacher_name, 11);
        sViewsWithIds.put(R.id.rl_plan_detail_metadata_layout, 12);
        sViewsWithIds.put(R.id.tv_plan_detail_metadata_title, 13);
        sViewsWithIds.put(R.id.rl_plan_detail_metadata_content, 14);
        sViewsWithIds.put(R.id.iv_plan_detail_metadata_content_background, 15);
        sViewsWithIds.put(R.id.tv_plan_detail_metadata_content_total, 16);
        sViewsWithIds.put(R.id.iv_plan_detail_metadata_content_icon, 17);
        sViewsWithIds.put(R.id.classroom_task_view, 18);
        sViewsWithIds.put(R.id.classroom_exercise_view, 19);
        sViewsWithIds.put(R.id.otherTaskView, 20);
        sViewsWithIds.put(R.id.encourageLayout, 21);
        sViewsWithIds.put(R.id.encourageConLayout, 22);
        sViewsWithIds.put(R.id.imgClose, 23);
        sViewsWithIds.put(R.id.imgEncourage, 24);
        sViewsWithIds.put(R.id.detail_land_root, 25);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * 26 is the array size: the root in slot 0 plus the 25 id entries in slots 1 to 25.
     */
    public ActivityStudyCenterPlanDetailV2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot is cast in the parent constructor's parameter order. For example, the first
     * argument, classroomExerciseView, comes from slot 19 because R.id.classroom_exercise_view
     * maps to 19.
     */
    private ActivityStudyCenterPlanDetailV2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because no observable objects are watched.
        super(bindingComponent, root, 0
            , (com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan.ClassroomExerciseView) bindings[19]
            , (com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan.ClassroomTaskView) bindings[18]
            , (android.widget.FrameLayout) bindings[25]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.DragLayout) bindings[21]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[24]
            , (com.evrirex.parentsmeeting.widget.CornerImageView) bindings[15]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.OtherTaskView) bindings[20]
            , (com.evrirex.ui.smartrefresh.SmartRefreshLayout) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the root view's tag. setRootTag then records this binding on root so that a later
        // bind of the same view can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the bindings dirty and schedules a rebind, so hasPendingBindings reports true
        // until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // mDirtyFlags is read and written under the same lock in invalidateAll, hasPendingBindings
        // and executeBindings.
        synchronized(this) {
                // 0x1 is the only bit set here. No variables exist to claim bits of their own.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is stored, so the id and value are ignored and true is returned for any
        // input.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false reports that no rebind is needed, because no fields are observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole binding step. No view receives a value here.
            mDirtyFlags = 0;
        }
    }
}
