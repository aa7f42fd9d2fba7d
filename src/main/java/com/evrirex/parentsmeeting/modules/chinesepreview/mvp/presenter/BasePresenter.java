package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter;

import java.lang.ref.WeakReference;

/**
 * Base of the Chinese preview presenters: holds the view weakly so a presenter never keeps a
 * closed screen alive.
 */
public class BasePresenter<V> {

    protected WeakReference<V> vReference;

    public void attachView(V view) {
        vReference = new WeakReference<>(view);
    }

    public void detachView() {
        if (vReference != null) {
            vReference.clear();
            vReference = null;
        }
    }

    /** The attached view, or null when there is none. */
    protected V getView() {
        return vReference == null ? null : vReference.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }
}
