package com.evrirex.parentsmeeting.modules.studycenter.dialog;

public class ResearchEntranceDialog {
    public interface GoForFeedbackListener {
    }

}
