/*
 * Hosts a courseware view inside a container frame and keeps that frame positioned over the video
 * area. initialize inflates a layout into a given parent, while initView stores the container and
 * adds a supplied view that fills it, plus a red debug label in non-publish builds. A video-size
 * callback passes each LiveVideoPoint to updateVideoSize, which moves and resizes the stored
 * container. Resizing does nothing until initView has stored a non-null container.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.bll;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

/**
 * 信令课件
 */
public class YwCourseStreamBll {
    private Context mContext;
    private FrameLayout flContainer;
    private TextView tvDebug;

    public YwCourseStreamBll(Context context) {
        this.mContext = context;
    }

    public void initialize(ViewGroup parent) {
        // Inflating with attachToRoot false applies the parent's layout params without attaching,
        // so the view is added explicitly on the next line; it is not kept in any field.
        View rtcCourseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_yw_rtc_course, parent, false);
        parent.addView(rtcCourseView);
    }

    public void initView(FrameLayout flContainer, View view) {
        // The container is stored even when null, which later turns resizing into a no-op; the
        // view is only added when both arguments are non-null.
        this.flContainer = flContainer;
        if (flContainer != null && view != null) {
            flContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Added after the main view, so the label draws above it in the top-end corner with
            // 15px margins.
            if (!AppConfig.isPulish) {
                FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textParams.gravity = Gravity.END;
                textParams.topMargin = 15;
                textParams.rightMargin = 15;
                tvDebug = new TextView(mContext);
                tvDebug.setTextColor(Color.RED);
                tvDebug.setText("信令课件推流开启.");
                tvDebug.setTextSize(16);
                flContainer.addView(tvDebug, textParams);
            }
        }
    }


    private LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
        @Override
        public void videoSizeChange(LiveVideoPoint liveVideoEntity) {
            updateVideoSize(liveVideoEntity);
        }
    };

    private void updateVideoSize(LiveVideoPoint liveVideoEntity) {
        if (flContainer != null) {
            // The cast needs the container's parent to have given it margin-capable layout params,
            // or it throws ClassCastException.
            FrameLayout.MarginLayoutParams layoutParams = (FrameLayout.MarginLayoutParams) flContainer.getLayoutParams();
            int x2 = liveVideoEntity.x2;
            int pptWidth = liveVideoEntity.pptWidth;
            int y2 = liveVideoEntity.y2;
            int pptHeight = liveVideoEntity.videoHeight;
            // Layout params are only reassigned and set when a value differs, so repeated
            // callbacks with the same geometry trigger no relayout; for example, if leftMargin is
            // 100 and x2 is 100 and the other three also match, nothing is set.
            if (layoutParams.leftMargin != x2 || layoutParams.topMargin != y2 || layoutParams.width != pptWidth || layoutParams.height != pptHeight) {
                layoutParams.leftMargin = x2;
                layoutParams.topMargin = y2;
                layoutParams.width = pptWidth;
                layoutParams.height = pptHeight;
                flContainer.setLayoutParams(layoutParams);
            }
        }

    }

    public void onDestroy() {

    }
}
