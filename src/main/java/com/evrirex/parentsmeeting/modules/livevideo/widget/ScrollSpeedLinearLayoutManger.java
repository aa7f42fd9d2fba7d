package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;

/** A linear layout manager with a set smooth-scroll speed, as the live business one. */
public class ScrollSpeedLinearLayoutManger extends com.evrirex.parentsmeeting.modules.livebusiness.widgets.ScrollSpeedLinearLayoutManger {

    public ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
