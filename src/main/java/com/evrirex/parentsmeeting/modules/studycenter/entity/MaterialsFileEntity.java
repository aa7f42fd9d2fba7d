package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class MaterialsFileEntity implements Serializable {
    private String localPath;
    private List<MaterialsFileEntity> files;
    private String name;
    private MaterialsFileEntity parent;
    private boolean noMoreData;
    private String type;
    private long fileSize;
    private String shareUrl;
    private String url;
    private int parentScrollY;

    public String getName() {
        return name;
    }

    public List<MaterialsFileEntity> getFiles() {
        return files;
    }

    public MaterialsFileEntity getParent() {
        return parent;
    }

    public boolean getNoMoreData() {
        return noMoreData;
    }

    public String getType() {
        return type;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getUrl() {
        return url;
    }

    public int getParentScrollY() {
        return parentScrollY;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setFiles(List<MaterialsFileEntity> files) {
        this.files = files;
    }

}
