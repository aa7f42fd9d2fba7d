/*
 * Base plugin view that hosts a video SurfaceView inside a FrameLayout and answers screenshot
 * requests for it. initViews must run before setRenderView, because it looks up the container that
 * the render view is added to. Show and hide switch the visibility of the container and the render
 * view together. A screenshot request captures the render view with PixelCopy and stores the
 * bitmap in YwMarkShareBitmap's shared static field, then reports the outcome through
 * YwMarkEventBridge.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkShareBitmap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkUtils;

public abstract class BaseYwCourseStreamView extends BaseLivePluginView {
    /**
     * Set only by setRenderView, and stays null until then. The screenshot branch checks it, and
     * while it is null every screenshot request fails.
     */
    private SurfaceView mRenderView;
    /**
     * Null until initViews runs, and every method here checks it before use.
     */
    protected FrameLayout flContainer;

    public BaseYwCourseStreamView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_yw_rtc_course;
    }

    @Override
    public void initViews() {
        super.initViews();
        flContainer = (FrameLayout) findViewById(R.id.fl_yw_rtc_course);
    }

    /**
     * Does nothing when the container is not yet inflated or the view is null. Each call adds
     * another child without removing earlier ones, and the field keeps only the latest view.
     */
    public void setRenderView(SurfaceView mRenderView) {
        if (flContainer == null || mRenderView == null) {
            return;
        }
        this.mRenderView = mRenderView;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        flContainer.addView(mRenderView, lp);
        //显示提示
        if (!AppConfig.isPulish) {
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            flp.gravity = Gravity.RIGHT | Gravity.END;
            // Margins set on LayoutParams are raw pixels, not dp.
            flp.topMargin = 15;
            flp.rightMargin = 15;
            TextView textView = new TextView(mContext);
            textView.setTextColor(Color.RED);
            textView.setText("信令课件推流开启.");
            textView.setTextSize(16);
            flContainer.addView(textView, flp);
        }
    }

    public void onDestroy() {

    }

    public void showPage() {
        if (flContainer != null) {
            flContainer.setVisibility(View.VISIBLE);
        }
        if (mRenderView != null) {
            mRenderView.setVisibility(View.VISIBLE);
        }
    }

    public void hidePage() {
        if (flContainer != null) {
            flContainer.setVisibility(View.GONE);
        }
        if (mRenderView != null) {
            mRenderView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads only the container's visibility, so it does not track the render view's own state.
     */
    public boolean isShowPage() {
        if (flContainer == null) {
            return false;
        }
        return flContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Handles only the course-stream screenshot operation; all other operations are ignored.
     */
    public void onReceivePluginEventData(PluginEventData eventData) {
        String operation = eventData.getOperation();
        switch (operation) {
            case "yw_screen_shoot_course_stream_start":
                // 视频
                if (mRenderView == null) {
                    YwMarkEventBridge.endScreenShot(BaseYwCourseStreamView.class, false, "screen shot ywCourseStream render view == null");
                    break;
                }
                // PixelCopy needs API 24. Below that, the request ends at once with a failure.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    YwMarkUtils.usePixelCopyScreenShot(mRenderView, new YwMarkUtils.OnScreeShotCallBack() {
                        @Override
                        public void success(Bitmap bitmap) {
                            // The previous shared bitmap is recycled before it is replaced, so its
                            // memory is released. The isRecycled check avoids recycling a bitmap
                            // twice.
                            if (YwMarkShareBitmap.mCourseStreamBitmap != null && !YwMarkShareBitmap.mCourseStreamBitmap.isRecycled()) {
                                YwMarkShareBitmap.mCourseStreamBitmap.recycle();
                            }
                            YwMarkShareBitmap.mCourseStreamBitmap = bitmap;
                            // Success is reported through endCourseStreamScreenShot, while every
                            // failure path uses endScreenShot.
                            YwMarkEventBridge.endCourseStreamScreenShot(BaseYwCourseStreamView.class, true, "");
                        }

                        @Override
                        public void failure(String msg) {
                            YwMarkEventBridge.endScreenShot(BaseYwCourseStreamView.class, false, "screen shot ywCourseStream " + msg);
                        }
                    });
                } else {
                    YwMarkEventBridge.endScreenShot(BaseYwCourseStreamView.class, false, "screen shot ywCourseStream sdk < 24");
                }
                break;
            default:
                break;
        }
    }
}
