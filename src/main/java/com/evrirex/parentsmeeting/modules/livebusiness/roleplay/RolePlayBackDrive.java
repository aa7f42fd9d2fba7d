/*
 * Bridges playback to the role-play driver for questions of category 114. showQuestion accepts one
 * question at a time, marks it as in progress and posts work that lazily builds a RolePlayDrive,
 * mutes the player and opens the pager from the question's original JSON. onQuestionEnd, or the
 * driver's close callback, clears that state and restores volume. The pair isInQuestion and
 * videoQuestionEntity is the shared state that keeps a second question from opening while one is
 * active.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay;

import android.app.Activity;
import android.util.Log;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
    角色扮演功能驱动类
 */
public class RolePlayBackDrive extends LiveBackBaseBll {

    /**
     * Set true when a question is accepted and cleared by onQuestionEnd or by the ViewListener
     * close; while true, later showQuestion calls do nothing beyond the super call.
     */
    private boolean isInQuestion = false;
    /**
     * The accepted question, compared by reference in onQuestionEnd so only the end of this same
     * instance tears the session down.
     */
    private VideoQuestionEntity videoQuestionEntity;

    /**
     * Handed to RolePlayDrive so that closing the pager resets this class's in-question state and
     * volume.
     */
    public interface ViewListener {
        void close();

    }

    /**
     * Created on the first accepted question and reused for every later one.
     */
    RolePlayDrive rolePlayDrive;

    public RolePlayBackDrive(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
    }


    @Override
    public int[] getCategorys() {
        //让liveBackBll调用这里showQuestion方法
        return new int[]{114};
    }

    @Override
    public void showQuestion(VideoQuestionEntity baseVideoQuestionEntity, final VideoQuestionEntity
            videoQuestionEntity, LiveBackBll.ShowQuestion questionShowListener) {
        super.showQuestion(baseVideoQuestionEntity, videoQuestionEntity, questionShowListener);
        // Returns early when there is no question or one is already active, for example when a
        // second question arrives before the first ends.
        if (videoQuestionEntity != null &&
                !isInQuestion) {
            this.videoQuestionEntity = videoQuestionEntity;
            isInQuestion = true;
            // The state fields are set before posting, so a call that arrives before the runnable
            // executes is already rejected.
            post(new Runnable() {
                @Override
                public void run() {
                    logger.i("回放进入试题");
                    if (rolePlayDrive == null) {
                        rolePlayDrive = new RolePlayDrive(
                                activity,
                                null,
                                1,
                                getLiveHttpAction(),
                                getLiveViewAction(),
                                new ViewListener() {
                                    @Override
                                    public void close() {
                                        setVolume(100, 100);
                                        logger.i("回放closePager");
                                        logger.i("回放closepager,但是不是这个题目");
                                        isInQuestion = false;
                                        RolePlayBackDrive.this.videoQuestionEntity = null;
                                    }
                                });
                    }
                    // Runs on every question, not only at creation, so the driver always gets the
                    // current liveGetInfo before the pager opens.
                    rolePlayDrive.onLiveInited(liveGetInfo);
                    try {
                        // If the JSON cannot be parsed, the error is only logged, the player is
                        // never muted and no pager opens, yet isInQuestion stays true until
                        // onQuestionEnd for this same entity.
                        JSONObject object = new JSONObject(videoQuestionEntity.getOrgDataStr());
                        // Muting comes after parsing succeeds, so a malformed payload leaves the
                        // volume unchanged.
                        setVolume(0, 0);
                        rolePlayDrive.acceptOpenPager(object, "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        logger.i(Log.getStackTraceString(e));
                    }
                }
            });
        }
    }

    @Override
    public void onQuestionEnd(final VideoQuestionEntity videoQuestionEntity) {
        // Ignores ends for any other instance and ends that arrive before the driver exists.
        if (rolePlayDrive != null && this.videoQuestionEntity == videoQuestionEntity && this.videoQuestionEntity != null) {

            logger.i("回放onQuestionEnd");
            rolePlayDrive.closeCurPage();
            isInQuestion = false;
            setVolume(100, 100);
            try {
                // A null or malformed payload only skips the end log; the state is still cleared
                // below.
                if (videoQuestionEntity.getOrgDataStr() != null) {
                    JSONObject object = new JSONObject(videoQuestionEntity.getOrgDataStr());
                    RoleplayAssessLog.end(mContext, object.optString("interactId"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.videoQuestionEntity = null;
        }
    }

    /**
     * Does nothing when no BasePlayerFragment is registered for this context.
     */
    private void setVolume(float left, float right) {
        BasePlayerFragment playerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        if (playerFragment != null) {
            logger.i("设置声音为" + left + " " + right);
            playerFragment.setVolume(left, right);
        }
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo getInfo, HashMap<String, Object> businessShareParamMap) {
        super.onCreate(mVideoEntity, getInfo, businessShareParamMap);
    }


}
