package com.evrirex.common.network.download;

/**
 * What a {@link DownLoader} fetches: the url, the folder and name of the target file and the
 * expected MD5 (empty to skip the check).
 */
public class DownLoadInfo {
    private String url;
    private String folderPath;
    private String fileName;
    private String md5;

    public static DownLoadInfo createFileInfo(String url, String folderPath, String fileName, String md5) {
        DownLoadInfo info = new DownLoadInfo();
        info.url = url;
        info.folderPath = folderPath;
        info.fileName = fileName;
        info.md5 = md5;
        return info;
    }

    public String getUrl() {
        return url;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMd5() {
        return md5;
    }
}
