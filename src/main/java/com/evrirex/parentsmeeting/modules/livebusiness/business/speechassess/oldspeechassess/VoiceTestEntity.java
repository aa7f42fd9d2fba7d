/*
 * Data for one voice test, with public fields set through setters; the answers are a list of
 * AnswerItem, each with its answer text, id, page and score. Both the field groupId and the empty
 * nested class groupId exist; Java keeps the two names apart.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess;

import java.util.List;

public class VoiceTestEntity {
    public double answerTimeDuration;
    public int classId;
    public int courseWareId;
    /**
     * Typed Object, so any value or null can be stored.
     */
    public Object groupId;
    public int interactType;
    public String interactionId;
    public int isForce;
    public int packageId;
    public String pageIds;
    /**
     * An Integer, so it can be null, unlike the int fields that default to 0.
     */
    public Integer planId;
    public int playMode;
    public long stuCouId;
    /**
     * Null until setTestAnswerItem is called; the getter returns this same list reference.
     */
    public List<AnswerItem> testAnswerItem;

    public List<AnswerItem> getTestAnswerItem() {
        return testAnswerItem;
    }

    public void setAnswerTimeDuration(double answerTimeDuration) {
        this.answerTimeDuration = answerTimeDuration;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setCourseWareId(int courseWareId) {
        this.courseWareId = courseWareId;
    }

    public void setGroupId(Object groupId) {
        this.groupId = groupId;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void setStuCouId(long stuCouId) {
        this.stuCouId = stuCouId;
    }

    public void setTestAnswerItem(List<AnswerItem> testAnswerItem) {
        this.testAnswerItem = testAnswerItem;
    }


    /**
     * One answer of the test, tied to its page by pageId.
     */
    public static class AnswerItem {
        public String answer;
        public int id;
        public int pageId;
        public int score;

        public int getPageId() {
            return pageId;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPageId(int pageId) {
            this.pageId = pageId;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }


    /**
     * An empty nested type with the same name as the field above.
     */
    public static class groupId {
    }
}
