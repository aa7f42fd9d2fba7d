/*
 * Pairs a file path with a string kept in the MD5 field; neither is checked or computed here, and
 * both are null until set.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.entity;

public class DownloadFileEntity {
    private String filePath;
    private String fileMD5;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }
}
