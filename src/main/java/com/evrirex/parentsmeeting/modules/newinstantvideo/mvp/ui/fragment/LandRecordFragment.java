/*
 * Runs a landscape recording screen with a rounded camera preview beside a courseware web page. It
 * forwards record, pause, redo, preview and back taps from a controller view to a presenter, and
 * the presenter calls back into the view methods here to update time, progress, volume, name and
 * control state. Setup has two phases: view creation finds the widgets and builds the camera
 * preview, then activity creation reads JSON parameters, observes the plan, builds the presenter
 * and checks the X5 web core. When no usable X5 core is present, the presenter is switched to
 * screen recording. That path goes through the system screen-capture consent and, on API 26 and
 * above, through ScreenRecordService and a ScreenRecordManager callback. Lifecycle callbacks stop
 * and restart the preview, pause or reload the web page, and reset an unfinished recording.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.screencast.opengl.CameraPreviewView;
import com.garrora.screencast.sdk.ScreenRecorder;
import com.garrora.screencast.sdk.preview.options.PreviewOption;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.logerhelper.matrix.MemoryManager;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.corebrowser.view.XesWebViewClient;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.config.CheckMemoryConfig;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.LandRecordContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.PreviewParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter.LandRecordPresenter;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter.state.OratorPageState;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.RoundRectOutlineProvider;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity.OratorVideoPreviewActivity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper.OratorDialogFactory;
import com.evrirex.parentsmeeting.modules.newinstantvideo.service.ScreenRecordService;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorBuryUtil;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorUploadCacheUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorVersionUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.ScreenRecordManager;
import com.evrirex.parentsmeeting.modules.newinstantvideo.view.CoursewareWebView;
import com.evrirex.parentsmeeting.modules.newinstantvideo.view.TextProgressBar;
import com.evrirex.parentsmeeting.modules.newinstantvideo.view.VolumeView;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorRecordTipDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorTipAlertDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.controller.ControllerView;

import java.util.HashMap;
import java.util.Map;

import rx.Single;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The presenter gets this instance both as its constructor argument and through attachView, and
 * the controller view reports every tap through action.
 */
public class LandRecordFragment extends Fragment implements LandRecordContract.View,
        ControllerView.ActionCallback {

    private static final String TAG = "LandRecordFragment";
    /**
     * Bundle key under which newInstance stores the OratorPageState parcelable that getPageState
     * reads back.
     */
    private static final String ARGS_ORATOR_PAGE_STATE = "OratorPageState";

    private View mView;
    private CameraPreviewView mPreviewView;
    private VolumeView mVolumeView;
    private TextView mReloadTv;

    private CoursewareWebView mWebView;
    private ControllerView mRecordCv;
    private TextView mTimeTv;
    private ConstraintLayout mContentContainerRl;
    private RelativeLayout mCoursewareContainerRl;
    private ImageView mSnapshotIv;
    private TextProgressBar mProgressContainer;

    /**
     * One provider is shared by the camera preview and the web view, so both clip to the same
     * rounded outline.
     */
    private RoundRectOutlineProvider mRoundProvider;
    /**
     * Set only in startSendRecordIntent; the pre-API-26 branch of onActivityResult uses it to turn
     * the consent result into a MediaProjection.
     */
    private MediaProjectionManager projectionManager;

    private OratorParams mOratorParams;
    private LandRecordPresenter mRecordPresenter;
    private TextView mStudentNameTv;
    private TextView mSolveTipsTv;
    private TextView mRecordTipsTv;
    private View mX5DownloadView;
    private ProgressBar mX5DownloadPb;
    private TextView mX5DownloadTv;
    private OratorTipAlertDialog mX5ErrorDialog;
    private OratorTipAlertDialog mSolveTipsDialog;
    private OratorRecordTipDialog mRecordTipDialog;
    private OratorTipAlertDialog mUploadFailDialog;
    private OratorTipAlertDialog mRedoAlertDialog;
    /**
     * Latest non-null plan delivered by the plan LiveData; the tip dialogs read it and show a
     * data-error toast while it is still null.
     */
    private OrationPlanEntity mOrationPlan;
    /**
     * Set just before the screen-capture consent screen is launched, so the next onResume consumes
     * it and skips reloading the courseware page; any other resume reloads it.
     */
    private boolean isScreenRecord = false;
    /**
     * True once ScreenRecordService has been started from onActivityResult; onDestroyView then
     * stops the service and releases the ScreenRecordManager instead of only clearing its
     * callback.
     */
    private boolean isStartRecordService = false;

    /**
     * Created in initView for the camera preview view, started on an IO thread in startPreview,
     * and stopped in onPause and onStop.
     */
    private PreviewOption mPreviewOption;
    /**
     * True while the X5 core is being fetched: it is set when the core is not initialised and on
     * each download progress event, and cleared on download finish. While it is true,
     * showCoursewareWebView does not switch the presenter to screen recording.
     */
    private boolean mIsDownloadX5;
    private ConstraintLayout cl_student_layout;

    /**
     * Adds a new fragment only when the container is empty. If any fragment already occupies it,
     * that fragment is returned unchanged and the given page state is not applied. The commit is
     * asynchronous, so a newly returned fragment may not be attached yet.
     */
    public static Fragment replace(OratorPageState oratorPageState, FragmentManager fragmentManager,
                                   @IdRes int containerId) {
        Fragment oldFragment = fragmentManager.findFragmentById(containerId);
        if (oldFragment == null) {
            oldFragment = newInstance(oratorPageState);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(containerId, oldFragment);
            transaction.commit();
        }
        return oldFragment;
    }

    /**
     * Removes whatever fragment sits in the container, of any type, and does nothing when the
     * container is empty.
     */
    public static void remove(FragmentManager fragmentManager, @IdRes int containerId) {
        Fragment fragment = fragmentManager.findFragmentById(containerId);
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    /**
     * The page state travels as a Parcelable argument so getPageState can read it back, including
     * after the framework recreates the fragment from saved state.
     */
    public static LandRecordFragment newInstance(OratorPageState oratorPageState) {

        Bundle args = new Bundle();
        args.putParcelable(ARGS_ORATOR_PAGE_STATE, oratorPageState);

        LandRecordFragment fragment = new LandRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The web view is detached from its container and destroyed, and the field is nulled so a
        // later getWebView call would build a fresh one.
        if (mCoursewareContainerRl != null) {
            mCoursewareContainerRl.removeAllViews();
        }
        if (null != mWebView) {
            mWebView.destroy();
            mWebView = null;
        }
        // Ends the presenter's link to this view, whose widgets are being torn down.
        if (mRecordPresenter != null) {
            mRecordPresenter.detachView();
        }
        // The service exists only if onActivityResult started it; in that case it is stopped and
        // the shared manager released. Otherwise only the callback registered in onActivityCreated
        // is cleared, so the singleton stops referring to this fragment.
        if (isStartRecordService && getActivity() != null) {
            Intent intent = new Intent(getActivity(), ScreenRecordService.class);
            getActivity().stopService(intent);
            isStartRecordService = false;
            ScreenRecordManager.getInstance().release();
        } else {
            ScreenRecordManager.getInstance().setCallback(null);
        }


        // Drops the download listener that checkX5CoreInit may have installed, since that listener
        // writes this fragment's mIsDownloadX5.
        QbSdk.setTbsListener(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the camera preview and pauses the web view; onResume restarts both.
        if (mPreviewOption != null) {
            mPreviewOption.stopPreview();
        }
        if (null != mWebView) {
            mWebView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Leaving the foreground resets any unfinished recording through the presenter. It repeats
        // the preview stop and web pause from onPause and cancels the redo dialog so it is gone on
        // return.
        if (mRecordPresenter != null) {
            mRecordPresenter.resetRecord();
        }

        if (mPreviewOption != null) {
            mPreviewOption.stopPreview();
        }
        if (null != mWebView) {
            mWebView.onPause();
        }

        if (mRedoAlertDialog != null) {
            mRedoAlertDialog.cancelDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // startPreview also schedules a presenter reset, so every resume starts from a reset
        // recording state.
        startPreview();
        if (null != mWebView) {
            mWebView.onResume();
            // Returning from the screen-capture consent screen keeps the loaded courseware page;
            // any other resume reloads it.
            if (isScreenRecord) {
                isScreenRecord = false;
            } else {
                mWebView.reload();
            }
        }

        // Clears the shared recording flag on each resume; Preview in action and
        // setStartRecordStatus set it again.
        OratorPageState pageState = getPageState();
        if (pageState != null) {
            pageState.setRecording(false);
        }

        // Reports the resume to the analytics helper; the view-created, click, hidden and
        // visibility hooks in this class do the same for their events.
        SensorsDataAutoTrackHelper.trackFragmentResume(LandRecordFragment.this);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in mView because initView looks up every child from it, and both onActivityResult
        // and the projection callback read its width and height as the screen-record size.
        mView = inflater.inflate(R.layout.orator_fragment_land_record, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initEvent, which attaches listeners to the views found there.
        initView();
        initEvent();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(LandRecordFragment.this, view, savedInstanceState);
    }

    private void initEvent() {
        // This label starts hidden in initView. The plan observer shows it only when the plan has
        // ideas, while setDefaultControlState shows it unconditionally.
        mSolveTipsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSolveTipsAlert();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });

        mRecordTipsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OratorBuryUtil.clickBuryNew("click_03_124_002", mOratorParams);
                showRecordTipsAlert();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });

        // Each time the preview surface becomes available, the camera preview restarts, along with
        // the record reset that startPreview schedules.
        mPreviewView.addCallback(new CameraPreviewView.CameraPreviewViewCallback() {
            @Override
            public void onStartPreview(SurfaceTexture surfaceTexture) {
                startPreview();
            }

            @Override
            public void onSizeChange() {

            }
        });

        // Manual reload of the courseware page; it does nothing before the web view has been
        // created.
        mReloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null) {
                    mWebView.reload();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
    }

    /**
     * Two independent steps: a presenter reset posted to the main thread through a view, and the
     * preview start run on an IO thread. It is called from onResume and from the surface callback,
     * so it can run more than once per resume.
     */
    private void startPreview() {
        mReloadTv.post(new Runnable() {
            @Override
            public void run() {
                if (mRecordPresenter != null) {
                    mRecordPresenter.resetRecord();
                }
            }
        });
        if (mPreviewOption != null) {
            Single.just(mPreviewOption)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Action1<PreviewOption>() {
                        @Override
                        public void call(PreviewOption previewOption) {
                            if (previewOption != null) {
                                previewOption.startPreview();
                            }
                        }
                    });
        }

    }


    protected void initView() {
        mRoundProvider = new RoundRectOutlineProvider(8);
        mSnapshotIv = mView.findViewById(R.id.iv_snapshot);
        cl_student_layout = mView.findViewById(R.id.cl_student_layout);
        mContentContainerRl = mView.findViewById(R.id.cl_content_container);
        mCoursewareContainerRl = mView.findViewById(R.id.fl_courseware_container);

        mPreviewView = mView.findViewById(R.id.view_preview);
        mPreviewView.setOutlineProvider(mRoundProvider);
        mPreviewView.setClipToOutline(true);

        mReloadTv = mView.findViewById(R.id.tv_reload);

        // The maximum 180000 is the upper bound for the values setRecordTime passes as progress.
        // setDefaultControlState runs here before the two tip labels are looked up, so its null
        // checks skip them and only the controller is reset.
        mRecordCv = mView.findViewById(R.id.cv_record);
        mRecordCv.setDarkStyle(true);
        mRecordCv.setMaxProgress(180000);
        mRecordCv.setActionCallback(this);
        setDefaultControlState();

        mTimeTv = mView.findViewById(R.id.tv_time);
        mVolumeView = mView.findViewById(R.id.view_volume);
        mVolumeView.setNormalColor(R.color.ORATOR_COLOR_4DFFFFFF);

        mStudentNameTv = mView.findViewById(R.id.tv_student_name);
        mSolveTipsTv = mView.findViewById(R.id.tv_solve_tips);
        // Hidden until the plan observer finds non-empty ideas or the presenter calls
        // setDefaultControlState.
        mSolveTipsTv.setVisibility(View.GONE);
        mRecordTipsTv = mView.findViewById(R.id.tv_record_tips);

        mX5DownloadView = mView.findViewById(R.id.view_x5_loading);
        mX5DownloadView.setBackgroundResource(R.color.ORATOR_COLOR_FFE9A0);

        mProgressContainer = mView.findViewById(R.id.container_progress);
        mProgressContainer.setIndicatorImageResource(R.drawable.orator_ic_download_progress_text_bubble);
        mProgressContainer.setTextSize(XesDensityUtils.sp2px(18f));
        mX5DownloadPb = mView.findViewById(R.id.orator_layout_download_resource_progress);
        mX5DownloadTv = mView.findViewById(R.id.orator_layout_download_resource_text);
        mX5DownloadTv.setText(R.string.orator_record_web_load_x5);

        // Binds the recorder's preview to the camera view with the size and flag given here;
        // startPreview and the lifecycle methods then drive it.
        mPreviewOption = ScreenRecorder.makePreview(mPreviewView, 320, 240, true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The order matters. initIntentData fills mOratorParams, which initPresenter passes to the
        // presenter, and checkX5CoreInit comes after the presenter exists because it may switch it
        // to screen recording.
        super.onActivityCreated(savedInstanceState);
        initIntentData();
        observerPlanInfo();
        initPresenter();
        checkX5CoreInit();

        // On API 26 and above, the MediaProjection reaches this fragment through this callback on
        // the shared manager rather than in onActivityResult. A null projection shows a retry
        // toast; otherwise recording starts with this fragment's root size and the student layout.
        if (Build.VERSION.SDK_INT >= 26) {
            ScreenRecordManager.getInstance().setCallback(new ScreenRecordManager.Callback() {
                @Override
                public void initMediaProjection(MediaProjection mediaProjection) {
                    if (mediaProjection == null) {
                        XesToastUtils.showToast("无法录制，请稍后重试");
                        return;
                    }
                    if (mRecordPresenter != null) {
                        mRecordPresenter.startScreenRecord(mediaProjection, mView.getWidth(), mView.getHeight(), cl_student_layout);
                    }
                }
            });
        }
    }


    /**
     * Parses the activity intent's JSON extra into OratorParams. When there is no activity or the
     * result is null, a toast is shown, and setup continues either way.
     */
    private void initIntentData() {
        if (getActivity() != null) {
            String jsonData = getActivity().getIntent().getStringExtra("ORATOR_JSON_ARGS_KEY");
            mOratorParams = JsonUtil.jsonToObject(jsonData, OratorParams.class);
        }
        if (mOratorParams == null) {
            XesToastUtils.showToast(getResources().getString(R.string.orator_param_is_null));
        }
    }

    /**
     * Observes with this fragment as lifecycle owner, so delivery stops once it is destroyed. Each
     * non-null plan replaces mOrationPlan, shows or hides the solve-tips label depending on
     * whether the task ideas are empty, and is passed to the presenter; null updates are ignored.
     */
    private void observerPlanInfo() {
        final OratorPageState pageState = getPageState();
        if (pageState != null) {
            pageState.getPlanInfo().observe(this, new Observer<OrationPlanEntity>() {
                @Override
                public void onChanged(@Nullable OrationPlanEntity planEntity) {
                    if (planEntity != null) {
                        mOrationPlan = planEntity;
                        String ideas = planEntity.getTaskInfo() == null ? null : planEntity.getTaskInfo().getIdeas();
                        mSolveTipsTv.setVisibility(TextUtils.isEmpty(ideas) ? View.GONE : View.VISIBLE);
                        mRecordPresenter.setPlanInfo(planEntity);
                    }
                }
            });
        }
    }

    /**
     * Copies the AI speech-evaluation setting from a plan already held by the LiveData into the
     * params before they go to the presenter. Later plans reach the presenter only through
     * setPlanInfo.
     */
    private void initPresenter() {
        if (getPageState() != null && getPageState().getPlanInfo() != null) {
            MutableLiveData<OrationPlanEntity> planInfo = getPageState().getPlanInfo();
            if (planInfo != null && planInfo.getValue() != null) {
                mOratorParams.setAiOralSpeechEval(planInfo.getValue().getAiOralSpeechEval());
            }
        }

        mRecordPresenter = new LandRecordPresenter(this, mOratorParams);
        mRecordPresenter.attachView(this);
    }


    /**
     * Has two outcomes. If the core is not yet initialised, a download listener keeps
     * mIsDownloadX5 current. If it is initialised but reports a version of zero or below, the
     * presenter is switched to screen recording at once.
     */
    private void checkX5CoreInit() {
        int x5Version = QbSdk.getTbsVersion(getActivity());
        XesLog.dt(TAG, "x5 core version: " + x5Version);
        XesLog.dt(TAG, "x5 core inited: " + QbSdk.isTbsCoreInited());
        if (!QbSdk.isTbsCoreInited()) {
            mIsDownloadX5 = true;
            QbSdk.setTbsListener(new TbsListener() {
                @Override
                public void onDownloadFinish(int code) {
                    XesLog.dt(TAG, "onDownloadFinish: " + code);
                    mIsDownloadX5 = false;
                }

                @Override
                public void onInstallFinish(int code) {
                    XesLog.dt(TAG, "onInstallFinish: " + code);
                }

                @Override
                public void onDownloadProgress(int progress) {
                    XesLog.dt(TAG, "downloadProgress: " + progress);
                    mIsDownloadX5 = true;
                }
            });
        } else {
            if (x5Version <= 0) {
                if (mRecordPresenter != null) {
                    mRecordPresenter.setIsScreenRecord(true);
                }
            }
        }
    }

    @Override
    public WebView getCoursewareWebView() {
        return mWebView;
    }

    @Override
    public View getRecordControlView() {
        return mContentContainerRl;
    }


    /**
     * Formats both times with XesTimerUtils and writes "present/total" to the label. The present
     * time also becomes controller progress, cast to int, against the maximum set in initView.
     */
    @Override
    public void setRecordTime(long presentTime, long totalTime) {
        String totalTimeTxt = XesTimerUtils.generateTime(totalTime);
        String presentTimeTxt = XesTimerUtils.generateTime(presentTime);
        mTimeTv.setText(presentTimeTxt + "/" + totalTimeTxt);
        mRecordCv.setProgress((int) presentTime);
    }

    /**
     * Returns the controller to its idle state with zero progress and shows both tip labels. The
     * icon visibility changes are posted to the controller's queue, so they run after the state
     * change above and after the current main-thread work.
     */
    @Override
    public void setDefaultControlState() {
        if (mRecordCv != null) {
            mRecordCv.setProgress(0);
            mRecordCv.setRecordState(ControllerView.RecordState.Default);
            mRecordCv.post(new Runnable() {
                @Override
                public void run() {
                    mRecordCv.setSwitchCamVisibility(false);
                    mRecordCv.setRightIconVisibility(false);
                }
            });
        }

        if (mSolveTipsTv != null) {
            mSolveTipsTv.setVisibility(View.VISIBLE);
        }
        if (mRecordTipsTv != null) {
            mRecordTipsTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches the controller to its Recording state.
     */
    @Override
    public void setRecordingControlState(int recordingStatus) {
        if (mRecordCv != null) {
            mRecordCv.setRecordState(ControllerView.RecordState.Recording);
        }
    }

    /**
     * Pause state; the preview button is enabled only when the presenter reports the take as
     * submittable.
     */
    @Override
    public void setPauseControlState(boolean isSubmittable) {
        if (mRecordCv != null) {
            mRecordCv.setRecordState(ControllerView.RecordState.Pause);
            mRecordCv.setPreviewEnable(isSubmittable);
        }

    }

    /**
     * Submittable state, with the preview button always enabled.
     */
    @Override
    public void setPreviewControlState() {
        if (mRecordCv != null) {
            mRecordCv.setRecordState(ControllerView.RecordState.Submittable);
            mRecordCv.setPreviewEnable(true);
        }
    }

    @Override
    public void setVolume(float volume) {
        if (mVolumeView != null) {
            mVolumeView.setVolume(volume);
        }
    }

    /**
     * A null or empty name clears the label.
     */
    @Override
    public void setStudentName(String name) {
        if (mStudentNameTv != null) {
            mStudentNameTv.setText(TextUtils.isEmpty(name) ? "" : name);
        }
    }

    /**
     * Opens the preview activity with request code 1003 and passes the preview parameters as JSON.
     */
    @Override
    public void openPreviewPage(OratorParams oratorParams, PreviewParams previewParams) {
        OratorVideoPreviewActivity.startActivityForResult(
                getActivity(), oratorParams, 1003,
                JsonUtil.toJson(previewParams));
    }


    /**
     * Builds the courseware web view on first use and reuses it afterwards. Each call resumes it
     * and loads the given url, so a new url replaces the page in the same instance. The first
     * build shares the rounded outline with the preview and installs clients that only log
     * progress and page completion.
     */
    private WebView getWebView(String url) {
        if (mWebView == null) {
            mWebView = new CoursewareWebView(getContext());
            mWebView.setBackgroundColor(Color.WHITE);
            mWebView.setOutlineProvider(mRoundProvider);
            mWebView.setClipToOutline(true);

            mWebView.configLoadPage(R.id.fl_courseware_container);

            mWebView.setWebChromeClient(new XesWebChromeClient() {
                @Override
                public void onProgressChanged(WebView webView, int i) {
                    XesLog.dt(TAG, "web loading: " + i + "%");
                }
            });
            mWebView.setWebViewClient(new XesWebViewClient() {
                @Override
                public void onPageFinished(WebView webView, String s) {
                    super.onPageFinished(webView, s);
                    XesLog.dt(TAG, "--> onPageFinished");
                }
            });

        }
        mWebView.onResume();
        mWebView.loadUrl(url);
        return mWebView;
    }

    /**
     * A View can have only one parent, and addView throws if it already has one. So the web view
     * is removed from any previous parent before being added full-size and centred. Once attached,
     * a web view without an X5 extension switches the presenter to screen recording, unless the
     * core is still downloading.
     */
    @Override
    public void showCoursewareWebView(String url) {
        WebView webView = getWebView(url);
        FrameLayout.LayoutParams webViewLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webViewLayoutParams.gravity = Gravity.CENTER;
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        mCoursewareContainerRl.addView(webView, webViewLayoutParams);
        if ((null != mWebView) && (null == mWebView.getX5WebViewExtension())) {
            if (!mIsDownloadX5) {
                if (mRecordPresenter != null) {
                    mRecordPresenter.setIsScreenRecord(true);
                }
            }
        }
    }


    /**
     * The dialog is created once, and its button closes the hosting activity unless that activity
     * is already finishing. Each call reports the display and shows the dialog again.
     */
    private void showX5ErrorDialog() {
        if (mX5ErrorDialog == null) {
            String message = getResources().getString(R.string.orator_record_web_error_x5);
            mX5ErrorDialog = OratorDialogFactory.createX5ErrorDialog(
                    getActivity(), message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OratorBuryUtil.clickX5LoadAlert(mOratorParams);
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().finish();
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        }
                    });
        }
        OratorBuryUtil.showX5LoadAlert(mOratorParams);
        mX5ErrorDialog.showDialog();
    }

    /**
     * Needs a loaded plan with a record tip; otherwise a data-error toast is shown. The dialog
     * text comes from the plan current at first use, and the same dialog is reused afterwards.
     */
    private void showRecordTipsAlert() {
        if (mOrationPlan == null) {
            XesToastUtils.showToast(getString(R.string.orator_data_exception));
            return;
        }
        if (mOrationPlan.getRecordTip() == null) {
            XesToastUtils.showToast(getString(R.string.orator_data_exception));
            return;
        }

        if (mRecordTipDialog == null) {
            String name = mOrationPlan.getRecordTip().getName();
            String content = mOrationPlan.getRecordTip().getContent();
            String postscript = mOrationPlan.getRecordTip().getPostscript();
            mRecordTipDialog = OratorDialogFactory.createRecordTipsDialog(getActivity(), name,
                    content, postscript);
        }
        mRecordTipDialog.showDialog();

    }

    /**
     * Same pattern as the record tips: plan, task info and non-empty ideas must all be present,
     * and the dialog keeps the ideas from its first creation.
     */
    private void showSolveTipsAlert() {
        if (mOrationPlan == null) {
            XesToastUtils.showToast(getString(R.string.orator_data_exception));
            return;
        }
        if (mOrationPlan.getTaskInfo() == null) {
            XesToastUtils.showToast(getString(R.string.orator_data_exception));
            return;
        }
        String ideas = mOrationPlan.getTaskInfo().getIdeas();
        if (TextUtils.isEmpty(ideas)) {
            XesToastUtils.showToast(getString(R.string.orator_data_exception));
            return;
        }
        if (mSolveTipsDialog == null) {
            mSolveTipsDialog = OratorDialogFactory.createSolveTipsDialog(getActivity(), ideas);
        }
        mSolveTipsDialog.showDialog();

    }

    /**
     * Ignores rapid repeat taps and taps while the activity is finishing. Each branch sets the
     * analytics event key sent at the end, except when Record returns early because an upload is
     * pending, which sends nothing.
     */
    @Override
    public void action(ControllerView.ActionType type) {
        if (OratorVersionUtils.isFastClick() || getActivity().isFinishing()) {
            return;
        }
        String buryStr = "";
        switch (type) {
            case Back: {
                onBack();
                buryStr = "click_03_125_007";
                break;
            }
            // A student with an unfinished upload task is sent to the upload-fail dialog instead
            // of recording, and the cached task is reported. Otherwise the memory check runs only
            // when the remote config enables it. Exceptions from the check or the start are
            // printed and ignored, and the Record event is sent either way.
            case Record:
                /** 没处理任务就说明没上传失败过*/
                if (OratorUploadCacheUtils.userHasUnfinishedTask(mOratorParams.getStuId())) {
                    showUploadFailDialog();
                    logUploadFail();
                    return;
                }

                try {
                    if (isNeedCheckMemory()) {
                        if (checkMemory()) {
                            startRecord();
                        }
                    } else {
                        startRecord();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                buryStr = "click_03_125_001";
                break;
            case Pause:
                // Pause, Redo and Preview go straight to the presenter or to a confirmation
                // dialog, without further checks.
                mRecordPresenter.pauseRecord();
                buryStr = "click_03_125_003";
                break;
            case Redo:
                showRedoDialog();
                buryStr = "click_03_125_005";
                break;
            case Preview:
                // After completion, the page state's recording flag is set to true; onResume
                // clears it again when the page comes back.
                mRecordPresenter.recordCompleted();
                /** 正在录制点击预览停止录制*/
                OratorPageState pageState = getPageState();
                if (pageState != null) {
                    pageState.setRecording(true);
                }
                addHuatuoLog();
                buryStr = "click_03_125_004";
                break;
        }
        if (!TextUtils.isEmpty(buryStr)) {
            OratorBuryUtil.clickBuryNew(buryStr, mOratorParams);
        }
    }

    /**
     * 点击预览上报华佗
     */
    private void addHuatuoLog() {
        // Sends a debug event recording that preview was tapped; any failure is printed and
        // ignored.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("message", "口语小达人横屏录制");
            map.put("action", "点击预览停止录制跳转到预览页");
            UmsAgentManager.umsAgentDebug(getContext(), "start_record", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Routes the Back action through the activity's normal back handling, skipped while the
     * activity is finishing.
     */
    private void onBack() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Called by the presenter when recording starts; marks the shared page state as recording.
     */
    @Override
    public void setStartRecordStatus() {
        OratorPageState pageState = getPageState();
        if (pageState != null) {
            pageState.setRecording(true);
        }
    }

    /**
     * 开始录制视频
     */
    private void startRecord() {

        // With no web view yet, or one without the X5 extension, the presenter is switched to
        // screen recording before the start request.
        if (!hasX5Core()) {
            mRecordPresenter.setIsScreenRecord(true);
        }

        // Starts only when hasPermissions succeeds; otherwise the user sees only the permission
        // toast and the tip labels stay visible.
        if (hasPermissions()) {
            mRecordPresenter.startRecord();
            // 无论是否展示网页，都隐藏此按钮的展示
            mSolveTipsTv.setVisibility(View.GONE);
            mRecordTipsTv.setVisibility(View.GONE);
        }
    }

    /**
     * 视频上传失败
     */
    private void showUploadFailDialog() {
        // Built once. Confirming clears the upload cache and starts recording directly through
        // startRecord.
        if (mUploadFailDialog == null) {
            mUploadFailDialog = OratorDialogFactory.createUploadVideoFailDialog(
                    getActivity(), new OnUnDoubleClickListener() {
                        @Override
                        public void onUnDoubleClick(View v) {
                            // 清除缓存，重新录制
                            OratorUploadCacheUtils.clearCache();
                            startRecord();
                        }
                    });
        }
        mUploadFailDialog.showDialog();
    }

    private void showRedoDialog() {
        // Built once and cancelled in onStop. Confirming resets the recording, reloads the
        // courseware page and clears the page state's recording flag.
        if (mRedoAlertDialog == null) {
            mRedoAlertDialog = OratorDialogFactory.createRedoAlertDialog(
                    getActivity(), new OnUnDoubleClickListener() {
                        @Override
                        public void onUnDoubleClick(View v) {
                            mRecordPresenter.resetRecord();
                            if (mWebView != null) {
                                mWebView.reload();
                            }
                            OratorPageState pageState = getPageState();
                            if (pageState != null) {
                                pageState.setRecording(false);
                            }
                        }
                    });
        }

        mRedoAlertDialog.showDialog();
    }

    /**
     * Round-trips the cached upload task through JSON to get a string map, tags it with this
     * class's simple name, and sends it as a debug event.
     */
    private void logUploadFail() {
        // 发送失败上报
        Map<String, String> upload = JsonUtil.jsonToMap(
                JsonUtil.toJson(OratorUploadCacheUtils.getCache()));
        upload.put("RecordVideo", getClass().getSimpleName());
        UmsAgentManager.umsAgentDebug(getActivity(), "RecordVideo-Cache-land", upload);
    }

    /**
     * 检查权限
     */
    private boolean hasPermissions() {
        // Checks the listed permission codes without prompting; if any is missing, it shows a
        // toast and returns false.
        if (XesPermission.checkPermissionNoAlert(getActivity(), new int[]{205, 201, 202})) {
            return true;
        }
        XesToastUtils.showToast(getString(R.string.orator_alert_request_camera_and_record_permissions));
        return false;
    }

    /**
     * 是否有内核
     */
    private boolean hasX5Core() {
        // False both when the web view does not exist yet and when it runs without the X5
        // extension.
        return mWebView != null && mWebView.getX5WebViewExtension() != null;
    }

    /**
     * Reads the parcelable stored by newInstance; returns null when the fragment has no arguments.
     */
    private OratorPageState getPageState() {
        return getArguments() == null ? null : (OratorPageState) getArguments().getParcelable(ARGS_ORATOR_PAGE_STATE);
    }


    /**
     * Sets isScreenRecord first, so the onResume after the consent screen does not reload the
     * page. The consent intent is launched from the host activity with request code 1000, the code
     * that onActivityResult checks.
     */
    @Override
    public void startSendRecordIntent() {
        if (getActivity() != null) {
            isScreenRecord = true;
            projectionManager = (MediaProjectionManager) getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);

            getActivity().startActivityForResult(projectionManager.createScreenCaptureIntent(), 1000);
        }
    }

    /**
     * Handles only an OK result for request 1000. On API 26 and above, the result code and data go
     * to ScreenRecordService, and the projection later arrives through the manager callback. Below
     * that, the projection is created here and recording starts with the root view's size. A null
     * projection shows a retry toast, and an exception is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (Build.VERSION.SDK_INT >= 26) {
                //调起录屏服务
                if (getActivity() != null) {
                    isStartRecordService = true;
                    Intent intent = new Intent(getActivity(), ScreenRecordService.class);
                    intent.putExtra("code", resultCode);
                    intent.putExtra("data", data);
                    getActivity().startService(intent);
                }
                return;
            }
            try {
                // Takes the "code" extra of the returned Intent, or -1 when it is absent, as the
                // result code for getMediaProjection.
                int projectionResultCode = data.getIntExtra("code", -1);
                MediaProjection mdp = projectionManager.getMediaProjection(projectionResultCode, data);
                if (mdp == null) {
                    XesToastUtils.showToast("无法录制，请稍后重试");
                    return;
                }
                if (mRecordPresenter != null) {
                    mRecordPresenter.startScreenRecord(mdp, mView.getWidth(), mView.getHeight(), cl_student_layout);
                }
            } catch (Exception e) {
                Loger.e("获取 MediaProjection失败: ", e.getMessage());
            }
        }
    }

    /**
     * Returns true only when the remote config exists and is open, and neither the student id nor
     * the device model appears in its lists. An empty list, id or model counts as not listed. For
     * example, with the config open, a device-model list "A,B" and model "B", the second condition
     * fails and the result is false. Every call sends debug events with the config and the
     * decision.
     */
    private boolean isNeedCheckMemory() {
        String stuId = "";
        if (UserBll.getInstance().getMyUserInfoEntity() != null) {
            stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        }
        String deviceModel = DeviceInfo.getDeviceModel();
        CheckMemoryConfig config = PzcenterBll.getInstance().matchedForAppSettingWithKey("orator_is_need_check_memory_config", CheckMemoryConfig.class);

        Map<String, String> map = new HashMap<>();
        map.put("message", "口语小大人检查内存云控配置=" + JsonUtil.toJson(config));
        UmsAgentManager.umsAgentDebug(getContext(), "orator_is_need_check_memory_config", map);

        if (config != null && config.isOpen()) {
            if (!(!TextUtils.isEmpty(config.getBlackList()) &&
                    !TextUtils.isEmpty(stuId) &&
                    config.getBlackList().contains(stuId))
                    &&
                    !(!TextUtils.isEmpty(config.getDeviceModelBlackList()) &&
                            !TextUtils.isEmpty(deviceModel) &&
                            config.getDeviceModelBlackList().contains(deviceModel))
            ) {
                map = new HashMap<>();
                map.put("message", "口语小大人检查内存开启");
                UmsAgentManager.umsAgentDebug(getContext(), "orator_is_need_check_memory_config", map);
                return true;
            }

        }
        map = new HashMap<>();
        map.put("message", "口语小大人检查内存关闭");
        UmsAgentManager.umsAgentDebug(getContext(), "orator_is_need_check_memory_config", map);
        return false;
    }

    /**
     * mem[1] is the available figure and mem[0] the total, each divided by 1000000 for logging and
     * the check. For example, mem[1] = 450000000 gives 450, which is below 500, so a toast is
     * shown and recording does not start; 600000000 gives 600 and passes.
     */
    private boolean checkMemory() {
        long[] mem = MemoryManager.getSDCardMemory();
        long available = mem[1] / 1000000;
        XesLog.e("口语小大人(横屏)开始录制:可用内存" + mem[1] / 1000000 + "总内存" + mem[0] / 1000000);
        addHuatuoLog(mem);

        if (available < 500) {
            XesToastUtils.showToast("手机内存不足，无法录制");
            return false;
        }
        return true;

    }

    /**
     * 开始录制时上报内存信息
     *
     * @param mem 总内存与可用内存
     */
    private void addHuatuoLog(long[] mem) {
        // Builds the log text from the same divided figures as checkMemory; any failure is printed
        // and ignored.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("message", "口语小大人(横屏)开始录制");
            map.put("deviceInfo", "可用内存" + mem[1] / 1000000 + "总内存" + mem[0] / 1000000);
            UmsAgentManager.umsAgentDebug(getContext(), "click_start_record", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(LandRecordFragment.this, hidden);
    }

    @Override
    public void setSnapshotImage(final Bitmap bitmap) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(LandRecordFragment.this, isVisibleToUser);
    }
}
