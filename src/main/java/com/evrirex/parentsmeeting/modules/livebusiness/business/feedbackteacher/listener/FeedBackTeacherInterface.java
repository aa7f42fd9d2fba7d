/*
 * Callbacks of the teacher feedback page; LiveFeedBackSecondPager calls onClose from its close
 * button.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.feedbackteacher.listener;

public interface FeedBackTeacherInterface {
    void onClose();

    boolean removeView();

    boolean showPager();
}
