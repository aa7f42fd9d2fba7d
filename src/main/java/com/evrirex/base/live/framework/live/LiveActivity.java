/*
 * Hosts a live classroom. It shows a loading view, sends an enter request through the view model
 * and passes a successful result to the LiveController. The controller's process callbacks then
 * chain back here: onEnterProcessComplete starts the init-module phase, and
 * onInitModuleStartProcessComplete sends the init-module request, whose response is parsed off the
 * main thread and returned to the controller. The IRC connection is torn down 5 seconds after
 * onStop if the app is still in the background, and rebuilt in onStart. Each stage is reported
 * through mEnterLiveRoomController when that controller exists.
 */
package com.evrirex.base.live.framework.live;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.event.ActivityResultEvent;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.UrlConfig;
import com.evrirex.base.live.framework.http.param.LivePluginRequestParam;
import com.evrirex.base.live.framework.http.response.EnterEntity;
import com.evrirex.base.live.framework.http.response.InitModuleEntity;
import com.evrirex.base.live.framework.http.response.MetaDataEntity;
import com.evrirex.base.live.framework.interfaces.ILiveProcessCallBack;
import com.evrirex.base.live.framework.irc.IRCControllerManager;
import com.evrirex.base.live.framework.live.bean.LiveRoomData;
import com.evrirex.base.live.framework.live.controller.BaseLiveController;
import com.evrirex.base.live.framework.plugin.pluginconfige.LiveProcess;
import com.evrirex.base.live.framework.utils.LiveFrameworkLog;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LiveRoomLog;
import com.evrirex.base.liveframework.R;
import com.evrirex.common.activitymanager.ActivityManager;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.entity.StateData;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.common.util.HelpCenterUtils;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.unifylog.UnifyLogUtil;
import com.evrirex.lib.xesmonitor.GlobalMonitor;
import com.evrirex.parentsmeeting.share.business.biglive.config.BigLiveConfig;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.dialog.HelpCenterDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新直播架构主容器Activity
 */
public class LiveActivity extends BaseLiveActivity<LiveViewModel> {
    private static final String TAG = "LiveActivity";
    /**
     * Loading view that starts in the loading state in initViews and switches to the error view
     * when the enter request fails.
     */
    DataLoadView mLoadingView;
    /**
     * Container around the loading view; it is hidden when showActivityLoading(false) runs after a
     * successful enter.
     */
    View mLoadingLayout;
    View mBack;
    // IRC 是否已在后台被停止
    private boolean stopIrc;
    /**
     * Created on the first onStop and then reused, so removeCallbacks in onStart and onDestroy
     * cancels the same instance that was posted.
     */
    private Runnable stopIrcRunnable;
    // 是否为登录后的刷新进教室
    private boolean isRefresh;
    // 进入请求是否已成功并初始化过教室
    private boolean isEntered;
    /**
     * Subscription for parsing the init-module response; it is disposed in onDestroy so no parsed
     * result is delivered after the activity is gone.
     */
    private Disposable initModuleDisposable;

    /**
     * Room pattern from the enter response's planInfo. It stays 0 until a successful enter carries
     * planInfo, and it is reported by getPattern and the enter-success log.
     */
    private int pattern;


    /**
     * Copied from mLiveRoomData only when planInfo is present; addEnterSuccessLog reads it.
     */
    private String mPlanId;
    /**
     * Must return a LiveController, because reInitIrc is called through a cast to that type in
     * startObserve and onStart.
     */
    @Override
    protected BaseLiveController initController() {
        return new LiveController(false, this);
    }

    // 是否处于后台挂起状态
    public static boolean isSuspend;


    @Override
    protected void initLogControl(Bundle savedInstanceState) {
        // The saved enter-log state is restored before addEnterActivityLog records the entry and
        // resets the destroy flag.
        super.initLogControl(savedInstanceState);
        if(mEnterLiveRoomController != null){
            mEnterLiveRoomController.onRestoreDataState(savedInstanceState);
        }
        this.addEnterActivityLog();
    }

    @Override
    public void initViews() {
        mLoadingLayout = findViewById(R.id.fl_live_loading_view);
        mBack = findViewById(R.id.iv_course_video_back);
        // Back goes through the controller's room exit when a controller exists, otherwise it just
        // finishes the activity.
        mBack.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mLiveController != null) {
                    mLiveController.backLiveRoom();
                } else {
                    finish();
                }
            }
        });
        mLoadingView = findViewById(R.id.live_loading_view);
        mLoadingView.setShowLoadingBackground(false);
        mLoadingView.showLoadingView();
        // The retry button reissues the same enter request as initData, with the same ids and user
        // type, but only when room data is available.
        mLoadingView.setErrorRefreshListener(new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View view) {
                LiveRoomData liveRoomData = getLiveRoomData();
                if (liveRoomData != null) {
                    mLoadingView.showLoadingView();
                    addEnterStartLog(false);
                    mViewModel.requestEnter(liveRoomData.getPlanId(),
                            liveRoomData.getStuCouId(),
                            liveRoomData.getBizId(),
                            getUserType());
                }
                // Reports the click to the analytics SDK's auto-tracking.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 添加业务层回调监听
     */
    @Override
    protected void initLiveProcessCallbacks() {
        // Registers every business-layer callback that LiveProcess supplies for this activity, in
        // the order returned, before the room process runs.
        for (ILiveProcessCallBack callBack : LiveProcess.getILiveProcessCallBack(this)) {
            mLiveController.addLiveProcessCallback(callBack);
        }
    }

    @Override
    public void initData() {
        // The view model must get the controller's HTTP manager before requestEnter, since the
        // request is sent through it. The method also runs again from onVisitorLogin with
        // isRefresh set, and then addEnterStartLog does nothing.
        mViewModel.setHttpManager(mLiveController.getHttpManager());
        LiveFrameworkLog.log(TAG, "进入新直播 ： planid :" + mLiveRoomData.getPlanId()+
                "pattern:"+pattern);
        addEnterStartLog(false);
        mViewModel.requestEnter(mLiveRoomData.getPlanId(),
                mLiveRoomData.getStuCouId(),
                mLiveRoomData.getBizId(),
                getUserType());
    }

    /** Who enters the room: 1 the student; the parents' audit room enters as 2. */
    protected int getUserType() {
        return 1;
    }

    @Override
    public void startObserve() {
        super.startObserve();
        mViewModel.mEnterLiveData.observe(this, new Observer<StateData<EnterEntity>>() {
            @Override
            public void onChanged(StateData<EnterEntity> enterRespStateData) {
                if (enterRespStateData.getStatus() == StateData.DataStatus.SUCCESS && enterRespStateData.getData() != null) {
                    showActivityLoading(false);
                    if (enterRespStateData.getData().getPlanInfo() != null) {
                        pattern = enterRespStateData.getData().getPlanInfo().getPattern();
                        mPlanId = mLiveRoomData.getPlanId();
                        // Tags global monitoring with planId and pattern as strings; onDestroy
                        // clears the tags by setting null.
                        GlobalMonitor.getsInstance(ContextManager.getContext()).setExtra(UnifyLogUtil.buildMap("planId", ""+mLiveRoomData.getPlanId(), "pattern", ""+pattern));
                    }
                    // A login refresh re-runs the enter request only to rebuild IRC and notify
                    // adapters. Once the room has been set up, onEnterReqSuccess and the success
                    // log are skipped so room setup is not repeated.
                    if (isRefresh && isEntered) {
                        ((LiveController) mLiveController).reInitIrc();
                        PluginEventBus.onEvent("adapter_enter", PluginEventData.obtainData(LiveActivity.class,"adapter_enter_refresh"));
                    } else {
                        // The flag is set before onEnterReqSuccess, so a later login refresh takes
                        // the reInitIrc branch instead of rebuilding the room.
                        isEntered = true;
                        addEnterSuccessLog();
                        mLiveController.onEnterReqSuccess(enterRespStateData.getData(), false);
                    }
                } else if (enterRespStateData.getStatus() == StateData.DataStatus.ERROR || enterRespStateData.getStatus() == StateData
                        .DataStatus.FAILURE || enterRespStateData.getData() == null) {
                    // A failed refresh leaves the room that is already running untouched: no error
                    // view and no fail log.
                    if (isRefresh) {
                        return;
                    }
                    mLoadingView.setWebErrorTipResource(enterRespStateData.getMsg());
                    mLoadingView.setHelpCenterListener(new DataLoadView.OnClickLoadListener() {
                        @Override
                        public void onClick(View v) {
                            // 调用唤起帮助中心
                            String helpCenterUrl = ShareDataManager.getInstance().getString("helpCenterUrl", "", 2);
                            // Records the help click, opens the help dialog with the stored
                            // help-center URL (empty if none is stored), then records a help_show
                            // exposure with source "2".
                            BuryUtil.click4("help", new HashMap<String, String>());
                            HelpCenterDialog helpCenterDialog = new HelpCenterDialog(mContext, (Application) mContext.getApplicationContext(), helpCenterUrl);
                            helpCenterDialog.showDialog();
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("source", "2");
                            BuryUtil.show4("help_show", hashMap);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    mLoadingView.showErrorView(2, 1);
                    // Logs the code and message of the failed enter after the error view is shown.
                    addEnterFailLog(enterRespStateData.getCode(), enterRespStateData.getMsg(), false);
                }
                // Runs for success and first-time failure alike; a failed refresh returns before
                // reaching it.
                LiveRoomLog.inliveRoom(mLiveController.getDLLogger());
            }

        });
    }


    /**
     * 点击隐藏键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch counts as foreground activity. When a view has focus, the keyboard is hidden
        // and the hide result is returned, so super.onTouchEvent is not called.
        isSuspend = false;
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isSuspend = false;
    }

    /**
     * 在onStop后5秒若应用仍不在前台则停止IRC服务
     */
    @Override
    protected void onStop() {
        super.onStop();
        // The check is deferred 5 seconds so a short trip to the background does not drop the IRC
        // connection; onStart cancels the pending check.
        if (stopIrcRunnable == null) {
            stopIrcRunnable = new Runnable() {
                @Override
                public void run() {
                    // Foreground state is checked when the runnable runs, not when it is posted.
                    // IRC is destroyed only if the app is still in the background and a controller
                    // exists, and stopIrc then tells onStart to rebuild it.
                    if (!ActivityManager.getInstance().isFront() && IRCControllerManager.getInstance().getIrcController() != null) {
                        IRCControllerManager.getInstance().destroy(LiveActivity.this.mContext);
                        stopIrc = true;
                    }
                }
            };
        }
        LiveMainHandler.postDelayed(stopIrcRunnable, 5 * 1000);
        isSuspend = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cancels any pending teardown first, so returning within 5 seconds keeps the existing
        // connection.
        if (stopIrcRunnable != null) {
            LiveMainHandler.removeCallbacks(stopIrcRunnable);
        }
        if (stopIrc) {
            // 重新初始化IRC
            ((LiveController) mLiveController).reInitIrc();
            stopIrc = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending work that would otherwise touch this destroyed activity, then records
        // the exit, clears the monitoring tags and releases the log controller.
        if (stopIrcRunnable != null) {
            LiveMainHandler.removeCallbacks(stopIrcRunnable);
        }
        if (initModuleDisposable != null) {
            initModuleDisposable.dispose();
        }
        LiveFrameworkLog.log(TAG, "正常退出新直播 ： planid :" + mLiveRoomData.getPlanId());
        addDestroyLog();
        GlobalMonitor.getsInstance(mContext).setExtra(null);
        destroyLogController(false);
        HelpCenterUtils.clearSpan();
    }

    /**
     * 进入请求成功，请求初始化模块数据
     */
    private void onEnterReqSuccess() {
        // Starts the controller's init-module phase. The request itself is sent from
        // onInitModuleStartProcessComplete.
        mLiveController.onInitModuleReqStart();
    }

    /**
     * 直播请求initModule 接口
     */
    private void requestInitModule(final String planId, final String courseId, final int type) {
        addInitModuleStartLog();
        // The init-module URL comes from the controller's stored URL config and stays empty when
        // none is stored.
        UrlConfig urls = mLiveController.getDataStorage().getUrls();
        String url = "";
        if (urls != null) {
            url = urls.getInitModuleUrl();
        }
        LivePluginRequestParam param = new LivePluginRequestParam();
        param.bizId = type;
        // A plan id that is not numeric becomes 0, so "abc" sends planId 0.
        param.planId = XesConvertUtils.tryParseInt(planId, 0);
        param.url = url;
        // 传递可接受的课件版本号
        param.acceptPlanVersion = BigLiveConfig.getPlanVersion();
        // 0 marks this as a live session, not playback.
        param.isPlayback = 0;
        // Every failure path logs and hands onInitModeFail a retry that reruns this method with
        // the same arguments.
        getmViewModel().requestInitModule(param, new HttpCallBack() {
            @Override
            public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {
                addInitModuleSuccessLog();
                // Parsing runs on an IO thread and the entity is delivered on the main thread. A
                // parse exception goes to the error consumer, which logs code -1 with the
                // exception message.
                initModuleDisposable = Observable.create((ObservableOnSubscribe<InitModuleEntity>) emitter -> {
                    InitModuleEntity entity = GsonUtils.fromJson(responseEntity.getJsonObject().toString() , InitModuleEntity.class);
                    emitter.onNext(entity);
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<InitModuleEntity>() {
                            @Override
                            public void accept(InitModuleEntity initModuleEntity) throws Exception {
                                mLiveController.onInitModuleReqSuccess(initModuleEntity);
                            }
                        }, throwable -> {
                            addInitModuleFailLog(-1, throwable.getMessage());
                            onInitModeFail(() -> requestInitModule(planId, courseId, type));
                        });
            }

            @Override
            public void onFailure(String url, Exception ex, String errorMsg) {
                super.onFailure(url, ex, errorMsg);
                addInitModuleFailLog(-1, errorMsg);
                onInitModeFail(() -> requestInitModule(planId, courseId, type));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                int businessCode = responseEntity.getBusinessCode();
                String errorMsg = responseEntity.getErrorMsg();
                addInitModuleFailLog(businessCode, errorMsg);
                onInitModeFail(() -> requestInitModule(planId, courseId, type));
            }
        });
    }


    /**
     * 获取打点数据请求
     */
    @Override
    public void requestRecodeEventsData(String url) {
        LiveRoomData liveRoomData = getLiveRoomData();
        // The plan id is parsed as an int for the events request, and the last argument is 0.
        String planId = liveRoomData.getPlanId();
        int bizId = liveRoomData.getBizId();
        getmViewModel().getEventsData(url, Integer.parseInt(planId), bizId, 0,
                new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        JSONArray eventArray = jsonObject.getJSONArray("event");
                        // Each event whose properties read as the text null gets an empty object,
                        // so the model mapping always sees an object there.
                        for (int i = eventArray.length() - 1; i >= 0; i--) {
                            JSONObject optJSONObject = eventArray.getJSONObject(i);
                            if ("null".equals(optJSONObject.optString("properties"))) {
                                optJSONObject.put("properties", new JSONObject());
                            }
                        }
                        // The patched JSON is mapped to MetaDataEntity and passed to the
                        // controller.
                        MetaDataEntity result = GsonUtils.fromJson(jsonObject.toString(),
                                MetaDataEntity.class);
                        mLiveController.onMetaDataSuccess(result);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        // Business errors are reported as a warning log; transport failures only
                        // go through the superclass.
                        UmsAgentManager.warningLog("livenew_getmetadata_fail", responseEntity.getErrorMsg());
                    }
                });
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        // Lets controllers and plugins follow this activity's lifecycle.
        getLifecycle().addObserver(observer);
    }

    @Override
    public void showActivityLoading(boolean isShow) {
        // Showing the loading state reveals the container and the spinner; hiding removes both.
        if (isShow) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mLoadingView.showLoadingView();
        } else {
            mLoadingLayout.setVisibility(View.GONE);
            mLoadingView.hideLoadingView();
        }

    }

    @Override
    public void onInitModuleStartProcessComplete() {
        // Sends the init-module request with the current room's plan id, course id and biz id.
        LiveRoomData liveRoomData = getLiveRoomData();
        requestInitModule(liveRoomData.getPlanId(), liveRoomData.getCourseId(), liveRoomData.getBizId());
    }

    @Override
    public void onInitModuleSuccessProcessComplete() {
        // Do nothing
    }

    @Override
    public void onEnterProcessComplete() {
        // Called when the controller finishes its enter processing; it moves on to the init-module
        // phase.
        onEnterReqSuccess();
    }

    @Override
    public int getPattern() {
        return pattern;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVisitorLogin(LoginActionEvent event) {
        // Only rooms with biz id 2 rerun the enter request after login, and they rerun it as a
        // refresh.
        if (event.isAlreadyLogin() && getLiveRoomData() != null && getLiveRoomData().getBizId() == 2) {
            isRefresh = true;
            initData();
        }
        // Any already-logged-in event broadcasts an action built from the application id to start
        // the IRC push service.
        if (event != null && event.isAlreadyLogin()) {
            // 登陆成功之后拉起IRC服务
            Intent intent = new Intent(AppConfig.APPLICATION_ID + ".login.push_irc_use");
            sendBroadcast(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Republishes the result on the default EventBus so components without access to this
        // activity can handle it.
        EventBus.getDefault().post(new ActivityResultEvent(requestCode, resultCode, data));
    }

    /**
     * Entry time in whole seconds, set in addEnterActivityLog and used for the stay duration in
     * addDestroyLog.
     */
    private long mStartTime;

    private void addEnterActivityLog() {
        if(mEnterLiveRoomController != null) {
            // Whether the room was opened from a download, taken from the intent extra and false
            // when absent.
            boolean isDownload = getIntent().getBooleanExtra("isDownload", false);
            mStartTime = System.currentTimeMillis() / 1000;
            mEnterLiveRoomController.resetFlagDestroy();
            mEnterLiveRoomController.addEnterActivityLog(this, mLiveRoomData, isDownload, false);
        }
    }

    private void addDestroyLog(){
        if(mEnterLiveRoomController != null){
            long endTime = System.currentTimeMillis() / 1000;
            // The duration is end minus start in seconds: entering at 1000 and leaving at 1090
            // logs 90.
            mEnterLiveRoomController.addDestroyLog(this, mLiveRoomData, mStartTime, endTime, endTime - mStartTime, false);
        }
    }

    private void addEnterStartLog(boolean isPlayback){
        // A login refresh is not logged as a new enter start.
        if (isRefresh){
            return;
        }
        if(mEnterLiveRoomController != null){
            mEnterLiveRoomController.addEnterStartLog(this, isPlayback);
        }
    }

    private void addEnterSuccessLog(){
        if(mEnterLiveRoomController != null){
            // Uses the plan id and pattern captured from the enter response just before this call.
            mEnterLiveRoomController.addEnterSuccessLog(this, mPlanId, pattern, false);
        }
    }

    private void addEnterFailLog(int code, String msg, boolean isPlayback){
        if(mEnterLiveRoomController != null){
            // Passes the enter failure code and message on to the enter-log controller.
            mEnterLiveRoomController.addEnterFailLog(this, code, msg, false);
        }
    }

    private void addInitModuleStartLog(){
        if(mEnterLiveRoomController != null){
            // Marks the start of the init-module request.
            mEnterLiveRoomController.addInitModuleStartLog(this, false);
        }
    }

    private void addInitModuleSuccessLog(){
        if(mEnterLiveRoomController != null){
            // Logged when the response arrives, before it is parsed, so a later parse failure also
            // produces a fail log.
            mEnterLiveRoomController.addInitModuleSuccessLog(this, false);
        }
    }

    private void addInitModuleFailLog(int code, String msg){
        if(mEnterLiveRoomController != null){
            // The code is the business code, or -1 for network and parse failures.
            mEnterLiveRoomController.addInitModuleFailLog(this, code, msg, false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mEnterLiveRoomController != null){
            // Saves the enter-log state that initLogControl restores when the activity is
            // recreated.
            mEnterLiveRoomController.onSaveDataState(outState);
        }
    }
}
