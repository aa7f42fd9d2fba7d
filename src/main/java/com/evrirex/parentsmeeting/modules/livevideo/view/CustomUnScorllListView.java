package com.evrirex.parentsmeeting.modules.livevideo.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older rooms' name for the role play reading list,
 * {@link com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page.view.CustomUnScorllListView}
 * (while unScroll is set, the user can't drag it; the pager moves it by setSelection).
 */
public class CustomUnScorllListView
        extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page.view.CustomUnScorllListView {

    public CustomUnScorllListView(Context context) {
        super(context);
    }

    public CustomUnScorllListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
