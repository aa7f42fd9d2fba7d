package com.evrirex.ui.adapter;

import android.view.View;

/** One row type of a {@link CommonAdapter}: its layout, view lookup, listeners and binding. */
public interface AdapterItemInterface<T> {

    int getLayoutResId();

    void initViews(View root);

    void bindListener();

    void updateViews(T entity, int position, Object objTag);
}
