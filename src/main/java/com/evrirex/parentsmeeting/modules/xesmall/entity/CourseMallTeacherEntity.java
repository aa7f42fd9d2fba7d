/*
 * Describes one teacher of a product by icon, name and type; it is the element type of the teacher
 * lists in OrderProductEntity.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 商品老师：头像、姓名、类型（1 主讲 2 辅导 3 外教） */
public class CourseMallTeacherEntity implements Serializable {
    private String teacherIcon;
    private String teacherName;
    /**
     * Stays 0 when never set, a value outside the listed types.
     */
    private int type;

    public CourseMallTeacherEntity() {
    }

    /**
     * Fills only icon and name, leaving type at 0.
     */
    public CourseMallTeacherEntity(String teacherIcon, String teacherName) {
        this.teacherIcon = teacherIcon;
        this.teacherName = teacherName;
    }

    public String getTeacherIcon() {
        return teacherIcon;
    }

    public void setTeacherIcon(String teacherIcon) {
        this.teacherIcon = teacherIcon;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
