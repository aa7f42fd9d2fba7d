package com.evrirex.parentsmeeting.modules.contentcenter.template.coursepackage;

// @gen
public class CoursePackageEntity {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
