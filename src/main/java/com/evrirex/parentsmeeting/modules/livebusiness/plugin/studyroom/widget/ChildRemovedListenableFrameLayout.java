/*
 * A FrameLayout that reports each removed child to a single optional listener through the
 * framework's onViewRemoved hook.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout 但实现 onViewRemoved(view: View) 方法， 使得可以监听到 child remove 动作
 */
public class ChildRemovedListenableFrameLayout extends FrameLayout implements IChildRemoveListenable {
    /**
     * Only one listener is kept; setting a new one replaces the previous one, and passing null
     * stops notifications.
     */
    private ChildRemovedListener childRemovedListener;

    public ChildRemovedListenableFrameLayout(Context context) {
        super(context);
    }

    public ChildRemovedListenableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildRemovedListenableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChildRemovedListenableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setOnChildRemovedListener(ChildRemovedListener listener) {
        this.childRemovedListener = listener;
    }

    @Override
    public void onViewRemoved(View child) {
        // The framework's removal handling runs first, so the listener is called after the child
        // has left this layout.
        super.onViewRemoved(child);
        if (childRemovedListener != null) {
            childRemovedListener.onChildRemoved(child);
        }
    }
}
