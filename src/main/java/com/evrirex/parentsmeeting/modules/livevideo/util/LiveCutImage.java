package com.evrirex.parentsmeeting.modules.livevideo.util;

public class LiveCutImage {

    public static android.graphics.Bitmap cutBitmap(android.graphics.Bitmap p0) {
        return null;
    }

    public static android.graphics.Bitmap getViewBitmap2(android.view.View p0, StringBuilder p1, java.util.concurrent.atomic.AtomicBoolean p2) {
        return null;
    }
}
