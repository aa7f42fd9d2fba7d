/*
 * A node in a tree of material files and folders: files holds the children and parent points back
 * up, so code can walk in both directions. Only localPath, files and parent have setters; the
 * other fields have no setter in this class and keep whatever they were filled with. parentScrollY
 * is stored on the child node.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.io.Serializable;
import java.util.List;

/** Bean of the server's JSON (fields named as in the answer), also used as a request holder. */
public class MaterialsFileEntity implements Serializable {
    private String localPath;
    /**
     * A leaf node can have a null or empty files list; callers must check for both.
     */
    private List<MaterialsFileEntity> files;
    /**
     * Together with files, this forms a cycle. Java serialization writes a shared object once, so
     * serializing one node also carries the parent and its whole tree.
     */
    private MaterialsFileEntity parent;
    private String name;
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

    /**
     * Setting a parent does not add this node to the parent's files list; both sides must be set
     * by the caller to keep the tree consistent.
     */
    public void setParent(MaterialsFileEntity parent) {
        this.parent = parent;
    }

}
