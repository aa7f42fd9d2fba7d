/*
 * Wraps one list of ImageInfo entries behind a getter and a setter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.entity;

/**
 * LecturerConfig
 */
public class LecturerConfig {
    /**
     * Null until setImageInfoList runs; the getter hands back the same list object the setter
     * stored, so changes to it show through here.
     */
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.entity.ImageInfo> imageInfoList;

    public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.entity.ImageInfo> getImageInfoList() {
        return imageInfoList;
    }

    public void setImageInfoList(java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.entity.ImageInfo> imageInfoList) {
        this.imageInfoList = imageInfoList;
    }
}
