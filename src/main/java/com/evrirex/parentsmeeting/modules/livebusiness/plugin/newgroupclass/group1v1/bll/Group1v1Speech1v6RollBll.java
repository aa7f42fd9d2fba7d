/*
 * Runs the on-stage random roll call for a 1v6 layout. Live, it marks all student views as in
 * stage interaction and moves one highlight across them in delayed main-thread steps until it
 * lands on the current user, then animates that view. In playback, only the user's own view is
 * marked and animated. The steps share selectRollUid, rollAnimationCount and isStartRollAnimation,
 * and views are fetched from the GroupClass1v6Util singleton at each use. A finished selection
 * animation is reported to the driver when it implements IGroupSpeechRoll; group1v1SpeechEnd and
 * onDestroy stop a running roll and clear highlights.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.bll;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.IGroupClassFrameView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.util.GroupClass1v6Util;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.log.Group1V1LogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;

import java.util.List;

/**
 * @Description 1v6 系统随机点名 处理类
 */
public class Group1v1Speech1v6RollBll {
    private static final String TAG = "Group1v1Speech1v6RollBll";

    /**
     * Used only to report that a selection animation ended, and only when the driver implements
     * IGroupSpeechRoll.
     */
    private BaseLivePluginDriver mDriver;
    private ILiveRoomProvider mLiveRoomProvider;
    private Context mContext;
    private boolean mIsPlayBack;//是否回放
    private DLLoggerToDebug mLog;

    /**
     * 当前学生的userId
     */
    private long mUserId;
    /**
     * 点到谁上台发言
     */
    private long selectRollUid = 0;
    /**
     * 轮播次数
     */
    private int rollAnimationCount = 0;
    /**
     * 是否播放轮播灯动画
     */
    private boolean isStartRollAnimation;
    /**
     * 播放音效的util
     */
    private SoundPoolHelper soundPoolHelper;

    public Group1v1Speech1v6RollBll(BaseLivePluginDriver driver, ILiveRoomProvider liveRoomProvider, boolean isPlayBack) {
        this.mDriver = driver;
        this.mIsPlayBack = isPlayBack;
        mLiveRoomProvider = liveRoomProvider;
        // The context is read once through the provider's weak reference, so mContext holds
        // whatever that reference gave at construction.
        this.mContext = liveRoomProvider.getWeakRefContext().get();
        // The id is parsed once with 0 as the fallback, and 0 is also the value selectRollUid uses
        // for no target.
        mUserId = XesConvertUtils.tryParseLong(mLiveRoomProvider.getDataStorage().getUserInfo().getId(), 0);//当前学生userId
        mLog = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "initGroup1v1Speech1v6RollBll>>>" + "isPlayBack=" + isPlayBack + "，mUserId=" + mUserId);

    }

    /**
     * 开始随机点名：进入上台互动中状态，并播放点名动画
     */
    public void rollStudentAnimation() {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "rollStudentAnimation>>>" + "mIsPlayBack=" + mIsPlayBack);
        // Playback never runs the rolling highlight; it goes straight to the selection animation
        // on the user's own view.
        if (mIsPlayBack) {
            setPlaybackOnStageInteractionIng(true);
            showPlaybackSelectAnimation();
        } else {
            setOnStageInteractionIng(true);
            startRollStudentAnimation();
        }
    }

    /**
     * 举手(点到"我")发言结束，结束rool点名灯
     */
    public void group1v1SpeechEnd() {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "group1v1SpeechEnd>>>" + "mIsPlayBack=" + mIsPlayBack);
        // In playback the speaking mark set at the end of the selection animation is cleared and
        // the view redrawn.
        if (mIsPlayBack) {
            setPlaybackOnStageInteractionIng(false);
            Student1v6View student1v6View = getMyStudentView();
            if (student1v6View != null) {
                student1v6View.getUserRTCStatus().setSpeak(false);
                student1v6View.invalidate();
            }
        } else {
            setOnStageInteractionIng(false);
            // This resets only while a roll is still running; once a roll has landed,
            // isStartRollAnimation is already false and selectRollUid keeps its value until the
            // next start overwrites it.
            stopRollStudentAnimation();
        }
    }

    private IGroupClassFrameView getGroupClassView() {
        return GroupClass1v6Util.getInstance().getGroupClassView();
    }

    private Student1v6View getMyStudentView() {
        return GroupClass1v6Util.getInstance().getMyStudentView();
    }

    /**
     * 直播时 上课状态变化
     *
     * @param onStageInteractionIng 上台发言
     */
    private void setOnStageInteractionIng(boolean onStageInteractionIng) {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "setOnStageInteractionIng>>>" + "onStageInteractionIng=" + onStageInteractionIng);
        IGroupClassFrameView groupClassFrameView = getGroupClassView();
        if (groupClassFrameView != null) {
            // Unchecked cast; every element is treated as a Student1v6View, and null entries are
            // skipped.
            List<Student1v6View> allStudentView = (List<Student1v6View>) groupClassFrameView.getAllStudentView();
            if (allStudentView != null) {
                for (Student1v6View student1v6View : allStudentView) {
                    if (student1v6View != null) {
                        student1v6View.setOnStageInteractionIng(onStageInteractionIng);
                    }
                }
            }
        }
    }

    /**
     * 回放课程 上课状态变化 只有自己的
     *
     * @param onStageInteractionIng 上台发言
     */
    private void setPlaybackOnStageInteractionIng(boolean onStageInteractionIng) {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "setPlaybackOnStageInteractionIng>>>" + "onStageInteractionIng=" + onStageInteractionIng);
        Student1v6View myStudentView = getMyStudentView();
        if (myStudentView != null) {
            myStudentView.setOnStageInteractionIng(onStageInteractionIng);
        }
    }

    /**
     * 回放课程
     * 显示: 自己的学生view上的选中动画
     */
    private void showPlaybackSelectAnimation() {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "showPlaybackSelectAnimation");
        getSoundPoolHelper().playMusic(R.raw.live_business_1v6_roll_select, 1.0f, false);
        Student1v6View student1v6View = getMyStudentView();
        if (student1v6View != null) {
            student1v6View.playRollSpeechSelectAnimation(new Student1v6View.AnimationEndListener() {
                @Override
                public void animationStart() {

                }

                @Override
                public void animationEnd() {
                    Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "playbackSelectAnimationEnd");
                    // Speaking is marked only after the animation ends, with speak type 5, then
                    // the driver is told the roll is over.
                    student1v6View.getUserRTCStatus().setSpeak(true);
                    student1v6View.setSpeakType(5);
                    student1v6View.invalidate();
                    if (mDriver instanceof IGroupSpeechRoll) {
                        ((IGroupSpeechRoll) mDriver).rollStudentAnimationEnd();
                    }
                }
            });
        }
    }

    /**
     * 启动学生view上摇奖动画
     * <p>
     * 1.系统点名动画有两个时间间隔
     * 2.没有点名的时候，全部学生都显示选中动画，从头播放到尾部,166 速度快
     * 3.点到谁，从头播放到点到人那里,300 速度慢，直到点名的学生
     * 4.点到学生后结束轮训动画，并在对应学生的view上显示点名成功的动画
     */
    private void startRollStudentAnimation() {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "startRollStudentAnimation，isStartRollAnimation=" + isStartRollAnimation);
        // A second call while a roll is running is ignored, so only one chain of delayed steps
        // exists at a time.
        if (!isStartRollAnimation) {
            Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "开启1V1上台跑马灯动画，selectRollUid=" + selectRollUid);
            // The roll always targets the current user; if the id parsed to 0, the slow pass is
            // never entered and the roll gives up after 15 passes.
            selectRollUid = mUserId;
            rollAnimationCount = 0;
            isStartRollAnimation = true;
            IGroupClassFrameView groupClassFrameView = getGroupClassView();
            if (null != groupClassFrameView) {
                List<Student1v6View> allStudentView = (List<Student1v6View>) groupClassFrameView.getAllStudentView();
                if (allStudentView == null) {
                    isStartRollAnimation = false;
                    return;
                }
                // The first step highlights index 0 at the fast 166 ms interval.
                setStudentChooseAnimation(allStudentView, 0, 166);
            }
        }
    }

    /**
     * 点到学生的话，显示选中动画，并中止轮训动画
     *
     * @param allStudentView
     * @param selectIndex
     * @param delayMillis    毫秒
     */
    private void setStudentChooseAnimation(List<Student1v6View> allStudentView, int selectIndex, long delayMillis) {
        // One step: highlight selectIndex, then stop, land, or post the next step. Example with 6
        // views and the user at index 3: indices 0 to 5 at 166 ms; at index 5 the pass count
        // becomes 1, so index 0 is posted at 300 ms; indices 0 to 3 follow at 300 ms, and at index
        // 3 the delay of 300 and the uid both match.
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "setStudentChooseAnimation>>>" + "selectIndex=" + selectIndex + "，delayMillis=" + delayMillis + "，rollAnimationCount=" + rollAnimationCount);

        boolean isFindStart = false;
        for (int i = 0; i < allStudentView.size(); i++) {
            Student1v6View student1v6View = allStudentView.get(i);
            UserRTCStatus userRTCStatus = student1v6View.getUserRTCStatus();
            if (userRTCStatus != null) {
                // A match needs the target uid and the 300 ms slow interval, so the fast first
                // pass never lands even when it passes the user.
                if (selectIndex == i && (userRTCStatus.getStuId() == selectRollUid && 300 == delayMillis)) {
                    isFindStart = true;
                }
                // Exactly one view per step is chosen and has audio open; every other view is
                // cleared.
                userRTCStatus.setChoosed(selectIndex == i);
            }
            student1v6View.setChoose(selectIndex == i);
            student1v6View.setOpenAudio(selectIndex == i);
        }
        // The tick sound plays on every step, including the one that lands and one that finds the
        // roll cancelled.
        getSoundPoolHelper().playMusic(R.raw.live_business_1v6_roll, 1.0f, false);
        // A step posted before a stop still runs once; it applies its highlight, then clears all
        // choose flags and posts nothing more.
        if (!isStartRollAnimation) {
            resetStudentChoose();
            return;
        }
        // Landing: the select sound plays, the view for selectRollUid gets the selection
        // animation, and the flag is cleared so no further step is posted.
        if (isFindStart) {
            getSoundPoolHelper().playMusic(R.raw.live_business_1v6_roll_select, 1.0f, false);
            showRollSpeechSelectAnimation(selectRollUid);
            isStartRollAnimation = false;
            return;
        }
        if (selectIndex < allStudentView.size() - 1) {
            selectIndex += 1;
            // 已有点名对象时沿用当前间隔
            if (selectRollUid == 0) {
                delayMillis = 166;
            }
        } else {
            // Reaching the last index ends a pass; an empty list also takes this branch on every
            // step, so it ends after 15 steps.
            rollAnimationCount++;
            // After 15 full passes without a match the roll gives up, clears highlights and resets
            // its count.
            if (rollAnimationCount >= 15) {
                // 重置选中状态
                resetStudentChoose();
                Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "啊喔，系统开小差了…");
                rollAnimationCount = 0;
                isStartRollAnimation = false;
                return;
            }
            selectIndex = 0;
            delayMillis = 166;
            // From the end of the first pass on, a roll with a target restarts at index 0 at 300
            // ms, which makes landing possible.
            if (selectRollUid != 0 && rollAnimationCount >= 1) {
                delayMillis = 300;
            }
        }
        // Copies are needed because the anonymous Runnable can capture only effectively final
        // locals.
        long finalDelayMillis = delayMillis;
        int finalSelectIndex = selectIndex;
        // The next step runs on the main thread after the chosen delay and rechecks
        // isStartRollAnimation then.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setStudentChooseAnimation(allStudentView, finalSelectIndex, finalDelayMillis);
            }
        }, delayMillis);
    }

    /**
     * 显示谁上台的选中效果
     *
     * @param uid
     */
    private void showRollSpeechSelectAnimation(long uid) {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "showRollSpeechSelectAnimation>>>" + "在学生view上展示选中动画，uid=" + uid);
        IGroupClassFrameView groupClassFrameView = getGroupClassView();
        if (null != groupClassFrameView) {
            // If no view exists for the uid, no animation plays and the driver is not notified.
            final Student1v6View peopleItem = (Student1v6View) groupClassFrameView.getStudentView(uid);
            if (null == peopleItem) {
                return;
            }
            peopleItem.playRollSpeechSelectAnimation(new Student1v6View.AnimationEndListener() {
                @Override
                public void animationStart() {

                }

                @Override
                public void animationEnd() {
                    Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "在学生view上展示选中动画结束");
                    // The chosen mark is cleared and speaking marked once the animation ends,
                    // before the driver hears the roll is over.
                    peopleItem.setChoose(false);
                    peopleItem.getUserRTCStatus().setChoosed(false);
                    peopleItem.getUserRTCStatus().setSpeak(true);
                    peopleItem.setSpeakType(5);
                    peopleItem.invalidate();
                    if (mDriver instanceof IGroupSpeechRoll) {
                        ((IGroupSpeechRoll) mDriver).rollStudentAnimationEnd();
                    }
                }
            });
        }
    }

    /**
     * 重置学生选中状态
     */
    private void resetStudentChoose() {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "重置学生选中状态");
        IGroupClassFrameView groupClassFrameView = getGroupClassView();
        if (null != groupClassFrameView) {
            List<Student1v6View> allStudentView = (List<Student1v6View>) groupClassFrameView.getAllStudentView();
            // Only choose flags are cleared; the audio flags set during the roll are left as they
            // are.
            for (Student1v6View student1v6View : allStudentView) {
                UserRTCStatus userRTCStatus = student1v6View.getUserRTCStatus();
                if (userRTCStatus != null) {
                    userRTCStatus.setChoosed(false);
                }
                student1v6View.setChoose(false);
            }
        }
    }

    private SoundPoolHelper getSoundPoolHelper() {
        // Created on first use and reused for every sound.
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        return soundPoolHelper;
    }

    public void onDestroy() {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "onDestroy");
        // Stopping has an effect only while the roll is running; a pending step then sees the
        // cleared flag and ends the chain.
        stopRollStudentAnimation();
    }

    /**
     * 结束学生view上轮播动画效果
     * 并重置数据 : selectRollUid、rollAnimationCount
     */
    private void stopRollStudentAnimation() {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "stopRollStudentAnimation>>>isStartRollAnimation=" + isStartRollAnimation);
        if (isStartRollAnimation) {
            // The flag is cleared before the reset so any pending step stops instead of posting
            // another.
            isStartRollAnimation = false;
            resetRollSpeech();
        }
    }

    /**
     * 重置点名数据
     */
    private void resetRollSpeech() {
        Group1V1LogUtil.log2HuaTuo(mContext, "Group1V1Stage", "重置数据");
        // Both values are set again by the next startRollStudentAnimation; resetting them here
        // leaves no stale target between rolls.
        this.selectRollUid = 0;
        this.rollAnimationCount = 0;
        resetStudentChoose();
    }
}
