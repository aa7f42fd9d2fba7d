package com.evrirex.parentsmeeting.modules.livevideo.question.web;

import android.content.Context;

import java.io.InputStream;

/** The stream of a cached courseware file given to the web view, as the live business WrapInputStream. */
public class WrapInputStream extends com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.WrapInputStream {

    public WrapInputStream(Context context, InputStream in) {
        super(null, in);
    }
}
