package com.evrirex.parentsmeeting.modules.contentcenter.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A teacher's tags in one line (the teacher list's rows): as many as fit, never wrapped.
 */
public class SingleLineTagLayout extends SingleLineFlowLayout {

    public SingleLineTagLayout(Context context) {
        super(context);
    }

    public SingleLineTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
