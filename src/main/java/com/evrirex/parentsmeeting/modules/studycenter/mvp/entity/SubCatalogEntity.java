/*
 * Lists one sub-catalog entry of a task: a teacher name, a name and its LessonContentBean entries,
 * all read-only and null when absent.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.List;

/** Bean of the server's JSON (fields named as in the answer), also used as a request holder. */
public class SubCatalogEntity implements Serializable {
    private String teacherName;
    private String name;
    private List<LessonContentBean> lessonContent;

    public String getTeacherName() {
        return teacherName;
    }

    public String getName() {
        return name;
    }

    public List<LessonContentBean> getLessonContent() {
        return lessonContent;
    }

    /**
     * The getters getsTime and geteTime follow bean naming for the sTime and eTime fields; the
     * times stay strings.
     */
    public static class LessonContentBean implements Serializable {
        private String sTime;
        private String eTime;
        private String contentTypeName;

        public String getsTime() {
            return sTime;
        }

        public String geteTime() {
            return eTime;
        }

        public String getContentTypeName() {
            return contentTypeName;
        }

    }

}
