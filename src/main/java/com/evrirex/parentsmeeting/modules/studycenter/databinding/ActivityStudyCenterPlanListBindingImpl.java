/*
 * Binds the study-center plan list layout to typed view fields. The static id table and
 * mapBindings locate the views once, and the private constructor hands them to the superclass by
 * slot. A single dirty-flag word records whether a rebind is pending. The binding holds no
 * variables and observes no fields, so a rebind only clears that flag.
 */
package com.evrirex.parentsmeeting.modules.studycenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evrirex.parentsmeeting.modules.studycenter.R;

public class ActivityStudyCenterPlanListBindingImpl extends ActivityStudyCenterPlanListBinding  {

    /**
     * Null because the layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. For example, R.id.rv_plan goes to
        // slot 18, which the constructor passes on as the RecyclerView. Slots 0 and 1 are not
        // listed, so mapBindings fills them from the layout's binding tags instead of from ids.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_empty, 2);
        sViewsWithIds.put(R.id.rl_back, 3);
        sViewsWithIds.put(R.id.tv_task, 4);
        sViewsWithIds.put(R.id.rl_group, 5);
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
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityStudyCenterPlanListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the array length, one more than the highest slot (18). A new id entry above 18
        // would need this count raised, or mapBindings would have no room for it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityStudyCenterPlanListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast has to match both the superclass parameter at that position and the view type
        // at that slot, or construction throws ClassCastException. The 0 is the number of
        // observable local fields.
        super(bindingComponent, root, 0
            , (android.widget.HorizontalScrollView) bindings[16]
            , (android.widget.HorizontalScrollView) bindings[12]
            , (android.view.View) bindings[2]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[15]
            , (com.evrirex.ui.smartrefresh.SmartRefreshLayout) bindings[6]
            , (com.google.android.material.appbar.AppBarLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[1]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[14]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the binding tags on the root and on the tag-found view in slot 1 once mapping is
        // done. setRootTag then links the root back to this binding.
        this.mboundView0.setTag(null);
        this.rlLoading.setTag(null);
        setRootTag(root);
        // Construction ends with a rebind already pending.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because nothing is bound. requestRebind schedules
                // executeBindings, which later clears the bit.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registered 0 observed fields, so there is never a change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to evaluate, so this only resets the flags and lets
        // hasPendingBindings return false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
