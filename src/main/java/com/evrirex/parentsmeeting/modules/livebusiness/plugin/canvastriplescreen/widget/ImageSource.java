package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.widget;

/** Where the image of a {@link SubsamplingScaleImageView2} comes from: a resource or a file. */
public final class ImageSource {

    private ImageSource() {
    }

    public static com.davemorrissey.labs.subscaleview.ImageSource resource(int resId) {
        return com.davemorrissey.labs.subscaleview.ImageSource.resource(resId);
    }

    /** A path without a scheme is a file on disk. */
    public static com.davemorrissey.labs.subscaleview.ImageSource uri(String uri) {
        return com.davemorrissey.labs.subscaleview.ImageSource.uri(uri);
    }
}
