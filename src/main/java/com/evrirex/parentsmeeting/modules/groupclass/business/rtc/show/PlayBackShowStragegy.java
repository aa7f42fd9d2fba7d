/*
 * Playback variant of the show flow: it places roles on the stage, switches audio and starts
 * speech tests, choosing only by show type and role, with no group branches. show() stores the
 * first role in mCurrentShow. playNextShowAnimation compares each next answer's role with it and
 * then overwrites it, so show() must run first.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.RTCVideoBackBll;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.RTCVideoBll;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.RTCVideoPager;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.ShowCoursewareEntity.Answer;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class PlayBackShowStragegy extends ShowStragey {
    public PlayBackShowStragegy(Context context, RTCVideoBll RTCVideoBll, RTCVideoPager RTCPager, LiveGetInfo liveGetInfo, boolean isGroup) {
        super(context, RTCVideoBll, RTCPager, liveGetInfo, isGroup);
    }

    /**
     * Takes the playback business object and passes no group flag on to the parent.
     */
    public PlayBackShowStragegy(Context context, RTCVideoBackBll RTCVideoBll, RTCVideoPager RTCPager, LiveGetInfo liveGetInfo)
    {super(context, RTCVideoBll, RTCPager,liveGetInfo);

    }
    @Override
    protected void startVoice(Answer answer) {
        logger.d("startVoice key" + buildKey(answer.getPageId(), answer.getId()) + ",text=" + answer.getText() + ",currentRole=" + mCurrentShow);
        isNeedVoice = false;
        // Role A answers, and every answer in type 21, start a test with the team muted; other
        // answers mute the learner and open the team audio instead.
        if ("A".equals(answer.getRole())||mShowType==21) {
            isNeedVoice = true;
            mPager.muteSelfAudioByBusiness(false);
            mPager.muteTeamAudioByBusiness(true);
        } else {
            mPager.muteSelfAudioByBusiness(true);
            mPager.muteTeamAudioByBusiness(false);
        }
        if (isNeedVoice) {
            mPager.setVoiceTestText(answer.getText());
            mAnswerTestHelpler.start(answer.getPageId(), answer.getId(), answer.getText(), answer.getSingleTime());
        }
    }

    @Override
    public void show() {
        Answer answer = getCurrentAnswer(mCurrentAnswerIndex);
        String role = answer.getRole();
        mCurrentShow = role;
        String show = "";
        // The log labels 23, 21 and 22 as SHOW_TYPE_MORE, SHOW_TYPE_ONE and SHOW_TYPE_TURN_ONE.
        // Type 23 puts both roles up with code 18, and type 21 puts the speaking role up with code
        // 16. Type 22 uses 16 for A and 17 with the second pair for B. Other types place nobody
        // but still log.
        if (mShowType == 23) {
            show="SHOW_TYPE_MORE";
            mPager.goUpPlatform(mShowType, 18, mShowCoursewareEntity.getRoleAX(), mShowCoursewareEntity.getRoleAY(), mShowCoursewareEntity.getRoleBX(), mShowCoursewareEntity.getRoleBY());
        } else if (mShowType == 21) {
            if ("A".equals(role)) {
                mPager.goUpPlatform(mShowType, 16, mShowCoursewareEntity.getRoleAX(), mShowCoursewareEntity.getRoleAY(), -1, -1);
            } else {
                mPager.goUpPlatform(mShowType, 16, mShowCoursewareEntity.getRoleBX(), mShowCoursewareEntity.getRoleBY(), -1, -1);
            }
            show="SHOW_TYPE_ONE";
        } else if (mShowType == 22) {
            show="SHOW_TYPE_TURN_ONE";
            if ("A".equals(role)) {
                mPager.goUpPlatform(mShowType, 16, mShowCoursewareEntity.getRoleAX(), mShowCoursewareEntity.getRoleAY(), -1, -1);
            } else {
                mPager.goUpPlatform(mShowType, 17, -1, -1, mShowCoursewareEntity.getRoleBX(), mShowCoursewareEntity.getRoleBY());
            }
        }
        logger.d("many show role=" + role+","+buildKey(answer.getPageId(), answer.getId())+","+answer.getText()+",type="+show);
    }

    @Override
    public void playNextShowAnimation(Answer answer) {
        if (answer == null) {
            return;
        }
        isNeedWaitAnmationEnd = false;
        String nextRole = answer.getRole();
        // Only type 22 with a role change moves the stage and sets the wait flag; e.g. A then B
        // calls nextGoUpPlatform(22, 17, -1, -1, Bx, By).
        if (mShowType == 22 && !mCurrentShow.equals(nextRole)) {
            isNeedWaitAnmationEnd = true;
            if ("A".equals(nextRole)) {
                mPager.nextGoUpPlatform(mShowType, 16, mShowCoursewareEntity.getRoleAX(), mShowCoursewareEntity.getRoleAY(), -1, -1);
            } else {
                mPager.nextGoUpPlatform(mShowType, 17, -1, -1, mShowCoursewareEntity.getRoleBX(), mShowCoursewareEntity.getRoleBY());
            }
        }
        // Overwritten on every call, so consecutive answers of the same role animate nothing.
        mCurrentShow = nextRole;
        logger.d("playNextShowAnimation " + nextRole+","+buildKey(answer.getPageId(), answer.getId())+","+answer.getText()+",isNeedWaitAnmationEnd="+isNeedWaitAnmationEnd);
    }
}
