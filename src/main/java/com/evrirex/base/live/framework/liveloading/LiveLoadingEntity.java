package com.evrirex.base.live.framework.liveloading;

import android.view.ViewGroup;

/**
 * A request to show the shared loading view: the container to show it in and the view level of
 * the page asking for it. LiveLoadingManager keeps the loading view in the container of the
 * highest-level request.
 */
public class LiveLoadingEntity {
    private final int level;
    private final ViewGroup parentView;

    public LiveLoadingEntity(int level, ViewGroup parentView) {
        this.level = level;
        this.parentView = parentView;
    }

    public int getLevel() {
        return level;
    }

    public ViewGroup getParentView() {
        return parentView;
    }
}
