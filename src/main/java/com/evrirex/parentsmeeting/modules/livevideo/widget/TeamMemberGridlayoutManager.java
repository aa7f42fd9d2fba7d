package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;

/** The team members' grid (it does not scroll), as the live business one. */
public class TeamMemberGridlayoutManager extends com.evrirex.parentsmeeting.modules.livebusiness.widgets.TeamMemberGridlayoutManager {

    public TeamMemberGridlayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
