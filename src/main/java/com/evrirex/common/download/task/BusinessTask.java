/*
 * Describes one uncompressed file that a caller wants at an exact path. The base class renames the
 * finished download into that path.
 */
package com.evrirex.common.download.task;

import java.io.File;

/**
 * A file a business asked for, saved at the path it gave.
 */
public class BusinessTask extends ResourceFileTask {
    private final String dstPath;

    public BusinessTask(String fileUrl, String fileMd5, long fileLen, String dstPath) {
        super(fileUrl, fileMd5, null, false);
        // The length is passed through to getFileSize.
        this.fileLen = fileLen;
        this.dstPath = dstPath;
    }

    @Override
    public File getTargetFile() {
        // A null path gives a null target, so downloaded() is false and onComplete only returns
        // that.
        return dstPath == null ? null : new File(dstPath);
    }

    @Override
    public String getTaskType() {
        return "Business";
    }

    @Override
    public int getTaskOrder() {
        return ORDER_ATTACH_START + 10;
    }
}
