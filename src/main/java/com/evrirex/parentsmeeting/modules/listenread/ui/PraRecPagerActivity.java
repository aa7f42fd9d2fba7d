/*
 * Drives one read-aloud answer screen: rule screens, recording with speech evaluation, and
 * submission. Page data comes from one view model and goes to onDataBack, which picks a stage from
 * `type`, an int restored from ShareDataManager: 0 shows the rule page and its audio, 4 the
 * read-test stage and 5 the recording stage. Each stage plays a rule clip through ExoPlayer, and
 * clip completions and the CountHandler countdown, which share desTime, move the page on to
 * recording and then to goToSubmit. Submission uploads the local recording through the submit view
 * model, posts the scores built in uploadToServer and opens the result page on "ok". onStop saves
 * the button type, and the next onResume restarts at that stage.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.jakewharton.rxbinding2.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.PhoneScore;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speech.utils.SpeechUtils;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.network.httpUtil.NetworkUtil;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsPagesEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.QuestionInfo;
import com.evrirex.parentsmeeting.modules.listenread.entity.StuAnswerMaterial;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CustomActionbar;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.CustomDialog;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.LisChoListenAudioAndAnswer;
import com.evrirex.parentsmeeting.modules.listenread.utils.H5JumpUtil;
import com.evrirex.parentsmeeting.modules.listenread.utils.HomeKeyEventBroadcastReceiver;
import com.evrirex.parentsmeeting.modules.listenread.utils.HomeKeyListenerHelper;
import com.evrirex.parentsmeeting.modules.listenread.utils.ProgressImageView;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadPlayerManager;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadPraRecPageViewModel;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadSubmitViewModel;
import com.evrirex.parentsmeeting.modules.listenread.widget.pageState.LoadingDialog;
import com.evrirex.parentsmeeting.modules.listenread.widget.pageState.LrPageLoadingDialog;
import com.evrirex.parentsmeeting.widget.VolumeWaveView;
import com.evrirex.parentsmeeting.widget.dialog.CPProgressDialog;
import com.evrirex.ui.dataload.DataLoadEntity;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * @Description 跟读页面
 */
public class PraRecPagerActivity extends LisReadBaseFragmentActivity {
    private CustomActionbar actionbar;
    private View rulePage;
    private TextView tvTitleContent;
    private TextView tvCountTimer;
    private TextView tvRule1;
    private TextView tvRule2;
    private TextView tvSkip;
    private LisChoListenAudioAndAnswer tvRecord;
    private LottieAnimationView mLotmtieAnimationView;
    private TextView tvContent;
    private ProgressImageView pivRecord;

    /**
     * Page data, set only in onDataBack. Most play and submit methods read paperList.get(0) from
     * it, so they assume it is set and that its lists are not empty.
     */
    private LisChoAnsPagesEntity praRecPageEntity;

    /**
     * One player per rule clip. Each stop method releases its player and sets the field to null,
     * so calling a stop method again does nothing.
     */
    private SimpleExoPlayer answerRuleAudioPlayer;
    private SimpleExoPlayer readTestRulePlayer;
    private SimpleExoPlayer rulePageAudioPlayer;

    /**
     * Recording target built in startEvalutionVoice. Its absolute path is kept in localSavePath
     * and passed both to the evaluator and to the upload.
     */
    private File mSaveAudioFile;

    /**
     * Evaluator obtained and prepared on the first recording, then reused for every later
     * recording; the stop helpers stop or cancel it.
     */
    private SpeechUtils mSpeechUtils;

    private EvaluatorListener mSpeechEvaluatorListener;

    /**
     * Parameter object reused across recordings; startEvalutionVoice rewrites its fields before
     * every start.
     */
    private SpeechParamEntity mParam;

    /**
     * Stage restored in getData. onDataBack switches on it, and 0 is the default when nothing was
     * saved.
     */
    private int type;

    /**
     * Set true whenever the upload progress dialog is dismissed. After that, onClickAnswerBt takes
     * the resubmit branch, which sends no phoneme scores.
     */
    private boolean tryAgainSubmit = false;

    private String rulePageAudio;

    /**
     * Request parameters shared by the page request and the submit. uploadToServer adds the answer
     * JSON to them before submitting.
     */
    private BaseParams baseParams;

    /**
     * localSavePath stays null until a recording starts. While it is null, uploadSingleSubmit
     * skips the file upload and submits with an empty url.
     */
    private String localSavePath, mStuId, paperId, paperName, h5ResultUrl, paperIdx;

    private int paperType;

    /**
     * Message codes for CountHandler. The two start codes run the read-test and answer countdowns;
     * the stop code is only logged.
     */
    private static final int START_COUNT_READ_TEST = 100;
    private static final int START_COUNT_ANSWER_TEST = 101;
    private static final int STOP_COUNT_TIMER = 102;


    private LrPageLoadingDialog lrPageLoadingDialog;
    private LoadingDialog loadingDialog;

    private CustomDialog customDialog, customDialog1;
    private CPProgressDialog aliyunProgressDialog;

    private LisReadPraRecPageViewModel lisReadPraRecPageViewModel;

    private LisReadSubmitViewModel lisReadSubmitViewModel;

    private File mDir;

    /**
     * Seconds left on the countdown. setTimerCountText sets it, and CountHandler takes one off per
     * tick and acts when it reaches zero.
     */
    private int desTime = 90;

    /**
     * Latest result given to the evaluator listener, including in-progress and error results. The
     * submit paths read their scores from it.
     */
    ResultEntity resultEntity;

    /**
     * Set true just before each permission check, and false on the home key, any key press or the
     * exit dialog. While it is true, onResume skips reloading and onStop leaves recording, players
     * and the timer running.
     */
    private boolean isCheckPermission;

    /**
     * Permissions still missing from the last check. Each grant callback removes one, and
     * recording starts once the list is empty.
     */
    private List<String> permissionItems = new ArrayList<>();

    private VolumeWaveView volumeWaveView;

    private HomeKeyEventBroadcastReceiver mHomeKeyEventReceiver;

    /**
     * Reads the paper extras into fields and baseParams, binds the views and wires the click
     * handlers. No data is requested here; getData, called from onResume, does that.
     */
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_pra_rec_pager);
        mStuId = getIntent().getStringExtra("stuId");
        baseParams = new BaseParams();
        // paperType falls back to 1 when the extra is absent, while the string extras stay null.
        paperType = getIntent().getIntExtra("paperType", 1);
        paperId = getIntent().getStringExtra("paperId");
        paperIdx = getIntent().getStringExtra("paperIdx");
        paperName = getIntent().getStringExtra("paperName");
        h5ResultUrl = getIntent().getStringExtra("h5Url");
        baseParams.setStuId(mStuId);
        baseParams.setPaperId(paperId);
        baseParams.setPaperType(paperType);
        baseParams.setPaperIdx(paperIdx);
        actionbar = (CustomActionbar) findViewById(R.id.action_bar_pra_rec_page);
        actionbar.setOnClickBack(new CustomActionbar.OnClickActionbarBackListener() {
            @Override
            public void onClick(View v) {
                // The XrsBury click string depends on whether the rule page is still visible. In
                // both cases the exit confirmation dialog follows.
                if (rulePage.getVisibility() != View.VISIBLE) {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_015));
                } else {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_016));
                }
                onClickBackBt();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        actionbar.setTitle(paperName);
        rulePage = findViewById(R.id.view_page_pra_record_rule);
        TextView title = rulePage.findViewById(R.id.tv_page_pra_per_rule_title);
        tvRule1 = rulePage.findViewById(R.id.tv_pagepra_per_rule1);
        tvRule2 = rulePage.findViewById(R.id.tv_page_pra_per_rule2);
        tvSkip = rulePage.findViewById(R.id.tv_page_pra_per_rule_skip);
        // Skipping the rules goes straight to the read-test stage, which stops the rule page audio
        // and starts the read-test rule audio.
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_013));
                goToReadTest();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        View mRoot = findViewById(R.id.pra_rec_page_header);
        tvTitleContent = mRoot.findViewById(R.id.tv_LisCho_a_item_test_title2);
        volumeWaveView = findViewById(R.id.vmv_record_view);
        volumeWaveView.setLineWidth(2);
        // The last four entries reuse the RGB of the first, with alpha bytes 0x80, 0x60, 0x40 and
        // 0x20.
        int[] colors = new int[5];
        colors[0] = 0xEC5156;
        colors[1] = 0x80EC5156;
        colors[2] = 0x60EC5156;
        colors[3] = 0x40EC5156;
        colors[4] = 0x20EC5156;
        volumeWaveView.setColors(colors);

        tvCountTimer = findViewById(R.id.tv_item_pra_rec_page_Count_time);

        tvRecord = findViewById(R.id.tv_item_pra_rec_page_lis_audio);
        mLotmtieAnimationView = findViewById(R.id.animation_view);
        // throttleFirst lets the first tap through and drops any tap in the next 1000 ms. Taps at
        // 0, 400 and 1200 ms therefore call onClickAnswerBt twice, at 0 and at 1200 ms.
        RxView.clicks(tvRecord).throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object obj) {
                        ListenReadConfig.logger.i("rxview_click:tvRecord");
                        onClickAnswerBt();
                    }
                });
        tvContent = findViewById(R.id.tv_content_pra_rec_page);

        pivRecord = findViewById(R.id.piv_record);
        // Tapping the animation ends recording early. It stops the countdown and the evaluator,
        // shows the still button with the commit image and no click handler, and sets isCheck so a
        // later no-sound error does not offer a re-record.
        mLotmtieAnimationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopTimerCount();
                stopAudioRecord();
                mLotmtieAnimationView.setVisibility(View.GONE);
                pivRecord.setVisibility(View.VISIBLE);
                pivRecord.setBackgroundResource(R.drawable.ct_commit_result);
                pivRecord.setOnClickListener(null);
                isCheck = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }


    /**
     * Acts on the button's type: 4 enters recording, 5 submits, and any other value does nothing.
     */
    private void onClickAnswerBt() {
        switch (tvRecord.getType()) {
            case 4:
                XrsBury.clickBury(mContext.getResources().getString(R.string.findtk_click_04_02_014));
                goToRecord();
                break;
            case 5:
                // Marks the answer as checked. With a stored result and no earlier dismissed
                // upload, it submits through goToSubmit, which also needs network and sends
                // phoneme scores. Otherwise it submits whatever result exists, with no phoneme
                // list.
                isCheck = true;
                if (resultEntity != null && !tryAgainSubmit) {
                    goToSubmit();
                } else {
                    ListenReadConfig.logger.i("print_have_cache_audio_can_submit");
                    stopTimerCount();
                    uploadSingleSubmit(localSavePath, resultEntity, null);
                }
                // The answer rule audio is stopped after the submit has been started.
                stopAnswerRulePlayer();
                break;
            default:
                break;
        }

    }

    /**
     * Registers a home-key receiver for the close-system-dialogs broadcast, which onDestroy
     * unregisters, then creates the view models. Data is requested later, from onResume.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mHomeKeyEventReceiver = new HomeKeyEventBroadcastReceiver(
                new HomeKeyListenerHelper.HomeKeyListener() {
                    @Override
                    public void onHomeKeyShortPressed() {
                        ListenReadConfig.logger.i("onHomeKeyShortPressed");
                        isCheckPermission = false;
                    }

                    @Override
                    public void onHomeKeyLongPressed() {
                        ListenReadConfig.logger.i("onHomeKeyLongPressed");
                        isCheckPermission = false;
                    }
                });
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
                "android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        ListenReadConfig.logger.i("print_result_keypra_rec_record_audio_result_entity" + mStuId + paperId + paperType);
        createVm();
    }

    /**
     * Both view models are scoped to this activity through ViewModelProviders. Only the page model
     * gets observers here; the submit observers are added for each submission in
     * uploadSingleSubmit.
     */
    private void createVm() {
        lisReadSubmitViewModel = ViewModelProviders.of(this).get(LisReadSubmitViewModel.class);
        lisReadPraRecPageViewModel = ViewModelProviders.of(this).get(LisReadPraRecPageViewModel.class);
        lisReadPraRecPageViewModel.errorLiveData.observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(Throwable throwable) {

            }
        });
        // true shows the loading state on dataLoadEntityMain and false the success state. Nothing
        // is shown until createLoadEntity has set it.
        lisReadPraRecPageViewModel.progressLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (dataLoadEntityMain != null) {
                    if (aBoolean) {
                        postDataLoadEvent(dataLoadEntityMain.beginLoading());
                    } else {
                        //如果结果成功关闭主界面，显示后面的

                        postDataLoadEvent(dataLoadEntityMain.webDataSuccess());
                    }
                }

            }
        });


        // Each page value posted by the request in getData goes to onDataBack.
        lisReadPraRecPageViewModel.praRecPageEntityMutableLiveData.observe(this,
                new Observer<LisChoAnsPagesEntity>() {
                    @Override
                    public void onChanged(LisChoAnsPagesEntity praRecPageEntity) {
                        onDataBack(praRecPageEntity);
                    }
                });

    }

    /**
     * Null data shows the empty state and keeps the previous page. Otherwise it stores the page,
     * fills the text to read from the first question of the first paper, then enters the stage
     * saved in type.
     */
    private void onDataBack(LisChoAnsPagesEntity praRecPageEntity) {
        if (praRecPageEntity == null) {
            if (dataLoadEntityMain != null) {
                postDataLoadEvent(dataLoadEntityMain.dataIsEmpty());
            }
            return;
        }
        this.praRecPageEntity = praRecPageEntity;
        ListenReadConfig.logger.i("onPraRecPageData:" + this.praRecPageEntity.toString());
        actionbar.setTitle(paperName);
        tvContent.setText(this.praRecPageEntity.paperList.get(0).questionInfo.get(0).testInfo);
        ListenReadConfig.logger.i("onPraRecPageData:type = " + type);
        switch (type) {
            case 4:
                goToReadTest();
                break;
            case 5:
                goToRecord();
                break;
            case 0:
                // Stage 0 fills the rule page, with the first rule line formatted from questionNum
                // and totalScore. When the rule audio completes, the page later moves on to
                // goToReadTest.
                tvRule1.setText(getString(R.string.tv_pra_record_test_rule1,
                        this.praRecPageEntity.questionNum, this.praRecPageEntity.totalScore));
                tvRule2.setText(this.praRecPageEntity.questionRuleContent);
                rulePageAudio = this.praRecPageEntity.paperList.get(0).ruleAudio;
                tvTitleContent.setText(this.praRecPageEntity.paperList.get(0).ruleContent);
                playRulePageAudio();
                break;
            default:
                break;
        }
    }

    /**
     * Restores the saved stage under a key that joins a prefix, stuId, paperId and paperType. For
     * stuId "s1", paperId "p2" and paperType 1 the key is "pra_rec_record_audio_statuss1p21", the
     * same key saveAudioFile writes. The field is set before the page request, so onDataBack
     * switches on the restored stage.
     */
    private void getData() {
        type = ShareDataManager.getInstance().getInt("pra_rec_record_audio_status" + mStuId + paperId
                + paperType, 0, 1);
        tvRecord.setType(type, true);

        lisReadPraRecPageViewModel.startRequesPraRecPage(baseParams, dataLoadEntityMain);
    }

    /**
     * Without network it only shows a toast and returns, leaving the countdown and the evaluator
     * running. Otherwise it stops both and submits the stored result with its phoneme scores; a
     * null result submits nothing.
     */
    private void goToSubmit() {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            XesToastUtils.showToast("当前设备无网络，请检测");
            return;
        }
        stopTimerCount();
        stopSpeechEva();
        if (resultEntity != null) {
            uploadSingleSubmit(localSavePath, resultEntity, resultEntity.getLstPhonemeScore());
        }
    }

    /**
     * Full teardown of the evaluator: cancel, stop and stopService, in that order. onStop uses it,
     * while stopSpeechEva only stops.
     */
    private void cancelSpeech() {
        if (mSpeechUtils != null) {
            ListenReadConfig.logger.i("print_ceping_cancel");
            mSpeechUtils.cancel();
            mSpeechUtils.stop();
            mSpeechUtils.stopService();
        }
    }

    private void stopSpeechEva() {
        if (mSpeechUtils != null) {
            ListenReadConfig.logger.i("print_ceping_stop");
            mSpeechUtils.stop();
        }
    }

    //进入录音题型
    private void goToRecord() {
        // Enters the recording stage. It sets the button to type 5 and shows the record button,
        // whose tap checks permissions and starts recording once all are granted. It then stops
        // the read-test audio and the countdown and plays the answer rule audio, whose completion
        // can also start recording.
        tvRecord.setType(5, false);
        pivRecord.setVisibility(View.VISIBLE);
        mLotmtieAnimationView.setVisibility(View.GONE);
        pivRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCheckPermission = true;
                // checkPermissionUnPerListString returns the permissions not yet granted. An empty
                // list starts recording at once below; otherwise the grant callback removes each
                // granted permission until none remain.
                permissionItems = XesPermission.checkPermissionUnPerListString(mContext, new PermissionCallback() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        // Position 0 picks one permission string resource for the toast, and any
                        // other position picks the second.
                        String authorityNormal = getString(position == 0 ? R.string.record_lischo : R.string.storage_lischo);
                        XesToastUtils.showToast(mContext, getString(R.string.please_turn_on_permisson, authorityNormal));
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        permissionItems.remove(permission);
                        if (permissionItems.size() == 0) {
                            onClickRecord();
                        } else {
                            ListenReadConfig.logger.i("print_permission_not_all_onGuarantee " + permission + ":" + position);
                        }
                    }
                }, 202, 205);
                if (permissionItems.size() == 0) {
                    onClickRecord();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dimissWaveAnim();
        stopReadTestRulePlayer();
        stopTimerCount();
        playAnswerAudio();
        rulePage.setVisibility(View.GONE);
    }

    /**
     * Only ever set false, by onClickRecord and by startRecord, so onClickRecord starts at most
     * one recording for each activity instance.
     */
    private boolean isRecord = true;

    /**
     * Runs only while isRecord is true. It stops the read-test audio, starts recording and the
     * answer countdown, and stops the answer rule audio.
     */
    private void onClickRecord() {
        if (isRecord) {
            stopReadTestRulePlayer();
            startRecord();
            startTimerCount(START_COUNT_ANSWER_TEST);
            stopAnswerAudio();
            isRecord = false;
        }
    }

    //进入跟读测试
    private void goToReadTest() {
        // Enters the read-test stage: button type 4, wave and animation hidden, countdown stopped.
        // The rule page audio is replaced by the read-test rule audio, whose completion starts the
        // read-test countdown.
        tvRecord.setType(4, true);
        dimissWaveAnim();
        stopTimerCount();
        stopRulePagePlayer();
        playReadTestRuleAudio();
        rulePage.setVisibility(View.GONE);
    }

    /**
     * Switches the view to recording (animation visible, still button hidden, button type 5), then
     * starts the evaluator.
     */
    private void startRecord() {
        isRecord = false;
        mLotmtieAnimationView.setVisibility(View.VISIBLE);
        tvRecord.setType(5, true);
        pivRecord.setVisibility(View.GONE);
        startEvalutionVoice(false);
    }


    /**
     * Shows the loading dialog until the player reports ready or an error. If playback completes
     * with playWhenReady true while the rule page is visible, it hides the page and calls
     * goToReadTest; the visibility check stops a second switch once the page is gone.
     */
    private void playRulePageAudio() {
        ListenReadConfig.logger.i("playRulePageAudio" + rulePageAudio);
        showAudioLoadingDialog();
        rulePageAudioPlayer = LisReadPlayerManager.getmInstance().startWithSpeed(this, rulePageAudio, 0,
                new LisReadPlayerManager.OnPlayCallback() {
                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onReady(boolean playWhenReady) {
                        closeAudioLoadingDialog();
                    }

                    @Override
                    public void onPlayError(ExoPlaybackException e) {
                        closeAudioLoadingDialog();
                        XesToastUtils.showToastCenterWithDuration(getString(R.string.audio_load_fail_info),
                                -1, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onCompletion(boolean playWhenReady) {
                        ListenReadConfig.logger.i("onCompletion");
                        if (playWhenReady) {
                            if (rulePage.getVisibility() == View.VISIBLE) {
                                rulePage.setVisibility(View.GONE);
                                goToReadTest();
                            }
                        }
                    }
                });
        // Playback starts here. The completion callbacks act only when they receive playWhenReady
        // as true.
        rulePageAudioPlayer.setPlayWhenReady(true);
    }

    /**
     * Unlike the other play methods, this one checks for missing page data and shows a toast
     * instead. On completion it starts the read-test countdown from ruleSeconds, which
     * setTimerCountText stores before playback ends.
     */
    private void playReadTestRuleAudio() {
        if (praRecPageEntity == null) {
            XesToastUtils.showToast(mContext, "暂无数据");
            return;
        }
        ListenReadConfig.logger.i("playRuleAudio" + praRecPageEntity.questionRuleAudio);
        showAudioLoadingDialog();
        readTestRulePlayer = LisReadPlayerManager.getmInstance().startWithSpeed(this, praRecPageEntity.questionRuleAudio, 0,
                new LisReadPlayerManager.OnPlayCallback() {
                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onReady(boolean playWhenReady) {
                        closeAudioLoadingDialog();
                    }

                    @Override
                    public void onPlayError(ExoPlaybackException e) {
                        closeAudioLoadingDialog();
                        XesToastUtils.showToastCenterWithDuration(getString(R.string.audio_load_fail_info),
                                -1, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onCompletion(boolean playWhenReady) {
                        if (playWhenReady) {
                            startTimerCount(START_COUNT_READ_TEST);
                        }
                    }
                });
        readTestRulePlayer.setPlayWhenReady(true);
        tvTitleContent.setText(praRecPageEntity.paperList.get(0).ruleContent);
        // The countdown value is set now, but it only starts ticking once the rule audio
        // completes.
        setTimerCountText(praRecPageEntity.paperList.get(0).ruleSeconds);
    }

    /**
     * Pauses, rewinds and releases the answer rule player, then sets it to null so repeated calls
     * do nothing.
     */
    private void stopAnswerAudio() {
        if (answerRuleAudioPlayer != null) {
            answerRuleAudioPlayer.setPlayWhenReady(false);
            answerRuleAudioPlayer.seekTo(0);
            answerRuleAudioPlayer.release();
            answerRuleAudioPlayer = null;
        }
    }

    /**
     * Reads the first paper without a null check, so it relies on page data being loaded. On
     * completion it runs a permission check and, once nothing is missing, calls
     * startRecordAndTimeCounter, which checks again before recording.
     */
    private void playAnswerAudio() {
        ListenReadConfig.logger.i("playRuleAudio" + praRecPageEntity.paperList.get(0).answerRuleAudio);
        showAudioLoadingDialog();
        answerRuleAudioPlayer = LisReadPlayerManager.getmInstance().startWithSpeed(this,
                praRecPageEntity.paperList.get(0).answerRuleAudio, 0, new LisReadPlayerManager.OnPlayCallback() {
                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onReady(boolean playWhenReady) {
                        closeAudioLoadingDialog();
                    }

                    @Override
                    public void onPlayError(ExoPlaybackException e) {
                        closeAudioLoadingDialog();
                        XesToastUtils.showToastCenterWithDuration(getString(R.string.audio_load_fail_info),
                                -1, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onCompletion(boolean playWhenReady) {
                        if (playWhenReady) {
                            isCheckPermission = true;
                            permissionItems = XesPermission.checkPermissionUnPerListString(mContext, new PermissionCallback() {
                                @Override
                                public void onFinish() {
                                    ListenReadConfig.logger.i("print_permission_onFinish ");
                                }

                                @Override
                                public void onDeny(String permission, int position) {
                                    ListenReadConfig.logger.i("print_permission_onDeny " + permission + ":" + position + ":" + permissionItems.size());
                                    String authorityNormal = getString(position == 0 ? R.string.record_lischo : R.string.storage_lischo);
                                    XesToastUtils.showToast(mContext, getString(R.string.please_turn_on_permisson, authorityNormal));
                                }

                                @Override
                                public void onGuarantee(String permission, int position) {
                                    permissionItems.remove(permission);
                                    if (permissionItems.size() == 0) {
                                        ListenReadConfig.logger.i("print_permission_all_onGuarantee " + permission + ":" + position);
                                        startRecordAndTimeCounter();
                                    } else {
                                        ListenReadConfig.logger.i("print_permission_not_all_onGuarantee " + permission + ":" + position);
                                    }
                                }
                            }, 202, 205);
                            if (permissionItems.size() == 0) {
                                ListenReadConfig.logger.i("print_permission_have");
                                startRecordAndTimeCounter();
                            }
                        }
                    }

                });
        answerRuleAudioPlayer.setPlayWhenReady(true);
        tvTitleContent.setText(praRecPageEntity.paperList.get(0).answerRuleContent);
        // The label shows answerRuleSeconds now; the count starts only when
        // startRecordAndTimeCounter runs.
        setTimerCountText(praRecPageEntity.paperList.get(0).answerRuleSeconds);
    }

    /**
     * Starts the answer countdown and recording once no permission is missing, either at once or
     * from the last grant callback. On both paths the countdown is started before startRecord.
     */
    private void startRecordAndTimeCounter() {
        isCheckPermission = true;
        permissionItems = XesPermission.checkPermissionUnPerListString(mContext, new PermissionCallback() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onDeny(String permission, int position) {
                String authorityNormal = getString(position == 0 ? R.string.record_lischo : R.string.storage_lischo);
                XesToastUtils.showToast(mContext, getString(R.string.please_turn_on_permisson, authorityNormal));
            }

            @Override
            public void onGuarantee(String permission, int position) {
                permissionItems.remove(permission);
                if (permissionItems.size() == 0) {
                    startTimerCount(START_COUNT_ANSWER_TEST);
                    startRecord();
                } else {
                    ListenReadConfig.logger.i("print_permission_not_all_onGuarantee " + permission + ":" + position);
                }
            }
        }, 202, 205);
        if (permissionItems.size() == 0) {
            startTimerCount(START_COUNT_ANSWER_TEST);
            startRecord();
        }
    }

    /**
     * Sets desTime as well as the label, so CountHandler counts down from this value: 30 shows
     * 30s, and the first tick shows 29s.
     */
    private void setTimerCountText(int i) {
        desTime = i;
        tvCountTimer.setText("倒计时: " + desTime + "s");
    }

    /**
     * Builds the recording file name from the first question id, so question id 7 gives
     * backup7.mp3 in the listen-read voice directory. It then obtains and prepares the evaluator
     * and creates the listener, each only if not already done, sets the parameters and starts
     * recognition against the text shown in tvContent.
     */
    private void startEvalutionVoice(boolean readTest) {
        mDir = XesFileUtils.createOrExistsSDCardDirForFile(ListenReadConfig.listenReadVoiceDir);
        mSaveAudioFile = new File(mDir, "backup" + praRecPageEntity.paperList.get(0).questionInfo.get(0).questionId + ".mp3");
        localSavePath = mSaveAudioFile.getAbsolutePath();
        if (mSpeechUtils == null) {
            mSpeechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
            mSpeechUtils.prepar();
        }
        if (mSpeechEvaluatorListener == null) {
            // Created once and kept, so every later recording reports to the same listener. The
            // listener reads the current fields each time rather than values captured at creation.
            mSpeechEvaluatorListener = new EvaluatorListener() {
                @Override
                public void onBeginOfSpeech() {
                    ListenReadConfig.logger.i("onBeginOfSpeech");
                    startWaveAnim();
                }

                @Override
                public void onVolumeUpdate(int i) {
                    // The volume is multiplied by 6 for the wave view, so a reported 5 becomes 30.
                    volumeWaveView.setVolume(i * 6);
                }


                @Override
                public void onResult(ResultEntity entity) {
                    // Every result is stored, including in-progress and error ones. Statuses 0 and
                    // 1 are only logged; only -100 leads to any action.
                    resultEntity = entity;
                    if (resultEntity.getStatus() == 0) {
                        ListenReadConfig.logger.i("print_ceping_EVALUATOR_SUCCESS");
                    } else if (resultEntity.getStatus() == 1) {
                        ListenReadConfig.logger.i("print_ceping_EVALUATOR_ING");
                    } else if (resultEntity.getStatus() == -100) {
                        ListenReadConfig.logger.i("print_ceping_EVALUATOR_ERROR");
                        // Error number 1302 stops the countdown and the evaluator. Unless isCheck
                        // is set, it then replaces the animation with a re-record button and asks
                        // whether to record again. Any other error only shows the question dialog.
                        if (resultEntity.getErrorNo() == 1302) {
                            stopTimerCount();
                            stopAudioRecord();

                            if (isCheck) {
                                return;
                            }
                            mLotmtieAnimationView.setVisibility(View.GONE);
                            pivRecord.setVisibility(View.VISIBLE);
                            volumeWaveView.stop();
                            pivRecord.setBackgroundResource(R.drawable.ct_re_record);
                            pivRecord.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startRecordAndTimeCounter();
                                    // The countdown is started first, but its first tick is
                                    // handled only after this click returns, so it counts from the
                                    // restored answerRuleSeconds.
                                    desTime = praRecPageEntity.paperList.get(0).answerRuleSeconds;
                                    setTimerCountText(desTime);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                            customDialog = new CustomDialog(PraRecPagerActivity.this);
                            customDialog.setTitle("没有检测到声音，是否重录");
                            customDialog.setCanceledOnTouchOutside(false);
                            customDialog.setCancel("取消", new CustomDialog.IOnCancelListener() {
                                @Override
                                public void onCancel(CustomDialog dialog) {
                                    customDialog.hide();
                                }
                            });
                            customDialog.setConfirm("重录", new CustomDialog.IOnConfirmListener() {
                                @Override
                                public void onConfirm(CustomDialog dialog) {
                                    startRecordAndTimeCounter();
                                    desTime = praRecPageEntity.paperList.get(0).answerRuleSeconds;
                                    setTimerCountText(desTime);
                                }
                            });
                            customDialog.show();
                        } else {
                            // This dialog is a local variable, so stopAllDialog in onStop does not
                            // dismiss it, unlike the 1302 dialog held in the customDialog field.
                            CustomDialog customDialog = new CustomDialog(PraRecPagerActivity.this);
                            customDialog.setTitle("测评出错了，是否重录");
                            customDialog.setCanceledOnTouchOutside(false);
                            customDialog.setCancel("取消", new CustomDialog.IOnCancelListener() {
                                @Override
                                public void onCancel(CustomDialog dialog) {
                                    customDialog.hide();
                                }
                            });
                            customDialog.setConfirm("重录", new CustomDialog.IOnConfirmListener() {
                                @Override
                                public void onConfirm(CustomDialog dialog) {
                                    startRecordAndTimeCounter();
                                    desTime = praRecPageEntity.paperList.get(0).answerRuleSeconds;
                                    setTimerCountText(desTime);
                                }
                            });
                            customDialog.show();
                        }

                        // Reached after either error dialog, so every error path that does not
                        // return early stops the countdown.
                        stopTimerCount();
                    }

                }
            };
        }
        if (mParam == null) {
            mParam = new SpeechParamEntity();
        }
        // These fields are rewritten on each start. The time values are passed as strings, and the
        // reference text is whatever tvContent shows.
        mParam.setRecogType(3);
        mParam.setLocalSavePath(localSavePath);
        mParam.setMultRef(false);
        mParam.setLearning_stage("-1");
        mParam.setEarly_return_sec("90");
        mParam.setVad_pause_sec("10");
        mParam.setVad_max_sec("90");
        mParam.setStrEvaluator(tvContent.getText().toString());
        mSpeechUtils.startRecog(mParam, mSpeechEvaluatorListener);
    }

    /**
     * Stops and hides the volume wave and makes the animation INVISIBLE, which keeps its layout
     * space, unlike the GONE used elsewhere.
     */
    private void dimissWaveAnim() {
        volumeWaveView.stop();
        volumeWaveView.setVisibility(View.GONE);
        mLotmtieAnimationView.setVisibility(View.INVISIBLE);
    }

    /**
     * Called from onBeginOfSpeech, so the wave and the animation start only after the evaluator
     * reports that speech has begun.
     */
    private void startWaveAnim() {
        volumeWaveView.start();
        mLotmtieAnimationView.setVisibility(View.VISIBLE);
        mLotmtieAnimationView.playAnimation();
    }


    /**
     * Rebinds the submit observers for this attempt, then submits in one of two ways. With no
     * local path it posts the answer at once with an empty url. Otherwise it uploads the file
     * first and posts the answer only after the cloud result carries a path.
     */
    private void uploadSingleSubmit(String localSavePath, ResultEntity resultEntity, List<PhoneScore> lstPhonemeScore) {
        // A submit sent again replaces the observers of the earlier one, so one answer is handled once.
        lisReadSubmitViewModel.errorLiveData.removeObservers(this);
        lisReadSubmitViewModel.progressLiveData.removeObservers(this);
        lisReadSubmitViewModel.lisChoAnsPagesSubmitMutableLiveData.removeObservers(this);
        lisReadSubmitViewModel.progressAliyunLiveData.removeObservers(this);
        lisReadSubmitViewModel.xesCloudResultMutableLiveData.removeObservers(this);
        // Errors switch the page to its error tip. In the file branch below, a second error
        // observer also closes the upload progress, and both observers run.
        lisReadSubmitViewModel.errorLiveData.observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(Throwable throwable) {
                if (throwable != null) {
                    if (dataLoadEntityMain != null) {
                        postDataLoadEvent(dataLoadEntityMain.setWebErrorTip(R.string.on_pm_error));
                    }
                }
            }
        });
        lisReadSubmitViewModel.progressLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (dataLoadEntityMain != null) {
                    if (aBoolean) {
                        postDataLoadEvent(dataLoadEntityMain.beginLoading());
                    } else {
                        //如果结果成功关闭主界面，显示后面的

                        postDataLoadEvent(dataLoadEntityMain.webDataSuccess());
                    }
                }
            }
        });

        // "ok" opens the result page with the paper fields and finishes the activity; any other
        // value shows the data error state.
        lisReadSubmitViewModel.lisChoAnsPagesSubmitMutableLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if ("ok".equals(s)) {
                    H5JumpUtil.startH5Result(PraRecPagerActivity.this, h5ResultUrl, paperType + "", paperId, paperName, paperIdx);
                    finish();
                    finish();
                } else {
                    ListenReadConfig.logger.i("print_pra_submit suc");
                    if (dataLoadEntityMain != null) {
                        postDataLoadEvent(dataLoadEntityMain.webDataError());
                    }
                }
            }
        });

        if (localSavePath == null) {
            uploadToServer(null, lstPhonemeScore, resultEntity);

        } else {
            // true shows the upload progress dialog and false dismisses it, which also sets
            // tryAgainSubmit.
            lisReadSubmitViewModel.progressAliyunLiveData.observe(this, new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean aBoolean) {
                            if (aBoolean) {
                                showAliyunProgress(getString(R.string.is_upload_listenread));
                            } else {
                                dismissAliyunProgress();
                            }
                        }
                    });
            lisReadSubmitViewModel.errorLiveData.observe(this, new Observer<Throwable>() {
                @Override
                public void onChanged(Throwable throwable) {
                    dismissAliyunProgress();
                }
            });
            // Posting the answer waits for a cloud result with an http path; a null result or a
            // null path leaves the submit unsent.
            lisReadSubmitViewModel.xesCloudResultMutableLiveData.observe(this, new Observer<XesCloudResult>() {
                @Override
                public void onChanged(XesCloudResult xesCloudResult) {
                    if (xesCloudResult != null) {
                        if (xesCloudResult.getHttpPath() != null) {
                            ListenReadConfig.logger.i("print_listenread_pra_upload_suc");
                            uploadToServer(xesCloudResult, lstPhonemeScore, resultEntity);
                        }
                    }
                }
            });
            lisReadSubmitViewModel.upLoadToAliyun(mContext, localSavePath);
        }
    }

    /**
     * Dismissing sets tryAgainSubmit, so a later tap on the button resubmits through the branch
     * without phoneme scores.
     */
    private void dismissAliyunProgress() {
        if (aliyunProgressDialog != null) {
            aliyunProgressDialog.dismiss();
        }
        tryAgainSubmit = true;
    }

    //阿里云上传进度条
    private void showAliyunProgress(String message) {
        // Hides the wave first. The dialog is created once; outside touches do not close it, but
        // the back key can. Any dismissal, by code or by the user, sets tryAgainSubmit, and an
        // empty message falls back to the common loading text.
        dimissWaveAnim();
        if (aliyunProgressDialog == null) {
            aliyunProgressDialog = new CPProgressDialog(this);
            aliyunProgressDialog.setCanceledOnTouchOutside(false);
        }
        aliyunProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                tryAgainSubmit = true;
            }
        });
        aliyunProgressDialog.setCancelable(true);
        aliyunProgressDialog.setMessage(TextUtils.isEmpty(message) ? getString(R.string.listenread_common_loading) : message);
        aliyunProgressDialog.show();
    }


    /**
     * Builds one answer material holding one question, taken from the first paper and its first
     * question. Score fields come from the result, or are zero when it is null. The list is
     * serialized into baseParams with fastjson and the submit request is started. runOnUiThread
     * runs the body at once when already on the UI thread and posts it otherwise.
     */
    private void uploadToServer(XesCloudResult xesCloudResult,
                                final List<PhoneScore> lstPhonemeScore, final ResultEntity resultEntity) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HttpRequestParams httpRequestParams = new HttpRequestParams();
                List<StuAnswerMaterial> answerList = new ArrayList<>();
                StuAnswerMaterial stuAnswerMaterial = new StuAnswerMaterial();
                stuAnswerMaterial.materialId = praRecPageEntity.paperList.get(0).materialId;
                List<QuestionInfo> questionInfoList = new ArrayList<>();
                QuestionInfo questionInfo1 = new QuestionInfo();
                questionInfo1.questionId = praRecPageEntity.paperList.get(0).questionInfo.get(0).questionId;
                questionInfo1.message = JSON.toJSONString(lstPhonemeScore);
                questionInfo1.url = xesCloudResult == null ? "" : xesCloudResult.getHttpPath();
                questionInfo1.isRight = 0;
                // The score is sent as a string, and accuracy, fluency and integrity come from
                // getPronScore, getLevel and getContScore.
                questionInfo1.stuQuestionScore = resultEntity == null ? "0" : String.valueOf(resultEntity.getScore());
                questionInfo1.accuracy = resultEntity == null ? 0 : resultEntity.getPronScore();
                questionInfo1.fluency = resultEntity == null ? 0 : resultEntity.getLevel();
                questionInfo1.integrity = resultEntity == null ? 0 : resultEntity.getContScore();
                questionInfoList.add(questionInfo1);
                stuAnswerMaterial.questionInfo = questionInfoList;
                answerList.add(stuAnswerMaterial);
                // paperType fills both the paper type and the question type, and the study time is
                // sent as 0.
                baseParams.setPaperType(paperType);
                baseParams.setQuestionType(paperType);
                baseParams.setStuAnswer(JSON.toJSONString(answerList));
                baseParams.setStudyTime(0);
                lisReadSubmitViewModel.startReqChoSubmit(baseParams, httpRequestParams, dataLoadEntityMain, true);
            }
        });
    }

    /**
     * Reloads the page on every resume except while a permission check is pending, so returning
     * from the permission prompt keeps the current stage.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isCheckPermission) {
            getData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Always closes the two stored dialogs first. During a permission check it returns early and
     * leaves recording, players and the timer running. Otherwise it cancels the evaluator, stops
     * every player and the countdown, and saves the stage for the next resume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopAllDialog();
        ListenReadConfig.logger.i("type = " + type);
        if (isCheckPermission) {
            return;
        }
        isCheckPermission = false;
        cancelSpeech();
        stopReadTestRulePlayer();
        stopRulePagePlayer();
        stopAnswerRulePlayer();
        stopTimerCount();
        saveAudioFile();
    }

    /**
     * Pairs with the registerReceiver call in initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mHomeKeyEventReceiver);
    }

    /**
     * Writes the button type under the same status key that getData reads, and the shown text
     * under a matching text key, so the next getData resumes at the saved stage.
     */
    private void saveAudioFile() {
        ListenReadConfig.logger.i("print_cache_audio_exist_put = " + tvRecord.getType() + ":" + tvContent.getText().toString() == null);

        ShareDataManager.getInstance().put("pra_rec_record_audio_status" + mStuId + paperId
                        + paperType,
                tvRecord.getType(), 1);

        ShareDataManager.getInstance().put("pra_rec_record_audio_text" + mStuId + paperId
                        + paperType,
                tvContent.getText().toString(), 1);

    }

    /**
     * Dismisses only the two dialogs held in fields; the error and re-record dialogs kept in local
     * variables are not reached here.
     */
    private void stopAllDialog() {
        if (customDialog != null) {
            customDialog.dismiss();
        }
        if (customDialog1 != null) {
            customDialog1.dismiss();
        }
    }

    /**
     * Same release steps as stopAnswerAudio; onClickAnswerBt and onStop call this one.
     */
    private void stopAnswerRulePlayer() {
        if (answerRuleAudioPlayer != null) {
            answerRuleAudioPlayer.setPlayWhenReady(false);
            answerRuleAudioPlayer.seekTo(0);
            answerRuleAudioPlayer.release();
            answerRuleAudioPlayer = null;
        }
    }

    /**
     * 停止音频
     */
    private void stopRulePagePlayer() {
        if (rulePageAudioPlayer != null) {
            rulePageAudioPlayer.setPlayWhenReady(false);
            rulePageAudioPlayer.seekTo(0);
            rulePageAudioPlayer.release();
            rulePageAudioPlayer = null;
        }
    }

    /**
     * 停止音频
     */
    private void stopReadTestRulePlayer() {
        if (readTestRulePlayer != null) {
            readTestRulePlayer.setPlayWhenReady(false);
            readTestRulePlayer.seekTo(0);
            readTestRulePlayer.release();
            readTestRulePlayer = null;
        }
    }

    private CountHandler countHandler;

    /**
     * Clears every pending countdown and stop message so only one chain runs, then sends the start
     * code at once. The handler re-sends that code every second after.
     */
    private void startTimerCount(int count) {
        if (countHandler == null) {
            countHandler = new CountHandler(this);
        }
        countHandler.removeMessages(STOP_COUNT_TIMER);
        countHandler.removeMessages(START_COUNT_READ_TEST);
        countHandler.removeMessages(START_COUNT_ANSWER_TEST);
        countHandler.sendEmptyMessage(count);
    }

    /**
     * Removing the pending start messages is what stops the countdown; the handler only logs the
     * stop message sent after them. Does nothing before the first startTimerCount.
     */
    private void stopTimerCount() {
        if (countHandler != null) {
            countHandler.removeMessages(START_COUNT_READ_TEST);
            countHandler.removeMessages(START_COUNT_ANSWER_TEST);
            countHandler.sendEmptyMessage(102);
        }
    }

    /**
     * Countdown driver bound to the Looper of the thread that creates it. It holds the activity
     * weakly, so pending messages do not keep it alive, and the chain ends when the activity or
     * its label is gone.
     */
    static class CountHandler extends Handler {
        WeakReference<PraRecPagerActivity> weakReference;

        CountHandler(PraRecPagerActivity weakReference) {
            this.weakReference = new WeakReference<PraRecPagerActivity>(weakReference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() != null && weakReference.get().tvCountTimer != null) {
                if (msg.what == STOP_COUNT_TIMER) {
                    ListenReadConfig.logger.i("print_receive handler message STOP_COUNT_TIMER");
                    return;
                }
                // Read-test tick, e.g. starting from 3: the first message, handled at once, shows
                // 2s, a second later 1s, and at 0 it removes pending ticks, enters recording, then
                // clears the label.
                if (msg.what == START_COUNT_READ_TEST) {
                    ListenReadConfig.logger.i("print_receive handler message START_COUNT_TIMER" + (msg.what));
                    weakReference.get().desTime--;
                    if (weakReference.get().desTime <= 0) {
                        this.removeMessages(START_COUNT_READ_TEST);
                        ListenReadConfig.logger.i("print_auto_listen_to_audio");
                        weakReference.get().goToRecord();
                        weakReference.get().tvCountTimer.setText("");
                    } else {
                        weakReference.get().tvCountTimer.setText("倒计时: " + (weakReference.get().desTime) + "s");
                        this.sendEmptyMessageDelayed(START_COUNT_READ_TEST, 1000);
                    }
                }

                // The answer tick works the same way, but at 0 it calls goToSubmit and shows 0s.
                // Whether anything is sent depends on network and a stored result inside
                // goToSubmit.
                if (msg.what == START_COUNT_ANSWER_TEST) {
                    ListenReadConfig.logger.i("print_receive handler message START_COUNT_TIMER" + (msg.what));
                    weakReference.get().desTime--;
                    if (weakReference.get().desTime <= 0) {
                        this.removeMessages(START_COUNT_ANSWER_TEST);
                        ListenReadConfig.logger.i("print_auto_next_test");
                        weakReference.get().goToSubmit();
                        weakReference.get().tvCountTimer.setText("倒计时: " + (weakReference.get().desTime) + "s");
                    } else {
                        weakReference.get().tvCountTimer.setText("倒计时: " + (weakReference.get().desTime) + "s");
                        this.sendEmptyMessageDelayed(START_COUNT_ANSWER_TEST, 1000);
                    }
                }
            } else {
                ListenReadConfig.logger.i("print_end timer");
            }
        }

    }

    /**
     * Clears isCheckPermission and asks for confirmation. Confirm finishes the activity, and its
     * onStop then saves the stage; cancel does nothing.
     */
    public void onClickBackBt() {
        isCheckPermission = false;
        customDialog1 = new CustomDialog(this);
        customDialog1.setTitle("确定退出答题答题？");
        customDialog1.setMessage("退出后自动保存进度");
        customDialog1.setCanceledOnTouchOutside(false);
        customDialog1.setCancel("取消", new CustomDialog.IOnCancelListener() {
            @Override
            public void onCancel(CustomDialog dialog) {
            }
        });
        customDialog1.setConfirm("确认", new CustomDialog.IOnConfirmListener() {
            @Override
            public void onConfirm(CustomDialog dialog) {
                finish();
            }
        });
        customDialog1.show();
    }

    /**
     * Any key clears isCheckPermission. A back key press opens the exit dialog and consumes the
     * event; other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        isCheckPermission = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            onClickBackBt();
            return true;
        }

        return false;
    }

    /**
     * Creates the page load state once, tied to the root layout, with the homework error tip and a
     * background color override of 0.
     */
    @Override
    void createLoadEntity() {
        if (dataLoadEntityMain == null) {
            dataLoadEntityMain = new DataLoadEntity(R.id.root_lis_read_ans_page, 1)
                    .setWebErrorTip(R.string.web_error_tip_homework)
                    .setOverrideBackgroundColor();
            dataLoadEntityMain.setOverrideBackgroundColor(0);
        }
    }

    /**
     * Confirm restarts recording and the countdown but keeps the current desTime, so the remaining
     * time is not extended.
     */
    private void reRecord() {
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.setTitle("重复将覆盖当前录音且答题时间不能延长，确定要重录吗？");
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancel("取消", new CustomDialog.IOnCancelListener() {
            @Override
            public void onCancel(CustomDialog dialog) {
                customDialog.hide();

            }
        });
        customDialog.setConfirm("重录", new CustomDialog.IOnConfirmListener() {
            @Override
            public void onConfirm(CustomDialog dialog) {
                startRecordAndTimeCounter();
                setTimerCountText(desTime);
            }
        });
        customDialog.show();
    }

    /**
     * One loading dialog, created once and shared by all three rule players; each player's ready
     * or error callback closes it.
     */
    private void showAudioLoadingDialog() {
        if (lrPageLoadingDialog == null) {
            lrPageLoadingDialog = new LrPageLoadingDialog(this, "加载中");
        }
        lrPageLoadingDialog.show();
    }

    private void closeAudioLoadingDialog() {
        if (lrPageLoadingDialog != null) {
            lrPageLoadingDialog.dismiss();
        }
    }

    /**
     * Set when the user stops recording or taps the button in type 5; the no-sound error then
     * skips the re-record UI.
     */
    private boolean isCheck = false;

    /**
     * Only stops the evaluator, so its service is not shut down as it is in cancelSpeech.
     */
    private void stopAudioRecord() {
        stopSpeechEva();
    }

    /**
     * Both UI hooks return null here.
     */
    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }
}
