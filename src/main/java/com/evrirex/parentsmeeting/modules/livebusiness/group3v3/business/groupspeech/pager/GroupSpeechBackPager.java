/*
 * Shows the student's own front-camera preview as a speaking panel during playback of a group
 * session, along with the student's name, a no-camera hint and a short-lived speech tip. The
 * camera provider is fetched asynchronously when the view is built, and start() binds a preview
 * only once that provider has arrived and the permission check passes. on() attaches the panel
 * once; off() detaches it and unbinds the camera. A begin/end window set through setMetaDataTime
 * lets onPositionChanged call off() when playback leaves it. Outside courseware mode a
 * CollectiveSpeechPager wave view is shown alongside, and release() tears it down together with
 * the camera binding.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.pager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view.CollectiveSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.StrokeTextView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.widget.LivePreviewView;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public class GroupSpeechBackPager extends LiveBasePager {
    private LiveViewAction liveViewAction;
    private View rootView;
    private ViewGroup videoContainer;
    private PreviewView mPreviewView;
    private ProcessCameraProvider processCameraProvider;
    private CameraSelector cameraSelector;
    private View noCameraTipView;
    private StrokeTextView tvName;
    private LiveGetInfo getInfo;
    private CollectiveSpeechPager userWaveView;
    private TextView tvTipContent;
    private LinearLayout playbackTipLin;
    /**
     * A value of -1 in either bound means no window is set, so onPositionChanged ignores
     * positions; off() resets both bounds to -1.
     */
    private long currentBeginTime = -1;
    private long currentEndTime = -1;
    private boolean isCourseware;
    private Activity activity;
    /**
     * Posted by showSpeechTip to hide the tip after a delay; closeSpeechTip and onDestroy remove
     * it so it does not fire later.
     */
    private final Runnable closeTipRunnable = new Runnable() {
        @Override
        public void run() {
            closeSpeechTip();
        }
    };

    public GroupSpeechBackPager(Context context, LiveViewAction mViewManager, LiveGetInfo liveGetInfo, boolean isCourseware, Activity activity) {
        super(context);
        this.liveViewAction = mViewManager;
        this.getInfo = liveGetInfo;
        this.isCourseware = isCourseware;
        this.activity = activity;
    }

    @Override
    public View initView() {
        // initCameraView runs after videoContainer is assigned, because the provider listener's
        // bindPreview adds the preview view into that container.
        View inflate = View.inflate(mContext, R.layout.item_group3v3_video_playback, null);
        rootView = inflate.findViewById(R.id.group3v3_group_speech_root);
        videoContainer = (ViewGroup) inflate.findViewById(R.id.fl_3v3_playback_video_container);
        tvName = (StrokeTextView) inflate.findViewById(R.id.tv_livevideo_primary_team_people_name);
        noCameraTipView = inflate.findViewById(R.id.rl_livevideo_course_item_video_nocamera);
        playbackTipLin = (LinearLayout) inflate.findViewById(R.id.fl_3v3_playback_tip);
        tvTipContent = inflate.findViewById(R.id.group3v3_speech_toggle_tips);
        tvTipContent.setText("你被老师选中发言啦");
        initCameraView();
        return inflate;
    }

    public void on(final int mode) {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Acts only while the panel is detached, so a repeated call while shown does nothing, not
        // even a new toast or tip.
        if (getRootView().getParent() == null) {
            // In courseware mode the panel width is narrowed to x4 and no wave view is kept.
            // Otherwise the panel is full size, and the wave view is added after the root is
            // attached, since the wave view is built with rootView as its parent.
            if (isCourseware) {
                removeUserWaveView();
                params.width = LiveVideoPoint.getInstance().x4;
                liveViewAction.addView(LiveVideoLevel.LEVEL_QUES, getRootView(), params);
            } else {
                liveViewAction.addView(LiveVideoLevel.LEVEL_QUES, getRootView(), params);
                addUserWaveView();
            }
            tvName.setText(getInfo.getStuName());
            // If the check fails, the hint stays visible, and a later grant through onGuarantee
            // hides it and starts the camera.
            if (checkPermission()) {
                noCameraTipView.setVisibility(View.GONE);
                start();
            } else {
                noCameraTipView.setVisibility(View.VISIBLE);
            }
            // Mode 129 shows a toast and 131 shows the timed tip; any other value, including the
            // -1 passed by on(), shows neither.
            if (mode == 129) {
                XesToastUtils.showToast("老师开启视频发言");
            } else if (mode == 131) {
                showSpeechTip();
            }
        }
    }

    private void start() {
        // Does nothing until the listener in initCameraView has set the provider; nothing here
        // retries later.
        if (processCameraProvider != null) {
            Preview preview = new Preview.Builder().build();
            preview.setSurfaceProvider(mPreviewView.createSurfaceProvider());
            // Unbinding first leaves only this preview bound to the activity lifecycle.
            processCameraProvider.unbindAll();
            try {
                // activity must implement LifecycleOwner; otherwise the cast throws a
                // ClassCastException, which is not caught here.
                processCameraProvider.bindToLifecycle((LifecycleOwner) activity, cameraSelector, preview);
            } catch (IllegalArgumentException e) {
                mLogtf.d("cameraX " + e.getMessage());
                e.printStackTrace();
                if (noCameraTipView != null) {
                    noCameraTipView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void on() {
        on(-1);
    }

    /**
     * Clearing the window first stops onPositionChanged from calling off() again; release() then
     * unbinds the camera and drops the wave view.
     */
    public void off() {
        currentBeginTime = -1;
        currentEndTime = -1;
        liveViewAction.removeView(getRootView());
        release();
        closeSpeechTip();
    }

    public void setMetaDataTime(long beginTimeInMillis, long endTimeInMillis) {
        currentBeginTime = beginTimeInMillis;
        currentEndTime = endTimeInMillis;
    }

    /**
     * With a window of 1000 to 5000, position 6000 or 500 turns the panel off, while 1000 and 5000
     * themselves keep it on.
     */
    public void onPositionChanged(long position) {
        if (currentBeginTime < 0 || currentEndTime < 0) {
            return;
        }
        if (position < currentBeginTime || position > currentEndTime) {
            off();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending tip runnable is removed so it cannot touch views after destroy.
        LiveMainHandler.getMainHandler().removeCallbacks(closeTipRunnable);
        release();
    }

    /**
     * Unbinds every use case bound to the provider, not only this preview, then removes the wave
     * view if one exists.
     */
    private void release() {
        if (null != processCameraProvider) {
            processCameraProvider.unbindAll();
        }
        removeUserWaveView();
    }

    public void addUserWaveView() {
        if (userWaveView == null) {
            // The wave view gets rootView as its parent, while its own root is added through
            // liveViewAction.
            userWaveView = new CollectiveSpeechPager(mContext, "123456", (ViewGroup) rootView, getInfo);
            liveViewAction.addView(userWaveView.getRootView());
            if (userWaveView != null) {
                userWaveView.startWithoutClose();
            }
        }
    }

    public void removeUserWaveView() {
        if (userWaveView != null) {
            // The wave view is stopped before removal and destroy, and the field is nulled so
            // addUserWaveView can build a fresh one.
            userWaveView.setStart(false);
            liveViewAction.removeView(userWaveView.getRootView());
            userWaveView.onDestroy();
            userWaveView = null;
        }
    }

    private void initCameraView() {
        //创建监听器
        final Executor mainExecutor = ContextCompat.getMainExecutor(mContext);
        // The preview view is created right away so start() always has a surface provider, but
        // bindPreview inserts it into the container only once the provider is ready.
        mPreviewView = new LivePreviewView(mContext);
        final ListenableFuture<ProcessCameraProvider> cameraProviderProvider = ProcessCameraProvider.getInstance(mContext);
        cameraProviderProvider.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    // The listener runs after the future completes, so get() returns at once. On
                    // failure the exception is only printed, the provider stays null and start()
                    // stays a no-op.
                    processCameraProvider = cameraProviderProvider.get();
                    bindPreview();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, mainExecutor);
    }

    void bindPreview() {
        // Only the front lens is selected; bindToLifecycle in start() fails if no such camera
        // exists.
        cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT).build();
        videoContainer.addView(mPreviewView);
    }

    private boolean checkPermission() {
        // on() treats a true result as permission already held. onFinish and onDeny are empty, so
        // a denial leaves the no-camera hint showing.
        return XesPermission.checkPermission(mContext, new PermissionCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onDeny(String permission, int position) {

            }

            @Override
            public void onGuarantee(String permission, int position) {
                if (noCameraTipView != null) {
                    noCameraTipView.setVisibility(View.GONE);
                }
                start();
            }
        }, new int[]{201});
    }


    /**
     * 显示发言提示
     */
    public void showSpeechTip() {
        // Removing any pending close before posting restarts the 3000 ms timer, so the tip hides 3
        // s after the latest call rather than the first.
        playbackTipLin.setVisibility(View.VISIBLE);
        LiveMainHandler.getMainHandler().removeCallbacks(closeTipRunnable);
        LiveMainHandler.getMainHandler().postDelayed(closeTipRunnable, 3000);
    }

    /**
     * 关闭发言提示
     */
    public void closeSpeechTip() {
        // Removing the pending close first keeps an earlier post from running after the tip is
        // already closed.
        LiveMainHandler.getMainHandler().removeCallbacks(closeTipRunnable);
        playbackTipLin.setVisibility(View.GONE);
    }

}
