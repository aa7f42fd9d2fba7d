/*
 * Runs the speech-show recording interaction during playback. Settings are read from the module
 * config once at construction. onMessage reacts to type "133" messages and keeps the interaction's
 * properties. From the server isSubmit flag and the locally stored upload status, it starts
 * recording, offers a re-answer dialog or reports a background upload. Starting builds a
 * SuperSpeakerBll and a delayed RxJava chain that re-checks upload state on an IO thread, then
 * shows the camera view and pauses the player. Results return on the plugin event bus, and
 * lifecycle and back-key events reach the controller only once it exists.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.driver;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.CheckPlayBackTimeUtils;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.bll.SuperSpeakerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.config.SuperSpeechConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ISuperSpeechViewListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.log.SuperSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.service.RecordAndUploadService;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils.StorageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 超级演讲家插件（回放）
 */
public class SuperSpeechBackDriver extends BaseLivePluginDriver implements Observer<PluginEventData>, LiveActivityCallback, ISuperSpeechViewListener {
    private Context mContext;
    private String mSpeechSubmitUrl;
    private String mReportOpenCameraUrl;
    private String mTipContent;
    /**
     * Parsed from the maxVideoTime config string; stays 0 when that value is empty or not a
     * number.
     */
    private int mMaxTime;
    private String mScoreWeight;
    private String mBaseScore;
    private SuperSpeakerBll mSuperSpeakerBll;
    /**
     * Holds the pending popup subscriptions so onDestroy can cancel them together.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private String mCourseWareId;
    private int mGold;
    private int mPackageId;
    private String mPageIds;
    /**
     * Set true once the recording view is shown and false when the upload check blocks it;
     * onChanged filters results by interaction id only while it is true.
     */
    private boolean isHudong;
    /**
     * Written from each 133 message before validation, so even a message that is then ignored
     * overwrites it; seekToEnd jumps just past it.
     */
    private int mEndTime;
    /**
     * Id of the last accepted interaction; used to drop repeated messages and as the key for the
     * locally stored upload status.
     */
    private String mInteractionId;
    /**
     * 能录制视频的总时间
     */
    private int mTimeLimit;
    private DataStorage mDataStorage;
    /**
     * Only the latest dialog is referenced here; performLoadOver cancels it before building a new
     * one.
     */
    private ConfirmAlertDialog alertDialog;

    public SuperSpeechBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle mInitModuleResponse) {
        super(mLiveRoomProvider, mInitModuleResponse);
        this.mContext = mLiveRoomProvider.getWeakRefContext().get();
        mDataStorage = mLiveRoomProvider.getDataStorage();
        mLiveRoomProvider.addActivityCallback(this);
        initData();
    }

    private void initData() {
        // Only the submit URL is given a fallback here, the built-in endpoint from
        // SuperSpeechConfig.
        mSpeechSubmitUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, SuperSpeechConfig.speechSubmitUrl, SuperSpeechConfig.speechSubmitUrlDefault);
        mReportOpenCameraUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, SuperSpeechConfig.reportOpenCameraUrl);
        mTipContent = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, SuperSpeechConfig.tipContent);
        String tempTime = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, SuperSpeechConfig.maxVideoTime);
        mScoreWeight = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, SuperSpeechConfig.scoreWeight);
        mBaseScore = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, SuperSpeechConfig.baseScore);
        try {
            // An empty string maps to 0; a non-numeric value such as "90s" throws, gets reported
            // to crash reporting and leaves mMaxTime at its default 0, since initData runs only
            // from the constructor.
            mMaxTime = Integer.parseInt(TextUtils.isEmpty(tempTime) ? "0" : tempTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Throwable exception = new LiveException(SuperSpeechConfig.TAG, e);
            LiveCrashReport.postCatchedException(exception);
        }
    }

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public void onDestroy() {
        // Disposing first stops a popup still inside its 2-second delay from opening after
        // destroy.
        mCompositeDisposable.dispose();
        unregisterEventBus();
        // The controller exists only after a recording was started, so there is nothing else to
        // release otherwise.
        if (mSuperSpeakerBll == null) {
            return;
        }
        mSuperSpeakerBll.onActivityDestroy();
    }

    private void unregisterEventBus() {
        PluginEventBus.unregister("show_super_speech_result", this);
    }

    @Override
    public void onMessage(String type, String msg) {
        if (!TextUtils.equals(type, "133")) {
            return;
        }
        // Continues only when CheckPlayBackTimeUtils reports this message as started for the
        // current playback position.
        if (!CheckPlayBackTimeUtils.isPlayBackMessageStart(mLiveRoomProvider, msg)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(msg);
            int beginTime = jsonObject.optInt("beginTime", 0);//弹出提示时间
            mEndTime = jsonObject.optInt("endTime", 0);//关闭时间
            // A negative beginTime or a zero endTime makes the message unusable; optInt gives 0
            // when endTime is absent, so a missing endTime is rejected too.
            if (beginTime < 0 || mEndTime == 0) {
                return;
            }
            JSONObject properties = jsonObject.optJSONObject("properties");
            if (properties == null) {
                return;
            }
            String interactionId = properties.optString("interactionId");
            // The same id as the last accepted interaction marks a repeat, so the dialog or
            // recording is not opened twice.
            if (TextUtils.equals(interactionId, mInteractionId)) {
                return;
            }
            mInteractionId = interactionId;
            mPackageId = properties.optInt("packageId");
            mPageIds = properties.optString("pageIds");
            mCourseWareId = properties.optString("coursewareId");
            mGold = properties.optInt("gold");//奖励多少金币
            mTimeLimit = properties.optInt("timeLimit");

            int isSubmit = properties.optInt("isSubmit");//是否提交过
            // The server reports a submission already exists, so the user is offered a re-answer
            // instead of recording directly.
            if (isSubmit == 1) {
                //已经提交 弹出框
                addLog("isSubmit == 1");
                performLoadOver();
            } else {
                //读取本地保存的上传状态
                int storageSpeechData = StorageUtils.getStorageSPValue(mDataStorage.getPlanInfo().getId(), mInteractionId);
                if (storageSpeechData == 0) {
                    addLog("isSubmit == 0");
                    //未提交
                    performStartRecord(mSpeechSubmitUrl, mInteractionId, mBaseScore, mTipContent, mMaxTime, false);
                } else if (storageSpeechData == 2) {
                    addLog("isSubmit == " + storageSpeechData);
                    performLoadOver();
                } else if (RecordAndUploadService.getUploadingList().contains(StorageUtils.getVideoPath())) {
                    addLog("is_uploading");
                    //当前视频正在上传中
                    performShowInLoad();
                } else {
                    //新提交
                    addLog("isSubmit == 0");
                    performStartRecord(mSpeechSubmitUrl, mInteractionId, mBaseScore, mTipContent, mMaxTime, false);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void performShowInLoad() {
        // Informational dialog carrying the background-upload message; no button listeners are
        // attached here.
        alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 3);
        alertDialog.initInfo(mContext.getString(R.string.super_speaker_back_upload_in_background));
        alertDialog.showDialog();
    }

    private void performStartRecord(String speechSubmitUrl, String interactionId, String baseScore, String tipContent, final int maxTime, final boolean isSubmitAgain) {
        // Each call builds a fresh controller from the current config values and replaces the
        // previous reference.
        mSuperSpeakerBll = new SuperSpeakerBll(mContext, this, (DLLogger) mDLLogger, mDLLoggerToDebug,
                mLiveRoomProvider.getDataStorage(),
                speechSubmitUrl,
                mReportOpenCameraUrl,
                mScoreWeight, baseScore,
                maxTime,
                tipContent,
                mLiveRoomProvider.getHttpManager(), true);
        // mTimeLimit becomes the total recording time and maxTime the answer time; the disposable
        // joins mCompositeDisposable so onDestroy can cancel it.
        mCompositeDisposable.add(getObservable(true, mTimeLimit, maxTime, interactionId, mPackageId, mPageIds, isSubmitAgain));
    }

    private Disposable getObservable(boolean is, final int recordVideoTotalTime, final int answerTime, final String interactId, final int packageId, final String pageIds, final boolean isSubmitAgain) {
        return createObserValbeDelay(is, interactId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // False means the upload check blocked the popup, so nothing is shown and
                        // result filtering is turned off.
                        if (aBoolean) {
                            isHudong = true;
                            // Registers for result events only when the view actually opens;
                            // onDestroy unregisters.
                            PluginEventBus.register(SuperSpeechBackDriver.this, "show_super_speech_result", SuperSpeechBackDriver.this);
                            SuperSpeechLog.snoStart(mLiveRoomProvider.getDLLogger(), interactId, false, true);
                            mSuperSpeakerBll.performShowRecordCamera(recordVideoTotalTime, answerTime, interactId, mCourseWareId, mGold, packageId, pageIds, isSubmitAgain);
                            // Playback stays paused while recording; removeSpeechView toggles it
                            // back.
                            pauseOrPlayVideo(true);
                        } else {
                            isHudong = false;
                        }
                    }
                });
    }

    private Observable createObserValbeDelay(boolean is, String interactionId) {
        if (is) {
            if (mSuperSpeakerBll != null) {
                // mSuperSpeakerBll is already the new controller here, because performStartRecord
                // assigns it before building this chain.
                mSuperSpeakerBll.setRtc(false);
            }
            SuperSpeechLog.snoPopup(mDLLogger, interactionId);
            // showAnim runs as soon as the check passes; the 2-second delay applies only before
            // the subscriber in getObservable opens the camera view.
            return createObservable(is).delay(2, TimeUnit.SECONDS);
        } else {
            SuperSpeechLog.snoEnd(mDLLogger, interactionId);
            return createObservable(is);
        }
    }

    private Observable createObservable(boolean is) {
        return Observable.just(is)
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        // Runs on an IO thread because of subscribeOn, since it reads the stored
                        // upload status and the upload service's list.
                        int storageSpeechData = StorageUtils.getStorageSPValue(mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), mInteractionId);
                        boolean isUploading = RecordAndUploadService.getUploadingList().contains(StorageUtils.getVideoPath());
                        // Status 1 only triggers the toast, and only the upload-list check blocks
                        // the popup; for example, status 1 with nothing uploading still returns
                        // true and recording opens.
                        if (storageSpeechData == 1 || isUploading) {//视频正在上传
                            XesToastUtils.showToast("视频正在上传，请稍等");
                        }
                        return aBoolean && !isUploading;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // After observeOn this runs on the main thread, so the controller can
                        // animate its view.
                        if (aBoolean) {
                            mSuperSpeakerBll.showAnim();
                        }
                    }
                });
    }


    /**
     * 已提交过时弹框询问是否再次作答
     */
    private void performLoadOver() {
        // Without a context no dialog can be built, so the offer is skipped.
        if (mContext == null) {
            return;
        }
        if (alertDialog != null) {
            alertDialog.cancelDialog();
        }
        alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 2);
        alertDialog.initInfo("再次作答超级演讲秀", "多次练习可以更熟练哦");
        alertDialog.setVerifyShowText("确定");
        alertDialog.setCancelShowText("取消");
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm starts a new recording with isSubmitAgain true and seeks past the
                // interaction.
                performStartRecord(mSpeechSubmitUrl, mInteractionId, mBaseScore, mTipContent, mMaxTime, true);
                seekToEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel skips past the interaction, closes the dialog and removes this driver.
                seekToEnd();
                alertDialog.cancelDialog();
                destroySelf();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        alertDialog.showDialog();

    }

    private void addLog(String str) {
        // Debug lines are dropped when no debug logger was supplied.
        if (mDLLoggerToDebug == null) {
            return;
        }
        mDLLoggerToDebug.d(str);
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        if (pluginEventData == null) {
            return;
        }
        if (pluginEventData.getOperation().equals("super_speech_success")) {
            String resultData = pluginEventData.getString("super_speech_result");
            String interactionId = pluginEventData.getString("super_speech_interaction_id");
            // While isHudong is true, results from another interaction are dropped; while it is
            // false, a result for any interaction is forwarded.
            if ((isHudong && !TextUtils.equals(mInteractionId, interactionId))) {
                return;
            }
            if (TextUtils.isEmpty(resultData)) {
                return;
            }
            // The result view receives the event's own interaction id, not mInteractionId.
            ResultViewBridge.onResultData(getClass(), 186, resultData, false, true, false, interactionId, false);
            if (mDLLogger != null) {
                //答题成功
                SuperSpeechLog.snoReceive(mDLLogger, mInteractionId);
            }
        }
    }

    private boolean hasResultViewPlugin() {
        return mLiveRoomProvider != null && mLiveRoomProvider.getModule("145") != null;

    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        // Lifecycle events arriving before the first recording have no controller to forward to.
        if (mSuperSpeakerBll == null) {
            return;
        }
        mSuperSpeakerBll.onActivityResume();
    }

    @Override
    protected void onLifecycleStop(LifecycleOwner owner) {
        super.onLifecycleStop(owner);
        if (mSuperSpeakerBll == null) {
            return;
        }
        mSuperSpeakerBll.onActivityStop();
    }

    /**
     * Example: an mEndTime of 120 gives (120 + 1) * 1000 = 121000 as the seek target.
     */
    private void seekToEnd() {
        //跳到互动结束时间之后
        PlayerActionBridge.seekTo(getClass(),(mEndTime + 1) * 1000);
    }

    @Override
    public boolean onActivityDispatchKeyEvent(KeyEvent event) {
        if (mSuperSpeakerBll != null) {
            // Back is delegated to the controller and its return value is passed on; every other
            // key, and any key before a controller exists, returns false.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return mSuperSpeakerBll.onUserBackPressed();
            }
        }
        return false;
    }

    @Override
    public void addSpeechView(BaseLivePluginView pluginView) {
        if (pluginView == null) {
            return;
        }
        // The controller's view is added under the "super_speech" key over the "all" region.
        mLiveRoomProvider.addView(this, pluginView, "super_speech", new LiveViewRegion("all"));

    }

    @Override
    public void removeSpeechView(BaseLivePluginView pluginView) {
        if (pluginView == null) {
            return;
        }
        // Removing the view seeks past the interaction and toggles playback, reversing the pause
        // made when the view opened.
        seekToEnd();
        pauseOrPlayVideo(false);
        mLiveRoomProvider.removeView(pluginView);
    }

    @Override
    public void destroyDriver() {
        destroySelf();
    }

    /**
     * True pauses; false calls toggle rather than an explicit resume, and is paired with the pause
     * made when the recording view opened.
     */
    private void pauseOrPlayVideo(boolean b) {
        //暂停或恢复播放
        if (b) {
            PlayerActionBridge.pause(getClass());
        } else {
            PlayerActionBridge.toggle(getClass());
        }
    }

    @Override
    public boolean onActivityDispatchTouchEvent(MotionEvent event) {
        // Touch events are never consumed here.
        return false;
    }
}
