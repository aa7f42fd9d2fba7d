package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.view.View;
import android.view.ViewGroup;

/** Sets layout params on views. */
public class LayoutParamsUtil {
    /**
     * Sets the layout params of a view; a null view or params is ignored.
     */
    public static void setViewLayoutParams(View target, ViewGroup.LayoutParams params) {
        if (target != null && params != null) {
            target.setLayoutParams(params);
        }
    }
}
