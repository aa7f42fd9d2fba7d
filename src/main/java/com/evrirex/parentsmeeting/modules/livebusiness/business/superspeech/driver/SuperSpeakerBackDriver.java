/*
 * Connects the speech feature to playback of a recorded lesson. On create it builds one
 * SuperSpeakerBackBll and hands each question event for category 133 to it, together with plugin
 * 186's settings. It also forwards activity resume, stop and destroy to the Bll. The Bll calls
 * back through VideoAction to pause, resume and seek the player and to hide the player controls.
 * showQuestion has to run before startLiveVideo, because showQuestion sets the current question
 * and fetches the media controller that startLiveVideo uses.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.driver;

import android.app.Activity;
import android.view.View;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.ISuperSpeakerContract;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.SuperSpeakerBackBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.VideoAction;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.video.DoPSVideoHandle;

import java.util.HashMap;

public class SuperSpeakerBackDriver extends LiveBackBaseBll implements VideoAction, ISuperSpeakerContract.ITeacherPopListener {

    private SuperSpeakerBackBll mSuperSpeakerBackBll;
    private VideoQuestionEntity mVideoQuestionEntity;
    /**
     * Holds the current question's end time; it is reset to 0 once playback reaches that time.
     */
    private long questionStopTime;
    /**
     * Fetched lazily on the first question, so it stays null until showQuestion has run, and the
     * video methods skip the controller until then.
     */
    private LivebackMediaCtr mLivebackMediaCtr;
    /**
     * Part of the key under which the playback position is saved.
     */
    private final String mShareKey = "LiveBack";

    public SuperSpeakerBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo mGetInfo, HashMap<String, Object> businessShareParamMap) {
        super.onCreate(mVideoEntity, mGetInfo, businessShareParamMap);
        // The guard keeps to one Bll per driver, even if onCreate runs again.
        if (null == mSuperSpeakerBackBll) {
            mSuperSpeakerBackBll = new SuperSpeakerBackBll(
                    mContext,
                    contextLiveAndBackDebug,
                    getLiveViewAction(),
                    mGetInfo,
                    getLiveHttpAction(),
                    this,
                    this
            );
        }
    }

    @Override
    public int[] getCategorys() {
        return new int[]{133};
    }

    @Override
    public void onPositionChanged(long position) {
        super.onPositionChanged(position);
        // For example, with a stop time of 120, positions 119 keep it and 120 or more reset it to
        // 0; a value of 0 never triggers.
        if (questionStopTime > 0 && position >= questionStopTime) {
            questionStopTime = 0;
        }
    }

    @Override
    public void showQuestion(final VideoQuestionEntity oldQuestionEntity, final VideoQuestionEntity questionEntity, final LiveBackBll.ShowQuestion showQuestion) {
        super.showQuestion(oldQuestionEntity, questionEntity, showQuestion);
        // A null question leaves the stored question and stop time unchanged.
        if (null == questionEntity) {
            return;
        }
        mVideoQuestionEntity = questionEntity;
        questionStopTime = questionEntity.getvEndTime();

        // The plugin may be null; it is passed on to the Bll as it is.
        LivePlugin livePlugin = liveGetInfo.getLivePluginByModuleId(186);
        if (null == mLivebackMediaCtr) {
            mLivebackMediaCtr = getInstance(LivebackMediaCtr.class);
        }
        mSuperSpeakerBackBll.showQuestion(oldQuestionEntity, questionEntity, showQuestion, livePlugin);
    }

    @Override
    public void seekTo(long position) {
        liveBackBll.getvPlayer().seekTo(position);
    }

    @Override
    public void startLiveVideo() {
        // The view lookup may fail, in which case only the player and the controller are touched.
        View videoView = activity.findViewById(R.id.vv_course_video_video);
        if (null != videoView) {
            videoView.setVisibility(View.VISIBLE);
        }
        liveBackBll.getvPlayer().start();
        if (null != mLivebackMediaCtr) {
            mLivebackMediaCtr.show();
            mLivebackMediaCtr.setGestureEnable(true);
        }
        // Saves the question's end time times 1000 as the resume position, so an end time of 90
        // stores 90000.
        putCurrentPos(mVideoQuestionEntity.getvEndTime() * 1000);
    }

    @Override
    public void stopLiveVideo() {
        View videoView = activity.findViewById(R.id.vv_course_video_video);
        if (null != videoView) {
            videoView.setVisibility(View.INVISIBLE);
        }
        liveBackBll.getvPlayer().pause();
        if (null != mLivebackMediaCtr) {
            mLivebackMediaCtr.hide();
            mLivebackMediaCtr.setGestureEnable(false);
        }
    }

    @Override
    public void removeGesture() {
        if (null != mLivebackMediaCtr) {
            mLivebackMediaCtr.hide();
            mLivebackMediaCtr.setGestureEnable(false);
        }
    }

    @Override
    public void putCurrentPos(long currentPos) {
        String url = mVideoEntity.getVideoPath();
        // Remote paths are mapped through getPSVideoPath before the key is built, so the saved
        // entry is keyed by the mapped path plus "LiveBack.last".
        if (url.contains("http") || url.contains("https")) {
            url = DoPSVideoHandle.getPSVideoPath(url);
        }
        // 存储播放历史
        mShareDataManager.put(url + mShareKey + ".last", currentPos, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The Bll exists only after onCreate, so each lifecycle call checks it for null first.
        if (null != mSuperSpeakerBackBll) {
            mSuperSpeakerBackBll.onActivityDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mSuperSpeakerBackBll) {
            mSuperSpeakerBackBll.onActivityResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != mSuperSpeakerBackBll) {
            mSuperSpeakerBackBll.onActivityStop();
        }
    }

    @Override
    public void onNoSubmit() {

    }
}
