package com.evrirex.lib.share.listener;

import android.graphics.drawable.Drawable;

/**
 * Result of loading the picture of a share.
 */
public interface XesLoadImageListener {
    void onSuccess(Drawable drawable);

    void onFailed(int code);
}
