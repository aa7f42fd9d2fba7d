package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Interface for image decoders.
 */
public interface ImageDecoder2 {

    /**
     * Decode an image from the given URI.
     *
     * @param context Application context, if required.
     * @param uri     URI of the image.
     * @return Decoded bitmap.
     * @throws Exception if decoding fails.
     */
    Bitmap decode(Context context, Uri uri) throws Exception;

}
