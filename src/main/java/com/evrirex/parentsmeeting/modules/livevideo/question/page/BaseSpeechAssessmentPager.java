package com.evrirex.parentsmeeting.modules.livevideo.question.page;

import android.content.Context;

import com.evrirex.common.entity.BaseVideoQuestionEntity;

import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

/**
 * Base of the speech assessment pages (role play, read aloud): a live page whose view is built at
 * construction and that goes back through the page-close listener.
 */
public abstract class BaseSpeechAssessmentPager extends LiveBasePager {
    /** Told when the page goes back (playback pages). */
    protected LivePagerBack livePagerBack;
    /** The question the page assesses, handed back when the speech stops. */
    protected BaseVideoQuestionEntity baseVideoQuestionEntity;

    public BaseSpeechAssessmentPager(Context context) {
        super(context);
    }

    public BaseVideoQuestionEntity getBaseVideoQuestionEntity() {
        return baseVideoQuestionEntity;
    }

    public void setBaseVideoQuestionEntity(BaseVideoQuestionEntity baseVideoQuestionEntity) {
        this.baseVideoQuestionEntity = baseVideoQuestionEntity;
    }

    public void setLivePagerBack(LivePagerBack livePagerBack) {
        this.livePagerBack = livePagerBack;
    }

    /**
     * The user pressed back: the page closes through its close listener. Returns true when the
     * press was handled.
     */
    public boolean onUserBackPressed() {
        if (onPagerClose != null) {
            onPagerClose.onClose(this);
            return true;
        }
        return false;
    }

    /** The id of the test the page assesses. */
    public abstract String getId();

    /** Stops the page's own player. */
    public abstract void stopPlayer();

    /** Submits everything answered, as the teacher ends the test. */
    public abstract void examSubmitAll();

    /** Submits at the page script's request. */
    public abstract void jsExamSubmit();

    /** Whether the test is of the new arts kind. */
    public abstract boolean isNewArt();
}
