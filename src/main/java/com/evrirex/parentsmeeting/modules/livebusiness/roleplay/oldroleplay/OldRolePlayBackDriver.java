/*
 * Handles role-play questions during playback. showQuestion picks the question kind by category,
 * showRolPlay opens a pager through a reused OldRolePlayDrive, and either onQuestionEnd or the
 * drive's close callback tears it down. The fields isInQuestion and videoQuestionEntity hold the
 * single open question, and while it is set, new questions are dropped. The player is muted while
 * the pager is open and set back to full volume when either exit path runs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.RolePlayBackDrive;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 角色扮演switch类
 */

public class OldRolePlayBackDriver extends LiveBackBaseBll {

    //角色扮演
    OldRolePlayDrive rolePlayDrive;
    /**
     * Records whether the current rolePlayDrive was built for new-arts questions, so a question of
     * the other kind forces a new drive.
     */
    private boolean rolePlayDriveNewArts;

    public OldRolePlayBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public int[] getCategorys() {
        // These are the two vCategory values that showQuestion switches on: 1 for old role play
        // and 1001 for new arts.
        return new int[]{1001, 1};
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo liveGetInfo, HashMap<String, Object> businessShareParamMap) {
        super.onCreate(mVideoEntity, liveGetInfo, businessShareParamMap);

    }

    /**
     * True from the moment showRolPlay accepts a question until close() or onQuestionEnd clears
     * it.
     */
    private boolean isInQuestion = false;
    /**
     * The question currently shown; onQuestionEnd compares against it by reference.
     */
    private VideoQuestionEntity videoQuestionEntity;

    @Override
    public void showQuestion(VideoQuestionEntity oldQuestionEntity, final VideoQuestionEntity questionEntity, LiveBackBll.ShowQuestion callBack) {
        super.showQuestion(oldQuestionEntity, questionEntity, callBack);
        switch (questionEntity.getvCategory()) {
            //老角色扮演
            case 1: {
                // Old role play opens only when the question carries role data; an empty or null
                // roles string shows nothing.
                if (!TextUtils.isEmpty(questionEntity.getRoles())) {
                    showRolPlay(questionEntity, false);
                }
            }
            break;

            //新艺术
            case 1001: {
                String style = "";
                // style always comes from the first release info; with an empty list the loop
                // never runs, style stays empty and no pager opens.
                for (int j = 0; j < questionEntity.getReleaseInfos().size(); j++) {
                    style = questionEntity.getReleaseInfos().get(0).getType();
                }
                // Only type "5" opens a new-arts role play; any other type shows nothing here.
                if ("5".equals(style)) {
                    showRolPlay(questionEntity, true);
                }
            }
            default:
                break;
        }
    }

    private void showRolPlay(final VideoQuestionEntity questionEntity, final boolean isNewArts) {
        // A null question, or one arriving while another is open, is dropped, not queued.
        if (questionEntity == null || isInQuestion) {
            return;
        }
        // State is set before posting, so a second call made before the runnable runs is already
        // rejected.
        videoQuestionEntity = questionEntity;
        isInQuestion = true;
        //rolePlayDrive弹出框
        post(new Runnable() {
            @Override
            public void run() {
                logger.i("回放进入试题");
                // The drive is reused for later questions of the same kind (new arts or old role play).
                if (rolePlayDrive == null || rolePlayDriveNewArts != isNewArts) {
                    rolePlayDriveNewArts = isNewArts;
                    rolePlayDrive = new OldRolePlayDrive(activity, null,
                            1, getLiveHttpAction(), getLiveViewAction(),
                            isNewArts, new RolePlayBackDrive.ViewListener() {
                        @Override
                        public void close() {
                            setVolume(100, 100);
                            logger.i("回放closePager");
                            logger.i("回放closepager" + "," + "但是不是这个题目");

                            // Clearing both fields lets the next question through and turns a
                            // later onQuestionEnd for this question into a no-op.
                            isInQuestion = false;
                            videoQuestionEntity = null;
                        }
                    });
                }
                rolePlayDrive.onLiveInited(liveGetInfo);
                JSONObject questionJSON = null;
                if (isNewArts) {
                    // The transform must match the flag the drive was built with, since both
                    // follow isNewArts.
                    questionJSON = TransformRolePlayUtils.transformNewArtsOrgDataStr(videoQuestionEntity);
                } else {
                    questionJSON = TransformRolePlayUtils.transformOrgDataStr(videoQuestionEntity);
                }
                // Playback audio is muted while the pager is open; close() and onQuestionEnd both
                // restore it to 100.
                setVolume(0f, 0f);
                rolePlayDrive.acceptOpenPager(questionJSON, "");
            }
        });
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity videoQuestionEntity) {
        if (rolePlayDrive != null) {
            // Only the exact object that was shown closes the pager; end events for other
            // questions are ignored, and a null argument passes here only when nothing is open,
            // which the inner check then skips.
            if (this.videoQuestionEntity == videoQuestionEntity) {
                if (this.videoQuestionEntity != null) {
                    logger.i("回放onQuestionEnd");
                    rolePlayDrive.closeCurPage();
                    isInQuestion = false;
                    setVolume(100, 100);
                    this.videoQuestionEntity = null;
                }
            }
        }
    }

    private void setVolume(float left, float right) {
        // If no BasePlayerFragment is found, the volume change is skipped without error.
        BasePlayerFragment fragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        if (fragment != null) {
            logger.i("设置声音为" + left + " " + right);
            fragment.setVolume(left, right);
        }
    }
}
