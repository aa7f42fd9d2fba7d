/*
 * Null-checked helpers that put layout params on a view. The margin setters edit the view's own
 * MarginLayoutParams in place and set them again only when a margin differs, while
 * setViewLayoutParams always applies the given params.
 */
package com.evrirex.parentsmeeting.modules.livevideo.util;

import android.view.View;
import android.view.ViewGroup;

/** Sets layout params only when they change, so that a view isn't laid out again for nothing. */
public class LayoutParamsUtil {

    public static void setViewLayoutParams(View view, ViewGroup.LayoutParams lp) {
        if (view == null || lp == null) {
            return;
        }
        view.setLayoutParams(lp);
    }

    public static void setViewLeftRightMargin(View view, int left, int right) {
        // A view with no params, or params without margins, is left as it is, since instanceof is
        // false for null.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (lp.leftMargin != left || lp.rightMargin != right) {
            lp.leftMargin = left;
            lp.rightMargin = right;
            // The same object is set again because changing its fields alone does not ask the view
            // for a new layout.
            view.setLayoutParams(lp);
        }
    }

    /**
     * Calls setViewLeftRightMargin unchanged, so params of any parent type that have margins are
     * accepted.
     */
    public static void setFrameViewLeftRightMargin(View view, int left, int right) {
        setViewLeftRightMargin(view, left, right);
    }

    public static void setViewTopBottomMargin(View view, int top, int bottom) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (lp.topMargin != top || lp.bottomMargin != bottom) {
            lp.topMargin = top;
            lp.bottomMargin = bottom;
            view.setLayoutParams(lp);
        }
    }
}
