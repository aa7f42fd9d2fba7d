/*
 * Shows a live-room danmaku (barrage) input panel where the user sends a short message, either by
 * speech recognition or by typing, and where other people's messages and thumbs-up or handclap
 * animations appear. The presenter drives each session: startVoiceBarrage attaches the view and
 * resets the per-session state, stopVoiceBarrage runs a short countdown before hiding the input,
 * and endVoiceBarrage publishes the earned energy and detaches the view. In speech mode,
 * recognition starts after the microphone permission check. Partial results fill the voice area,
 * and a final result, an error or a timed fallback moves the text into the edit box through
 * jumpKeyboard. Sending uploads the text through the presenter, echoes it locally as the user's
 * own danmaku and starts a 5-second cooldown, while stopSpeechRecognition and onDestroy undo the
 * shared timers, the muted music stream and the keyboard listeners.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.view;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.danmu.DanmuBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.livevideoscale.VideoScaleBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.entity.LiveDanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.log.VoiceBarrageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.mvp.VoiceBarrageContract;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.LineWaveVoiceExtendView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveCacheFile;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class VoiceBarrageView extends BaseLivePluginView implements VoiceBarrageContract.View, KeyboardUtil.OnKeyboardShowingListener {
    /**
     * Named after the runtime class's simple name, so a subclass logs under its own name.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private static final String TAG = "VoiceBarrageView";
    /*** 页面view*/
    private View mView;
    /*** 剪刀符号*/
    ImageView ivClip;
    /*** 剪刀符号ViewGroup*/
    ViewGroup flClip;
    /**
     * Inflated apart from the main layout and moved into a new EmptyRelePlugView host on every
     * praise, so it must be detached from its previous parent before each reuse.
     */
    private View praiseView;
    private ViewGroup rlKeyboardInput;
    private ViewGroup clKeyboardInput;
    private ImageView ivShadow;
    private LinearLayout llVoiceInput;
    private TextView tvTopTips;
    private RelativeLayout rlLanguageTips;
    private LottieAnimationView lottieHandclap;
    private LottieAnimationView lottieThumbsUp;
    /**
     * Host added to the live room to display praiseView; it is replaced on each praise and removed
     * when an animation ends or in onDestroy.
     */
    EmptyRelePlugView emptyRelePlugView;
    /*** 键盘输入字数*/
    private TextView tvKeyboardCount;
    private TextView tvRepeat;
    private TextView tvSend;
    private TextView tvVoiceMsg;
    private TextView tvVoiceCount;
    private LineWaveVoiceExtendView mVolumeWaveView;

    /**
     * Panel that takes the soft keyboard's place; the global layout listener keeps its height at
     * KeyboardUtil's valid panel height, and it is hidden when the keyboard closes, after a send
     * and on any touch on the root view.
     */
    protected KPSwitchFSPanelLinearLayout mKPSwitchFSPanelLinearLayout;
    /*** 输入框*/
    protected EditText mEditText;
    /*** 最大输入字符数*/
    private int MAX_INPUT_CHAR_NUMBER;
    private String mName;
    /*** 语音识别提示*/
    private String HINT = "语音录入中，大声开口说哦（25字以内）";
    /**
     * SAY_AGAIN is shown by threeSecondsRunnable and KEYBOARD_INPUT by sixSecondsRunnable, but
     * only while nothing has been recognized; HINT above is swapped for an English variant in
     * initParamsAndView.
     */
    private String SAY_AGAIN = "没听清，请重说";
    private String KEYBOARD_INPUT = "抱歉没听清，请手动输入";
    /*** 能量值 —— 用于页面关闭是显示*/
    protected int mEnergy;

    protected BaseLivePluginDriver mBaseLivePluginDriver;
    protected ILiveRoomProvider mLiveRoomProvider;
    /**
     * Built once in initSpeechRecognitonNew and reused by every restart, so
     * startSpeechRecognitionNew must not run before that method has.
     */
    private SpeechOnlineParamEntity mSpeechOnlineParamEntity;
    /**
     * Assigned in initSpeechRecognitonNew; each stop only cancels it, and onDestroy releases it
     * and sets it to null.
     */
    private SpeechManager2 speechManager;
    private boolean isUseNewRecognizer = true;

    public VoiceBarrageView(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider) {
        super(context);
        mBaseLivePluginDriver = baseLivePluginDriver;
        mLiveRoomProvider = liveRoomProvider;
    }

    /**
     * Looks up the children of the inflated layout. Send starts disabled, and only the text
     * watchers and the end of the send cooldown enable it. mView is the inflated root, which later
     * gets the touch listener that closes the keyboard.
     */
    @Override
    public void initViews() {
        ivClip = (ImageView) findViewById(R.id.iv_livebusiness_voicebarrage_clip);
        flClip = (ViewGroup) findViewById(R.id.fl_livebusiness_voicebarrage_clip);
        rlKeyboardInput = (ViewGroup) findViewById(R.id.rl_livebusiness_voicebarrage_keyboard);
        clKeyboardInput = (ViewGroup) findViewById(R.id.cl_livebusiness_voicebarrage_keyboard);
        ivShadow = (ImageView) findViewById(R.id.shadow_livebusiness_voicebarrage_keyboard);
        llVoiceInput = (LinearLayout) findViewById(R.id.ll_livebusiness_voicebarrage_voice);
        tvTopTips = (TextView) findViewById(R.id.tv_livebusiness_voicebarrage_top_tips);
        tvVoiceMsg = (TextView) findViewById(R.id.tv_livebusiness_voicebarrage_voice_msg);
        tvVoiceCount = (TextView) findViewById(R.id.tv_livebusiness_voicebarrage_voice_count);
        mVolumeWaveView = (LineWaveVoiceExtendView) findViewById(R.id.vwv_livebusiness_voicebarrage_wave);
        mKPSwitchFSPanelLinearLayout = (KPSwitchFSPanelLinearLayout) findViewById(R.id.ll_livebusiness_voicebarrage_panelroot);
        tvRepeat = (TextView) findViewById(R.id.tv_livebusiness_voicebarrage_repeat);
        mEditText = (EditText) findViewById(R.id.et_livebusiness_voicebarrage_input);
        tvSend = (TextView) findViewById(R.id.tv_livebusiness_voicebarrage_send);

        tvSend.setEnabled(false);

        tvKeyboardCount = (TextView) findViewById(R.id.tv_livebusiness_voicebarrage_keyboard_count);
        rlLanguageTips = (RelativeLayout) findViewById(R.id.rl_livebusiness_voicebarrage_language_tips);

        praiseView = View.inflate(mContext, R.layout.live_business_voicebarrage_praise_layout, null);
        lottieHandclap = praiseView.findViewById(R.id.lav_livebusiness_voicebarrage_handclap);
        lottieThumbsUp = praiseView.findViewById(R.id.lav_livebusiness_voicebarrage_thumbs_up);
        mView = getInflateView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_voicebarrage_layout_new;
    }

    /**
     * Resets the per-session UI and state; startVoiceBarrage calls it on every attach. The display
     * name is the real name if set, otherwise the nickname.
     */
    public void initParamsAndView() {
        if (!TextUtils.isEmpty(mLiveRoomProvider.getDataStorage().getUserInfo().getRealName())) {
            mName = mLiveRoomProvider.getDataStorage().getUserInfo().getRealName();
        } else {
            mName = mLiveRoomProvider.getDataStorage().getUserInfo().getNickName();
        }

        // The character limit is 80 only for English speech recognition and 25 otherwise. The same
        // value drives the LengthFilter, the counter text and the truncation of recognized text.
        if (mPresenter.useEnglishRecognition() && mPresenter.isUseSpeech()) {
            MAX_INPUT_CHAR_NUMBER = 80;
            HINT = "语音录入中，大声说英语哦（80字以内）";
        } else {
            MAX_INPUT_CHAR_NUMBER = 25;
        }

        // With an empty sequence this writes the "（0/max）" counter, so it has to come after
        // MAX_INPUT_CHAR_NUMBER is set.
        setPrimaryTextColor("");
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_INPUT_CHAR_NUMBER)});

        tvVoiceMsg.setText(HINT);

        llVoiceInput.setVisibility(View.GONE);
        lottieThumbsUp.setVisibility(View.GONE);
        lottieHandclap.setVisibility(View.GONE);

        // Registered at every start and matched by the unregister in releaseView and onDestroy.
        // isListenerInit is still false only during the first start, because startVoiceBarrage
        // sets it after this method returns, so KeyboardUtil.attach runs once for each view.
        KeyboardUtil.registKeyboardShowingListener(this);
        if (!isListenerInit) {
            setKeyboardAttachListener();
        }

        // Reset so that the remind toast, the edit flag and the comparison against recognized text
        // apply to the new session only.
        isSend = false;
        isEdit = false;
        voiceText = "";

        // In speech mode the permission check may start recognition at once, and the typed input
        // stays hidden until jumpKeyboard shows it. Otherwise the typed input is shown straight
        // away.
        if (mPresenter.isUseSpeech()) {
            checkAudioPermission();
            tvRepeat.setVisibility(View.VISIBLE);
            rlKeyboardInput.setVisibility(View.GONE);
        } else {
            initViewToNOSpeech();
        }
    }

    /**
     * When the keyboard shows, the whole view drops its side margins and spans the full width.
     * When it hides, the margins line up with the "ppt" anchor inside the "all" anchor; for
     * example all = [0,1920] and ppt = [240,1680] give a left and right margin of 240. The state
     * is also stored in isShowing.
     */
    protected void setKeyboardAttachListener() {
        KeyboardUtil.attach((Activity) mContext, mKPSwitchFSPanelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                VoiceBarrageView.this.isShowing = isShowing;
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
                if (isShowing) {
                    layoutParams.rightMargin = 0;
                    layoutParams.leftMargin = 0;
                } else {
                    Rect pptRect = mLiveRoomProvider.getAnchorPointViewRect("ppt");
                    Rect allRect = mLiveRoomProvider.getAnchorPointViewRect("all");
                    layoutParams.rightMargin = allRect.right - pptRect.right;
                    layoutParams.leftMargin = pptRect.left - allRect.left;
                }

                LayoutParamsUtil.setViewLayoutParams(VoiceBarrageView.this, layoutParams);
            }
        });
    }

    private int pattern;

    /**
     * Installs every listener of the panel; startVoiceBarrage runs it once behind isListenerInit,
     * because a second call would add a second set of watchers and listeners.
     */
    public void initListener() {
        flClip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click toggles between collapsed (keyboard hidden, input and shadow
                // invisible, icon mirrored with scaleX -1) and expanded.
                flClip.setSelected(!flClip.isSelected());
                if (flClip.isSelected()) {
                    KeyboardUtil.hideKeyboard(mView);
                    clKeyboardInput.setVisibility(View.INVISIBLE);
                    ivShadow.setVisibility(View.INVISIBLE);
                    ivClip.setScaleX(-1f);
                } else {
                    clKeyboardInput.setVisibility(View.VISIBLE);
                    ivShadow.setVisibility(View.VISIBLE);
                    ivClip.setScaleX(1f);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // 编辑框获取焦点，并显示软件盘---点击编辑框
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP forces the KPSwitch keyboard open. Returning false lets the
                // EditText still take focus and place the cursor itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    KPSwitchConflictUtil.showKeyboard(mKPSwitchFSPanelLinearLayout, mEditText);
                }
                setEditTouchStatus();
                return false;
            }
        });

        // 输入框文字变化监听
        mEditText.addTextChangedListener(new TextWatcher() {
            // Cursor position and length taken before each change; afterTextChanged uses them to
            // put the cursor back after characters are stripped.
            private int selectionEnd;
            private int priviouslength;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                selectionEnd = mEditText.getSelectionEnd();
                priviouslength = s.length();

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 英文语音识别时在afterTextChanged中处理
                if (mPresenter.useEnglishRecognition() && mPresenter.isUseSpeech()) {
                    return;
                }
                // Non-English path. Send is enabled only when the text is more than whitespace and
                // at least 5000 ms have passed since latestSendTime. latestSendTime starts at 0,
                // so the first message is never held back. During the cooldown the button stays
                // off until sendTimer.onFinish re-enables it.
                if (XesStringUtils.isSpace(s.toString())) {
                    tvSend.setEnabled(false);
                } else {
                    if (System.currentTimeMillis() - latestSendTime >= 5 * 1000) {
                        tvSend.setEnabled(true);
                    }
                }
                tvKeyboardCount.setText(getSpannableText(s.toString().length(), true));
                setPrimaryTextColor(s);

                // 圆角度数
                GradientDrawable bgGradientDrawable = (GradientDrawable) mEditText.getBackground();
                // The radius is 16dp once the text wraps to more than one line and 20dp for a
                // single line; the background drawable is changed in place and set back.
                if (mEditText.getLineCount() > 1) {
                    bgGradientDrawable.setCornerRadius(XesDensityUtils.dp2px(16f));
                } else {
                    bgGradientDrawable.setCornerRadius(XesDensityUtils.dp2px(20f));
                }
                mEditText.setBackground(bgGradientDrawable);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For a given mode only one of onTextChanged and afterTextChanged does the counter
                // and Send work; this one does it only for English speech recognition.
                if (!mPresenter.useEnglishRecognition() || !mPresenter.isUseSpeech()) {
                    return;
                }
                // 英文识别时去掉输入的中文字符
                String source = s.toString();
                // Strips every character in the range U+4E00–U+9FA5. If anything was removed, the
                // language tip shows for 2 s, and the pending hide is cancelled first so that the
                // 2 s restart.
                String matchTemp = source.replaceAll("[\u4e00-\u9fa5]", "");
                if (!matchTemp.equals(source)) {
                    // Example: the text is "ab" with the cursor at 2, and one Chinese character is
                    // typed. matchTemp is "ab" and addLength is 2 − 2 = 0, so the cursor goes back
                    // to 2.
                    int addLength = matchTemp.length() - priviouslength;
                    rlLanguageTips.setVisibility(View.VISIBLE);
                    LiveMainHandler.removeCallbacks(setTipsGoneRunnable);
                    LiveMainHandler.postDelayed(setTipsGoneRunnable, 2000);
                    // The watcher detaches itself because replace would otherwise call
                    // afterTextChanged again on the edited text; it is re-added right after.
                    mEditText.removeTextChangedListener(this);
                    s.replace(0, s.length(), matchTemp);
                    mEditText.setSelection(selectionEnd + addLength);
                    mEditText.addTextChangedListener(this);
                }

                if (XesStringUtils.isSpace(matchTemp)) {
                    tvSend.setEnabled(false);
                } else {
                    if (System.currentTimeMillis() - latestSendTime >= 5 * 1000) {
                        tvSend.setEnabled(true);
                    }
                }
                tvKeyboardCount.setText(getSpannableText(matchTemp.length(), true));
                setPrimaryTextColor(matchTemp);

                // 圆角度数
                GradientDrawable bgGradientDrawable = (GradientDrawable) mEditText.getBackground();
                if (mEditText.getLineCount() > 1) {
                    bgGradientDrawable.setCornerRadius(XesDensityUtils.dp2px(16f));
                } else {
                    bgGradientDrawable.setCornerRadius(XesDensityUtils.dp2px(20f));
                }
                mEditText.setBackground(bgGradientDrawable);
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the IME send action and a hardware Enter send the message, but only if Send
                // is enabled and the box holds more than whitespace.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (tvSend.isEnabled() && !XesStringUtils.isSpace(mEditText.getText().toString())) {
                        tvSend.performClick();
                        return true;
                    }
                }
                return false;
            }
        });

        mKPSwitchFSPanelLinearLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Runs on every layout pass; refreshHeight is called only when the current
                        // height differs from the valid keyboard height, so a height that already
                        // matches causes no refresh.
                        ViewGroup.LayoutParams layoutParams = mKPSwitchFSPanelLinearLayout.getLayoutParams();
                        if (layoutParams == null || layoutParams.height != KeyboardUtil.getValidPanelHeight(mContext)) {
                            mKPSwitchFSPanelLinearLayout.refreshHeight(KeyboardUtil.getValidPanelHeight(mContext));
                        }
                    }
                });

        tvRepeat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Repeat writes its log events and then restarts recognition with the parameters
                // from initSpeechRecognitonNew; the button is visible only in speech mode.
                VoiceBarrageLog.snoClick(mContext, true, mLiveRoomProvider.getDLLogger());
                VoiceBarrageLog.sno3_1(mLiveRoomProvider.getDLLogger());
                VoiceBarrageLog.sno5_1(mLiveRoomProvider.getDLLogger());
                startSpeechRecognitionNew();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        tvSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // If loginAlertDialog returns true, the click ends without sending, though it is
                // still tracked.
                if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // isEdit records that the user changed the text jumpKeyboard placed in the box
                // (voiceText); once true it stays true until the next session.
                if (!voiceText.equals(mEditText.getText().toString())) {
                    isEdit = true;
                }
                VoiceBarrageLog.sno6_1(mLiveRoomProvider.getDLLogger(), isEdit ? "1" : "0");
                final long requestTime = System.currentTimeMillis();
                // The text is trimmed before upload. speechDuration is the rounded duration of the
                // last recognized result; it is 0 if nothing was recognized since the last
                // restart, and always 0 in typing mode.
                mPresenter.uploadVoiceBarrage(mEditText.getText().toString().trim(), speechDuration.get(), new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        VoiceBarrageLog.snoSubmit(mContext, true, mLiveRoomProvider.getDLLogger(), true);
                        VoiceBarrageLog.sno6_2(mLiveRoomProvider.getDLLogger(), String.valueOf(System.currentTimeMillis() - requestTime));
                        JSONObject object = (JSONObject) responseEntity.getJsonObject();
                        // A response without "isRepeat" always updates mEnergy. With "isRepeat"
                        // false it updates mEnergy and re-arms isFirstUpload, and with "isRepeat"
                        // true the earlier energy is kept. The result view is pushed only while
                        // isFirstUpload is true, after which the flag clears. Example: the first
                        // send of a session has no "isRepeat", the flag is still true from
                        // startVoiceBarrage, so the result view shows; a second such send updates
                        // the energy but shows nothing.
                        int energy = object.optInt("energy");
                        if (object.has("isRepeat")) {
                            if (!object.optBoolean("isRepeat")) {
                                mEnergy = energy;
                                isFirstUpload = true;
                            }
                        } else {
                            mEnergy = energy;
                        }
                        if (isFirstUpload) {
                            isFirstUpload = false;
                            ResultViewBridge.onResultData(getClass(), 7, object.toString(), false, false, true, VoiceBarrageLog.interactId, false);
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        // A rejected upload sets mEnergy to 0, so endVoiceBarrage then reports
                        // zero energy.
                        mEnergy = 0;
                        VoiceBarrageLog.snoSubmit(mContext, true, mLiveRoomProvider.getDLLogger(), false);
                        logger.d("upload error：" + "errorMsg = " + responseEntity.getErrorMsg());
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        mEnergy = 0;
                        VoiceBarrageLog.snoSubmit(mContext, true, mLiveRoomProvider.getDLLogger(), false);
                        logger.d("upload failure：" + "msg = " + msg);
                    }
                });
                // The message is echoed locally as the user's own danmaku without waiting for the
                // server. It has to read the text before setText("") below clears it.
                addDanmu("我", mEditText.getText().toString().trim(), mLiveRoomProvider.getDataStorage().getUserInfo().getAvatar(), true, true);
                isSend = true;
                // Starts the 5 s cooldown. latestSendTime stops the text watchers from re-enabling
                // Send, sendTimer counts down in the hint, and the keyboard and panel close.
                latestSendTime = System.currentTimeMillis();
                tvSend.setEnabled(false);
                if (mPresenter.isUseSpeech()) {
                    mEditText.setHint("5s后可继续说");
                } else {
                    mEditText.setHint("5s后可继续发言");
                }
                mEditText.setText("");
                mEditText.clearFocus();

                KeyboardUtil.hideKeyboard(mView);
                sendTimer.start();
                if (mKPSwitchFSPanelLinearLayout != null && mKPSwitchFSPanelLinearLayout.getVisibility() != View.GONE) {
                    mKPSwitchFSPanelLinearLayout.setVisibility(View.GONE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // A touch anywhere on the root hides the keyboard (when the typed input is visible) and
        // the panel. Returning false lets the touch still reach child views.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (rlKeyboardInput.getVisibility() == View.VISIBLE) {
                    KeyboardUtil.hideKeyboard(mView);
                }
                if (mKPSwitchFSPanelLinearLayout != null && mKPSwitchFSPanelLinearLayout.getVisibility() != GONE) {
                    mKPSwitchFSPanelLinearLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });

    }

    /**
     * Does nothing here; it is called on every touch of the edit box.
     */
    protected void setEditTouchStatus() {
    }

    /**
     * Packs one message into a PluginEventData for DanmuBridge; barrageType follows isMine, 1 for
     * the user's own messages and 0 for others.
     */
    protected void addDanmu(String name, String message, String imgPath, boolean isMine, boolean isLive) {
        PluginEventData eventData = new PluginEventData(getClass(), "add_danmu");
        eventData.putString("name", name);
        eventData.putString("message", message);
        eventData.putString("imgPath", imgPath);
        eventData.putBoolean("isMine", isMine);
        eventData.putInt("barrageType", (isMine ? 1 : 0));
        eventData.putBoolean("isLive", isLive);
        DanmuBridge.addVoiceDanmu(eventData);
    }

    /**
     * Does nothing here; it is called when the end-of-session countdown finishes.
     */
    protected void clearDanmu() {
    }

    /**
     * Typing-only mode: the repeat button is hidden, the clip toggle is shown and the input is
     * visible from the start.
     */
    private void initViewToNOSpeech() {
        tvRepeat.setVisibility(View.GONE);
        flClip.setVisibility(View.VISIBLE);
        rlKeyboardInput.setVisibility(View.VISIBLE);
    }

    /**
     * Used only when speech is off. With the keyboard up the input stretches to full width;
     * otherwise its width is the "ppt" anchor's width, so ppt from 240 to 1680 gives 1440.
     */
    private void switchInputWitchKeyBoard(boolean isKeyboardShowing) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlKeyboardInput.getLayoutParams();
        if (isKeyboardShowing) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.leftMargin = 0;
        } else {
            Rect pptRect = mLiveRoomProvider.getAnchorPointViewRect("ppt");
            params.width = pptRect.right - pptRect.left;
        }
        rlKeyboardInput.setLayoutParams(params);
    }

    /**
     * For non-empty text only the color is set, because the watchers write the count. For empty
     * text the method also writes the zero counter, for example "（0/25）".
     */
    private void setPrimaryTextColor(CharSequence sequence) {
        if (sequence.length() > 0) {
            tvKeyboardCount.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
        } else {
            tvKeyboardCount.setText("（0/" + MAX_INPUT_CHAR_NUMBER + "）");
            tvKeyboardCount.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
        }
    }

    /**
     * Writes the show log events and colors the eight wave lines: the two outer lines get
     * defaultColor and the six inner lines get strokeColor.
     */
    private void initVolumeWaveView() {
        VoiceBarrageLog.sno3_1(mLiveRoomProvider.getDLLogger());
        VoiceBarrageLog.snoShow(mContext, true, mLiveRoomProvider.getDLLogger());
        int defaultColor = 0x33E02727;
        int strokeColor = 0xCCE02727;
        int[] colors = new int[]{defaultColor, strokeColor, strokeColor, strokeColor, strokeColor, strokeColor, strokeColor, defaultColor};
        mVolumeWaveView.setLineColors(colors);
    }

    //检测录音权限
    private void checkAudioPermission() {
        // 如果有权限，直接显示音量动画并开始识别
        if (XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            llVoiceInput.setVisibility(View.VISIBLE);
            initVolumeWaveView();
            initSpeechRecogn();
        }
        // 否则 申请权限
        else {
            // Otherwise the permission is requested asynchronously. onFinish checks the permission
            // again and only then enables Repeat and starts recognition. A denial disables Repeat
            // and falls back to an empty typed input, and onGuarantee starts recognition without
            // changing the UI.
            XesPermission.checkPermission(mContext, new LiveActivityPermissionCallback() {
                @Override
                public void onFinish() {
                    // 判断是否获得麦克风权限
                    if (XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
                        // 可以重复说话
                        tvRepeat.setEnabled(true);

                        llVoiceInput.setVisibility(View.VISIBLE);

                        initVolumeWaveView();

                        initSpeechRecogn();
                    }
                }

                @Override
                public void onDeny(String permission, int position) {
                    // 不可以重复说话
                    tvRepeat.setEnabled(false);

                    rlKeyboardInput.setVisibility(View.VISIBLE);
                    jumpKeyboard("");
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    initSpeechRecogn();
                }
            }, new int[]{202});
        }
    }

    /**
     * 初始化语音识别
     */
    private void initSpeechRecogn() {
        initSpeechRecognitonNew();
    }

    //初始化语音识别参数并开始识别
    private void initSpeechRecognitonNew() {
        // Must run before any call to startSpeechRecognitionNew, which uses speechManager and
        // mSpeechOnlineParamEntity directly. The cache directory is wiped on each call, so only
        // the newest recording remains; its name carries the current time in milliseconds.
        speechManager = SpeechManager2.getInstance(mContext.getApplicationContext());
        mSpeechOnlineParamEntity = new SpeechOnlineParamEntity();
        dir = LiveCacheFile.geCacheFile(mContext,
                "voicebarrage");
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        localSaveFile = new File(dir, "ise" + System.currentTimeMillis() + ".mp3");
        mSpeechOnlineParamEntity.setEventType("VoiceBarrage");
        mSpeechOnlineParamEntity.setRecogType(3);
        mSpeechOnlineParamEntity.setPid(mPresenter.getPid());
        mSpeechOnlineParamEntity.setLocalSavePath(localSaveFile.getPath());
        mSpeechOnlineParamEntity.setCourse_id(mPresenter.getCourseId());
        mSpeechOnlineParamEntity.setEnglish(mPresenter.useEnglishRecognition());
        startSpeechRecognitionNew();
        // If no text has been recognized one second after the start, oneSecondsRunnable restarts
        // recognition once.
        LiveMainHandler.postDelayed(oneSecondsRunnable, 1000);
    }

    /**
     * 开启录音
     */
    private void startSpeechRecognitionNew() {
        // Each start or restart clears recognizeSuccess and speechDuration, resets the voice area
        // to the hint with an empty counter, and stores startTime for the timing log.
        mSpeechOnlineParamEntity.setIsNeedRecord(0);
        recognizeSuccess = false;
        KeyboardUtil.hideKeyboard(mView);
        llVoiceInput.setVisibility(View.VISIBLE);
        mVolumeWaveView.setVisibility(View.VISIBLE);
        rlKeyboardInput.setVisibility(View.GONE);
        tvVoiceMsg.setText(HINT);
        tvVoiceCount.setText("");
        if (mVolumeWaveView != null) {
            mVolumeWaveView.startRecord();
        }
        speechDuration.set(0);
        startTime = System.currentTimeMillis();
        speechManager.startRecog(mSpeechOnlineParamEntity, new EvaluatorOnlineListener() {
            @Override
            public void onBeginOfSpeech() {
                speechStartTip();
            }

            @Override
            public void onResult(ResultOnlineEntity resultEntity) {
                // As handled here, status 0 is a final result, 1 a partial result and -100 an
                // error; any other status is ignored.
                if (resultEntity.getStatus() == 0) {
                    onEvaluatorSuccessOnline(resultEntity, true);
                } else if (resultEntity.getStatus() == -100) {
                    onEvaluatorErrorOnline(resultEntity);
                } else if (resultEntity.getStatus() == 1) {
                    onEvaluatorSuccessOnline(resultEntity, false);
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                logger.d("onVolumeUpdate: volume = " + volume);
                // The reported volume is multiplied by 3 before the wave view draws it.
                mVolumeWaveView.setVolume(volume * 3);
            }
        });
    }

    //语音识别成功回调
    private void onEvaluatorSuccessOnline(ResultOnlineEntity resultEntity, boolean
            isFinished) {
        logger.d("onEvaluatorSuccess(): isFinished = " + isFinished);
        String s = resultEntity.getCurString();
        long spendTime;
        // The timing log divides the elapsed milliseconds by the text length; for example 2400 ms
        // over 12 characters logs 200. For null or empty text the catch absorbs the exception, and
        // the check below then returns.
        try {
            spendTime = System.currentTimeMillis() - startTime;
            VoiceBarrageLog.snoUseTime(mContext, spendTime, (spendTime / s.length()), s, mLiveRoomProvider.getDLLogger());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(s)) {
            return;
        }
        // The recognizer's speech duration is rounded to an int before it is stored.
        jumpKeyboardSuccess(isFinished, s, getInt(resultEntity.getSpeechDuration()));
    }

    /**
     * Rounds half up through BigDecimal, so 2.5 becomes 3 and 2.49 becomes 2, and then parses the
     * rounded value from its string form.
     */
    private int getInt(double pSpeechDuration) {
        BigDecimal bigDecimal = BigDecimal.valueOf(pSpeechDuration);
        BigDecimal bigDecimal1 = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        String bigDecimal2 = bigDecimal1.toString();
        int i = Integer.parseInt(bigDecimal2);
        return i;
    }

    private void jumpKeyboardSuccess(boolean isFinished, String resultData, int pSpeechDuration) {
        String result;
        // Capitalizes only the first character, so "hello world" becomes "Hello world"; a single
        // character is simply upper-cased.
        if (resultData.length() > 1) {
            result = resultData.substring(0, 1).toUpperCase() + resultData.substring(1);
        } else {
            result = resultData.toUpperCase();
        }
        speechDuration.set(pSpeechDuration);
        // Text longer than the limit is cut to MAX_INPUT_CHAR_NUMBER, moved straight into the edit
        // box, and its recording is uploaded; for example, 30 recognized characters with a limit
        // of 25 keep the first 25. The method then continues into the isFinished check below.
        if (result.length() > MAX_INPUT_CHAR_NUMBER) {
            result = result.substring(0, MAX_INPUT_CHAR_NUMBER);
            tvVoiceMsg.setText(result);
            tvVoiceCount.setText(getSpannableText(result.length(), true));
            recognizeSuccess = true;
            jumpKeyboard(result);
            uploadLOG();
        }
        logger.d("=====speech evaluating: " + result);
        // A final result moves the text into the edit box and uploads the recording. A partial
        // result only updates the voice area and sets recognizeSuccess, which stops
        // oneSecondsRunnable and the 3, 6 and 7 s fallbacks from acting.
        if (isFinished) {
            jumpKeyboard(result);
            uploadLOG();
        } else {
            if (!XesStringUtils.isEmpty(result)) {
                tvVoiceMsg.setText(result);
                tvVoiceCount.setText(getSpannableText(result.length(), true));
                recognizeSuccess = true;
            }
        }

    }

    private void onEvaluatorErrorOnline(ResultOnlineEntity resultEntity) {
        logger.d("onEvaluatorError()");
        // Codes 1300 and 1302 restart recognition after 300 ms and stay in voice mode. Codes 1101,
        // 1131–1133 and -1109 go to an empty typed input; for 1131–1133 the network state only
        // picks which message is logged. Any other code carries over the text already in the voice
        // area if a partial result arrived, and otherwise leaves the box empty.
        if (resultEntity.getErrorNo() == 1302 || resultEntity.getErrorNo() == 1300) {
            logger.d("声音有点小，再来一次哦！");
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startSpeechRecognitionNew();
                }
            }, 300);
        } else if (resultEntity.getErrorNo() == 1101) {
            logger.d("麦克风不可用，快去检查一下！");
            jumpKeyboard("");
        } else if (resultEntity.getErrorNo() == 1131 ||
                resultEntity.getErrorNo() == 1132 ||
                resultEntity.getErrorNo() == 1133) {
            if (NetWorkHelper.getNetWorkState(mContext) == 0) {
                logger.d("好像没网了，快检查一下!");
            } else {
                logger.d("服务器连接不上!");
            }
            jumpKeyboard("");
        } else if (resultEntity.getErrorNo() == -1109) {
            logger.d("离线测评重新build，要取消到旧的！");
            jumpKeyboard("");
        } else {
            if (recognizeSuccess) {
                jumpKeyboard(tvVoiceMsg.getText().toString());
            } else {
                jumpKeyboard("");
            }
        }
    }

    /**
     * Builds "（n/max）" or "n/max" and colors only the digits of n. Example: n = 12 and max 25 with
     * brackets give "（12/25）", with the span from index 1 to 3 covering "12".
     */
    private SpannableStringBuilder getSpannableText(int inputTextInt, boolean isHaveBracket) {
        String inputText = inputTextInt + "";
        String mColorText = "#999999";
        int colorId = Color.parseColor(mColorText);
        if (isHaveBracket) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("（" + inputTextInt + "/" + MAX_INPUT_CHAR_NUMBER + "）");
            spannableStringBuilder.setSpan(new ForegroundColorSpan(colorId), 1, inputText.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            return spannableStringBuilder;
        } else {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(inputTextInt + "/" + MAX_INPUT_CHAR_NUMBER);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(colorId), 0, inputText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            return spannableStringBuilder;
        }
    }


    /**
     * ************************************************Runnable*************************************************
     */
    private AtomicInteger speechDuration = new AtomicInteger(0);
    /**
     * The audio manager, maxVolume and currentVolume mute the music stream while recording:
     * speechStartTip saves currentVolume, and stopSpeechRecognition and onDestroy write it back.
     */
    private AudioManager mAudioManager;
    private int maxVolume = 0;
    private int currentVolume = 0;
    /**
     * Set at each recognition start and used only by the timing log.
     */
    private long startTime;


    /**
     * Becomes true on the first non-empty partial result or on a truncated result; every timed
     * fallback checks it before acting.
     */
    private boolean recognizeSuccess = false;
    /**
     * True while the music stream is muted, so the original volume is saved only once and restored
     * only once.
     */
    private boolean forbidVolume = false;

    /*** 是否已发送过弹幕*/
    private boolean isSend = false;

    private boolean isEdit = false;
    /**
     * The content jumpKeyboard last put into the edit box; the send click compares against it to
     * set isEdit, and uploadLOG sends it as the "text" field.
     */
    private String voiceText = "";

    private File dir;
    /**
     * The recording target created in initSpeechRecognitonNew; uploadLOG uploads this file.
     */
    private File localSaveFile;

    /*** 最近一次发送时间*/
    private long latestSendTime = 0;

    /*** 3s后仍未识别，提示重说*/
    private Runnable threeSecondsRunnable = new Runnable() {
        @Override
        public void run() {
            // speechStartTip posts this and the 6 and 7 s fallbacks; all of them check
            // recognizeSuccess, and stopSpeechRecognition removes all of them together.
            if (!recognizeSuccess) {
                tvVoiceMsg.setText(SAY_AGAIN);
            }
        }
    };

    /*** 1s后仍未识别，重新开启识别*/
    private Runnable oneSecondsRunnable = new Runnable() {
        @Override
        public void run() {
            if (!recognizeSuccess) {
                startSpeechRecognitionNew();
            }
        }
    };

    /*** 6s提示输入弹幕*/
    private Runnable sixSecondsRunnable = new Runnable() {
        @Override
        public void run() {
            if (!recognizeSuccess) {
                tvVoiceMsg.setText(KEYBOARD_INPUT);
            }
        }
    };

    /*** 到7s的时候，直接跳到显示键盘*/
    private Runnable sevenSecondsRunnable = new Runnable() {
        @Override
        public void run() {
            if (!recognizeSuccess) {
                jumpKeyboard("");
            }
        }
    };

    /*** 语言提示消失*/
    private Runnable setTipsGoneRunnable = new Runnable() {
        @Override
        public void run() {
            rlLanguageTips.setVisibility(View.GONE);
        }
    };

    /**
     * Set to true at the start of each session; it controls whether the send callback pushes the
     * result view.
     */
    private boolean isFirstUpload = true;

    /**
     * Set once initListener has run and never reset here, so the listeners and the keyboard attach
     * carry over from one session to the next.
     */
    private boolean isListenerInit = false;

    /*** 键盘是否显示*/
    protected boolean isShowing = false;

    /**
     * ************************************************CountDownTimer*************************************************
     */
    private CountDownTimer sendTimer = new CountDownTimer(5100, 1000) {

        @Override
        public void onFinish() {
            // Gives focus back, restores the normal hint, and re-enables Send only if something
            // was typed during the cooldown.
            mEditText.requestFocus();
            mEditText.setHint("点击输入信息");
            if (!XesStringUtils.isEmpty(mEditText.getText())) {
                tvSend.setEnabled(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            logger.d("sendTimer: onTick() " + millisUntilFinished);
            // With 5100 ms in 1 s steps, the first tick near 5100 rounds to 5, and later ticks
            // show 4, 3, 2 and 1; a value that rounds to 0 writes no hint.
            int second = (int) Math.round(millisUntilFinished / 1000.0);
            if (second > 0) {
                if (mPresenter.isUseSpeech()) {
                    mEditText.setHint(second + "s后可继续说");
                } else {
                    mEditText.setHint(second + "s后可继续发言");
                }
            }
        }

    };

    private CountDownTimer countDownTimer = new CountDownTimer(2100, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // With 2100 ms the ticks show 2 and then 1. onFinish then hides the tips, the voice
            // area and the typed input, closes the panel and keyboard, and calls clearDanmu; the
            // view stays attached until endVoiceBarrage.
            int second = (int) Math.round(millisUntilFinished / 1000.0);
            if (second > 0) {
                tvTopTips.setVisibility(View.VISIBLE);
                if (mPresenter.isUseSpeech()) {
                    tvTopTips.setText(second + "s" + " 后会结束语音弹幕");
                } else {
                    tvTopTips.setText(second + "s" + " 后会结束弹幕");
                }
            }
        }

        @Override
        public void onFinish() {
            tvTopTips.setVisibility(View.GONE);
            mVolumeWaveView.setVisibility(View.GONE);
            llVoiceInput.setVisibility(View.GONE);
            rlKeyboardInput.setVisibility(View.GONE);
            KPSwitchConflictUtil.hidePanelAndKeyboard(mKPSwitchFSPanelLinearLayout);
            clearDanmu();
        }

    };

    private void jumpKeyboard(String content) {
        // Leaves voice mode for the typed input. It stops the wave, stores content as voiceText,
        // and logs whether any text was carried over. stopSpeechRecognition then cancels the
        // recognizer, restores the volume and removes all four timers.
        if (mVolumeWaveView != null) {
            mVolumeWaveView.stopRecord();
        }
        voiceText = content;
        VoiceBarrageLog.snoTextPopup(mContext, true, mLiveRoomProvider.getDLLogger(), !content.isEmpty() ? 1 : 0);
        VoiceBarrageLog.sno4_1(mLiveRoomProvider.getDLLogger(), content.isEmpty() ? "0" : "1");
        stopSpeechRecognition();
        llVoiceInput.setVisibility(View.GONE);
        mVolumeWaveView.setVisibility(View.GONE);
        rlKeyboardInput.setVisibility(View.VISIBLE);
        // setText fires the text watcher, which may enable Send. The cursor goes to the end, and
        // whitespace-only content disables Send again below.
        mEditText.setText(content);
        mEditText.requestFocus();
        mEditText.setSelection(mEditText.getText().toString().length());
        tvKeyboardCount.setText(getSpannableText(mEditText.getText().toString().length(), true));
        if (XesStringUtils.isSpace(content)) {
            tvSend.setEnabled(false);
        }
    }

    /**
     * 语音输入提示语音开始
     */
    private void speechStartTip() {
        // Runs when the recognizer reports that speech began. On the first call it saves the music
        // volume and sets it to maxVolume × 0 = 0, then schedules the 3, 6 and 7 s fallbacks.
        logger.d("onBeginOfSpeech()");
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null && !forbidVolume) {
            maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (maxVolume * 0.0f), 0);
            forbidVolume = true;
        }
        LiveMainHandler.postDelayed(threeSecondsRunnable, 3000);
        LiveMainHandler.postDelayed(sixSecondsRunnable, 6000);
        LiveMainHandler.postDelayed(sevenSecondsRunnable, 7000);
    }

    /**
     * 停止语音识别
     */
    private void stopSpeechRecognition() {
        logger.d("stopSpeechRecognition()");
        // speechManager is only cancelled here, so later restarts keep using it; only onDestroy
        // releases it. The volume is restored only if it was muted.
        if (speechManager != null) {
            speechManager.cancel();
        }
        if (mAudioManager != null && forbidVolume) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            forbidVolume = false;
        }
        LiveMainHandler.removeCallbacks(oneSecondsRunnable);
        LiveMainHandler.removeCallbacks(threeSecondsRunnable);
        LiveMainHandler.removeCallbacks(sixSecondsRunnable);
        LiveMainHandler.removeCallbacks(sevenSecondsRunnable);
    }

    @Override
    public void startVoiceBarrage(String signalType) {
        logger.d("startVoiceBarrage()");

        // 判断之前是否有VoiceBarrageView View如果有以前的就不走了
        if (getParent() != null) {
            return;
        }

        VideoScaleBridge.videoScaleEnable(getClass(), false);

        VoiceBarrageLog.snoStart(mContext, true, mLiveRoomProvider.getDLLogger());
        // A missing logger is reported as a caught exception instead of writing the start log.
        if (mLiveRoomProvider.getDLLogger() != null) {
            VoiceBarrageLog.sno2_1(mLiveRoomProvider.getDLLogger(), signalType);
        } else {
            XrsCrashReport.postCatchedException(new LiveException(TAG));
        }
        showNewToast(mPresenter.isUseSpeech() ? "老师开启了语音弹幕" : "老师开启了弹幕");
        LiveViewRegion viewRegion = new LiveViewRegion("all");
        String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("input");

        mLiveRoomProvider.addView(mBaseLivePluginDriver, this, viewLevel, viewRegion);

        // The layout params are read after addView has attached the view. The margins fit the view
        // over the "ppt" anchor inside "all"; for example, an all bottom of 1080 and a ppt bottom
        // of 1000 give a bottom margin of 80.
        Rect pptRect = mLiveRoomProvider.getAnchorPointViewRect("ppt");
        Rect allRect = mLiveRoomProvider.getAnchorPointViewRect("all");
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();

        layoutParams.bottomMargin = allRect.bottom - pptRect.bottom;
        layoutParams.rightMargin = allRect.right - pptRect.right;
        layoutParams.leftMargin = pptRect.left - allRect.left;

        LayoutParamsUtil.setViewLayoutParams(this, layoutParams);

        initParamsAndView();

        if (!isListenerInit) {
            initListener();
            isListenerInit = true;
        }

        // Re-arms the result view for the first accepted upload of this session.
        isFirstUpload = true;
    }

    @Override
    public void stopVoiceBarrage() {
        logger.d("stopVoiceBarrage()");
        VoiceBarrageLog.snoEnd(mContext, true, mLiveRoomProvider.getDLLogger());
        VoiceBarrageLog.sno10_1(mLiveRoomProvider.getDLLogger());
        // If the user is still in voice mode, recognition ends and any partial text moves into the
        // edit box. The 2.1 s countdown then runs, and displayEnergy is called, which does nothing
        // here.
        if (llVoiceInput != null && llVoiceInput.getVisibility() == View.VISIBLE) {
            if (recognizeSuccess) {
                jumpKeyboard(tvVoiceMsg.getText().toString());
            } else {
                jumpKeyboard("");
            }
        }
        countDownTimer.start();
        displayEnergy();
    }

    protected void displayEnergy() {
    }

    @Override
    public void endVoiceBarrage() {
        logger.d("endVoiceBarrage()");
        // The event carries mEnergy, so it has to be published before releaseView resets mEnergy
        // to 0.
        PluginEventData eventData = new PluginEventData(getClass(), "energy_display");
        eventData.putInt("pluginId", 7);
        eventData.putInt("energy", mEnergy);
        PluginEventBus.onEvent("energy_display", eventData);
        releaseView();
    }

    protected void releaseView() {
        mEnergy = 0;
        // removeView is called only while the view is attached; the keyboard listener from
        // initParamsAndView is unregistered either way.
        if (getParent() != null) {
            mLiveRoomProvider.removeView(this);
        }
        KeyboardUtil.unRegistKeyboardShowingListener(this);
        VoiceBarrageLog.snoEndShow(mContext, true, mLiveRoomProvider.getDLLogger());
    }

    @Override
    public void receiveDanmakuMsg(LiveDanmakuEntity liveDanmakuEntity) {
        // Messages from others go through addDanmu with isMine false, so their barrageType is 0.
        addDanmu(liveDanmakuEntity.getName(), liveDanmakuEntity.getMessage(), liveDanmakuEntity.getImgPath(), false, true);
        VoiceBarrageLog.snoReceive(mContext, true, mLiveRoomProvider.getDLLogger(), "0");
    }

    /**
     * ************************************************点赞、鼓掌*************************************************
     */

    @Override
    public void receiveTeacherPraise(int praiseType) {
        // Each praise rebuilds the host. praiseView is detached, any earlier EmptyRelePlugView is
        // removed, and a new host with praiseView inside is added at the "voicebarrage_view"
        // level. Type 1 plays the thumbs-up animation and type 2 the handclap.
        ViewGroup vg = (ViewGroup) praiseView.getParent();
        if (vg != null) {
            vg.removeView(praiseView);
        }
        if (emptyRelePlugView != null && emptyRelePlugView.getParent() != null) {
            mLiveRoomProvider.removeView(emptyRelePlugView);
            emptyRelePlugView = null;
        }
        emptyRelePlugView = new EmptyRelePlugView(mContext);
        RelativeLayout rlEmpty = emptyRelePlugView.findViewById(R.id.rl_livebusiness_empty);
        rlEmpty.addView(praiseView);

        LiveViewRegion viewRegion = new LiveViewRegion("all");
        String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("voicebarrage_view");
        mLiveRoomProvider.addView(mBaseLivePluginDriver, emptyRelePlugView, viewLevel, viewRegion);

        VoiceBarrageLog.snoPraise(mContext, true, mLiveRoomProvider.getDLLogger(), praiseType == 1);
        if (praiseType == 1) {
            VoiceBarrageLog.sno8_1(mLiveRoomProvider.getDLLogger());
            lottieThumbsUp.setVisibility(View.VISIBLE);
            lottieThumbsUp.useHardwareAcceleration(true);
            lottieThumbsUp.playAnimation();
        } else if (praiseType == 2) {
            VoiceBarrageLog.sno8_2(mLiveRoomProvider.getDLLogger());
            lottieHandclap.setVisibility(View.VISIBLE);
            lottieHandclap.useHardwareAcceleration(true);
            lottieHandclap.playAnimation();
        }

        // Listeners are cleared before one is added, so each animation has a single end listener
        // however many praises arrive. The end listener hides the animation and removes praiseView
        // and its host.
        lottieThumbsUp.removeAllAnimatorListeners();
        lottieThumbsUp.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                lottieThumbsUp.setVisibility(View.GONE);
                final ViewGroup vg = (ViewGroup) praiseView.getParent();
                if (vg != null) {
                    vg.removeView(praiseView);
                }
                if (emptyRelePlugView != null && emptyRelePlugView.getParent() != null) {
                    mLiveRoomProvider.removeView(emptyRelePlugView);
                    emptyRelePlugView = null;
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        lottieHandclap.removeAllAnimatorListeners();
        lottieHandclap.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                lottieHandclap.setVisibility(View.GONE);
                final ViewGroup vg = (ViewGroup) praiseView.getParent();
                if (vg != null) {
                    vg.removeView(praiseView);
                }
                if (emptyRelePlugView != null && emptyRelePlugView.getParent() != null) {
                    mLiveRoomProvider.removeView(emptyRelePlugView);
                    emptyRelePlugView = null;
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    public void receiveTeacherRemind() {
        VoiceBarrageLog.snoReceiveRemind(mContext, true, mLiveRoomProvider.getDLLogger());
        VoiceBarrageLog.sno8_3(mLiveRoomProvider.getDLLogger());
        // isSend turns true on any send in this session and is reset in initParamsAndView, so the
        // reminder toast appears only while nothing has been sent.
        if (!isSend) {
            showNewToast(mPresenter.isUseSpeech() ? "老师在等你，快快开口哦" : "老师在等你，快快发言");
        }
    }

    private void showNewToast(String toastMsg) {
        BigLiveToast.showToast(toastMsg, false);
    }

    /**
     * MVP setPresent
     */
    @Override
    public void setPresenter(VoiceBarrageContract.Presenter presenter) {
        // Must be set before startVoiceBarrage, because initParamsAndView, the text watchers and
        // both timers call mPresenter.
        mPresenter = presenter;
    }

    private VoiceBarrageContract.Presenter mPresenter;

    @Override
    public void onKeyboardShowing(boolean isShowing) {
        // Registered through registKeyboardShowingListener. Only typing mode resizes the input,
        // and the panel is hidden whenever the keyboard closes.
        XesLog.dt(TAG, "onKeyboardShowing :" + isShowing);
        if (!mPresenter.isUseSpeech()) {
            switchInputWitchKeyBoard(isShowing);
        }
        if (!isShowing) {
            mKPSwitchFSPanelLinearLayout.setVisibility(View.GONE);
        }
    }

    private void uploadLOG() {
        Loger.d(TAG, "开始上传录音文件");
        // Builds the log record (user, live id, voiceText, sno "5.1") before the upload; at each
        // call site jumpKeyboard has already set voiceText to the recognized result. On success
        // the audio URL and status are added and the record is logged; on failure only a message
        // is logged.
        final Map mData = new HashMap();
        mData.put("logtype", "audio_upload");
        mData.put("userid", mLiveRoomProvider.getDataStorage().getUserInfo().getId());
        mData.put("liveid", mLiveRoomProvider.getDataStorage().getPlanInfo().getId());
        mData.put("text", voiceText);
        mData.put("sno", "5.1");
        uploadCloud(localSaveFile.getPath(), new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                Loger.d(TAG, "上传录音文件成功");
                XesCloudResult cloudResult = ((XesCloudResult) objData[0]);
                mData.put("audioUrl", cloudResult.getHttpPath());
                mData.put("upload", "success");
                VoiceBarrageLog.snoRecognitionResultAndUrlLog(mContext, mData);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                Loger.d(TAG, "上传录音文件失败");
            }
        });
    }

    XesCloudUploadBusiness uploadBusiness;

    private void uploadCloud(String decodedPath, final AbstractBusinessDataCallBack callBack) {
        // The upload client is created on first use and then reused. On success the XesCloudResult
        // is passed as the first data argument, which uploadLOG casts back; errors reach
        // onDataFail with status 0.
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
        cloudUploadEntity.setFilePath(decodedPath);
        cloudUploadEntity.setCloudPath(CloudDir.LIVE_SPEECH_AND_VOICE);
        cloudUploadEntity.setType(2);

        uploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {

            @Override
            public void onProgress(XesCloudResult cloudResult, int progress) {

            }

            @Override
            public void onSuccess(XesCloudResult cloudResult) {
                logger.i("upload Success:" + cloudResult.getHttpPath());
                callBack.onDataSucess(cloudResult);
            }

            @Override
            public void onError(XesCloudResult errorResult) {
                logger.e("upload Error:" + errorResult.getErrorMsg());
                callBack.onDataFail(0, errorResult.getErrorMsg());
            }
        });
    }

    @Override
    public void onDestroy() {
        // Undoes everything that can outlive a session: the praise views and host, the wave view,
        // the muted volume, the recognizer (cancelled, released and nulled), the four timers and
        // the keyboard listener.
        Loger.d(TAG, "VoiceBarrageView onDestroy");
        if (praiseView != null) {
            ViewGroup vg = (ViewGroup) praiseView.getParent();
            if (vg != null) {
                vg.removeView(praiseView);
            }
        }
        if (emptyRelePlugView != null && emptyRelePlugView.getParent() != null) {
            mLiveRoomProvider.removeView(emptyRelePlugView);
            emptyRelePlugView = null;
        }
        if (mVolumeWaveView != null) {
            mVolumeWaveView.stopRecord();
            mVolumeWaveView.destroy();
        }
        if (mAudioManager != null && forbidVolume) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            forbidVolume = false;
        }
        if (speechManager != null) {
            speechManager.cancel();
            speechManager.release();
            speechManager = null;
        }
        LiveMainHandler.removeCallbacks(oneSecondsRunnable);
        LiveMainHandler.removeCallbacks(threeSecondsRunnable);
        LiveMainHandler.removeCallbacks(sixSecondsRunnable);
        LiveMainHandler.removeCallbacks(sevenSecondsRunnable);
        KeyboardUtil.unRegistKeyboardShowingListener(this);
    }
}
