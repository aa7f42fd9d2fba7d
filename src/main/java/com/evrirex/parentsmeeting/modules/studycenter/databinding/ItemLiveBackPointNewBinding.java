/*
 * Declares the view fields and one bindable data property for the item_live_back_point_new row
 * layout. A subclass passes the found views through the constructor and implements setData.
 * getData reads the value back from mData. The static inflate and bind overloads create the view
 * tree or wrap an existing one, forwarding to the component-taking versions with DataBindingUtil's
 * default component.
 */
package com.evrirex.parentsmeeting.modules.studycenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvvm.livebackpoint.LiveBackPointEntity;
import com.evrirex.ui.widget.RatingBar;
import com.evrirex.ui.widget.SelectableRoundedImageView;

public abstract class ItemLiveBackPointNewBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnLiveBackPoint;

  @NonNull
  public final SelectableRoundedImageView ivMarkPointIcon;

  @NonNull
  public final RelativeLayout layoutMarkPointIcon;

  /**
   * The score view is the module's own RatingBar widget, held in a field named like a
   * LinearLayout.
   */
  @NonNull
  public final RatingBar llLiveBackPointScore;

  @NonNull
  public final LinearLayout rlContainer;

  @NonNull
  public final TextView tvLiveBackPointName;

  @NonNull
  public final TextView tvLiveBackPointRecommend;

  @NonNull
  public final TextView tvLiveBackPointStatus;

  @NonNull
  public final TextView tvLiveBackPointTime;

  @NonNull
  public final TextView tvSimpleTitle;

  @Bindable
  protected LiveBackPointEntity.NoteDetailBean mData;

  /**
   * Each view argument is assigned once to its matching field. The subclass must pass views in
   * this parameter order.
   */
  protected ItemLiveBackPointNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnLiveBackPoint, SelectableRoundedImageView ivMarkPointIcon,
      RelativeLayout layoutMarkPointIcon, RatingBar llLiveBackPointScore, LinearLayout rlContainer,
      TextView tvLiveBackPointName, TextView tvLiveBackPointRecommend,
      TextView tvLiveBackPointStatus, TextView tvLiveBackPointTime, TextView tvSimpleTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLiveBackPoint = btnLiveBackPoint;
    this.ivMarkPointIcon = ivMarkPointIcon;
    this.layoutMarkPointIcon = layoutMarkPointIcon;
    this.llLiveBackPointScore = llLiveBackPointScore;
    this.rlContainer = rlContainer;
    this.tvLiveBackPointName = tvLiveBackPointName;
    this.tvLiveBackPointRecommend = tvLiveBackPointRecommend;
    this.tvLiveBackPointStatus = tvLiveBackPointStatus;
    this.tvLiveBackPointTime = tvLiveBackPointTime;
    this.tvSimpleTitle = tvSimpleTitle;
  }

  /**
   * The layout's binding subclass implements this and decides how the bean reaches the item's
   * views. Null is an allowed argument.
   */
  public abstract void setData(@Nullable LiveBackPointEntity.NoteDetailBean data);

  @Nullable
  public LiveBackPointEntity.NoteDetailBean getData() {
    // Returns whatever was last stored in mData, or null before the first setData.
    return mData;
  }

  @NonNull
  public static ItemLiveBackPointNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A list adapter would usually pass its parent and false, so row layout params come from the
    // parent without attaching the row.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemLiveBackPointNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates item_live_back_point_new and returns the binding the library has registered for
    // that layout.
    return ViewDataBinding.<ItemLiveBackPointNewBinding>inflateInternal(inflater, R.layout.item_live_back_point_new, root, attachToRoot, component);
  }

  @NonNull
  public static ItemLiveBackPointNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemLiveBackPointNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Builds the row with no parent, so layout params on the row's XML root are not resolved
    // against any container.
    return ViewDataBinding.<ItemLiveBackPointNewBinding>inflateInternal(inflater, R.layout.item_live_back_point_new, null, false, component);
  }

  public static ItemLiveBackPointNewBinding bind(@NonNull View view) {
    // Wraps a row view that has already been inflated, such as one being reused.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLiveBackPointNewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view has to come from item_live_back_point_new for its binding to be built for this
    // type.
    return (ItemLiveBackPointNewBinding)bind(component, view, R.layout.item_live_back_point_new);
  }
}
