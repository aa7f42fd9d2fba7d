/*
 * A section entity whose only field of its own is a type string, stored and returned as given;
 * everything else comes from TemplateEntity.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.coursepackage;

import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

public class CoursePackageEntity extends TemplateEntity {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
