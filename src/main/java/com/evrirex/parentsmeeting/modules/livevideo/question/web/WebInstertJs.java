package com.evrirex.parentsmeeting.modules.livevideo.question.web;

import android.content.Context;

/** Puts the app's bridge script into a courseware's index page, as the live business WebInstertJs. */
public class WebInstertJs extends com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.WebInstertJs {

    public WebInstertJs(Context context, String interactId) {
        super(context, null, interactId);
    }
}
