/*
 * Compares the video mode carried in each topic message with the one held by the shared state
 * controller. When they differ and the new mode is 1 or 2, it posts a reminder dialog on the main
 * thread that closes itself after 2000 ms. The handler opts into topics, asks for no notice
 * statuses and leaves notices unhandled.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.RemindDialog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.VideoModePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

public class VideoModeEventHandler extends AbsEventHandler {
    /**
     * Fetched from the ProxUtil registry using the context. Field initializers run after the
     * superclass constructor returns, so mContext already holds whatever that constructor set.
     */
    private final VideoManyPeopleStateController mStateController = ProxUtil.getProxUtil().get(mContext,
            VideoManyPeopleStateController.class);
    private final VideoModePager mPager;

    public VideoModeEventHandler(Context context, LiveBaseBll manyPeopleDriver, MultiVideoCallAction
            liveViewAction, LiveGetInfo getInfo, LogToFile logToFile) {
        super(context, manyPeopleDriver, liveViewAction, getInfo, logToFile);
        mPager = new VideoModePager(context, mLiveViewAction);
    }

    @Override
    public boolean subscribeTopic() {
        return true;
    }

    @Override
    public void handleTopic(JSONObject event) {
        // Shows a short reminder when the video mode in the topic differs from the current one
        String classMode = event.optString("classmode");
        // Topics marked afterclass never produce a reminder.
        if (TextUtils.equals(classMode, "afterclass")) {
            return;
        }
        if (mGetInfo != null) {
            // An operation value of 11 suppresses the reminder. When mGetInfo is null this check
            // is skipped and processing continues.
            if (mGetInfo.getOperation() == 11) {
                return;
            }
        }
        JSONObject mutil_video_link = event.optJSONObject("mutil_video_link");
        if (mutil_video_link != null) {
            // optInt gives 0 when videoMode is missing or not numeric. That value matches neither
            // branch below, so no dialog appears unless the controller also reports 0, in which
            // case the method returns early.
            int videoMode = mutil_video_link.optInt("videoMode");
            // An equal mode means no switch took place. For example, a topic with videoMode 2
            // while the controller already reports 2 returns here without any dialog.
            if (videoMode == mStateController.getVideoMode()) {
                return;
            }
            if (videoMode == 1) {
                // Posting to the main thread means the dialog is built on the UI thread whatever
                // thread handleTopic runs on.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        new RemindDialog(mContext, mLiveViewAction,
                                R.drawable.livebusiness_img_remind_dlg_boy, mContext.getString(R
                                .string.video_many_people_switch_mode_title), mContext
                                .getString(R.string.video_many_people_switch_course_mode_msg),
                                null, null)
                                .showDialogAutoDismiss(2000, null);
                    }
                });

            } else if (videoMode == 2) {
                // Same flow as mode 1, but with the other image and the video-mode message.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        new RemindDialog(mContext, mLiveViewAction,
                                R.drawable.livebusiness_img_remind_dlg_girl, mContext.getString(R
                                .string.video_many_people_switch_mode_title), mContext
                                .getString(R.string
                                        .video_many_people_switch_video_mode_msg), null, null)
                                .showDialogAutoDismiss(2000, null);
                    }
                });
            }
        }
    }

    @Override
    public int[] getNoticeStatus() {
        // An empty array asks for no notice statuses, and handleNotice below is left empty to
        // match.
        return new int[0];
    }

    @Override
    public void handleNotice(int noticeAction, JSONObject event) {

    }
}
