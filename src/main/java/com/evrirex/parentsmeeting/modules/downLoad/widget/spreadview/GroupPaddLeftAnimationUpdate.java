package com.evrirex.parentsmeeting.modules.downLoad.widget.spreadview;

import android.view.View;
import android.view.ViewGroup;

/**
 * One frame of the "spread" animation of a list entering or leaving edit mode: each child's
 * animated view is padded from the left by the fraction, and the rest of the row is updated too.
 */
public abstract class GroupPaddLeftAnimationUpdate {

    private final ViewGroup mViewGroup;

    public GroupPaddLeftAnimationUpdate(ViewGroup viewGroup) {
        this.mViewGroup = viewGroup;
    }

    /** True while entering edit mode (the animation runs forward), false while leaving it. */
    public abstract boolean isPositiveOrNegative();

    /** Left padding for the fraction (0 to 1) of the animation. */
    public abstract int getLeftPadding(float fraction);

    /** The view of a row that gets the padding. */
    public abstract View getAnimatorView(View view);

    /** Updates the rest of a row for the fraction. */
    public abstract void onOtherViewAnimationUpdate(View view, float fraction);

    /** Applies the fraction to every row of the list. */
    public void update(float fraction) {
        float f = isPositiveOrNegative() ? fraction : 1 - fraction;
        int left = getLeftPadding(f);
        for (int i = 0; i < mViewGroup.getChildCount(); i++) {
            View row = mViewGroup.getChildAt(i);
            if (row.getTag() == null) {
                continue;
            }
            View target = getAnimatorView(row);
            if (target != null) {
                target.setPadding(left, target.getPaddingTop(), target.getPaddingRight(), target.getPaddingBottom());
            }
            onOtherViewAnimationUpdate(row, f);
        }
    }
}
