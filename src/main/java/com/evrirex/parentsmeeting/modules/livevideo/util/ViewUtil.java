package com.evrirex.parentsmeeting.modules.livevideo.util;

public class ViewUtil {

    public static int[] getLoc(android.view.View p0, android.view.View p1) {
        return null;
    }

    public static void setText(android.widget.TextView p0, String p1) {
    }
}
