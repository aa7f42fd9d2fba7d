/*
 * Builds the popup shown over a group-class student's video, with one video button and one audio
 * button. Their labels, visibility and click arguments all come from the UserRTCStatus given to
 * the constructor. The constructor first works out whether that status belongs to the signed-in
 * student, then builds the view once; initView reads isMe and both interaction flags, so it must
 * run after they are set. A click goes to the UserVideoActionListener set later, which gets the
 * status and whether that channel was open when the popup was built.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.listen.UserVideoActionListener;

/**
 * The popup over a student's video in a group class: turn the student's video and audio on or off
 * (one's own camera and microphone, or whether one sees and hears another student). An entry is
 * hidden when the student has no camera/microphone or the interaction does not allow it.
 */
public class RtcItemPopupWindow extends PopupWindow {

    private final Context mContext;
    private final UserRTCStatus mUserRtcStatus;
    /**
     * True only when the status's student id, as text, equals the DataStorage user id. Missing
     * user info gives false, so the popup then shows the other-student labels.
     */
    private final boolean isMe;
    private final boolean audioInteract;
    private final boolean videoInteract;
    private TextView tvPopVideo;
    private TextView tvPopAudio;
    private boolean hideAudioButton;
    private boolean hideVideoButton;
    private UserVideoActionListener userVideoActionListener;

    public RtcItemPopupWindow(Context context, int width, int height, DataStorage dataStorage,
            UserRTCStatus userRtcStatus, boolean audioInteract, boolean videoInteract) {
        super(width, height);
        mContext = context;
        mUserRtcStatus = userRtcStatus;
        this.audioInteract = audioInteract;
        this.videoInteract = videoInteract;
        String myId = dataStorage != null && dataStorage.getUserInfo() != null ? dataStorage.getUserInfo().getId() : null;
        isMe = userRtcStatus != null && String.valueOf(userRtcStatus.getStuId()).equals(myId);
        setContentView(initView());
        // Being focusable and outside-touchable together lets a tap outside the popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /** Sets the background (the bubble, with its arrow on the side the window opens on). */
    public void setBackground(int res) {
        getContentView().setBackgroundResource(res);
    }

    private View initView() {
        View view = View.inflate(mContext, R.layout.pop_3v3_rtc_operation, null);
        tvPopVideo = view.findViewById(R.id.pop_3v3_rtc_video);
        tvPopAudio = view.findViewById(R.id.pop_3v3_rtc_audio);
        View popDivider = view.findViewById(R.id.pop_3v3_rtc_divider);
        // Any non-zero state counts as open. These values are captured once, so the labels and the
        // flag passed to the listener stay as they were at construction.
        final boolean videoIsOpen = mUserRtcStatus.getUserVideoState() != 0;
        final boolean audioIsOpen = mUserRtcStatus.getUserAudioState() != 0;
        if (isMe) {
            tvPopVideo.setText(videoIsOpen ? "关闭视频" : "打开视频");
            tvPopAudio.setText(audioIsOpen ? "关闭麦克风" : "打开麦克风");
        } else {
            tvPopVideo.setText(videoIsOpen ? "不看ta" : "看ta");
            tvPopAudio.setText(audioIsOpen ? "不听ta" : "听ta");
        }
        hideVideoButton = !mUserRtcStatus.hasCamera() || !videoInteract;
        hideAudioButton = !mUserRtcStatus.hasMic() || !audioInteract;
        tvPopVideo.setVisibility(hideVideoButton ? View.GONE : View.VISIBLE);
        tvPopAudio.setVisibility(hideAudioButton ? View.GONE : View.VISIBLE);
        // The divider only separates two visible buttons, so it hides as soon as either one is
        // hidden. For example, a student without a mic gets the video entry alone.
        popDivider.setVisibility(hideVideoButton || hideAudioButton ? View.GONE : View.VISIBLE);
        tvPopVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userVideoActionListener != null) {
                    // mute: the video is on now, so the click turns it off.
                    userVideoActionListener.onMuteVideo(mUserRtcStatus, videoIsOpen);
                }
            }
        });
        tvPopAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userVideoActionListener != null) {
                    userVideoActionListener.onMuteAudio(mUserRtcStatus, audioIsOpen);
                }
            }
        });
        // Measuring with unspecified specs gives the content a measured width and height before
        // the window is shown, so a caller can use them to place the bubble.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view;
    }

    /**
     * Both hide flags are set by initView during construction, so they can be read any time after
     * it.
     */
    public boolean isHideAudioButton() {
        return hideAudioButton;
    }

    public boolean isHideVideoButton() {
        return hideVideoButton;
    }

    public TextView getAudioButton() {
        return tvPopAudio;
    }

    public TextView getVideoButton() {
        return tvPopVideo;
    }

    public void setUserVideoActionListener(UserVideoActionListener userVideoActionListener) {
        this.userVideoActionListener = userVideoActionListener;
    }
}
