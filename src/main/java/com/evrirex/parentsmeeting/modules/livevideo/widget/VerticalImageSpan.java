package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class VerticalImageSpan {

    public VerticalImageSpan(android.graphics.drawable.Drawable p0) {
    }
}
