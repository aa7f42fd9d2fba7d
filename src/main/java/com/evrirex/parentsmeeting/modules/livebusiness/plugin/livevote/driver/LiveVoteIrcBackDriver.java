/*
 * Replays votes during playback by listening for IRC message type 116. When the message counts as
 * a start at the current playback position, it parses the properties into a VoteMetaEntity and
 * shows them through a new LiveVoteBll; otherwise it closes the current vote. Seeking out of range
 * also closes the vote, and each start and close is reported through VoteLog with the stored
 * interaction id. The room data, proxies and logger are read once in the constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.driver;

import android.os.Bundle;

import com.google.gson.Gson;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.CheckPlayBackTimeUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.LiveVoteBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.VoteLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity.VoteMetaEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONObject;

public class LiveVoteIrcBackDriver extends BaseLivePluginDriver {
    public static final String TAG = "LiveVoteBack";
    private EnterConfigProxy mEnterConfigProxy;
    private UserInfoProxy mUserInfoProxy;
    private PlanInfoProxy mPlanInfoProxy;
    private CourseInfoProxy mCourseInfoProxy;
    private RoomData mRoomData;
    protected DLLogger dlLogger;
    private LiveVoteBll mLiveVoteBll;
    private String mInteractionId;

    public LiveVoteIrcBackDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        mUserInfoProxy = mLiveRoomProvider.getDataStorage().getUserInfo();
        mPlanInfoProxy = mLiveRoomProvider.getDataStorage().getPlanInfo();
        mCourseInfoProxy = mLiveRoomProvider.getDataStorage().getCourseInfo();
        mEnterConfigProxy = mLiveRoomProvider.getDataStorage().getEnterConfig();
        mRoomData = mLiveRoomProvider.getDataStorage().getRoomData();
        dlLogger = mLiveRoomProvider.getDLLogger();
    }

    /**
     * True only when the room mode string is exactly "in-training".
     */
    protected boolean isInTrainingMode() {
        return "in-training".equals(mRoomData.getMode());
    }


    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        // A seek that leaves the vote's time range closes the open vote, drops it and logs an end
        // event.
        if (null != mLiveVoteBll) {
            mLiveVoteBll.closeChoices();
            mLiveVoteBll = null;
            VoteLog.end(dlLogger, mInteractionId);
        }
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        if (ircTypeKey.equals("116")) {
            try {
                if (null != mLiveVoteBll) {
                    // Any previous vote is destroyed before the message is handled, for start and
                    // end messages alike; the reference itself is replaced or cleared further
                    // down.
                    mLiveVoteBll.onDestroy();
                }
                // A message without a properties object throws JSONException, which is caught
                // below and reported.
                JSONObject jsonObject = new JSONObject(message).getJSONObject("properties");
                if (CheckPlayBackTimeUtils.isPlayBackMessageStart(mLiveRoomProvider, message)) {//开始消息展示投票，否则关闭
                    final VoteMetaEntity voteArray = new Gson().fromJson(jsonObject.toString(), VoteMetaEntity.class);
                    // A vote with no options is not shown.
                    if (voteArray.getOptions() == null) {
                        return;
                    }
                    showChoice(voteArray);
                } else {
                    if (null != mLiveVoteBll) {
                        mLiveVoteBll.closeChoices();
                        mLiveVoteBll = null;
                        VoteLog.end(dlLogger, mInteractionId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Parse or display failures are printed and posted as caught exceptions under TAG
                // instead of propagating.
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
    }

    private void showChoice(VoteMetaEntity voteArray) {
        // true marks this as playback, matching the isPlayBack parameter of the vote logic.
        mLiveVoteBll = new LiveVoteBll(mLiveRoomProvider, mInitModuleJsonStr, this, true,1);
        mLiveVoteBll.showChoices(voteArray);
        // Stored so later end logs carry the same id.
        mInteractionId = voteArray.getInteractionId();
        VoteLog.start(dlLogger, mInteractionId, "");
    }

    @Override
    public void onDestroy() {
        if (null != mLiveVoteBll) {
            mLiveVoteBll.onDestroy();
            mLiveVoteBll = null;
        }
    }

}
