/*
 * Shows a small popup of video and audio actions for one tile, built once in the constructor from
 * the given UserRTCStatus and LiveGetInfo. Labels reflect the current video and audio states, and
 * wording differs between the own tile and another student's. Which actions appear depends on
 * camera and mic presence, smooth mode and the RTCControler action type. Taps pass the status and
 * its current enable flag to UserVideoActionListener, which must be set after construction; until
 * then taps are only tracked.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * 三人直播间 头像点击，弹出控制窗口
 */
public class RtcItemPopupWindow extends PopupWindow {

    private Context mContext;
    private LiveGetInfo mGetInfo;
    private UserRTCStatus mUserRTCStatus;
    private boolean isMe = false;
    private long stuId = 0;
    private UserVideoActionListener userVideoActionListener;

    public RtcItemPopupWindow(Context context, int PopupWindowWidth, int PopupWindowHeight,
                              LiveGetInfo getInfo, UserRTCStatus userRTCStatus) {
        // The student info must be non-null, because it is dereferenced for isMe and stuId.
        super(PopupWindowWidth, PopupWindowHeight);

        mContext = context;
        mGetInfo = getInfo;
        mUserRTCStatus = userRTCStatus;
        isMe = userRTCStatus.getStudentInfo().isMe();
        stuId = mUserRTCStatus.getStudentInfo().getStuId();
        setContentView(initView());

        // Makes the popup take focus and receive touches outside its content.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setBackground(int res) {
        // The content view exists once the constructor has run, so this can be called at any time
        // after that.
        View triangle = getContentView().findViewById(R.id.pop_3v3_rtc_background);
        triangle.setBackgroundResource(res);
    }

    private View initView() {
        View view = View.inflate(mContext, R.layout.pop_3v3_rtc_operation, null);
        TextView tvPopVideo = (TextView) view.findViewById(R.id.pop_3v3_rtc_video);
        TextView tvPopAudio = (TextView) view.findViewById(R.id.pop_3v3_rtc_audio);
        View popDivider = view.findViewById(R.id.pop_3v3_rtc_divider);
        // 判断视频 音频状态
        int userVideoState = mUserRTCStatus.getUserVideoState();
        // State 0 means closed, and any other value means open.
        boolean videoIsOpen = userVideoState == 0 ? false : true;
        int userAudioState = mUserRTCStatus.getUserAudioState();
        boolean audioIsOpen = userAudioState == 0 ? false : true;

        if (isMe) {// 是自己 麦克风和视频都可以关闭链接
            tvPopVideo.setText(videoIsOpen ? "关闭视频" : "打开视频");
            tvPopAudio.setText(audioIsOpen ? "关闭麦克风" : "打开麦克风");
        } else {
            tvPopVideo.setText(videoIsOpen ? "不看ta" : "看ta");
            tvPopAudio.setText(audioIsOpen ? "不听ta" : "听ta");
        }

        // The video action is hidden when there is no camera, and for other students in smooth
        // mode.
        if (!mUserRTCStatus.hasCamera() || (!isMe && mGetInfo.isSmoothMode())) {
            tvPopVideo.setVisibility(View.GONE);
            popDivider.setVisibility(View.GONE);
        }

        // The audio action is hidden when there is no mic and during the "idle", "groupphoto" and
        // "alwayturnvideo" actions. Once either action is hidden, the divider between them goes
        // too.
        if (!mUserRTCStatus.hasMic() || RTCControler.getActionType().equals("idle")
                || RTCControler.getActionType().equals("groupphoto")
                || RTCControler.getActionType().equals("alwayturnvideo")) {
            tvPopAudio.setVisibility(View.GONE);
            popDivider.setVisibility(View.GONE);
        }
        // During "gesture", audio is hidden but the divider is left as it was.
        if (RTCControler.getActionType().equals("gesture")) {
            tvPopAudio.setVisibility(View.GONE);
        }

        if (RTCControler.getActionType().equals("rollspeech")
                && RTCControler.getInstance(mContext).getRtcAlwaysTurnVideoType().equals("alwayturnvideo")) {
            // In roll speech with always-turn-video, the audio action stays only for the student
            // who is currently speaking.
            if (!mUserRTCStatus.isSpeak()) {//不在发言时隐藏音频操作
                tvPopAudio.setVisibility(View.GONE);
                popDivider.setVisibility(View.GONE);
            }
        }

        tvPopVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 点击视频
                if (userVideoActionListener != null) {
                    // The enable flag is read at click time, not from the state the label was
                    // built from.
                    userVideoActionListener.onMuteVideo(mUserRTCStatus, mUserRTCStatus.isEnableVideo());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvPopAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 点击音频
                if (userVideoActionListener != null) {
                    userVideoActionListener.onMuteAudio(mUserRTCStatus, mUserRTCStatus.isEnableAudio());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Measured with UNSPECIFIED so that the content's measured width and height are available
        // before the popup is shown.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view;
    }

    public void setUserVideoActionListener(UserVideoActionListener userVideoActionListener) {
        this.userVideoActionListener = userVideoActionListener;
    }

}
