/*
 * Turns a DataLoadEntity's status into what a reusable DataLoadView overlay shows. The first entry
 * point finds the Activity behind a context and picks the host view. The second creates the
 * overlay on the host's first non-success call, remembers it under a view tag, and reuses it from
 * then on. On every call it copies the entity's background, touch and refresh settings onto the
 * overlay. It then shows the loading, error or empty state, or hides both states for success and
 * any other status.
 */
package com.evrirex.ui.dataload;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows the loading / error / empty overlay described by a {@link DataLoadEntity}. The overlay is a
 * {@link DataLoadView} added once to the host view (the entity's container, or the activity's
 * content) and reused.
 */
public class DataLoadManager {

    /**
     * Tag key under which a host ViewGroup keeps its overlay, so each host has at most one.
     */
    private static final int TAG_KEY = 0x7f5d0a11;
    /**
     * volatile so the double-checked lock in newInstance never hands out a partly built instance.
     */
    private static volatile DataLoadManager sInstance;

    /**
     * Despite the name, every call returns the same shared instance.
     */
    public static DataLoadManager newInstance() {
        if (sInstance == null) {
            synchronized (DataLoadManager.class) {
                if (sInstance == null) {
                    sInstance = new DataLoadManager();
                }
            }
        }
        return sInstance;
    }

    public void loadDataStyle(Context context, DataLoadEntity entity) {
        // An explicit context takes precedence over the one stored in the entity.
        Activity activity = findActivity(context != null ? context : entity.getContext());
        if (activity == null || entity == null) {
            return;
        }
        View host = null;
        // The entity's style field is not read. A non-zero container id that is found in the
        // activity picks the host; otherwise the activity's content view is used.
        if (entity.getContainerId() != 0) {
            host = activity.findViewById(entity.getContainerId());
        }
        if (host == null) {
            host = activity.findViewById(android.R.id.content);
        }
        loadDataStyle(activity, host, entity);
    }

    public void loadDataStyle(Context context, View host, DataLoadEntity entity) {
        // The overlay is added as a child, so a host that is not a ViewGroup is ignored.
        if (!(host instanceof ViewGroup) || entity == null) {
            return;
        }
        ViewGroup group = (ViewGroup) host;
        DataLoadView view = (DataLoadView) group.getTag(TAG_KEY);
        if (view == null) {
            // A success with no overlay yet has nothing to hide, so no overlay is created.
            if (entity.getStatus() == DataLoadEntity.STATUS_SUCCESS) {
                return;
            }
            view = new DataLoadView(group.getContext());
            group.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            group.setTag(TAG_KEY, view);
        }
        // Keeps the overlay above children the host gained after the overlay was added.
        view.bringToFront();
        view.setShowLoadingBackground(entity.isShowLoadingBackground());
        view.setInterceptTouch(entity.isInterceptTouchEvent());
        if (entity.isOverrideBackground()) {
            // Colour resource 0 means opaque white (0xFFFFFFFF). Otherwise the resource is
            // resolved to a colour.
            view.setLoadingBackgroundColor(entity.getOverrideBackgroundColor() != 0
                    ? group.getResources().getColor(entity.getOverrideBackgroundColor()) : 0xFFFFFFFF);
        }
        final Runnable refresh = entity.getRunableRefresh();
        // Passing null when there is no refresh action clears a listener left on the reused
        // overlay by an earlier entity.
        view.setErrorRefreshListener(refresh == null ? null : new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View v) {
                refresh.run();
            }
        });
        switch (entity.getStatus()) {
            case DataLoadEntity.STATUS_BEGIN_LOADING:
                view.showLoadingView();
                break;
            case DataLoadEntity.STATUS_ERROR:
                // Error text priority: explicit message, then string resource, then empty text.
                if (entity.getErrorMsg() != null) {
                    view.setWebErrorTipResource(entity.getErrorMsg());
                } else if (entity.getWebErrorTip() != 0) {
                    view.setWebErrorTipResource(entity.getWebErrorTip());
                } else {
                    view.setWebErrorTipResource("");
                }
                // without a refresh action 刷新 closes the error page
                view.showErrorView(1, 1);
                break;
            case DataLoadEntity.STATUS_EMPTY:
                if (entity.getDataIsEmptyTip() != 0) {
                    view.setDataIsEmptyTipResource(entity.getDataIsEmptyTip());
                } else {
                    // Default text shown for the empty state when no tip resource is set.
                    view.setDataIsEmptyTipResource("暂无数据");
                }
                // Whether a refresh action exists decides the second argument: 1 with one, 0
                // without.
                view.showErrorView(2, refresh == null ? 0 : 1);
                break;
            // Success and status 0, which an entity has before any status method is called, hide
            // both the loading and the error views.
            default:
                view.hideLoadingView();
                view.hideErrorView();
                break;
        }
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity turns up. A chain that ends in a
        // non-wrapper context, such as a plain application context, gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
