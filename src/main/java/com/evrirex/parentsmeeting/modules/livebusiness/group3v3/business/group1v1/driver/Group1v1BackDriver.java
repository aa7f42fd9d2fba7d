/*
 * Playback-side driver that opens the shared 1v1 interaction when the replay reaches a question of
 * its category and closes it again. showQuestion reads endTime from the question's original JSON,
 * stores it in questionStopTime, then starts the action. onPositionChanged closes the action once
 * playback reaches that time, and onQuestionEnd also closes it, so whichever comes first ends the
 * interaction. The action is built once in onCreate with the flag true and is registered with
 * ProxUtil under the Group1v1Action type for this context.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.driver;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.bll.Group1v1Action;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.bll.Group1v1Bll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 直播回放相关业务--管理类
 */
public class Group1v1BackDriver extends LiveBackBaseBll {

    /**
     * Position at which the running interaction is closed; 0 means no close is pending, which is
     * also the state after a close or when the question JSON had no endTime.
     */
    protected long questionStopTime;
    private Group1v1Action mGroup1v1Action;


    public Group1v1BackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }


    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo getInfo, HashMap<String, Object> businessShareParamMap) {
        super.onCreate(mVideoEntity, getInfo, businessShareParamMap);
        // initBll only builds the action if none exists yet, so a repeated onCreate keeps the same
        // instance and registration.
        initBll();
    }

    private void initBll() {
        if (mGroup1v1Action == null) {
            mGroup1v1Action = new Group1v1Bll(mContext, getLiveViewAction(), getLiveHttpAction(),  liveGetInfo, true);
            ProxUtil.getProxUtil().put(mContext, Group1v1Action.class, mGroup1v1Action);
        }
    }

    /**
     * Adds a button that flips LiveVideoConfig.DEBUG_FORCE_PAD, swaps its own label to match, and
     * finishes the host activity when the context is one.
     */
    private void test() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 300;
        params.topMargin = 300;
        linearLayout.setLayoutParams(params);
        final Button button1 = new Button(mContext);
        button1.setText(LiveVideoConfig.DEBUG_FORCE_PAD ? "取消强制" : "强制pad");
        button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LiveVideoConfig.DEBUG_FORCE_PAD = !LiveVideoConfig.DEBUG_FORCE_PAD;
                button1.setText(LiveVideoConfig.DEBUG_FORCE_PAD ? "取消强制" : "强制pad");
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(button1);
        getLiveViewAction().addView(linearLayout);
    }

    @Override
    public void onPositionChanged(long position) {

        // Example: with questionStopTime 120, position 119 does nothing and position 120 closes
        // the action; the field is reset to 0 so later positions do not close it again.
        if ((questionStopTime > 0) && (position >= questionStopTime)) {
            if (mGroup1v1Action != null) {
                questionStopTime = 0;
                if (mGroup1v1Action != null) {
                    mGroup1v1Action.close();
                }
            }

        }
    }

    @Override
    public void showQuestion(VideoQuestionEntity oldQuestionEntity, VideoQuestionEntity videoQuestionEntity, LiveBackBll.ShowQuestion showQuestion) {
        super.showQuestion(oldQuestionEntity, videoQuestionEntity, showQuestion);
        if (this.mGroup1v1Action == null) {
            return;
        }
        if (videoQuestionEntity == null) {
            return;
        }
        try {
            // Malformed JSON throws here and is caught below, so the action is not started and
            // questionStopTime keeps its old value.
            JSONObject questionObj = new JSONObject(videoQuestionEntity.getOrgDataStr());
            // optInt yields 0 when endTime is absent, which leaves only onQuestionEnd able to
            // close the interaction.
            int endTime = questionObj.optInt("endTime");

            // The stop time is stored before start is called, so it is set even if start throws.
            this.questionStopTime = (long) endTime;
            this.mGroup1v1Action.start( "123456789"  );
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(this.TAG, e);
        }
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity videoQuestionEntity2) {
        super.onQuestionEnd(videoQuestionEntity2);
        if (mGroup1v1Action != null) {
            mGroup1v1Action.close();
        }
    }

    @Override
    public int[] getCategorys() {
        // Declares the single category, 163, that this driver handles.
        return new int[]{163};
    }
}
