package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.view;

import android.content.Context;
import android.util.AttributeSet;

/** The photo wall's picture: the picture library's zoomable photo view. */
public class PhotoView extends com.luck.picture.lib.photoview.PhotoView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
