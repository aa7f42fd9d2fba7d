/*
 * Holds a courseware question as plain fields, each with a getter and a setter, with PageListBean
 * nested for its pages, so a bean parser can fill it by property name. No method checks or
 * converts a value. An int or long missing from the data stays 0 and an object stays null, so 0
 * cannot be told apart from absent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * A courseware question as the live room receives it: the ids that address it (courseware,
 * package, pages, dot, interaction) and its pages. Parsed by fastjson from the question data.
 */
public class CourseWarePageEntity {
    /**
     * A string, unlike the number ids below; its content is kept exactly as received.
     */
    private String interactIds;
    private int courseWareId;
    private int packageId;
    /**
     * Also a string, so no count or format of ids is enforced here.
     */
    private String pageIds;
    private int dotId;
    private int templateId;
    private int interactType;
    /**
     * An int, not a boolean, so any number from the data is kept; nothing in this class limits it.
     */
    private int isAnswer;
    /**
     * nowTime and releaseTime are longs, so values beyond the int range, such as millisecond
     * times, fit without overflow.
     */
    private long nowTime;
    private long releaseTime;
    private int source;
    private int packageAttr;
    /**
     * Null when the data has no page list, so callers must check before iterating.
     */
    private List<PageListBean> pageList;

    public String getInteractIds() {
        return interactIds;
    }

    public void setInteractIds(String interactIds) {
        this.interactIds = interactIds;
    }

    public int getCourseWareId() {
        return courseWareId;
    }

    public void setCourseWareId(int courseWareId) {
        this.courseWareId = courseWareId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getPageIds() {
        return pageIds;
    }

    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }

    public int getDotId() {
        return dotId;
    }

    public void setDotId(int dotId) {
        this.dotId = dotId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public int getInteractType() {
        return interactType;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getPackageAttr() {
        return packageAttr;
    }

    public void setPackageAttr(int packageAttr) {
        this.packageAttr = packageAttr;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this entity.
     */
    public List<PageListBean> getPageList() {
        return pageList;
    }

    /**
     * Stores the given list without copying it; later changes to that list show here.
     */
    public void setPageList(List<PageListBean> pageList) {
        this.pageList = pageList;
    }

    /** One page of the courseware. */
    public static class PageListBean {
        /**
         * The underscore in the name is kept in the getter and setter, so a parser mapping by
         * property name looks for the key "sort_id".
         */
        private String sort_id;
        private int id;
        private int sourceId;
        private String sourceIds;
        private int sourceType;
        private int isCreate;
        private int version;
        private int isJudge;
        private String previewPath;
        private String prefetchJson;
        /**
         * speechAnswer and speechContent are plain strings; this bean neither parses nor checks
         * them.
         */
        private String speechAnswer;
        private String speechContent;
        private String pageInteractType;
        /**
         * voiceTest and interactList only hold references to types of their own, and are null when
         * absent from the data.
         */
        private VoiceTest voiceTest;
        private List<QuestionInfo> interactList;
        /**
         * userAnswerObj and userAnswerContent use the org.json types rather than a map or a list.
         */
        private JSONObject userAnswerObj;

        public String getSort_id() {
            return sort_id;
        }

        public void setSort_id(String sort_id) {
            this.sort_id = sort_id;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSourceId() {
            return sourceId;
        }

        public void setSourceId(int sourceId) {
            this.sourceId = sourceId;
        }

        public String getSourceIds() {
            return sourceIds;
        }

        public void setSourceIds(String sourceIds) {
            this.sourceIds = sourceIds;
        }

        public int getSourceType() {
            return sourceType;
        }

        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }

        public int getIsCreate() {
            return isCreate;
        }

        public void setIsCreate(int isCreate) {
            this.isCreate = isCreate;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getIsJudge() {
            return isJudge;
        }

        public void setIsJudge(int isJudge) {
            this.isJudge = isJudge;
        }

        public String getPreviewPath() {
            return previewPath;
        }

        public void setPreviewPath(String previewPath) {
            this.previewPath = previewPath;
        }

        public String getPrefetchJson() {
            return prefetchJson;
        }

        public void setPrefetchJson(String prefetchJson) {
            this.prefetchJson = prefetchJson;
        }

        public String getSpeechAnswer() {
            return speechAnswer;
        }

        public void setSpeechAnswer(String speechAnswer) {
            this.speechAnswer = speechAnswer;
        }

        public String getSpeechContent() {
            return speechContent;
        }

        public void setSpeechContent(String speechContent) {
            this.speechContent = speechContent;
        }

        public String getPageInteractType() {
            return pageInteractType;
        }

        public void setPageInteractType(String pageInteractType) {
            this.pageInteractType = pageInteractType;
        }

        public VoiceTest getVoiceTest() {
            return voiceTest;
        }

        public void setVoiceTest(VoiceTest voiceTest) {
            this.voiceTest = voiceTest;
        }

        public List<QuestionInfo> getInteractList() {
            return interactList;
        }

        public void setInteractList(List<QuestionInfo> interactList) {
            this.interactList = interactList;
        }

        /**
         * Returns the held object, not a copy, so edits made through it change this page's stored
         * answer.
         */
        public JSONObject getUserAnswerObj() {
            return userAnswerObj;
        }

        public void setUserAnswerObj(JSONObject userAnswerObj) {
            this.userAnswerObj = userAnswerObj;
        }

        /**
         * Declared after the methods; the order of fields has no effect on how the bean is filled.
         */
        private String ratio;
        private JSONArray userAnswerContent;

        public String getRatio() {
            return ratio;
        }

        public void setRatio(String ratio) {
            this.ratio = ratio;
        }

        /**
         * Like the other getters, returns the held array itself, or null when it was never set.
         */
        public JSONArray getUserAnswerContent() {
            return userAnswerContent;
        }

        public void setUserAnswerContent(JSONArray userAnswerContent) {
            this.userAnswerContent = userAnswerContent;
        }

    }
}
