/*
 * Shows group speech during playback. It builds a GroupSpeechBackPager in onCreate and passes it
 * the player position in seconds. For questions in categories 129 and 131, it reads begin and end
 * times and the category from the question's raw JSON and hands them to the pager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.pager.GroupSpeechBackPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class GroupSpeechBackDriver extends LiveBackBaseBll {

    /**
     * Null until onCreate, so position and question callbacks before that are ignored.
     */
    private GroupSpeechBackPager groupSpeechBackPager;

    public GroupSpeechBackDriver(Activity context, LiveBackBll bll) {
        super(context, bll);
    }


    @Override
    public void onCreate(VideoLivePlayBackEntity video, LiveGetInfo liveGetInfo, HashMap<String, Object> videoMap) {
        super.onCreate(video, liveGetInfo, videoMap);
        groupSpeechBackPager = new GroupSpeechBackPager(mContext, getLiveViewAction(), liveGetInfo, false, activity);
    }

    @Override
    public void onPlayerPositionChanged(long position) {
        // Milliseconds become whole seconds by truncation; for example, 65432 becomes 65.
        final long positionSec = position / 1000;
        if (null != groupSpeechBackPager) {
            groupSpeechBackPager.onPositionChanged(positionSec);
        }
    }

    @Override
    public void showQuestion(VideoQuestionEntity oldQuestionEntity, VideoQuestionEntity questionEntity, final LiveBackBll.ShowQuestion showQuestion) {
        super.showQuestion(oldQuestionEntity, questionEntity, showQuestion);

        if (questionEntity == null) {
            return;
        }

        try {
            String orgDataStr = questionEntity.getOrgDataStr();
            // A parse failure is caught below and reported, and the pager is not updated.
            JSONObject dataJson = new JSONObject(orgDataStr);
            // optLong and optInt give 0 for a missing key, so absent times reach the pager as 0.
            long beginTime = dataJson.optLong("beginTime");
            long endTime = dataJson.optLong("endTime");
            int commend = dataJson.optInt("category");
            if (groupSpeechBackPager != null) {
                groupSpeechBackPager.setMetaDataTime(beginTime, endTime);
                groupSpeechBackPager.on(commend);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    @Override
    public int[] getCategorys() {
        // Only questions in these categories reach showQuestion.
        return new int[]{
                129,
                131
        };
    }

    @Override
    public void onPositionChanged(long position) {

    }
}
