/*
 * Declares the typed view fields and the factory methods for the
 * activity_study_center_plan_list_v2 layout. A subclass supplies the found views through the
 * protected constructor, and each field is then fixed for the binding's life. inflate creates the
 * view tree and its binding together. bind wraps a tree that already exists. Each overload without
 * a component argument forwards to its deprecated twin, using DataBindingUtil's default component.
 */
package com.evrirex.parentsmeeting.modules.studycenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.DragLayout;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.StudyCenterGeneralPageView;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;

public abstract class ActivityStudyCenterPlanListV2Binding extends ViewDataBinding {
  /**
   * Fields are listed in alphabetical order, and the constructor parameters follow that same
   * order. A subclass's argument list therefore has to follow it too, whatever slot each view
   * occupies.
   */
  @NonNull
  public final FrameLayout detailLandRoot;

  @NonNull
  public final ConstraintLayout encourageConLayout;

  @NonNull
  public final DragLayout encourageLayout;

  @NonNull
  public final HorizontalScrollView hsvLlParent;

  @NonNull
  public final HorizontalScrollView hsvPlanCourseTeacherinfo;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView imgEncourage;

  @NonNull
  public final ImageView imgStudyPlan;

  @NonNull
  public final LinearLayout llParent;

  @NonNull
  public final LinearLayout llPlanCourseTeacherinfo;

  @NonNull
  public final LinearLayout llPlanCourseinfo;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final LinearLayout llTaskParent;

  @NonNull
  public final SmartRefreshLayout pullRefresh;

  @NonNull
  public final AppBarLayout rbl;

  @NonNull
  public final RelativeLayout rlBack;

  @NonNull
  public final RelativeLayout rlBannerRoot;

  @NonNull
  public final RelativeLayout rlGroup;

  /**
   * rlLoading, rlBannerRoot and the banner text fields are views of this layout, exposed here for
   * callers to show, hide or fill.
   */
  @NonNull
  public final RelativeLayout rlLoading;

  @NonNull
  public final CoordinatorLayout rlParent;

  @NonNull
  public final RecyclerView rvPlan;

  @NonNull
  public final ConstraintLayout studyPlanConLayout;

  @NonNull
  public final DragLayout studyPlanLayout;

  @NonNull
  public final TextView tvBannerBtn;

  @NonNull
  public final TextView tvBannerSubtitle;

  @NonNull
  public final TextView tvBannerTitle;

  @NonNull
  public final TextView tvPlanCourseTime;

  @NonNull
  public final TextView tvPlanCourseTitle;

  @NonNull
  public final TextView tvTask;

  @NonNull
  public final View viewDividerPlanList;

  /**
   * StudyCenterGeneralPageView and the two DragLayout fields are module view classes. Callers
   * reach them directly through these fields.
   */
  @NonNull
  public final StudyCenterGeneralPageView viewStudyCenterGeneral;

  /**
   * Each argument is stored unchanged in the field of the same name. A parameter added, removed or
   * reordered here has to be matched in the implementing subclass's call, or the views land in the
   * wrong fields or fail to cast.
   */
  protected ActivityStudyCenterPlanListV2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout detailLandRoot, ConstraintLayout encourageConLayout,
      DragLayout encourageLayout, HorizontalScrollView hsvLlParent,
      HorizontalScrollView hsvPlanCourseTeacherinfo, ImageView imgClose, ImageView imgEncourage,
      ImageView imgStudyPlan, LinearLayout llParent, LinearLayout llPlanCourseTeacherinfo,
      LinearLayout llPlanCourseinfo, LinearLayout llRoot, LinearLayout llTaskParent,
      SmartRefreshLayout pullRefresh, AppBarLayout rbl, RelativeLayout rlBack,
      RelativeLayout rlBannerRoot, RelativeLayout rlGroup, RelativeLayout rlLoading,
      CoordinatorLayout rlParent, RecyclerView rvPlan, ConstraintLayout studyPlanConLayout,
      DragLayout studyPlanLayout, TextView tvBannerBtn, TextView tvBannerSubtitle,
      TextView tvBannerTitle, TextView tvPlanCourseTime, TextView tvPlanCourseTitle,
      TextView tvTask, View viewDividerPlanList, StudyCenterGeneralPageView viewStudyCenterGeneral) {
    // _localFieldCount tells the base class how many observable fields to watch for this layout.
    super(_bindingComponent, _root, _localFieldCount);
    this.detailLandRoot = detailLandRoot;
    this.encourageConLayout = encourageConLayout;
    this.encourageLayout = encourageLayout;
    this.hsvLlParent = hsvLlParent;
    this.hsvPlanCourseTeacherinfo = hsvPlanCourseTeacherinfo;
    this.imgClose = imgClose;
    this.imgEncourage = imgEncourage;
    this.imgStudyPlan = imgStudyPlan;
    this.llParent = llParent;
    this.llPlanCourseTeacherinfo = llPlanCourseTeacherinfo;
    this.llPlanCourseinfo = llPlanCourseinfo;
    this.llRoot = llRoot;
    this.llTaskParent = llTaskParent;
    this.pullRefresh = pullRefresh;
    this.rbl = rbl;
    this.rlBack = rlBack;
    this.rlBannerRoot = rlBannerRoot;
    this.rlGroup = rlGroup;
    this.rlLoading = rlLoading;
    this.rlParent = rlParent;
    this.rvPlan = rvPlan;
    this.studyPlanConLayout = studyPlanConLayout;
    this.studyPlanLayout = studyPlanLayout;
    this.tvBannerBtn = tvBannerBtn;
    this.tvBannerSubtitle = tvBannerSubtitle;
    this.tvBannerTitle = tvBannerTitle;
    this.tvPlanCourseTime = tvPlanCourseTime;
    this.tvPlanCourseTitle = tvPlanCourseTitle;
    this.tvTask = tvTask;
    this.viewDividerPlanList = viewDividerPlanList;
    this.viewStudyCenterGeneral = viewStudyCenterGeneral;
  }

  @NonNull
  public static ActivityStudyCenterPlanListV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent returns whatever component was set through DataBindingUtil, and null if
    // none was.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityStudyCenterPlanListV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding the library has registered for
    // it. When attachToRoot is false, root only supplies layout params and the view is not added
    // to it.
    return ViewDataBinding.<ActivityStudyCenterPlanListV2Binding>inflateInternal(inflater, R.layout.activity_study_center_plan_list_v2, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityStudyCenterPlanListV2Binding inflate(@NonNull LayoutInflater inflater) {
    // This overload has no parent, so it suits cases where the result becomes an activity's
    // content view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityStudyCenterPlanListV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means layout params on the XML root are not resolved against any container.
    return ViewDataBinding.<ActivityStudyCenterPlanListV2Binding>inflateInternal(inflater, R.layout.activity_study_center_plan_list_v2, null, false, component);
  }

  /**
   * Wraps a view that has already been inflated, without inflating it again.
   */
  public static ActivityStudyCenterPlanListV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStudyCenterPlanListV2Binding bind(@NonNull View view,
      @Nullable Object component) {
    // The view has to come from activity_study_center_plan_list_v2, so that its tags and ids match
    // what this layout's binding expects.
    return (ActivityStudyCenterPlanListV2Binding)bind(component, view, R.layout.activity_study_center_plan_list_v2);
  }
}
