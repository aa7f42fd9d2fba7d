/*
 * Binds the plan-list layout (activity_study_center_plan_list) to typed view references. The
 * protected constructor fills the public final fields once. The static inflate and bind overloads
 * either pass DataBindingUtil's default component or call ViewDataBinding.inflateInternal and bind
 * with the layout's resource id. The fields cover a CoordinatorLayout with an AppBarLayout, two
 * horizontally scrolled rows, a refresh layout and the plan RecyclerView, which callers reach
 * without findViewById.
 */
package com.evrirex.parentsmeeting.modules.studycenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;

public abstract class ActivityStudyCenterPlanListBinding extends ViewDataBinding {
  public final HorizontalScrollView hsvLlParent;

  public final HorizontalScrollView hsvPlanCourseTeacherinfo;

  /**
   * Typed only as View, so any member beyond those of View needs a cast.
   */
  public final View llEmpty;

  public final LinearLayout llParent;

  public final LinearLayout llPlanCourseTeacherinfo;

  public final LinearLayout llPlanCourseinfo;

  public final LinearLayout llTaskParent;

  public final SmartRefreshLayout pullRefresh;

  public final AppBarLayout rbl;

  public final RelativeLayout rlBack;

  public final RelativeLayout rlGroup;

  public final RelativeLayout rlLoading;

  public final CoordinatorLayout rlParent;

  public final RecyclerView rvPlan;

  public final TextView tvPlanCourseTime;

  public final TextView tvPlanCourseTitle;

  public final TextView tvTask;

  public final View viewDividerPlanList;

  /**
   * Arguments must keep this order to match the subclass that casts its found views into it. The
   * two HorizontalScrollViews and the three RelativeLayouts in a row share types, so a swap would
   * still compile but point fields at the wrong views.
   */
  protected ActivityStudyCenterPlanListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, HorizontalScrollView hsvLlParent,
      HorizontalScrollView hsvPlanCourseTeacherinfo, View llEmpty, LinearLayout llParent,
      LinearLayout llPlanCourseTeacherinfo, LinearLayout llPlanCourseinfo,
      LinearLayout llTaskParent, SmartRefreshLayout pullRefresh, AppBarLayout rbl,
      RelativeLayout rlBack, RelativeLayout rlGroup, RelativeLayout rlLoading,
      CoordinatorLayout rlParent, RecyclerView rvPlan, TextView tvPlanCourseTime,
      TextView tvPlanCourseTitle, TextView tvTask, View viewDividerPlanList) {
    // _localFieldCount goes straight to ViewDataBinding before any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.hsvLlParent = hsvLlParent;
    this.hsvPlanCourseTeacherinfo = hsvPlanCourseTeacherinfo;
    this.llEmpty = llEmpty;
    this.llParent = llParent;
    this.llPlanCourseTeacherinfo = llPlanCourseTeacherinfo;
    this.llPlanCourseinfo = llPlanCourseinfo;
    this.llTaskParent = llTaskParent;
    this.pullRefresh = pullRefresh;
    this.rbl = rbl;
    this.rlBack = rlBack;
    this.rlGroup = rlGroup;
    this.rlLoading = rlLoading;
    this.rlParent = rlParent;
    this.rvPlan = rvPlan;
    this.tvPlanCourseTime = tvPlanCourseTime;
    this.tvPlanCourseTitle = tvPlanCourseTitle;
    this.tvTask = tvTask;
    this.viewDividerPlanList = viewDividerPlanList;
  }

  public static ActivityStudyCenterPlanListBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStudyCenterPlanListBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // Inflates into root and attaches only when attachToRoot is true.
    return ViewDataBinding.<ActivityStudyCenterPlanListBinding>inflateInternal(inflater, R.layout.activity_study_center_plan_list, root, attachToRoot, component);
  }

  public static ActivityStudyCenterPlanListBinding inflate(LayoutInflater inflater) {
    // No parent is given, so the inflater does not apply the top view's layout_ attributes.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStudyCenterPlanListBinding inflate(LayoutInflater inflater,
      Object component) {
    // Same layout id, with root null and attachToRoot false.
    return ViewDataBinding.<ActivityStudyCenterPlanListBinding>inflateInternal(inflater, R.layout.activity_study_center_plan_list, null, false, component);
  }

  public static ActivityStudyCenterPlanListBinding bind(View view) {
    // Binds a view that is already inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStudyCenterPlanListBinding bind(View view, Object component) {
    // The cast is needed because the base bind returns ViewDataBinding.
    return (ActivityStudyCenterPlanListBinding)bind(component, view, R.layout.activity_study_center_plan_list);
  }
}
