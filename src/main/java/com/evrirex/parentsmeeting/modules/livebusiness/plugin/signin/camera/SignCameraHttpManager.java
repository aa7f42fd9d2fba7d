/*
 * Uploads a sign-in photo file to cloud storage. Each call builds a new upload business object for
 * the given context and starts an asynchronous upload of the file at wholePath. AppConfig.DEBUG
 * selects the test directory, and other builds use the photo sign directory. Progress and results
 * go only to the listener the caller passes in.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.camera;

import android.content.Context;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.config.AppConfig;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.listener.XesStsUploadListener;

public class SignCameraHttpManager {
    private final String TAG = "PhotoWallHttpManager";
    LiveHttpManager liveHttpManager;
    public SignCameraHttpManager(LiveHttpManager liveHttpManager) {
        this.liveHttpManager = liveHttpManager;
    }
    public void uploadPhotoImage(Context context, String wholePath, XesStsUploadListener callBack) {
        XesCloudUploadBusiness xesCloudUploadBusiness = new XesCloudUploadBusiness(context);
        CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
        cloudUploadEntity.setFilePath(wholePath);
        cloudUploadEntity.setType(1);
        cloudUploadEntity.setCloudPath(AppConfig.DEBUG ? CloudDir.CLOUD_TEST : CloudDir.PHOTO_SIGN);
        xesCloudUploadBusiness.asyncUpload(cloudUploadEntity, callBack);
    }
}
