package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Interface for image region decoding. An implementation of this decodes regions of an image file
 * and is responsible for loading the file and initialising itself if required.
 */
public interface ImageRegionDecoder2 {

    /**
     * Initialise the decoder for the given image.
     *
     * @param context Application context, if required.
     * @param uri     URI of the image to decode.
     * @return the dimensions of the image.
     * @throws Exception if initialisation fails.
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * Decode a region of the image.
     *
     * @param sRect the region to be loaded.
     * @param sampleSize the sample size used to load the bitmap at a reduced size.
     * @param context Application context, if required.
     * @return the loaded bitmap region.
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize, Context context);

    /**
     * Whether the decoder is ready to decode regions.
     *
     * @return true if the decoder is ready.
     */
    boolean isReady();

    /**
     * Called when the image is no longer required. Override to clear up resources.
     */
    void recycle();
}
