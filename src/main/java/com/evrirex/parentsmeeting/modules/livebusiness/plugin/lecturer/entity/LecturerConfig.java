package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.entity;

/**
 * LecturerConfig
 */
public class LecturerConfig {
    private java.lang.Object imageInfoList;

    public java.lang.Object getImageInfoList() {
        return imageInfoList;
    }

    public void setImageInfoList(java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.entity.ImageInfo> arg0) {
        this.imageInfoList = arg0;
    }
}
