/*
 * Plain bean for one courseware section: an id plus a list of Test entries, each holding its own
 * id, a type string and a preview path, with getters and setters only.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.courseware;

import java.util.ArrayList;
import java.util.List;

/** A section of a courseware: its id and the tests (questions) it holds. */
public class ExamNewCourseSec {

    private String id;
    /**
     * Starts as an empty list, so a fresh section can be iterated without a null check.
     * setTestInfos(null) removes that, and the getter returns this same list object, so changes
     * made through it change the section.
     */
    private List<Test> testInfos = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Test> getTestInfos() {
        return testInfos;
    }

    public void setTestInfos(List<Test> testInfos) {
        this.testInfos = testInfos;
    }

    /** One question of the section. */
    public static class Test {
        private String id;
        private String testType;
        /**
         * Kept exactly as set; nothing here checks or resolves the path.
         */
        private String previewPath;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTestType() {
            return testType;
        }

        public void setTestType(String testType) {
            this.testType = testType;
        }

        public String getPreviewPath() {
            return previewPath;
        }

        public void setPreviewPath(String previewPath) {
            this.previewPath = previewPath;
        }
    }
}
