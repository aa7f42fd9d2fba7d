/*
 * Shows a closable tip over the live room, choosing its text from the camera permission and device
 * flags and placing it relative to the "ppt" and "teacher_header" anchor rects. show(true) sets
 * the text and then positions the view, which detaches it from any parent and re-adds it to the
 * live room under "tips_view"; the close icon calls show(false). changeLocation repeats placement
 * only while the view is not GONE and the mode or linked-list size differs from what the last
 * placement recorded. The static isEnableShow reports the camera conditions without needing an
 * instance.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;

/**
 * 手势互动教室互动tips
 */
public class GestureInteractionTipsView extends BaseLivePluginView {
    private static final int TYPE_MODE_VIDEO = 2;
    private static final int TIPS_W = 160;
    private RelativeLayout rlTips;
    private TextView tvTops;
    private TextView tvPadding;
    private TextView tvPaddingBottom;
    private ImageView ivTips;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    private ILiveRoomProvider mLiveViewAction;
    /**
     * When true, setShowText uses the generic tip string whatever the camera permission; the text
     * is only chosen inside show(true), so this must be set before that call to take effect.
     */
    private boolean mDeviceUnavailable = false;
    private int mStrId = R.string.video_many_people_interaction_tips;

    public GestureInteractionTipsView(Context context, ILiveRoomProvider liveViewAction,
                                      BaseLivePluginDriver baseLivePluginDriver) {
        super(context);
        // With a null context or provider the constructor returns early, leaving mLiveViewAction,
        // the driver and every view field null and skipping initStyle.
        if (context == null || liveViewAction == null) {
            return;
        }
        mBaseLivePluginDriver = baseLivePluginDriver;
        mLiveViewAction = liveViewAction;
        initStyle();
    }

    public void setDeviceUnavailable(boolean deviceState) {
        this.mDeviceUnavailable = deviceState;
    }

    @Override
    public int getLayoutId() {
        return R.layout.livebusiness_video_many_people_interaction_tips_layout;
    }

    private void initStyle() {
        rlTips = findViewById(R.id.rl_tips);
        ivTips = findViewById(R.id.iv_tips_bg);
        tvTops = findViewById(R.id.tv_tips);
        tvPadding = findViewById(R.id.tv_padding);
        tvPaddingBottom = findViewById(R.id.tv_padding_bottom);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                                           @Override
                                                           public void onClick(View v) {
                                                               // Closing only sets GONE; the view stays attached,
                                                               // and changeLocation then returns at once because of
                                                               // its GONE check.
                                                               show(false);
                                                               SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                           }
                                                       }
        );
    }

    /**
     * Video mode and linked-list size saved at the last placement; changeLocation compares the
     * live values against them to avoid redundant re-layouts.
     */
    private int isLastVideoMode;
    private int mLastCount;
    private void setShowText() {
        boolean moreCamera = LiveStateManager.get().getLiveState().isHasCameraPermission();
        // With the device available the string depends on camera permission; with it unavailable
        // the generic string is used.
        if (!mDeviceUnavailable) {
            mStrId = moreCamera ? R.string.video_many_people_interaction_tips_camera : R.string.video_many_people_interaction_tips_permission;
        } else {
            mStrId = R.string.video_many_people_interaction_tips;
        }
        tvTops.setText(mStrId);
    }

    public void show(boolean isShow) {
        setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            setShowText();
            setLocationOnScreen();
        }
    }

    public void changeLocation(){
        if(getVisibility() == View.GONE){
            return;
        }
        // Skips only when both the saved and current mode are video mode 2 and the linked-list
        // size is unchanged. Any mode switch forces a re-layout, and so does a size change in
        // video mode, e.g. 4 entries growing to 5 moves the divisor from 2 to 3.
        if(isLastVideoMode == TYPE_MODE_VIDEO && LiveStateManager.get().getLiveState().getVideoMode() == TYPE_MODE_VIDEO &&
                mLastCount == LiveStateManager.get().getLiveState().getLinkedList().size()){
            return;
        }
        // Removed here and re-added at the end of setLocationOnScreen(boolean,int).
        mLiveViewAction.removeView(this);
        setLocationOnScreen();
    }

    private void setLocationOnScreen(){
        isLastVideoMode = LiveStateManager.get().getLiveState().getVideoMode();
        if (isLastVideoMode == TYPE_MODE_VIDEO) {
            mLastCount = LiveStateManager.get().getLiveState().getLinkedList().size();
            // Divisor applied to the ppt rect: up to 4 linked entries use 2, more use 3.
            setLocationOnScreen(true,mLastCount <= 4 ? 2 : 3);
        } else {
            setLocationOnScreen(false,-1);
        }

        // The two padding views and the arrow image (up in video mode 2, down otherwise) follow
        // the current mode, read again here rather than taken from isLastVideoMode.
        tvPadding.setVisibility(LiveStateManager.get().getLiveState().getVideoMode() == TYPE_MODE_VIDEO ? View.VISIBLE :
                View.GONE);
        tvPaddingBottom.setVisibility(LiveStateManager.get().getLiveState().getVideoMode() == TYPE_MODE_VIDEO ? View.VISIBLE :
                View.GONE);
        int imageRes = LiveStateManager.get().getLiveState().getVideoMode() == TYPE_MODE_VIDEO ? R.drawable
                .icon_live_business_video_many_people_initeraction_up : R.drawable.icon_live_business_video_many_people_initeraction_down;
        ivTips.setImageDrawable(ContextCompat.getDrawable(mContext, imageRes));
    }

    /**
     * In video mode the left margin is ppt left plus half the space left over once a 1/num slice
     * of the ppt width exceeds the tip width, and the top is ppt bottom divided by num; otherwise
     * the tip sits at the ppt right edge below the teacher header. Example: ppt 0..960, num 2,
     * dp2px(160) = 320: slice 480, offset (480 - 320) / 2 = 80, so leftMargin 80.
     */
    private void setLocationOnScreen(boolean mode,int num) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rlTips.getLayoutParams();
        Rect pptRect = mLiveViewAction.getAnchorPointViewRect("ppt");
        int right = pptRect.right;
        // A negative right edge is replaced by its absolute value before it is used for the width
        // or as the left margin.
        if (right < 0) {
            right = Math.abs(right);
        }
        if (mode) {
            int pptW = right - pptRect.left;
            int offset = pptW / num;
            if (offset > XesDensityUtils.dp2px(TIPS_W)) {
                offset = (offset - XesDensityUtils.dp2px(TIPS_W)) / 2;
            } else {
                offset = 0;
            }
            layoutParams.leftMargin = pptRect.left + offset;
            layoutParams.topMargin = pptRect.bottom / num ;
        } else {
            Rect teacherRect = mLiveViewAction.getAnchorPointViewRect("teacher_header");
            layoutParams.leftMargin = right;
            layoutParams.topMargin = teacherRect.bottom;
        }
        rlTips.setLayoutParams(layoutParams);
        // Detach from any current parent first so the live room's addView never receives a view
        // that still has a parent.
        ViewParent viewParent = getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(this);
        }
        mLiveViewAction.addView(mBaseLivePluginDriver, this, "tips_view",
                        new LiveViewRegion("all"));
    }

    /**
     * True when the local student's camera is muted or the room lacks camera permission; false
     * only when the camera is on and permitted.
     */
    public static boolean isEnableShow(){
        boolean cameraCloseState = StudentStateManager.get().getMyState().isMuteCamera();
        boolean hasCameraPermission = LiveStateManager.get().getLiveState().isHasCameraPermission();
        return cameraCloseState || (!hasCameraPermission);
    }
}
