/*
 * Drives the super speech interaction in a live room: the constructor reads submit, camera-report,
 * scoring, tip and recording-time settings from the plugin's init config, builds a SuperSpeakerBll
 * and registers for activity callbacks. Each "slide_speaker" message stores the interaction fields
 * and starts an Rx chain that checks, on an IO thread, whether the video is still uploading or a
 * record is already stored, then either opens the recording camera or ends the interaction.
 * Results arrive through PluginEventBus under "show_super_speech_result" and go to
 * ResultViewBridge, while onDestroy disposes pending chains and leaves the bus.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.bll.SuperSpeakerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.config.SuperSpeechConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ISuperSpeechViewListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.log.SuperSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.service.RecordAndUploadService;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils.StorageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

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
 * 超级演说
 */
public class SuperSpeechDriver extends BaseLivePluginDriver implements ISuperSpeechViewListener, LiveActivityCallback, Observer<PluginEventData> {

    /**
     * Read once from the provider's weak reference in the constructor, so it keeps whatever get()
     * returned then, which can be null.
     */
    private Context mContext;
    private SuperSpeakerBll mSuperSpeakerBll;

    /**
     * Overwritten by every "slide_speaker" message, even one that is then dropped, and compared in
     * onChanged against the id carried by an incoming result.
     */
    private String mInteractionId;
    private int mPackageId;
    private String mPageIds;
    private String mCourseWareId;
    private int mGold;
    private DLLogger mDLLogger;
    /**
     * Holds one subscription per "slide_speaker" message, so onDestroy can stop a pending 2-second
     * delay before it reaches the Bll.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();


    public SuperSpeechDriver(ILiveRoomProvider reqProvider, Bundle bundle) {
        super(reqProvider, bundle);
        mContext = reqProvider.getWeakRefContext().get();
        mDLLogger = reqProvider.getDLLogger();
        String speechSubmitUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "speechSubmit", SuperSpeechConfig.speechSubmitUrlDefault);
        String reportOpenCameraUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "reportOpenCamera");

        String tipContent = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "tipContent");

        String scoreWeight = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "scoreWeight");
        String baseScore = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "baseScore");

        // An absent or empty "maxVideoTime" becomes 0, and a non-numeric value such as "abc"
        // throws NumberFormatException, which is reported and also yields 0.
        int maxVideoTime;
        try {
            String maxVideoTimeStr = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "maxVideoTime");
            if (TextUtils.isEmpty(maxVideoTimeStr)){
                maxVideoTimeStr = "0";
            }
            maxVideoTime = Integer.parseInt(maxVideoTimeStr);
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
            maxVideoTime = 0;
        }
        mSuperSpeakerBll = new SuperSpeakerBll(mContext, this, mDLLogger, mDLLoggerToDebug, reqProvider.getDataStorage(), speechSubmitUrl, reportOpenCameraUrl, scoreWeight, baseScore, maxVideoTime, tipContent, reqProvider.getHttpManager(), false);
        // Registering here is what routes key events to onActivityDispatchKeyEvent.
        reqProvider.addActivityCallback(this);
    }

    @Override
    public void onDestroy() {
        // Disposing first keeps a delayed emission from calling into the Bll after
        // onActivityDestroy has run.
        compositeDisposable.dispose();
        unregisterEventBus();
        if (mSuperSpeakerBll == null) {
            return;
        }
        mSuperSpeakerBll.onActivityDestroy();
    }

    private void unregisterEventBus() {
        PluginEventBus.unregister("show_super_speech_result", this);
    }

    @Override
    public void onMessage(String type, String message) {
        // Types other than "mode" and "slide_speaker" are ignored.
        switch (type) {
            case "mode": {
                if (mSuperSpeakerBll != null) {
                    mSuperSpeakerBll.onModeChange(true);
                }
            }
            break;
            case "slide_speaker": {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    JSONObject slideQuestion = jsonObject.getJSONObject("slide_speaker");
                    // The id is stored before the check below, so a dropped message still replaces
                    // the previous id used by onChanged.
                    mInteractionId = slideQuestion.optString("interactId");
                    boolean isPub = slideQuestion.optBoolean("pub");
                    // A published message without an id is dropped; a closing message (pub false)
                    // continues even with an empty id.
                    if (isPub && TextUtils.isEmpty(mInteractionId)) {
                        return;
                    }
                    mPackageId = slideQuestion.optInt("packageId");
                    mPageIds = slideQuestion.optString("pageIds");
                    mCourseWareId = slideQuestion.optString("coursewareId");
                    mGold = slideQuestion.optInt("gold");
                    // optInt yields 0 when "recordTime" or "time" is missing, and both values are
                    // passed on unchanged to performShowRecordCamera.
                    int maxVideoTotalTime = slideQuestion.optInt("recordTime");
                    int currentTime = slideQuestion.optInt("time");
                    mDLLoggerToDebug.d(" courseWareId:" + mCourseWareId + " recordVideoTotalTime:" + maxVideoTotalTime);
                    compositeDisposable.add(getObservable(isPub, maxVideoTotalTime, currentTime, mInteractionId, mPackageId, mPageIds));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            default:
                break;
        }
    }

    /**
     * Subscribes on the main thread; the chain emits exactly one Boolean, which picks between
     * opening the camera and closing the interaction.
     */
    private Disposable getObservable(final boolean isPub, final int recordVideoTotalTime, final int answerTime, final String interactionId, final int packageId, final String pageIds) {
        return createObserValbeDelay(isPub, interactionId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {

                    @Override
                    public void accept(Boolean isShouldShowAnim) throws Exception {
                        // True only for a published interaction with no upload in progress and no
                        // stored record for this plan and interaction id.
                        if (isShouldShowAnim) {
                            isHudong = true;
                            PluginEventBus.register(SuperSpeechDriver.this, "show_super_speech_result", SuperSpeechDriver.this);
                            SuperSpeechLog.snoStart(mLiveRoomProvider.getDLLogger(), interactionId, false, false);
                            mSuperSpeakerBll.performShowRecordCamera(recordVideoTotalTime, answerTime, interactionId, mCourseWareId, mGold, packageId, pageIds, false);
                        } else {
                            // Reached for every closing message, and also for a published one that
                            // failed the upload or stored-record check.
                            isHudong = false;
                            if (mSuperSpeakerBll != null && mSuperSpeakerBll.superSpeakerBridge != null) {
                                mSuperSpeakerBll.superSpeakerBridge.timeUp();
                            }
                            // RTC is turned back on only when the bridge no longer holds a view.
                            if (mSuperSpeakerBll != null && mSuperSpeakerBll.superSpeakerBridge != null && !mSuperSpeakerBll.superSpeakerBridge.containsView()) {
                                mSuperSpeakerBll.setRtc(true);
                            }
                        }

                    }
                });
    }

    /**
     * Set true once a published interaction opens the camera and false when it closes; onChanged
     * filters results by interaction id only while it is true.
     */
    private boolean isHudong;

    /**
     * For a published message RTC is switched off at once and the check result arrives 2 seconds
     * late; for a closing one the result comes without delay and is always false.
     */
    private Observable createObserValbeDelay(boolean isPub, String interactionId) {
        Observable createObservable;
        if (isPub) {
            if (mSuperSpeakerBll != null) {
                mSuperSpeakerBll.setRtc(false);
            }
            createObservable = createObservable(isPub);
            // The delay wraps the doOnNext chain, so showAnim runs as soon as the check finishes
            // and the camera opens 2 seconds later.
            Observable isShouldShowAnim = createObservable.delay(2, TimeUnit.SECONDS);
            SuperSpeechLog.snoPopup(mDLLogger, interactionId);
            return isShouldShowAnim;
        } else {
            createObservable = createObservable(isPub);
            SuperSpeechLog.snoEnd(mDLLogger, interactionId);
            return createObservable;
        }
    }

    /**
     * The check runs on an IO thread and its result is handled on the main thread, where doOnNext
     * starts the pop-up animation before the caller sees the value.
     */
    private Observable<Boolean> createObservable(final boolean isPub) {
        final String interactionId = mInteractionId;
        return io.reactivex.Observable.just(isPub).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean isShow) throws Exception {
                // An upload counts as in progress when the service's uploading list contains the
                // current video path.
                boolean isUploading = RecordAndUploadService.getUploadingList().contains(StorageUtils.getVideoPath());
                // This uses the interaction id captured when the observable was created, so a
                // newer "slide_speaker" message does not change which record is checked.
                boolean hasNoStoredRecord = StorageUtils.getStorageSPValue(mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), interactionId) == 0;
                if (isUploading) {
                    XesToastUtils.showToast("视频正在上传，请稍等");
                }
                // Example: isShow true, not uploading, stored value 0 gives true; a stored value
                // of 1 or an upload in progress gives false, so the camera is not shown again.
                return isShow && !isUploading && hasNoStoredRecord;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isShow) throws Exception {
                        if (isShow) {
                            /** 显示超级演说弹出框 */
                            mSuperSpeakerBll.showAnim();
                        }
                    }
                });

    }

    /**
     * Resume and stop are forwarded to the Bll after the base class handles them, and skipped if
     * no Bll exists.
     */
    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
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
     * Null views are ignored; others are added under the "super_speech" key over the full "all"
     * region.
     */
    @Override
    public void addSpeechView(BaseLivePluginView marqueeLightContainer) {
        if (marqueeLightContainer == null) {
            return;
        }
        mLiveRoomProvider.addView(this, marqueeLightContainer,"super_speech",new LiveViewRegion("all"));
    }

    @Override
    public void removeSpeechView(BaseLivePluginView marqueeLightContainer) {
        if (marqueeLightContainer == null) {
            return;
        }
        mLiveRoomProvider.removeView(marqueeLightContainer);
    }

    @Override
    public void destroyDriver() {
        destroySelf();
    }

    @Override
    public int getPriority() {
        return 10;
    }

    /**
     * Only the back key is handed to the Bll, and its answer is returned as-is; every other key
     * returns false.
     */
    @Override
    public boolean onActivityDispatchKeyEvent(KeyEvent event) {
        if (mSuperSpeakerBll != null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return mSuperSpeakerBll.onUserBackPressed();
            }
        }
        return false;
    }

    @Override
    public boolean onActivityDispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Only the "super_speech_success" operation is handled; other operations and null data are
     * ignored.
     */
    @Override
    public void onChanged(PluginEventData pluginEventData) {
        if (pluginEventData != null) {
            if (pluginEventData.getOperation().equals("super_speech_success")) {
                String result = pluginEventData.getString("super_speech_result");
                String uploadId = pluginEventData.getString("super_speech_interaction_id");
                // With no published interaction active, a result for any interaction id passes
                // this filter.
                if (isHudong && !TextUtils.equals(mInteractionId, uploadId)) {
                    // 非当前互动结果过滤掉
                    return;
                }
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // The id sent on comes from the event, not from mInteractionId, so a result passed
                // while no interaction is active keeps its own id.
                ResultViewBridge.onResultData(getClass(), 186, result, false, true, false, uploadId, false);
                if (mDLLogger != null) {
                    SuperSpeechLog.snoReceive(mDLLogger, mInteractionId);
                }
            }
        }
    }

    private boolean hasResultViewPlugin() {
        return mLiveRoomProvider != null && mLiveRoomProvider.getModule("145") != null;
    }
}
