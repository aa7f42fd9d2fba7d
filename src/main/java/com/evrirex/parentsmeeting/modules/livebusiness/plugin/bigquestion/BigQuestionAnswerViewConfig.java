/*
 * Builds a new ViewSizeEntity on each call, with fixed sizes and drawables for the voice-answer
 * control and the manual-answer button and its tip. Each caller gets its own object, so changing
 * one result leaves the others alone.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.ViewSizeEntity;

/**
 * Default layout sizes of the big-question answer view.
 */
public class BigQuestionAnswerViewConfig {

    /** Sizes (dp) and images of the big-question answer view. */
    public static ViewSizeEntity getDefaultBigQuestionSize() {
        ViewSizeEntity entity = new ViewSizeEntity();
        entity.setVoiceSpeechViewLineCount(1);
        // The voice view and the manual-answer button both use a bottom margin of 24.
        entity.setVoiceSpeechViewMarginBottom(24);
        entity.setVoiceSpeechViewResNormal(R.drawable.live_business_voice_answer_normal);
        entity.setVoiceSpeechViewResDisable(R.drawable.live_business_voice_answer_disable);
        entity.setManualAnswerImageViewRes(R.drawable.live_business_manual_answer_btn);
        entity.setManualAnswerImageViewWidth(56);
        entity.setManualAnswerImageViewMarginLeft(16);
        entity.setManualAnswerImageViewMarginBottom(24);
        // The tip's bottom margin of 88 is far above the button's 24, so the tip is placed higher
        // than the button.
        entity.setManualAnswerTipImageViewMarginBottom(88);
        return entity;
    }
}
