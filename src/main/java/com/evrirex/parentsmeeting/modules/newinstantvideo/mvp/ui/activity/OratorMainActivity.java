/*
 * Shows one speech-practice plan. It parses its parameters from JSON in the launching intent and
 * asks OratorPlanPresenter for the plan, and each reply lands in onGetPlanDataSuccess, which
 * stores planEntity and lets checkUnfinishedUploadTask pick the unrecorded view or the recorded
 * view. The two view helpers call back into the activity through planPage to record, play, upload,
 * delete, share or open dialogs. A Handler runnable re-requests the plan every 5000 ms while the
 * recorded view is visible and the submit info is missing or its aiReturn is 0.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.config.FileConfig;
import com.evrirex.common.logerhelper.matrix.MemoryManager;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.resident.http.ResidentNotificationHttpManager;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.share.listener.XesShareItemTypeClickListener;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.config.CheckMemoryConfig;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationScore;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorUploadParam;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.OratorPlanContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.uploadmanager.OratorUploadService;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.PlayParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.RecordParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter.OratorPlanPresenter;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper.OratorPlanPage;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper.OratorPlanRecordedViewHelper;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper.OratorPlanUnrecordedViewHelper;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper.OratorShareViewHelper;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.MediaScannerConnectionUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorBuryUtil;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorFileUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorUploadCacheUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.ActiveCertificateDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorDownloadDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorPlayMoreDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorPlayScoreDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorRecordTipDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorSingleBtTipAlertDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorTipAlertDialog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OratorTopicDialog;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Description : 口语小达人主页面
 */
public class OratorMainActivity extends OratorActivity<OratorPlanContract.View, OratorPlanPresenter> implements
        OratorPlanContract.View {

    private static final String TAG = "OratorMainActivity";

    /**
     * Parsed from the intent JSON in initData and null until then. Every presenter request, bury
     * call and launched screen reads it, and go2Record writes plan data back into it before
     * starting the recorder.
     */
    private OratorParams oratorParams;

    private SmartRefreshLayout refreshLayout;
    private ImageView ivBackFromPlan;

    // 缓存的分享金币值
    private String strShareGolden;

    /**
     * Loading-state descriptor bound to the content view. It is passed to the initial, polling and
     * delete-triggered plan requests so the presenter can drive the loading and error overlay; the
     * pull-to-refresh request passes null instead.
     */
    private DataLoadEntity dataLoadEntity;
    /**
     * Set by initData when the screen is not yet resumed and cleared by onResume, which then sends
     * the deferred first plan request exactly once.
     */
    private boolean planPending;

    /**
     * Latest plan returned by the presenter. It stays null until the first non-null response, and
     * a later null response leaves the previous value in place. refreshData and
     * onDeleteVideoSuccess patch its hasSubmit flag locally before fresh data arrives.
     */
    private OrationPlanEntity planEntity;

    private OratorShareViewHelper mShareView;
    private OratorRecordTipDialog recordTipDialog;
    private TextView tvTip;
    private OratorPlanRecordedViewHelper recordedViewHelper;
    private OratorPlanUnrecordedViewHelper unrecordedViewHelper;
    private OratorPlayScoreDialog scoreDialog;
    private OratorPlayMoreDialog moreDialog;
    private OratorTopicDialog oratorTopicDialog;
    /**
     * Confirmation dialogs, each built on first use and then reused, so their titles and click
     * handlers are fixed at creation.
     */
    private OratorTipAlertDialog hasUnfinishedTaskDialog,
            deleteTipDialog,
            cancelUploadAlert,
            fileNonentityAlert;

    private OratorSingleBtTipAlertDialog oratorAiRuleAlertDialog;
    private OratorSingleBtTipAlertDialog oratorGoldenRuleAlertDialog;
    private ActiveCertificateDialog activeCertificateDialog;

    /**
     * Kept so cancelDownload can cancel the transfer and onDownloadVideoFailure can tell a user
     * cancel from a real failure by checking isCanceled.
     */
    private Call downloadCall;
    private OratorDownloadDialog downloadDialog;
    private OratorTipAlertDialog permissionTip;

    /**
     * Created on the thread that builds the activity, so the polling runnable runs there. Each
     * postDelayed(runnable, 5000) queues another run.
     */
    Handler handler = new Handler();
    /**
     * Set in onDestroy. The runnable and the share-gold handling in onResume check it before
     * touching views.
     */
    boolean isDestroyed;

    /**
     * Tracks which page switchPage last showed: true for the recorded/result view, false for the
     * unrecorded view.
     */
    boolean isIntoResultPage;

    /**
     * Polling step. It checks, in order, that the activity is alive, that the recorded view is
     * visible, and that the plan status allows refreshing. Only then does it request the plan
     * again and reschedule itself 5000 ms later, and only while the submit info is missing or its
     * aiReturn is 0. Once any check fails or aiReturn turns non-zero, it stops reposting, so the
     * loop ends until something posts it again.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isDestroyed) {
                UmsAgentManager.umsAgentDebug(mContext, "xxyjj-refresh-stop", "when activity destroyed");
                handler.removeCallbacks(runnable);
                return;
            }

            // recordedViewHelper is created in initView, which runs before any post of this
            // runnable.
            if (!recordedViewHelper.isVisible()) {
                UmsAgentManager.umsAgentDebug(mContext, "xxyjj-refresh-stop", "when result view gone");
                handler.removeCallbacks(runnable);
                return;
            }

            // Returning here also skips postDelayed, so statuses 2 and 3 end the polling loop even
            // without removeCallbacks. It assumes planEntity is loaded by the time the first
            // delayed run fires.
            if ("2".equals(planEntity.getStatus()) || "3".equals(planEntity.getStatus())) {
                // 状态为2或3时不再刷新
                return;
            }

            // The final argument is false here, while every other request except pull-to-refresh
            // passes true.
            if (planEntity.getSubmitInfo() == null || planEntity.getSubmitInfo().getAiReturn() == 0) {
                UmsAgentManager.umsAgentDebug(mContext, "xxyjj-refresh", "start");
                mPresenter.requestPlanData(oratorParams.getStuId(),
                        oratorParams.getOriginPlanId(),
                        oratorParams.getMid(),
                        oratorParams.getCourseId(),
                        oratorParams.getStuCouId(),
                        dataLoadEntity, false);
                // Reposting this same instance keeps a single chain per start; each caller that
                // posts the runnable starts one such chain.
                handler.postDelayed(this, 5000);
            } else {
                handler.removeCallbacks(runnable);
            }
        }
    };

    /**
     * Launch helper that puts the parameter JSON under the same extra key that initData reads
     * first.
     */
    public static void startActivity(Context context, String jsonStr) {
        Intent intent = new Intent(context, OratorMainActivity.class);
        intent.putExtra("ORATOR_JSON_ARGS_KEY", jsonStr);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // The Huawei landscape hint is given only at creation. onConfigurationChanged gives the
        // same hint for any brand once the orientation later turns landscape.
        int orientation = getResources().getConfiguration().orientation;
        String configurationStr = getResources().getConfiguration().toString();
        String deviceBrand = ResidentNotificationHttpManager.getDeviceBrand();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && !TextUtils.isEmpty(deviceBrand) && deviceBrand.startsWith("HUAWEI")) {
            XesToastUtils.showToast("为保证最佳体验，建议您切换到竖屏使用");
        }
        Log.d(TAG, "initView: orientation " + orientation + " , configurationStr: " + configurationStr);
        XesBusinessUtils.setSteep(this, true);
        // Clears keep-screen-on for this page, so the display may sleep here as it normally would.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        refreshLayout = findViewById(R.id.orator_activity_plan_refresh);
        mShareView = new OratorShareViewHelper(this);
        // Registering the share helper as a lifecycle observer lets it follow this activity's
        // lifecycle events without explicit forwarding.
        getLifecycle().addObserver(mShareView);
        // Pull-to-refresh starts disabled. onGetPlanDataSuccess enables it only after the first
        // non-null plan arrives, so there is nothing to refresh before the parameters and plan
        // exist.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        ivBackFromPlan = findViewById(R.id.orator_activity_plan_recorded_back_iv);
        // Pushes the back button 32dp down from the top; the cast assumes the button sits in a
        // RelativeLayout in the layout file.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBackFromPlan.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.topMargin = XesDensityUtils.dp2px(32);
            ivBackFromPlan.setLayoutParams(layoutParams);
        }
        tvTip = findViewById(R.id.orator_activity_plan_tip_tv);
        // The loading overlay is tied to the content container; background drawing is turned off
        // and its override colour is set to white.
        dataLoadEntity = new DataLoadEntity(R.id.orator_activity_content, 1);
        dataLoadEntity.setShowLoadingBackground(false);
        dataLoadEntity.setOverrideBackgroundColor(R.color.COLOR_FFFFFF);
        recordedViewHelper = new OratorPlanRecordedViewHelper();
        unrecordedViewHelper = new OratorPlanUnrecordedViewHelper();

        // Must be balanced by the unregister in onDestroy. Registering twice without unregistering
        // would throw in EventBus.
        EventBus.getDefault().register(this);

        // Both helpers receive the same planPage callbacks. planPage is a field initialiser, so it
        // already exists when initView runs.
        recordedViewHelper.onCreate(planPage);
        unrecordedViewHelper.onCreate(planPage);
        bindListener();

        addHuatuoLog();
    }

    /**
     * Builds the rules dialog once from the current plan's record tip and reuses it. Without a
     * loaded plan or tip it shows only a data-error toast.
     */
    private void shoeRecordTipAlert() {
        if (planEntity != null && planEntity.getRecordTip() != null) {
            if (recordTipDialog == null) {
                recordTipDialog = new OratorRecordTipDialog(this, getApplication());
                recordTipDialog.setTitle(planEntity.getRecordTip().getName());
                recordTipDialog.setSubtitle(planEntity.getRecordTip().getContent(), Gravity.CENTER);
                recordTipDialog.setExtendSubtitle(planEntity.getRecordTip().getPostscript());
                recordTipDialog.setIsActive(planEntity.getIsActive());
                recordTipDialog.setPositive("好的", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 录制规则__确认
                        recordTipDialog.cancelDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            recordTipDialog.showDialog();
        } else {
            XesToastUtils.showToast("数据异常");
        }
    }

    /**
     * Wires the back button, the rules tip and pull-to-refresh. The back and tip handlers use the
     * no-double-click listener, so a rapid second tap does not fire twice.
     */
    private void bindListener() {
        ivBackFromPlan.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // 返回
                if (isActive()) {
                    OratorBuryUtil.clickBury("click_mwhd_01_01");
                }
                // The click event depends on plan state: one event when no plan has loaded,
                // another only when the loaded plan is already submitted, and none otherwise.
                if (planEntity == null) {
                    OratorBuryUtil.clickBuryNew("click_03_124_004", oratorParams);
                } else if (planEntity.getHasSubmit() == 1) {
                    // 只有在上传结果页面点击返回才记录
                    OratorBuryUtil.clickBuryNew("click_03_127_007", oratorParams);
                }
                onBackPressed();
            }
        });

        tvTip.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                //录制规则
                OratorBuryUtil.clickBuryNew("click_03_124_002", oratorParams);
                shoeRecordTipAlert();
            }
        });

        // Pull-to-refresh sends the request with a null load entity, so no full-page loading
        // overlay appears over the refresh spinner, and it restarts the polling chain.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (oratorParams == null) {
                    return;
                }
                mPresenter.requestPlanData(oratorParams.getStuId(),
                        oratorParams.getOriginPlanId(),
                        oratorParams.getMid(),
                        oratorParams.getCourseId(),
                        oratorParams.getStuCouId(),
                        null, true);
                // Each refresh posts another polling run without removing pending ones.
                handler.postDelayed(runnable, 5000);
            }
        });
    }

    @Override
    public Object getLayoutResource() {
        return R.layout.orator_activity_plan;
    }

    @Override
    public OratorPlanPresenter createPresenter() {
        return new OratorPlanPresenter();
    }

    /**
     * A null reply ends the refresh spinner as failed and keeps the old plan. A non-null reply
     * replaces planEntity, pushes it and the bury parameters into both helpers, then reselects the
     * visible page from the new submit state.
     */
    @Override
    public void onGetPlanDataSuccess(OrationPlanEntity data) {
        // 请求数据成功
        if (data == null) {
            // 关闭这个下拉刷新
            refreshLayout.finishRefresh(false);
            return;
        }

        // The refresh is enabled here, after the first successful reply, because initView leaves
        // it off.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.finishRefresh(true);
        planEntity = data;
        recordedViewHelper.setData(data);
        unrecordedViewHelper.setData(data);
        recordedViewHelper.setBuryParams(oratorParams);
        unrecordedViewHelper.setBuryParams(oratorParams);
        // This must run after planEntity is assigned, since the page choice reads its hasSubmit
        // flag.
        checkUnfinishedUploadTask();
    }

    /**
     * 上传页面显示/隐藏
     *
     * @param show
     */
    private void switchPage(boolean show) {
        // Each switch starts the page-view timer for the page being shown and ends the one for the
        // page being left, because automatic page-view burying is turned off in needAutoPvBury.
        if (show) {
            isIntoResultPage = true;
            XrsBury.pvStrByTag("recorder_result_page");
            XrsBury.pvEndByTag("recorder_main_page", getPvBuryParams()); //Tag相同的
            recordedViewHelper.show();
            unrecordedViewHelper.hide();
            // An active plan uses the white back icon on both pages; otherwise the recorded and
            // unrecorded pages use different icons.
            if (isActive()) {
                ivBackFromPlan.setBackgroundResource(R.drawable.cy_bars_bockwite_icon_normal);
            } else {
                ivBackFromPlan.setBackgroundResource(R.drawable.cy_bars_bock_icon_normal);
            }
        } else {
            isIntoResultPage = false;
            XrsBury.pvStrByTag("recorder_main_page");
            XrsBury.pvEndByTag("recorder_result_page", getPvBuryParams()); //Tag相同的
            unrecordedViewHelper.show();
            recordedViewHelper.hide();
            if (isActive()) {
                ivBackFromPlan.setBackgroundResource(R.drawable.cy_bars_bockwite_icon_normal);
            } else {
                ivBackFromPlan.setBackgroundResource(R.drawable.orator_selector_circle_back);
            }
        }
    }

    /**
     * 检查是否有未上传完成的视频
     */
    private void checkUnfinishedUploadTask() {
        // Picks the page and upload state from four inputs: the submit flag, whether the upload
        // service is alive, whether the student has an unfinished cached task, and whether that
        // cache belongs to this plan. For example, no submit, a dead service and a cache for this
        // plan gives state 2 on the result page. With no plan loaded it does nothing.
        if (planEntity == null) {
            return;
        }
        // A submitted plan always wins: state 3 and the result page, whatever the service or cache
        // say.
        if (planEntity.getHasSubmit() == 1) { // 已提交过
            recordedViewHelper.setUploadState(3);
            isIntoResultPage = true;
            switchPage(true);
            return;
        }
        // The service is alive and the student still has a cached task. State 1 is the value
        // reUpload sets just before it starts the service.
        if (OratorUploadService.isServiceAlive()) { // 服务存活？
            if (OratorUploadCacheUtils.userHasUnfinishedTask(oratorParams.getStuId())) {
                // 有未完成的上传任务
                if (oratorParams.getOriginPlanId().equals(OratorUploadCacheUtils.getCache().getPlanId())) { // 跟缓存中的对得上
                    recordedViewHelper.setUploadState(1);
                    switchPage(true);
                } else {
                    // hasSubmit is already known not to be 1 here, because the submitted case
                    // returned above, so this shows the unrecorded page.
                    switchPage(planEntity.getHasSubmit() == 1);
                }
            } else {
                //上传完成，服务关闭
                Intent intent = new Intent(OratorMainActivity.this, OratorUploadService.class);
                // The service is alive but the student has no unfinished task, so it is stopped. A
                // cache for this plan still yields state 2 on the result page.
                stopService(intent);
                // The cache is null-checked here because no unfinished task was reported, so the
                // cache may be gone.
                if (OratorUploadCacheUtils.getCache() != null && oratorParams.getOriginPlanId().equals
                        (OratorUploadCacheUtils.getCache().getPlanId())) {
                    recordedViewHelper.setUploadState(2);
                    switchPage(true);
                } else {
                    switchPage(planEntity.getHasSubmit() == 1);
                }
            }
        } else {
            // No service is running but a cached task exists. If it belongs to this plan it is
            // shown with state 2 so the user can resume or cancel the upload.
            if (OratorUploadCacheUtils.userHasUnfinishedTask(oratorParams.getStuId())) {
                if (oratorParams.getOriginPlanId().equals(OratorUploadCacheUtils.getCache().getPlanId())) {
                    recordedViewHelper.setUploadState(2);
                    switchPage(true);
                } else {
                    switchPage(planEntity.getHasSubmit() == 1);
                }
            } else {
                switchPage(planEntity.getHasSubmit() == 1);

            }
        }
    }

    /**
     * Ends the refresh spinner as failed and, when the load entity exists, posts the web-data
     * error state to the overlay.
     */
    @Override
    public void onGetPlanDataFailure(String msg) {
        refreshLayout.finishRefresh(false);
        if (dataLoadEntity != null) {
            postDataLoadEvent(dataLoadEntity.webDataError());
        }
    }

    /**
     * After a successful delete, the plan is re-requested, polling restarts, and the local
     * hasSubmit is cleared straight away so the page can switch back before the new data arrives.
     * With no plan in memory, the overlay shows an error whose retry reruns initData.
     */
    @Override
    public void onDeleteVideoSuccess(String data) {
        XesToastUtils.showToast("视频已删除");
        // 主动刷新，尽快获取新状态
        mPresenter.requestPlanData(oratorParams.getStuId(),
                oratorParams.getOriginPlanId(),
                oratorParams.getMid(),
                oratorParams.getCourseId(),
                oratorParams.getStuCouId(),
                dataLoadEntity, true);
        // This restarts the polling chain, although the unrecorded page hides the recorded view,
        // so the next run stops at the visibility check.
        handler.postDelayed(runnable, 5000);
        if (planEntity != null) {
            // Clearing hasSubmit locally makes checkUnfinishedUploadTask leave the submitted
            // branch and choose the page from the upload cache instead.
            planEntity.setHasSubmit(0);
            checkUnfinishedUploadTask();
        } else {
            XesToastUtils.showToast("数据丢失");
            // The retry calls initData(null), which reparses the intent JSON and requests the plan
            // again.
            dataLoadEntity.setRunableRefresh(new Runnable() {
                @Override
                public void run() {
                    initData(null);
                }
            });
            postDataLoadEvent(dataLoadEntity.webDataError("数据丢失"));
        }
    }

    @Override
    public void onDeleteVideoFailure(String msg) {

    }

    /**
     * Asks the media scanner to index the saved file so it shows in the gallery, then closes the
     * progress dialog and resets it to 0 for the next download.
     */
    @Override
    public void onDownloadVideoSuccess(String filePath) {
        XesToastUtils.showToast("保存成功，请到系统相册查看");
        File file = new File(filePath);
        // The download dialog exists here because download() shows it before starting the call
        // whose result lands in this method.
        MediaScannerConnectionUtils.refresh(this, filePath);
        downloadDialog.cancelDialog();
        //重置下载进度界面
        downloadDialog.syncProgress(0);
    }

    /**
     * A failure after the user cancelled still closes and resets the dialog, but the retry toast
     * appears only when the stored call was not cancelled.
     */
    @Override
    public void onDownloadVideoFailure() {
        if (downloadDialog == null) {
            return;
        }
        // cancelDownload cancels downloadCall first, so isCanceled is true for user cancels and
        // the toast is suppressed.
        if (downloadCall != null && !downloadCall.isCanceled()) {
            XesToastUtils.showToast("保存失败，请重试");
        }
        downloadDialog.cancelDialog();
        downloadDialog.syncProgress(0);
    }

    /**
     * Progress updates are ignored until the dialog exists and are passed straight to it.
     */
    @Override
    public void onDownloadProgress(int progress) {
        if (downloadDialog == null) {
            return;
        }

        downloadDialog.syncProgress(progress);
    }

    /**
     * Resolves the parameter JSON from the launch extra, then the fallback extra, then parses it.
     * It sends the first plan request now or defers it to onResume, starts polling, and passes the
     * bury parameters to the helpers. It is also called again with null from the overlay retry.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // startActivity uses the same extra key, a link "extrakey_jsonparam". Empty or unparsable
        // JSON finishes the page before any request is made.
        String jsonStr = getIntent().getStringExtra("ORATOR_JSON_ARGS_KEY");
        if (TextUtils.isEmpty(jsonStr)) {
            // opened by a link: the router hands over the link's parameters
            jsonStr = getIntent().getStringExtra("extrakey_jsonparam");
        }
        if (TextUtils.isEmpty(jsonStr)) {
            // 数据异常
            finish();
            return;
        }

        // JsonUtil returns null on unparsable input, and that case finishes the page the same way
        // an empty string does.
        oratorParams = JsonUtil.jsonToObject(jsonStr, OratorParams.class);
        if (oratorParams == null) {
            // 数据异常
            finish();
            return;
        }

        if (isActivityResumed()) {
            mPresenter.requestPlanData(oratorParams.getStuId(),
                    oratorParams.getOriginPlanId(),
                    oratorParams.getMid(),
                    oratorParams.getCourseId(),
                    oratorParams.getStuCouId(),
                    dataLoadEntity, true);
        } else {
            // only a resumed screen draws the loading state: the first load starts in onResume
            planPending = true;
        }
        // Polling starts even when the first request is deferred. The run checks the recorded
        // view's visibility before it reads planEntity.
        handler.postDelayed(runnable, 5000);
        if (recordedViewHelper != null) {
            recordedViewHelper.setBuryParams(oratorParams);
        }
        if (unrecordedViewHelper != null) {
            unrecordedViewHelper.setBuryParams(oratorParams);
        }

    }

    /**
     * Marks the submit info as awaiting AI scoring by setting aiReturn to 0 and restarts polling.
     * The runnable keeps polling only while aiReturn is 0, so scoring results are fetched until
     * the server reports a non-zero value.
     */
    @Override
    public void onRequestAiCorrectingSuccess(String resultJson) {
        if (planEntity == null || planEntity.getSubmitInfo() == null) {
            return;
        }
        planEntity.getSubmitInfo().setAiReturn(0);
        // Removing before posting keeps only one pending run of this runnable after the restart.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 5000);
        if (scoreDialog != null) {
            OrationScore orationScore = new OrationScore();
            orationScore.setAiReturn(planEntity.getSubmitInfo().getAiReturn());
            orationScore.setEncourageText(planEntity.getSubmitInfo().getEncourageText());
            orationScore.setExceedPercent(planEntity.getSubmitInfo().getExceedPercent());
            orationScore.setExplanation(planEntity.getSubmitInfo().getExplanation());
            orationScore.setScores(planEntity.getSubmitInfo().getScores());
            orationScore.setTeacherComment(planEntity.getSubmitInfo().getTeacherComment());
            orationScore.setTotalScore(planEntity.getSubmitInfo().getTotalScore());

            scoreDialog.setAiStatus(orationScore, true);

        }
    }

    /**
     * On failure, an open score dialog is refreshed from the stored submit info, and the
     * presenter's message is shown as a toast either way.
     */
    @Override
    public void onRequestAiCorrectingFailure(String msg) {
        if (planEntity != null && planEntity.getSubmitInfo() != null && scoreDialog != null) {
            OrationScore orationScore = new OrationScore();
            orationScore.setAiReturn(planEntity.getSubmitInfo().getAiReturn());
            orationScore.setEncourageText(planEntity.getSubmitInfo().getEncourageText());
            orationScore.setExceedPercent(planEntity.getSubmitInfo().getExceedPercent());
            orationScore.setExplanation(planEntity.getSubmitInfo().getExplanation());
            orationScore.setScores(planEntity.getSubmitInfo().getScores());
            orationScore.setTeacherComment(planEntity.getSubmitInfo().getTeacherComment());
            orationScore.setTotalScore(planEntity.getSubmitInfo().getTotalScore());

            scoreDialog.setAiStatus(orationScore, true);
        }
        XesToastUtils.showToast(msg);
    }

    /**
     * Stores the gold amount as text and refreshes the share button. The gold animation itself
     * plays on the next onResume, which parses this string.
     */
    @Override
    public void onGetShareGoldenDataSuccess(String goldenStr) {
        UmsAgentManager.umsAgentDebug(mContext, "xxyjj-onGetShareGoldenDataSuccess", "strShareGolden  = " + strShareGolden + ": isDestroyed = " + isDestroyed);
        strShareGolden = goldenStr;
        recordedViewHelper.refreshShareBt();
    }

    @Override
    public void onGetShareGoldenDataFailure(String errorMsg) {
        XesToastUtils.showToast("" + errorMsg);
    }

    /**
     * Called after a share item is tapped. It asks for the share gold amount only when the
     * gold-count view is visible and the plan is not active; otherwise it only logs.
     */
    public void onShareSuccess() {
        /**
         * 分享录播成功之后主动调用
         */
        if (recordedViewHelper.getShareGoldCountView().getVisibility() == View.VISIBLE) {
            UmsAgentManager.umsAgentDebug(mContext, "xxyjj-need-request-share-gold", "");
            if (!isActive()) {
                mPresenter.requestShareGolden(mContext, oratorParams.getStuId(), oratorParams.getOriginPlanId(), dataLoadEntity);
            }
        } else {
            UmsAgentManager.umsAgentDebug(mContext, "xxyjj-not-request-share-gold", "");
        }
    }

    /**
     * 显示评分窗口
     */
    private void showScoreDialog() {
        // The score dialog is built once with its submit callback and reused. Its content is
        // rebuilt from planEntity on every call, so it shows the latest scores.
        if (scoreDialog == null) {
            scoreDialog = new OratorPlayScoreDialog(this, getApplication(), false);
            scoreDialog.setScoreActionCallback(scoreActionCallback);
        }

        // 这里设置数据
        OrationScore orationScore = new OrationScore();
        // Without submit info an empty score object is shown. The highlight field is copied only
        // here, not in the AI-correcting callbacks.
        if (planEntity != null && planEntity.getSubmitInfo() != null) {
            orationScore.setAiReturn(planEntity.getSubmitInfo().getAiReturn());
            orationScore.setEncourageText(planEntity.getSubmitInfo().getEncourageText());
            orationScore.setExceedPercent(planEntity.getSubmitInfo().getExceedPercent());
            orationScore.setExplanation(planEntity.getSubmitInfo().getExplanation());
            orationScore.setScores(planEntity.getSubmitInfo().getScores());
            orationScore.setTeacherComment(planEntity.getSubmitInfo().getTeacherComment());
            orationScore.setTotalScore(planEntity.getSubmitInfo().getTotalScore());

            /** 鼓励语高亮*/
            orationScore.setEnCourageHLight(planEntity.getSubmitInfo().getEnCourageHLight());
        }
        scoreDialog.showDialog(orationScore, true);
    }

    // 评分回调
    private OratorPlayScoreDialog.OnScoreActionCallback scoreActionCallback = new OratorPlayScoreDialog
            .OnScoreActionCallback() {

        // Submitting a mark starts AI correcting for this plan and student; the reply arrives in
        // onRequestAiCorrectingSuccess or onRequestAiCorrectingFailure.
        @Override
        public void onSubmitMark() {
            // 评分
            mPresenter.requestAiCorrecting(oratorParams.getOriginPlanId(), oratorParams.getStuId());
        }
    };

    /**
     * 更多
     */
    private void more() {
        // The more dialog is built once with the current parameters, so later changes to
        // oratorParams do not reach it.
        if (moreDialog == null) {
            moreDialog = new OratorPlayMoreDialog(this, getApplication());
            moreDialog.setMoreActionCallback(moreActionCallback);
            moreDialog.setParams(oratorParams);
        }

        moreDialog.showDialog(true);
    }

    // 更多回调
    private OratorPlayMoreDialog.OnMoreActionCallback moreActionCallback = new OratorPlayMoreDialog
            .OnMoreActionCallback() {

        // Action 1 downloads, action 2 asks to delete, and any other value is ignored.
        @Override
        public void onMoreAction(int action) {
            switch (action) {
                case 1: // 下载
                    download();
                    break;
                case 2: // 删除
                    deleteVideo();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 重新上传
     */
    private void reUpload() {
        // Restarts an upload from the cached task. A missing cache or missing files shows the
        // file-loss dialog instead, and success sets state 1 and starts the upload service.
        OratorUploadParam oratorUploadParam = OratorUploadCacheUtils.getCache();

        if (oratorUploadParam == null) {
            // 缓存是空的，提示视频丢失，重新上传
            showFileLossDialog();
            return;
        }

        // fileExists already shows the loss dialog and removes leftover files, so returning here
        // needs no further handling.
        if (!fileExists(oratorUploadParam)) {
            // 文件不存在了，取消上传键
            return;
        }

        recordedViewHelper.setUploadState(1);
        //重新上传
        Intent intent = new Intent(OratorMainActivity.this, OratorUploadService.class);
        // The service gets the whole cached task as JSON under the same extra key this activity
        // reads.
        intent.putExtra("ORATOR_JSON_ARGS_KEY", JsonUtil.toJson(oratorUploadParam));
        startService(intent);
    }

    /**
     * Returns true only when the video file exists and, for videoType "RECORD", the cover image
     * exists too. On a loss it shows the dialog and deletes whichever of the two files remain. Any
     * exception, such as a null path reaching the File constructor, is logged and returns false
     * without a dialog.
     */
    private boolean fileExists(OratorUploadParam param) {
        try {
            File videoFile = new File(param.getVideoUrl());
            File imageFile = new File(param.getImgUrl());
            // Other video types need only the video file, so a missing image alone does not fail
            // them.
            if (!videoFile.exists() || (!imageFile.exists() && "RECORD".equals(param.getVideoType()))) {
                // 文件不存在了，取消上传
                showFileLossDialog(); // 提示文件已丢失
                // File.delete simply returns false for a path that is already gone, so deleting
                // both is harmless when only one is missing.
                videoFile.delete();
                imageFile.delete();
                return false;
            }
            return true;
        } catch (Exception e) {
            // The exception path reports false without showing the loss dialog.
            UmsAgentManager.umsAgentDebug(mContext, "fileExists-exception", e.getMessage());
            return false;
        }
    }

    /**
     * 提示视频丢失，重新上传
     */
    private void showFileLossDialog() {
        // Built once. Confirming clears the upload and cache before calling toRecordVideo, so that
        // method's unfinished-task check runs after the cache has been cleared.
        if (fileNonentityAlert == null) {
            fileNonentityAlert = new OratorTipAlertDialog(this, getApplication());
            fileNonentityAlert.setTitle("抱歉,录制的视频已丢失，请重新录制")
                    .setSubtitle("点击确定进行重新录制")
                    .setPositive("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fileNonentityAlert.cancelDialog();

                            cancelUploadVideo();
                            toRecordVideo();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    })
                    .setNegative("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fileNonentityAlert.cancelDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
        }

        fileNonentityAlert.showDialog();
    }

    /**
     * 取消上传并显示录制页
     */
    private void cancelUploadVideo() {
        // Swaps back to the unrecorded page and clears the cached task. It does not stop a running
        // upload service or call switchPage, so the page-view tags stay as they were.
        recordedViewHelper.hide();
        unrecordedViewHelper.show();
        OratorUploadCacheUtils.clearCache();
    }

    /**
     * 显示任务
     */
    private void showTaskDialog() {
        // With no plan loaded it does nothing; it also reads getTaskInfo without a null check.
        if (planEntity == null) {
            return;
        }

        if (oratorTopicDialog == null) {
            oratorTopicDialog = new OratorTopicDialog(this, getApplication());
        }

        StringBuilder planStrill = new StringBuilder();
        String planSortName = TextUtils.isEmpty(planEntity.getPlanSortName()) ? "" : planEntity.getPlanSortName();
        String planName = TextUtils.isEmpty(planEntity.getPlanName()) ? "" : planEntity.getPlanName();
        // The title line is the sort name and the plan name joined by one space, with missing
        // parts as empty strings. For example, sort "Unit 3" and name "My Day" give "Unit 3 My
        // Day", and two empty names give " ".
        planStrill.append(planSortName).append(" ").append(planName);

        String description = planEntity.getTaskInfo().getDescription(); //口语主题介绍
        String imgUrl = planEntity.getTaskInfo().getTask_url();
        String audioUrl = planEntity.getTaskInfo().getAudio();

        oratorTopicDialog.showDialog(isActive(), planEntity.getTitle(), planStrill.toString(), description,
                imgUrl, audioUrl);
    }

    /**
     * 播放
     */
    private void toPlayVideo() {
        // Builds the player parameters from the intent parameters and the loaded plan's submit
        // info and marks the video as the user's own with me = 1. It needs planEntity and its
        // submit info to be present.
        PlayParams params = new PlayParams();
        params.setStuId(oratorParams.getStuId());
        // Appending "" converts the ids to strings; a null value would become the text "null".
        params.setPlanId(oratorParams.getOriginPlanId() + "");
        params.setPlanSortId(planEntity.getPlanSort() + "");
        params.setPlanName(planEntity.getPlanName());
        params.setPlanSortName(planEntity.getPlanSortName());
        params.setTaskId(oratorParams.getMid());
        params.setMe(1);
        params.setVideoUrl(planEntity.getSubmitInfo().getVideoUrl());
        params.setId("");
        params.setImgUrl(planEntity.getSubmitInfo().getImageUrl());

        // Request code 1004 identifies the player launch if this activity reads the result back.
        OratorVideoPlayerActivity.startActivity4Result(this, oratorParams, 1004, JsonUtil
                .objectToJson(params));
    }

    /**
     * 录制视频
     */
    private void toRecordVideo() {
        // With an unfinished cached upload, a confirm dialog warns that recording will overwrite
        // it. Confirming clears the cache and goes straight to go2Record, without the memory check
        // below. The cache is also logged as a map.
        if (OratorUploadCacheUtils.userHasUnfinishedTask(oratorParams.getStuId())) {
            // 有未完成的上传任务
            if (hasUnfinishedTaskDialog == null) {
                hasUnfinishedTaskDialog = new OratorTipAlertDialog(this, getApplication());
                hasUnfinishedTaskDialog.setTitle("您有演讲视频未完成上传，点击确定将覆盖未完成上传的视频").
                        setPositive("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cancelUploadVideo();
                                hasUnfinishedTaskDialog.cancelDialog();

                                go2Record();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        }).
                        setNegative("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hasUnfinishedTaskDialog.cancelDialog();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
            }

            hasUnfinishedTaskDialog.showDialog();
            // The cached task is converted to JSON and then to a map so its fields can be sent in
            // one debug event.
            String json = JsonUtil.toJson(OratorUploadCacheUtils.getCache());
            Map<String, String> map = JsonUtil.jsonToMap(json);
            map.put("RecordVideo", getClass().getSimpleName());
            UmsAgentManager.umsAgentDebug(mContext, "RecordVideo-Cache", map);
            return;
        }

        try {
            // The storage check runs only when the remote config enables it for this student and
            // device, and a failed check stops here after its own toast.
            if (isNeedCheckMemory()) {
                if (!checkMemory()) {
                    return;
                }
            }
            go2Record();
        } catch (Exception e) {
            // Any exception from the config lookup, the memory check or go2Record is printed and
            // swallowed, so the tap simply does nothing.
            e.printStackTrace();
        }
    }

    /**
     * Copies the plan's task settings into RecordParams and writes the comment, sync and
     * AI-evaluation info into the shared oratorParams before launching the recorder. It therefore
     * needs planEntity and its task info to be loaded.
     */
    private void go2Record() {
        RecordParams params = new RecordParams();
        params.setPlanId(oratorParams.getOriginPlanId() + "");
        params.setPlanSortId(planEntity.getPlanSort() + "");
        params.setPlanName(planEntity.getPlanName());
        params.setTaskId(oratorParams.getMid() + "");
        // The record duration and the show time for the encouragement text both come from the task
        // info, so a plan without task info fails at these reads.
        params.setRecordDuration(planEntity.getTaskInfo().getRecord_time());
        params.setActivityName("");
        params.setActivityId("");
        params.setRecordComment(planEntity.getTaskInfo().getRecord_comment());
        params.setRecordTip(planEntity.getRecordTip());
        params.setActive(isActive());


        //录制多久后出现鼓励语
        params.setRecordShowTime(planEntity.getTaskInfo().getRecordShowTime());

        //老师评价
        oratorParams.setCommentInfo(planEntity.getCommentInfo());

        //视频同步数据
        oratorParams.setSyncInfo(planEntity.getSyncInfo());

        // Ai口语测评展现形式
        oratorParams.setAiOralSpeechEval(planEntity.getAiOralSpeechEval());

        // oratorParams, already changed by the setters above, goes to the recorder together with
        // the RecordParams JSON.
        OratorVideoRecordActivity.startActivity(this, oratorParams, JsonUtil.toJson(params));
    }

    /**
     * 下载
     */
    private void download() {

        // When permission 205 is missing, a submitted plan with submit info continues anyway. Any
        // other case shows the permission tip, built once, and stops.
        if (!XesPermission.checkPermissionNoAlert(this, new int[]{205})) {
            if (planEntity != null && planEntity.getHasSubmit() == 1 && planEntity.getSubmitInfo() != null) {
                //如果已提交，则不需要检查写入本地权限
            } else {
                if (permissionTip == null) {
                    permissionTip = new OratorTipAlertDialog(this, getApplication());
                    permissionTip.setTitle("读取存储权限被禁止，无法保存视频到本地").
                            setSubtitle("请去设置中打开读写存储权限").
                            setNegative("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    permissionTip.cancelDialog();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                }

                permissionTip.showDialog();
                return;
            }
        }

        // The dialog is shown first so progress callbacks find it. The call is kept for
        // cancelDownload.
        showDownloadDialog();
        // This reads submit info directly, so the download path assumes the plan has a submitted
        // video.
        downloadCall = mPresenter.downloadVideo(planEntity.getSubmitInfo().getVideoUrl(), getDownloadPath());
    }

    /**
     * 显示取消上传弹窗
     */
    private void showCancelUploadDialog() {
        // Built once. Confirming runs cancelUploadVideo, which clears the cached task and shows
        // the unrecorded page.
        if (cancelUploadAlert == null) {
            cancelUploadAlert = new OratorTipAlertDialog(this, getApplication());
            cancelUploadAlert.setTitle("确定要退出上传吗").
                    setSubtitle("已录制的内容将无法保存").
                    setPositive("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelUploadVideo();
                            cancelUploadAlert.cancelDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }).
                    setNegative("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelUploadAlert.cancelDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
        }
        cancelUploadAlert.showDialog();
    }

    /**
     * Saves into the app's external video cache folder, creating it if needed. The file name comes
     * from the student, course and plan ids plus "orator.mp4", so repeated downloads of the same
     * plan reuse one path.
     */
    private String getDownloadPath() {
        String videoRootPath = getExternalFilesDir(FileConfig.videoCacheDir).getAbsolutePath() +
                File.separator;

        // This uses getPlanId, while the requests use getOriginPlanId.
        String fileUrl = videoRootPath + OratorFileUtils.getVideoName(oratorParams.getStuId(), oratorParams
                        .getCourseId(),
                oratorParams.getPlanId(), "orator.mp4");

        XesFileUtils.createOrExistsDir(videoRootPath);
        return fileUrl;
    }

    /**
     * 删除视频
     */
    private void deleteVideo() {
        // Built once. Confirming sends the delete with an empty third argument, and success is
        // handled in onDeleteVideoSuccess.
        if (deleteTipDialog == null) {
            deleteTipDialog = new OratorTipAlertDialog(this, getApplication());
            deleteTipDialog.setTitle("确定要删除视频吗？").setNegative(getResources().getString(R.string
                            .orator_tip_cancel),
                    new OnUnDoubleClickListener() {
                        @Override
                        public void onUnDoubleClick(View v) {
                            //cancelAlert
                            deleteTipDialog.cancelDialog();
                        }
                    })
                    .setPositive(getResources().getString(R.string.orator_tip_sure), new OnUnDoubleClickListener() {
                        @Override
                        public void onUnDoubleClick(View v) {
                            //sureAlert
                            mPresenter.deleteVideo(oratorParams.getStuId(),
                                    oratorParams.getOriginPlanId(), "", oratorParams.getCourseId());
                            deleteTipDialog.cancelDialog();
                        }
                    });
        }
        deleteTipDialog.showDialog();
    }

    /**
     * The progress is reset to 0 before showing. The more dialog is closed first; download() is
     * only reached from that dialog's callback, so it exists by then.
     */
    private void showDownloadDialog() {
        if (downloadDialog == null) {
            downloadDialog = new OratorDownloadDialog(this);
            downloadDialog.setOnCancelClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDownload();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        downloadDialog.syncProgress(0);
        moreDialog.cancelDialog();
        downloadDialog.showDialog();
    }

    /**
     * Cancelling the call makes the failure callback see isCanceled and skip its error toast. The
     * dialog is closed here as well.
     */
    private void cancelDownload() {
        if (downloadCall != null) {
            downloadCall.cancel();
            downloadDialog.cancelDialog();
        }
    }

    /**
     * The helpers are null-checked in case initView has not built them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (recordedViewHelper != null) {
            recordedViewHelper.onPause();
        }
        if (unrecordedViewHelper != null) {
            unrecordedViewHelper.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Sends the plan request that initData deferred, reselects the page from any already loaded
     * plan, and plays the share-gold animation once if a positive amount is stored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (planPending) {
            planPending = false;
            mPresenter.requestPlanData(oratorParams.getStuId(),
                    oratorParams.getOriginPlanId(),
                    oratorParams.getMid(),
                    oratorParams.getCourseId(),
                    oratorParams.getStuCouId(),
                    dataLoadEntity, true);
        }
        // Rerunning the page choice on every resume picks up upload service or cache changes made
        // while the screen was away.
        if (planEntity != null) {
            checkUnfinishedUploadTask();
        }
        try {
            // Integer.parseInt throws on null or "", so a missing amount goes to the catch and is
            // only logged. For example, "20" plays the animation with 20 and then clears the text,
            // so the next resume hits the catch.
            int shareGolden = Integer.parseInt(strShareGolden);
            if (!isDestroyed && shareGolden > 0) {
                recordedViewHelper.showGoldAnim("分享成功", shareGolden);
                strShareGolden = "";
                UmsAgentManager.umsAgentDebug(mContext, "xxyjj-onGetShareGoldenDataSuccess", "share success and got gold = " + shareGolden);
            } else {
                UmsAgentManager.umsAgentDebug(mContext, "xxyjj-onGetShareGoldenDataSuccess", "share success but gold 0");
            }
        } catch (Exception e) {
            e.printStackTrace();
            UmsAgentManager.umsAgentDebug(mContext, "xxyjj-onGetShareGoldenDataSuccess", "share  exception");
        }
    }

    /**
     * After setting isDestroyed, the next polling run stops itself. The EventBus unregistration
     * balances initView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        EventBus.getDefault().unregister(this);
        if (recordedViewHelper != null) {
            recordedViewHelper.onDestroy();
        }
        if (unrecordedViewHelper != null) {
            unrecordedViewHelper.onDestroy();
        }
    }

    /**
     * Page views are recorded by hand in switchPage, so the automatic page-view bury is off.
     */
    @Override
    protected boolean needAutoPvBury() {
        return false;
    }

    /**
     * Supplies the page-view bury fields, using empty strings when the parameters are not parsed
     * yet, because switchPage can run before or without them.
     */
    @Override
    protected Object getPvBuryParams() {
        Map<String, Object> buryMap = new HashMap<>();
        buryMap.put("plan_id", oratorParams != null ? oratorParams.getPlanId() : "");
        buryMap.put("subject_id", oratorParams != null ? oratorParams.getSubjectId() : "");
        buryMap.put("course_id", oratorParams != null ? oratorParams.getCourseId() : "");
        buryMap.put("source", oratorParams != null ? oratorParams.getSource() : "");
        return buryMap;
    }

    /** 手机横竖屏变换后响应*/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A switch to landscape shows the portrait hint on any device; only the check in initView
        // limits it to Huawei.
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            XesToastUtils.showToast("为保证最佳体验，建议您切换到竖屏使用");
        }
        Log.d(TAG, "onConfigurationChanged: newConfig: " + orientation);
    }

    /**
     * True only when a plan is loaded and its isActive text equals "1". Icons, bury events and the
     * share-gold request depend on it.
     */
    private boolean isActive() {
        /** planEntity 不为空 且 isActive=1 才算激活成功*/
        return planEntity != null && TextUtils.equals("1", planEntity.getIsActive());
    }

    /**
     * Logs free and total external storage and RAM once at creation. Each size helper returns ""
     * on error, so the entry is still sent.
     */
    private void addHuatuoLog() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("message", "口语小达人竖屏录制");
            map.put("deviceInfoOne", "可用/存储: " + getSDAvailableSize() + "/" + getSDTotalSize());
            map.put("deviceInfoTwo", "可用/内存: " + getSystemAvailableMemorySize() + "/" + getSystemTotalMemorySize());
            UmsAgentManager.umsAgentDebug(this, "start_record", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Block size and count are held in longs before multiplying. For example, 4096 × 1,000,000 =
     * 4,096,000,000 would overflow an int but fits a long, and Formatter turns it into readable
     * text.
     */
    private String getSDAvailableSize() {
        try {
            File file = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(file.getPath());
            long blockSize = statFs.getBlockSize();
            long availableBlocks = statFs.getAvailableBlocks();
            return Formatter.formatFileSize(this, blockSize * availableBlocks);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads total RAM from ActivityManager.MemoryInfo and formats it; any failure returns "".
     */
    private String getSystemTotalMemorySize() {
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            return Formatter.formatFileSize(this, memoryInfo.totalMem);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same as the total-memory helper but formats availMem, the memory currently free.
     */
    private String getSystemAvailableMemorySize() {
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            return Formatter.formatFileSize(this, memoryInfo.availMem);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Total external storage is block size times block count, computed in longs as in the
     * available-size helper.
     */
    private String getSDTotalSize() {
        try {
            File file = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(file.getPath());
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount();
            return Formatter.formatFileSize(this, blockSize * blockCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 判断是否检查内存*/
    private boolean isNeedCheckMemory() {
        // Decides from the remote config whether to check storage before recording. A missing or
        // closed config turns the check off, and so does a student id or device model listed in
        // the matching blacklist. Each decision is logged.
        String stuId = "";
        if (UserBll.getInstance().getMyUserInfoEntity() != null) {
            stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        }
        String deviceModel = DeviceInfo.getDeviceModel();
        CheckMemoryConfig config = PzcenterBll.getInstance().matchedForAppSettingWithKey(
                "orator_is_need_check_memory_config", CheckMemoryConfig.class);
        Map<String, String> map = new HashMap<>();
        map.put("message", "口语小大人检查内存云控配置=" + JsonUtil.toJson(config));
        UmsAgentManager.umsAgentDebug(this, "orator_is_need_check_memory_config", map);
        // String.contains is a substring match, so blacklist "1234,5678" also matches student id
        // "123".
        if (config == null || !config.isOpen() ||
                (!TextUtils.isEmpty(stuId) && !TextUtils.isEmpty(config.getBlackList()) && config.getBlackList().contains(stuId)) ||
                (!TextUtils.isEmpty(deviceModel) && !TextUtils.isEmpty(config.getDeviceModelBlackList()) && config.getDeviceModelBlackList().contains(deviceModel))) {
            Map<String, String> map1 = new HashMap<>();
            map1.put("message", "口语小大人检查内存关闭");
            UmsAgentManager.umsAgentDebug(this, "orator_is_need_check_memory_config", map1);
            return false;
        } else {
            Map<String, String> map2 = new HashMap<>();
            map2.put("message", "口语小大人检查内存开启");
            UmsAgentManager.umsAgentDebug(this, "orator_is_need_check_memory_config", map2);
            return true;
        }
    }

    /** 判断用户机器是否有足够内存 */
    private boolean checkMemory() {
        // Index 1 is logged as available and index 0 as total; both are divided by 1,000,000 with
        // integer truncation. For example, 499,999,999 becomes 499 and is refused by the 500
        // limit, while 500,000,000 becomes 500 and passes.
        long[] sdCardMemory = MemoryManager.getSDCardMemory();
        long availableMemory = sdCardMemory[1] / 1000000;
        XesLog.e("口语小大人(竖屏)开始录制:可用内存" + sdCardMemory[1] / 1000000 + "总内存" + (sdCardMemory[0] / 1000000));
        addHuatuoLog(sdCardMemory);//埋点
        // 可用内存小于500M 提示用户
        if (availableMemory < 500) {
            XesToastUtils.showToast("手机内存不足，无法录制");
            return false;
        } else {
            return true;
        }
    }

    /** 用户开始录制 埋点*/
    private void addHuatuoLog(long[] sdCardMemory) {
        // Logs the same truncated figures as checkMemory when a recording start is checked.
        // Exceptions are printed and ignored.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("message", "口语小大人(竖屏)开始录制");
            map.put("deviceInfo", "可用内存" + (sdCardMemory[1] / 1000000) + "总内存" + (sdCardMemory[0] / 1000000));
            UmsAgentManager.umsAgentDebug(this, "click_start_record", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Description : 口语小达人主页面页面交互回调
     * <p>
     */
    private OratorPlanPage planPage = new OratorPlanPage() {

        // Callbacks used by the two view helpers. Most of them just forward to the activity's
        // private actions, so the helpers never touch presenter or dialog state directly.
        @Override
        public OratorParams getOratorParam() {
            return oratorParams;
        }

        @Override
        public void refreshData() {
            // Marking the plan submitted before the reply means a page check that runs first, for
            // example from onResume, already shows the result page.
            if (planEntity != null) {
                planEntity.setHasSubmit(1);
            }

            // The new plan arrives in onGetPlanDataSuccess, and polling restarts so AI results are
            // fetched after the upload.
            mPresenter.requestPlanData(oratorParams.getStuId(),
                    oratorParams.getOriginPlanId(),
                    oratorParams.getMid(),
                    oratorParams.getCourseId(),
                    oratorParams.getStuCouId(),
                    dataLoadEntity, true);
            handler.postDelayed(runnable, 5000);
        }


        @Override
        public void uploadVideo() {
            // Resuming an upload goes through reUpload, which checks the cache and the files
            // first.
            reUpload();
        }

        @Override
        public void cancelUpload() {
            showCancelUploadDialog();
        }

        @Override
        public void showMore() {
            more();
        }

        @Override
        public void showScore() {
            showScoreDialog();
        }

        @Override
        public void recordVideo() {
            toRecordVideo();
        }

        @Override
        public void playVideo() {
            toPlayVideo();
        }

        @Override
        public void showTaskDetail() {
            showTaskDialog();
        }

        @Override
        public Context getContext() {
            return OratorMainActivity.this;
        }

        @Override
        public void showAiRule() {
            // The dialog is built once. Its content and button are filled only if star tips exist
            // at that moment, and later calls reuse it as built.
            if (oratorAiRuleAlertDialog == null) {
                oratorAiRuleAlertDialog = new OratorSingleBtTipAlertDialog(getContext(), getApplication());
                oratorAiRuleAlertDialog.setTitleGone();
                oratorAiRuleAlertDialog.setContentLineSpace(8.0f);
                oratorAiRuleAlertDialog.setContentColor("#333333");
                if (planEntity != null && planEntity.getSubmitInfo() != null) {
                    if (planEntity.getSubmitInfo().getAiresult() != null &&
                            planEntity.getSubmitInfo().getAiresult().getStar_tips() != null) {
                        oratorAiRuleAlertDialog.setContent(planEntity.getSubmitInfo().getAiresult().getStar_tips())
                                .setPositive("知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (oratorAiRuleAlertDialog != null) {
                                            oratorAiRuleAlertDialog.cancelDialog();
                                        }
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                });
                    }
                }
            }
            // It is shown even when the star tips were missing on first build.
            oratorAiRuleAlertDialog.showDialog();
        }

        @Override
        public void delVideo() {
            deleteVideo();
        }

        @Override
        public void showGoldenRule() {
            /**
             * 口语小达人上传成功 _ 黄金分数
             * */
            if (oratorGoldenRuleAlertDialog == null) {
                // Built once with the gold tips current at that time, and it reads submitInfo
                // directly, so it needs the plan's submit info.
                oratorGoldenRuleAlertDialog = new OratorSingleBtTipAlertDialog(getContext(), getApplication());
                oratorGoldenRuleAlertDialog.setContentLineSpace(13.0f);
                oratorGoldenRuleAlertDialog.setTvContentSize(XesDensityUtils.dp2px(4.5f));
                oratorGoldenRuleAlertDialog.setContent(
                        planEntity
                                .getSubmitInfo()
                                .getGoldTips())
                        .setPositive("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                oratorGoldenRuleAlertDialog.cancelDialog();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
            }
            oratorGoldenRuleAlertDialog.showDialog();
        }

        @Override
        public void showShareView() {
            // The share sheet opens only with a plan loaded. Tapping a share item counts as a
            // share: an active plan sends the channel bury, then onShareSuccess may ask for the
            // gold amount.
            if (planEntity != null) {
                mShareView.showShareView(planEntity, new XesShareItemTypeClickListener() {
                    @Override
                    public void onClickItemTypeShare(int shareType, int sharePlattype) {
                        if (isActive()) {
                            Map<String, String> stringObjectMap = new HashMap<>();
                            stringObjectMap.put("shareChannel", XesConvertUtils.intToString(shareType));
                            OratorBuryUtil.clickParamsBury("click_mwhd_02_02", stringObjectMap);
                        }
                        UmsAgentManager.umsAgentDebug(mContext, "xxyjj-share-success", "onClickAndCanShare callback");
                        onShareSuccess();
                    }

                    @Override
                    public void onSuccess(int shareType) {
                    }

                    @Override
                    public void onFailed(int shareType) {
                    }

                    @Override
                    public void onCancel(int shareType) {
                        // Only a cancel with share type 0 on an active plan is buried.
                        if (isActive() && shareType == 0) {
                            OratorBuryUtil.clickBury("click_mwhd_02_03");
                        }
                    }
                });
            }
        }

        // Withdrawing a submission sends the same delete request as deleteVideo but without a
        // confirm dialog. Success goes through onDeleteVideoSuccess.
        @Override
        public void redoCommit() {
            //revoke commit
            mPresenter.deleteVideo(oratorParams.getStuId(),
                    oratorParams.getOriginPlanId(), "", oratorParams.getCourseId());
        }

        @Override
        public void showCertificate() {
            // The certificate needs the plan, its thumbs-up certificate data and the parsed
            // parameters; otherwise only a data-error toast appears.
            if (planEntity != null && planEntity.getThumpUpCertificate() != null && oratorParams != null) {
                // 显示荣誉证书
                if (activeCertificateDialog == null) {
                    activeCertificateDialog = new ActiveCertificateDialog(OratorMainActivity.this, getApplication());
                }

                // The student and plan ids come from the plan response, not from the intent
                // parameters.
                activeCertificateDialog.showDialog(planEntity.getStuId(), planEntity.getPlanId(),
                        planEntity.getThumpUpCertificate());
                OratorBuryUtil.clickBury("show_mwhd_03_01");
            } else {
                XesToastUtils.showToast("数据异常");
            }

        }
    };

}
