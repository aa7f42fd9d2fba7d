/*
 * Mutable data holder for one courseware answer. Page-level values sit behind private fields with
 * getters and setters. Courseware-level values are public fields that also have accessors. Each
 * page of the list is a nested PageListBean carrying its own interactions, answer state and voice
 * test. The only logic is lenient parsing: setIsAnswer(String) goes through parseInt, and
 * PageListBean.setUserAnswerContent(String) builds a JSONArray, both turning bad input into a
 * default instead of throwing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.VoiceTest;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;


/** One page of a courseware answer (speech assessment): what is read and how it is assessed. */
public class CourseWarePageEntity {
    /**
     * These values are reached only through the getter and setter pairs below.
     */
    private int id;
    private int sourceId;
    private String sourceIds;
    private String pageInteractType;
    private String speechContent;
    private String speechAnswer;
    /**
     * Separate from PageListBean.isCreate; nothing in this class copies one value to the other.
     */
    private int isCreate;
    private VoiceTest voiceTest;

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

    public String getPageInteractType() {
        return pageInteractType;
    }

    public void setPageInteractType(String pageInteractType) {
        this.pageInteractType = pageInteractType;
    }

    public String getSpeechContent() {
        return speechContent;
    }

    public void setSpeechContent(String speechContent) {
        this.speechContent = speechContent;
    }

    public String getSpeechAnswer() {
        return speechAnswer;
    }

    public void setSpeechAnswer(String speechAnswer) {
        this.speechAnswer = speechAnswer;
    }

    public int getIsCreate() {
        return isCreate;
    }

    public void setIsCreate(int isCreate) {
        this.isCreate = isCreate;
    }

    public VoiceTest getVoiceTest() {
        return voiceTest;
    }

    public void setVoiceTest(VoiceTest voiceTest) {
        this.voiceTest = voiceTest;
    }

    /**
     * These fields are public as well as having accessors, so code may write them directly and
     * skip the setters, including the string parsing of setIsAnswer.
     */
    public int courseWareId;
    public int dotId;
    public String interactIds;
    public int interactType;
    public int isAnswer;
    /**
     * packageAttr and templateId (below) have getters but no setters here; they can be written
     * only through the public fields.
     */
    public int packageAttr;
    public int packageId;
    public String pageIds;
    /**
     * Null until set; getPageList returns this same list reference, so changes made through it
     * show in this entity.
     */
    public List<PageListBean> pageList;
    public int source;
    public int templateId;

    public int getCourseWareId() {
        return courseWareId;
    }

    public int getDotId() {
        return dotId;
    }

    public String getInteractIds() {
        return interactIds;
    }

    public int getInteractType() {
        return interactType;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public int getPackageAttr() {
        return packageAttr;
    }

    public int getPackageId() {
        return packageId;
    }

    public String getPageIds() {
        return pageIds;
    }

    public List<PageListBean> getPageList() {
        return pageList;
    }

    public int getSource() {
        return source;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setCourseWareId(int courseWareId) {
        this.courseWareId = courseWareId;
    }

    public void setDotId(int dotId) {
        this.dotId = dotId;
    }

    public void setInteractIds(String interactIds) {
        this.interactIds = interactIds;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    /**
     * Lenient overload: the text is trimmed and parsed by parseInt, so " 1 " gives 1. Null, "abc"
     * or an out-of-int-range number such as "3000000000" all give 0, which cannot be told apart
     * from a real 0.
     */
    public void setIsAnswer(String isAnswer) {
        this.isAnswer = parseInt(isAnswer);
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }

    public void setPageList(List<PageListBean> pageList) {
        this.pageList = pageList;
    }

    public void setSource(int source) {
        this.source = source;
    }


    /**
     * One page of the courseware list, with its own interaction list, answer state and voice test;
     * all fields are public, all have getters and some have setters.
     */
    public static class PageListBean {
        public int id;
        public List<QuestionInfo> interactList;
        public int isCreate;
        public int isJudge;
        public String previewPath;
        public String ratio;
        public String sourceIds;
        /**
         * Declared as Object although its setter takes an int, so after setSourceType it holds an
         * Integer and callers must cast what getSourceType returns.
         */
        public Object sourceType;
        /**
         * The answer is kept two ways, as an array here and as an object below; each setter fills
         * only its own field.
         */
        public JSONArray userAnswerContent;
        public JSONObject userAnswerObj;
        public Object version;
        public VoiceTest voiceTest;

        public int getId() {
            return id;
        }

        public List<QuestionInfo> getInteractList() {
            return interactList;
        }

        public int getIsCreate() {
            return isCreate;
        }

        public int getIsJudge() {
            return isJudge;
        }

        public String getPreviewPath() {
            return previewPath;
        }

        public String getRatio() {
            return ratio;
        }

        public String getSourceIds() {
            return sourceIds;
        }

        public Object getSourceType() {
            return sourceType;
        }

        /**
         * The int is autoboxed to Integer before it is stored in the Object field.
         */
        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }

        public JSONArray getUserAnswerContent() {
            return userAnswerContent;
        }

        public JSONObject getUserAnswerObj() {
            return userAnswerObj;
        }

        public Object getVersion() {
            return version;
        }

        public VoiceTest getVoiceTest() {
            return voiceTest;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setInteractList(List<QuestionInfo> interactList) {
            this.interactList = interactList;
        }

        public void setPreviewPath(String previewPath) {
            this.previewPath = previewPath;
        }

        public void setSourceIds(String sourceIds) {
            this.sourceIds = sourceIds;
        }

        public void setUserAnswerContent(JSONArray userAnswerContent) {
            this.userAnswerContent = userAnswerContent;
        }

        /** The answer content given as JSON array text; null when it is none. */
        public void setUserAnswerContent(String userAnswerContent) {
            // Malformed text such as "abc" makes the JSONArray constructor throw, and the catch
            // stores null. A bad string therefore replaces any earlier array just as null does,
            // while "[1,2]" gives a two-element array.
            try {
                this.userAnswerContent = userAnswerContent == null ? null : new JSONArray(userAnswerContent);
            } catch (org.json.JSONException e) {
                this.userAnswerContent = null;
            }
        }

        public void setUserAnswerObj(JSONObject userAnswerObj) {
            this.userAnswerObj = userAnswerObj;
        }

        public void setVoiceTest(VoiceTest voiceTest) {
            this.voiceTest = voiceTest;
        }
    }


    /**
     * Catching Exception covers both NumberFormatException and the NullPointerException that
     * trim() throws on null, turning either one into 0.
     */
    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
