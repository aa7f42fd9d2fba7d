package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The vertical live room's message list, as the live business one (older messages fade at the top). */
public class VerticalLiveMsgRecycelView extends com.evrirex.parentsmeeting.modules.livebusiness.widgets.VerticalLiveMsgRecycelView {

    public VerticalLiveMsgRecycelView(Context context) {
        super(context);
    }

    public VerticalLiveMsgRecycelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
