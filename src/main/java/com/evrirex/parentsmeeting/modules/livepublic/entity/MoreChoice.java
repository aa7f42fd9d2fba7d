/*
 * Models a list of extra courses on offer, together with a rows value kept as a string. Each
 * course carries a sale name, a limit, a sign-up URL, an isLearn flag, and course, ad and class
 * ids. The course list starts empty, but setCases can replace it with any list, including null.
 */
package com.evrirex.parentsmeeting.modules.livepublic.entity;

import java.util.ArrayList;
import java.util.List;

/** 更多选课：课程列表与行数 */
public class MoreChoice {
    /**
     * Empty by default, so a page can render an offer with no courses without a null check.
     */
    private List<Choice> cases = new ArrayList<>();
    private String rows;

    public List<Choice> getCases() {
        return cases;
    }

    public void setCases(List<Choice> cases) {
        this.cases = cases;
    }

    public String getRows() {
        return rows;
    }

    public void setRows(String rows) {
        this.rows = rows;
    }

    /** 一门可选课程 */
    public static class Choice {
        private String saleName;
        private int limit;
        private String signUpUrl;
        /**
         * An int flag, not a boolean; this class gives no meaning to its values.
         */
        private int isLearn;
        private String courseId;
        private String adId;
        private String classId;

        public String getSaleName() {
            return saleName;
        }

        public void setSaleName(String saleName) {
            this.saleName = saleName;
        }

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public String getSignUpUrl() {
            return signUpUrl;
        }

        public void setSignUpUrl(String signUpUrl) {
            this.signUpUrl = signUpUrl;
        }

        public int getIsLearn() {
            return isLearn;
        }

        public void setIsLearn(int isLearn) {
            this.isLearn = isLearn;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getAdId() {
            return adId;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }
    }
}
