package com.evrirex.parentsmeeting.widget;

import android.view.View;

/**
 * A layout change listener of the widgets of this package; the same callback as
 * {@link View.OnLayoutChangeListener}.
 */
public interface OnLayoutChangeListener extends View.OnLayoutChangeListener {
}
