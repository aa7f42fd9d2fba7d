/*
 * Shows the local student's front-camera preview in a live-room region while video speech is on,
 * and removes it when speech ends. on() attaches the view, fills in the name and checks camera
 * permission. start() then obtains a ProcessCameraProvider on first use, adds the preview to the
 * container and binds a Preview use case to the context's lifecycle; later starts reuse the cached
 * provider. Outside courseware mode a wave view is also added to the "ppt" region. A begin/end
 * window set by setMetaDataTime makes onPositionChanged call off(), which clears the window,
 * removes the view and, on the main handler, unbinds the camera and hides the tip.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.videospeech.pager;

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
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.CollectiveSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.StrokeTextView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.widget.LivePreviewView;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public class GroupSpeech3v3BackPager extends BaseLivePluginView {
    private static final String TAG = "GroupSpeech3v3BackPager";
    private final DLLoggerToDebug mLogtf;
    private ILiveRoomProvider iLiveRoomProvider;
    private ViewGroup videoContainer;
    private PreviewView mPreviewView;
    private CameraSelector cameraSelector;
    private ProcessCameraProvider processCameraProvider;
    private StrokeTextView tvName;
    private LinearLayout playbackTipLin;
    private TextView tvTipContent;
    private BaseLivePluginDriver pluginDriver;
    private View noCameraTipView;
    private View rootView;
    private boolean isCourseware;
    private CollectiveSpeechPager userWaveView;
    //视频开启关闭的时间
    private long currentBeginTime = -1l;
    private long currentEndTime = -1l;
    /**
     * A single shared instance, so showSpeechTip and closeSpeechTip can cancel a pending hide with
     * removeCallbacks on the same object.
     */
    private final Runnable closeTipRunnable = new Runnable() {
        @Override
        public void run() {
            closeSpeechTip();
        }
    };

    public GroupSpeech3v3BackPager(Context context, ILiveRoomProvider iLiveRoomProvider, BaseLivePluginDriver pluginDriver) {
        super(context);
        this.iLiveRoomProvider = iLiveRoomProvider;
        this.pluginDriver = pluginDriver;
        // The provider must be non-null here, since its logger is read before anything else is set
        // up.
        mLogtf = new DLLoggerToDebug(this.iLiveRoomProvider.getDLLogger(), TAG);
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_group3v3_video_playback_new;
    }

    public void initView() {
        rootView = findViewById(R.id.group3v3_group_speech_root);
        videoContainer = findViewById(R.id.fl_3v3_playback_video_container);
        tvName = findViewById(R.id.tv_livevideo_primary_team_people_name);
        noCameraTipView = findViewById(R.id.rl_livevideo_course_item_video_nocamera);
        playbackTipLin = findViewById(R.id.fl_3v3_playback_tip);
        tvTipContent = findViewById(R.id.group3v3_speech_toggle_tips);
        tvTipContent.setText("你被老师选中发言啦");

    }

    /**
     * All work is guarded by the parent check on getRootView(), so a repeated call while the view
     * is attached adds nothing and shows no second toast or tip.
     */
    public void on(int r3v3Type) {
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (getRootView().getParent() == null) {
            // In courseware mode any wave view is removed before attaching. Otherwise the wave
            // view is added after this view, so both share the "video_speech" level in different
            // regions.
            if(isCourseware){
                removeUserWaveView();
                layoutParams.width = LiveVideoPoint.getInstance().x4;
                iLiveRoomProvider.addView(pluginDriver, this, "video_speech", new LiveViewRegion("all"));
            }else {
                iLiveRoomProvider.addView(pluginDriver, this, "video_speech", new LiveViewRegion("all"));
                addUserWaveView();
            }
            UserInfoProxy userInfoProxy = iLiveRoomProvider.getDataStorage().getUserInfo();
            tvName.setText(userInfoProxy.getShowName());
            // When permission is not yet granted the no-camera tip is shown here, and the
            // callback's onGuarantee starts the camera and hides it later.
            if (checkPermission()) {
                start();
                noCameraTipView.setVisibility(View.GONE);
            } else {
                noCameraTipView.setVisibility(View.VISIBLE);
            }
            // Only 129 (toast) and 131 (timed tip) show anything; on() passes -1, which shows
            // neither.
            if (r3v3Type == 129) {
                XesToastUtils.showToast("老师开启视频发言");
            } else if (r3v3Type == 131) {
                showSpeechTip();
            }
        }
    }

    private void start() {
        // The 200 ms delay runs before the camera work. The first run builds the provider via
        // initCameraView, and later runs only rebind because the provider stays cached after
        // release().
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (processCameraProvider == null) {
                    initCameraView();
                } else {
                    startPreview();
                }
            }
        }, 200);
    }

    private void startPreview() {

        // A new Preview is built on every call. unbindAll runs first so that only this preview is
        // bound, and mContext must be a LifecycleOwner or the cast throws.
        Preview preview = new Preview.Builder().build();
        // The use case is bound to an Android Lifecycle with the following code
        preview.setSurfaceProvider(mPreviewView.createSurfaceProvider());
        processCameraProvider.unbindAll();
        try {
            processCameraProvider.bindToLifecycle((LifecycleOwner) mContext, cameraSelector, preview);
        } catch (IllegalArgumentException e) {
            mLogtf.d("cameraX " + e.getMessage());
            e.printStackTrace();
            // CameraX throws IllegalArgumentException when no camera matches the selector; the
            // no-camera tip is shown instead of a blank container.
            if (noCameraTipView != null) {
                noCameraTipView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void on() {
        on(-1);
    }

    /**
     * Clearing both times to -1 turns off onPositionChanged until setMetaDataTime is called again.
     * Camera release and tip closing are posted to the main handler.
     */
    public void off() {
        currentBeginTime = -1;
        currentEndTime = -1;
        iLiveRoomProvider.removeView(this);
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                release();
                closeSpeechTip();
            }
        });
    }
    public void setMetaDataTime(long beginTime, long endTime) {
        currentBeginTime = beginTime;
        currentEndTime = endTime;
    }
    /**
     * The window is half-open and only applies when both bounds are at least 0. For begin 1000 and
     * end 5000, positions 999 and 5000 call off(), while 1000 to 4999 keep the preview.
     */
    public void onPositionChanged(long currentPosition) {
        if (currentBeginTime >= 0 && currentEndTime >= 0) {
            if (currentPosition < currentBeginTime || currentPosition >= currentEndTime) {
                off();
            }
        }
    }

    public void onDestroy() {
        off();
    }


    /**
     * The provider is unbound but kept, so the next start() goes straight to startPreview.
     */
    private void release() {
        if (processCameraProvider != null) {
            processCameraProvider.unbindAll();
        }
        removeUserWaveView();
    }

    /**
     * Does nothing while a wave view exists, so repeated calls create at most one.
     */
    public void addUserWaveView() {
        if (userWaveView == null) {
            userWaveView = new CollectiveSpeechPager(mContext, "123456", pluginDriver, iLiveRoomProvider);
            iLiveRoomProvider.addView(pluginDriver, userWaveView, "video_speech", new LiveViewRegion("ppt"));
            if (userWaveView != null) {
                userWaveView.startWithoutClose();
            }
        }
    }

    public void removeUserWaveView() {
        if (userWaveView != null) {
            // The wave view is stopped before removal. Nulling the field lets addUserWaveView
            // create a fresh one later.
            userWaveView.setStart(false);
            iLiveRoomProvider.removeView(userWaveView);
            userWaveView = null;
        }
    }

    /**
     * The listener runs on the main executor once the provider future completes. On
     * ExecutionException or InterruptedException the provider stays null, so the next start()
     * tries again.
     */
    private void initCameraView() {
        if (processCameraProvider == null) {
            Executor executor = ContextCompat.getMainExecutor(mContext);
            mPreviewView = new LivePreviewView(mContext);
            ListenableFuture<ProcessCameraProvider> cameraProviderProvider = ProcessCameraProvider.getInstance(mContext);
            cameraProviderProvider.addListener(new Runnable() {
                @Override
                public void run() {
                    try {
                        processCameraProvider = cameraProviderProvider.get();
                        bindPreview();
                        startPreview();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }


            }, executor);
        }

    }

    void bindPreview() {
        // Uses the front lens. The parent check keeps the preview from being added to the
        // container twice.
        cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT).build();
        if (mPreviewView != null && mPreviewView.getParent() == null) {
            videoContainer.addView(mPreviewView);
        }
    }

    private boolean checkPermission() {
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onDeny(String permission, int position) {
            }

            // Runs after a later grant and repeats the delayed camera start that on() skipped.
            @Override
            public void onGuarantee(String permission, int position) {
                start();
                if (noCameraTipView != null) {
                    noCameraTipView.setVisibility(View.GONE);
                }
            }
        };
        // 201: camera permission
        return XesPermission.checkPermission(mContext, callback, new int[]{201});
    }

    public void showSpeechTip() {
        playbackTipLin.setVisibility(View.VISIBLE);
        // Removing first restarts the 3 s timer, so repeated calls keep the tip visible for 3 s
        // after the last one.
        LiveMainHandler.getMainHandler().removeCallbacks(closeTipRunnable);
        LiveMainHandler.getMainHandler().postDelayed(closeTipRunnable, 3 * 1000);
    }


    public void closeSpeechTip() {
        // Cancels any pending hide first, so a later timer cannot act on a tip that has already
        // been closed.
        LiveMainHandler.getMainHandler().removeCallbacks(closeTipRunnable);
        if (playbackTipLin != null) {
            playbackTipLin.setVisibility(View.GONE);
        }
    }
    /**
     * Read only inside on(), so it must be set before on() to choose the layout branch.
     */
    public void setCourseware(boolean courseware) {
        isCourseware = courseware;
    }
}
