/*
 * Provides voice input for the live chat message bar: it records speech, sends it to one of two
 * recognizers and puts the recognized text into the keyboard edit field. A config value read in
 * initData picks either the offline SpeechUtils path or the online SpeechManager2 path, and the
 * other methods branch on that choice. A start request goes from showVoiceInput or the switch
 * button to startVoice (permission check), then startVoiceInput (cancel any earlier session and
 * wait 300 ms), then startEvaluator (mute the player and create a new file), then startRecog or
 * startRecogNew. Recognizer callbacks pass results through checkEvaluatorContent to
 * speechToKeyboard, which ends the session through stopEvaluator. The flags isRecogSpeeking,
 * isSpeekDone and mVoiceContent are shared by these steps and decide which late starts, results
 * and hints still take effect.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.garrora.speech.speechrecognizer.EvaluatorListenerWithPCM;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speech.utils.SpeechEvaluatorUtils;
import com.garrora.speech.utils.SpeechUtils;
import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.VoiceAnswerQuestionPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.ChatStatusEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IVoiceInputMessageAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.utils.SpeechRecognManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.viewmodel.StatusData;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.LineWaveVoiceExtendView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveCacheFile;

import java.io.File;

/**
 * 语音输入
 */
public abstract class BaseMessageVoiceInputView extends BaseMessageInputView implements IVoiceInputMessageAction {

    protected Button btnMessageSwitch;
    protected View clMessageVoiceContent;
    /**
     * Cache folder for recorded voice files; initData deletes it and creates it again, so
     * recordings from earlier sessions are removed.
     */
    protected File dir;
    protected boolean mSwitchToPanel;
    protected View rlMessageTextContent;
    protected TextView tvMessageVoiceContent;
    protected TextView tvMessageVoiceCount;
    /**
     * Delayed start task; each startVoiceInput call creates a new one and replaces the previous
     * reference.
     */
    protected Runnable voiceInputRunnable;
    protected LineWaveVoiceExtendView vwvVoiceChatWave;

    protected SpeechManager2 speechManager;
    protected SpeechUtils speechUtils;

    /**
     * While true, checkEvaluatorContent drops incoming results. stopEvaluator sets it, and so does
     * a result longer than 40 characters; speechEvaluatorBegin clears it.
     */
    protected boolean isSpeekDone = false;
    /**
     * Becomes true once the delayed start task has started a session, so the task cannot start a
     * second one. stopEvaluator reads it to decide whether to undo setVolumeHalf.
     */
    protected boolean isRecogSpeeking = false;
    /**
     * Latest recognized text; an empty string means nothing has been heard in this session, and
     * the three hint runnables act only in that case.
     */
    protected String mVoiceContent = "";
    /**
     * Set in initData from the "liveChatReco" config; every start, result and error path branches
     * on it.
     */
    protected boolean isUseNewRecognizer = true;
    protected int mVoiceMsgCount = 0;

    private final static String VOICE_RECOG_HINT = "语音录入中请大声说英语";
    private final static String VOICE_RECOG_NOVOICE_HINT = "抱歉没听清，请大点声重说哦";
    private final static String VOICE_RECOG_NORECOG_HINT = "请手动输入或重说";
    protected String[] gradeIds;
    /**
     * Toast text shown when the offline English model is not ready; the prepar callbacks in
     * initSpeechRecognizer change it.
     */
    protected String mSpeechFail = "模型正在启动，请稍后";
    /**
     * Text placed in the edit field when the user switches to the keyboard before any voice text
     * has been recognized.
     */
    protected String mMsgContent = "";
    /**
     * Cleared as soon as a non-empty recognition result arrives.
     */
    protected boolean isVoiceMsgSend = true;
    /**
     * True while the voice panel is the active mode; the switch button reads it to choose between
     * leaving voice mode and entering it.
     */
    protected boolean isVoice = true;

    /**
     * Posted 3 s after speech begins; it asks the user to speak louder only if nothing has been
     * recognized by then.
     */
    protected Runnable mHintRunnable = new Runnable() {
        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                tvMessageVoiceContent.setText(VOICE_RECOG_NOVOICE_HINT);
            }
        }
    };

    /**
     * Posted 6 s after speech begins; it suggests typing or speaking again if the text is still
     * empty.
     */
    protected Runnable mNovoiceRunnable = new Runnable() {
        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                tvMessageVoiceContent.setText(VOICE_RECOG_NORECOG_HINT);
            }
        }
    };

    /**
     * Posted 7 s after speech begins; if the text is still empty it switches to the keyboard, and
     * speechToKeyboard stops the session and removes the pending hints.
     */
    protected Runnable mNorecogRunnable = new Runnable() {
        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                speechToKeyboard("");
            }
        }
    };
    /**
     * Time at which the recognizer last reported the start of speech.
     */
    long mBeginOfSpeech = 0;
    /**
     * Only the first entry is checked by isEnglish, and the array is passed to the recognizer
     * parameter builders. It must be set before initData for the offline model to be prepared.
     */
    protected String[] subjectIds;

    public BaseMessageVoiceInputView(Context context, IMsgProvider mProvider) {
        super(context, mProvider);
    }

    @Override
    public void initData() {
        super.initData();
        dir = LiveCacheFile.getCacheDir(mContext, "livevoice");
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String liveChatReco = PzcenterBll.getInstance().getConfigure("liveChatReco");
        if (!TextUtils.isEmpty(liveChatReco) && !TextUtils.equals(liveChatReco, "1")) {
            isUseNewRecognizer = false;
            initSpeechRecognizer();
        } else {
            isUseNewRecognizer = true;
            initSpeechRecognizerNew();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        btnMessageSwitch.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                btnMessageSwitch.setEnabled(false);
                if (isVoice) {
                    isVoice = false;
                    clMessageVoiceContent.setVisibility(View.GONE);
                    // Leaving voice mode carries the recognized text into the edit field, or
                    // mMsgContent if nothing was recognized.
                    speechToKeyboard("".equals(mVoiceContent) ? mMsgContent : mVoiceContent);
                } else {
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

    @Override
    protected void setMsgProvider(final IMsgProvider mProvider) {
        this.mProvider = mProvider;
        dataObserver = new Observer<StatusData<ChatStatusEntity>>() {

            @Override
            public void onChanged(StatusData<ChatStatusEntity> statusData) {
                BaseMessageVoiceInputView.this.mChatStatus = statusData.getData();
                if (statusData.getType() == 3) {
                    switch (mChatStatus.getAnswerQuestionStatus()) {
                        case 0:
                            disableVoiceInput(false);
                            break;
                        case 1:
                            hideInput();
                            break;
                        case 2:
                            hideInput();
                            disableVoiceInput(true);
                            break;
                    }
                }
            }
        };
        mChatStatus = mProvider.getChatStatus().getStatus();
        mProvider.getChatStatus().chatStatus.observe((LifecycleOwner) mContext, dataObserver);
    }

    @Override
    public void showVoiceInput(boolean show) {
        if (show) {
            relayoutInputView(false, false);

            if (isUseNewRecognizer) {
                initStartVoiceView();
                startVoice();
            } else {
                if (isEnglish() && !speechUtils.isRecogOfflineSuccess()) {
                    BigLiveToast.showToast(mSpeechFail, true);
                } else {
                    initStartVoiceView();
                    startVoice();
                }
            }
        }
    }

    /**
     * 屏蔽语音输入入口
     */
    private void disableVoiceInput(boolean disable) {
        // Continues only when the button's state has to change: disabling needs an enabled button,
        // and enabling needs a disabled one. Repeated identical status updates therefore have no
        // effect.
        if (btnMessageSwitch == null || btnMessageSwitch.isEnabled() != disable) {
            return;
        }
        if (disable) {
            hideInput();
            if (btnMessageSwitch != null && btnMessageSwitch.isEnabled()) {
                // A lowered alpha of 0.6 marks the voice switch as unavailable; enabling restores
                // it to 1.0.
                btnMessageSwitch.setAlpha(0.6f);
                btnMessageSwitch.setEnabled(false);
            }
        } else {
            if (btnMessageSwitch != null && !btnMessageSwitch.isEnabled()) {
                btnMessageSwitch.setAlpha(1.0f);
                btnMessageSwitch.setEnabled(true);
            }
        }
    }

    @Override
    protected void hideInput() {
        stopEvaluator();
    }

    protected void openVolume(final boolean open) {
        // Sets the player volume to 0 while recording and back to 100 afterwards, keyed on
        // VoiceAnswerQuestionPager.
        if (open) {
            PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, 100.0f);
        } else {
            PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, 0f);
        }
    }

    private void initSwitchKeyBoardVoiceView() {
        // Used when the user switches from the keyboard: it hides the soft keyboard and the
        // expression panel, then shows the voice area in place of the text area.
        isVoice = true;
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
        switchFSPanelLinearLayout.setVisibility(View.GONE);
        mSwitchToPanel = false;
        rlMessageTextContent.setVisibility(View.GONE);
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        clMessageVoiceContent.setVisibility(View.VISIBLE);
    }

    private void initStartVoiceView() {
        // Used when voice input is opened directly: it makes the whole message bar visible in
        // voice mode.
        btnMessageSwitch.setVisibility(View.VISIBLE);
        rlMessageContent.setVisibility(View.VISIBLE);
        viewBlank.setVisibility(View.VISIBLE);
        clMessageVoiceContent.setVisibility(View.VISIBLE);
        rlMessageTextContent.setVisibility(View.GONE);
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        isVoice = true;
    }

    private void initSpeechRecognizer() {
        // The offline model is prepared only for English subjects. The callbacks only change the
        // toast text shown while the model is not ready; readiness itself is checked later through
        // isRecogOfflineSuccess.
        speechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
        if (speechUtils != null && isEnglish()) {
            speechUtils.prepar(new SpeechEvaluatorUtils.OnFileSuccess() {
                @Override
                public void onFileSuccess() {
                    mSpeechFail = "模型正在启动，请稍后";
                }

                @Override
                public void onFileFail() {
                    mSpeechFail = "模型启动失败，请使用手动输入";
                }

                @Override
                public void onFileInit(int totalSize) {
                }

            });
        }
    }

    private void initSpeechRecognizerNew() {
        speechManager = SpeechManager2.getInstance(mContext.getApplicationContext());
    }

    /**
     * 科目允许的话语音录入
     */
    private boolean isEnglish() {
        // True only when the first subject id is "3" or "24"; a null or empty array gives false.
        return this.subjectIds != null && this.subjectIds.length > 0 && (this.subjectIds[0].equals("3") || this.subjectIds[0].equals("24"));
    }

    private void startVoice() {
        // isRecogSpeeking is reset before starting so that the delayed start task is allowed to
        // run. Without the record permission the request is made first, and the grant callback
        // starts recording.
        boolean hasPermisstion = XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO);
        if (isUseNewRecognizer) {
            if (!hasPermisstion) {
                inspectMicPermission();
            } else {
                isRecogSpeeking = false;
                startVoiceInput();
            }
        } else {
            if (isEnglish() && !speechUtils.isRecogOfflineSuccess()) {
                BigLiveToast.showToast(mSpeechFail, true);
            } else if (!hasPermisstion) {
                inspectMicPermission();
            } else {
                isRecogSpeeking = false;
                startVoiceInput();
            }
        }
    }

    /**
     * 开始录音之前的准备工作。
     */
    private void startVoiceInput() {
        // Shows the wave view and clears the old text, then cancels any running session so that
        // only one is active. A recognizer that was never created is created here.
        clMessageVoiceContent.setVisibility(View.VISIBLE);
        vwvVoiceChatWave.setVisibility(View.VISIBLE);
        vwvVoiceChatWave.startRecord();
        tvMessageVoiceContent.setText("");
        if (isUseNewRecognizer) {
            if (speechManager != null) {
                speechManager.cancel();
            } else {
                // 录音之前没有初始化语音识别,重新初始化
                initSpeechRecognizerNew();
            }
        } else {
            if (speechUtils != null) {
                speechUtils.cancel();
            } else {
                // 录音之前没有初始化语音识别,重新初始化
                speechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
            }
            // On the offline path there is nothing to record with if SpeechUtils still could not
            // be obtained.
            if (speechUtils == null) {
                return;
            }
        }

        tvMessageVoiceCount.setText("");

        voiceInputRunnable = new Runnable() {
            @Override
            public void run() {
                // 避免重复启动
                if (!isRecogSpeeking) {
                    startEvaluator();
                    isRecogSpeeking = true;
                }
            }
        };
        // The session starts 300 ms later, and only if isRecogSpeeking is still false at that
        // moment.
        postDelayed(voiceInputRunnable, 300);
    }

    File mVoiceFile;

    protected void startEvaluator() {
        // Mutes the player and empties mVoiceContent so that the hint runnables treat the new
        // session as having heard nothing. Each session records to a new file named voicechat plus
        // the current milliseconds, ending in .mp3.
        openVolume(false);
        // 初始化
        mVoiceContent = "";
        mVoiceFile = new File(dir, "voicechat" + System.currentTimeMillis() + ".mp3");
        if (isEnglish()) {
            tvMessageVoiceContent.setText("语音录入中请大声说英语");
        } else {
            tvMessageVoiceContent.setText("语音录入中请大声说中文");
        }
        if (isUseNewRecognizer) {
            startRecogNew();
        } else {
            startRecog();
        }
        // setVolumeHalf is empty here; subclasses that override it are undone by stopEvaluator and
        // onDestroy.
        setVolumeHalf(true);
    }

    /**
     * 设置音量为原来的一半
     */
    protected void setVolumeHalf(boolean bool) {

    }

    private void startRecog() {
        // Status 0 is a final result, 1 a partial result and -100 an error; any other status is
        // ignored. The reported volume is doubled before it is passed to the wave view.
        SpeechParamEntity speechParamEntity = SpeechRecognManager.getDefaultSpeechParam(this.subjectIds, this
                .gradeIds, mVoiceFile.getPath(), false, mContext);
        speechUtils.startRecog(speechParamEntity, new EvaluatorListenerWithPCM() {

            @Override
            public void onRecordPCMData(short[] pcmdata, int length) {

            }

            @Override
            public void onBeginOfSpeech() {
                speechEvaluatorBegin();
            }

            @Override
            public void onResult(final ResultEntity resultEntity) {
                if (resultEntity.getStatus() == 0) {
                    onEvaluatorSuccess(resultEntity, true);
                } else if (resultEntity.getStatus() == -100) {
                    // 未识别到语音 语音识别失败
                    onEvaluatorError(resultEntity);
                } else if (resultEntity.getStatus() == 1) {
                    onEvaluatorSuccess(resultEntity, false);
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                vwvVoiceChatWave.setVolume(volume * 2);
            }


        });
    }

    private void speechEvaluatorBegin() {
        // Clears isSpeekDone so that results from this session are accepted, and schedules the 3,
        // 6 and 7 s hints. Each hint checks mVoiceContent when it runs, so any recognized text
        // before then suppresses it.
        isSpeekDone = false;
        //隔3秒没觉察到说话提示大声重说
        LiveMainHandler.postDelayed(mHintRunnable, 3000);
        //隔6秒没觉察到说话提示手动输入
        LiveMainHandler.postDelayed(mNovoiceRunnable, 6000);
        //隔7秒没觉察到说话改键盘输入
        LiveMainHandler.postDelayed(mNorecogRunnable, 7000);
        mBeginOfSpeech = System.currentTimeMillis();
    }

    public void stopEvaluator() {
        // Restores the player volume, and undoes setVolumeHalf only if a session had actually
        // started. Setting isSpeekDone makes late recognizer callbacks be ignored. The hints are
        // removed, and whichever recognizers exist are cancelled.
        openVolume(true);
        if (isRecogSpeeking) {
            setVolumeHalf(false);
        }
        // 听说做完成标志符
        isSpeekDone = true;
        isRecogSpeeking = false;

        // 停止监听
        LiveMainHandler.removeCallbacks(mHintRunnable);
        LiveMainHandler.removeCallbacks(mNorecogRunnable);
        LiveMainHandler.removeCallbacks(mNovoiceRunnable);

        if (vwvVoiceChatWave != null) {
            vwvVoiceChatWave.stopRecord();
            vwvVoiceChatWave.setVisibility(View.GONE);
        }
        if (speechUtils != null) {
            // 取消识别
            speechUtils.cancel();
        }
        if (speechManager != null) {
            // 取消识别
            speechManager.cancel();
        }
    }

    /**
     * 旧版识别返回结果
     */
    protected void onEvaluatorSuccess(ResultEntity resultEntity, boolean isSpeech_finished) {
        // Offline results are passed through SpeechRecognManager, using the subject ids, before
        // they are checked.
        MessageActionBridge.voiceSuccess(getClass());
        String content = SpeechRecognManager.getEvaluatorContent(this.subjectIds, resultEntity.getCurString());
        checkEvaluatorContent(isSpeech_finished, content);
    }

    private void checkEvaluatorContent(boolean isSpeech_finished, String content) {
        // Example of a 45-character partial result: it is cut to 40 characters, treated as final,
        // and sets isSpeekDone, so it moves to the keyboard and later results are dropped.
        // Non-empty text gets its first letter capitalized, so "hello" becomes "Hello".
        if (!isSpeekDone) {
            // 如果超过40个发送，结果置句尾
            if (content.length() > 40) {
                content = content.substring(0, 40);
                isSpeech_finished = true;
                isSpeekDone = true;
            }
            if (!"".equals(content)) {
                isVoiceMsgSend = false;
                // 首字大写
                if (content.length() > 1) {
                    content = content.substring(0, 1).toUpperCase() + content.substring(1);
                } else {
                    content = content.toUpperCase();
                }
            }
            // An empty result still overwrites mVoiceContent here, which lets the hint runnables
            // fire again.
            mVoiceContent = content;
            if (isSpeech_finished) {  //本次录音结束
                if (!TextUtils.isEmpty(content)) {
                    speechToKeyboard(content);
                }
            } else {
                if (!TextUtils.isEmpty(content)) {
                    tvMessageVoiceContent.setText(content);
                    // The counter shows the length of the partial text out of 40; for "Hello" it
                    // shows "(5/40)".
                    tvMessageVoiceCount.setText("(" + tvMessageVoiceContent.getText().toString().length() + "/40)");
                }
            }
        }
    }

    protected void onEvaluatorError(ResultEntity resultEntity) {
        // Error 1107 shows a storage permission toast and then switches to the keyboard. Error
        // 1101 restarts recording without switching, and -1109 is ignored. Every other code also
        // switches to the keyboard through the button's click handler, because isVoice is still
        // true.
        MessageActionBridge.voiceError(getClass());
        if (resultEntity.getErrorNo() == 1107) {
            XesToastUtils.showToast("识别失败，请检查存储权限");
        } else if (resultEntity.getErrorNo() == 1101) {
            isRecogSpeeking = false;
            // 开始录音
            startVoiceInput();
            return;
        } else if (resultEntity.getErrorNo() == -1109) {
            return;
        }
        btnMessageSwitch.performClick();
    }

    private void startRecogNew() {
        // Mirrors startRecog for the online recognizer, with the same status mapping; no grade ids
        // are sent.
        SpeechOnlineParamEntity speechParamEntity = SpeechRecognManager.getDefaultSpeechOnlineParam(this
                .subjectIds, mVoiceFile.getPath(), false, mContext);
        speechManager.startRecog(speechParamEntity, new EvaluatorOnlineListener() {

            @Override
            public void onBeginOfSpeech() {
                speechEvaluatorBegin();
            }

            @Override
            public void onResult(ResultOnlineEntity resultEntity) {
                if (resultEntity.getStatus() == 0) {
                    onEvaluatorSuccessNew(resultEntity, true);
                } else if (resultEntity.getStatus() == -100) {
                    // 未识别到语音 语音识别失败
                    onEvaluatorErrorNew(resultEntity);
                } else if (resultEntity.getStatus() == 1) {
                    onEvaluatorSuccessNew(resultEntity, false);
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                vwvVoiceChatWave.setVolume(volume * 2);
            }
        });
    }

    /**
     * 新版识别返回结果
     */
    protected void onEvaluatorSuccessNew(ResultOnlineEntity resultEntity, boolean isSpeechFinished) {
        // Online text is used as received, and an empty string is skipped, so mVoiceContent keeps
        // its previous value.
        MessageActionBridge.voiceSuccess(getClass());
        String content = resultEntity.getCurString();
        if (!TextUtils.isEmpty(content)) {
            checkEvaluatorContent(isSpeechFinished, content);
        }
    }

    protected void onEvaluatorErrorNew(ResultOnlineEntity resultEntity) {
        // Handles the same error codes in the same way as onEvaluatorError.
        MessageActionBridge.voiceError(getClass());
        if (resultEntity.getErrorNo() == 1107) {
            XesToastUtils.showToast("识别失败，请检查存储权限");
        } else if (resultEntity.getErrorNo() == 1101) {
            isRecogSpeeking = false;
            // 开始录音
            startVoiceInput();
            return;
        } else if (resultEntity.getErrorNo() == -1109) {
            return;
        }
        btnMessageSwitch.performClick();
    }

    /**
     * 切换到键盘输入
     */
    private void speechToKeyboard(String content) {
        // Stops recognition before the layout changes so that no late result can overwrite the
        // edit field. The text is filled in, the cursor is put at its end, and isVoice is cleared
        // so that the next switch click returns to voice mode.
        stopEvaluator();
        clMessageVoiceContent.setVisibility(View.GONE);
        vwvVoiceChatWave.setVisibility(View.GONE);
        tvMessageVoiceCount.setText("");

        rlMessageContent.setVisibility(View.VISIBLE);
        rlMessageTextContent.setVisibility(View.VISIBLE);
        mEtContent.setText(content);
        mEtContent.requestFocus();
        mEtContent.setSelection(mEtContent.getText().toString().length());
        // 按钮变成灰色
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
        mIvExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
        isVoice = false;
    }

    /**检测录音权限*/
    private void inspectMicPermission() {
        // If the permission is denied, input falls back to the keyboard and keeps whatever is
        // already typed; if it is granted, recording starts directly.
        XesPermission.checkPermissionNoAlert(mContext, new PermissionCallback() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        rlMessageTextContent.setVisibility(View.VISIBLE);
                        speechToKeyboard(mEtContent.getText().toString());
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        isRecogSpeeking = false;
                        // 开始录音
                        startVoiceInput();
                    }
                }, new
                        int[]{202});
    }

    public void setSubjectIds(String[] subjectIds) {
        // Read by isEnglish and by the recognizer parameter builders.
        this.subjectIds = subjectIds;
    }

    public void setGradeIds(String[] gradeIds) {
        this.gradeIds = gradeIds;
    }

    @Override
    public void onDestroy() {
        // Cancels both recognizers, stops and releases the wave view, and undoes any setVolumeHalf
        // change.
        super.onDestroy();
        if (speechUtils != null) {
            speechUtils.cancel();
        }
        if (speechManager != null) {
            speechManager.cancel();
        }
        if (vwvVoiceChatWave != null) {
            vwvVoiceChatWave.stopRecord();
            vwvVoiceChatWave.setVisibility(View.GONE);
            vwvVoiceChatWave.destroy();
        }
        setVolumeHalf(false);
    }


}
