package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The gold/energy number of the live pages that counts up smoothly when gold is added: the live
 * business widget under the name the live video layouts use.
 */
public class SmoothAddNumTextView extends com.evrirex.parentsmeeting.modules.livebusiness.widgets.SmoothAddNumTextView {
    public SmoothAddNumTextView(Context context) {
        super(context);
    }

    public SmoothAddNumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothAddNumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
