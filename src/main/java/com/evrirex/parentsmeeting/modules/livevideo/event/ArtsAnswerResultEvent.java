/*
 * An event carrying a group class answer result. Only that result is set, by the single
 * constructor. The data string, interaction type, question details and preload flag have getters
 * but no setters.
 */
package com.evrirex.parentsmeeting.modules.livevideo.event;

public class ArtsAnswerResultEvent {
    private String dataStr;
    private com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity groupClassAnswerResultEntity;
    /**
     * Because nothing sets them, an event built by the constructor shown returns 0 from
     * getInteractType, false from isIspreload, and null from getDataStr and getDetailInfo.
     */
    private int interactType;
    private com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity detailInfo;
    private boolean ispreload;

    public ArtsAnswerResultEvent(com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity groupClassAnswerResultEntity) {
        this.groupClassAnswerResultEntity = groupClassAnswerResultEntity;
    }

    public String getDataStr() {
        return dataStr;
    }

    public com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity getGroupClassAnswerResultEntity() {
        return groupClassAnswerResultEntity;
    }

    public int getInteractType() {
        return interactType;
    }

    public com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity getDetailInfo() {
        return detailInfo;
    }

    public boolean isIspreload() {
        return ispreload;
    }
}
