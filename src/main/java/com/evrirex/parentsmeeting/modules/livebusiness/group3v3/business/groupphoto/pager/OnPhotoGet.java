package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.pager;

import android.graphics.Bitmap;

public interface OnPhotoGet {
    void onPhotoGet(Bitmap bitmap2);

    void onPhotoGet(Object object);
}
