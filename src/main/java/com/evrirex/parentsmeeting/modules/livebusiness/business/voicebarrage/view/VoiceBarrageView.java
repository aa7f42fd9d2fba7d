/*
 * Shows and drives the barrage input panel during a live lesson. The presenter calls
 * startVoiceBarrage to attach the panel and set it up, stopVoiceBarrage to run a short closing
 * countdown, and endVoiceBarrage to detach it. In speech mode the panel checks the microphone
 * permission, runs online speech recognition, and shows partial text in a message line. A final
 * result, an error or a timeout then hands the text to the keyboard editor; in text mode the
 * editor is shown straight away. Sending uploads the trimmed text and the speech duration through
 * the presenter, adds the user's own danmaku locally, and locks sending for about five seconds.
 * Energy from the upload response is kept and shown through the motivation provider on stop or on
 * end, and music volume is muted while recognition runs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.view;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.config.AppConfig;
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
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.DanmakuAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.entity.DanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.LiveDanmakuAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.entity.LiveDanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.log.VoiceBarrageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.mvp.VoiceBarrageContract;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.LineWaveVoiceExtendView;
import com.evrirex.parentsmeeting.modules.livevideo.business.ActivityStatic;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * View side of the barrage contract. It also registers itself with KeyboardUtil as a global
 * keyboard listener, so it can resize the keyboard row in text mode and hide the panel root when
 * the keyboard goes away.
 */
public class VoiceBarrageView extends LiveBasePager implements VoiceBarrageContract.View
        , KeyboardUtil.OnKeyboardShowingListener {
    private static final String TAG = "VoiceBarrageView";

    //view
    ViewGroup flClip;
    ImageView ivClip;
    private ViewGroup rlKeyboardInput;
    private ViewGroup clKeyboardInput;
    private LinearLayout llVoiceInput;
    private TextView tvTopTips;
    private TextView tvVoiceMsg;
    private TextView tvVoiceCount;
    private LineWaveVoiceExtendView mVolumeWaveView;
    private KPSwitchFSPanelLinearLayout mKPSwitchFSPanelLinearLayout;
    private EditText mEditText;
    private TextView tvSend;
    private TextView tvRepeat;
    private TextView tvKeyboardCount;
    private RelativeLayout rlLanguageTips;
    private View praiseView;
    private LottieAnimationView lottieThumbsUp;
    private LottieAnimationView lottieHandclap;
    /**
     * Lesson pattern, copied from mGetInfo in the constructor. Values 13 and 25 send danmaku
     * through DanmakuAction; every other value uses LiveDanmakuAction. is1v6 checks on it decide
     * whether energy is shown in stopVoiceBarrage or in endVoiceBarrage.
     */
    private int pattern;

    //data
    private LiveAndBackDebug mLiveAndBackDebug;
    /**
     * Obtained from SpeechManager2.getInstance in initSpeechRecognitonNew. It stays null in
     * text-only mode and before the permission is granted, and onDestroy sets it back to null.
     */
    private SpeechManager2 speechManager;
    /**
     * Recognition parameters built once per setup. startSpeechRecognitionNew only changes the
     * record flag on it for each new round.
     */
    private SpeechOnlineParamEntity mSpeechOnlineParamEntity;
    /**
     * Reset to 0 when each recognition round starts and set from the rounded duration of each
     * usable result, so a send uploads the duration of the latest result.
     */
    private AtomicInteger speechDuration = new AtomicInteger(0);//语音识别的评测时长。需要整型上传服务器
    private LiveDanmakuAction mLiveDanmakuAction;
    private LiveAppUserInfo mLiveAppUserInfo;
    private String mName;
    private LiveGetInfo mGetInfo;
    /**
     * Fetched again on each begin of speech. Together with currentVolume it lets
     * stopSpeechRecognition restore the music stream.
     */
    private AudioManager mAudioManager;
    private int maxVolume = 0;
    /**
     * Music-stream level saved just before muting. It is written only when forbidVolume is false,
     * so the level saved first is the one restored.
     */
    private int currentVolume = 0;

    //presenter
    private VoiceBarrageContract.Presenter mPresenter;
    /**
     * 保存录音文件到本地
     */
    private File localSaveFile;
    /**
     * Set in initData: 80 when English recognition and speech mode are both on, otherwise 25. It
     * drives the editor length filter, the truncation of recognised text, and the count labels.
     */
    private int MAX_INPUT_CHAR_NUMBER;
    /**
     * 能量
     */
    private int mEnergy;
    /**
     * 识别是否成功
     */
    private boolean recognizeSuccess = false;

    /**
     * True while speechStartTip has muted the music stream. stopSpeechRecognition restores
     * currentVolume only when this is set and then clears it, so each mute is undone once.
     */
    private boolean forbidVolume = false;
    /**
     * Set by the first send of a session and reset by initData. receiveTeacherRemind shows its
     * reminder toast only while this is false.
     */
    private boolean isSend = false;
    /**
     * Becomes true when the text being sent differs from the recognised voiceText, and is logged
     * with each send. Only initData clears it again.
     */
    private boolean isEdit = false;
    /**
     * Text last handed to the editor by jumpKeyboard. It is empty when recognition produced
     * nothing, and uploadLOG copies it into the audio log.
     */
    private String voiceText = "";
    /**
     * Time of the last send in milliseconds. The text watchers re-enable the send button only once
     * at least 5000 ms have passed since it.
     */
    private long latestSendTime = 0L;
    /**
     * Fetched lazily from ProxUtil the first time a 13/25 pattern needs it, then cached for later
     * sends, received messages and the clear in the closing countdown.
     */
    private DanmakuAction danmakuAction;
    /**
     * Cache folder for recordings. Each recognition setup deletes it and recreates it.
     */
    private File dir;
    /**
     * startVoiceBarrage calls initListener on every start. This guard keeps the global-layout
     * observer, the text watcher and the video-size callback from being registered more than once.
     */
    private boolean listenersAdded = false;


    /**
     * Host that receives the panel root and the praise overlay. setLiveViewAction can replace it.
     */
    private LiveViewAction mLiveViewAction;


    /**
     * getInfo must be non-null, because its pattern is read straight away. Only the view tree is
     * built here; data and listeners wait for startVoiceBarrage, and that call needs setPresenter
     * to have run first.
     */
    public VoiceBarrageView(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo) {
        super(context, false);

        mGetInfo = getInfo;
        pattern = mGetInfo.getPattern();
        mLiveViewAction = liveViewAction;
        mLiveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
        initView();
    }

    @Override
    public View initView() {
        // Inflates the main panel and, separately, a praise overlay. The overlay is only added to
        // the live view when the teacher sends a praise.
        mView = View.inflate(mContext, R.layout.live_business_voicebarrage_layout, null);
        ivClip = mView.findViewById(R.id.iv_livebusiness_voicebarrage_clip);
        flClip = mView.findViewById(R.id.fl_livebusiness_voicebarrage_clip);
        rlKeyboardInput = mView.findViewById(R.id.rl_livebusiness_voicebarrage_keyboard);
        clKeyboardInput = mView.findViewById(R.id.cl_livebusiness_voicebarrage_keyboard);
        llVoiceInput = mView.findViewById(R.id.ll_livebusiness_voicebarrage_voice);
        tvTopTips = mView.findViewById(R.id.tv_livebusiness_voicebarrage_top_tips);
        tvVoiceMsg = mView.findViewById(R.id.tv_livebusiness_voicebarrage_voice_msg);
        tvVoiceCount = mView.findViewById(R.id.tv_livebusiness_voicebarrage_voice_count);
        mVolumeWaveView = mView.findViewById(R.id.vwv_livebusiness_voicebarrage_wave);
        mKPSwitchFSPanelLinearLayout = mView.findViewById(R.id.ll_livebusiness_voicebarrage_panelroot);
        tvRepeat = mView.findViewById(R.id.tv_livebusiness_voicebarrage_repeat);
        mEditText = mView.findViewById(R.id.et_livebusiness_voicebarrage_input);
        tvSend = mView.findViewById(R.id.tv_livebusiness_voicebarrage_send);
        // Send starts disabled. After this, only the text watchers, sendTimer.onFinish and
        // jumpKeyboard change whether it is enabled.
        tvSend.setEnabled(false);
        tvKeyboardCount = mView.findViewById(R.id.tv_livebusiness_voicebarrage_keyboard_count);
        rlLanguageTips = mView.findViewById(R.id.rl_livebusiness_voicebarrage_language_tips);
        //点赞view
        praiseView = View.inflate(mContext, R.layout.live_business_voicebarrage_praise_layout, null);
        lottieHandclap = praiseView.findViewById(R.id.lav_livebusiness_voicebarrage_handclap);
        lottieThumbsUp = praiseView.findViewById(R.id.lav_livebusiness_voicebarrage_thumbs_up);


        return mView;
    }

    @Override
    public void initData() {
        // Runs on every start. It picks the display name (real name, or nickname when that is
        // null), sets the character limit, attaches keyboard handling, resets the send state and
        // chooses the voice or text layout.
        mLiveAppUserInfo = LiveAppUserInfo.getInstance();
        if (mLiveAppUserInfo.getRealName() != null) {
            mName = mLiveAppUserInfo.getRealName();
        } else {
            mName = mLiveAppUserInfo.getNickName();
        }
        // Example: English recognition on in speech mode gives a limit of 80 and the English hint.
        // Any other combination keeps 25 and the current hint.
        if (mPresenter.useEnglishRecognization() && mPresenter.isUserSpeech()) {//开启英文识别且为说话
            MAX_INPUT_CHAR_NUMBER = 80;
            HINT = "语音录入中，大声说英语哦（80字以内）";
        } else {
            MAX_INPUT_CHAR_NUMBER = 25;
        }
        // An empty string makes the count label read "（0/limit）" before any typing.
        setPrimaryTextColor("");
        // The length filter makes the editor refuse any characters past the limit.
        // jumpKeyboardSuccess also trims recognised text to the same limit before handing it over.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_INPUT_CHAR_NUMBER)});
        tvVoiceMsg.setText(HINT);

        llVoiceInput.setVisibility(View.GONE);
        lottieThumbsUp.setVisibility(View.GONE);
        lottieHandclap.setVisibility(View.GONE);
        KeyboardUtil.registKeyboardShowingListener(this);
        // Both branches attach the panel-switch layout and store the keyboard state in isShowing,
        // which videoSizeChange uses to skip relayout while the keyboard is up. The 1v6 branch
        // changes margins only in in-class mode, where it also zeroes the bottom margin. Other
        // patterns always adjust the left and right margins.
        if (LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
            KeyboardUtil.attach((Activity) mContext, mKPSwitchFSPanelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
                @Override
                public void onKeyboardShowing(boolean isShowing) {
                    VoiceBarrageView.this.isShowing = isShowing;
                    if ("in-class".equals(mGetInfo.getMode())) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getRootView().getLayoutParams();
                        // Keyboard up: the root stretches edge to edge. Keyboard down: the margins
                        // are rebuilt from the same sources that startVoiceBarrage uses.
                        if (isShowing) {
                            layoutParams.rightMargin = 0;
                            layoutParams.bottomMargin = 0;
                            layoutParams.leftMargin = 0;
                        } else {
                            layoutParams.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
                            layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
                            layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                        }
                        LayoutParamsUtil.setViewLayoutParams(getRootView(), layoutParams);
                    }
                }
            });
        } else {
            KeyboardUtil.attach((Activity) mContext, mKPSwitchFSPanelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
                @Override
                public void onKeyboardShowing(boolean isShowing) {
                    VoiceBarrageView.this.isShowing = isShowing;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getRootView().getLayoutParams();
                    if (isShowing) {
                        layoutParams.rightMargin = 0;
                        layoutParams.leftMargin = 0;
                    } else {
                        if (mGetInfo != null && mGetInfo.isHalfBodyUI()) {
                            // Half-body UI anchors the right edge at x4, so the right margin is
                            // the screen width minus x4. For example, a width of 2000 and an x4 of
                            // 1600 give 400.
                            layoutParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
                        } else {
                            layoutParams.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
                        }
                        layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                    }

                    LayoutParamsUtil.setViewLayoutParams(getRootView(), layoutParams);
                }
            });
        }

        isSend = false;
        isEdit = false;
        voiceText = "";
        // Speech mode starts with the permission check, shows the repeat button and hides the
        // keyboard row. Text mode shows the keyboard row at once.
        if (mPresenter.isUserSpeech()) {
            //老师开启说话的语音弹幕
            checkAudioPermission();
            tvRepeat.setVisibility(View.VISIBLE);
            rlKeyboardInput.setVisibility(View.GONE);
        } else {
            initViewToNOSpeech();
        }
    }

    /**
     * Text-only layout: the repeat button is hidden, and the clip toggle and keyboard row are
     * shown.
     */
    private void initViewToNOSpeech() {
        tvRepeat.setVisibility(View.GONE);
        flClip.setVisibility(View.VISIBLE);
        rlKeyboardInput.setVisibility(View.VISIBLE);
    }

    /**
     * In text mode, onKeyboardShowing calls this. It widens the keyboard row to full width and
     * zeroes its left margin while the keyboard shows. Otherwise it sets the width to x3 minus x2
     * (for example 900 − 300 = 600) and leaves the left margin as it is.
     */
    private void switchInputWitchKeyBoard(boolean showKeyBoard) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlKeyboardInput.getLayoutParams();
        int rightMargin = LiveVideoPoint.getInstance().x2;
        int voiceWidth = LiveVideoPoint.getInstance().x3;
        if (showKeyBoard) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.leftMargin = 0;
        } else {
            layoutParams.width = voiceWidth - rightMargin;
        }
        rlKeyboardInput.setLayoutParams(layoutParams);
    }

    @Override
    public void initListener() {
        // startVoiceBarrage calls this after initData every time, so only the first call registers
        // anything.
        if (listenersAdded) {
            return;
        }
        listenersAdded = true;
        // The clip button toggles a collapsed state. When selected, it hides the keyboard and the
        // editor row and mirrors the icon with scaleX −1; when unselected, it shows the row and
        // restores the icon.
        flClip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flClip.setSelected(!flClip.isSelected());
                if (flClip.isSelected()) {
                    KeyboardUtil.hideKeyboard(mView);
                    // INVISIBLE rather than GONE keeps the editor row's space in the layout while
                    // it is collapsed.
                    clKeyboardInput.setVisibility(View.INVISIBLE);
                    ivClip.setScaleX(-1f);
                } else {
                    clKeyboardInput.setVisibility(View.VISIBLE);
                    ivClip.setScaleX(1f);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // On finger-up this asks the panel-switch helper to open the keyboard for the editor.
        // Returning false lets the EditText still handle the touch itself. In 1v6 in-class mode,
        // every touch event also zeroes the root's bottom margin.
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    KPSwitchConflictUtil.showKeyboard(mKPSwitchFSPanelLinearLayout, mEditText);
                }
                if (LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
                    if ("in-class".equals(mGetInfo.getMode())) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getRootView().getLayoutParams();
                        layoutParams.bottomMargin = 0;
                        LayoutParamsUtil.setViewLayoutParams(getRootView(), layoutParams);
                    }
                }
                return false;
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            // Cursor position and text length are captured before each change, for the cursor
            // fix-up in afterTextChanged.
            private int selectionEnd;
            private int priviouslength;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                selectionEnd = mEditText.getSelectionEnd();
                priviouslength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs unless English recognition and speech mode are both on. That combination is
                // handled in afterTextChanged, because there the text may be rewritten.
                if (!mPresenter.useEnglishRecognization() || !mPresenter.isUserSpeech()) {
                    if (XesStringUtils.isSpace(s.toString())) {
                        tvSend.setEnabled(false);
                    } else {
                        // Send comes back only after the 5 s cool-down. Typing 3 s after a send
                        // leaves it disabled until sendTimer.onFinish re-enables it.
                        if (System.currentTimeMillis() - latestSendTime >= 5000L) {
                            tvSend.setEnabled(true);
                        }
                    }
                    tvKeyboardCount.setText(getSpannableText(s.toString().length(), true));
                    setPrimaryTextColor(s);
                    // The cast expects the editor background to be a GradientDrawable. Its corner
                    // radius drops from 20dp to 16dp once the text wraps onto more than one line.
                    GradientDrawable nineBackground = (GradientDrawable) mEditText.getBackground();
                    if (mEditText.getLineCount() > 1) {
                        nineBackground.setCornerRadius(XesDensityUtils.dp2px(16));
                    } else {
                        nineBackground.setCornerRadius(XesDensityUtils.dp2px(20));
                    }
                    mEditText.setBackground(nineBackground);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mPresenter.useEnglishRecognization() && mPresenter.isUserSpeech()) {//开启英文识别且为说话
                    String str = s.toString();
                    // The character class covers the CJK ideograph range from U+4E00 to U+9FA5.
                    // replaceAll removes every such character.
                    String reg = "[\u4e00-\u9fa5]";
                    final String newStr = str.replaceAll(reg, "");
                    // When characters were removed, the language tip is shown for 2 s (any pending
                    // hide is rescheduled) and the editable is replaced with the filtered text.
                    if (!newStr.equals(str)) {
                        int changeNum = newStr.length() - priviouslength;
                        rlLanguageTips.setVisibility(View.VISIBLE);
                        mainHandler.removeCallbacks(setTipsGoneRunnable);
                        mainHandler.postDelayed(setTipsGoneRunnable, 2000L);
                        // The watcher is removed around the replace so the edit does not call back
                        // into it. It is added again right after.
                        mEditText.removeTextChangedListener(this);
                        s.replace(0, s.length(), newStr);
                        // The cursor goes to the old selection end plus changeNum, which is the
                        // filtered length minus the length before the edit.
                        mEditText.setSelection(selectionEnd + changeNum);
                        mEditText.addTextChangedListener(this);
                    }

                    // The same 5 s send rule as the other branch, applied to the filtered text.
                    if (XesStringUtils.isSpace(newStr)) {
                        tvSend.setEnabled(false);
                    } else {
                        if (System.currentTimeMillis() - latestSendTime >= 5000L) {
                            tvSend.setEnabled(true);
                        }
                    }
                    tvKeyboardCount.setText(getSpannableText(newStr.length(), true));
                    setPrimaryTextColor(newStr);
                    GradientDrawable nineBackground = (GradientDrawable) mEditText.getBackground();
                    if (mEditText.getLineCount() > 1) {
                        nineBackground.setCornerRadius(XesDensityUtils.dp2px(16));
                    } else {
                        nineBackground.setCornerRadius(XesDensityUtils.dp2px(20));
                    }
                    mEditText.setBackground(nineBackground);
                }
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the IME send action and a hardware Enter go through the send button, only while it
                // is enabled. event is null for IME actions, and blank text is not sent.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (tvSend.isEnabled() && !XesStringUtils.isSpace(mEditText.getText().toString())) {
                        tvSend.performClick();
                        return true;
                    }
                }
                return false;
            }
        });

        // Keeps the panel root's height equal to KeyboardUtil's valid panel height. The early
        // return skips the refresh when the heights already match, so each layout pass does not
        // force another.
        mKPSwitchFSPanelLinearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params = mKPSwitchFSPanelLinearLayout.getLayoutParams();
                if (params != null && params.height == KeyboardUtil.getValidPanelHeight(mContext)) {
                    return;
                }
                mKPSwitchFSPanelLinearLayout.refreshHeight(KeyboardUtil.getValidPanelHeight(mContext));
            }
        });
        // Logs the tap and starts a new recognition round. This relies on initSpeechRecognitonNew
        // having created speechManager and the parameters.
        tvRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceBarrageLog.snoClick(mContext, true, mLiveAndBackDebug);
                VoiceBarrageLog.sno3_1(mLiveAndBackDebug);
                VoiceBarrageLog.sno5_1(mLiveAndBackDebug);
                startSpeechRecognitionNew();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the guest login dialog is shown, nothing is uploaded or echoed and the editor
                // keeps its text.
                if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // Any difference from the recognised text marks the message as edited before it is
                // logged.
                if (!voiceText.equals(mEditText.getText().toString())) {
                    isEdit = true;
                }
                VoiceBarrageLog.sno6_1(mLiveAndBackDebug, isEdit ? "1" : "0");
                // Captured before the request so the success path can log the round trip in
                // milliseconds.
                final long requestTime = System.currentTimeMillis();
                mPresenter.uploadVoiceBarrage(mEditText.getText().toString().trim(), speechDuration.get(), new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        if (AppConfig.DEBUG) {
                            logger.d("upload success：responseEntity = " + responseEntity.getJsonObject().toString());
                        }
                        VoiceBarrageLog.snoSubmit(mContext, true, mLiveAndBackDebug, true);
                        VoiceBarrageLog.sno6_2(mLiveAndBackDebug, String.valueOf(System.currentTimeMillis() - requestTime));
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        // optInt returns 0 when the response has no energy field.
                        int energy = jsonObject.optInt("energy");
                        // isRepeat false: a fresh request, so energy is stored and the result
                        // event is allowed again. isRepeat true: nothing is stored. Field absent:
                        // energy is stored and the event depends on isFirstUpload alone.
                        if (jsonObject.has("isRepeat")) {
                            if (!jsonObject.optBoolean("isRepeat")) { //是否为重复请求
                                mEnergy = energy;
                                isFirstUpload = true;
                            }
                        } else {//兼容接口没返回isrepeat时的逻辑
                            mEnergy = energy;
                        }
                        // The result event is posted once, then blocked until startVoiceBarrage or
                        // a non-repeat response sets isFirstUpload back to true.
                        if (isFirstUpload) {
                            isFirstUpload = false;
                            ResultDataNotifyEvent event = new ResultDataNotifyEvent();
                            event.setResultData(jsonObject);
                            event.setDelayShowResult(true);
                            event.setInteractId(VoiceBarrageLog.interactId);
                            event.setFlyEnergy(false);
                            event.setFlyGold(false);
                            event.setPluginId(7);
                            EventBus.getDefault().post(event);
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        // On an error or failure energy drops to 0, so stop or end shows 0 for
                        // this session.
                        mEnergy = 0;
                        VoiceBarrageLog.snoSubmit(mContext, true, mLiveAndBackDebug, false);
                        logger.d("upload error：errorMsg = " + responseEntity.getErrorMsg());
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        mEnergy = 0;
                        VoiceBarrageLog.snoSubmit(mContext, true, mLiveAndBackDebug, false);
                        logger.d("upload failure：msg = " + msg);
                    }
                });
                // Local echo of the sent text. Patterns 13 and 25 prefix the message with "我：" and
                // use DanmakuAction; others pass the plain text to LiveDanmakuAction. The echo
                // runs right away, without waiting for the upload to succeed.
                if (pattern == 13 || pattern == 25) {
                    //添加弹幕
                    if (danmakuAction == null) {
                        danmakuAction = ProxUtil.getProxUtil().get(mContext, DanmakuAction.class);
                    }
                    if (danmakuAction != null) {
                        VoiceBarrageLog.snoReceive(mContext, true, getLiveAndBackDebug(), "1");
                        danmakuAction.addDanmaku(new DanmakuEntity("我", "我：" + mEditText.getText().toString().trim(), mLiveAppUserInfo.getHeadImg(), true));
                    }
                } else {
                    //添加弹幕
                    if (mLiveDanmakuAction == null) {
                        mLiveDanmakuAction = ProxUtil.getProxUtil().get(mContext, LiveDanmakuAction.class);
                    }
                    if (mLiveDanmakuAction != null) {
                        VoiceBarrageLog.snoReceive(mContext, true, getLiveAndBackDebug(), "1");
                        mLiveDanmakuAction.addDanmaku(new LiveDanmakuEntity("我", mEditText.getText().toString().trim(), mLiveAppUserInfo.getHeadImg(), true), true);
                    }
                }

                // After sending: note the time, disable send and show the 5 s hint. Clearing the
                // editor runs the watchers, which see blank text and keep send disabled; then
                // focus is dropped, the keyboard is hidden and the cool-down starts.
                isSend = true;
                latestSendTime = System.currentTimeMillis();
                tvSend.setEnabled(false);
                if (mPresenter.isUserSpeech()) {
                    mEditText.setHint("5s后可继续说");
                } else {
                    mEditText.setHint("5s后可继续发言");
                }
                mEditText.setText("");
                mEditText.clearFocus();
                KeyboardUtil.hideKeyboard(mView);
                sendTimer.start();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // A touch anywhere on the panel root hides the keyboard while the keyboard row is visible.
        // Returning false leaves the touch unconsumed.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (rlKeyboardInput.getVisibility() == View.VISIBLE) {
                    KeyboardUtil.hideKeyboard(mView);
                }
                return false;
            }
        });
        // On a video size change, the same margins that startVoiceBarrage applies are applied
        // again. This is skipped while the keyboard is showing or before the root has layout
        // params.
        LiveVideoPoint.getInstance().addVideoSizeChange(mContext, new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint livePoint) {
                if (isShowing) {
                    return;
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getRootView().getLayoutParams();
                if (layoutParams == null) {
                    return;
                }
                if (mGetInfo != null && BusinessLiveUtil.is1v6Class(mGetInfo)) {
                    layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
                }
                if (mGetInfo != null && mGetInfo.isHalfBodyUI()) {
                    layoutParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
                } else {
                    layoutParams.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
                }
                layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                LayoutParamsUtil.setViewLayoutParams(getRootView(), layoutParams);
            }
        });
    }

    /**
     * For empty text this also resets the count label to "（0/limit）". For other text only the
     * colour is set, leaving the label as the caller built it.
     */
    private void setPrimaryTextColor(CharSequence s) {

        if (s.length() > 0) {
            tvKeyboardCount.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
        } else {
            tvKeyboardCount.setText("（0/" + MAX_INPUT_CHAR_NUMBER + "）");
            tvKeyboardCount.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
        }
    }

    //倒计时，可以修改输入框hint
    private CountDownTimer sendTimer = new CountDownTimer(5100, 1000) {
        // Ticks every second during the 5100 ms send cool-down. The extra 100 ms makes the first
        // tick round to 5.
        @Override
        public void onTick(long millisUntilFinished) {
            logger.d("sendTimer: onTick() " + millisUntilFinished);
            // Remaining milliseconds are rounded to whole seconds. For example, 4090 ms gives 4.1,
            // which rounds to 4. Zero is never written into the hint.
            int second = (int) Math.round(millisUntilFinished / 1000.0);
            if (second > 0) {
                if (mPresenter.isUserSpeech()) {
                    mEditText.setHint(second + "s后可继续说");
                } else {
                    mEditText.setHint(second + "s后可继续发言");
                }
            }
        }

        @Override
        public void onFinish() {
            // At the end of the cool-down the editor gets focus back and its hint is restored.
            // Send is re-enabled only if text was typed in the meantime.
            mEditText.requestFocus();
            mEditText.setHint("点击输入信息");
            if (!XesStringUtils.isEmpty(mEditText.getText())) {
                tvSend.setEnabled(true);
            }
        }
    };


    /**
     * Closing countdown started by stopVoiceBarrage. Its 2100 ms run shows 2 and 1 in the top tip.
     * When it finishes, it hides all input and the keyboard panel and, for patterns 13 and 25,
     * clears the DanmakuAction danmaku.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(2100, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            int second = (int) Math.round(millisUntilFinished / 1000.0);
            if (second > 0) {
                tvTopTips.setVisibility(View.VISIBLE);
                if (mPresenter.isUserSpeech()) {
                    tvTopTips.setText(second + "s 后会结束语音弹幕");
                } else {
                    tvTopTips.setText(second + "s 后会结束弹幕");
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
            if (pattern == 13 || pattern == 25) {
                if (danmakuAction == null) {
                    danmakuAction = ProxUtil.getProxUtil().get(mContext, DanmakuAction.class);
                }
                if (danmakuAction != null) {
                    //清除弹幕
                    danmakuAction.clear();
                }
            }
        }
    };


    /**
     * 检查audio权限
     */
    private void checkAudioPermission() {
        // If the permission is already granted, this shows the voice row and starts recognition.
        // Otherwise it asks for it. onFinish checks the grant again before starting, and onDeny
        // falls back to the keyboard with empty text. onGuarantee starts recognition without the
        // wave setup and show logs.
        if (!XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            XesPermission.checkPermission(mContext, new LiveActivityPermissionCallback() {

                @Override
                public void onFinish() {
                    if (XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
                        tvRepeat.setEnabled(true);
                        llVoiceInput.setVisibility(View.VISIBLE);
                        initVolumeWaveView();
                        initSpeechRecogn();
                    }
                }

                @Override
                public void onDeny(String permission, int position) {
                    tvRepeat.setEnabled(false);
                    rlKeyboardInput.setVisibility(View.VISIBLE);
                    jumpKeyboard("");
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    initSpeechRecogn();
                }
            }, new int[]{202});
        } else {
            llVoiceInput.setVisibility(View.VISIBLE);
            initVolumeWaveView();
            initSpeechRecogn();
        }
    }

    /**
     * Logs the voice panel as shown and sets eight line colours on the wave view. The first and
     * last entries differ from the six in the middle.
     */
    private void initVolumeWaveView() {
        VoiceBarrageLog.sno3_1(mLiveAndBackDebug);
        VoiceBarrageLog.snoShow(mContext, true, mLiveAndBackDebug);

        //设置线条颜色
        int[] NUMBER_WAVE = new int[]{0x33e02727, 0xcce02727, 0xcce02727, 0xcce02727, 0xcce02727, 0xcce02727, 0xcce02727, 0x33e02727};
        mVolumeWaveView.setLineColors(NUMBER_WAVE);
    }

    private void initSpeechRecogn() {
        initSpeechRecognitonNew();
    }

    /**
     * Creates the parameters, empties and recreates the voicebarrage cache folder (so earlier
     * recordings are deleted), then names the new recording file. After that it starts the first
     * round.
     */
    private void initSpeechRecognitonNew() {
        speechManager = SpeechManager2.getInstance(mContext.getApplicationContext());
        mSpeechOnlineParamEntity = new SpeechOnlineParamEntity();
        dir = LiveCacheFile.geCacheFile(mContext, "voicebarrage");
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The file name is "ise", then the current epoch milliseconds, then ".mp3". Every later
        // round in this setup records to this same path.
        localSaveFile = new File(dir, "ise" + System.currentTimeMillis() + ".mp3");
        mSpeechOnlineParamEntity.setEventType("VoiceBarrage");
        mSpeechOnlineParamEntity.setRecogType(3);
        mSpeechOnlineParamEntity.setPid(mPresenter.getPid());
        mSpeechOnlineParamEntity.setLocalSavePath(localSaveFile.getPath());
        mSpeechOnlineParamEntity.setCourse_id(mPresenter.getCourseId());
        mSpeechOnlineParamEntity.setEnglish(mPresenter.useEnglishRecognization());
        startSpeechRecognitionNew();
    }

    //语音识别跳转至键盘输入
    private void jumpKeyboard(String voiceContent) {
        // Ends the voice stage. It stops the wave, cancels recognition, restores the volume and
        // removes the timeout runnables through stopSpeechRecognition, then shows the editor with
        // the given text.
        if (mVolumeWaveView != null) {
            mVolumeWaveView.stopRecord();
        }
        voiceText = voiceContent;
        // Both logs record whether any text was carried over, as 1/0 and "1"/"0".
        VoiceBarrageLog.snoTextPopup(mContext, true, mLiveAndBackDebug, !voiceContent.isEmpty() ? 1 : 0);
        VoiceBarrageLog.sno4_1(mLiveAndBackDebug, voiceContent.isEmpty() ? "0" : "1");
        stopSpeechRecognition();
        llVoiceInput.setVisibility(View.GONE);
        mVolumeWaveView.setVisibility(View.GONE);
        rlKeyboardInput.setVisibility(View.VISIBLE);
        // setText runs the text watchers, which may enable send if the cool-down has passed. The
        // cursor is then put at the end of the text.
        mEditText.setText(voiceContent);
        mEditText.requestFocus();
        mEditText.setSelection(mEditText.getText().toString().length());
        tvKeyboardCount.setText(getSpannableText(mEditText.getText().toString().length(), true));
        // Blank content forces send off. Non-blank content leaves the watchers' decision in place.
        if (XesStringUtils.isSpace(voiceContent)) {
            tvSend.setEnabled(false);
        }
    }

    /**
     * Shown at the start of each recognition round. initData replaces it with the English variant
     * when the 80-character limit is in use.
     */
    private String HINT = "语音录入中，大声开口说哦（25字以内）";
    private String SAY_AGAIN = "没听清，请重说";
    private String KEYBOARD_INPUT = "抱歉没听清，请手动输入";
    /**
     * 是否是第一次上传，只有第一次上传才去显示结果
     */
    private boolean isFirstUpload = true;

    /**
     * speechStartTip posts this one along with the 6 s and 7 s runnables. Each checks
     * recognizeSuccess, so any partial result stops the escalation: a hint at 3 s, a "type
     * instead" hint at 6 s, and a switch to the keyboard at 7 s.
     */
    private Runnable threeSecondsRunnable = new Runnable() {
        @Override
        public void run() {
            if (!recognizeSuccess) {
                // 如果3秒未识别出文字, 显示"没听清，请重说"；
                tvVoiceMsg.setText(SAY_AGAIN);
            }
        }
    };
    /**
     * 如果6秒没有识别出结果，显示“抱歉没听清，请手动输入”；
     */
    private Runnable sixSecondsRunnable = new Runnable() {
        @Override
        public void run() {
            if (!recognizeSuccess) {
                tvVoiceMsg.setText(KEYBOARD_INPUT);
            }
        }
    };

    // 如果7秒未识别出文字, 跳到键盘输入界面;
    private Runnable sevenSecondsRunnable = new Runnable() {
        @Override
        public void run() {
            if (!recognizeSuccess) {
                jumpKeyboard("");
            }
        }
    };
    /**
     * Hides the language tip. afterTextChanged reschedules it 2 s after each removal of
     * characters.
     */
    private Runnable setTipsGoneRunnable = new Runnable() {
        @Override
        public void run() {
            rlLanguageTips.setVisibility(View.GONE);
        }
    };


    /**
     * Called on begin of speech. It saves and mutes the music-stream volume (once per mute cycle,
     * guarded by forbidVolume), then posts the 3/6/7 s runnables. So those delays count from
     * speech start, not from the tap.
     */
    private void speechStartTip() {
        logger.d("onBeginOfSpeech()");
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null && !forbidVolume) {
            maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 取得最大音量
            currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 取得当前音量
            float percent = 0.0f;
            // 识别期间将媒体音量调为0，结束识别时恢复
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (maxVolume * percent), 0);
            forbidVolume = true;
        }

        // stopSpeechRecognition removes these three runnables by identity, and that removes every
        // pending post of them.
        mainHandler.postDelayed(threeSecondsRunnable, 3000);
        mainHandler.postDelayed(sixSecondsRunnable, 6000);
        mainHandler.postDelayed(sevenSecondsRunnable, 7000);
    }

    /**
     * Needs speechManager and mSpeechOnlineParamEntity from initSpeechRecognitonNew. With RTC
     * speech, recording is flagged as needed and RTC speech transfer is switched on before the
     * round starts.
     */
    private void startSpeechRecognitionNew() {
        if (BusinessLiveUtil.isRtcSpeech(mGetInfo, false)) {
            mSpeechOnlineParamEntity.setIsNeedRecord(1);
            RTCControler.getInstance(mContext).setTransferSpeech(true, true);
        } else {
            mSpeechOnlineParamEntity.setIsNeedRecord(0);
        }
        // Clearing the success flag makes the timeout runnables apply to this round only.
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
        // Result status 0 is a final result, 1 is a partial result and −100 is an error. Any other
        // status is ignored.
        speechManager.startRecog(mSpeechOnlineParamEntity, new EvaluatorOnlineListener() {
            @Override
            public void onBeginOfSpeech() {
                speechStartTip();
            }

            @Override
            public void onResult(ResultOnlineEntity result) {
                logger.d("onResult:status = " + result.getStatus() + ", errorNo = " + result.getErrorNo()
                        + " ,result: " + result.getResult());

                if (result.getStatus() == 0) {
                    onEvaluatorSuccessOnline(result, true);
                } else if (result.getStatus() == -100) {
                    onEvaluatorErrorOnline(result);

                } else if (result.getStatus() == 1) {
                    onEvaluatorSuccessOnline(result, false);
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                logger.d("onVolumeUpdate: volume = " + volume);
                // The volume is multiplied by 3 for the wave. For example, 10 becomes 30.
                mVolumeWaveView.setVolume(volume * 3);
            }
        });

    }

    /**
     * A result with empty text is dropped, even a final one. The voice stage then keeps running
     * until a timeout runnable or a later event ends it.
     */
    private void onEvaluatorSuccessOnline(ResultOnlineEntity result, boolean isFinished) {
        logger.d("onEvaluatorSuccess(): isFinished = " + isFinished);
        String content;
        String curString = result.getCurString();
        if (TextUtils.isEmpty(curString)) {
            return;
        }
        content = curString;

        int duration = getInt(result.getSpeechDuration());// 传的value 是double 类型 真正需要上传的是int类型的。
        jumpKeyboardSuccess(isFinished, content, duration);
    }

    /**
     * Rounds half-up to a whole number through BigDecimal, then parses the digit string. For
     * example, 2.49 → 2, 2.5 → 3 and −2.5 → −3.
     */
    private int getInt(double speechDuration) {
        return Integer.parseInt(BigDecimal.valueOf(speechDuration).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
    }

    /**
     * Capitalises the first character, for example "hello" → "Hello" and "a" → "A". Text over the
     * limit is cut (30 characters with a limit of 25 keep the first 25) and goes straight to the
     * editor even when the result is partial. A final result goes to the editor; a partial one is
     * only shown with its count.
     */
    private void jumpKeyboardSuccess(boolean isFinished, String content, int duration) {
        String upcaseFirstContent;
        if (content.length() > 1) {
            upcaseFirstContent = content.substring(0, 1).toUpperCase() + content.substring(1);
        } else {
            upcaseFirstContent = content.toUpperCase();
        }

        speechDuration.set(duration);
        if (upcaseFirstContent.length() > MAX_INPUT_CHAR_NUMBER) {
            upcaseFirstContent = upcaseFirstContent.substring(0, MAX_INPUT_CHAR_NUMBER);
            tvVoiceMsg.setText(upcaseFirstContent);
            tvVoiceCount.setText(getSpannableText(upcaseFirstContent.length(), true));
            recognizeSuccess = true;
            // jumpKeyboard runs first, so voiceText already holds this text when uploadLOG reads
            // it for the log.
            jumpKeyboard(upcaseFirstContent);
            uploadLOG();
            return;
        }
        logger.d("=====speech evaluating: " + upcaseFirstContent);
        if (isFinished) {
            jumpKeyboard(upcaseFirstContent);
            uploadLOG();
        } else if (!XesStringUtils.isEmpty(
                upcaseFirstContent)) {
            tvVoiceMsg.setText(upcaseFirstContent);
            tvVoiceCount.setText(getSpannableText(upcaseFirstContent.length(), true));
            // A shown partial result counts as success. That stops the timeout runnables and lets
            // error or stop paths carry tvVoiceMsg into the editor.
            recognizeSuccess = true;
        }
    }

    private void onEvaluatorErrorOnline(ResultOnlineEntity result) {
        logger.d("onEvaluatorError()");
        // 1302 and 1300 start a new round after 300 ms. The other listed codes only change the log
        // line and then fall back to the keyboard with empty text.
        if (result.getErrorNo() == 1302 || result.getErrorNo() == 1300) {//声音有点小再来一次
            logger.d("声音有点小，再来一次哦！");
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startSpeechRecognitionNew();
                }
            }, 300);
        } else if (result.getErrorNo() == 1101) {//麦克风不可用
            logger.d("麦克风不可用，快去检查一下！");
            jumpKeyboard("");
        } else if (result.getErrorNo() == 1131 || result.getErrorNo() == 1132
                || result.getErrorNo() == 1133) {//服务连接请求连接失败
            // A network state of 0 picks the "no network" log line; any other state logs a server
            // connection failure.
            if (NetWorkHelper.getNetWorkState(mContext) == 0) {
                logger.d("好像没网了，快检查一下!");
            } else {
                logger.d("服务器连接不上!");
            }
            jumpKeyboard("");
        } else if (result.getErrorNo() == -1109) {
            logger.d("离线测评重新build，要取消到旧的！");
            jumpKeyboard("");
        } else { //识别出现异常
            // When a partial result was shown, tvVoiceMsg holds that text, so it is carried into
            // the editor instead of being dropped.
            if (recognizeSuccess) {
                jumpKeyboard(tvVoiceMsg.getText().toString());
            } else {
                jumpKeyboard("");
            }
        }
    }


    /**
     * Builds "（n/limit）", or "n/limit" without brackets, with only the number coloured #999999.
     * For example, n = 12 and limit = 25 give "（12/25）" with the span covering indices 1 to 3.
     */
    private SpannableStringBuilder getSpannableText(int currentInputNum, boolean showBracket) {
        String currentInput = currentInputNum + "";
        int inputColor = Color.parseColor("#999999");
        SpannableStringBuilder style;
        if (showBracket) {
            // 起始位置为1，跳过前面的括号符
            style = new SpannableStringBuilder("（" + currentInputNum + "/" + MAX_INPUT_CHAR_NUMBER + "）");
            style.setSpan(new ForegroundColorSpan(inputColor), 1, 1 + currentInput.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            style = new SpannableStringBuilder(currentInputNum + "/" + MAX_INPUT_CHAR_NUMBER);
            style.setSpan(new ForegroundColorSpan(inputColor), 0, currentInput.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return style;
    }

    private void showNewToast(String msg) {
        BigLiveToast.showToast(msg, false);
    }

    /**
     * Cancels the recognizer, restores the saved volume if it was muted, and removes the timeout
     * runnables. Each step checks its own state, so this can run before recognition was ever set
     * up.
     */
    private void stopSpeechRecognition() {
        logger.d("stopSpeechRecognition()");
        if (speechManager != null) {
            speechManager.cancel();
        }
        if (mAudioManager != null) {
            if (forbidVolume) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                forbidVolume = false;
            }
        }
        mainHandler.removeCallbacks(threeSecondsRunnable);
        mainHandler.removeCallbacks(sixSecondsRunnable);
        mainHandler.removeCallbacks(sevenSecondsRunnable);
    }

    /**
     * Keyboard state as reported by the attach callbacks in initData. videoSizeChange reads it to
     * leave the margins alone while the keyboard is up.
     */
    boolean isShowing = false;

    /**
     * Global keyboard callback. In text mode it resizes the keyboard row; whenever the keyboard
     * hides, it sets the panel root to GONE.
     */
    @Override
    public void onKeyboardShowing(boolean isShowing) {
        XesLog.dt(TAG, "onKeyboardShowing :" + isShowing);
        if (!mPresenter.isUserSpeech()) {
            switchInputWitchKeyBoard(isShowing);
        }
        if (!isShowing) {
            mKPSwitchFSPanelLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early if the root already has a parent, so a repeated start does not add it twice.
     * Otherwise it turns off scaling, logs, shows a toast only while the activity is resumed,
     * attaches the root with margins, then runs initData and initListener.
     */
    @Override
    public void startVoiceBarrage(String type) {
        logger.d("startVoiceBarrage()");
        if (getRootView().getParent() != null) {
            return;
        }
        // 屏蔽缩放模块（语音弹幕）
        BusinessUtil.setScaleEnable(mContext, false);
        VoiceBarrageLog.snoStart(mContext, true, mLiveAndBackDebug);
        if (mLiveAndBackDebug != null) {
            VoiceBarrageLog.sno2_1(mLiveAndBackDebug, type);
        } else {
            XrsCrashReport.postCatchedException(new LiveException("VoiceBarrageView"));
        }

        // The cast requires the context to implement ActivityStatic.
        if (((ActivityStatic) mContext).isResume()) {
            showNewToast(mPresenter.isUserSpeech() ? "老师开启了语音弹幕" : "老师开启了弹幕");
        }

        RelativeLayout.LayoutParams rootViewlayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // These margins match the ones in videoSizeChange and in the keyboard-hidden branches, so
        // the panel keeps the same place as layouts change.
        if (mGetInfo != null && BusinessLiveUtil.is1v6Class(mGetInfo)) {
            rootViewlayoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
        }
        if (mGetInfo != null && mGetInfo.isHalfBodyUI()) {
            rootViewlayoutParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
        } else {
            rootViewlayoutParams.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
        }
        rootViewlayoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
        mLiveViewAction.addView(LiveVideoLevel.LEVEL_VOICE_BARRAGE, getRootView(), rootViewlayoutParams);
        initData();
        initListener();
        // Resetting this lets the first upload of the new session post its result event.
        isFirstUpload = true;
    }

    @Override
    public void stopVoiceBarrage() {
        logger.d("stopVoiceBarrage()");
        VoiceBarrageLog.snoEnd(mContext, true, mLiveAndBackDebug);
        VoiceBarrageLog.sno10_1(mLiveAndBackDebug);
        if (llVoiceInput != null && llVoiceInput.getVisibility() == View.VISIBLE) {
            if (recognizeSuccess) {
                jumpKeyboard(tvVoiceMsg.getText().toString());
            } else {
                jumpKeyboard("");
            }
        }
        countDownTimer.start();

        if (LiveVideoConfig.is1v6(pattern)) {

            IMotivateAchievementAction provide = ProxUtil.getProvide(mContext, IMotivateAchievementAction.class);
            if (provide != null) {
                provide.displayEnergy(7, mEnergy);
            }
            mEnergy = 0;
        }
    }

    @Override
    public void endVoiceBarrage() {
        // For patterns other than 1v6 the energy is shown here. Energy is then zeroed, the root is
        // removed and the keyboard listener is unregistered.
        logger.d("endVoiceBarrage()");
        if (!LiveVideoConfig.is1v6(pattern)) {
            IMotivateAchievementAction provide = ProxUtil.getProvide(mContext, IMotivateAchievementAction.class);
            if (provide != null) {
                provide.displayEnergy(7, mEnergy);
            }
        }
        mEnergy = 0;
        mLiveViewAction.removeView(getRootView());
        KeyboardUtil.unRegistKeyboardShowingListener(this);
        VoiceBarrageLog.snoEndShow(mContext, true, mLiveAndBackDebug);
    }

    @Override
    public void receiveDanmakuMsg(LiveDanmakuEntity msgBean) {
        if (pattern == 13 || pattern == 25) {
            //添加弹幕
            if (danmakuAction == null) {
                danmakuAction = ProxUtil.getProxUtil().get(mContext, DanmakuAction.class);
            }
            if (danmakuAction != null) {
                danmakuAction.addDanmaku(new DanmakuEntity(msgBean.getName(), msgBean.getName() + "：" +
                        msgBean.getMessage(), msgBean.getImgPath(), false));
            }
            VoiceBarrageLog.snoReceive(mContext, true, getLiveAndBackDebug(), "0");
        } else {
            //添加弹幕
            if (mLiveDanmakuAction == null) {
                mLiveDanmakuAction = ProxUtil.getProxUtil().get(mContext, LiveDanmakuAction.class);
            }
            if (mLiveDanmakuAction != null) {
                VoiceBarrageLog.snoReceive(mContext, true, getLiveAndBackDebug(), "0");
                mLiveDanmakuAction.addDanmaku(new LiveDanmakuEntity(msgBean.getName(), msgBean.getMessage(),
                        msgBean.getImgPath(), false), true);
            }
        }
    }

    @Override
    public void receiveTeacherPraise(int type) {
        // A view can have only one parent, so the overlay is detached from any current parent
        // before it is added again.
        ViewGroup parent = (ViewGroup) praiseView.getParent();
        if (parent != null) {
            parent.removeView(praiseView);
        }
        mLiveViewAction.addView(praiseView);
        //type 1 点赞   2 鼓掌
        VoiceBarrageLog.snoPraise(mContext, true, mLiveAndBackDebug, type == 1);
        if (type == 1) {
            VoiceBarrageLog.sno8_1(mLiveAndBackDebug);
            lottieThumbsUp.setVisibility(View.VISIBLE);
            lottieThumbsUp.useHardwareAcceleration(true);
            lottieThumbsUp.playAnimation();
        } else if (type == 2) {
            VoiceBarrageLog.sno8_2(mLiveAndBackDebug);
            lottieHandclap.setVisibility(View.VISIBLE);
            lottieHandclap.useHardwareAcceleration(true);
            lottieHandclap.playAnimation();
        }
        // Listeners are cleared before each one is added, so repeated praises leave one
        // hide-on-end listener per animation.
        lottieThumbsUp.removeAllAnimatorListeners();
        lottieThumbsUp.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lottieThumbsUp.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lottieHandclap.removeAllAnimatorListeners();
        lottieHandclap.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lottieHandclap.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    //接收老师提醒
    @Override
    public void receiveTeacherRemind() {
        VoiceBarrageLog.snoReceiveRemind(mContext, true, mLiveAndBackDebug);
        VoiceBarrageLog.sno8_3(mLiveAndBackDebug);
        // The reminder toast appears only before the first send of the session.
        if (!isSend) {
            showNewToast(mPresenter.isUserSpeech() ? "老师在等你，快快开口哦" : "老师在等你，快快发言");
        }
    }

    @Override
    public void setPresenter(VoiceBarrageContract.Presenter presenter) {
        // Must run before startVoiceBarrage, because initData and the listeners call the presenter
        // straight away.
        this.mPresenter = presenter;
    }

    @Override
    public void setLiveViewAction(LiveViewAction liveViewAction) {
        mLiveViewAction = liveViewAction;
    }

    /**
     * Left empty; layout changes come in through the video-size callback registered in
     * initListener.
     */
    @Override
    public void setVideoLayout(LiveVideoPoint livePoint) {

    }

    /**
     * 上传录音文件，上传评测结果
     */
    XesCloudUploadBusiness uploadBusiness;

    /**
     * Builds the audio log fields and uploads the recording at localSaveFile. On success it adds
     * the file URL and an upload flag, then sends the log; on failure it writes only a local log
     * line.
     */
    private void uploadLOG() {
        Loger.d(TAG, "开始上传录音文件");
        final Map mData = new HashMap<>();
        mData.put("logtype", "audio_upload");
        mData.put("userid", mGetInfo.getStuId());
        mData.put("liveid", mGetInfo.getId());
        mData.put("text", voiceText);
        mData.put("sno", "5.1");
        uploadCloud(localSaveFile.getPath(), new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                Loger.d(TAG, "上传录音文件成功");
                XesCloudResult xesCloudResult = (XesCloudResult) objData[0];
                mData.put("audioUrl", xesCloudResult.getHttpPath());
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

    /**
     * Creates the upload business on first use and reuses it. Progress is ignored, and an error is
     * passed on as onDataFail with status 0 and the cloud error message.
     */
    private void uploadCloud(String path, final AbstractBusinessDataCallBack callBack) {
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        CloudUploadEntity uploadEntity = new CloudUploadEntity();
        uploadEntity.setFilePath(path);
        uploadEntity.setCloudPath(CloudDir.LIVE_SPEECH_AND_VOICE);
        uploadEntity.setType(2);
        uploadBusiness.asyncUpload(uploadEntity, new XesStsUploadListener() {
            @Override
            public void onSuccess(XesCloudResult result) {
                logger.i("upload Success:" + result.getHttpPath());
                callBack.onDataSucess(result);
            }

            @Override
            public void onProgress(XesCloudResult result, int percent) {
            }

            @Override
            public void onError(XesCloudResult result) {
                logger.e("upload Error:" + result.getErrorMsg());
                callBack.onDataFail(0, result.getErrorMsg());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Loger.d(TAG, "VoiceBarrageView onDestroy");
        if (mVolumeWaveView != null) {
            mVolumeWaveView.stopRecord();
            mVolumeWaveView.destroy();
        }
        stopSpeechRecognition();
        // 释放语音识别对象
        if (speechManager != null) {
            speechManager.cancel();
            speechManager.release();
            speechManager = null;
        }
        KeyboardUtil.unRegistKeyboardShowingListener(this);
    }
}
