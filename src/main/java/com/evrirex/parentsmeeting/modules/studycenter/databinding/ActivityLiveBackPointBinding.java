/*
 * Binding class for a layout with no variables. The constructor looks up the three views once by
 * id and tags the root, and every inflate and bind factory ends in that constructor. Since nothing
 * is bound, every binding hook does nothing and hasPendingBindings always returns false.
 */
package com.evrirex.parentsmeeting.modules.studycenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;

/**
 * Views of activity_live_back_point (the list of a lesson's knowledge points): the refresh layout,
 * its list and the loading view.
 */
public class ActivityLiveBackPointBinding extends ViewDataBinding {

    @NonNull
    public final SmartRefreshLayout srlActivityLiveBackPoint;
    @NonNull
    public final RecyclerView rvActivityLiveBackPoint;
    @NonNull
    public final DataLoadView dataloadview;

    public ActivityLiveBackPointBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // findViewById returns null for an id the layout lacks, so these NonNull fields depend on
        // the layout keeping all three ids.
        srlActivityLiveBackPoint = root.findViewById(R.id.srl_activity_live_back_point);
        rvActivityLiveBackPoint = root.findViewById(R.id.rv_activity_live_back_point);
        dataloadview = root.findViewById(R.id.dataloadview);
        setRootTag(root);
    }

    public static ActivityLiveBackPointBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.activity_live_back_point, root, attachToRoot);
        // When attaching, inflate returns the parent rather than the new view, so the new view is
        // taken as the parent's last child. A parent that had 2 children now has 3, and index 2 is
        // the new one.
        if (attachToRoot && root != null) {
            view = root.getChildAt(root.getChildCount() - 1);
        }
        return new ActivityLiveBackPointBinding(null, view);
    }

    public static ActivityLiveBackPointBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The view must be this layout's root, or the ids will not resolve.
     */
    public static ActivityLiveBackPointBinding bind(@NonNull View view) {
        return new ActivityLiveBackPointBinding(null, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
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
