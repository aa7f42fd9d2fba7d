package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter;

import java.lang.ref.WeakReference;

/**
 * Base of the short-video presenters: holds its view weakly between attachView and detachView,
 * so a late network answer after the screen closed finds no view instead of leaking it.
 *
 * @param <V> the view type
 */
public class OratorPresenter<V> {

    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = view == null ? null : new WeakReference<>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /** The attached view, or null once detached. */
    protected V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }
}
