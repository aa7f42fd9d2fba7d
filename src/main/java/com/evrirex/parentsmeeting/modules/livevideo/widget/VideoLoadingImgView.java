package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The loading picture of the older rooms' video (the enter and playback loading views use it under
 * this name); it behaves as the live business one.
 */
public class VideoLoadingImgView extends com.evrirex.parentsmeeting.modules.livebusiness.widgets.VideoLoadingImgView {

    public VideoLoadingImgView(Context context) {
        super(context);
    }

    public VideoLoadingImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoLoadingImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
