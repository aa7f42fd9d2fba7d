/*
 * Builds the portrait-mode video-call panel: a small video window with rounded corners pinned to
 * the lower right, plus the student name, a state text with a mask, and a raise-hand button.
 * initVideoViewSize fills videoViewWidth and videoViewHeight, and initView copies those values
 * onto the video container. After that, updateUI chooses what is visible from the speak mode,
 * apply type and RTC state. showVideoMask shows the connecting or student-left text, and on()
 * hides the button, mask and text.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.view.XesViewUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver.IVideoCallLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * des:竖屏视频连麦面板
 */
public class VerticalVideoCallPager extends BaseVideoCallPager {

    private ImageView mRaiseHandBtn;

    private TextView mStuName;

    private TextView mVideoState;

    private View mVideoMask;

    public VerticalVideoCallPager(Context context, IVideoCallLog logger, LiveViewAction viewAction,
                                  boolean isPlaybackMode, LiveGetInfo getInfo) {
        super(context, logger, viewAction, isPlaybackMode, getInfo);
    }

    @Override
    public View initView() {
        // The inflated root is what the panel returns as its view. The fields below are taken from
        // it.
        View mRootView = liveViewAction.inflateView(R.layout.live_buisiness_vertical_video_call);
        flVideoContainer = (FrameLayout) mRootView.findViewById(R.id.live_business_videocall_vertical_video_container);
        mVideoMask = mRootView.findViewById(R.id.live_business_videocall_vertical_mask);
        mStuName = (TextView) mRootView.findViewById(R.id.live_business_videocall_vertical_name);
        mVideoState = (TextView) mRootView.findViewById(R.id.live_business_videocall_vertical_video_state);
        mRaiseHandBtn = (ImageView) mRootView.findViewById(R.id.live_business_videocall_vertical_video_icon);

        // 设置圆角适配
        XesViewUtils.clipViewCornerByDp(mVideoMask, 4);
        // The mask and the video container get the same 4dp corner, so the mask lines up with the
        // video under it.
        XesViewUtils.clipViewCornerByDp(flVideoContainer, 4);

        // 小窗口宽高
        ViewGroup.LayoutParams params = flVideoContainer.getLayoutParams();
        // The size comes from initVideoViewSize. The container's existing params object is changed
        // in place.
        params.width = videoViewWidth;
        params.height = videoViewHeight;
        return mRootView;
    }

    @Override
    protected void initVideoViewSize() {
        int screenWidth = XesScreenUtils.getScreenWidth();
        int screenHeight = XesScreenUtils.getScreenHeight();
        // Integer division gives a quarter of each screen side, and ratio keeps the screen's
        // aspect. Example: on a 1080x1920 screen w=270 and h=480. If 99dp is 297px, 270 fits, so
        // the window is 270x480. If 99dp is 198px, the width is capped at 198 and the height is
        // (int)(198*1.777…)=351.
        int w = screenWidth / 4;
        int h = screenHeight / 4;
        float ratio = 1.f * screenHeight / screenWidth;
        int realMax = XesDensityUtils.dp2px(99.0F);
        if (w > realMax) {
            videoViewWidth = realMax;
            videoViewHeight = (int) (realMax * ratio);
        } else {
            videoViewWidth = w;
            videoViewHeight = h;
        }
    }

    @Override
    public void on() {
        // The base class handles the call first. This panel then hides its own button, mask and
        // state text.
        super.on();
        // 隐藏举手按钮与遮罩
        mRaiseHandBtn.setVisibility(View.GONE);
        mVideoMask.setVisibility(View.INVISIBLE);
        mVideoState.setVisibility(View.INVISIBLE);
    }

    @Override
    protected RelativeLayout.LayoutParams getLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 效果是固定在屏幕的 右下 角
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);

        // The 62dp bottom margin and 12dp right margin set how far the panel sits from the
        // lower-right edges.
        params.bottomMargin = XesDensityUtils.dp2px(62.0F);
        params.rightMargin = XesDensityUtils.dp2px(12.0F);
        return params;
    }

    @Override
    public void showVideoMask(boolean show, final int state) {
        super.showVideoMask(show, state);
        // The change is posted to the mask's view queue, so it runs on the UI thread after the
        // base handling. Any state other than 1, 2 or 3 leaves the views as they are.
        mVideoMask.post(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case 1:
                        // 已连线
                        mVideoMask.setVisibility(View.INVISIBLE);
                        mVideoState.setVisibility(View.INVISIBLE);
                        // The text is cleared so an earlier state message is not left behind.
                        mVideoState.setText("");
                        break;
                    case 2:
                        // 视频连接中
                        mVideoMask.setVisibility(View.VISIBLE);
                        mVideoState.setVisibility(View.VISIBLE);
                        mVideoState.setText(R.string.video_call_connecting);
                        break;
                    case 3:
                        // 学生下麦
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
        // The listener is attached whether or not the button is shown; updateUI decides its
        // visibility.
        mRaiseHandBtn.setOnClickListener(listener);
    }

    @Override
    public void setSpeaker(String name, String className) {
        // className is ignored in this layout; only the name is shown.
        mStuName.setText(name);
    }

    @Override
    public void updateUI(int speakMode, int applyType, boolean isJoinedRTC) {
        // In mode 0 the video and name are hidden, and the button shows only after joining RTC. In
        // mode 1 the video and name show and the button is GONE, so it takes no space. Any other
        // mode shows the video and name, plus the button when RTC is joined. INVISIBLE keeps the
        // layout space, unlike GONE.
        if (speakMode == 0) {
            mRaiseHandBtn.setVisibility(isJoinedRTC ? View.VISIBLE : View.INVISIBLE);
            flVideoContainer.setVisibility(View.INVISIBLE);
            mStuName.setVisibility(View.INVISIBLE);
        } else if (speakMode == 1) {
            mRaiseHandBtn.setVisibility(View.GONE);
            flVideoContainer.setVisibility(View.VISIBLE);
            mStuName.setVisibility(View.VISIBLE);
        } else {
            mRaiseHandBtn.setVisibility(isJoinedRTC ? View.VISIBLE : View.INVISIBLE);
            flVideoContainer.setVisibility(View.VISIBLE);
            mStuName.setVisibility(View.VISIBLE);
        }

        // 根据举手状态切换按钮图标
        if (applyType == 0) {
            mRaiseHandBtn.setImageResource(R.drawable.icon_livebusiness_vertical_video_call);
        } else {
            mRaiseHandBtn.setImageResource(R.drawable.icon_livebusiness_vertical_video_call_waiting);
        }
    }

    @Override
    public boolean showConformDlg(int reason) {
        // Returns true for every reason value.
        return true;
    }
}
