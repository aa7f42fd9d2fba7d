/*
 * Wraps one schedule day's lessons in a list of Lesson beans; each Lesson is a flat set of strings
 * with getters and setters and no checks of its own.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The lessons of one day of the class schedule. */
public class StudyScheduleCourseResponse implements Serializable {
    /**
     * Starts empty, so a day with no lessons yields an empty list unless setList is given null.
     */
    private List<Lesson> list = new ArrayList<>();

    public List<Lesson> getList() {
        return list;
    }

    public void setList(List<Lesson> list) {
        this.list = list;
    }

    /** A lesson: its course, its title and when it runs. */
    public static class Lesson implements Serializable {
        private String courseName;
        private String planName;
        /**
         * Start and end times stay raw strings; nothing here checks their format or that etime
         * follows stime, so sorting or durations need parsing elsewhere.
         */
        private String stime;
        private String etime;
        private String subjectName;

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getPlanName() {
            return planName;
        }

        public void setPlanName(String planName) {
            this.planName = planName;
        }

        public String getStime() {
            return stime;
        }

        public void setStime(String stime) {
            this.stime = stime;
        }

        public String getEtime() {
            return etime;
        }

        public void setEtime(String etime) {
            this.etime = etime;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }
    }
}
