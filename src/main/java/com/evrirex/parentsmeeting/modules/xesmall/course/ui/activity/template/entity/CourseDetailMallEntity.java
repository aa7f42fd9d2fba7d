/*
 * Holds course detail data: the course's basic fields in CourseMsg and a map of public tracking
 * parameters. Both classes are plain getter/setter holders and implement Serializable. Every field
 * starts as null or 0 until it is set.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 课程详情页数据：课程基本信息和埋点公共参数 */
public class CourseDetailMallEntity implements Serializable {
    /**
     * Declared as a Map, so the object can only be serialised when the actual map and all its
     * values are Serializable.
     */
    private Map<String, Object> outPublicBuryParam;
    private CourseMsg courseMsg;

    public Map<String, Object> getOutPublicBuryParam() {
        return outPublicBuryParam;
    }

    public void setOutPublicBuryParam(Map<String, Object> outPublicBuryParam) {
        this.outPublicBuryParam = outPublicBuryParam;
    }

    public CourseMsg getCourseMsg() {
        return courseMsg;
    }

    public void setCourseMsg(CourseMsg courseMsg) {
        this.courseMsg = courseMsg;
    }

    /** 课程基本信息 */
    public static class CourseMsg implements Serializable {
        /**
         * The ids are kept as strings, as received, and are not parsed into numbers here.
         */
        private String courseId;
        private String courseName;
        private String subjectId;
        private String gradeId;
        /**
         * Defaults to 0 when it is never set.
         */
        private int courseType;

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public String getGradeId() {
            return gradeId;
        }

        public void setGradeId(String gradeId) {
            this.gradeId = gradeId;
        }

        public int getCourseType() {
            return courseType;
        }

        public void setCourseType(int courseType) {
            this.courseType = courseType;
        }
    }
}
