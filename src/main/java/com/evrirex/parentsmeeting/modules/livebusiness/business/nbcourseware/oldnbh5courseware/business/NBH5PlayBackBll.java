/*
 * Runs the old H5 NB experiment during lecture playback. For a category 8 question, showQuestion
 * builds an experiment entity from the question and the live info and opens it through a lazily
 * created OldNbCourseWareBll. It also stores the question's end time in questionStopTime, and
 * onPositionChanged closes the experiment once the play position reaches that time. The two
 * methods share currentNbQuestion and questionStopTime, so showQuestion must run first for a close
 * to happen.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.oldnbh5courseware.business;

import android.app.Activity;
import android.view.View;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.bll.NbCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;

public class NBH5PlayBackBll extends LiveBackBaseBll {
    private NbExperimentEntity currentNbQuestion;
    private NbCourseWareBll mNbcourseWareBll;
    /**
     * 0 means no close is pending; showQuestion sets it, and it is reset once the close is sent.
     */
    private long questionStopTime;


    @Override
    public int[] getCategorys() {
        // Categories this business handles; showQuestion also checks for 8.
        return new int[]{8};
    }

    @Override
    public void showQuestion(VideoQuestionEntity oldvideoQuestionEntity, final VideoQuestionEntity
            videoQuestionEntity, LiveBackBll.ShowQuestion showQuestion) {
        // The root view is shown before the category test, so it becomes visible for any question
        // passed in.
        mRootView.setVisibility(View.VISIBLE);
        if (videoQuestionEntity.getvCategory() == 8) {
            if (mNbcourseWareBll == null) {
                // Built on the first category 8 question and reused; the last argument marks it as
                // playback.
                mNbcourseWareBll = new OldNbCourseWareBll(mContext, getLiveViewAction(), getmHttpManager(),
                        liveGetInfo, getLiveHttpAction(), true);

            }
            questionStopTime = videoQuestionEntity.getvEndTime();
            currentNbQuestion = new NbExperimentEntity();
            // Type 1 is the only one for which OldNbCourseWareBll creates a page.
            currentNbQuestion.setExperitype(1);
            currentNbQuestion.setInteractId(videoQuestionEntity.getvQuestionID());
            currentNbQuestion.setLiveId(liveGetInfo.getId());
            currentNbQuestion.setPlanSTime(liveGetInfo.getsTime());
            currentNbQuestion.setExperimentUrl(videoQuestionEntity.getH5Play_url());
            mNbcourseWareBll.doNbExperiment(currentNbQuestion, true, "liveback_show_question");
        }
    }


    @Override
    public void onQuestionEnd(VideoQuestionEntity videoQuestionEntity) {

    }

    @Override
    public void onPositionChanged(long position) {
        // Fires once. With an end time of 120000 and a position of 120500, the close is sent and
        // the time is reset to 0, so later ticks skip it.
        if (questionStopTime > 0 && position >= questionStopTime) {
            questionStopTime = 0;
            if (mNbcourseWareBll != null) {
                mNbcourseWareBll.doNbExperiment(currentNbQuestion, false, "");
            }
        }
    }


    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo liveGetInfo, HashMap<String, Object>
            businessShareParamMap) {

    }


    @Override
    public void onModeChange(String oldMode, String newMode, String type) {
        super.onModeChange(oldMode, newMode, type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 是否是Nb实验课的题目
     *
     * @param questionEntity
     * @return
     */
    private boolean isNbAddExperiment(VideoQuestionEntity questionEntity) {
        return questionEntity != null && questionEntity.getvCategory() == 31;
    }

    public NBH5PlayBackBll(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }
}
