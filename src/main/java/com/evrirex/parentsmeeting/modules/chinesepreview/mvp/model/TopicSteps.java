/*
 * Serializable bean of topic progress: the current and total step as ints, a status string and the
 * ids of finished topics.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Progress of the preview's topics: which step the student reached and how many there are. */
public class TopicSteps implements Serializable {
    /**
     * Nothing ties currentStep to totalStep, so a value outside 0 to totalStep is kept as set.
     */
    private int currentStep;
    private int totalStep;
    private String status;
    /**
     * Has no initial list, unlike the lists in JuniorPreload and ExamNewCourseSec, so it stays
     * null until set and must be checked before iterating.
     */
    private List<String> finishedTopicIds;

    public int getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    public int getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<String> getFinishedTopicIds() {
        return finishedTopicIds;
    }

    public void setFinishedTopicIds(List<String> finishedTopicIds) {
        this.finishedTopicIds = finishedTopicIds;
    }

}
