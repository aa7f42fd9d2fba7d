/*
 * Builds a small popup with a video button and an audio button for one participant of an RTC
 * class, worded for the local user or for another student. The constructor reads the participant's
 * UserRTCStatus and the interaction flags. initView then labels the buttons from the current
 * states, hides any button the hide rules reject, and wires the clicks. A click passes the status
 * and its current enable flag to the listener set through setUserVideoActionListener. With no
 * listener set, a click only records the click event.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class TutorAccompanyPopupWindow extends PopupWindow {

    private Context mContext;
    private TextView videoButton;
    private TextView audioButton;
    private boolean isMe = false;
    private long stuId = 0L;
    private UserRTCStatus mUserRTCStatus;
    private LiveGetInfo mGetInfo;
    private boolean mVideoInteract;
    private boolean mAudioInteract;

    /**
     * userRTCStatus and its student info must be non-null, because the constructor reads them
     * before building the view. hasVideo and hasAudio are interaction flags that the hide rules
     * consult.
     */
    public TutorAccompanyPopupWindow(Context context, int width, int height, LiveGetInfo getInfo, UserRTCStatus userRTCStatus, boolean hasVideo, boolean hasAudio) {
        super(width, height);
        this.mContext = context;
        this.mGetInfo = getInfo;
        this.mUserRTCStatus = userRTCStatus;
        this.mVideoInteract = hasVideo;
        this.mAudioInteract = hasAudio;
        this.isMe = userRTCStatus.getStudentInfo().isMe();
        this.stuId = mUserRTCStatus.getStudentInfo().getStuId();
        // The fields above must be assigned first, because initView reads them while choosing
        // labels and hiding buttons. Focusable plus outside-touchable lets a touch outside the
        // popup dismiss it.
        setContentView(initView());
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private View initView() {
        View view = View.inflate(mContext, R.layout.pop_3v3_rtc_operation, null);
        videoButton = view.findViewById(R.id.pop_3v3_rtc_video);
        audioButton = view.findViewById(R.id.pop_3v3_rtc_audio);
        View divider = view.findViewById(R.id.pop_3v3_rtc_divider);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) videoButton.getLayoutParams();
        layoutParams1.width = XesDensityUtils.dp2px(84);
        videoButton.setLayoutParams(layoutParams1);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) audioButton.getLayoutParams();
        layoutParams2.width = XesDensityUtils.dp2px(84);
        audioButton.setLayoutParams(layoutParams2);
        divider.setBackgroundColor(mContext.getResources().getColor(R.color.COLOR_1a878e9a));
        // Any non-zero state counts as on, so each label offers the opposite action. For example,
        // a video state of 1 shows the close-video text for the local user and the stop-watching
        // text for others.
        boolean videoState = mUserRTCStatus.getUserVideoState() != 0;
        boolean audioState = (mUserRTCStatus.getUserAudioState() != 0);
        if (isMe) {
            videoButton.setText(videoState ? "关闭视频" : "打开视频");
            audioButton.setText(audioState ? "关闭麦克风" : "打开麦克风");
        } else {
            videoButton.setText(videoState ? "不看ta" : "看ta");
            audioButton.setText(audioState ? "不听ta" : "听ta");
        }
        // The divider sits between the two buttons, so it is hidden as soon as either button is
        // hidden.
        if (isHideVideoButton()) {
            videoButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        if (isHideAudioButton()) {
            audioButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userVideoActionListener != null) {
                    // The listener gets the status's current enable flag, not the state the label
                    // was built from.
                    userVideoActionListener.onMuteVideo(mUserRTCStatus, mUserRTCStatus.isEnableVideo());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userVideoActionListener != null) {
                    userVideoActionListener.onMuteAudio(mUserRTCStatus, mUserRTCStatus.isEnableAudio());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Measuring with zero specs (UNSPECIFIED mode) gives the content a measured size before
        // the popup is shown.
        view.measure(0, 0);
        return view;
    }

    private UserVideoActionListener userVideoActionListener;

    public void setUserVideoActionListener(UserVideoActionListener userVideoActionListener) {
        this.userVideoActionListener = userVideoActionListener;
    }

    public TextView getVideoButton() {
        return videoButton;
    }

    public TextView getAudioButton() {
        return audioButton;
    }


    private boolean isMeLinkMic() {
        return mUserRTCStatus.isLinkMic() && mUserRTCStatus.getStudentInfo().isMe();
    }

    /**
     * The rules are checked in order and the first match hides the button. No camera hides it for
     * everyone. Smooth mode, or video interaction being off, hides it only for other students. A
     * teacher video mute hides it for everyone. Example: the local user with a camera in smooth
     * mode keeps the button.
     */
    private boolean isHideVideoButton() {
        if (!mUserRTCStatus.hasCamera()) {
            return true;
        }
        if (!isMe && mGetInfo.isSmoothMode()) {
            return true;
        }
        if (!isMe && !mVideoInteract) {
            return true;
        }
        if (mUserRTCStatus.isTeacherMuteVideo()) {
            return true;
        }
        return false;
    }

    /**
     * No mic, or a teacher audio mute, hides the button. When audio interaction is off, the button
     * stays only for the local user on a linked mic.
     */
    private boolean isHideAudioButton() {
        if (!mUserRTCStatus.hasMic()) {
            return true;
        }
        if (!mAudioInteract && !isMeLinkMic()) {
            return true;
        }
        if (mUserRTCStatus.isTeacherMuteAudio()) {
            return true;
        }
        return false;
    }
}
