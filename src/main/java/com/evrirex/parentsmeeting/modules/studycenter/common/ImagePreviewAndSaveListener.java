package com.evrirex.parentsmeeting.modules.studycenter.common;

import android.graphics.drawable.Drawable;

/** Events of the image preview pager. */
public interface ImagePreviewAndSaveListener {
    /** The image of a page finished loading (it can now be saved). */
    void onFinishView(Drawable drawable);

    /** An image was tapped. */
    void onFinishClick();
}
