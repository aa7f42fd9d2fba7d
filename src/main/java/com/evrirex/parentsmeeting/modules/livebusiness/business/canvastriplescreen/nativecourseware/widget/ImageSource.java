package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware.widget;

public class ImageSource {
    public static Object resource(int resId) {
        return null;
    }

    public static Object uri(String filePath) {
        return null;
    }
}
