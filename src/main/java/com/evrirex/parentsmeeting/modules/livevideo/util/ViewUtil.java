package com.evrirex.parentsmeeting.modules.livevideo.util;

public class ViewUtil {

    public static int[] getLoc(android.widget.RelativeLayout p0, android.widget.RelativeLayout p1) {
        return null;
    }

    public static int[] getLoc(android.widget.RelativeLayout p0, android.view.ViewGroup p1) {
        return null;
    }

    public static int[] getLoc(android.widget.ImageView p0, android.view.ViewGroup p1) {
        return null;
    }

    public static int[] getLoc(android.view.View p0, android.view.ViewGroup p1) {
        return null;
    }

    public static void setText(android.widget.TextView p0, String p1) {
    }

    public static int[] getLoc(com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.weight.PhotoTeacherView p0, android.view.ViewGroup p1) {
        return null;
    }

    public static int[] getLoc(com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.weight.PhotoStudentView p0, android.view.ViewGroup p1) {
        return null;
    }

    public static int[] getLoc(android.widget.TextView p0, android.view.ViewGroup p1) {
        return null;
    }
}
