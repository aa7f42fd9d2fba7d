package com.evrirex.component.cloud.listener;

import com.evrirex.component.cloud.entity.XesCloudResult;

/** Callbacks of one cloud upload; they arrive on the main thread. */
public interface XesStsUploadListener {

    /** Upload progress, percent from 0 to 100. */
    void onProgress(XesCloudResult result, int percent);

    /** The file is stored; {@link XesCloudResult#getHttpPath()} is its address. */
    void onSuccess(XesCloudResult result);

    void onError(XesCloudResult result);
}
