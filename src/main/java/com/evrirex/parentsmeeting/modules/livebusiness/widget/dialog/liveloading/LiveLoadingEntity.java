package com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading;

import android.view.ViewGroup;

import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;

/**
 * The older rooms' name for {@link com.evrirex.base.live.framework.liveloading.LiveLoadingEntity}
 * (a loading request: the level of the layer that asks and the view the loading is shown in); it
 * also takes the level as a {@link LiveVideoLevel}.
 */
public class LiveLoadingEntity extends com.evrirex.base.live.framework.liveloading.LiveLoadingEntity {

    public LiveLoadingEntity(int level, ViewGroup parentView) {
        super(level, parentView);
    }

    public LiveLoadingEntity(LiveVideoLevel level, ViewGroup parentView) {
        this(level != null ? level.getLevel() : 0, parentView);
    }
}
