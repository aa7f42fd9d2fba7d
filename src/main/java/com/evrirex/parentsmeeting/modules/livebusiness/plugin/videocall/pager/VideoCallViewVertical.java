/*
 * Adapts the video-call panel to a portrait screen: it inflates its own layout, sizes the video
 * from the screen dimensions, and uses an image button in place of the text raise-hand button. It
 * points the parent's flVideoContainer field at its own container and adds a mask with a
 * connection-state label. updateUI and setSpeaker replace the parent's versions outright, while on
 * and showVideoMask run the parent first and then update the portrait views.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ViewCornerUtil;

public class VideoCallViewVertical extends VideoCallView {
    private ImageView mRaiseHandBtn;
    private View mVideoMask;
    private TextView mVideoState;
    private TextView mStuName;

    public VideoCallViewVertical(Context context, boolean isPlayback, VideoCallLog videoCallLog) {
        // Always passes false for the primary flag, so the parent takes its standard, non-primary
        // branches.
        super(context, false, isPlayback, videoCallLog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_buisiness_vertical_video_call_new;
    }

    @Override
    public void initViews() {
        super.initViews();
        View view = getInflateView();
        // Reassigning the shared container field makes the parent's code that adds, removes or
        // hides video children act on the portrait container.
        flVideoContainer = view.findViewById(R.id.live_business_videocall_vertical_video_container);
        mVideoMask = view.findViewById(R.id.live_business_videocall_vertical_mask);
        mStuName = view.findViewById(R.id.live_business_videocall_vertical_name);
        mVideoState = view.findViewById(R.id.live_business_videocall_vertical_video_state);
        mRaiseHandBtn = view.findViewById(R.id.live_business_videocall_vertical_video_icon);
        ViewCornerUtil.clipViewCornerByDp(mVideoMask, 4);
        ViewCornerUtil.clipViewCornerByDp(flVideoContainer, 4);
        // The container is sized to the values computed in initVideoViewSize.
        ViewGroup.LayoutParams lp = flVideoContainer.getLayoutParams();
        lp.width = videoViewWidth;
        lp.height = videoViewHeight;
    }

    @Override
    protected void initVideoViewSize() {
        // Width is a quarter of the screen width, capped at 99 dp, and when capped the height
        // keeps the screen's aspect ratio. Example: on a 1080x2340 screen at density 2, 270 > 198,
        // giving 198 by (int)(198 × 2.1667) = 429; at density 3, 270 is not above 297, giving 270
        // by 585.
        int width = XesScreenUtils.getScreenWidth();
        int height = XesScreenUtils.getScreenHeight();
        int verticalWidth = width / 4;
        int verticalHeight = height / 4;

        float rate = height * 1.0f / width;
        int degLiveVideoCallVideoWidth = XesDensityUtils.dp2px(99);
        if (verticalWidth > degLiveVideoCallVideoWidth) {
            videoViewWidth = degLiveVideoCallVideoWidth;
            videoViewHeight = (int) (degLiveVideoCallVideoWidth * rate);
        } else {
            videoViewWidth = verticalWidth;
            videoViewHeight = verticalHeight;
        }
    }

    @Override
    public void on() {
        super.on();
        // After the parent's reset, the portrait button, mask and state label stay hidden until
        // updateUI or showVideoMask shows them.
        mRaiseHandBtn.setVisibility(View.GONE);
        mVideoMask.setVisibility(View.INVISIBLE);
        mVideoState.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showVideoMask(final boolean show, final int state) {
        // The parent handles its own mask and label; this adds the portrait mask, which unlike the
        // parent shows connecting text for state 2.
        super.showVideoMask(show, state);
        mVideoMask.post(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case 1://正常连接
                        mVideoMask.setVisibility(View.INVISIBLE);
                        mVideoState.setVisibility(View.INVISIBLE);
                        mVideoState.setText("");
                        break;
                    case 2://连接中
                        mVideoMask.setVisibility(View.VISIBLE);
                        mVideoState.setVisibility(View.VISIBLE);
                        mVideoState.setText(R.string.video_call_connecting);
                        break;
                    case 3://连接断开
                        mVideoMask.setVisibility(View.VISIBLE);
                        mVideoState.setVisibility(View.VISIBLE);
                        mVideoState.setText(R.string.video_call_student_leave);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void setRaiseHandClickListener(View.OnClickListener listener) {
        mRaiseHandBtn.setOnClickListener(listener);
    }

    @Override
    public void setSpeaker(String name, String num) {
        // The class argument is ignored; only the name is shown.
        mStuName.setText(name);
    }

    @Override
    public void updateUI(int speakingState, int raiseHandState, boolean joinedRTC) {
        //speakingstate 0:正常状态无学生发言 1:自己发言 2:正常状态无自己发言
        if (speakingState == 0) {
            mRaiseHandBtn.setVisibility(joinedRTC ? View.VISIBLE : View.INVISIBLE);
            flVideoContainer.setVisibility(View.INVISIBLE);
            mStuName.setVisibility(View.INVISIBLE);
        } else if (speakingState == 1) {
            mRaiseHandBtn.setVisibility(View.GONE);
            flVideoContainer.setVisibility(View.VISIBLE);
            mStuName.setVisibility(View.VISIBLE);
        } else {
            mRaiseHandBtn.setVisibility(joinedRTC ? View.VISIBLE : View.INVISIBLE);
            flVideoContainer.setVisibility(View.VISIBLE);
            mStuName.setVisibility(View.VISIBLE);
        }

        //raiseHandState 0:未抢麦状态 1:抢麦中
        if (raiseHandState == 0) {
            mRaiseHandBtn.setImageResource(R.drawable.icon_livebusiness_video_call);
        } else {
            mRaiseHandBtn.setImageResource(R.drawable.icon_livebusiness_video_call_waiting);
        }
    }
}
