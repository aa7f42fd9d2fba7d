package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.io.Serializable;

/**
 * What a course allows to change: moving one lesson, or the whole course's time/teacher or
 * difficulty/version. Each option says whether it is open (status "1"), why not (msg) and how
 * many changes are left.
 */
public class AdjustCourseOptionEntity implements Serializable {
    private AdjustOneLessonBean oneLessonBean;
    private AdjustCourseBean courseBean;

    public AdjustOneLessonBean getOneLessonBean() {
        return oneLessonBean;
    }

    public void setOneLessonBean(AdjustOneLessonBean oneLessonBean) {
        this.oneLessonBean = oneLessonBean;
    }

    public AdjustCourseBean getCourseBean() {
        return courseBean;
    }

    public void setCourseBean(AdjustCourseBean courseBean) {
        this.courseBean = courseBean;
    }

    /** Whether an option's status opens it. */
    public static boolean isOpen(String status) {
        return "1".equals(status);
    }

    /** Moving a single lesson. */
    public static class AdjustOneLessonBean implements Serializable {
        public String status;
        public String msg;
        public String head;
        public String title;
    }

    /** Changing the whole course. */
    public static class AdjustCourseBean implements Serializable {
        private String head;
        private AdjustTimeOrTeacherBean timeAndTeacherBean;
        private AdjustDifficultyOrVersionBean difficultyAndVersionBean;

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public AdjustTimeOrTeacherBean getTimeAndTeacherBean() {
            return timeAndTeacherBean;
        }

        public void setTimeAndTeacherBean(AdjustTimeOrTeacherBean timeAndTeacherBean) {
            this.timeAndTeacherBean = timeAndTeacherBean;
        }

        public AdjustDifficultyOrVersionBean getDifficultyAndVersionBean() {
            return difficultyAndVersionBean;
        }

        public void setDifficultyAndVersionBean(AdjustDifficultyOrVersionBean difficultyAndVersionBean) {
            this.difficultyAndVersionBean = difficultyAndVersionBean;
        }
    }

    /** Changing time or teacher (same outline). */
    public static class AdjustTimeOrTeacherBean implements Serializable {
        public String status;
        public String msg;
        public String title;
        public String totalTimes;
        public String remainingTimes;
    }

    /** Changing difficulty or version (different outline). */
    public static class AdjustDifficultyOrVersionBean implements Serializable {
        public String status;
        public String msg;
        public String title;
        public String totalTimes;
        public String remainingTimes;
    }
}
