package com.evrirex.common.ziplog;

/**
 * Uploads a zipped log file (the app supplies the cloud upload).
 */
public interface IZipLogUpload {

    void upload(String uploadFilePath, Callback callback);

    /**
     * Result of an upload.
     */
    interface Callback {

        /** The file was stored at httpPath. */
        void onSuccess(String httpPath);

        /** The upload failed. */
        void onError(String msg);
    }
}
