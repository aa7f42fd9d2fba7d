/*
 * Drives the experiment courseware during playback. showQuestion parses the question's original
 * JSON into an NbExperimentEntity, then a posted runnable lazily builds the NbCourseWareBll and
 * opens the experiment. The entity and the parsed end time are kept in fields so that
 * onPositionChanged can close that same experiment once playback reaches the end time. A real mode
 * change closes the experiment and drops the bll, so the next question builds a fresh one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.dirver;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.bll.NbCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import org.json.JSONObject;

public class NbCourseWareBackDriver extends LiveBackBaseBll {
    /**
     * Last entity built by showQuestion; onPositionChanged hands it back to the bll to close the
     * experiment.
     */
    private NbExperimentEntity currentQuestion;
    /**
     * Playback position at which the experiment closes; 0 means no close is pending.
     */
    private long questionStopTime;
    private NbCourseWareBll mNbcourseWareBll;

    public NbCourseWareBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public int[] getCategorys() {
        // Only this single category is routed to this driver.
        return new int[]{108};
    }

    @Override
    public void showQuestion(VideoQuestionEntity oldQuestionEntity, final VideoQuestionEntity videoQuestionEntity,
                             LiveBackBll.ShowQuestion showQuestion) {
        if (videoQuestionEntity != null) {
            currentQuestion = new NbExperimentEntity();
            try {
                // Everything but endTime comes from the nested "properties" object; getJSONObject
                // throws if that object is missing, and the catch below then drops the question.
                String orgJson = videoQuestionEntity.getOrgDataStr();
                JSONObject jsonObject = new JSONObject(orgJson);
                JSONObject jsonContent = jsonObject.getJSONObject("properties");
                // endTime is read from the top-level object, not from properties; a missing value
                // gives 0, which leaves onPositionChanged inactive.
                questionStopTime = jsonObject.optInt("endTime");
                int experiType = jsonContent.optInt("experiType");
                int packageId = jsonContent.optInt("packageId");
                String pageId = jsonContent.optString("pageIds");
                int coursewareId = jsonContent.optInt("coursewareId");
                String interactionId = jsonContent.optString("interactionId");

                currentQuestion.setPackageId(packageId);
                currentQuestion.setExperitype(experiType);
                currentQuestion.setCoursewareId(coursewareId);
                currentQuestion.setInteractId(interactionId);
                currentQuestion.setPageIds(pageId);

                currentQuestion.setLiveId(liveGetInfo.getId());
                currentQuestion.setPlanSTime(liveGetInfo.getsTime());
                // Creating the bll and opening the experiment both happen inside the posted
                // runnable, after this method has returned.
                post(new Runnable() {
                    @Override
                    public void run() {
                        initNbCourseBll();
                        mNbcourseWareBll.doNbExperiment(currentQuestion, true, "liveback_show_question");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initNbCourseBll() {
        if (mNbcourseWareBll == null) {
            // The final argument is true here, where the live driver passes false.
            mNbcourseWareBll = new NbCourseWareBll(mContext, getLiveViewAction(), getmHttpManager(),
                    liveGetInfo, getLiveHttpAction(), true);
        }
    }

    @Override
    public void onPositionChanged(long position) {
        // Resetting to 0 makes the close fire once: with endTime 300, position 299 does nothing,
        // 300 closes, and 301 finds the time already cleared.
        if (questionStopTime > 0 && position >= questionStopTime) {
            questionStopTime = 0;
            if (mNbcourseWareBll != null) {
                mNbcourseWareBll.doNbExperiment(currentQuestion, false, "");
            }
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, String change) {
        super.onModeChange(oldMode, mode, change);
        // Only an actual mode switch tears down; nulling the field lets initNbCourseBll build a
        // new bll for the next question.
        if (!oldMode.equals(mode)) {
            LiveMainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mNbcourseWareBll != null) {
                        mNbcourseWareBll.colseExperitment();
                        mNbcourseWareBll = null;
                    }
                }
            });
        }
    }
}
