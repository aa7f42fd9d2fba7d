package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.graphics.Bitmap;

/** The result of a screen capture. */
public interface MediaListerner {
    void onGetBitmap(Bitmap bitmap);

    void onFail();
}
