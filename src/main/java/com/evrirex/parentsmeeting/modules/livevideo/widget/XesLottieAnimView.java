package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.util.AttributeSet;

/** A Lottie animation view, as the live business one. */
public class XesLottieAnimView extends com.evrirex.parentsmeeting.modules.livebusiness.widgets.XesLottieAnimView {

    public XesLottieAnimView(Context context) {
        super(context);
    }

    public XesLottieAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
