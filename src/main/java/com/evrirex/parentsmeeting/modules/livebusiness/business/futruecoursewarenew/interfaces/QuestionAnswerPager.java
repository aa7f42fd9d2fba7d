/*
 * A pager of this type builds its view, loads the courseware and, on submit, hands back its answer
 * as a FeatureAnswerRequestInfo from getSubmitAnswerData. The outcome of a submit comes back in
 * one of three ways: submitSuccess with the response JSON, submitFailure with a message, or
 * submitError with a status and a message. Each of these also carries isForce and whether the user
 * answered. Listeners for closing and for switching to another pager are given through setters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces;

import android.view.View;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.GoldEnergyToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;

import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;

import org.json.JSONObject;

/** What the question manager does with an answer pager. */
public interface QuestionAnswerPager {
    void initView();

    void loadCourseWare();

    FeatureAnswerRequestInfo getSubmitAnswerData(int isForce);

    void submitSuccess(JSONObject response, int isForce, boolean isUserAnswer);

    void submitFailure(int isForce, String msg, boolean isUserAnswer);

    void submitError(int isForce, int errStatus, String msg, boolean isUserAnswer);

    void submitDataForce();

    void onDestroy();

    void back();

    boolean closeForceSubmitFailureOrError();

    boolean closeModeChange();

    void closeView();

    CourseWarePageEntity getCourseWarePageEntity();

    LiveVideoLevel getLiveVideoLevel();

    /**
     * Builds the gold reward toast from the result JSON; the caller passes in the view action, the
     * flags and the plugin id.
     */
    GoldEnergyToast getResultGoldReword(LiveViewAction liveViewAction, JSONObject jsonObject, boolean isWebH5Result, boolean isForce, int pluginId);

    View getRootView();

    void onCloseCourseWare();

    void onModeChange(String last, String mode, boolean isPresent);

    void preLoadCompleted();

    void setCloseActionViewListener(CloseViewPagerListener closeViewPagerListener);

    void setCourseType(int courseType);

    void setCourseWarePageEntity(CourseWarePageEntity courseWarePageEntity);

    void setLoadType(int loadType);

    void setQuestionSwitchToOtherListener(QuestionSwitchToOtherListener questionSwitchToOtherListener);

    boolean showCloseToast();

    boolean showResult();

    void switchQuestionByIndex(int currentIndex);
}
