package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.pager;

/**
 * OnPhotoGet
 */
public class OnPhotoGet {

    public void onPhotoGet(android.graphics.Bitmap bitmap) {
    }
}
