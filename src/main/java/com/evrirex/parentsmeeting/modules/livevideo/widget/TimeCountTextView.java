package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.util.AttributeSet;

/** A text counting seconds up from start(), as the live public one. */
public class TimeCountTextView extends com.evrirex.parentsmeeting.modules.livepublic.widget.TimeCountTextView {

    public TimeCountTextView(Context context) {
        super(context);
    }

    public TimeCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
