/*
 * Builds a small focusable popup with a video button and an audio button that act on one
 * group-class user's RTC status. The constructor stores the status, the two interaction flags and
 * the data storage, then inflates the view. Button labels and visibility are fixed at that moment
 * from whether the user is the local one and from the status values. Clicks go to a
 * UserVideoActionListener that is set after construction, along with a flag saying whether that
 * stream is currently on.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.listen.UserVideoActionListener;

public class TutorAccompanyPopupWindow extends PopupWindow {
    private TextView videoButton;
    private TextView audioButton;

    private Context mContext;
    private boolean isMe = false;
    private long stuId = 0;
    private GroupClassUserRtcStatus mUserRTCStatus;
    private boolean mVideoInteract;
    private boolean mAudioInteract;
    private DataStorage dataStorage;
    private UserVideoActionListener userVideoActionListener;

    public TutorAccompanyPopupWindow(Context context, int width, int height, GroupClassUserRtcStatus userRtcStatus, boolean videoInteract, boolean audioInteract, DataStorage dataStorage) {
        super(width, height);
        mContext = context;
        mUserRTCStatus = userRtcStatus;
        mVideoInteract = videoInteract;
        mAudioInteract = audioInteract;
        // The status must carry a group honor student, because isMe and the student id are read
        // from it here. They are read once, so the labels chosen in initView do not follow later
        // changes to that student.
        isMe = userRtcStatus.getGroupHonorStudent().isMe();
        stuId = mUserRTCStatus.getGroupHonorStudent().getStuId();
        this.dataStorage = dataStorage;
        // initView runs only after every field above is assigned, because it reads the status,
        // both interaction flags and dataStorage.
        setContentView(initView());
        // With the popup both focusable and outside-touchable, a touch outside it dismisses the
        // popup.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private View initView() {
        View contentView = View.inflate(mContext, R.layout.pop_3v3_rtc_operation, null);
        videoButton = contentView.findViewById(R.id.pop_3v3_rtc_video);
        audioButton = contentView.findViewById(R.id.pop_3v3_rtc_audio);
        View divider = contentView.findViewById(R.id.pop_3v3_rtc_divider);

        //修改原有pop样式
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoButton.getLayoutParams();
        // Both buttons get a fixed width of 84dp set in code, and the divider gets its colour here
        // rather than from the inflated layout.
        layoutParams.width = XesDensityUtils.dp2px(84);
        videoButton.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams_audio = (LinearLayout.LayoutParams) audioButton.getLayoutParams();
        layoutParams_audio.width = XesDensityUtils.dp2px(84);
        audioButton.setLayoutParams(layoutParams_audio);
        divider.setBackgroundColor(mContext.getResources().getColor(R.color.COLOR_1a878e9a));

        //按钮状态
        boolean turnVideo = mUserRTCStatus.getUserVideoState() != 0;
        boolean turnAudio = mUserRTCStatus.getUserAudioState() != 0;
        if (isMe) {
            videoButton.setText(turnVideo ? "关闭视频" : "打开视频");
            audioButton.setText(turnAudio ? "关闭麦克风" : "打开麦克风");
        } else {
            videoButton.setText(turnVideo ? "不看ta" : "看ta");
            audioButton.setText(turnAudio ? "不听ta" : "听ta");
        }

        //是否显示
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
            public void onClick(View view) {
                if (userVideoActionListener != null) {
                    // The on-flag is read again at click time instead of reusing turnVideo, so it
                    // reflects the status object as it is when tapped. With no listener set, the
                    // click is only tracked.
                    userVideoActionListener.onMuteVideo(mUserRTCStatus, mUserRTCStatus.getUserVideoState() != 0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userVideoActionListener != null) {
                    userVideoActionListener.onMuteAudio(mUserRTCStatus, mUserRTCStatus.getUserAudioState() != 0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Measuring with unspecified specs fills in the content's measured size before the window
        // is shown.
        contentView.measure(0, 0);
        return contentView;
    }

    public void setUserVideoActionListener(UserVideoActionListener userVideoActionListener) {
        this.userVideoActionListener = userVideoActionListener;
    }

    public TextView getVideoButton() {
        return videoButton;
    }

    public TextView getAudioButton() {
        return audioButton;
    }

    /**
     * True only when the user is linked on mic and is also the local user.
     */
    private boolean isMeLinkMic() {
        return mUserRTCStatus.isLinkMic() && (mUserRTCStatus.getGroupHonorStudent().isMe());
    }

    /**
     * 视频操作按钮显示/隐藏逻辑
     * 无摄像头、非当前用户且流畅模式或不可视频互动、老师禁用视频时隐藏
     */
    private boolean isHideVideoButton() {
        if (!mUserRTCStatus.hasCamera()) {
            return true;
        }
        if (!isMe && dataStorage.getRoomData().isFluentMode()) {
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
     * 音频操作按钮显示/隐藏逻辑
     * 1、当前用户是否有麦
     * 2、如果不是当前用户（老师和其他同学）
     * 3、当前用户是连麦用户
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
