package com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading;

import android.app.Activity;

/**
 * The loading view of the live-room businesses. It shares the room's one loading manager of the
 * live framework, so that only the loading of the highest level shows at a time.
 */
public class LiveLoadingManager {
    private static LiveLoadingManager sInstance;
    private final com.evrirex.base.live.framework.liveloading.LiveLoadingManager delegate =
            com.evrirex.base.live.framework.liveloading.LiveLoadingManager.newInstance();

    private LiveLoadingManager() {
    }

    /** The one shared instance. */
    public static synchronized LiveLoadingManager newInstance() {
        if (sInstance == null) {
            sInstance = new LiveLoadingManager();
        }
        return sInstance;
    }

    /** Shows the loading for the class, in the entity's view. */
    public <T> void showLoading(Activity activity, Class<T> owner, LiveLoadingEntity entity) {
        if (activity == null || owner == null || entity == null) {
            return;
        }
        delegate.showLoading(activity, owner, entity);
    }

    /** Hides the loading that the class showed. */
    public <T> void hideLoading(Class<T> owner) {
        if (owner != null) {
            delegate.hideLoading(owner);
        }
    }

    public void clearLoadingView() {
        delegate.clearLoadingView();
    }

    public void destroy() {
        delegate.destroy();
    }
}
