/*
 * Mutable result bean handed to upload listener callbacks. It carries either the stored file's
 * HTTP path or the error details, plus a current and a total size.
 */
package com.evrirex.component.cloud.entity;

/** Outcome of a cloud upload: the file's address on success, the error otherwise. */
public class XesCloudResult {

    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAIL = -1;

    /**
     * Starts as STATUS_FAIL, so a result whose status is never set reads as a failure; only an
     * explicit setStatus(STATUS_SUCCESS) marks success.
     */
    private int status = STATUS_FAIL;
    private String httpPath;
    private String errorMsg;
    private int errorNo;
    private String errorCode;
    private String sid;
    private String filePath;
    /**
     * Plain counters; nothing here keeps currentSize at or below totalSize.
     */
    private long currentSize;
    private long totalSize;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getHttpPath() {
        return httpPath;
    }

    public void setHttpPath(String httpPath) {
        this.httpPath = httpPath;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getErrorNo() {
        return errorNo;
    }

    public void setErrorNo(int errorNo) {
        this.errorNo = errorNo;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public String toString() {
        // Includes only status, httpPath, errorNo and errorMsg; errorCode, sid, filePath and the
        // sizes are left out of the text.
        return "XesCloudResult{status=" + status + ", httpPath=" + httpPath + ", errorNo=" + errorNo
                + ", errorMsg=" + errorMsg + "}";
    }
}
