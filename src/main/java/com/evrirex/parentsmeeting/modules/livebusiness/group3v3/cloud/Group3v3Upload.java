/*
 * Sends a recorded voice file to cloud storage in the background and hands the resulting HTTP path
 * to a single registered listener. The listener receives the recordTime and actionType given at
 * the start of the upload, so the receiver can match each result to its recording. Failures are
 * only logged, so the listener never learns of them. The listener field is read when the upload
 * finishes, so a listener set after the upload starts still receives the result.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.cloud;

import android.text.TextUtils;

import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;

public class Group3v3Upload {
    private String TAG = "GroupGameUpload";
    private Logger logger = LiveLoggerFactory.getLogger(TAG);

    /**
     * Only logged by the constructor; no upload uses it.
     */
    private String live_id;

    public Group3v3Upload() {

    }

    public Group3v3Upload(String live_id) {
        this.live_id = live_id;
        logger.d("GroupGameUpload:live_id=" + live_id);
    }

    public void uploadStuVoiceToCloud(final String filePath, final long recordTime, final String actionType) {
        logger.d("uploadStuVoiceToCloud:filePath=" + filePath);
        // An empty or null path returns silently, with no log of failure and no callback.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        XesCloudUploadBusiness xesCloudUploadBusiness = new XesCloudUploadBusiness(ContextManager.getContext());
        CloudUploadEntity uploadFile = new CloudUploadEntity();
        uploadFile.setFilePath(filePath);
        // The type code and the voice-chat cloud directory are passed to the upload service
        // unchanged.
        uploadFile.setType(2);
        uploadFile.setCloudPath(CloudDir.LIVE_VOICE_CHAT);
        xesCloudUploadBusiness.asyncUpload(uploadFile, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int progress) {

            }

            @Override
            public void onSuccess(XesCloudResult result) {
                // Any exception here, including one thrown by the listener, is sent to crash
                // reporting instead of escaping the upload callback.
                try {
                    String saveFile = result.getHttpPath();
                    logger.d("uploadStuVoiceToCloud:saveFile=" + saveFile);

                    if (mUploadVoiceToCloudListener != null) {
                        mUploadVoiceToCloudListener.uploadOnSuccess(saveFile, recordTime, actionType);
                    }

                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                }
            }

            @Override
            public void onError(XesCloudResult result) {
                // Errors go only to the log; no caller is notified.
                logger.d("asyncUpload:onError=" + result.getErrorCode() + "," + result.getErrorMsg());
            }
        });
    }


    private UploadVoiceToCloudListener mUploadVoiceToCloudListener;

    public interface UploadVoiceToCloudListener {
        void uploadOnSuccess(String saveFile, long record_time, String actionType);
    }

    /**
     * Replaces any earlier listener; passing null stops delivery of results.
     */
    public void setUploadToCloudListener(UploadVoiceToCloudListener uploadVoiceToCloudListener) {
        mUploadVoiceToCloudListener = uploadVoiceToCloudListener;
    }

}
