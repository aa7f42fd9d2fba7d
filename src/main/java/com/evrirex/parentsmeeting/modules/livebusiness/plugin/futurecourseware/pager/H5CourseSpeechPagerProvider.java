/*
 * Bridges an H5 courseware page to a speech-evaluation engine. The page's JSON events enter
 * through processInterceptEvent, which starts or stops evaluation, shows or hides the recording
 * wave view, or requests the microphone permission. Evaluation tokens are joined into a
 * SpeechParam and handed to SpeechManagerDelegate, whose begin, volume and result callbacks are
 * turned back into page messages. Every message to the page is a JSON string with a "type" and
 * usually a "data" field holding a serialized JSON object, sent through transmitToCourseware to
 * the listener. Background player volume is muted on construction and at each evaluation start,
 * and restored in onDestroy, which also releases the engine, the wave view and the prompt player.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.PhoneScoreDelegate;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces.H5CourseSpeechListener;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveCacheFile;

import java.io.File;
import java.math.BigDecimal;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:H5课件语音测评
 */

public class H5CourseSpeechPagerProvider {
    private static final String TAG = "H5CourseSpeechPagerProvider";
    /**
     * Runs wave-view changes on the main looper, whichever thread the engine callback or page
     * event arrives on; setVolume and showSpeechVolumn post through it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private View mAudioView;
    private RelativeLayout rlSpeechVolumnMain;
    private LineWaveVoiceView vwvSpeechVolume;
    private TextView tv_tips;

    private H5CourseSpeechListener h5CourseSpeechListener;
    /**
     * 语音测评对象，单例
     */
    private SpeechManagerDelegate speechManagerDelegate;

    /**
     * Recording target of the latest evaluation; it is replaced on every startSpeechLib call and
     * read in onResultProcess for the upload, so a result is paired with the most recently started
     * recording.
     */
    private File localSaveFile;

    private boolean isEnglish;
    private String businessType;

    private LinearLayout llSpeechPermission;
    private TextView tv_PermissionTips;

    private MediaPlayer mMediaPlayer;
    /**
     * Last state applied by showSpeechVolumn; a request matching it is ignored, so repeated
     * startWave or stopWave messages neither replay the prompt sound nor restart the animation.
     */
    private boolean hasSpeechVolumn;
    /**
     * Cache folder for recordings, wiped and recreated by the constructor so files from an earlier
     * instance do not accumulate.
     */
    private File mDir;
    /**
     * Page id kept as text; onResultProcess converts it with valueOfInteger, so a non-numeric
     * value reaches the page as 0.
     */
    private String pageIds;
    private boolean isPlayBack;

    private ILiveRoomProvider liveRoomProvider;

    /**
     * Fields are assigned before initSpeechManager runs because it reads businessType and
     * isEnglish; isUseOnlineEval is used only for that call and is not kept.
     */
    public H5CourseSpeechPagerProvider(Context context, String pageIds, boolean isEnglish, boolean isPlayBack, boolean isUseOnlineEval,
                                       String businessType, ILiveRoomProvider liveRoomProvider, H5CourseSpeechListener h5CourseSpeechListener) {
        this.mContext = context;
        this.pageIds = pageIds;
        this.isEnglish = isEnglish;
        this.isPlayBack = isPlayBack;
        this.businessType = businessType;
        this.liveRoomProvider = liveRoomProvider;
        this.h5CourseSpeechListener = h5CourseSpeechListener;
        mDir = LiveCacheFile.getCacheDir(context, "speechAssess");
        // Deleting and then recreating gives each instance an empty recording folder; the exists
        // check recreates it after the deletion.
        XesFileUtils.deleteDir(mDir);
        if (!mDir.exists()) {
            mDir.mkdirs();
        }

        initSpeechManager(isUseOnlineEval);
        // Background volume is muted as soon as the provider exists, before any evaluation starts.
        openVolume(false);

    }

    /**
     * initView
     */
    public View initSpeechView() {
        // The view fields are set only here, so initSpeechView must run before the permission and
        // wave methods can update anything. The wave icon starts with the disabled image until
        // audioPermission(1) swaps in the normal one.
        mAudioView = View.inflate(mContext, R.layout.live_business_speech_assess_h5_new, null);
        rlSpeechVolumnMain = (RelativeLayout) mAudioView.findViewById(R.id.live_business_rl_live_roleplayer_speech_volumewave_main);
        vwvSpeechVolume = (LineWaveVoiceView) mAudioView.findViewById(R.id.live_business_vwv_livevideo_roleplayer_speech_volumewave);
        vwvSpeechVolume.setImage(R.drawable.live_business_audio_record_icon_disable);
        tv_tips = (TextView) mAudioView.findViewById(R.id.tv_live_business_speech_tips);

        llSpeechPermission = (LinearLayout) mAudioView.findViewById(R.id.ll_live_business_speech_permission);
        tv_PermissionTips = (TextView) mAudioView.findViewById(R.id.tv_live_business_speech_permission_tips);
        tv_PermissionTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the permission tip reruns the whole permission check, letting a user who
                // denied access retry.
                checkPermission();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return mAudioView;

    }

    /**
     * When RECORD_AUDIO is already held, startAudioPermission reports status 1 at once. Otherwise
     * the request is made with the listed request code, and its callbacks report either status 1
     * or, on denial, status 0 together with the visible permission tip.
     */
    private void checkPermission() {
        if (!XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            XesPermission.checkPermission(mContext, new PermissionCallback() {
                @Override
                public void onFinish() {
                    // Re-checks the permission, so status 1 is sent only when access is actually
                    // held; if it is still missing, nothing is reported from this path.
                    if (XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
                        startAudioPermission();
                    }
                }

                @Override
                public void onDeny(String permission, int position) {
                    try {
                        rlSpeechVolumnMain.setVisibility(View.VISIBLE);
                        vwvSpeechVolume.setVisibility(View.VISIBLE);
                        audioPermission(0);

                        llSpeechPermission.setVisibility(View.VISIBLE);
                        // The text has 10 characters, and the span from 7 to 10 colours its last
                        // three (indices 7 to 9, 去设置); the exclusive end equals the text length.
                        SpannableStringBuilder style = new SpannableStringBuilder("麦克风不可用，去设置");
                        style.setSpan(new ForegroundColorSpan(Color.parseColor("#EE264A")), 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_PermissionTips.setText(style);
                    } catch (Exception e) {
                        e.printStackTrace();
                        BigLiveToast.showToast("录音权限申请失败，请手动开启", false);
                    }
                }

                @Override
                public void onGuarantee(String permission, int position) {

                }
            }, new int[]{202});
        } else {
            startAudioPermission();
        }
    }

    /**
     * Hides the permission tip when the view exists and reports the granted status to the page.
     */
    private void startAudioPermission() {
        if (llSpeechPermission != null) {
            llSpeechPermission.setVisibility(View.GONE);
        }
        audioPermission(1);
    }

    /**
     * 通知课件录音权限结果
     */
    public void audioPermission(int status) {
        if (status == 1) {
            if (vwvSpeechVolume != null) {
                vwvSpeechVolume.setImage(R.drawable.live_business_audio_record_icon_normal);
                if (vwvSpeechVolume != null && rlSpeechVolumnMain != null) {
                    vwvSpeechVolume.setVisibility(View.INVISIBLE);
                    rlSpeechVolumnMain.setVisibility(View.INVISIBLE);
                }
            }
        }

        JSONObject message = new JSONObject();
        try {
            message.put("type", "onRequestPermissionResult");

            JSONObject jsonData = new JSONObject();
            jsonData.put("status", status);

            // data is stored as a serialized string rather than a nested object, as are the
            // network, volume and result messages.
            message.put("data", jsonData.toString());

            transmitToCourseware(message.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 语音测评框架初始化
     */
    public void initSpeechManager(boolean isUseOnlineEval) {
        if (speechManagerDelegate == null) {
            if (mContext == null) {
                return;
            }
            speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext);
        }
        SpeechInitParam param = new SpeechInitParam(businessType, isEnglish, AppConfig.DEBUG);
        if (isUseOnlineEval) {
            speechManagerDelegate.initSpeechAssessOnline(param, null);
        } else {
            speechManagerDelegate.initSpeechAssessOffline(param, null);
        }
    }

    /**
     * 开启或关闭背景音乐音量
     */
    protected void openVolume(boolean isOpen) {
        if (isOpen) {
            PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, 100.0F);
        } else {
            PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, 0.0F);
        }
    }

    /**
     * Only the five event types handled below are claimed. A missing type makes getString throw;
     * the exception is logged and the event is treated as not handled.
     */
    private boolean checkInterceptEvent(JSONObject interactEventObj) {
        if (interactEventObj == null) {
            return false;
        }
        try {
            String type = interactEventObj.getString("type");
            if ("startTranslate".equals(type) || "stopTranslate".equals(type)
                    || "startWave".equals(type) || "stopWave".equals(type)
                    || "requestPermission".equals(type)) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 处理语音测评
     */
    public boolean processInterceptEvent(JSONObject interactEventObj) {
        if (!checkInterceptEvent(interactEventObj)) {
            return false;
        }
        if (interactEventObj != null) {
            try {
                String type = interactEventObj.getString("type");
                JSONObject dataObj = null;
                Loger.d(TAG, "纯H5课件交互返回信息 : " + type);
                if (TextUtils.equals(type, "startTranslate")) {
                    // data is optional; without it startTranslate receives null and returns
                    // without starting.
                    if (interactEventObj.has("data")) {
                        dataObj = interactEventObj.getJSONObject("data");
                    }
                    startTranslate(dataObj);
                } else if (TextUtils.equals(type, "stopTranslate")) {
                    stopTranslate();
                } else if (TextUtils.equals(type, "startWave")) {
                    startWave();
                } else if (TextUtils.equals(type, "stopWave")) {
                    stopWave();
                } else if (TextUtils.equals(type, "requestPermission")) {
                    checkPermission();
                } else {
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 开始语音评测
     */
    private void startTranslate(JSONObject loadObj) {
        if (loadObj == null) {
            return;
        }
        try {
            JSONArray jsonArray = loadObj.getJSONArray("source");
            if (jsonArray != null && jsonArray.length() > 0) {
                String[] strings = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    strings[i] = jsonArray.getString(i);
                }
                if (!NetWorkHelper.isNetworkAvailable(mContext)) {
                    netWordStatus(0);
                    return;
                }
                startSpeechLib(strings);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束语音评测
     */
    public void stopTranslate() {
        if (speechManagerDelegate != null) {
            speechManagerDelegate.stop();
        }
    }

    /**
     * Sends onNetworkStatusChange with the given status. startTranslate sends 0 when evaluation
     * cannot start, and onEvent forwards the event's netWorkType.
     */
    public void netWordStatus(int status) {
        JSONObject message = new JSONObject();
        try {
            message.put("type", "onNetworkStatusChange");

            JSONObject jsonData = new JSONObject();
            jsonData.put("status", status);

            message.put("data", jsonData.toString());
            transmitToCourseware(message.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 开始语音测评
     */

    public void startSpeechLib(String[] tokens) throws JSONException {
        StringBuilder strEvaluator = new StringBuilder();
        for (int i = 0; i < tokens.length; i++) {
            if (strEvaluator.length() > 0) {
                strEvaluator.append("|");
            }
            strEvaluator.append(tokens[i]);
        }
        if (TextUtils.isEmpty(strEvaluator.toString())) {
            onResultProcess(-100, null);
            return;
        }

        // Mutes the player before every evaluation, not only at construction.
        openVolume(false);
        SpeechParam entity = new SpeechParam();
        // 设置中英文
        entity.setEnglish(isEnglish);
        // 设置音频录制完成后保存的本地文件路径
        localSaveFile = new File(mDir, "speechbul" + System.currentTimeMillis() + ".mp3");
        entity.setLocalPath(localSaveFile.getPath());
        entity.setStrEvaluator(strEvaluator.toString());
        // 设置学生ID
        entity.setStuId(liveRoomProvider.getDataStorage().getUserInfo().getId());
        // More than one token switches the request to the multi-sentence settings; a single token
        // keeps the SpeechParam defaults.
        if (tokens.length > 1) {
            entity.setMult("1");
            entity.setEvaluator_core_type("5");
        }

        entity.setBusinessType(businessType);
        // 设置评测模式
        if (isEnglish) {
            entity.setPid("1103801");
        } else {
            entity.setPid("1103802");
        }
        // Pinyin mode is on only for the H5PinYin business type.
        entity.setPinYin(TextUtils.equals("H5PinYin", businessType));
        // The pause and silence settings depend on which evaluation version the delegate reports;
        // the other path sets both the maximum and the pause value to 90.
        if (speechManagerDelegate.isUseNewEval()) {
            entity.setVad_pause_sec("-1");//VAD断句时停顿时长
            entity.setVad_st_sil_sec("-1");//开始断句的静音时长
            entity.setGrade_tight("1");//打分的规则
        } else {
            entity.setVad_max_sec("90");
            entity.setVad_pause_sec("90");
        }
        speechManagerDelegate.startSpeechLib(entity, new EvaluatorDelegateListener() {
            @Override
            public void onBeginOfSpeech() {
                beginOfSpeech();
            }

            @Override
            public void onResult(String json) {
                ResultEntityDelegate entity = JsonUtil.GsonToBean(json, ResultEntityDelegate.class);
                int status = entity.getStatus();
                StringBuilder sb = new StringBuilder();
                if (entity.getLstPhonemeScore() != null && entity.getLstPhonemeScore().size() > 0) {
                    for (int i = 0; i < entity.getLstPhonemeScore().size(); i++) {
                        sb.append(entity.getLstPhonemeScore().get(i).getWord());
                    }
                }
                entity.setCurString(sb.toString());
                onResultProcess(status, entity);
            }

            @Override
            public void onVolumeUpdate(int curVolume) {
                volumeUpdate(curVolume);
                setVolume(curVolume);
            }
        });
    }


    /**
     * 通知课件开始说话
     */
    public void beginOfSpeech() {
        JSONObject message = new JSONObject();
        Loger.d(TAG, "onBeginOfSpeech");
        try {
            message.put("type", "onBeginOfSpeech");
            transmitToCourseware(message.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回录音音量
     */
    public void volumeUpdate(int curVolume) {
        JSONObject message = new JSONObject();
        try {
            message.put("type", "volumeUpdate");
            JSONObject data = new JSONObject();

            data.put("volume", curVolume);

            message.put("data", data.toString());
            transmitToCourseware(message.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置音量波动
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
     * 回调录音结果
     */
    private void onResultProcess(int status, ResultEntityDelegate resultEntityDelegate) {
        try {
            JSONObject message = new JSONObject();
            JSONObject data = new JSONObject();
            message.put("type", "onResult");
            data.put("status", status);
            // pageIds that fail to parse become 0.
            data.put("pageId", valueOfInteger(pageIds));
            if (status == 0) {
                if (h5CourseSpeechListener != null) {
                    // The upload truncates the duration to an int, while voiceTime below rounds
                    // it, e.g. 2.6 gives 2 here and 3 there.
                    h5CourseSpeechListener.uploadAudio(resultEntityDelegate.getScore(), (int) resultEntityDelegate.getSpeechDuration(), localSaveFile.getPath());
                }
            }
            if (status == 0 || status == 1) {
                // The sentence index is incremented in place on the entity, so the page receives a
                // 1-based number, e.g. engine index 0 becomes sentenceNo 1; anything below 1 is
                // raised to 1.
                resultEntityDelegate.setNewSenIdx(resultEntityDelegate.getNewSenIdx() + 1);
                data.put("sentenceNo", resultEntityDelegate.getNewSenIdx() < 1 ? 1 : resultEntityDelegate.getNewSenIdx());
                data.put("text", resultEntityDelegate.getCurString());
                data.put("accurateScore", resultEntityDelegate.getPronScore());
                data.put("fluencyScore", resultEntityDelegate.getFluencyScore());
                data.put("score", resultEntityDelegate.getScore());
                // voiceTime is the duration rounded half up with a minimum of 1, e.g. 0.4 rounds
                // to 0 and is raised to 1, while 1.5 gives 2.
                data.put("voiceTime", getInt(resultEntityDelegate.getSpeechDuration()) >= 1 ? getInt(resultEntityDelegate.getSpeechDuration()) : 1);
            } else {
                // 无测评结果时（如测评文本为空）只回传状态
                if (resultEntityDelegate != null) {
                    // A toast is shown only for these three error numbers; other errors reach the
                    // page without one.
                    if (resultEntityDelegate.getErrorNo() == 1132 || resultEntityDelegate.getErrorNo() == 1134) {
                        BigLiveToast.showToast("好像没网了，快检查一下!", false);
                    } else if (resultEntityDelegate.getErrorNo() == 1131) {
                        BigLiveToast.showToast("网络连接超时,请重新测评！", false);
                    }
                    data.put("status", resultEntityDelegate.getErrorNo());
                }
                data.put("score", 0);
                data.put("sentenceNo", 1);
                data.put("voiceTime", 1);
                data.put("text", "解析失败");
            }
            // Joins word:score pairs with commas into one string, e.g. words good and job give
            // "good:<score>,job:<score>". It is sent as a single-element array, or as an empty
            // array when there are no phoneme scores.
            StringBuilder sb = new StringBuilder();
            if (resultEntityDelegate != null && resultEntityDelegate.getLstPhonemeScore() != null && resultEntityDelegate.getLstPhonemeScore().size() > 0) {
                for (int i = 0; i < resultEntityDelegate.getLstPhonemeScore().size(); i++) {
                    PhoneScoreDelegate phoneScore = resultEntityDelegate.getLstPhonemeScore().get(i);
                    if (i > 0) {
                        sb.append(",");
                    }
                    sb.append(phoneScore.getWord());
                    sb.append(":");
                    sb.append(phoneScore.getScore());
                }
            }
            JSONArray jsonArray = new JSONArray();
            if (sb.length() > 0) {
                jsonArray.put(sb.toString());
            }
            data.put("termsScore", jsonArray);
            JSONArray pinyinArray = getPinyinTone(resultEntityDelegate);
            data.put("tone", pinyinArray);
            message.put("data", data.toString());
            transmitToCourseware(message.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds half up through BigDecimal, so 2.5 gives 3 and -2.5 gives -3, then parses the
     * resulting plain integer string.
     */
    private int getInt(double v) {
        return Integer.parseInt(BigDecimal.valueOf(v).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
    }

    /**
     * Returns 0 for null or non-numeric text instead of throwing.
     */
    public int valueOfInteger(String src) {
        int value = 0;
        try {
            value = Integer.parseInt(src);
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * 获取拼音声调
     */
    private JSONArray getPinyinTone(ResultEntityDelegate resultEntityDelegate) {
        JSONArray jsonArray = new JSONArray();
        if (resultEntityDelegate != null && resultEntityDelegate.getLstPhonemeScore() != null && resultEntityDelegate.getLstPhonemeScore().size() > 0) {
            for (int i = 0; i < resultEntityDelegate.getLstPhonemeScore().size(); i++) {
                PhoneScoreDelegate phoneScore = resultEntityDelegate.getLstPhonemeScore().get(i);
                String tone = phoneScore.getWord() + ":" + phoneScore.getTone();
                jsonArray.put(tone);
            }
        }
        return jsonArray;
    }

    /**
     * 开始录音
     */
    public void startWave() {
        showSpeechVolumn(true);
    }

    /**
     * 结束录音
     */
    public void stopWave() {
        showSpeechVolumn(false);
    }

    /**
     * Acts only when the requested state differs from hasSpeechVolumn. Showing plays the start
     * prompt and, when the wave view exists, animates it in and starts its recording animation;
     * hiding stops the animation and animates the view out. The flag is updated even when the view
     * has been freed.
     */
    private void showSpeechVolumn(final boolean hasSpeechVolumn) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (H5CourseSpeechPagerProvider.this.hasSpeechVolumn != hasSpeechVolumn) {
                    if (hasSpeechVolumn) {

                        playAudio();

                        if (vwvSpeechVolume != null) {
                            showAudio();
                            vwvSpeechVolume.startRecord();
                        }
                    } else {
                        if (vwvSpeechVolume != null) {
                            vwvSpeechVolume.stopRecord();
                            hideAudio();
                        }
                    }
                    H5CourseSpeechPagerProvider.this.hasSpeechVolumn = hasSpeechVolumn;
                }
            }
        });
    }

    /**
     * 向课程发送消息
     */
    public void transmitToCourseware(final String inPutJson) {
        if (h5CourseSpeechListener != null) {
            h5CourseSpeechListener.sendSpeechProvider(inPutJson);
        }
    }

    /**
     * 显示语音测试Loading
     */
    private void showAudio() {
        if (vwvSpeechVolume == null || rlSpeechVolumnMain.getVisibility() == View.VISIBLE) {
            return;
        }
        AnimatorSet animator = new AnimatorSet();
        ObjectAnimator horizontalAnimator = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleX", 0, 1);
        ObjectAnimator verAnimator = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleY", 0, 1);
        animator.playTogether(horizontalAnimator, verAnimator);
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (vwvSpeechVolume != null && rlSpeechVolumnMain != null) {
                    rlSpeechVolumnMain.setVisibility(View.VISIBLE);
                    vwvSpeechVolume.setVisibility(View.VISIBLE);
                }
            }
        });
        animator.start();
    }

    /**
     * 隐藏语音测试Loading
     */
    private void hideAudio() {
        if (vwvSpeechVolume == null || rlSpeechVolumnMain.getVisibility() == View.INVISIBLE) {
            return;
        }
        AnimatorSet animator = new AnimatorSet();
        ObjectAnimator horizontalAnimator = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleX", 1, 0);
        ObjectAnimator verAnimator = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleY", 1, 0);
        animator.playTogether(horizontalAnimator, verAnimator);
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (vwvSpeechVolume != null && rlSpeechVolumnMain != null) {
                    vwvSpeechVolume.setVisibility(View.INVISIBLE);
                    rlSpeechVolumnMain.setVisibility(View.INVISIBLE);
                }
            }
        });
        animator.start();
    }

    /**
     * 播放语音测评提示音
     */
    private void playAudio() {
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(mContext, R.raw.livebusiness_speech_audio_record_start);
            if (mMediaPlayer != null) {
                mMediaPlayer.setVolume(5, 5);
            }
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    /**
     * Ignores null events and subclasses of AppEvent, forwarding only plain AppEvent network
     * changes to the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppEvent event) {
        if (event == null || event.getClass() != AppEvent.class) {
            return;
        }
        netWordStatus(event.netWorkType);
    }

    /**
     * Cancels and releases the engine, frees the wave view, restores background volume and
     * releases the prompt player. Clearing the delegate turns later stopTranslate calls into
     * no-ops, and a media player failure is only logged.
     */
    public void onDestroy() {
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
            speechManagerDelegate.release();
            speechManagerDelegate = null;
        }
        freeWaveview();
        openVolume(true);
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            Loger.e("资源资源 media player error: " + e.getMessage());
        }
    }

    /**
     * Nulling the field makes pending setVolume posts and later showSpeechVolumn calls skip the
     * view.
     */
    private void freeWaveview() {
        if (vwvSpeechVolume != null) {
            vwvSpeechVolume.destroy();
            vwvSpeechVolume = null;
        }
    }


}
