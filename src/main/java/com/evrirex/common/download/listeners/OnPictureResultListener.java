/*
 * Callback that receives a list of Drawables on success, or a bare failure notice.
 */
package com.evrirex.common.download.listeners;

import android.graphics.drawable.Drawable;

import java.util.List;

public interface OnPictureResultListener {
    void onSuccess(List<Drawable> drawables);

    void onFail();
}
