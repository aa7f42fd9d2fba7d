package com.evrirex.common.ziplog;

/**
 * Zips and uploads the OOM records of earlier runs with the given uploader.
 */
public class ZipAndUpOOMTask {

    private final IZipLogUpload upload;

    public ZipAndUpOOMTask(IZipLogUpload upload) {
        this.upload = upload;
    }

    public void start() {
        OOMUploadInstance instance = OOMUploadInstance.getInstance();
        instance.setIZipLogUpload(upload);
        instance.uploadOOMLogBylaunch();
    }
}
