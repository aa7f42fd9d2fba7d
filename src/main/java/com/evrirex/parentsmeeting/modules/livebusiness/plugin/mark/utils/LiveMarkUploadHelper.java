/*
 * Uploads one image file to the live-mark cloud directory and reports progress, success or failure
 * to the ILiveMarkUpload listener given at construction. uploadImage builds a CloudUploadEntity
 * and creates one XesCloudUploadBusiness on its first call, which later calls reuse. It then
 * starts an asynchronous upload whose callbacks forward the progress percent, the file's HTTP path
 * or the error message to the listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.utils;

import android.content.Context;

import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.listener.ILiveMarkUpload;

import java.io.File;

public class LiveMarkUploadHelper {

    /**
     * Receiver of upload results; every callback checks it for null, so a null listener just
     * silences them.
     */
    private ILiveMarkUpload                     mILiveMarkUpload;
    /**
     * Created on the first upload with the application context and kept for later uploads.
     */
    private XesCloudUploadBusiness              mCloudUploadBusiness;

    public LiveMarkUploadHelper(ILiveMarkUpload liveMarkUpload) {
        mILiveMarkUpload = liveMarkUpload;
    }

    public void uploadImage(Context context, File file) {
        try {
            // A missing context or file ends the call with a failure report and starts no upload.
            if (context == null || file == null) {
                if (mILiveMarkUpload != null) {
                    mILiveMarkUpload.onUploadFail("file || context is null");
                }
                return;
            }
            String fileName = file.getAbsolutePath();
            CloudUploadEntity uploadEntity = new CloudUploadEntity();
            uploadEntity.setFilePath(fileName);
            // 1 = image upload type
            uploadEntity.setType(1);
            uploadEntity.setCloudPath(CloudDir.LIVE_MARK);
            if (mCloudUploadBusiness == null) {
                // The application context is used so this long-lived upload object does not keep
                // the caller's context alive.
                mCloudUploadBusiness = new XesCloudUploadBusiness(context.getApplicationContext());
            }
            mCloudUploadBusiness.asyncUpload(uploadEntity, new XesStsUploadListener() {
                @Override
                public void onProgress(XesCloudResult result, int percent) {
                    if (mILiveMarkUpload != null) {
                        mILiveMarkUpload.onUploadProgress(percent);
                    }
                }

                @Override
                public void onSuccess(XesCloudResult result) {
                    // A null result produces no callback at all, so in that case the listener
                    // hears neither success nor failure.
                    if (mILiveMarkUpload != null && result != null) {
                        mILiveMarkUpload.onUploadSuccess(result.getHttpPath());
                    }
                }

                @Override
                public void onError(XesCloudResult result) {
                    if (mILiveMarkUpload != null) {
                        mILiveMarkUpload.onUploadFail(result.getErrorMsg());
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or starting the upload are reported through
            // onUploadFail with the exception message, which may be null.
            e.printStackTrace();
            if (mILiveMarkUpload != null) {
                mILiveMarkUpload.onUploadFail(e.getMessage());
            }
        }
    }
}
