/*
 * Plain mutable bean describing one upload job. It has no logic, so every field stays null or zero
 * until a setter runs, and nothing checks the values it is given.
 */
package com.evrirex.component.cloud.entity;

import java.util.List;

/** One file to upload: local path, target folder ({@link com.evrirex.component.cloud.config.CloudDir}) and file type. */
public class CloudUploadEntity {

    /** Picture. */
    public static final int TYPE_IMAGE = 1;
    /** Audio, video or any other file. */
    public static final int TYPE_FILE = 2;

    private String filePath;
    /**
     * Expected to be a CloudDir folder, which already ends in a slash.
     */
    private String cloudPath;
    /**
     * Meant to hold TYPE_IMAGE or TYPE_FILE. The default 0 matches neither, so a caller that never
     * sets it leaves the type matching no constant.
     */
    private int type;
    private int status;
    private String errorMsg;
    /**
     * Both lists are stored by reference, so later changes by the caller show through the getters.
     */
    private List<String> pageList;
    private List<String> interactIds;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCloudPath() {
        return cloudPath;
    }

    public void setCloudPath(String cloudPath) {
        this.cloudPath = cloudPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public List<String> getPageList() {
        return pageList;
    }

    public void setPageList(List<String> pageList) {
        this.pageList = pageList;
    }

    public List<String> getInteractIds() {
        return interactIds;
    }

    public void setInteractIds(List<String> interactIds) {
        this.interactIds = interactIds;
    }
}
