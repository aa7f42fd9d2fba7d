package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class CenterAlignImageSpan {

    public CenterAlignImageSpan(android.graphics.drawable.Drawable p0) {
    }

    public CenterAlignImageSpan(android.graphics.drawable.Drawable p0, int p1, int p2) {
    }
}
