/*
 * Builds fresh ViewSizeEntity objects holding default sizes and images for two answer views; each
 * call returns a new instance, so a caller may change it without touching the other callers.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.ViewSizeEntity;

/**
 * Default layout sizes of the future-courseware answer views.
 */
public class FutureQuestionAnswerViewConfig {

    /** Sizes (dp) and images of the voice answer view. */
    public static ViewSizeEntity getDefaultVoiceAnswerViewSize() {
        ViewSizeEntity entity = new ViewSizeEntity();
        // Two lines of speech text, against one in the courseware variant.
        entity.setVoiceSpeechViewLineCount(2);
        entity.setVoiceSpeechViewMarginBottom(32);
        entity.setVoiceSpeechViewResNormal(R.drawable.live_business_voice_answer_normal);
        entity.setVoiceSpeechViewResDisable(R.drawable.live_business_voice_answer_disable);
        entity.setManualAnswerImageViewRes(R.drawable.live_business_manual_answer_btn);
        // Width 56 with a left margin of 16; the courseware variant uses 48 and 12.
        entity.setManualAnswerImageViewWidth(56);
        entity.setManualAnswerImageViewMarginLeft(16);
        entity.setManualAnswerImageViewMarginBottom(32);
        entity.setManualAnswerTipImageViewMarginBottom(96);
        return entity;
    }

    /** Sizes (dp) and images of the future courseware answer view. */
    public static ViewSizeEntity getDefaultFutureCourseWareSize() {
        ViewSizeEntity entity = new ViewSizeEntity();
        // Every size is smaller than in the voice view: button 56 to 48, bottom margins 32 to 20
        // and 24, tip margin 96 to 80.
        entity.setVoiceSpeechViewLineCount(1);
        entity.setVoiceSpeechViewMarginBottom(24);
        entity.setVoiceSpeechViewResNormal(R.drawable.live_business_voice_answer_normal);
        entity.setVoiceSpeechViewResDisable(R.drawable.live_business_voice_answer_disable);
        entity.setManualAnswerImageViewRes(R.drawable.live_business_manual_answer_btn);
        entity.setManualAnswerImageViewWidth(48);
        entity.setManualAnswerImageViewMarginLeft(12);
        entity.setManualAnswerImageViewMarginBottom(20);
        entity.setManualAnswerTipImageViewMarginBottom(80);
        return entity;
    }
}
