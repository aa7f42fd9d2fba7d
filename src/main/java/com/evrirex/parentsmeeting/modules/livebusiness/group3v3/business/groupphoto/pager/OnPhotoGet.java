/*
 * Photo callback with Bitmap and Object overloads, both no-ops by default, so an implementer
 * overrides only what it needs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.pager;

import android.graphics.Bitmap;

public interface OnPhotoGet {
    default void onPhotoGet(Bitmap bitmap2) {
    }

    default void onPhotoGet(Object object) {
    }
}
