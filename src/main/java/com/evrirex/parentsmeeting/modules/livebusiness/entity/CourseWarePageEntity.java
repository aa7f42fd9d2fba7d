/*
 * Plain data holder for one courseware page of a speech assessment, and an item of the pageList of
 * a CourseWarePageResponseEntity. Each setter stores its value as given, with no checks or
 * conversion, so null strings and zero ids are kept as they are. The page's voice test and its
 * list of big-question items hang off the same object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.VoiceTest;

/** One page of a courseware answer (speech assessment): what is read and how it is assessed. */
public class CourseWarePageEntity {
    /**
     * The int fields default to 0 until a setter runs, so 0 cannot be told apart from a value that
     * was never set.
     */
    private int id;
    private int sourceId;
    /**
     * Kept as a String beside the int sourceId; nothing here parses it or checks it against
     * sourceId.
     */
    private String sourceIds;
    private String pageInteractType;
    private String speechContent;
    private String speechAnswer;
    private int isCreate;
    /**
     * Null until setVoiceTest is called; the getter returns the same object that was stored.
     */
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
     * Declared after the accessors and read only through getInteractList, which returns the list
     * as held, so callers get null when nothing has filled it.
     */
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.BigQuestionOneQuestionInfo> interactList;

    /** The big question's questions on this page. */
    public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.BigQuestionOneQuestionInfo> getInteractList() {
        return interactList;
    }
}
