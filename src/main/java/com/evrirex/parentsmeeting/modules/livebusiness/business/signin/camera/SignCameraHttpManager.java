/*
 * Uploads a sign-in photo to cloud storage: uploadPhotoImage wraps the local file path in an
 * upload entity of type 1 and starts an asynchronous upload, reporting to the caller's listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.camera;

import android.content.Context;

import com.evrirex.common.config.AppConfig;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;

public class SignCameraHttpManager {
    private final String TAG = "PhotoWallHttpManager";
    LiveHttpManager liveHttpManager;

    public SignCameraHttpManager(LiveHttpManager liveHttpManager) {
        this.liveHttpManager = liveHttpManager;
    }

    public void uploadPhotoImage(Context context ,String filePath, XesStsUploadListener callBack){
        // A new upload business object is created for each upload.
        XesCloudUploadBusiness business = new XesCloudUploadBusiness(context);
        CloudUploadEntity uploadEntity = new CloudUploadEntity();
        uploadEntity.setFilePath(filePath);
        uploadEntity.setType(1);
        // Debug builds upload to the test directory, and all other builds to the photo sign-in
        // directory.
        String cloudPath = AppConfig.DEBUG ? CloudDir.CLOUD_TEST : CloudDir.PHOTO_SIGN;
        uploadEntity.setCloudPath(cloudPath);

        business.asyncUpload(uploadEntity,callBack);
    }

}
