package com.evrirex.parentsmeeting.modules.personals.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView whose scrolling can be mirrored by others: the listener hears every
 * scroll, and a scroll set from outside (while following another view) is not reported back,
 * so two bound views do not echo each other.
 */
public class BindableScrollView extends NestedScrollView {

    private OnScrollChangeListener onScrollViewListener;
    private boolean syncing;

    public BindableScrollView(Context context) {
        super(context);
    }

    public BindableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollViewListener(OnScrollChangeListener listener) {
        this.onScrollViewListener = listener;
    }

    @Override
    public void scrollTo(int x, int y) {
        syncing = true;
        try {
            super.scrollTo(x, y);
        } finally {
            syncing = false;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!syncing && onScrollViewListener != null) {
            onScrollViewListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }
}
