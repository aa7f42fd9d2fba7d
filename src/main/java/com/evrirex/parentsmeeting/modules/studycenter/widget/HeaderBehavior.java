package com.evrirex.parentsmeeting.modules.studycenter.widget;

import androidx.annotation.NonNull;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Behaviour of the plan list's header: it can be dragged only while the list shows its first plan
 * (scroll position 0, or -1 when unknown); further down the list the header stays put.
 */
public class HeaderBehavior extends AppBarLayout.Behavior {

    private final int mScrollPosition;

    public HeaderBehavior(int scrollPosition) {
        this.mScrollPosition = scrollPosition;
        setDragCallback(new DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return mScrollPosition <= 0;
            }
        });
    }

    public int getScrollPosition() {
        return mScrollPosition;
    }
}
