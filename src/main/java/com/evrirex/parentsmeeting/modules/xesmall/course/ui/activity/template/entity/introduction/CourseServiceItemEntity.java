/*
 * Plain Serializable holder for one service or declaration line: a name, a description and an
 * icon. All three stay null until set; DeclarationEntity keeps a list of these.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 一条课程服务或声明：名称、说明、图标 */
public class CourseServiceItemEntity implements Serializable {
    private String name;
    private String desc;
    /**
     * The icon is held as a plain string and is not checked here.
     */
    private String icon;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
