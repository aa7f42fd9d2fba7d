/*
 * Wraps one cloud upload. Each call puts the file path, cloud path and type into a
 * CloudUploadEntity and hands it, with the caller's listener, to a new XesCloudUploadBusiness.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils;

import android.content.Context;

import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.listener.XesStsUploadListener;

/**
 * Uploads the speech show's recording to the cloud directory the caller names.
 */
public class UploadAliUtils {
    private final Context mContext;

    public UploadAliUtils(Context context) {
        mContext = context;
    }

    /**
     * Returns without a result; the outcome comes through listener.
     */
    public void uploadFile(String filePath, String cloudDir, int type, XesStsUploadListener listener) {
        CloudUploadEntity entity = new CloudUploadEntity();
        entity.setFilePath(filePath);
        entity.setCloudPath(cloudDir);
        entity.setType(type);
        // A new upload business is built on the stored context for each call.
        new XesCloudUploadBusiness(mContext).asyncUpload(entity, listener);
    }
}
