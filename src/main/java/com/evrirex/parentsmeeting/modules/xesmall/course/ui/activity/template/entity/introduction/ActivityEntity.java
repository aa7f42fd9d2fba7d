/*
 * Holds the list of course activities for the activities module, on top of the shared introduction
 * base. The list starts empty, but setList can replace it with null.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 课程活动模块（constructType 8） */
public class ActivityEntity extends IntroductionItemBaseEntity {
    private List<CourseActivityItemEntity> list = new ArrayList<>();

    public List<CourseActivityItemEntity> getList() {
        return list;
    }

    public void setList(List<CourseActivityItemEntity> list) {
        this.list = list;
    }
}
