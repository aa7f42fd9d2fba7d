package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The team list of the PK pages, as the live video layouts name it: the grid-animated list of
 * livebusiness's widgets.
 */
public class TeamPkRecyclerView extends com.evrirex.parentsmeeting.modules.livebusiness.widgets.TeamPkRecyclerView {

    public TeamPkRecyclerView(Context context) {
        super(context);
    }

    public TeamPkRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeamPkRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
