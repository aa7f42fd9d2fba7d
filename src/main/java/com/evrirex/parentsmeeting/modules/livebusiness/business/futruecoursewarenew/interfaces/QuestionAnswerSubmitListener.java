/*
 * One call that submits an answer: the force int, whether to remove the close button, the
 * FeatureAnswerRequestInfo to send, and the FutureCourseWarePagerManager that handles it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces;

import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.FutureCourseWarePagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

public interface QuestionAnswerSubmitListener {
    void submitQuestionAnswer(int force, boolean removeClose, FeatureAnswerRequestInfo requestInfo, FutureCourseWarePagerManager futureCourseWarePagerManager);
}
