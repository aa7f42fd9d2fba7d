/*
 * Binds the plan-detail layout (activity_study_center_plan_detail_v2) to typed view references.
 * The abstract class holds one final field per view that has an id. The protected constructor
 * fills these fields once, and the Impl subclass calls it with views it looked up from the
 * inflated tree. The static inflate and bind methods are the entry points: the overloads without a
 * component pass DataBindingUtil's default component, and the deprecated ones with a component
 * call ViewDataBinding.inflateInternal or bind with the layout's resource id. Callers then read
 * views straight from the fields instead of calling findViewById.
 */
package com.evrirex.parentsmeeting.modules.studycenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.DragLayout;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.OtherTaskView;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan.ClassroomExerciseView;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan.ClassroomTaskView;
import com.evrirex.parentsmeeting.widget.CornerImageView;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;

public abstract class ActivityStudyCenterPlanDetailV2Binding extends ViewDataBinding {
  /**
   * Fields are public and final and are set only in the constructor, so the set of views is fixed
   * for the life of the binding.
   */
  public final ClassroomExerciseView classroomExerciseView;

  public final ClassroomTaskView classroomTaskView;

  public final FrameLayout detailLandRoot;

  public final ConstraintLayout encourageConLayout;

  public final DragLayout encourageLayout;

  public final ImageView imgClose;

  public final ImageView imgEncourage;

  public final CornerImageView ivPlanDetailMetadataContentBackground;

  public final ImageView ivPlanDetailMetadataContentIcon;

  public final LinearLayout llContent;

  public final LinearLayout llPlanDetailRoot;

  public final LinearLayout llPlandetailCourseinfo;

  public final LinearLayout llPlandetailDate;

  public final OtherTaskView otherTaskView;

  public final SmartRefreshLayout pullRefresh;

  public final ImageView rlBlack;

  public final RelativeLayout rlLoading;

  public final RelativeLayout rlPlanDetailMetadataContent;

  public final RelativeLayout rlPlanDetailMetadataLayout;

  public final TextView tvPlanDetailMetadataContentTotal;

  public final TextView tvPlanDetailMetadataTitle;

  public final TextView tvPlandetailTeacherName;

  public final TextView tvPlandetailTip;

  public final TextView tvPlandetailTitle;

  public final TextView tvTask;

  /**
   * Parameter order must match the order in which the Impl subclass passes its cast array entries.
   * Several neighbours share a type, such as the four LinearLayouts and the five TextViews at the
   * end, so a swap would still compile but point fields at the wrong views.
   */
  protected ActivityStudyCenterPlanDetailV2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, ClassroomExerciseView classroomExerciseView,
      ClassroomTaskView classroomTaskView, FrameLayout detailLandRoot,
      ConstraintLayout encourageConLayout, DragLayout encourageLayout, ImageView imgClose,
      ImageView imgEncourage, CornerImageView ivPlanDetailMetadataContentBackground,
      ImageView ivPlanDetailMetadataContentIcon, LinearLayout llContent,
      LinearLayout llPlanDetailRoot, LinearLayout llPlandetailCourseinfo,
      LinearLayout llPlandetailDate, OtherTaskView otherTaskView, SmartRefreshLayout pullRefresh,
      ImageView rlBlack, RelativeLayout rlLoading, RelativeLayout rlPlanDetailMetadataContent,
      RelativeLayout rlPlanDetailMetadataLayout, TextView tvPlanDetailMetadataContentTotal,
      TextView tvPlanDetailMetadataTitle, TextView tvPlandetailTeacherName,
      TextView tvPlandetailTip, TextView tvPlandetailTitle, TextView tvTask) {
    // _localFieldCount is passed through to ViewDataBinding, which sizes its list of watched
    // observable fields from it. The Impl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.classroomExerciseView = classroomExerciseView;
    this.classroomTaskView = classroomTaskView;
    this.detailLandRoot = detailLandRoot;
    this.encourageConLayout = encourageConLayout;
    this.encourageLayout = encourageLayout;
    this.imgClose = imgClose;
    this.imgEncourage = imgEncourage;
    this.ivPlanDetailMetadataContentBackground = ivPlanDetailMetadataContentBackground;
    this.ivPlanDetailMetadataContentIcon = ivPlanDetailMetadataContentIcon;
    this.llContent = llContent;
    this.llPlanDetailRoot = llPlanDetailRoot;
    this.llPlandetailCourseinfo = llPlandetailCourseinfo;
    this.llPlandetailDate = llPlandetailDate;
    this.otherTaskView = otherTaskView;
    this.pullRefresh = pullRefresh;
    this.rlBlack = rlBlack;
    this.rlLoading = rlLoading;
    this.rlPlanDetailMetadataContent = rlPlanDetailMetadataContent;
    this.rlPlanDetailMetadataLayout = rlPlanDetailMetadataLayout;
    this.tvPlanDetailMetadataContentTotal = tvPlanDetailMetadataContentTotal;
    this.tvPlanDetailMetadataTitle = tvPlanDetailMetadataTitle;
    this.tvPlandetailTeacherName = tvPlandetailTeacherName;
    this.tvPlandetailTip = tvPlandetailTip;
    this.tvPlandetailTitle = tvPlandetailTitle;
    this.tvTask = tvTask;
  }

  public static ActivityStudyCenterPlanDetailV2Binding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Delegates to the component overload with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStudyCenterPlanDetailV2Binding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // inflateInternal inflates the layout into root, attaches it only when attachToRoot is true,
    // and returns the binding built for it.
    return ViewDataBinding.<ActivityStudyCenterPlanDetailV2Binding>inflateInternal(inflater, R.layout.activity_study_center_plan_detail_v2, root, attachToRoot, component);
  }

  /**
   * Without a parent, root is null and attachToRoot is false, so the inflater does not apply the
   * layout_ attributes on the layout's top view.
   */
  public static ActivityStudyCenterPlanDetailV2Binding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStudyCenterPlanDetailV2Binding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<ActivityStudyCenterPlanDetailV2Binding>inflateInternal(inflater, R.layout.activity_study_center_plan_detail_v2, null, false, component);
  }

  /**
   * Binds an already inflated view of this layout, such as one set as an activity's content,
   * instead of inflating a new tree.
   */
  public static ActivityStudyCenterPlanDetailV2Binding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStudyCenterPlanDetailV2Binding bind(View view, Object component) {
    // The cast is needed because the base bind returns ViewDataBinding. The layout id selects
    // which binding class is built.
    return (ActivityStudyCenterPlanDetailV2Binding)bind(component, view, R.layout.activity_study_center_plan_detail_v2);
  }
}
