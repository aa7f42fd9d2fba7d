package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.view.View;
import android.view.ViewGroup;

/** View position helpers. */
public class ViewUtil {
    /**
     * The position of a view relative to an ancestor (or any view of the same window), as
     * {x, y}.
     */
    public static int[] getLoc(View view, ViewGroup parent) {
        int[] loc = new int[2];
        if (view == null) {
            return loc;
        }
        view.getLocationInWindow(loc);
        if (parent != null) {
            int[] parentLoc = new int[2];
            parent.getLocationInWindow(parentLoc);
            loc[0] -= parentLoc[0];
            loc[1] -= parentLoc[1];
        }
        return loc;
    }
}
