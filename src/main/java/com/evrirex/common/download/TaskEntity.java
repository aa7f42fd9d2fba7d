package com.evrirex.common.download;

/**
 * One file to download: its url, the path to write, the expected MD5 and the expected length
 * (0 when unknown).
 */
public class TaskEntity {
    private String fileUrl;
    private String dstPath;
    private String fileMd5;
    private long fileLen;

    public TaskEntity() {
    }

    public TaskEntity(String fileUrl, String fileMd5, long fileLen, String dstPath) {
        this.fileUrl = fileUrl;
        this.fileMd5 = fileMd5;
        this.fileLen = fileLen;
        this.dstPath = dstPath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getDstPath() {
        return dstPath;
    }

    public void setDstPath(String dstPath) {
        this.dstPath = dstPath;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public long getFileLen() {
        return fileLen;
    }

    public void setFileLen(long fileLen) {
        this.fileLen = fileLen;
    }

    @Override
    public String toString() {
        return "TaskEntity{url=" + fileUrl + ", dst=" + dstPath + ", md5=" + fileMd5 + "}";
    }
}
