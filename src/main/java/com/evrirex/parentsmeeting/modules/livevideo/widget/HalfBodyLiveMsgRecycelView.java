package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The message list of the half-body rooms, as the live video layouts name it: the list of
 * livebusiness's widgets, whose messages fade out when none came for a while.
 */
public class HalfBodyLiveMsgRecycelView extends com.evrirex.parentsmeeting.modules.livebusiness.widgets.HalfBodyLiveMsgRecycelView {

    public HalfBodyLiveMsgRecycelView(Context context) {
        super(context);
    }

    public HalfBodyLiveMsgRecycelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
