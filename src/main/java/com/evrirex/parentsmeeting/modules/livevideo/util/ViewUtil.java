package com.evrirex.parentsmeeting.modules.livevideo.util;

import android.view.View;
import android.widget.TextView;

/** Small helpers on views. */
public class ViewUtil {

    /**
     * The position of the view relative to the parent (an ancestor): {x, y}. With no parent the
     * position on screen is given.
     */
    public static int[] getLoc(View view, View parent) {
        int[] viewLoc = new int[2];
        view.getLocationOnScreen(viewLoc);
        if (parent == null) {
            return viewLoc;
        }
        int[] parentLoc = new int[2];
        parent.getLocationOnScreen(parentLoc);
        return new int[]{viewLoc[0] - parentLoc[0], viewLoc[1] - parentLoc[1]};
    }

    /** Sets the text when the view exists. */
    public static void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }
}
