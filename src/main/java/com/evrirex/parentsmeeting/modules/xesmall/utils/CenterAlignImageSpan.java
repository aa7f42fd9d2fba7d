package com.evrirex.parentsmeeting.modules.xesmall.utils;

import android.graphics.drawable.Drawable;

/**
 * The course page's name for {@link com.evrirex.parentsmeeting.modules.livebusiness.widgets.CenterAlignImageSpan}, an
 * image span drawn centred on the text line instead of on the baseline.
 */
public class CenterAlignImageSpan extends com.evrirex.parentsmeeting.modules.livebusiness.widgets.CenterAlignImageSpan {

    public CenterAlignImageSpan(Drawable drawable) {
        super(drawable);
    }
}
