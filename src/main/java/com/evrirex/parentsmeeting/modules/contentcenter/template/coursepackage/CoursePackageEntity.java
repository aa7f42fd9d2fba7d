package com.evrirex.parentsmeeting.modules.contentcenter.template.coursepackage;

// @gen
public class CoursePackageEntity {
    private boolean type;

    public boolean getType() {
        return type;
    }

    public void setType(boolean type) {
        this.type = type;
    }
}
