/*
 * Runs a live-class chat input bar that switches between voice dictation and typed text. initVoice
 * picks one of two speech engines from the "liveChatReco" config value and empties the "livevoice"
 * cache folder, and initInputLayout binds the views and the switch button; both must run before
 * start. start, or the switch button, checks the microphone permission, shows the voice panel and,
 * after 300 ms, starts recognition into a new file. Partial results fill a preview with a
 * 40-character counter. A final result, an error or a 7-second silence timeout hands the text to
 * the edit box through speechToKeyboard, which stops recognition. The flags isVoice,
 * isRecogSpeeking and isSpeekDone record which mode and which recognition stage are active.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.garrora.speech.speechrecognizer.EvaluatorListenerWithPCM;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speech.utils.SpeechEvaluatorUtils;
import com.garrora.speech.utils.SpeechUtils;
import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.SpeechRecognManager;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.LineWaveVoiceExtendView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.io.File;

public class VoiceInput {
    /**
     * 语音输入提示
     */
    private static final String VOICE_RECOG_HINT = "语音录入中请大声说英语";
    /**
     * Shown by mHintRunnable 3 s after speech begins if nothing has been recognised yet.
     */
    private static final String VOICE_RECOG_NOVOICE_HINT = "抱歉没听清，请大点声重说哦";
    /**
     * Shown by mNovoiceRunnable 6 s after speech begins if nothing has been recognised yet.
     */
    private static final String VOICE_RECOG_NORECOG_HINT = "请手动输入或重说";
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    View inputLayout;
    protected View viewBlank;
    protected View rlMessageContent;
    /**
     * Chooses the engine path: true uses the SpeechManager2 online recognizer, false uses
     * SpeechUtils. initVoice sets it from config, and it defaults to true.
     */
    private boolean isUseNewRecognizer = true;
    /**
     * Toast text shown while the old engine's English model is not ready; onFileFail replaces it
     * with a failure message.
     */
    private String mSpeechFail = "模型正在启动，请稍后";
    /**
     * 语音消息内容
     */
    private String mVoiceContent = "";
    /**
     * True while the voice panel is the active mode; the switch button's listener branches on it
     * to decide which way to toggle.
     */
    private boolean isVoice = false;
    /**
     * Set once the delayed start has called startEvaluator, so a second pending start does
     * nothing; stopEvaluator and every restart path reset it to false.
     */
    private boolean isRecogSpeeking = false;
    private long mBeginOfSpeech = 0;
    /**
     * Once true, checkEvaluatorContent drops any further results. It is reset at each
     * begin-of-speech and set by stopEvaluator or by the 40-character cap.
     */
    private boolean isSpeekDone = false;
    private boolean isVoiceMsgSend = true;


    /**
     * Recording target for the current evaluation, freshly named inside dir each time
     * startEvaluator runs.
     */
    private File mVoiceFile;


    Context mContext;
    LiveGetInfo liveGetInfo;
    /**
     * Holds the pending 300 ms start so stopEvaluator can cancel it before it fires.
     */
    private Runnable VoiceInputRunnable;
    private String mMsgContent = "";
    /**
     * Cache folder for recordings; initVoice deletes and recreates it, so earlier recordings do
     * not survive a new session.
     */
    private File dir;
    /**
     * Plain flag kept for callers through the setter and getter; entering voice mode from the
     * keyboard clears it.
     */
    private boolean mSwitchToPanel;
    private View v;

    /**
     * Only stores the context and live info. Views come later from initInputLayout and the engine
     * from initVoice.
     */
    public VoiceInput(Context mContext, LiveGetInfo liveGetInfo) {
        this.mContext = mContext;
        this.liveGetInfo = liveGetInfo;
    }

    /**
     * Prepares the layout for voice mode. If inputLayout's left margin differs from
     * LiveVideoPoint's, it realigns the bar to the video area; for example, screenWidth 1920 and
     * x4 1600 give a right margin of 320. Both content panels are hidden here, and startVoiceInput
     * shows the voice panel later.
     */
    private void initStartVoiceView(View v) {
        this.v = v;
        if (inputLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
            if (layoutParams != null && layoutParams.leftMargin != LiveVideoPoint.getInstance().getLeftMargin()) {
                layoutParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
                layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
            }
        }
        btnMessageSwitch.setVisibility(View.VISIBLE);
        rlMessageContent.setVisibility(View.VISIBLE);

        viewBlank.setVisibility(View.VISIBLE);
        rlMessageVoiceContent.setVisibility(View.GONE);
        rlMessageTextContent.setVisibility(View.GONE);
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        isVoice = true;
    }


    /**
     * Gate before recording. On the old engine with an English subject, it only shows mSpeechFail
     * until the offline model reports success. Without RECORD_AUDIO it asks through
     * inspectMicPermission, whose grant callback also calls startVoiceInput. isRecogSpeeking is
     * reset so the delayed start will fire.
     */
    private void startVoice() {
        boolean hasSelfPermission = XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO);
        if (isUseNewRecognizer) {
            if (!hasSelfPermission) {
                inspectMicPermission();
            } else {
                isRecogSpeeking = false;
                startVoiceInput();
            }
        } else {
            if (isEnglish() && !speechUtils.isRecogOfflineSuccess()) {
                BigLiveToast.showToast(mSpeechFail, true);
            } else {
                if (!hasSelfPermission) {
                    inspectMicPermission();
                } else {
                    isRecogSpeeking = false;
                    startVoiceInput();
                }
            }
        }
    }

    /**
     * Voice preview panel holding the recognised text, the counter and the wave view.
     */
    private View rlMessageVoiceContent;
    /**
     * 文字录入
     **/
    private View rlMessageTextContent;
    private TextView tvMessageVoiceContent;
    private TextView tvMessageVoiceCount;
    private LineWaveVoiceExtendView vwvVoiceChatWave;
    private Button btnMessageSwitch;
    /**
     * 文本输入
     **/
    protected KPSwitchFSPanelLinearLayout switchFSPanelLinearLayout;
    protected EditText etMessageContent;
    protected ImageView ivMessageExpress;
    protected LogToFile mLogtf;
    private Button ivVoiceword;

    /**
     * Binds every view used by the other methods, which use them without null checks, so this must
     * run first. The switch button toggles between voice and keyboard modes.
     */
    protected void initInputLayout(View inputLayout) {
        this.inputLayout = inputLayout;
        this.viewBlank = inputLayout.findViewById(R.id.v_blank);
        this.rlMessageVoiceContent = inputLayout.findViewById(R.id.rl_livevideo_small_english_voice_message_content);
        this.tvMessageVoiceContent = inputLayout.findViewById(R.id.tv_livevideo_voicechat_content);
        this.tvMessageVoiceCount = inputLayout.findViewById(R.id.tv_livevideo_voicechat_word_count);
        this.vwvVoiceChatWave = inputLayout.findViewById(R.id.vwv_livevideo_voicechat_wave);
        this.btnMessageSwitch = inputLayout.findViewById(R.id.btn_livevideo_small_english_message_switch);
        this.rlMessageTextContent = inputLayout.findViewById(R.id.rl_livevideo_small_english_text_message_content);
        this.rlMessageContent = inputLayout.findViewById(R.id.rl_livevideo_message_content2);
        this.switchFSPanelLinearLayout = inputLayout.findViewById(R.id.rl_livevideo_message_panelroot);
        this.etMessageContent = inputLayout.findViewById(R.id.et_livevideo_message_content);
        this.ivMessageExpress = inputLayout.findViewById(R.id.bt_livevideo_message_express);
        btnMessageSwitch.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Disabled while the click is handled and re-enabled at the end. The error
                // handlers' performClick calls also pass through this listener.
                btnMessageSwitch.setEnabled(false);
                if (isVoice) {
                    isVoice = false;
                    rlMessageVoiceContent.setVisibility(View.GONE);
                    // Keyboard text is the recognised text when there is any, otherwise
                    // the text already in the edit box.
                    speechToKeyboard("".equals(mVoiceContent) ? etMessageContent.getText().toString() : mVoiceContent);
                    btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
                } else {
                    // Going back to voice mode applies the same old-engine readiness check as
                    // start.
                    if (isUseNewRecognizer) {
                        initSwitchKeyBoardVoiceView();
                        startVoice();
                    } else {
                        if (isEnglish() && !speechUtils.isRecogOfflineSuccess()) {
                            BigLiveToast.showToast(mSpeechFail, true);
                        } else {
                            initSwitchKeyBoardVoiceView();
                            startVoice();
                        }
                    }
                }
                btnMessageSwitch.setEnabled(true);
            }
        });
    }


    /**
     * Moves from keyboard to voice. It hides the soft keyboard and the panel root, clears
     * mSwitchToPanel, realigns the margins in the same way as initStartVoiceView, and shows the
     * voice panel.
     */
    private void initSwitchKeyBoardVoiceView() {
        isVoice = true;
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
        switchFSPanelLinearLayout.setVisibility(View.GONE);
        mSwitchToPanel = false;
        rlMessageTextContent.setVisibility(View.GONE);
        if (inputLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
            if (layoutParams != null && layoutParams.leftMargin != LiveVideoPoint.getInstance().getLeftMargin()) {
                layoutParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
                layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
            }
        }
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);

        rlMessageVoiceContent.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the voice UI and the engine, then schedules startEvaluator. A running session is
     * cancelled rather than reused, and a missing SpeechManager2 is created. If the old
     * SpeechUtils cannot be obtained, it returns without scheduling anything.
     */
    private void startVoiceInput() {
        rlMessageVoiceContent.setVisibility(View.VISIBLE);
        vwvVoiceChatWave.setVisibility(View.VISIBLE);
        vwvVoiceChatWave.startRecord();
        tvMessageVoiceContent.setText("");
        if (isUseNewRecognizer) {
            if (speechManager != null) {
                speechManager.cancel();
            } else {
                initSpeechRecognizerNew();
            }
        } else {
            if (speechUtils != null) {
                speechUtils.cancel();
            } else {
                speechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
            }
            if (speechUtils == null) {
                mLogtf.d("LivePsMsgPager:speechUtils==null");
                return;
            }
        }
        tvMessageVoiceCount.setText("");
        // The 300 ms delay runs through the shared handler. The isRecogSpeeking check means two
        // quick calls, such as a 1101 restart followed by another, start only one evaluation.
        postDelayed(VoiceInputRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isRecogSpeeking) {
                    startEvaluator();
                    isRecogSpeeking = true;
                }
            }
        }, 300);

    }

    /**
     * Begins one evaluation. It clears mVoiceContent so the silence timers treat the text as
     * empty, names the file "voicechat" plus the millisecond clock, and shows an English or
     * Chinese hint depending on isEnglish.
     */
    private void startEvaluator() {
        mVoiceContent = "";
        if (logger != null) {
            logger.i("startEvaluator()");
        }
        mVoiceFile = new File(dir, "voicechat" + System.currentTimeMillis() + ".mp3");
        if (tvMessageVoiceContent != null) {
            if (isEnglish()) {
                tvMessageVoiceContent.setText(VOICE_RECOG_HINT);
            } else {
                tvMessageVoiceContent.setText("语音录入中请大声说中文");
            }
        }
        if (isUseNewRecognizer) {
            startRecogNew();
        } else {
            startRecog();
        }
        setVolumeHalf(true);
    }

    /**
     * Starts the online engine. Status 0 is a final result, 1 a partial result and -100 an error;
     * any other status is ignored. Volume is doubled for the wave view, so 15 is drawn as 30.
     */
    private void startRecogNew() {
        SpeechOnlineParamEntity entity = SpeechRecognManager.getDefaultSpeechOnlineParam(liveGetInfo, mVoiceFile.getPath(), mContext);
        speechManager.startRecog(entity, new EvaluatorOnlineListener() {
            @Override
            public void onBeginOfSpeech() {
                logger.i("onBeginOfSpeech");
                speechEvaluatorBegin();
            }

            @Override
            public void onResult(ResultOnlineEntity resultEntity) {
                logger.i("onResult:status=" + resultEntity.getStatus() + ",errorNo=" + resultEntity.getErrorNo());
                if (resultEntity.getStatus() == 0) {
                    onEvaluatorSuccessNew(resultEntity, true);
                } else if (resultEntity.getStatus() == -100) {
                    onEvaluatorErrorNew(resultEntity);
                } else if (resultEntity.getStatus() == 1) {
                    onEvaluatorSuccessNew(resultEntity, false);
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                logger.i("onVolumeUpdate:volume=" + volume);
                vwvVoiceChatWave.setVolume(volume * 2);
            }
        });
    }

    /**
     * Old-engine counterpart of startRecogNew, with the same status mapping and volume doubling.
     * The PCM callback does nothing.
     */
    private void startRecog() {
        SpeechParamEntity entity = SpeechRecognManager.getDefaultSpeechParam(liveGetInfo, mVoiceFile.getPath(), mContext);
        speechUtils.startRecog(entity, new EvaluatorListenerWithPCM() {
            @Override
            public void onBeginOfSpeech() {
                logger.i("onBeginOfSpeech");
                speechEvaluatorBegin();
            }

            @Override
            public void onResult(final ResultEntity resultEntity) {
                logger.i("onResult:status=" + resultEntity.getStatus() + ",errorNo=" + resultEntity.getErrorNo());
                if (resultEntity.getStatus() == 0) {
                    onEvaluatorSuccess(resultEntity, true);
                } else if (resultEntity.getStatus() == -100) {
                    onEvaluatorError(resultEntity);
                } else if (resultEntity.getStatus() == 1) {
                    onEvaluatorSuccess(resultEntity, false);
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                logger.i("onVolumeUpdate:volume=" + volume);
                vwvVoiceChatWave.setVolume(volume * 2);
            }

            @Override
            public void onRecordPCMData(short[] data, int length) {
                //测评的PCM数据
            }
        });
    }

    /**
     * The first step of a three-step silence chain started by speechEvaluatorBegin. Each step acts
     * only while mVoiceContent is still empty.
     */
    private Runnable mHintRunnable = new Runnable() {

        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                tvMessageVoiceContent.setText(VOICE_RECOG_NOVOICE_HINT);
            }
        }
    };
    private Runnable mNovoiceRunnable = new Runnable() {
        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                tvMessageVoiceContent.setText(VOICE_RECOG_NORECOG_HINT);
            }
        }
    };
    /**
     * Last step, at 7 s: with nothing recognised, it leaves voice mode and opens the keyboard with
     * empty text.
     */
    private Runnable mNorecogRunnable = new Runnable() {
        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                speechToKeyboard("");
            }
        }
    };

    /**
     * Cancels the three timers before posting them again, so a repeated begin-of-speech restarts
     * the 3/6/7 s countdown instead of stacking duplicate timers.
     */
    private void speechEvaluatorBegin() {
        isSpeekDone = false;
        mainHandler.removeCallbacks(mHintRunnable);
        mainHandler.removeCallbacks(mNovoiceRunnable);
        mainHandler.removeCallbacks(mNorecogRunnable);
        mainHandler.postDelayed(mHintRunnable, 3000);
        mainHandler.postDelayed(mNovoiceRunnable, 6000);
        mainHandler.postDelayed(mNorecogRunnable, 7000);
        mBeginOfSpeech = System.currentTimeMillis();
    }

    /**
     * Safe to call repeatedly. It cancels the timers and any pending start, stops the wave, and
     * cancels whichever engines exist. Setting isSpeekDone makes late results from the engine
     * ignored.
     */
    public void stopEvaluator() {
        logger.i("stopEvaluator()");
        if (isRecogSpeeking) {
            setVolumeHalf(false);
        }
        isSpeekDone = true;
        isRecogSpeeking = false;
        if (mainHandler != null) {
            mainHandler.removeCallbacks(mHintRunnable);
            mainHandler.removeCallbacks(mNorecogRunnable);
            mainHandler.removeCallbacks(mNovoiceRunnable);
            if (VoiceInputRunnable != null) {
                mainHandler.removeCallbacks(VoiceInputRunnable);
            }
        }
        vwvVoiceChatWave.stopRecord();
        vwvVoiceChatWave.setVisibility(View.GONE);
        if (speechUtils != null) {
            speechUtils.cancel();
        }
        if (speechManager != null) {
            speechManager.cancel();
        }
    }

    /**
     * The old engine's text is passed through SpeechRecognManager.getEvaluatorContent with the
     * live info before checking. The new engine's text is checked raw.
     */
    private void onEvaluatorSuccess(ResultEntity resultEntity, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        String evaluatorContent = SpeechRecognManager.getEvaluatorContent(liveGetInfo, resultEntity.getCurString());
        checkEvaluatorContent(isSpeechFinish, evaluatorContent);
    }

    /**
     * Applies results until isSpeekDone is set. Text longer than 40 characters is cut to 40 and
     * treated as final, ending the session. The first letter is upper-cased, so "hello world"
     * becomes "Hello world" and "a" becomes "A". A non-empty final result moves to the keyboard. A
     * non-empty partial result updates the preview. An empty final result changes nothing on
     * screen, leaving the silence timers to act.
     */
    private void checkEvaluatorContent(boolean isSpeechFinish, String evaluatorContent) {
        if (!isSpeekDone) {
            if (evaluatorContent.length() > 40) {
                evaluatorContent = evaluatorContent.substring(0, 40);
                isSpeekDone = true;
                isSpeechFinish = true;
            }
            if (!"".equals(evaluatorContent)) {
                isVoiceMsgSend = false;
                if (evaluatorContent.length() > 1) {
                    evaluatorContent = evaluatorContent.substring(0, 1).toUpperCase() + evaluatorContent.substring(1);
                } else {
                    evaluatorContent = evaluatorContent.toUpperCase();
                }
            }
            mVoiceContent = evaluatorContent;
            logger.i("=====speech evaluating" + evaluatorContent);
            if (isSpeechFinish) {
                if (!TextUtils.isEmpty(evaluatorContent)) {
                    speechToKeyboard(evaluatorContent);
                }
            } else {
                if (!TextUtils.isEmpty(evaluatorContent)) {
                    tvMessageVoiceContent.setText(evaluatorContent);
                    // The count is read back from the TextView, so "Hello world" shows "(11/40)".
                    tvMessageVoiceCount.setText("(" + tvMessageVoiceContent.getText().toString().length() + "/40)");
                }
            }
        }
    }

    /**
     * Error 1107 shows a storage-permission toast and then falls through. Error 1101 restarts
     * input. Error -1109 is only logged. Any other code falls through to performClick, which
     * during voice mode switches to the keyboard with any recognised text.
     */
    private void onEvaluatorError(ResultEntity resultEntity) {
        logger.i("onEvaluatorError()");
        if (resultEntity.getErrorNo() == 1107) {
            logger.i("识别失败，请检查存储权限");
            XesToastUtils.showToast(mContext, "识别失败，请检查存储权限");
        } else if (resultEntity.getErrorNo() == 1101) {
            isRecogSpeeking = false;
            startVoiceInput();
            return;
        } else if (resultEntity.getErrorNo() == -1109) {
            logger.i("离线测评重新build，要取消到旧的");
            return;
        }
        btnMessageSwitch.performClick();
    }

    /**
     * Empty text from the online engine is skipped before checking, so empty results never reach
     * checkEvaluatorContent.
     */
    private void onEvaluatorSuccessNew(ResultOnlineEntity resultEntity, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        String evaluatorContent = resultEntity.getCurString();
        if (!TextUtils.isEmpty(evaluatorContent)) {

            checkEvaluatorContent(isSpeechFinish, evaluatorContent);
        }
    }

    /**
     * Same error-code handling as onEvaluatorError, applied to the online engine's result type.
     */
    private void onEvaluatorErrorNew(ResultOnlineEntity resultEntity) {
        logger.i("onEvaluatorError()");
        if (resultEntity.getErrorNo() == 1107) {
            logger.i("识别失败，请检查存储权限");
            XesToastUtils.showToast(mContext, "识别失败，请检查存储权限");
        } else if (resultEntity.getErrorNo() == 1101) {
            isRecogSpeeking = false;
            startVoiceInput();
            return;
        } else if (resultEntity.getErrorNo() == -1109) {
            logger.i("离线测评重新build，要取消到旧的");
            return;
        }
        btnMessageSwitch.performClick();
    }

    /**
     * Asks through XesPermission with request code 202. Denial opens the text panel and keeps the
     * current edit text; a grant starts voice input. onFinish does nothing.
     */
    private void inspectMicPermission() {
        PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public void onDeny(String permission, int position) {
                rlMessageTextContent.setVisibility(View.VISIBLE);
                speechToKeyboard(etMessageContent.getText().toString());
            }

            @Override
            public void onGuarantee(String permission, int position) {
                isRecogSpeeking = false;
                startVoiceInput();
            }

            @Override
            public void onFinish() {

            }
        };
        XesPermission.checkPermissionNoAlert(mContext, permissionCallback, new int[]{202});
    }

    /**
     * Stops recognition first so no later result can overwrite the text. It then shows the text
     * panel, fills the edit box with the given text and places the caret at its end.
     */
    private void speechToKeyboard(String voiceContent) {
        stopEvaluator();
        rlMessageVoiceContent.setVisibility(View.GONE);
        vwvVoiceChatWave.setVisibility(View.GONE);
        tvMessageVoiceCount.setText("");
        rlMessageTextContent.setVisibility(View.VISIBLE);
        etMessageContent.setText(voiceContent);
        etMessageContent.requestFocus();
        etMessageContent.setSelection(etMessageContent.getText().toString().length());
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);

        ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
        isVoice = false;
    }

    /**
     * A config value that is empty or "1" selects the new engine, and any other value selects the
     * old one. This must run before start, because startEvaluator uses dir and the old path of
     * start uses speechUtils.
     */
    public void initVoice() {
        //语音识别
        String liveChatReco = PzcenterBll.getInstance().getConfigure("liveChatReco");
        if (TextUtils.isEmpty(liveChatReco) || TextUtils.equals(liveChatReco, "1")) {
            isUseNewRecognizer = true;
            initSpeechRecognizerNew();
        } else {
            isUseNewRecognizer = false;
            initSpeechRecognizer();
        }
        dir = LiveCacheFile.geCacheFile(mContext, "livevoice");
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }


    /** 旧版语音识别器 **/
    private SpeechUtils speechUtils;
    /**
     * Only English subjects prepare the old engine's offline model; its callbacks switch the
     * mSpeechFail message between the starting and failed texts.
     */
    private void initSpeechRecognizer() {
        speechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
        if (speechUtils != null && isEnglish()) {
            speechUtils.prepar(new SpeechEvaluatorUtils.OnFileSuccess() {

                @Override
                public void onFileSuccess() {
                    mSpeechFail = "模型正在启动，请稍后";
                }

                @Override
                public void onFileInit(int whichEngine) {

                }

                @Override
                public void onFileFail() {
                    mSpeechFail = "模型启动失败，请使用手动输入";
                }
            });
        }
    }

    /**
     * Returns true only when the first subject id is "3" or "24". Null live info, null ids or an
     * empty id array give false.
     */
    private boolean isEnglish() {
        return liveGetInfo != null && liveGetInfo.getSubjectIds() != null && liveGetInfo.getSubjectIds().length > 0 && (liveGetInfo.getSubjectIds()[0].equals("3") || liveGetInfo.getSubjectIds()[0
                ].equals("24"));
    }

    /** 新版语音识别器 **/
    private SpeechManager2 speechManager;
    /**
     * The recognizer is obtained with the application context rather than mContext.
     */
    private void initSpeechRecognizerNew() {
        speechManager = SpeechManager2.getInstance(mContext.getApplicationContext());
    }

    /**
     * Shared handler for the start delay and the silence timers; the post helpers below delegate
     * to it.
     */
    protected Handler mainHandler = LiveMainHandler.getMainHandler();

    public final boolean post(Runnable runnable) {
        return this.mainHandler.post(runnable);
    }

    public final boolean postDelayed(Runnable runnable, long millis) {
        return this.mainHandler.postDelayed(runnable, millis);
    }

    public void removeCallbacks(Runnable runnable) {
        this.mainHandler.removeCallbacks(runnable);
    }

    /**
     * Public entry point into voice mode. It applies the same old-engine readiness check, then
     * prepares the layout and runs the permission gate.
     */
    public void start() {
        if (isUseNewRecognizer) {
            initStartVoiceView(v);
            startVoice();
        } else {
            if (isEnglish() && !speechUtils.isRecogOfflineSuccess()) {
                BigLiveToast.showToast(mSpeechFail, true);
            } else {
                initStartVoiceView(v);
                startVoice();
            }
        }
    }

    /**
     * Stores the caller's panel flag, which isSwitchToPanel returns and entering voice mode
     * resets.
     */
    public void setSwitchToPanel(boolean switchToPanel) {
        mSwitchToPanel = switchToPanel;
    }

    public boolean isSwitchToPanel() {
        return mSwitchToPanel;
    }

    private void setVolumeHalf(boolean isHalf) {
    }

}
