package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** The grid of team members; it does not scroll, all members show at once. */
public class TeamMemberGridlayoutManager extends GridLayoutManager {

    public TeamMemberGridlayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
