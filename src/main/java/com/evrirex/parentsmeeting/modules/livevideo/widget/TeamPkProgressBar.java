package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The team PK progress bar, as the live business one. */
public class TeamPkProgressBar extends com.evrirex.parentsmeeting.modules.livebusiness.widgets.TeamPkProgressBar {

    public TeamPkProgressBar(Context context) {
        super(context);
    }

    public TeamPkProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
