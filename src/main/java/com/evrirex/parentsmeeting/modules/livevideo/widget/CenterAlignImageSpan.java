package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.graphics.drawable.Drawable;

/** An image span centred on the text line, as the live business one. */
public class CenterAlignImageSpan extends com.evrirex.parentsmeeting.modules.livebusiness.widgets.CenterAlignImageSpan {

    public CenterAlignImageSpan(Drawable drawable) {
        super(drawable);
    }

    public CenterAlignImageSpan(Drawable drawable, int marginLeft, int marginRight) {
        super(drawable, marginLeft, marginRight);
    }
}
