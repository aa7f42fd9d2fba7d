/*
 * Connects an H5 courseware page to a speech evaluation engine. processInterceptEvent accepts five
 * JSON message types from the page and routes them to start or stop evaluation, show or hide a
 * volume wave view, or request the microphone permission. Engine events go back to the page as
 * JSON strings through transmitToCourseware, which hands them to the listener's
 * sendSpeechProvider; these are begin of speech, volume, results, permission state and network
 * state. The constructor empties a cache folder, sets up the engine and mutes the video player
 * fragment, and onDestroy releases the engine and media player and turns the video volume back up.
 * The view fields are set only by initSpeechView, so it has to run before any code that touches
 * the views.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager;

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
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.io.File;
import java.math.BigDecimal;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5CourseSpeechPagerProvider{
    private final static String TAG = "H5CourseSpeechPagerProvider";
    private View mAudioView;
    private RelativeLayout rlSpeechVolumnMain;
    private LineWaveVoiceView vwvSpeechVolume;
    private LinearLayout llSpeechPermission;
    private TextView tv_PermissionTips;
    private TextView tv_tips;
    private Context mContext;
    /**
     * Whether the wave view is shown. It is read and written only inside main-thread runnables, so
     * repeated startWave or stopWave calls change nothing.
     */
    private boolean hasSpeechVolumn;
    /**
     * Bound to the main looper, so view updates from setVolume and showSpeechVolumn run on the UI
     * thread whatever thread makes the call.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private SpeechManagerDelegate speechManagerDelegate;
    /**
     * The "speechAssess" cache folder. The constructor empties and recreates it, and each
     * evaluation writes a new mp3 recording into it.
     */
    private File mDir;
    private String businessType;
    private boolean isEnglish;
    /**
     * Recording file of the latest startSpeechLib call. onResultProcess reads its path when it
     * uploads a successful result.
     */
    private File localSaveFile;
    /**
     * Parsed by valueOfInteger into the pageId field of each result, so a non-numeric value is
     * sent as 0.
     */
    private String pageIds;
    private LiveGetInfo mGetInfo;
    private boolean isPlayBack;
    /**
     * 录音的声音
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Found lazily through ProxUtil in openVolume and cached once found. It stays null, and muting
     * is skipped, while no fragment can be found.
     */
    private BasePlayerFragment mVideoFragment;
    private H5CourseSpeechListener h5CourseSpeechListener;

    /**
     * Deleting the folder and then recreating it guarantees an empty recording folder for this
     * page. The speech engine is set up next, and the video player is muted last.
     */
    public H5CourseSpeechPagerProvider(Context context, String pageIds, boolean isEnglish, boolean isPlayBack, boolean isUseOnlineEval, String businessType, LiveGetInfo getInfo, H5CourseSpeechListener h5CourseSpeechListener) {
        this.mContext = context;
        this.pageIds = pageIds;
        this.isEnglish = isEnglish;
        this.isPlayBack = isPlayBack;
        this.businessType = businessType;
        this.mGetInfo = getInfo;
        this.h5CourseSpeechListener = h5CourseSpeechListener;
        mDir = LiveCacheFile.getCacheDir(context, "speechAssess");
        XesFileUtils.deleteDir(mDir);
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
        // The caller chooses online or offline evaluation. initSpeechManager does nothing when the
        // context is null.
        initSpeechManager(isUseOnlineEval);
        openVolume(false);
    }


    /**
     * Inflates the speech layout and binds the views the other methods use. The wave starts with
     * the disabled icon until permission is granted, and tapping the permission tip asks for the
     * permission again.
     */
    public View initSpeechView(){
        mAudioView = View.inflate(mContext, R.layout.live_business_speech_assess_h5, null);
        rlSpeechVolumnMain = mAudioView.findViewById(R.id.live_business_rl_live_roleplayer_speech_volumewave_main);
        vwvSpeechVolume = mAudioView.findViewById(R.id.live_business_vwv_livevideo_roleplayer_speech_volumewave);
        vwvSpeechVolume.setImage(R.drawable.live_business_audio_record_icon_disable);
        tv_tips = mAudioView.findViewById(R.id.tv_live_business_speech_tips);
        llSpeechPermission = mAudioView.findViewById(R.id.ll_live_business_speech_permission);
        tv_PermissionTips = mAudioView.findViewById(R.id.tv_live_business_speech_permission_tips);
        tv_PermissionTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return mAudioView;
    }

    /**
     * When the permission is already granted, it goes straight to startAudioPermission. Otherwise
     * it asks for it, and onFinish checks the permission again because finishing the request does
     * not by itself mean it was granted. onGuarantee is left empty.
     */
    private void checkPermission() {
        if (!XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            XesPermission.checkPermission(mContext, new PermissionCallback() {
                @Override
                public void onFinish() {
                    if (XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
                        startAudioPermission();//权限已授予
                    }
                }

                @Override
                public void onDeny(String permission, int position) {
                    //没有权限
                    rlSpeechVolumnMain.setVisibility(View.VISIBLE);
                    vwvSpeechVolume.setVisibility(View.VISIBLE);
                    audioPermission(0);
                    llSpeechPermission.setVisibility(View.VISIBLE);
                    SpannableStringBuilder permissionNotOpenPermissionBuilder = new SpannableStringBuilder("麦克风不可用，去设置");
                    int start = permissionNotOpenPermissionBuilder.toString().indexOf("去");
                    int end = permissionNotOpenPermissionBuilder.toString().length();
                    permissionNotOpenPermissionBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#EE264A")), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_PermissionTips.setText(permissionNotOpenPermissionBuilder);
                }

                @Override
                public void onGuarantee(String permission, int position) {
                }
            }, new int[]{202});
        }else{
            startAudioPermission();
        }
    }

    /**
     * Hides the permission prompt (it may not exist yet, before initSpeechView) and reports status
     * 1 to the courseware.
     */
    private void startAudioPermission() {
        if(llSpeechPermission != null){
            llSpeechPermission.setVisibility(View.GONE);
        }
        audioPermission(1);
    }


    /**
     * 回调音频权限的状态
     * @param audioStatus 1:权限已打开
     *                    0:权限未打开
     */
    public void audioPermission(int audioStatus) {
        // For status 1 the wave icon goes back to the normal image, and the wave and its container
        // are made INVISIBLE, which keeps their layout space. Both statuses then send
        // onRequestPermissionResult with data as a serialized string, so status 1 gives
        // {"type":"onRequestPermissionResult","data":"{\"status\":1}"} and the page must parse
        // data a second time.
        if(audioStatus == 1){
            // 设置波浪恢复默认状态
            if(vwvSpeechVolume != null){
                vwvSpeechVolume.setImage(R.drawable.live_business_audio_record_icon_normal);
                if(vwvSpeechVolume != null && rlSpeechVolumnMain != null){
                    vwvSpeechVolume.setVisibility(View.INVISIBLE);
                    rlSpeechVolumnMain.setVisibility(View.INVISIBLE);
                }
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "onRequestPermissionResult");
            JSONObject dataObj = new JSONObject();
            dataObj.put("status", audioStatus);
            jsonObject.put("data",dataObj.toString());
            transmitToCourseware(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The delegate is fetched from getInstance only once. A later call reuses it but initializes
     * it again in the chosen online or offline mode, with businessType, isEnglish and
     * AppConfig.DEBUG.
     */
    public void initSpeechManager(boolean isUseOnlineEval) {
        if ( speechManagerDelegate == null) {
              if(mContext == null){
                  return;
              }else{
                  speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext);
              }
        }
        SpeechInitParam initParam = new SpeechInitParam(businessType, isEnglish, AppConfig.DEBUG);
        if (isUseOnlineEval) {//使用在线评测
            speechManagerDelegate.initSpeechAssessOnline(initParam,null);
        } else {//使用离线评测
            speechManagerDelegate.initSpeechAssessOffline(initParam,null);
        }

    }

    /**
     * 从webview进入
     * @param jsonObject
     */
    private boolean checkInterceptEvent(JSONObject jsonObject) {
        // Accepts only the five listed message types. A message with no "type" key throws
        // JSONException, which is caught, so the method returns false.
        if (jsonObject == null) {

            return false;
        }
        try {
            final String type = jsonObject.getString("type");
            return "startTranslate".equals(type) || "stopTranslate".equals(type) || "startWave".equals(type) || "stopWave".equals(type) || "requestPermission".equals(type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true only when this class handled the message, so false tells the caller to handle
     * it elsewhere. If getJSONObject("data") throws because data is not an object, the exception
     * is caught and false is returned. A startTranslate message with no data key still returns
     * true, but startTranslate then returns without doing anything.
     */
    public boolean processInterceptEvent(JSONObject jsonObject) {
        if (!checkInterceptEvent(jsonObject)) {
            return false;
        }
        boolean result = false;
        if(jsonObject != null) {
            try {
                String type = jsonObject.getString("type");
                Loger.d(TAG,"纯H5课件交互返回信息 : "+type);
                if (TextUtils.equals(type, "startTranslate")) {
                    JSONObject sourceArray = null;
                    if(jsonObject.has("data")) {
                        sourceArray = jsonObject.getJSONObject("data");
                    }
                    startTranslate(sourceArray);
                    result = true;
                }else if (TextUtils.equals(type, "stopTranslate")) {
                    stopTranslate();
                    result = true;
                } else if (TextUtils.equals(type, "startWave")) {
                    startWave();
                    result = true;
                } else if (TextUtils.equals(type, "stopWave")) {
                    stopWave();
                    result = true;
                }else if (TextUtils.equals(type, "requestPermission")) {
                    checkPermission();
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    /**
     * 传入多个字符串：多个字符串以|（非乱码非逗号的特殊字符，例如&，%，#等）作为分隔符拼接在一起
     * @param sourceArray
     */
    private void startTranslate(final JSONObject sourceArray) {
        // A missing "source" array throws and is caught, and an empty array does nothing; neither
        // case sends a result. When the network is unavailable, the page gets
        // onNetworkStatusChange with status 0 and no evaluation starts.
        if (sourceArray == null) {
            return;
        }
        try {
            JSONArray sourceArr =  sourceArray.getJSONArray("source");
            if (sourceArr != null && sourceArr.length() > 0) {
                String[] strings = new String[sourceArr.length()];
                for (int i = 0; i < sourceArr.length(); i++) {
                    strings[i] = sourceArr.getString(i);
                }
                //判断网络状态
                if(!NetWorkHelper.isNetworkAvailable(mContext)){
                    netWordStatus(0);
                }else{
                    startSpeechLib(strings);
                }
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Asks the engine to stop the current evaluation. Nothing happens after onDestroy has set the
     * delegate to null.
     */
    public void stopTranslate(){
        if(speechManagerDelegate != null){
            speechManagerDelegate.stop();
        }
    }
    //0：无网络
    //1：有网络
    public void netWordStatus(int status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "onNetworkStatusChange");
            JSONObject dataObj = new JSONObject();
            dataObj.put("status", status);
            jsonObject.put("data",dataObj.toString());
            transmitToCourseware(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Joins the sentences with "|", so ["apple","banana"] becomes "apple|banana". The separator is
     * added only after content that is not empty, so any number of empty strings joins to "",
     * which is reported as a failed result with status -100 and no entity.
     */
    public void startSpeechLib(final String[] source) throws JSONException {
        StringBuilder assessContent = new StringBuilder();
        for (int i = 0; i < source.length; i++) {
            if (assessContent.length() > 0) {
                assessContent.append("|");
            }
            assessContent.append(source[i]);
        }
        if(TextUtils.isEmpty(assessContent.toString())){
           onResultProcess(-100,null);
           return;
        }
        // Mutes the video player again before each evaluation, in case its volume was raised after
        // construction.
        openVolume(false);
        SpeechParam param = new SpeechParam();
        // In the RTC speech case the engine does not record; the RTC controller is told to pass
        // speech along instead. onDestroy clears that flag.
        if(BusinessLiveUtil.isRtcSpeech(mGetInfo, isPlayBack)) {
            param.setNeedRecord(false);
            RTCControler.getInstance(mContext).setTransferSpeechCommon(true);
        }
        param.setEnglish(isEnglish);
        // Each run gets a new file named with a timestamp, and localSaveFile then points to the
        // newest recording.
        localSaveFile = new File(mDir, "speechbul" + System.currentTimeMillis() + ".mp3");
        param.setLocalPath(localSaveFile.getPath());
        param.setStrEvaluator(assessContent.toString());
        param.setStuId(LiveAppUserInfo.getInstance().getStuId());
        // The mult and evaluator core type values are set only when more than one sentence is
        // passed.
        if (source.length > 1) {
            param.setMult("1");
            param.setEvaluator_core_type("5");
        }
        param.setBusinessType(businessType);
        if (isEnglish) {
            param.setPid("1103801");
        } else {
            param.setPid("1103802");
        }
        // Pinyin evaluation is turned on only when businessType is exactly "H5PinYin".
        param.setPinYin(TextUtils.equals("H5PinYin", businessType));
        // The new engine and the older engine get different voice activity settings. The older
        // engine's limits are both 90.
        if (speechManagerDelegate.isUseNewEval()) {
            //开启静音检测
            param.setVad_pause_sec("-1");
            param.setVad_st_sil_sec("-1");
            param.setGrade_tight("1");
        } else {
            //告诉评测最大说多久
            param.setVad_max_sec("90");
            param.setVad_pause_sec("90");
        }
        speechManagerDelegate.startSpeechLib(param, new EvaluatorDelegateListener() {
            @Override
            public void onBeginOfSpeech() {
                beginOfSpeech();
            }

            @Override
            public void onResult(final String resultJson) {
                // The result is tagged with the joined text that was evaluated, so onResultProcess
                // can send it back as "text".
                ResultEntityDelegate resultEntity = JsonUtil.GsonToBean(resultJson, ResultEntityDelegate.class);
                int status = resultEntity.getStatus();
                StringBuilder typeStr = new StringBuilder();
                if (resultEntity.getLstPhonemeScore() != null && resultEntity.getLstPhonemeScore().size() > 0) {
                    for (int j = 0; j < resultEntity.getLstPhonemeScore().size(); j++) {
                        PhoneScoreDelegate phoneScore = resultEntity.getLstPhonemeScore().get(j);
                        typeStr.append(phoneScore.getWord());
                    }
                }
                resultEntity.setCurString(assessContent.toString());
                onResultProcess(status, resultEntity);
            }

            @Override
            public void onVolumeUpdate(final int volume) {
                volumeUpdate(volume);
                setVolume(volume);
            }

        });
    }
    /**
     * The message has no data field, only the type onBeginOfSpeech.
     */
    public void beginOfSpeech() {
        JSONObject jsonObject = new JSONObject();
        Loger.d(TAG,"onBeginOfSpeech");
        try {
            jsonObject.put("type", "onBeginOfSpeech");
            transmitToCourseware(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void volumeUpdate(final int volume) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "volumeUpdate");
            JSONObject dataObj = new JSONObject();
            dataObj.put("volume", volume);
            jsonObject.put("data",dataObj.toString());
            transmitToCourseware(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the main thread because the engine's volume callback calls this method directly,
     * and a view must not be touched from another thread.
     */
    private void setVolume(final int volum) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(vwvSpeechVolume != null) {
                    vwvSpeechVolume.setVolume(volum);
                }
            }
        });
    }

    /**
     * Builds the onResult message. Status 0 also uploads the recording with its score and its
     * duration cut to an int. Statuses 0 and 1 fill in scores, and any other status is reported as
     * a failure. The errorNo of the entity, or the status when there is no entity, replaces
     * "status"; so empty content gives status -100. Two groups of error codes also show a network
     * toast.
     */
    private void onResultProcess(int status, ResultEntityDelegate resultEntity) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject dataObj = new JSONObject();
            jsonObject.put("type", "onResult");
            dataObj.put("status", status);
            dataObj.put("pageId", valueOfInteger(pageIds));
            if (status == 0) {//返回结果成功
                if(h5CourseSpeechListener != null){
                    h5CourseSpeechListener.uploadAudio(resultEntity.getScore(), (int) resultEntity.getSpeechDuration(), localSaveFile.getPath());
                }
            }
            if (status == 0 || status == 1) {
                // Makes the sentence index 1-based and then at least 1. An index of 0 is sent as
                // 1, and -5 becomes -4 and is then sent as 1.
                resultEntity.setNewSenIdx(resultEntity.getNewSenIdx() + 1);
                dataObj.put("sentenceNo", resultEntity.getNewSenIdx() < 1 ? 1 : resultEntity.getNewSenIdx());
                dataObj.put("text", resultEntity.getCurString());
                dataObj.put("accurateScore", resultEntity.getPronScore());
                dataObj.put("fluencyScore", resultEntity.getFluencyScore());
                dataObj.put("score", resultEntity.getScore());
                // The duration is rounded half up and then made at least 1: 0.4 gives 0 and is
                // sent as 1, and 2.5 is sent as 3.
                dataObj.put("voiceTime", getInt(resultEntity.getSpeechDuration()) >= 1 ? getInt(resultEntity.getSpeechDuration()) : 1);
            } else {
                String tip = "解析失败";
                // 无评测结果时以状态码作为错误码
                int errorNo = resultEntity != null ? resultEntity.getErrorNo() : status;
                if (errorNo == 1132 || errorNo == 1134) {
                    tip = "好像没网了，快检查一下!";
                    BigLiveToast.showToast(tip,false);
                }else if(errorNo == 1131){
                    tip = "网络连接超时,请重新测评！";
                    BigLiveToast.showToast(tip,false);
                }
                dataObj.put("status", errorNo);
                dataObj.put("score", 0);
                dataObj.put("sentenceNo", 1);
                dataObj.put("voiceTime", 1);
                dataObj.put("text", "解析失败");
            }
            // termsScore is an array with one string of word:score pairs, so words "I" with 80 and
            // "am" with 90 give ["I:80,am:90"]. It is an empty array when there are no phoneme
            // scores.
            StringBuilder wordsStr = new StringBuilder();
            if (resultEntity != null && resultEntity.getLstPhonemeScore() != null && resultEntity.getLstPhonemeScore().size() > 0) {
                for (int j = 0; j < resultEntity.getLstPhonemeScore().size(); j++) {
                    PhoneScoreDelegate phoneScore = resultEntity.getLstPhonemeScore().get(j);
                    if (j > 0) {
                        wordsStr.append(",");
                    }
                    wordsStr.append(phoneScore.getWord());
                    wordsStr.append(":");
                    wordsStr.append(phoneScore.getScore());
                }
            }
            JSONArray termsArr = new JSONArray();
            if( wordsStr.length() > 0){
                termsArr.put(wordsStr.toString());
            }
            dataObj.put("termsScore", termsArr);
            // tone has one "word:tone" entry per phoneme score, and is empty for a null entity.
            JSONArray tone = getPinyinTone(resultEntity);
            dataObj.put("tone", tone);
            // As in the other outgoing messages, data is serialized to a string rather than nested
            // as an object.
            jsonObject.put("data", dataObj.toString());
            transmitToCourseware(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds half up to a whole number, so 2.49 gives 2, 2.5 gives 3 and -2.5 gives -3. A value
     * too large for an int makes parseInt throw, and onResultProcess catches that.
     */
    private int getInt(double data) {

        BigDecimal bigDecimal = BigDecimal.valueOf(data);
        String str = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).toString();
        return Integer.parseInt(str);
    }

    /**
     * "12" gives 12. A null, empty or non-numeric string gives 0, because every exception is
     * caught.
     */
    public int valueOfInteger(String data) {
        try {
            return Integer.parseInt(data);
        } catch (Exception e) {
            return 0;
        }

    }

    private JSONArray getPinyinTone(ResultEntityDelegate resultEntity) {
        JSONArray tone = new JSONArray();
        if (resultEntity != null && resultEntity.getLstPhonemeScore() != null && resultEntity.getLstPhonemeScore().size() > 0) {
            for (int j = 0; j < resultEntity.getLstPhonemeScore().size(); j++) {
                PhoneScoreDelegate phoneScore = resultEntity.getLstPhonemeScore().get(j);
                tone.put(phoneScore.getWord() + ":" + phoneScore.getTone());
            }
        }
        return tone;
    }

    /**
     * Called for the page's startWave message. The work is posted to the main thread.
     */
    public void startWave() {
        showSpeechVolumn(true);
    }

    public void stopWave() {
        showSpeechVolumn(false);
    }

    /**
     * Acts only when the requested state differs from hasSpeechVolumn. Showing plays the start
     * sound, animates the wave in and starts its record animation. Hiding stops the animation and
     * scales the wave out. The flag is updated even when the view was never inflated.
     */
    private void showSpeechVolumn(final boolean show) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (hasSpeechVolumn != show) {
                    if (show) {
                        playAudio();//播放音频
                        if(vwvSpeechVolume != null){
                            showAudio();
                            vwvSpeechVolume.startRecord();
                        }
                    } else {
                        if(vwvSpeechVolume != null){
                            vwvSpeechVolume.stopRecord();
                            hideAudio();
                        }
                    }
                    hasSpeechVolumn = show;
                }
            }
        });
    }

    /**
     * Every outgoing message goes through here, and a message is dropped when there is no
     * listener.
     */
    public void transmitToCourseware(final String jsParam) {
        if(h5CourseSpeechListener != null) {
            h5CourseSpeechListener.sendSpeechProvider(jsParam);
        }
    }

    /**
     * Scales the wave from 0 to 1 over 500 ms. The container and the wave are set VISIBLE only
     * when the animation ends, and the check on the container's visibility stops a second start
     * once it is visible.
     */
    private void showAudio() {
        if(vwvSpeechVolume != null && rlSpeechVolumnMain.getVisibility() != View.VISIBLE) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleX", 0f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleY", 0f, 1f);
            animatorSet.playTogether(scaleX, scaleY);
            animatorSet.setDuration(500);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if(vwvSpeechVolume != null && rlSpeechVolumnMain != null){
                        rlSpeechVolumnMain.setVisibility(View.VISIBLE);
                        vwvSpeechVolume.setVisibility(View.VISIBLE);
                    }
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Mirrors showAudio: it scales from 1 to 0 and sets INVISIBLE at the end, and it is skipped
     * when the container is already INVISIBLE.
     */
    private void hideAudio() {
        if(vwvSpeechVolume != null && rlSpeechVolumnMain.getVisibility() != View.INVISIBLE) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator  scaleX = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleX", 1f, 0f);
            ObjectAnimator  scaleY = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleY", 1f, 0f);
            animatorSet.playTogether(scaleX, scaleY);
            animatorSet.setDuration(500);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if(vwvSpeechVolume != null && rlSpeechVolumnMain != null){
                        vwvSpeechVolume.setVisibility(View.INVISIBLE);
                        rlSpeechVolumnMain.setVisibility(View.INVISIBLE);
                    }
                }
            });
            animatorSet.start();
        }
    }

    /**
     * 播放录音 写死在资源包里的 直接播放资源在raw目录下的录音文件
     */
    private void playAudio() {
        //加载播放音频的文件
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(mContext, R.raw.livebusiness_speech_audio_record_start);
            if (mMediaPlayer != null) {
                mMediaPlayer.setVolume(5.0f, 5.0f);
            }
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    /**
     * true restores full volume and false mutes. When no fragment is found, nothing happens and
     * the lookup is tried again on the next call.
     */
    private void openVolume(boolean isOpen) {
        if(mVideoFragment == null){
            mVideoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (mVideoFragment != null) {
            if(isOpen){
                mVideoFragment.setVolume(1.0f,1.0f,null);
            }else {
                mVideoFragment.setVolume(0.0f,0.0f,null);
            }
        }
    }

    /**
     * 网络变化事件
     * @param appEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppEvent appEvent) {
        if (appEvent == null || appEvent.getClass() != AppEvent.class) {
            return;
        }
        netWordStatus(appEvent.netWorkType);
    }

    /**
     * The engine is cancelled before it is released, and then set to null so that later
     * stopTranslate calls do nothing. The RTC flag is cleared and the video volume restored.
     * Errors from stopping or releasing the player are logged, not thrown.
     */
    public void onDestroy(){
        RTCControler.getInstance(mContext).setTransferSpeechCommon(false);
        if(speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
            speechManagerDelegate.release();
            speechManagerDelegate = null;
        }
        openVolume(true);
        try {
            if(mMediaPlayer != null){
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            Loger.e("资源资源 media player error: " + e.getMessage());
        }
    }

}
