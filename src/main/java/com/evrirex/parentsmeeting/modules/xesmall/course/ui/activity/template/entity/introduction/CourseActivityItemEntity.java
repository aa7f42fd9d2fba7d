/*
 * Plain Serializable holder for one course activity; every field is a string that stays null until
 * it is set.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 一个课程活动：名称、说明、详情链接 */
public class CourseActivityItemEntity implements Serializable {
    /**
     * The id is kept as a string and not parsed into a number.
     */
    private String id;
    private String name;
    private String desc;
    /**
     * Stored as given; nothing here checks that it is a well-formed link.
     */
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
