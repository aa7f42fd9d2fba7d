package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The old canvas courseware's name for
 * {@link com.evrirex.parentsmeeting.modules.livebusiness.widgets.NoTouchScrollView}, the scroll
 * view that only the code scrolls.
 */
public class NoTouchScrollView extends com.evrirex.parentsmeeting.modules.livebusiness.widgets.NoTouchScrollView {

    public NoTouchScrollView(Context context) {
        super(context);
    }

    public NoTouchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
