/*
 * Plays a prompt tone when the app goes to the background during a class session. The constructor
 * reads once, and logs: the grade, session start and end times and user id from the room's data
 * storage, plus the "change_app_prompt_tone" remote setting. On each switch to the background,
 * onChange plays the tone only if the grade is supported, the setting is on and the server time
 * lies inside the session window. The sound player is created on first play and released by
 * destroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.changeapp.bll;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.changeapp.bean.ChangeAppPromptToneConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.changeapp.log.ChangeAppPromptToneLogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;

/**
 * 切屏提示音
 *
 */
public class ChangeAppPromptToneBll {
    /**
     * Stays null when liveRoomProvider is null, and the weak reference returns null once the
     * context has been collected.
     */
    private Context mContext;
    private DLLogger mDLLogger;
    private ILiveRoomProvider mLiveRoomProvider;
    private SoundPoolHelper soundPoolHelper;

    private boolean mIsOpen; // 是否开启切换提示音
    // 支持的年级
    private final static int[] SUPPORT_GRADE = {1, 10, 2, 24, 25, 26, 3, 4, 5, 6, 7, 8, 9 };
    private boolean mSupportGrade = false;
    private String mUserId;
    /**
     * Session window in milliseconds. Without plan info both values stay 0, and then the window
     * check in onChange passes only for a current time of exactly 0.
     */
    private long mCourseStartTimestamp;
    private long mCourseEndTimestamp;

    public ChangeAppPromptToneBll(ILiveRoomProvider liveRoomProvider) {
        if (liveRoomProvider != null) {
            this.mLiveRoomProvider = liveRoomProvider;
            this.mDLLogger = liveRoomProvider.getDLLogger();

            this.mContext = mLiveRoomProvider.getWeakRefContext().get();

            DataStorage dataStorage = this.mLiveRoomProvider.getDataStorage();
            if (dataStorage != null) {
                PlanInfoProxy planInfo = dataStorage.getPlanInfo();
                if (planInfo != null) {
                    int grade = planInfo.getGrade();
                    mSupportGrade = isPrimaryOrJuniorHighSchool(grade);
                    ChangeAppPromptToneLogUtil.log2Huatuo(mDLLogger, "年级=" + grade + "，当前年级是否支持切屏提示音=" + mSupportGrade);

                    // The 1000L literal makes this long arithmetic. A seconds value such as
                    // 1,700,000,000 becomes 1,700,000,000,000 ms instead of overflowing an int.
                    mCourseEndTimestamp = planInfo.getEndStampTime() * 1000L;
                    mCourseStartTimestamp = planInfo.getStartStampTime() * 1000L;
                    ChangeAppPromptToneLogUtil.log2Huatuo(mDLLogger, "场次开始时间=" + XesTimerUtils.long2String(mCourseStartTimestamp, XesTimerUtils.dateFormatyyyyMMddHHmmss) + "，场次结束时间="
                            + XesTimerUtils.long2String(mCourseEndTimestamp, XesTimerUtils.dateFormatyyyyMMddHHmmss));
                }

                UserInfoProxy userInfo = dataStorage.getUserInfo();
                if (userInfo != null) {
                    mUserId = userInfo.getId();
                    ChangeAppPromptToneLogUtil.log2Huatuo(mDLLogger, "用户id=" + mUserId);
                }
            }
        }

        ChangeAppPromptToneConfig configBean = PzcenterBll.getInstance().matchedForAppSettingWithKey("change_app_prompt_tone", ChangeAppPromptToneConfig.class);
        ChangeAppPromptToneLogUtil.log2Huatuo(mDLLogger, "云控配置=" + JsonUtil.toJson(configBean));

        // Must run after mUserId is read above, because isOpen checks the black list against it.
        mIsOpen = isOpen(configBean); // 是否开启切换提示音
        ChangeAppPromptToneLogUtil.log2Huatuo(mDLLogger, "是否开启切屏提示音=" + mIsOpen);
    }

    public void onReceiveMessage(String topic, String message) {

    }

    public void onChange(boolean isShow) {
        ChangeAppPromptToneLogUtil.log2Huatuo(mDLLogger, isShow ? "切换到前台" : "切换到后台");
        // Only the switch to the background is evaluated; coming back to the foreground is just
        // logged.
        if (!isShow) {
            long nowTimestamp = getServeNowTime();
            ChangeAppPromptToneLogUtil.log2Huatuo(mDLLogger, "当前时间=" + XesTimerUtils.long2String(nowTimestamp, XesTimerUtils.dateFormatyyyyMMddHHmmss));

            // Both bounds are inclusive. With start 1,000,000 and end 4,600,000, a time of
            // 4,600,000 plays the tone but 4,600,001 does not.
            boolean inCourseTime = (nowTimestamp >= mCourseStartTimestamp && nowTimestamp <= mCourseEndTimestamp);
            ChangeAppPromptToneLogUtil.log2Huatuo(mDLLogger, "是否支持该年级=" + mSupportGrade + "，是否开启切屏提示音=" + mIsOpen + "，是否在时间范围=" + inCourseTime);
            if (mSupportGrade && mIsOpen && inCourseTime) {
                ChangeAppPromptToneLogUtil.log2Huatuo(mDLLogger, "播放切屏提示音");
                playSound(R.raw.live_business_change_app_prompt_tone);
            }
        }
    }

    private void playSound(int rawId) {
        // Created lazily on first play. Because destroy sets it back to null, a later background
        // switch creates a new player.
        if (soundPoolHelper == null) {
            this.soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        soundPoolHelper.playMusic(rawId, 1.0f, false);
    }

    /**
     * 是否是支持的年级
     */
    private boolean isPrimaryOrJuniorHighSchool(int grade) {
        // -1 is rejected before the scan, and any grade not in SUPPORT_GRADE also returns false.
        if (grade == -1) {
            return false;
        }

        for (int item : SUPPORT_GRADE) {
            if (item == grade) {
                return true;
            }
        }
        return false;
    }


    /**
     * A missing config turns the tone on, and a config with isOpen false turns it off. An open
     * config with an empty black list turns it on; otherwise the outcome depends on the black list
     * check.
     */
    private boolean isOpen(ChangeAppPromptToneConfig configBean) {
        if (configBean != null) {
            if (!configBean.isOpen()) {
                return false;
            }

            String blackList = configBean.getBlackList();
            if (TextUtils.isEmpty(blackList)) {
                return true;
            } else {
                // 黑名单
                if (!TextUtils.isEmpty(blackList) && !TextUtils.isEmpty(mUserId)) {
                    // The black list is matched as text. The tone is off whenever the user id
                    // appears in the string as a whole id, and an empty user id skips the check.
                    return XesStringUtils.containsWholeId(blackList, mUserId) ? false : true;
                } else {
                    return true;
                }
            }
        } else {
            return true;
        }
    }

    /**
     * Prefers the room's server time, converted from seconds to milliseconds. It falls back to the
     * device clock only when the provider, data storage or room data is null.
     */
    private long getServeNowTime() {
        long result = System.currentTimeMillis();
        if (mLiveRoomProvider != null) {
            DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
            if (dataStorage != null) {
                RoomData roomData = dataStorage.getRoomData();
                if (roomData != null) {
                    result = roomData.getServeNowTime() * 1000L;
                }
            }
        }
        return result;
    }

    public void destroy() {
        // Releases and clears the player so destroy can be called twice safely and playSound can
        // create a new one afterwards.
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
            soundPoolHelper = null;
        }
    }


}
