/*
 * Drives the live-class speech interaction. Once the live session is ready, it reads plugin 186's
 * settings to build a SuperSpeakerBll. It then reacts to notice type 135 and to topic data that
 * holds a slide_speaker object. Both triggers store the interaction's ids, gold and timing in
 * fields and run the same RxJava chain. When pub is true the chain turns RTC off, fixes the camera
 * orientation, logs a popup and waits two seconds; when pub is false it logs an end at once. Next
 * it checks on an IO thread that no upload is running and that the stored storage value is zero.
 * showOrClose then opens the recorder or closes the open one. isHudong tracks whether a recorder
 * is open; every subscription goes into one CompositeDisposable, which is disposed on destroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.driver;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.ISuperSpeakerContract;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.RecordAndUploadService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.SuperSpeakerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.config.SuperSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils.Camera1Utils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils.StorageUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LiveVideoActivityBase;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SuperSpeakerDriver extends LiveBaseBll implements NoticeAction, TopicAction, LiveVideoActivityBase.RequestedOrientationListener, ISuperSpeakerContract.ITeacherPopListener {

    private SuperSpeakerBll mSuperSpeakerBll;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Only notice type 135 is delivered to onNotice.
     */
    private int[] noticeCodes = new int[]{135};
    /**
     * Holds the most recent trigger payload, from either a notice or a topic.
     */
    private JSONObject mJSONObject;
    /**
     * True from the moment showOrClose opens the recorder until it closes it; it gates closing,
     * the orientation listener and restoring RTC.
     */
    private boolean isHudong;
    private String mInteractionId;
    private String mCourseWareId;
    private int mPackageId;
    private String mPageIds;
    private int mGold;

    public SuperSpeakerDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Without the plugin or its properties mSuperSpeakerBll stays null, and every later path
        // checks it for null before using it.
        LivePlugin livePlugin = mGetInfo.getLivePluginByModuleId(186);
        if (null != livePlugin && null != livePlugin.properties) {
            String submitSpeakUrl = livePlugin.properties.get("speechSubmit");
            String reportOpenCamera = livePlugin.properties.get("reportOpenCamera");
            String tipContent = livePlugin.properties.get("tipContent");
            String maxRunTime = livePlugin.properties.get("maxVideoTime");
            String videoWeight = livePlugin.properties.get("scoreWeight");
            String videoTotalScores = livePlugin.properties.get("baseScore");
            int maxRecordTime;
            // An empty or missing value gives 0 and "60" gives 60; a non-numeric value throws, is
            // reported, and also gives 0.
            try {
                maxRecordTime = Integer.parseInt(TextUtils.isEmpty(maxRunTime) ? "0" : maxRunTime);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                maxRecordTime = 0;
                LiveCrashReport.postCatchedException(new LiveException(SuperSpeechLog.TAG, e));
            }
            mSuperSpeakerBll = new SuperSpeakerBll(
                    mContext,
                    contextLiveAndBackDebug,
                    submitSpeakUrl,
                    reportOpenCamera,
                    videoWeight,
                    videoTotalScores,
                    maxRecordTime,
                    tipContent,
                    liveViewAction,
                    mGetInfo,
                    mLiveBll,
                    getLiveHttpAction(),
                    this
            );
            // Registers this driver with the activity so that orientation requests reach
            // setRequestedOrientation.
            setRequestedOrientationListener(this);
        }
    }

    @Override
    public int[] getNoticeFilter() {
        return noticeCodes;
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject jsonObject, int type) {
        if (null == jsonObject) {
            return;
        }
        // Each field is overwritten on every notice; missing keys become "" for strings and 0 for
        // ints.
        if (type == 135) {
            mJSONObject = jsonObject;
            mInteractionId = jsonObject.optString("interactId");
            mPackageId = jsonObject.optInt("packageId");
            mPageIds = jsonObject.optString("pageIds");
            mCourseWareId = jsonObject.optString("coursewareId");
            mGold = jsonObject.optInt("gold");
            int questionTime = jsonObject.optInt("recordTime");
            int progress = jsonObject.optInt("time");
            logger.i("" + " courseWareId:" + mCourseWareId + " recordVideoTotalTime:" + questionTime);
            // Adding the subscription lets onDestroy cancel a delayed emission that is still
            // pending.
            compositeDisposable.add(getObservable(jsonObject, questionTime, progress, mInteractionId, mPackageId, mPageIds));
        }
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean isPresent) {
        if (null != data) {
            //用包含key去触发上麦
            if (data.has("slide_speaker")) {
                // Topics are handled only when no recorder view is on screen, that is when the
                // bridge is null or holds no view.
                if (null != mSuperSpeakerBll && (mSuperSpeakerBll.superSpeakerBridge == null
                        || !mSuperSpeakerBll.superSpeakerBridge.containsView())) {
                    final JSONObject mData = data.optJSONObject("slide_speaker");
                    if (null == mData) {
                        return;
                    }
                    mJSONObject = mData;
                    final String interactId = mData.optString("interactId");
                    //互动ID为空不处理
                    if (TextUtils.isEmpty(interactId)) {
                        return;
                    }
                    boolean pub = mData.optBoolean("pub");
                    //如果上麦并且ID一样直接返回
                    if (pub) {
                        if (interactId.equals(mInteractionId)) {
                            return;
                        }
                    }
                    mInteractionId = interactId;
                    mCourseWareId = mData.optString("coursewareId");
                    mGold = mData.optInt("gold");
                    final int questionTime = mData.optInt("recordTime");
                    final int progress = mData.optInt("time");
                    mPackageId = mData.optInt("packageId");
                    final String pageIds = mData.optString("pageIds");
                    Disposable subscribe = createObserValbeDelay(pub, interactId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    // isNotice false makes the start log record signalType
                                    // "topic".
                                    showOrClose(aBoolean, questionTime, progress, interactId, mPackageId, pageIds, false);
                                }
                            });
                    compositeDisposable.add(subscribe);
                }
            }
        }
    }

    private Disposable getObservable(final JSONObject jsonObject, final int recordVideoTotalTime,
                                     final int progress, final String interactId, final int packageId, final String pageIds) {
        // A missing pub key reads as false, which leads to the close path.
        Observable<Boolean> observable = createObserValbeDelay(jsonObject.optBoolean("pub"), interactId);
        return observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        showOrClose(aBoolean, recordVideoTotalTime, progress, interactId, packageId, pageIds, true);
                    }
                });
    }

    private void showOrClose(Boolean aBoolean, final int recordVideoTotalTime,
                             final int progress, String interactId, final int packageId, final String pageIds, boolean isNotice) {
        // A true result opens the recorder; the start log uses the field mInteractionId, which
        // holds the id stored by the latest trigger.
        if (aBoolean && null != mSuperSpeakerBll) {
            SuperSpeechLog.snoStart(getLiveAndBackDebug(), mInteractionId, isNotice, false);
            isHudong = true;
            setRequestedOrientationListener(this);
            mSuperSpeakerBll.performShowRecordCamera(recordVideoTotalTime, progress, interactId, mCourseWareId, mGold, packageId, pageIds);
        } else {
            // A close when nothing is open is ignored, so repeated false signals have no effect.
            if (!isHudong) {
                return;
            }
            isHudong = false;
            setRequestedOrientationListener(null);
            if (null != mSuperSpeakerBll
                    && null != mSuperSpeakerBll.superSpeakerBridge) {
                // timeUp is sent first, and RTC is turned back on only if the bridge holds no view
                // afterwards.
                mSuperSpeakerBll.superSpeakerBridge.timeUp();
            }
            if (null != mSuperSpeakerBll
                    && null != mSuperSpeakerBll.superSpeakerBridge
                    && !mSuperSpeakerBll.superSpeakerBridge.containsView()) {
                mSuperSpeakerBll.setRtc(true);
            }
        }
    }

    private Observable createObserValbeDelay(boolean pub, String interactId) {
        if (pub) {
            if (null != mSuperSpeakerBll) {
                // RTC is turned off before the delay starts, and is restored later if the show
                // does not happen.
                mSuperSpeakerBll.setRtc(false);
            }
            WindowManager window = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay = window.getDefaultDisplay();
            int rotation = defaultDisplay.getRotation();
            // A rotation of 3 is Surface.ROTATION_270, which maps to reverse landscape; every
            // other rotation maps to landscape.
            if (3 == rotation) {
                Camera1Utils.setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else {
                Camera1Utils.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            //snoPopup
            SuperSpeechLog.snoPopup(getLiveAndBackDebug(), interactId);
            //2S后触发上麦行为
            return createObservable(pub).delay(2, TimeUnit.SECONDS);
        } else {
            //snoEnd
            SuperSpeechLog.snoEnd(getLiveAndBackDebug(), interactId);
            //延时只针对公麦有效果
            return createObservable(pub);
        }
    }

    private Observable createObservable(final boolean pub) {
        return Observable.just(pub)
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean hudong) throws Exception {
                        // Checks whether the current video path is still in the upload list; if it
                        // is, the user is told to wait and the show is refused.
                        boolean isUploading =
                                RecordAndUploadService.getUploadingList().contains(StorageUtils.getVideoPath());
                        if (isUploading) {
                            XesToastUtils.showToast("视频正在上传，请稍等");
                        }
                        // The storage key joins the course ware id and the package id as text, so
                        // "cw1" and 5 give "cw15".
                        int storageSPValue = StorageUtils.getStorageSPValue(mGetInfo.getId(), mCourseWareId + mPackageId);
                        boolean exceedTimes = storageSPValue == 0;
                        // Example: pub true, no upload running and a stored value of 0 give true;
                        // if any of these fails the result is false.
                        return hudong && !isUploading && exceedTimes;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // A true result plays the animation before showOrClose opens the recorder.
                        if (aBoolean) {
                            if (null != mSuperSpeakerBll) {
                                mSuperSpeakerBll.showAnima();
                            }
                        } else if (pub && !isHudong && null != mSuperSpeakerBll) {
                            mSuperSpeakerBll.setRtc(true);
                        }
                    }
                });
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        if (null != mSuperSpeakerBll) {
            // Any mode other than "in-class", including null, is passed as true.
            mSuperSpeakerBll.onModeChange(!"in-class".equals(mode));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mSuperSpeakerBll) {
            mSuperSpeakerBll.onActivityDestroy();
        }
        if (null != compositeDisposable) {
            // Cancels every pending trigger chain, including any two-second delay still waiting,
            // so showOrClose does not run after destroy.
            compositeDisposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mSuperSpeakerBll) {
            mSuperSpeakerBll.onActivityResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != mSuperSpeakerBll) {
            mSuperSpeakerBll.onActivityStop();
        }
    }

    @Override
    public void onNoSubmit() {

    }

    @Override
    public boolean setRequestedOrientation(int orientation) {
        // The camera orientation follows every request, and the return value is true only while a
        // recorder is open.
        Camera1Utils.setOrientation(orientation);
        return isHudong;
    }

    private void setRequestedOrientationListener(LiveVideoActivityBase.RequestedOrientationListener listener) {
        // The listener is set only when the context is a LiveVideoActivityBase; in any other
        // context the call does nothing.
        if (mContext instanceof LiveVideoActivityBase) {
            ((LiveVideoActivityBase) mContext).setRequestedOrientationListener(listener);
        }
    }
}
