/*
 * An Android activity that opens a recorded class playback and feeds it, step by step, to the live
 * controller. initData, which may be delayed, leads to loadData, which gets the enter result
 * either from a one-shot local cache or from the view model's request. When the enter result
 * arrives through mEnterLiveData, the observer hands it to the controller. The overridden process
 * callbacks then fetch the init-module data and after it the event metadata, each again
 * cache-first. The flags isDelayed, isRefresh and isEntered let a later visitor login reload the
 * data and only reconnect IRC instead of entering again.
 */
package com.evrirex.base.live.framework.playback;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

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
import com.evrirex.base.live.framework.live.BaseLiveActivity;
import com.evrirex.base.live.framework.live.LiveController;
import com.evrirex.base.live.framework.live.LiveViewModel;
import com.evrirex.base.live.framework.live.bean.LiveRoomData;
import com.evrirex.base.live.framework.live.controller.BaseLiveController;
import com.evrirex.base.live.framework.plugin.pluginconfige.LiveProcess;
import com.evrirex.base.live.framework.utils.LiveFrameworkLog;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LiveRoomLog;
import com.evrirex.base.liveframework.R;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.entity.StateData;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.common.util.HelpCenterUtils;
import com.evrirex.common.util.MethodUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.share.business.biglive.config.BigLiveConfig;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.dialog.HelpCenterDialog;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc:  回放页
 */

public class LivePlaybackActivity extends BaseLiveActivity<LiveViewModel> {
    private static final String TAG = "LivePlaybackActivity";
    /**
     * Wall-clock seconds taken when loadData starts; addDestroyLog uses it as the start of the
     * stay, and while it is 0 the stay counts as zero length.
     */
    private long mStartTime;
    /**
     * Taken from the plan info of a successful enter result; getPattern returns it and the
     * enter-success log reports it, and it stays 0 until then.
     */
    private int pattern;
    private String mPlanId;

    /**
     * Set true by requestEventsData as soon as any event has a category other than 6 or 7; while
     * it stays false the Kibana log is sent. Neither flag is ever reset.
     */
    private boolean isEventListIsNull = false;
    /**
     * Set true by requestEventsData when any event has category 6 or 7; passed to the Kibana log.
     */
    private boolean isEventListHasSix = false;

    @Override
    protected BaseLiveController initController() {
        return new LivePlayBackController(true, this);
    }

    @Override
    protected void initLogControl(Bundle savedInstanceState) {
        super.initLogControl(savedInstanceState);
        if (mEnterLiveRoomController != null) {
            mEnterLiveRoomController.resetFlagDestroy();
        }
    }

    View mLoadingLayout;
    View mBack;
    DataLoadView mLoadingView;

    @Override
    public void initViews() {
        // A bxLink of "2" reports a successful classroom jump to UmsAgent before the views are set
        // up.
        if (null != mLiveRoomData && "2".equals(mLiveRoomData.getBxLink())) {
            UmsAgentUtil.knowledgeMarkerJumpClassRoomResult(this, mLiveRoomData.getPageFrom(), mLiveRoomData.getFromSubType(), "result", true, null, null);
        }
        mLoadingLayout = findViewById(R.id.fl_live_loading_view);
        if (mLoadingLayout != null && mLiveRoomData != null) {
            // Continue-play and mark-wheel-play get a white loading background; these are the same
            // modes whose first load initData delays.
            if (mLiveRoomData.isContinuePlay() || mLiveRoomData.isMarkWheelPlay()) {
                mLoadingLayout.setBackgroundColor(getColor(R.color.COLOR_FFFFFF));
            }
        }
        mBack = findViewById(R.id.iv_course_video_back);
        mLoadingView = findViewById(R.id.live_loading_view);
        mLoadingView.setShowLoadingBackground(false);
        mLoadingView.showLoadingView();
        // Retry goes straight to the enter request and skips the cache, which getCacheStr will
        // already have cleared if it held anything.
        mLoadingView.setErrorRefreshListener(new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View v) {
                LiveRoomData data = getLiveRoomData();
                if (data != null) {
                    mLoadingView.showLoadingView();
                    mViewModel.requestPlayBackEnter(data.getPlanId(), data.getStuCouId(), data.getBizId());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mBack.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Back is handed to the controller when there is one, so it can leave the room its
                // own way; finish is only the fallback.
                if (mLiveController != null) {
                    mLiveController.backLiveRoom();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void initLiveProcessCallbacks() {
        // Registers every process callback that LiveProcess supplies for this activity, so they
        // take part in the controller's enter steps.
        List<ILiveProcessCallBack> callBacks = LiveProcess.getILiveProcessCallBack(this);
        for (ILiveProcessCallBack callBack : callBacks
        ) {
            mLiveController.addLiveProcessCallback(callBack);
        }
    }

    private Handler mHandler;

    @Override
    public void initData() {
        // Only the first call in continue-play or mark-wheel-play mode is delayed, by the room's
        // load delay but never less than 2000 ms. For example, a delay of 500 waits 2000 and a
        // delay of 3500 waits 3500. Because isDelayed then stays true, a later call, such as after
        // a visitor login, loads at once.
        if (!isDelayed && mLiveRoomData != null && (mLiveRoomData.isContinuePlay() || mLiveRoomData.isMarkWheelPlay())) {
            isDelayed = true;
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }
            // Drops any load still waiting, so one handler never holds two queued loads.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, Math.max(mLiveRoomData.getLoadDelayTime(), 2000L));
        } else {
            loadData();
        }

    }

    /**
     * Matches the 2000 ms floor that initData writes inline.
     */
    private static final long MIN_DELAY_MILLIS = 2000;

    /**
     * True once the first delayed load has been scheduled; it keeps later initData calls from
     * being delayed again.
     */
    private boolean isDelayed;
    /**
     * Set by onVisitorLogin; from then on enter failures are ignored, and a success after entry
     * only reconnects IRC.
     */
    private boolean isRefresh;
    /**
     * True once an enter result that has a playback has been passed to the controller.
     */
    private boolean isEntered;

    private void loadData() {
        // The view model must use the controller's HTTP manager before it sends any request below.
        mViewModel.setHttpManager(mLiveController.getHttpManager());
        if (mLiveRoomData != null) {
            LiveFrameworkLog.log(TAG, "进入新回放 ： planid :" + mLiveRoomData.getPlanId());
            mStartTime = System.currentTimeMillis() / 1000;
            getPlayBackEnterCache(mLiveRoomData.getPlanId(), mLiveRoomData.getStuCouId(), mLiveRoomData.getBizId());
        }
    }

    /**
     * Returns a cached response string only in continue-play mode and only when both the student
     * id and the plan id are non-empty, otherwise "". The key joins plan, student and name: plan
     * "123", student "45" and "playback_enter" give "123_45_playback_enter".
     */
    private String getCacheStr(String keyStr) {
        String cacheStr = "";
        if (mLiveRoomData != null && mLiveRoomData.isContinuePlay()) {
            String planId = mLiveRoomData.getPlanId();
            MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
            String stuId = "";
            if (myUserInfoEntity != null) {
                stuId = myUserInfoEntity.getStuId();
            }
            if (!TextUtils.isEmpty(stuId) && !TextUtils.isEmpty(planId)) {
                cacheStr = ShareDataManager.getInstance().getString(planId + "_" + stuId + "_" + keyStr, "", 1);
                // A value that was found is overwritten with "", so each cached response is used
                // at most once and any later read goes to the network.
                if (!TextUtils.isEmpty(cacheStr)) {
                    ShareDataManager.getInstance().put(planId + "_" + stuId + "_" + keyStr, "", 1);
                }
            }
        }
        return cacheStr;
    }

    private void getPlayBackEnterCache(String planID, String stuCoudId, int bizID) {
        EnterEntity info = null;
        String cacheStr = getCacheStr("playback_enter");
        // If the cached JSON can't be parsed, info stays null and the enter request is sent
        // instead.
        if (!TextUtils.isEmpty(cacheStr)) {
            try {
                info = GsonUtils.fromJson(cacheStr, EnterEntity.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (info != null) {
            // The cached server time is moved forward by the time since it was cached. For
            // example, cached at elapsedRealtime 10000 and read at 25000, it gains 15000.
            info.nowTime += SystemClock.elapsedRealtime() - info.cacheElapsedRealtime;
            mViewModel.onPlayBackEnterSuccess(info, stuCoudId);
        } else {
            mViewModel.requestPlayBackEnter(planID, stuCoudId, bizID);
        }
    }
    @Override
    public void startObserve() {
        super.startObserve();
        // Handles every enter result, cached or requested, including the reload that follows a
        // visitor login.
        mViewModel.mEnterLiveData.observe(this, new Observer<StateData<EnterEntity>>() {
            @Override
            public void onChanged(StateData<EnterEntity> enterRespStateData) {
                if (enterRespStateData.getStatus() == StateData.DataStatus.SUCCESS && enterRespStateData.getData() != null) {
                    if (enterRespStateData.getData().getPlanInfo() != null) {
                        // The plan id is copied only together with the pattern, so both stay unset
                        // when the result has no plan info.
                        pattern = enterRespStateData.getData().getPlanInfo().getPattern();
                        if (mLiveRoomData != null) {
                            mPlanId = mLiveRoomData.getPlanId();
                        }
                    }
                    // After a visitor login, a new enter result only reconnects IRC instead of
                    // restarting the enter flow, once the playback has been set up.
                    if (isRefresh && isEntered) {
                        // 重连IRC
                        ((LiveController) mLiveController).reInitIrc();
                    } else {
                        // When the video mode needs a file id that the result lacks, an error view
                        // with retry and a help-center link is shown instead of entering.
                        if (isHavePlayback(enterRespStateData.getData())) {
                            isEntered = true;
                            mLiveController.onEnterReqSuccess(enterRespStateData.getData(),true);
                        } else {
                            mLoadingView.setErrorBackgroundColor(R.color.COLOR_FF878E9A);
                            mLoadingView.setWebErrorTipResource("回放未生成")
                                    .setBtnRefreshTips("重试")
                                    .setHelpCenterListener(new DataLoadView.OnClickLoadListener() {
                                @Override
                                public void onClick(View v) {
                                    // The help-center URL comes from shared data under
                                    // "helpCenterUrl"; the click and the dialog show are both
                                    // logged, the show with source "2".
                                    String url = ShareDataManager.getInstance().getString(
                                            "helpCenterUrl", "", 2);
                                    BuryUtil.click4("help", new HashMap<String, String>());
                                    new HelpCenterDialog(mContext, (Application) mContext.getApplicationContext(), url).showDialog();

                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("source", "2");
                                    BuryUtil.show4("help_show", map);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            }).showErrorView(2, 1);
                        }
                        // Logged on both branches of the first-time path, but not on an IRC
                        // reconnect.
                        addEnterSuccessLog();
                    }
                } else if (enterRespStateData.getStatus() == StateData.DataStatus.ERROR
                        || enterRespStateData.getStatus() == StateData.DataStatus.FAILURE
                        || enterRespStateData.getData() == null) {
                    // During a reload the failure is dropped, so a playback that is already open
                    // is not covered by the error view.
                    if (isRefresh) {
                        return;
                    }
                    mLoadingView.setErrorBackgroundColor(R.color.COLOR_FF878E9A);
                    // The error view shows the response message itself.
                    mLoadingView.setWebErrorTipResource(enterRespStateData.getMsg());
                    mLoadingView.setHelpCenterListener(new DataLoadView.OnClickLoadListener() {
                        @Override
                        public void onClick(View v) {
                            String url = ShareDataManager.getInstance().getString(
                                    "helpCenterUrl", "", 2);
                            BuryUtil.click4("help", new HashMap<String, String>());
                            new HelpCenterDialog(mContext, (Application) mContext.getApplicationContext(), url).showDialog();

                            HashMap<String, String> map = new HashMap<>();
                            map.put("source", "2");
                            BuryUtil.show4("help_show", map);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    mLoadingView.showErrorView(2, 1);
                }
                // Runs after every enter result, whatever its status.
                LiveRoomLog.inliveRoom(mLiveController.getDLLogger());
            }
        });
    }

    private void addEnterSuccessLog() {
        // Both logs are sent only when the enter controller exists.
        if (mEnterLiveRoomController != null) {
            mEnterLiveRoomController.addEnterSuccessLog(this, mPlanId, pattern, true);
            LiveRoomLog.playbackEnterSuccess(mLiveController.getDLLogger(), mLiveRoomData.getPageFrom(),
                    mLiveRoomData.getFromSubType(), mLiveRoomData.getEntryType());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a delayed load still pending, so loadData doesn't run after the activity is
        // destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        MethodUtil.uploadUserOnLineBatch("LivePlaybackActivity onDestroy");
        LiveFrameworkLog.log(TAG, "正常退出新回放 ： planid :" + (mLiveRoomData == null ? "" : mLiveRoomData.getPlanId()));
        addDestroyLog();
        HelpCenterUtils.clearSpan();
    }

    private void addDestroyLog() {
        if (mEnterLiveRoomController != null) {
            long endTime = System.currentTimeMillis() / 1000;
            // With no recorded start time the end time stands in for it.
            long startTime = mStartTime > 0 ? mStartTime : endTime;
            // The duration is endTime - startTime in seconds. For example, 1000 entered and 1600
            // left gives 600. Before any load sets the start time, the duration is 0.
            mEnterLiveRoomController.addDestroyLog(this, mLiveRoomData, startTime, endTime, endTime - startTime, true);
        }
    }

    /**
     * 请求初始化模块数据
     */
    private void onEnterReqSuccess() {
        // Reached through onEnterProcessComplete; it only tells the controller that the
        // init-module step starts, and that step continues in onInitModuleStartProcessComplete.
        mLiveController.onInitModuleReqStart();
    }

    private void requestInitModule(String planID, String stuCoudId, int bizID) {
        // The URL comes from the controller's URL config, or is "" when there is none.
        UrlConfig urls = mLiveController.getDataStorage().getUrls();
        String url = "";
        if (urls != null) {
            url = urls.getInitModuleUrl();
        }
        LivePluginRequestParam param = new LivePluginRequestParam();
        param.bizId = bizID;
        // A plan id that is not a number becomes 0; for example, "abc" is sent as 0.
        param.planId = XesConvertUtils.tryParseInt(planID, 0);
        param.url = url;
        param.acceptPlanVersion = BigLiveConfig.getPlanVersion();
        // The value 1 marks the request as a playback request.
        param.isPlayback = 1;
        getmViewModel().requestInitModule(param, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The raw response JSON is passed on next to the parsed entity, in the same form
                // as a cached string.
                InitModuleEntity info = GsonUtils.fromJson(responseEntity.getJsonObject().toString(), InitModuleEntity.class);
                onPlayBackInitModuleSuccess(info, responseEntity.getJsonObject().toString());
            }
        });
    }
    /**
     * 读取初始化模块缓存，没有缓存时请求接口
     */
    private void getPlayBackInitModuleCache(String planID, String stuCoudId,int bizID) {
        InitModuleEntity info = null;
        final String cacheStr = getCacheStr("playback_init_module");
        if (!TextUtils.isEmpty(cacheStr)) {
            try {
                info = GsonUtils.fromJson(cacheStr, InitModuleEntity.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Cached data is posted through LiveMainHandler rather than handled inline, so it runs
        // later, after the current call has returned, as a network reply would.
        if (info != null) {
            final InitModuleEntity finalInitModuleEntity = info;
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onPlayBackInitModuleSuccess(finalInitModuleEntity, cacheStr);
                }
            });
        } else {
            requestInitModule(planID, stuCoudId, bizID);
        }
    }
    /**
     * 新回放的 初始化成功
     */
    private void onPlayBackInitModuleSuccess(InitModuleEntity info, final String cacheStr) {
        // Order matters: the controller gets the entity first, then the raw JSON is broadcast on
        // PluginEventBus under "adapter_initmodule", and only then does the metadata step begin.
        mLiveController.onInitModuleReqSuccess(info);
        PluginEventBus.onEvent(
                "adapter_initmodule",
                PluginEventData.obtainData(LivePlaybackActivity.class, "adapter_initmodule_get")
                        .putString("adapter_initmodule_get", cacheStr)
        );
        getPlayBackEventsDataCache();
    }


    /**
     * 获取配置接口
     */
    private void getPlayBackEventsDataCache() {
        MetaDataEntity metaDataEntity = null;
        final String cacheStr = getCacheStr("playback_metadata");
        if (!TextUtils.isEmpty(cacheStr)) {
            try {
                JSONObject object = new JSONObject(cacheStr);
                JSONArray jsonArray = object.getJSONArray("event");
                JSONObject checkObj;
                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                    checkObj = jsonArray.getJSONObject(i);
                    // A "properties" value that is JSON null or the string "null" is replaced with
                    // an empty object before Gson parsing; a missing key is left as it is. Any
                    // JSON error leaves the entity null, and the network request is sent instead.
                    if ("null".equals(checkObj.optString("properties"))) {
                        checkObj.put("properties", new JSONObject());
                    }
                }
                metaDataEntity = GsonUtils.fromJson(object.toString(), MetaDataEntity.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (metaDataEntity != null) {
            final MetaDataEntity finalMetaDataEntity = metaDataEntity;
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onPlayBackEventsDataSuccess(finalMetaDataEntity);
                }
            });
        } else {
            requestEventsData();
        }
    }

    /**
     * 获取配置接口
     */
    public void requestEventsData() {
        // Unlike the cached path, this request reads the room data without a null check.
        LiveRoomData liveRoomData = getLiveRoomData();
        UrlConfig urls = mLiveController.getDataStorage().getUrls();
        String url = "";
        if (urls != null) {
            url = urls.getGetMetadataUrl();
        }
        // Video mode "1" maps to 0, "2" to 1 and "3" to 2; any other mode also sends 0.
        int backVideoType = 0;
        if ("1".equals(liveRoomData.getVideomode())) {
            backVideoType = 0;
        } else if ("2".equals(liveRoomData.getVideomode())) {
            backVideoType = 1;
        } else if ("3".equals(liveRoomData.getVideomode())) {
            backVideoType = 2;
        }
        XesLog.dt(TAG, "requestEventsData URL=" + url + ", backVideoType=" + backVideoType + ", Videomode=" + getLiveRoomData().getVideomode());
        // Integer.parseInt throws on a plan id that is not a number, where requestInitModule falls
        // back to 0.
        getmViewModel().getEventsData(url, Integer.parseInt(liveRoomData.getPlanId()), liveRoomData.getBizId(), backVideoType, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject object = (JSONObject) responseEntity.getJsonObject();
                JSONArray jsonArray = object.getJSONArray("event");
                JSONObject checkObj;
                // The same "properties" repair as on the cached path, run over the server's event
                // list.
                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                    checkObj = jsonArray.getJSONObject(i);
                    if ("null".equals(checkObj.optString("properties"))) {
                        checkObj.put("properties", new JSONObject());
                    }
                    // Categories [6, 2] set both flags and send no Kibana log. [7] sends it with
                    // true, and an empty list sends it with false.
                    if (checkObj.optInt("category") == 7 || checkObj.optInt("category") == 6) {
                        isEventListHasSix = true;
                    } else {
                        isEventListIsNull = true;
                    }
                }
                MetaDataEntity info = GsonUtils.fromJson(object.toString(), MetaDataEntity.class);
                onPlayBackEventsDataSuccess(info);
                if (!isEventListIsNull) {
                    // Uses the teacher's name from the controller's data storage.
                    LiveFrameworkLog.addKibanaLog(mLiveController.getDataStorage().getTeacherInfo().getName(), isEventListHasSix);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Only an error response is logged as a warning; a failure is left to the default
                // handling.
                UmsAgentManager.warningLog("livenew_getmetadata_fail", responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 请求 MataData 成功
     */
    private void onPlayBackEventsDataSuccess(MetaDataEntity finalMetaDataEntity) {
        // Final step of the chain: the controller receives the event metadata.
        mLiveController.onMetaDataSuccess(finalMetaDataEntity);
    }


    @Override
    public void addObserver(LifecycleObserver observer) {
        // Observers are tied to this activity's lifecycle.
        getLifecycle().addObserver(observer);
    }

    @Override
    public void showActivityLoading(boolean isShow) {
        // Both the layout and the loading view change together, so neither is left showing alone.
        if (isShow) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mLoadingView.showLoadingView();
        } else {
            mLoadingLayout.setVisibility(View.GONE);
            mLoadingView.hideLoadingView();
        }
    }

    @Override
    public void onEnterProcessComplete() {
        // Called when the controller's enter step has finished; it starts the init-module step.
        onEnterReqSuccess();
    }

    @Override
    public void onInitModuleStartProcessComplete() {
        LiveRoomData data = getLiveRoomData();
        // The course id is passed in the student-course slot.
        getPlayBackInitModuleCache(data.getPlanId(), data.getCourseId(),data.getBizId());
    }

    @Override
    public void onInitModuleSuccessProcessComplete() {

    }

    @Override
    public int getPattern() {
        return pattern;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVisitorLogin(LoginActionEvent event) {
        // Only a login event that is already complete, in a room with bizId 2, reloads. isRefresh
        // then makes the next enter result reconnect IRC if the playback was already entered.
        if (event.isAlreadyLogin()) {
            if (getLiveRoomData() != null && getLiveRoomData().getBizId() == 2) {
                isRefresh = true;
                initData();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are rebroadcast on the default EventBus as ActivityResultEvent, so
        // other components can receive them.
        EventBus.getDefault().post(new ActivityResultEvent(requestCode, resultCode, data));
    }

    /**
     * Mode "1" needs a non-empty file id and mode "2" a non-empty before-class file id. Any other
     * mode, and null data, count as having a playback.
     */
    private boolean isHavePlayback(EnterEntity data) {
        if (data != null) {
            if ("1".equals(getLiveRoomData().getVideomode())) {
                return !TextUtils.isEmpty(data.getConfigs().getFileId());
            } else if ("2".equals(getLiveRoomData().getVideomode())) {
                return !TextUtils.isEmpty(data.getConfigs().getBeforeClassFileId());
            } else {
                return true;
            }
        }
        return true;
    }

    @Override
    public void requestRecodeEventsData(String metaUrl) {
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the context.
        return this;
    }
}
