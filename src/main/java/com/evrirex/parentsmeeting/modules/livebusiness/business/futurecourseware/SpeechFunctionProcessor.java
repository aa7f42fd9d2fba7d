/*
 * Connects a courseware web page to a speech evaluation engine. needInterceptEvent filters
 * messages from the page, and processInterceptEvent dispatches them to start or cancel
 * recognition, show or hide a volume wave overlay, or check the microphone permission. Each
 * outcome goes back to the page as a JSON argument to a transmitToCourseware script call.
 * Recognition joins the reference sentences, records into a cache folder and turns engine results
 * into onResult messages with scores. The overlay is added to and removed from the live layout
 * through a LiveViewAction set beforehand, with view changes posted to the main handler, and
 * destroy must run to unregister events and release the player and engine.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eaydu.omni.RTCEngine;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.PhoneScore;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speech.utils.SpeechUtils;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.SpeechAssessConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveBusPluginUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.io.File;
import java.math.BigDecimal;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechFunctionProcessor {
    LinearLayout llSpeechPermission;
    TextView tv_PermissionTips;
    Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private File mDir;
    private Context mContext;
    private boolean isEnglish;
    private int pageId;
    /**
     * Last known state of the record-audio permission; when checkPermission sees it change, the
     * RTC engine's local audio is restarted.
     */
    private boolean hasAudioPermission = false;
    /**
     * Set once the permission prompt has been shown; in the 3v3 game business type a second
     * missing-permission request then returns without prompting again.
     */
    private boolean hasCheckedPermission = false;
    private MediaPlayer mMediaPlayer;
    private Handler mainHandler;
    private TextView tv_tips;
    private View mView;
    private RelativeLayout rlSpeechVolumnMain;
    private LineWaveVoiceView vwvSpeechVolume;
    private int rightMargin;
    /**
     * Whether the wave overlay is currently shown; showSpeechVolumn compares against it so
     * repeated show or hide requests do nothing after the first.
     */
    private boolean hasSpeechVolumn;
    /**
     * Set as soon as an add is requested, before the posted add runs, so two quick startWave calls
     * add the view only once; cleared only when the view is actually removed.
     */
    private boolean isAdd;
    private LiveViewAction mLiveViewAction;
    private boolean isForceEnd;
    private BasePlayerFragment videoFragment;
    /**
     * Passed to the RTC speech check together with the live info; it stays true unless setPlayback
     * changes it.
     */
    private boolean isPlayback = true;
    private final LiveGetInfo mGetInfo;
    private WebView mWebView = null;
    private int businessType = 0;
    SpeechUtils speechUtils;
    /**
     * Compared with businessType, whose default is 0, so the 3v3-only branches apply only after
     * setBusinessType gives the value 1.
     */
    public static int BUSINESS_TYPE_3V3_GAME = 1;

    /**
     * Registers this object for app events, so destroy must be called later to unregister it; the
     * speech cache folder is cleared here and recreated by processTranslate before each recording.
     */
    public SpeechFunctionProcessor(Context context, LiveGetInfo getInfo, WebView webView) {
        mWebView = webView;
        mGetInfo = getInfo;
        mainHandler = LiveMainHandler.getMainHandler();
        AppBll.getInstance().registerAppEvent(this);
        mContext = context;
        speechUtils = SpeechUtils.getInstance(ContextManager.getApplication());
        mDir = LiveCacheFile.getCacheDir(mContext, "speechAssess");
        XesFileUtils.deleteDir(mDir);
        initView();
    }

    /**
     * pageId is echoed in every onResult message, and the language flag selects both the engine
     * preparation (1 for English, 0 otherwise) and the language fields of the next recognition.
     */
    public void setPageId(int pageId, boolean isEnglish) {
        logger.d("当前pageId:" + pageId + "--是否是英语" + isEnglish);
        this.pageId = pageId;
        this.isEnglish = isEnglish;
        speechUtils.prepar(isEnglish ? 1 : 0, null);
    }

    /**
     * Only the five speech types are claimed; a message without a string "type" makes getString
     * throw, and it is then reported as not intercepted.
     */
    public static boolean needInterceptEvent(JSONObject obj) {
        if (obj == null) {
            return false;
        }
        try {
            String type = obj.getString("type");
            //语音评测部分
            if ("startTranslate".equals(type)
                    || "stopTranslate".equals(type)
                    || "startWave".equals(type)
                    || "stopWave".equals(type)
                    || "requestPermission".equals(type)) {
                return true;
            } else {  //相关事件
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The player fragment is looked up lazily and cached; if none is found the call does nothing
     * and the lookup is retried next time.
     */
    private void openVolume(boolean open) {
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (open) {
                videoFragment.setVolume(1.0f, 1.0f, null);
            } else {
                videoFragment.setVolume(0.0f, 0.0f, null);
            }
        }
    }

    /**
     * Both the wave image and the line count come from the same plugin mode id; the view fills its
     * parent, keeping the current rightMargin (0 until reSetSpeechFunction runs) and a bottom
     * margin from the live info.
     */
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_speech_assess_h5, null);
        rlSpeechVolumnMain = mView.findViewById(R.id.live_business_rl_live_roleplayer_speech_volumewave_main);
        vwvSpeechVolume = mView.findViewById(R.id.live_business_vwv_livevideo_roleplayer_speech_volumewave);
        int imageProperty = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 65, SpeechAssessConfig.disable);
        vwvSpeechVolume.setImage(imageProperty);
        int lineCountProperty = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 65, SpeechAssessConfig.lineCount);
        vwvSpeechVolume.setLineCount(lineCountProperty);
        tv_tips = mView.findViewById(R.id.tv_live_business_speech_tips);
        llSpeechPermission = mView.findViewById(R.id.ll_live_business_speech_permission);
        tv_PermissionTips = mView.findViewById(R.id.tv_live_business_speech_permission_tips);
        if (tv_tips != null) {
            // In group classes the tip text sits 30dp above the bottom.
            if (isGroupClass()) {
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tv_tips.getLayoutParams();
                layoutParams1.bottomMargin = XesDensityUtils.dp2px(30f);
                tv_tips.setLayoutParams(layoutParams1);
            }
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = rightMargin;
        layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
        mView.setLayoutParams(layoutParams);
        return mView;
    }

    /**
     * The margin is stored as well as applied, so a view rebuilt later by initView keeps it; the
     * video is muted at the same time.
     */
    public void reSetSpeechFunction(int rightMargin) {
        this.rightMargin = rightMargin;
        if (mView != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.rightMargin = rightMargin;
            layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
            mView.setLayoutParams(layoutParams);
        }
        openVolume(false);
    }

    /**
     * The start sound is created once and reused. MediaPlayer.create can return null, hence the
     * second check before starting.
     */
    private void playAudio() {
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(mContext, R.raw.livebusiness_speech_audio_record_start);
            mMediaPlayer.setVolume(5, 5);
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    /**
     * 页面销毁时需要调用
     */
    public void destroy() {
        AppBll.getInstance().unRegisterAppEvent(this);
        freeWaveview();
        openVolume(true);
        closeSpeechPage();
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (null != speechUtils) {
            speechUtils.cancel();
            speechUtils = null;
        }
    }

    /**
     * The work is posted to the main handler because recognition callbacks may arrive on other
     * threads. Only a change from the current state acts: showing plays the start sound and
     * animates the wave in, and hiding stops it and animates it out.
     */
    private void showSpeechVolumn(final boolean show) {
        if (rlSpeechVolumnMain != null) {
            if (null != mainHandler) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (hasSpeechVolumn != show) {
                            if (show) {
                                playAudio();
                                if (null != vwvSpeechVolume) {
                                    showAudio();
                                    vwvSpeechVolume.startRecord();
                                }
                            } else {
                                if (null != vwvSpeechVolume) {
                                    vwvSpeechVolume.stopRecord();
                                    hideAudio();
                                }
                            }
                            hasSpeechVolumn = show;
                        }
                    }
                });
            }
        }
    }

    /**
     * 关闭语音测评
     */
    public void closeAudioProcess() {
        closeSpeechPage();
    }

    /**
     * The removal runs on the main handler; if no LiveViewAction has been set nothing is removed
     * and isAdd stays true.
     */
    private void closeSpeechPage() {
        if (mView != null) {
            if (null != mainHandler) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mLiveViewAction) {
                            mLiveViewAction.removeView(mView);
                            isAdd = false;
                        }
                    }
                });
            }
        }
    }

    /**
     * Requires setLiveViewAction to have been called before the posted runnable executes, and
     * rebuilds the view if it is missing.
     */
    private void addView() {
        isAdd = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null == mView) {
                    initView();
                }
                mLiveViewAction.addView(mView);
            }
        });
    }

    /**
     * After this, showAudio, hideAudio, setVolume and the wave parts of showSpeechVolumn find a
     * null view and skip their work.
     */
    private void freeWaveview() {
        if (vwvSpeechVolume != null) {
            vwvSpeechVolume.destroy();
            vwvSpeechVolume = null;
        }
    }

    /**
     * Scales the wave from 0 to 1 over 500 ms. The container only becomes visible when the
     * animation ends, and only if the views still exist then.
     */
    private void showAudio() {
        if (vwvSpeechVolume != null) {
            if (rlSpeechVolumnMain.getVisibility() != View.VISIBLE) {
                AnimatorSet set = new AnimatorSet();
                set.playTogether(ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleX", 0, 1),
                        ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleY", 0, 1));
                set.setDuration(500);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (vwvSpeechVolume != null && rlSpeechVolumnMain != null) {
                            rlSpeechVolumnMain.setVisibility(View.VISIBLE);
                            vwvSpeechVolume.setVisibility(View.VISIBLE);
                        }
                    }
                });
                set.start();
            }
        }
    }

    /**
     * Reverse of showAudio: scales from 1 to 0 over 500 ms, then marks both views invisible.
     */
    private void hideAudio() {
        if (vwvSpeechVolume != null) {
            if (rlSpeechVolumnMain.getVisibility() != View.INVISIBLE) {
                AnimatorSet set = new AnimatorSet();
                set.playTogether(ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleX", 1, 0),
                        ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleY", 1, 0));
                set.setDuration(500);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (vwvSpeechVolume != null && rlSpeechVolumnMain != null) {
                            vwvSpeechVolume.setVisibility(View.INVISIBLE);
                            rlSpeechVolumnMain.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                set.start();
            }
        }
    }

    public void setLiveViewAction(LiveViewAction view) {
        mLiveViewAction = view;
    }

    /**
     * Returns true only for a recognised type that is handled without an exception; any exception
     * in a handler is printed and reported as not handled.
     */
    public boolean processInterceptEvent(JSONObject obj) {
        if (!needInterceptEvent(obj)) {
            return false;
        }
        if (obj != null) {
            try {
                logger.d("postMessage==" + obj.toString());
                String type = obj.getString("type");
                //语音评测部分
                if (TextUtils.equals(type, "startTranslate")) { //开启语音
                    // A missing "data" object is passed as null, and startTranslate then returns
                    // without doing anything.
                    startTranslate(obj.has("data") ? obj.getJSONObject("data") : null);
                } else if (TextUtils.equals(type, "stopTranslate")) { //关闭语音
                    stopTranslate();
                } else if (TextUtils.equals(type, "startWave")) {
                    startWave();
                } else if (TextUtils.equals(type, "stopWave")) {
                    stopWave();
                } else if (TextUtils.equals(type, "requestPermission")) {  //申请权限
                    checkPermission();
                } else {  //相关事件
                    return false;
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The video is muted before any checks, so it stays muted even when the source list is empty
     * or the network is down. When offline, the page receives network status 0 and recognition
     * does not start; JSON errors are ignored.
     */
    private void startTranslate(final JSONObject data) {
        if (data == null) {
            return;
        }
        openVolume(false);
        try {
            JSONArray array = data.getJSONArray("source");
            if (null != array && array.length() > 0) {
                String[] source = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    source[i] = array.getString(i);
                }
                if (!NetWorkHelper.isNetworkAvailable(mContext)) {
                    netWordStatus(0);
                    return;
                }
                processTranslate(source);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Runs on the main thread. The exact class comparison skips subclasses of AppEvent, and only
     * plain network events are forwarded to the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppEvent event) {
        if (event != null) {
            if (event.getClass() == AppEvent.class) {
                int status = event.netWorkType;
                logger.d("收到网络变化的通知：" + status);
                netWordStatus(status);
            }
        }
    }

    private void processTranslate(final String[] source) {
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
        // Each attempt records into its own file named with the current time in milliseconds.
        File file = new File(mDir, "speechbul" + System.currentTimeMillis() + ".mp3");
        SpeechParamEntity speechParamEntity = new SpeechParamEntity();
        StringBuilder strEvaluator = new StringBuilder();
        for (int i = 0; i < source.length; i++) {
            if (strEvaluator.length() > 0) {
                strEvaluator.append("|");
            }
            strEvaluator.append(source[i]);
        }
        if (TextUtils.isEmpty(strEvaluator.toString())) {
            onResultProcess(-100, null);
            return;
        }
        speechParamEntity.setMultRef(false);
        speechParamEntity.setVad_max_sec("90");
        speechParamEntity.setVad_pause_sec("90");
        speechParamEntity.setCompress("2");
        speechParamEntity.setStrEvaluator(strEvaluator.toString());
        if (source.length > 1) {
            speechParamEntity.setMult("1");
        }
        speechParamEntity.setLocalSavePath(file.getPath());
        speechParamEntity.setRecogType(15);
        // English and other languages use different pid and language codes.
        if (isEnglish) {
            speechParamEntity.setPid("1103801");
            speechParamEntity.setLang(1);
        } else {
            speechParamEntity.setPid("1103802");
            speechParamEntity.setLang(0);
        }
        // When speech goes through RTC, recording is requested from the engine and the RTC
        // controller is switched to transfer speech.
        if (BusinessLiveUtil.isRtcSpeech(mGetInfo, isPlayback)) {
            speechParamEntity.setIsNeedRecord(1);
            RTCControler.getInstance(mContext).setTransferSpeech(true);
        }
        speechUtils.startRecog(speechParamEntity, new EvaluatorListener() {
            @Override
            public void onBeginOfSpeech() {
                beginOfSpeech();
            }

            @Override
            public void onResult(ResultEntity resultEntity) {
                // The words of the phoneme scores are joined with no separator, so "I" and "am"
                // give "Iam", and the result becomes the entity's current string before it is sent
                // on.
                int status = resultEntity.getStatus();
                StringBuilder stringBuilder = new StringBuilder();
                if (resultEntity.getLstPhonemeScore() != null && resultEntity.getLstPhonemeScore().size() > 0) {
                    for (int i = 0; i < resultEntity.getLstPhonemeScore().size(); i++) {
                        PhoneScore score = resultEntity.getLstPhonemeScore().get(i);
                        stringBuilder.append(score.getWord());
                    }
                }
                resultEntity.setCurString(stringBuilder.toString());
                onResultProcess(status, resultEntity);
            }

            @Override
            public void onVolumeUpdate(int volume) {
                // Each volume reading goes both to the page and to the wave view.
                volumeUpdate(volume);
                setVolume(volume);
            }
        });
    }

    /**
     * Posted to the main handler because the engine's volume callback may come from another
     * thread.
     */
    private void setVolume(final int volume) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (vwvSpeechVolume != null) {
                    vwvSpeechVolume.setVolume(volume);
                }
            }
        });
    }

    /**
     * Cancels recognition only; the overlay stays until stopWave is called.
     */
    public void stopTranslate() {
        logger.d("stopTranslate");
        if (speechUtils != null) {
            speechUtils.cancel();
        }
    }

    public void startWave() {
        isForceEnd = false;
        if (!isAdd) {
            addView();
        }
        showSpeechVolumn(true);
        logger.d("startWave=-----------");
    }

    /**
     * Hides the overlay and asks the page to refresh with an onRefresh message.
     */
    public void refreshWebView() {
        stopWave();
        JSONObject json = new JSONObject();
        logger.d("onBeginOfSpeech");
        try {
            json.put("type", "onRefresh");
            jsCallBack("transmitToCourseware", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopWave() {
        showSpeechVolumn(false);
        closeSpeechPage();
        logger.d("stopWave=-----------");
    }

    public void beginOfSpeech() {
        JSONObject json = new JSONObject();
        logger.d("onBeginOfSpeech");
        try {
            json.put("type", "onBeginOfSpeech");
            jsCallBack("transmitToCourseware", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The data field is a JSON string nested inside the message, e.g. volume 42 gives data
     * "{\"volume\":42}" rather than an object.
     */
    public void volumeUpdate(final int volume) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "volumeUpdate");
            JSONObject object = new JSONObject();
            object.put("volume", volume);
            json.put("data", object.toString());
            jsCallBack("transmitToCourseware", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the status as given, so the 0 sent from startTranslate when offline reaches the page
     * unchanged.
     */
    public void netWordStatus(int status) {
        logger.d("onNetworkStatusChange_" + status);
        JSONObject json = new JSONObject();
        try {
            json.put("type", "onNetworkStatusChange");
            JSONObject object = new JSONObject();
            object.put("status", status);
            json.put("data", object.toString());
            jsCallBack("transmitToCourseware", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 1 means granted: the wave image returns to its normal property and the overlay is
     * hidden. The page is told the status in every case.
     */
    public void audioPermission(int status) {
        if (status == 1) {
            if (vwvSpeechVolume != null) {
                int imageProperty = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 65, SpeechAssessConfig.normal);
                vwvSpeechVolume.setImage(imageProperty);
                if (vwvSpeechVolume != null && rlSpeechVolumnMain != null) {
                    vwvSpeechVolume.setVisibility(View.INVISIBLE);
                    rlSpeechVolumnMain.setVisibility(View.INVISIBLE);
                }
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("type", "onRequestPermissionResult");
            JSONObject object = new JSONObject();
            object.put("status", status);
            json.put("data", object.toString());
            jsCallBack("transmitToCourseware", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The current permission is compared with the cached one first, so the RTC audio restart
     * happens on each change, including changes made in system settings. When permission is
     * missing the prompt is shown, except on a repeat request in the 3v3 game type; when it is
     * present the grant is reported at once.
     */
    private void checkPermission() {
        boolean hasSelfPermission = XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO);
        if (hasAudioPermission != hasSelfPermission) {
            hasAudioPermission = hasSelfPermission;
            notifyRTCAudioUpdate();
        }
        if (!hasSelfPermission) {
            if (hasCheckedPermission) {
                if (getBusinessType() == BUSINESS_TYPE_3V3_GAME) {
                    return;
                }
            }
            hasCheckedPermission = true;
            XesPermission.checkPermission(mContext, new PermissionCallback() {
                @Override
                public void onFinish() {
                    if (XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
                        startAudioPersmission();
                    }
                }

                @Override
                public void onDeny(String permission, int position) {
                    // 没有录音权限时, 需要添加语音视图
                    if (!isAdd) {
                        addView();
                    }
                    if (isGroupClass() || getBusinessType() == BUSINESS_TYPE_3V3_GAME) {
                        return;
                    }
                    if (llSpeechPermission != null && tv_PermissionTips != null) {
                        rlSpeechVolumnMain.setVisibility(View.VISIBLE);
                        vwvSpeechVolume.setVisibility(View.VISIBLE);
                        audioPermission(0);
                        llSpeechPermission.setVisibility(View.VISIBLE);
                        String str = "麦克风不可用，去设置";
                        SpannableStringBuilder builder = new SpannableStringBuilder(str);
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#EE264A"));
                        // Colours the last three characters of the ten-character tip, indices 7 to
                        // 9.
                        builder.setSpan(span, 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_PermissionTips.setText(builder);
                        // Tapping the tip runs the whole permission check again.
                        tv_PermissionTips.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkPermission();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    notifyRTCAudioUpdate();
                    startAudioPersmission();
                }
            }, new int[]{202});
        } else {
            startAudioPersmission();
        }
    }

    /**
     * Hides the permission tip and reports status 1 to the page.
     */
    private void startAudioPersmission() {
        if (llSpeechPermission != null) {
            llSpeechPermission.setVisibility(View.GONE);
        }
        audioPermission(1);
    }

    /**
     * 权限回调后 重新初始化rtcengine，录音权限
     */
    public void notifyRTCAudioUpdate() {
        if (BusinessLiveUtil.isRtcSpeech(mGetInfo, isPlayback)) {
            RTCEngine mRTCEngine = RTCControler.getInstance(mContext).getRTCEngine();
            if (mRTCEngine != null) {
                mRTCEngine.enableLocalAudio(false);
                mRTCEngine.enableLocalAudio(true);
            }
        }
    }

    /**
     * Statuses 0 and 1 carry a result entity and produce scores. Any other status produces
     * fallback values, and an exception anywhere is swallowed, so the page then gets no onResult
     * message.
     */
    private void onResultProcess(int status, ResultEntity resultEntity) {
        try {
            JSONObject json = new JSONObject();
            JSONObject object = new JSONObject();
            json.put("type", "onResult");
            object.put("status", status);
            object.put("pageId", pageId);
            int voiceTime = 1;
            if (status == 0 || status == 1) {
                // The sentence index is increased by one and sent at least as 1, so an index of 0
                // becomes 1 and -1 is also sent as 1.
                resultEntity.setNewSenIdx(resultEntity.getNewSenIdx() + 1);
                object.put("sentenceNo", resultEntity.getNewSenIdx() < 1 ? 1 : resultEntity.getNewSenIdx());
                object.put("text", resultEntity.getCurString());
                object.put("accurateScore", resultEntity.getPronScore());
                object.put("fluencyScore", resultEntity.getContScore());
                object.put("score", resultEntity.getScore());
                // The duration is rounded half up and kept at least 1: 0.4 gives 1 and 2.6 gives
                // 3.
                object.put("voiceTime", getInt(resultEntity.getSpeechDuration()) >= voiceTime ? getInt(resultEntity.getSpeechDuration()) : voiceTime);
            } else {
                // Error numbers 1132 and 1134 show the no-network toast and 1131 the timeout
                // toast. The error number, when there is an entity, replaces the status, and
                // score, sentence and text get fixed fallback values.
                if (resultEntity != null && (resultEntity.getErrorNo() == 1132 || resultEntity.getErrorNo() == 1134)) {
                    BigLiveToast.showToast("好像没网了，快检查一下!", false);
                } else if (resultEntity != null && resultEntity.getErrorNo() == 1131) {
                    BigLiveToast.showToast("网络连接超时,请重新测评！", false);
                }
                object.put("status", resultEntity != null ? resultEntity.getErrorNo() : status);
                object.put("score", 0);
                object.put("sentenceNo", 1);
                object.put("voiceTime", voiceTime);
                object.put("text", "解析失败");
            }
            // All phoneme scores go into one comma-joined string, e.g. "I:90,am:85", sent as the
            // only element of termsScore; the array stays empty when there are none.
            StringBuilder termsScore = new StringBuilder();
            if (resultEntity != null && resultEntity.getLstPhonemeScore() != null && resultEntity.getLstPhonemeScore().size() > 0) {
                for (int i = 0; i < resultEntity.getLstPhonemeScore().size(); i++) {
                    PhoneScore score = resultEntity.getLstPhonemeScore().get(i);
                    if (i > 0) {
                        termsScore.append(",");
                    }
                    termsScore.append(score.getWord());
                    termsScore.append(":");
                    termsScore.append(score.getScore());
                }
            }
            JSONArray array = new JSONArray();
            if (termsScore.length() > 0) {
                array.put(termsScore.toString());
            }
            object.put("termsScore", array);
            // Like the other messages, data is sent as a nested JSON string.
            json.put("data", object.toString());
            logger.d("onResult" + json.toString());
            jsCallBack("transmitToCourseware", json.toString());
        } catch (Exception e) {
        }
    }

    /**
     * js回调
     *
     * @param calBack 回调方法名
     * @param param   回调参数
     */
    public void jsCallBack(final String calBack, final String param) {
        if (mWebView != null && !TextUtils.isEmpty(calBack)) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(param)) {
                        mWebView.loadUrl("javascript:" + calBack + "()");
                    } else {
                        mWebView.loadUrl("javascript:" + calBack + "(" + param + ")");
                    }
                }
            });
        }
    }

    /**
     * Rounds half up to a whole number, so 2.5 gives 3 and 2.4 gives 2. A value outside the int
     * range makes parseInt throw, which onResultProcess catches and ignores.
     */
    private int getInt(double value) {
        BigDecimal bd = BigDecimal.valueOf(value);
        int intVlaue = Integer.parseInt(bd.setScale(0,
                BigDecimal.ROUND_HALF_UP).toString());
        return intVlaue;
    }

    private boolean isGroupClass() {
        if (mGetInfo != null && mGetInfo.isGroupClass()) {
            return true;
        }
        return false;
    }

    public void setPlayback(boolean isPlayback) {
        this.isPlayback = isPlayback;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    private void initTips() {
    }

    private void showTips(final String msg) {
    }
}
