package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.pager;

import android.graphics.Bitmap;

/**
 * Receives the group photo that the pager took (null when it could not take one).
 */
public interface OnPhotoGet {

    void onPhotoGet(Bitmap bitmap);
}
