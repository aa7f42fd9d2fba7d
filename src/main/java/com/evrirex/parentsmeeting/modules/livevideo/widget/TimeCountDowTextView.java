package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Counts seconds down in its text and tells a listener at the end, as the live business one. */
public class TimeCountDowTextView extends com.evrirex.parentsmeeting.modules.livebusiness.widgets.TimeCountDowTextView {

    public TimeCountDowTextView(Context context) {
        super(context);
    }

    public TimeCountDowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
