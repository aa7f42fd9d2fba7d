/*
 * Builds the concrete binding for the v2 plan list layout. mapBindings collects 32 views into a
 * slot array using the static id table. The private constructor casts and passes them to the
 * abstract base in its alphabetical order. A one-word dirty flag marks a pending rebind that
 * executeBindings clears, since no variables or observed fields exist.
 */
package com.evrirex.parentsmeeting.modules.studycenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evrirex.parentsmeeting.modules.studycenter.R;

public class ActivityStudyCenterPlanListV2BindingImpl extends ActivityStudyCenterPlanListV2Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Every slot from 1 to 31 is keyed by view id, so only the root in slot 0 is found through
        // its tag. For example, R.id.detail_land_root goes to slot 31 and becomes the first
        // argument passed to the superclass.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_root, 1);
        sViewsWithIds.put(R.id.rl_back, 2);
        sViewsWithIds.put(R.id.tv_task, 3);
        sViewsWithIds.put(R.id.rl_group, 4);
        sViewsWithIds.put(R.id.rl_loading, 5);
        sViewsWithIds.put(R.id.pull_refresh, 6);
        sViewsWithIds.put(R.id.rl_parent, 7);
        sViewsWithIds.put(R.id.rbl, 8);
        sViewsWithIds.put(R.id.ll_plan_courseinfo, 9);
        sViewsWithIds.put(R.id.tv_plan_course_title, 10);
        sViewsWithIds.put(R.id.tv_plan_course_time, 11);
        sViewsWithIds.put(R.id.hsv_plan_course_teacherinfo, 12);
        sViewsWithIds.put(R.id.ll_plan_course_teacherinfo, 13);
        sViewsWithIds.put(R.id.view_divider_plan_list, 14);
        sViewsWithIds.put(R.id.ll_task_parent, 15);
        sViewsWithIds.put(R.id.hsv_ll_parent, 16);
        sViewsWithIds.put(R.id.ll_parent, 17);
        sViewsWithIds.put(R.id.rv_plan, 18);
        sViewsWithIds.put(R.id.rl_banner_root, 19);
        sViewsWithIds.put(R.id.tv_banner_btn, 20);
        sViewsWithIds.put(R.id.tv_banner_title, 21);
        sViewsWithIds.put(R.id.tv_banner_subtitle, 22);
        sViewsWithIds.put(R.id.view_study_center_general, 23);
        sViewsWithIds.put(R.id.encourageLayout, 24);
        sViewsWithIds.put(R.id.encourageConLayout, 25);
        sViewsWithIds.put(R.id.imgClose, 26);
        sViewsWithIds.put(R.id.imgEncourage, 27);
        sViewsWithIds.put(R.id.studyPlanLayout, 28);
        sViewsWithIds.put(R.id.studyPlanConLayout, 29);
        sViewsWithIds.put(R.id.imgStudyPlan, 30);
        sViewsWithIds.put(R.id.detail_land_root, 31);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityStudyCenterPlanListV2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 32 is the highest slot (31) plus one. Adding an id beyond 31 requires raising this
        // length.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private ActivityStudyCenterPlanListV2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots appear shuffled because the arguments follow the base class's alphabetical
        // parameter list, not slot numbers. For example, slot 1 (ll_root) appears as the twelfth
        // view argument. Each cast must agree with the view type actually found at that slot.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[31]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.DragLayout) bindings[24]
            , (android.widget.HorizontalScrollView) bindings[16]
            , (android.widget.HorizontalScrollView) bindings[12]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[15]
            , (com.evrirex.ui.smartrefresh.SmartRefreshLayout) bindings[6]
            , (com.google.android.material.appbar.AppBarLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[5]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[29]
            , (com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.DragLayout) bindings[28]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[14]
            , (com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.StudyCenterGeneralPageView) bindings[23]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Only the root's tag needs clearing, because every other view was matched by id rather
        // than by tag.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves a rebind pending from the start.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Collapses the flags to a single bit. requestRebind then lets the library
                // schedule executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports work as pending until executeBindings has zeroed the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable fields exist, so every id is answered with true and nothing is kept.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass was told to observe 0 fields, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound here; this only resets the flags, which ends the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
