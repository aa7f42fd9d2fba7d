package com.evrirex.common.business.sharebusiness.http.downloadAppfile.entity;

import java.io.Serializable;

/**
 * A file the server asks the app to download: where it is, its name on disk and its MD5.
 */
public class DownLoadFileInfo implements Serializable {
    public String fileName;
    public String fileUrl;
    public String fileMD5;
    /** Version of the file as the server lists it. */
    public String fileVersion;

    @Override
    public String toString() {
        return "DownLoadFileInfo{fileName=" + fileName + ", fileUrl=" + fileUrl + ", fileMD5=" + fileMD5 + "}";
    }
}
