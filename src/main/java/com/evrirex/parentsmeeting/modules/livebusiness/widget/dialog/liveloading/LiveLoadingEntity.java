package com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading;

import android.view.ViewGroup;

import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;

/**
 * A loading request: the level of the layer that asks (LiveVideoLevel) and the view the
 * loading is shown in. A higher level covers a lower one.
 */
public class LiveLoadingEntity {
    private final int level;
    private final ViewGroup parentView;

    public LiveLoadingEntity(int level, ViewGroup parentView) {
        this.level = level;
        this.parentView = parentView;
    }

    public LiveLoadingEntity(LiveVideoLevel level, ViewGroup parentView) {
        this(level != null ? level.getLevel() : 0, parentView);
    }

    public int getLevel() {
        return level;
    }

    public ViewGroup getParentView() {
        return parentView;
    }
}
