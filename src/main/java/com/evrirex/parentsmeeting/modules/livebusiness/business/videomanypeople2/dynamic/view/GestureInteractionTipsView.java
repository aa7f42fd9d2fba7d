/*
 * Shows a small closable tips bubble over the live page, with one of three messages chosen from
 * camera permission and device availability. It is placed either below a grid video cell or beside
 * the courseware area. The constructor resolves the state controller and wires the close button.
 * show(true) then picks the text and attaches the bubble at a computed position through the
 * LiveViewAction, and changeLocation re-attaches it when the layout mode or grid count changes.
 * isLastVideoMode and mLastCount remember the last placement so that repeated changeLocation calls
 * can be skipped.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public class GestureInteractionTipsView extends LiveBasePager {
    /**
     * 摄像头不可用
     */
    private boolean mDeviceUnavailable = false;

    public void setDeviceUnavailable(boolean deviceUnavailable) {
        mDeviceUnavailable = deviceUnavailable;
    }

    /**
     * Bubble size in dp; setViewSize converts both values with dp2px each time the bubble is
     * placed.
     */
    private static final int TIPS_W = 160;

    private static final int TIPS_H = 47;


    private int mStrId = R.string.video_many_people_interaction_tips;

    private LiveViewAction mLiveViewAction;

    private boolean isLastVideoMode;

    private VideoManyPeopleStateController mStateController;

    public GestureInteractionTipsView(Context context, LiveViewAction action) {
        super(context);
        // With a null context or action nothing is wired: the controller stays null, so
        // setShowText does nothing and changeLocation returns before re-attaching.
        if (context != null && action != null) {
            mLiveViewAction = action;
            mStateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
            initStyle();
        }
    }

    private ImageView ivTips;

    private TextView tvTops;

    private TextView tvPadding;

    private TextView tvPaddingBottom;

    @Override
    public View initView() {
        // Inflated with a null root, so the layout's own root params are dropped and the size and
        // margins come only from setLocationOnScreen and setViewSize.
        return LayoutInflater.from(mContext).inflate(R.layout.livebusiness_video_many_people_interaction_tips_layout,
                null);
    }

    private void initStyle() {
        if (mLiveViewAction == null || mView == null) {
            return;
        }
        ivTips = mView.findViewById(R.id.iv_tips_bg);
        tvTops = mView.findViewById(R.id.tv_tips);
        tvPadding = mView.findViewById(R.id.tv_padding);
        tvPaddingBottom = mView.findViewById(R.id.tv_padding_bottom);
        // Closing only hides the bubble through show(false); it stays attached, and changeLocation
        // ignores it while it is GONE.
        mView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(false);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
    }

    private void setShowText() {
        if (mStateController != null) {
            boolean mPermission = mStateController.getMyPermission();
            // An unavailable device always gets the generic tip; otherwise the camera tip is shown
            // when permission is held and the permission tip when it is not.
            if (!mDeviceUnavailable) {
                mStrId = mPermission ? R.string.video_many_people_interaction_tips_camera :
                        R.string.video_many_people_interaction_tips_permission;
            } else {
                mStrId = R.string.video_many_people_interaction_tips;
            }
            tvTops.setText(mStrId);
        }
    }

    public void show(boolean isShow) {
        if (mView != null) {
            // Hiding does not move the bubble; it is only re-placed on the next show(true).
            mView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (isShow) {
            setShowText();

            setLocationOnScreen(VideoManyPeopleManger.getInstance().isVideoMode(mContext));
        }
    }

    private int mLastCount;

    /**
     * 更改位置
     */
    public void changeLocation() {
        if (mView == null || mView.getVisibility() == View.GONE) {
            return;
        }
        // Re-attaching is skipped only when both the previous and current placement are grid mode
        // with the same cell count; a switch into or out of grid mode, or a new count, re-places
        // the bubble.
        if (isLastVideoMode && VideoManyPeopleManger.getInstance().isVideoMode(mContext)) {
            // 上次和本次都是宫格模式且宫格数未变，则无需重新设置位置
            if (mLastCount == mStateController.getVideoModeGridCount()) {
                return;
            }
        }
        if (mLiveViewAction != null && mStateController != null) {
            mLiveViewAction.removeView(mView);
            setLocationOnScreen(VideoManyPeopleManger.getInstance().isVideoMode(mContext));
        }
    }

    private void setLocationOnScreen(boolean isVideoMode) {
        // Records the mode and, in grid mode, the cell count that changeLocation compares against
        // next time.
        isLastVideoMode = isVideoMode;
        if (isVideoMode) {
            mLastCount = mStateController.getVideoModeGridCount();
            // A count of 4 divides the area into 2 columns and rows; any other count uses 3.
            setLocationOnScreen(true, mLastCount == 4 ? 2 : 3);
        } else {
            setLocationOnScreen(false, -1);
        }
        // Sizing runs after the attach step, so the margins just set are kept and only the
        // MATCH_PARENT size is replaced by 160x47 dp; the padding views and the up or down arrow
        // background then follow the mode.
        setViewSize();
        tvPadding.setVisibility(isVideoMode ? View.VISIBLE : View.GONE);
        tvPaddingBottom.setVisibility(isVideoMode ? View.VISIBLE : View.GONE);
        ivTips.setImageDrawable(ContextCompat.getDrawable(mContext, isVideoMode ?
                R.drawable.icon_live_business_video_many_people_initeraction_up :
                R.drawable.icon_live_business_video_many_people_initeraction_down));
    }

    private void setLocationOnScreen(boolean isVideoMode, int count) {
        int right = 0;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (isVideoMode) {
            // Grid mode centres the 160 dp bubble in the first column and drops it one row down.
            // Example: pptWidth 1200, count 2 and 160 dp = 320 px give width 600, right1 280 and
            // right 140, so leftMargin is x2 + 140 and topMargin is screenHeight / 2. A column no
            // wider than the bubble gets no extra offset.
            int width = LiveVideoPoint.getInstance().pptWidth / count;
            if (width > XesDensityUtils.dp2px(160)) {
                int right1 = width - XesDensityUtils.dp2px(160);
                right = right1 / 2;
            }
            params.leftMargin = LiveVideoPoint.getInstance().x2 + right;
            params.topMargin = LiveVideoPoint.getInstance().screenHeight / count;
        } else {
            // Outside grid mode the bubble sits just right of the courseware area, at x2 +
            // pptWidth, and at height y3.
            params.leftMargin = LiveVideoPoint.getInstance().pptWidth + LiveVideoPoint.getInstance().x2;
            params.topMargin = LiveVideoPoint.getInstance().y3;
        }

        if (mLiveViewAction == null || mView == null) {
            return;
        }

        // Detaching first avoids adding a view that already has a parent, which Android rejects
        // with an exception.
        if (mView.getParent() != null) {
            mLiveViewAction.removeView(mView);
        }
        mLiveViewAction.addView(mView, params);

    }

    private void setViewSize() {
        ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
        layoutParams.width = XesDensityUtils.dp2px(TIPS_W);
        layoutParams.height = XesDensityUtils.dp2px(TIPS_H);
        mView.setLayoutParams(layoutParams);
    }

    /**
     * True when the camera is off or permission is missing; a null controller gives false.
     */
    public static boolean isShow(VideoManyPeopleStateController controller) {
        boolean show = false;
        if (controller != null) {
            boolean isOpenCamera = controller.getMyCameraState();
            boolean hasPermission = controller.getMyPermission();
            show = !isOpenCamera || !hasPermission;
        }
        return show;
    }

}
