/*
 * Holds the declaration module as a list of CourseServiceItemEntity rows on top of the shared
 * introduction base. The list starts empty, but setList can replace it with null.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 课程声明模块（constructType 10） */
public class DeclarationEntity extends IntroductionItemBaseEntity {
    private List<CourseServiceItemEntity> list = new ArrayList<>();

    public List<CourseServiceItemEntity> getList() {
        return list;
    }

    public void setList(List<CourseServiceItemEntity> list) {
        this.list = list;
    }
}
