/*
 * Overlays the student video region in one of two modes: a loading mode with a status image and
 * text, and a camera-status mode with the student's avatar and a camera message. Each show method
 * makes the whole inflated view visible and toggles the four child views so that only that mode's
 * views appear. hideLoading hides the whole view whatever the mode. initViews must run before the
 * show methods, since they use the fields it binds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.parentaudit;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class StudentLoadingView extends BaseLivePluginView {
    private ImageView ivStatus;
    private TextView tvStatus;
    private TextView tvCameraStatus;
    private ImageView ivHead;

    public StudentLoadingView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        super.initViews();
        ivStatus = findViewById(R.id.iv_live_business_play_teacher_area);
        tvStatus = findViewById(R.id.tv_live_business_play_teacher_area_status);
        tvCameraStatus = findViewById(R.id.tv_live_business_play_student_camera_status);
        ivHead = findViewById(R.id.iv_live_business_play_student_head);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.audit_live_business_teacher_area_view;
    }

    public void showLoading(String status) {
        getInflateView().setVisibility(View.VISIBLE);
        ivStatus.setVisibility(View.VISIBLE);
        tvStatus.setVisibility(View.VISIBLE);
        // The camera text and head are made INVISIBLE rather than GONE, so they keep their layout
        // space.
        tvCameraStatus.setVisibility(View.INVISIBLE);
        ivHead.setVisibility(View.INVISIBLE);
        tvStatus.setText(status);
    }

    public void hideLoading() {
        getInflateView().setVisibility(View.INVISIBLE);
    }

    public void showCameraStatus(String cameraStatus) {
        getInflateView().setVisibility(View.VISIBLE);
        ivStatus.setVisibility(View.INVISIBLE);
        tvStatus.setVisibility(View.INVISIBLE);
        tvCameraStatus.setVisibility(View.VISIBLE);
        ivHead.setVisibility(View.VISIBLE);
        tvCameraStatus.setText(cameraStatus);
    }

    /**
     * Loads the avatar into the head image with a gray placeholder drawable; the head is only
     * visible in camera-status mode.
     */
    public void setStudentHead(String url){
        ImageLoader.with(ContextManager.getContext())
                .load(url)
                .placeHolder(R.drawable.bg_image_default_gray)
                .into(ivHead);

    }
}
