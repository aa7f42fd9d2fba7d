/*
 * Replays vote questions during playback. Each shown question gets a fresh LiveVoteBll panel built
 * from the "properties" object in the question's JSON, and the end callback closes that panel. The
 * interaction id saved when the question is shown pairs the VoteLog start and end records. A
 * switch to a different mode, or destroy, tears the panel down; the mode-change teardown runs on
 * the main handler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.driver;

import android.app.Activity;

import com.google.gson.Gson;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.LiveVoteBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.VoteLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.entity.VoteMetaEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveVoteIrcBackDriver extends LiveBackBaseBll {
    public static final String TAG = "LiveVoteBack";
    private LogToFile mLogtf;
    private LiveVoteBll mLiveVoteBll;
    /**
     * Interaction id of the vote last shown. The VoteLog.end call in onQuestionEnd reports under
     * it, so it has to be set before the question ends.
     */
    private String mInteractionId;


    public LiveVoteIrcBackDriver(Activity context, LiveBackBll liveBll) {
        super(context, liveBll);
        mLogtf = new LogToFile(context, TAG);

    }

    @Override
    public void showQuestion(VideoQuestionEntity oldQuestionEntity, VideoQuestionEntity questionEntity,
                             LiveBackBll.ShowQuestion showQu) {
        super.showQuestion(oldQuestionEntity, questionEntity, showQu);
        try {
            // Any panel from an earlier question is destroyed first, so at most one LiveVoteBll is
            // held at a time.
            if (this.mLiveVoteBll != null) {
                this.mLiveVoteBll.onDestroy();
                this.mLiveVoteBll = null;
            }
            // The last argument is true here and in the other playback driver, while the live
            // driver passes false.
            mLiveVoteBll = new LiveVoteBll(mContext, getLiveViewAction(), liveGetInfo, getLiveHttpAction(), contextLiveAndBackDebug, true);
            String orgDataStr = questionEntity.getOrgDataStr();
            JSONObject jsonObject = new JSONObject(orgDataStr);
            JSONObject properties = jsonObject.getJSONObject("properties");
            mLogtf.d("showQuestion properties=" + properties);
            Gson gson = new Gson();
            VoteMetaEntity vote = gson.fromJson(properties.toString(), VoteMetaEntity.class);
            // Without options nothing is shown and no start is logged, but the newly built panel
            // stays held.
            if (vote.getOptions() == null) {
                return;
            }
            mLiveVoteBll.showChoices(vote);
            mInteractionId = vote.getInteractionId();
            VoteLog.start(mContext, mInteractionId, "");
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity questionEntity) {
        mLogtf.d("onQuestionEnd");
        if (mLiveVoteBll != null) {
            mLiveVoteBll.closeChoices(false);
            VoteLog.end(mContext, mInteractionId);
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, String stoprace) {
        super.onModeChange(oldMode, mode, stoprace);
        // Only a real change of mode tears down the panel, and the teardown runs on the main
        // handler.
        if (!oldMode.equals(mode)) {
            LiveMainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mLiveVoteBll != null) {
                        mLiveVoteBll.onDestroy();
                        mLiveVoteBll = null;
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLiveVoteBll != null) {
            mLiveVoteBll.onDestroy();
            mLiveVoteBll = null;
        }
    }

    @Override
    public int[] getCategorys() {
        return new int[]{116};
    }

}
