package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class VerticalImageSpan {

    public VerticalImageSpan(android.graphics.drawable.Drawable p0) {
    }

    public VerticalImageSpan(String p0, android.graphics.Bitmap p1) {
    }
}
