/*
 * Serializable bean naming a preview lesson's files: the resource folder path, the entry page URL,
 * a magicId and a title, each a string that is null until set.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Resources of a preview lesson: the folder of its files and the entry page. */
public class PreviewContent implements Serializable {
    private String resourcePath;
    private String indexUrl;
    /**
     * Carried unchanged; ChiPreviewMainContract.View.onReloadResSuccess receives a magicId
     * alongside this content.
     */
    private String magicId;
    private String title;

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public String getIndexUrl() {
        return indexUrl;
    }

    public void setIndexUrl(String indexUrl) {
        this.indexUrl = indexUrl;
    }

    public String getMagicId() {
        return magicId;
    }

    public void setMagicId(String magicId) {
        this.magicId = magicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
