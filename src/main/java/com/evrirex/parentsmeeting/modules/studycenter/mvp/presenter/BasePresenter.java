package com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter;

import java.lang.ref.WeakReference;

/**
 * Base of the study centre's presenters: holds its view weakly and knows whether the screen is
 * gone, so late network answers can be dropped.
 */
public class BasePresenter {

    private WeakReference<Object> mViewRef;
    private boolean mDestroyed;

    /** The screen the presenter reports to. */
    public void attachView(Object view) {
        mViewRef = new WeakReference<>(view);
        mDestroyed = false;
    }

    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    /** The attached screen, or null. */
    protected Object getAttachedView() {
        return mViewRef == null ? null : mViewRef.get();
    }

    /** The screen is gone; results that arrive later are ignored. */
    public void onDestroy() {
        mDestroyed = true;
        detachView();
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }
}
