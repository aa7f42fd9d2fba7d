/*
 * Replays older-format votes during playback by building an OldLiveVoteBll panel straight from the
 * raw question JSON. showQuestion builds the choices only when the "open" field equals "open". In
 * that case it turns each entry of "options" into an option bean and hands the assembled
 * VoteMetaEntity to the panel. onQuestionEnd closes the panel and logs the end under the saved id.
 * A switch to a different mode destroys the panel on the main handler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.OldLiveVoteBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.VoteLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.entity.VoteMetaEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投票控制层
 */
public class OldLiveVoteIrcBackDriver extends LiveBackBaseBll {
    public static final String TAG = "OldLiveVoteBack";
    private LogToFile mLogtf;
    private OldLiveVoteBll mLiveVoteBll;
    private String mInteractionId;
    /**
     * Value the "open" field must equal for showQuestion to build choices.
     */
    private static final String VOTE_STATE_OPEN = "open";

    public OldLiveVoteIrcBackDriver(Activity context, LiveBackBll liveBll) {
        super(context, liveBll);
        mLogtf = new LogToFile(context, TAG);

    }

    @Override
    public void showQuestion(VideoQuestionEntity oldQuestionEntity, VideoQuestionEntity questionEntity,
                             LiveBackBll.ShowQuestion showQu) {
        super.showQuestion(oldQuestionEntity, questionEntity, showQu);
        if (questionEntity == null) {
            return;
        }
        try {
            // A previous panel is destroyed first. The new one is created even when the vote turns
            // out not to be open.
            if (this.mLiveVoteBll != null) {
                this.mLiveVoteBll.onDestroy();
                this.mLiveVoteBll = null;
            }
            mLiveVoteBll = new OldLiveVoteBll(mContext, getLiveViewAction(), liveGetInfo, getLiveHttpAction(), contextLiveAndBackDebug, true);
            String orgDataStr = questionEntity.getOrgDataStr();
            JSONObject jsonObject = new JSONObject(orgDataStr);
            String stateVote = jsonObject.optString("open");
            // The id is read before the open check, so onQuestionEnd logs under it even when no
            // choices were shown.
            mInteractionId = jsonObject.optString("id");
            List<VoteMetaEntity.OptionsBean> options = new ArrayList<>();
            if (TextUtils.equals(VOTE_STATE_OPEN, stateVote)) {
                JSONArray optionList = jsonObject.optJSONArray("options");
                boolean isMulSelect = false;
                // An option whose right field equals "1" is marked as an answer, and one such
                // option is enough to set isMulSelect.
                for (int i = 0; i < optionList.length(); i++) {
                    boolean isAnswer = false;
                    JSONObject object = optionList.getJSONObject(i);
                    VoteMetaEntity.OptionsBean option = new VoteMetaEntity.OptionsBean();
                    option.setOption(object.optString("option"));
                    isAnswer = TextUtils.equals(object.optString("right"), "1");
                    option.setIsAnswer(isAnswer);
                    if (option.isIsAnswer()) {
                        isMulSelect = true;
                    }
                    options.add(option);
                }
                VoteMetaEntity votes = new VoteMetaEntity();
                votes.setInteractionId(mInteractionId);
                votes.setPlanId(Integer.parseInt(liveGetInfo.getId()));
                votes.setOptions(options);
                // Vote type is 1 when any option was marked right and 2 otherwise. Example:
                // options with right "0" and "1" give type 1, while all "0" give type 2.
                votes.setVoteType(isMulSelect ? 1 : 2);

                mLiveVoteBll.showChoices(votes);
                mInteractionId = votes.getInteractionId();
                VoteLog.start(mContext, mInteractionId, "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity questionEntity) {
        mLogtf.d("onQuestionEnd");
        if (mLiveVoteBll != null) {
            // Unlike the newer drivers, closeChoices takes no argument here.
            mLiveVoteBll.closeChoices();
            VoteLog.end(mContext, mInteractionId);
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, String stoprace) {
        super.onModeChange(oldMode, mode, stoprace);
        // Only an actual mode change triggers teardown, which is posted to the main handler.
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
    public int[] getCategorys() {
        return new int[]{45};
    }

}
