/*
 * Builds the voice-answer overlay of a live class plugin: a microphone wave view, a button for
 * switching to manual answering, a hand tip that points at that button, a short text tip and a
 * microphone-permission prompt. The constructor sizes and places these views from a
 * ViewSizeEntity, scaling its values by screen density. Clicks on the button and on the permission
 * prompt go to a Callback set by the owner. Timed behaviour runs through one shared handler: the
 * text tip hides after 1.5 s, the hand tip first shows after 10 s and repeats every 13 s until an
 * answer is reported, and wave show/hide changes are posted so they apply in call order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.ViewSizeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;

import java.util.concurrent.atomic.AtomicBoolean;

public class VoiceQuestionAnswerView extends BaseLivePluginView implements View.OnClickListener {
    /**
     * log
     */
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * 易错文字提示
     */
    private TextView tv_tip_detail_voice_answer;
    /**
     * 小手平摊手型及提示布局
     */
    private RelativeLayout rlQuestionAnswerHandTip;
    /**
     * 麦克风波形
     */
    private LineWaveVoiceView vwvSpeechVolume;
    /**
     * 是否显示麦克风
     */
    private boolean hasSpeechVolumn;
    /**
     * Container of the wave view; its height and bottom margin are set from the
     * disabled-microphone image in initSpeechVolumeWaveMain.
     */
    private RelativeLayout speechVolumewaveMain;
    /**
     * 是否有语音回答
     */
    protected boolean isHasVoiceAnswer = false;
    /**
     * 平摊小手+tips
     */
    protected Runnable mChangeHandAnswerRunnable;
    /**
     * 隐藏小手平摊
     */
    private Runnable mRunnableHideHandAnswerTip;
    /**
     * 易错文字
     */
    private Runnable runnableTipShow;
    /**
     * Guards initChangeHandAnswerTip so that only its first call schedules the hand-tip loop; it
     * is never reset here, so later calls do nothing even after the loop has been cancelled.
     */
    private AtomicBoolean isInitShowHandTipRunnable = new AtomicBoolean(false);
    private ImageButton btQuestionPost;
    private LinearLayout llSpeechPermission;
    private TextView tv_PermissionTips;
    /**
     * 子线程使用以及获取主线程
     */
    protected Handler mainHandler = LiveMainHandler.createMainHandler();

    protected ViewSizeEntity viewSizeEntity;
    protected LiveViewRegion liveViewRegion;

    /**
     * viewSizeEntity must be assigned before initView, because initView reads it for every size,
     * count and image; a null entity fails there.
     */
    public VoiceQuestionAnswerView(Context context, ViewSizeEntity viewSizeEntity) {
        super(context);
        this.viewSizeEntity = viewSizeEntity;
        initView();
        liveViewRegion = new LiveViewRegion("ppt");
    }

    @Override
    public int getLayoutId() {
        // Layout resource for this plugin view; initView looks up its children by id through
        // getInflateView().
        return R.layout.live_business_voice_answer_new2;
    }

    private void initView() {
        vwvSpeechVolume = getInflateView().findViewById(R.id.live_business_vwv_livevideo_roleplayer_speech_volumewave);
        // The line count comes from the size entity before any volume is drawn.
        vwvSpeechVolume.setLineCount(viewSizeEntity.getVoiceSpeechViewLineCount());

        tv_tip_detail_voice_answer = getInflateView().findViewById(R.id.tv_tip_detail_voice_answer);
        rlQuestionAnswerHandTip = getInflateView().findViewById(R.id.rl_live_business_answer_hand_tip);
        speechVolumewaveMain = getInflateView().findViewById(R.id.live_business_rl_live_roleplayer_speech_volumewave_main);
        initSpeechVolumeWaveMain(speechVolumewaveMain);

        btQuestionPost = getInflateView().findViewById(R.id.bt_livebusiness_ques_post);
        // Must run after rlQuestionAnswerHandTip is found, because it also positions the hand tip
        // relative to the button.
        initbtQuestionPost(btQuestionPost);

        llSpeechPermission = getInflateView().findViewById(R.id.ll_live_business_speech_permission);
        tv_PermissionTips = getInflateView().findViewById(R.id.tv_live_business_speech_permission_tips);

        // Both click targets share onClick, which tells them apart by view id.
        btQuestionPost.setOnClickListener(this);
        llSpeechPermission.setOnClickListener(this);
    }

    /**
     * 动态设置小麦克风位置信息
     *
     * @param speech_volumewave_main
     */
    private void initSpeechVolumeWaveMain(RelativeLayout speech_volumewave_main) {
        int voiceSpeechViewResDisable = viewSizeEntity.getVoiceSpeechViewResDisable();
        //通过bitmap获取麦克风的高度
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), voiceSpeechViewResDisable);
        //直接获取麦克风高度
        int imageHeight = bitmap.getHeight();
        /**
         * UI给出的距离底部的距离
         * 按屏幕密度换算
         */
        int voiceSpeechViewMarginButton = viewSizeEntity.getVoiceSpeechViewMarginBottom();
        int marginBottom = (int) (voiceSpeechViewMarginButton * XesScreenUtils.getScreenDensity());

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) speech_volumewave_main.getLayoutParams();

        // Layout params are only written back when height or margin actually differ, which avoids
        // a needless relayout.
        if (layoutParams.bottomMargin != marginBottom || layoutParams.height != imageHeight) {
            layoutParams.height = imageHeight;
            layoutParams.bottomMargin = marginBottom;
            LayoutParamsUtil.setViewLayoutParams(speech_volumewave_main, layoutParams);
        }
    }

    /**
     * 初始化 语音回答按钮
     *
     * @param btQuestionPost
     */
    private void initbtQuestionPost(ImageButton btQuestionPost) {
        btQuestionPost.setImageResource(viewSizeEntity.getManualAnswerImageViewRes());
        //UI提供的距离底部距离
        int manualAnswerImageViewMarginBottom = viewSizeEntity.getManualAnswerImageViewMarginBottom();
        int manualAnswerImageViewWidth = viewSizeEntity.getManualAnswerImageViewWidth();
        /**
         * UI提供的距离左边距离
         */
        int manualAnswerImageViewMarginLeft = viewSizeEntity.getManualAnswerImageViewMarginLeft();
        //UI数值按屏幕密度换算
        int bottomMargin = (int) (manualAnswerImageViewMarginBottom * XesScreenUtils.getScreenDensity());
        //宽度大于0时按屏幕密度换算按钮宽高
        if (manualAnswerImageViewWidth > 0) {
            // A width of 0 stays 0 and a negative width is passed through unscaled; negative
            // layout widths are Android's MATCH_PARENT (-1) and WRAP_CONTENT (-2) values.
            manualAnswerImageViewWidth = (int) (manualAnswerImageViewWidth * XesScreenUtils.getScreenDensity());
        }

        int leftMargin = (int) (manualAnswerImageViewMarginLeft * XesScreenUtils.getScreenDensity());

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) btQuestionPost.getLayoutParams();

        // Width and height are both set from the same value, so the button is kept square.
        if (layoutParams.bottomMargin != bottomMargin ||
                layoutParams.width != manualAnswerImageViewWidth ||
                layoutParams.height != manualAnswerImageViewWidth ||
                layoutParams.leftMargin != leftMargin) {

            layoutParams.width = manualAnswerImageViewWidth;
            layoutParams.height = manualAnswerImageViewWidth;
            layoutParams.leftMargin = leftMargin;
            layoutParams.bottomMargin = bottomMargin;
            LayoutParamsUtil.setViewLayoutParams(btQuestionPost, layoutParams);
        }

        //未指定宽度时取按钮图片的宽度
        if (manualAnswerImageViewWidth < 0) {
            manualAnswerImageViewWidth = ((BitmapDrawable) btQuestionPost.getDrawable()).getBitmap().getWidth();
        }

        //小手提示距离底部距离
        int manualAnswerTipImageViewMarginBottom = viewSizeEntity.getManualAnswerTipImageViewMarginBottom();
        int rlQuestionAnswerHandTipMarginBottom = (int) (manualAnswerTipImageViewMarginBottom * XesScreenUtils.getScreenDensity());

        ViewGroup.MarginLayoutParams rlLPHandTip = (ViewGroup.MarginLayoutParams) rlQuestionAnswerHandTip.getLayoutParams();
        rlLPHandTip.bottomMargin = rlQuestionAnswerHandTipMarginBottom;
        //小手在背景图中按 96/450 的比例偏移，使其对准按钮中心
        Bitmap decodeResource = ((BitmapDrawable) rlQuestionAnswerHandTip.getBackground()).getBitmap();
        // Example: leftMargin 30 px, button width 100 px and a background 450 px wide give 30 + 50
        // - 96 = -16, so the tip may sit partly left of its parent.
        int intArr = leftMargin + manualAnswerImageViewWidth / 2  - decodeResource.getWidth() * 96 / 450;
        rlLPHandTip.leftMargin = intArr;
        LayoutParamsUtil.setViewLayoutParams(rlQuestionAnswerHandTip, rlLPHandTip);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks are ignored until setCallback has supplied a listener.
        if (id == R.id.bt_livebusiness_ques_post) {
            if (callback != null) {
                callback.changeManualAnswer();
            }
        } else if (id == R.id.ll_live_business_speech_permission) {
            if (callback != null) {
                callback.checkPermission();
            }
        }
        // The tracking call runs for every click, including those with no callback.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Switches the wave view to its disabled image and shows the permission prompt; either step is
     * skipped if its views are gone.
     */
    public void permissionDeny() {
        if (viewSizeEntity != null) {
            if (vwvSpeechVolume != null) {
                int voiceSpeechViewResDisable = viewSizeEntity.getVoiceSpeechViewResDisable();
                vwvSpeechVolume.setImage(voiceSpeechViewResDisable);
            }
        }
        if (llSpeechPermission != null && tv_PermissionTips != null) {
            llSpeechPermission.setVisibility(View.VISIBLE);
            String txt = "麦克风不可用，去设置";
            SpannableStringBuilder builder = new SpannableStringBuilder(txt);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#EE264A"));
            // The span covers indices 7 up to 10, the last three characters of the ten-character
            // message, drawing them in the given color.
            builder.setSpan(colorSpan, 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_PermissionTips.setText(builder);
        }
    }

    public void permissionGuarantee() {
        // No null check here, so this relies on initView having found the prompt view.
        if (llSpeechPermission.getVisibility() == View.VISIBLE) {
            llSpeechPermission.setVisibility(View.GONE);
        }
    }

    /**
     * 显示易错文字
     *
     * @param message
     */
    public void showTips(final String message) {

        // The view is updated directly on the main thread and posted otherwise; the hide task is
        // always posted to mainHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            tv_tip_detail_voice_answer.setVisibility(View.VISIBLE);
            tv_tip_detail_voice_answer.setText(message);
        } else {
            mainHandler.post(() -> {
                tv_tip_detail_voice_answer.setVisibility(View.VISIBLE);
                tv_tip_detail_voice_answer.setText(message);
            });
        }
        if (runnableTipShow == null) {
            // The hide task is created once and reused, so removeCallbacks below can find it by
            // identity.
            runnableTipShow = () -> tv_tip_detail_voice_answer.setVisibility(View.INVISIBLE);
        }
        // Removing before reposting restarts the 1.5 s countdown, so a second tip shown within
        // that time stays visible a full 1.5 s.
        mainHandler.removeCallbacks(runnableTipShow);
        mainHandler.postDelayed(runnableTipShow, 1500);
    }

    /**
     * 通知显示平摊小手tips
     */
    public void initChangeHandAnswerTip() {
        if (isInitShowHandTipRunnable.get()) {
            return;
        }
        if (mChangeHandAnswerRunnable == null) {
            // Each run shows the tip, schedules its hide 3 s later and, while no answer has
            // arrived, reschedules itself in 13 s: visible at 10 s, hidden at 13 s, visible again
            // at 23 s, and so on.
            mChangeHandAnswerRunnable = new Runnable() {
                @Override
                public void run() {
                    rlQuestionAnswerHandTip.setVisibility(View.VISIBLE);
                    hideChangeHandAnswerTip();
                    if (!isHasVoiceAnswer) {
                        mainHandler.postDelayed(this, 13 * 1000);
                    }
                }
            };
        }
        isInitShowHandTipRunnable.set(true);
        mainHandler.postDelayed(mChangeHandAnswerRunnable, 10 * 1000);
    }

    /**
     * 隐藏小手平摊tips
     */
    public void hideChangeHandAnswerTip() {
        // The hide task is created once and posted on every call without removing earlier posts,
        // so several pending hides can queue up.
        if (mRunnableHideHandAnswerTip == null) {
            mRunnableHideHandAnswerTip = () -> rlQuestionAnswerHandTip.setVisibility(View.GONE);
        }
        mainHandler.postDelayed(mRunnableHideHandAnswerTip, 3 * 1000);
    }

    /**
     * 接收到用户回答 通知取消小手平摊tips任务
     */
    public void isHasQuestionAnswer() {
        // The flag is set before cancelling, so a run already executing does not reschedule the
        // loop.
        isHasVoiceAnswer = true;
        removeQuestionAnswerTip();
    }

    /**
     * 同步取消 小手平摊显示任务
     * 同步取消 小手平摊隐藏任务
     * 同步取消 易错文字隐藏任务
     */
    public void removeQuestionAnswerTip() {

        // Only pending tasks are removed; visibility is left unchanged, so a tip that is showing
        // stays showing.
        if (mChangeHandAnswerRunnable != null) {
            mainHandler.removeCallbacks(mChangeHandAnswerRunnable);
        }

        if (mRunnableHideHandAnswerTip != null) {
            mainHandler.removeCallbacks(mRunnableHideHandAnswerTip);
        }

        if (runnableTipShow != null) {
            mainHandler.removeCallbacks(runnableTipShow);
        }
    }

    /**
     * 刷新麦克风波形
     *
     * @param volume
     */
    public void onVolumeUpdate(int volume) {
        // Runs on the calling thread; after freeWaveview this is a no-op.
        if (vwvSpeechVolume != null) {
            vwvSpeechVolume.setVolume(volume);
        }
    }

    /**
     * 展示麦克风波形图
     *
     * @param show
     */
    public void showSpeechVolumn(final boolean show) {
        if (vwvSpeechVolume != null) {
            if (mainHandler != null) {
                // The change is always posted, so calls from any thread apply one after another in
                // call order.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Comparing with the last applied state inside the posted task skips
                        // repeated requests, so startRecord and stopRecord are not called twice in
                        // a row.
                        if (hasSpeechVolumn != show) {
                            if (show) {
                                // The view is checked again because freeWaveview may clear it
                                // between posting and running.
                                if (vwvSpeechVolume != null) {
                                    int voiceSpeechViewResNormal = viewSizeEntity.getVoiceSpeechViewResNormal();
                                    vwvSpeechVolume.setImage(voiceSpeechViewResNormal);
                                    vwvSpeechVolume.setVisibility(View.VISIBLE);
                                    vwvSpeechVolume.startRecord();
                                }
                                logger.i("showSpeechVolumn true");
                            } else {
                                if (vwvSpeechVolume != null) {
                                    vwvSpeechVolume.stopRecord();
                                    vwvSpeechVolume.setVisibility(View.INVISIBLE);
                                }
                                logger.i("showSpeechVolumn false");
                            }
                            // Recorded only after the change is applied, keeping hasSpeechVolumn
                            // equal to what is on screen.
                            hasSpeechVolumn = show;
                        }
                    }
                });
            }
        }
    }

    /**
     * 取消麦克风
     */
    public void freeWaveview() {
        if (vwvSpeechVolume != null) {
            // Clearing the field makes onVolumeUpdate, showSpeechVolumn and permissionDeny skip
            // the wave view from then on.
            vwvSpeechVolume.destroy();
            vwvSpeechVolume = null;
        }
    }

    /**
     * 隐藏小手发言
     */
    public void hideButtonView() {
        // Only visibility changes; pending hand-tip tasks are not cancelled, so a later scheduled
        // run can show the tip again.
        if (btQuestionPost != null) {
            btQuestionPost.setVisibility(View.GONE);
        }
        if (rlQuestionAnswerHandTip != null) {
            rlQuestionAnswerHandTip.setVisibility(View.GONE);
        }
    }

    /**
     * 获取最新位置信息
     */
    public LiveViewRegion getLiveViewRegion() {
        // Fixed region created in the constructor with the label "ppt"; it is not recomputed here.
        return liveViewRegion;
    }

    /**
     * Implemented by the owner to handle the two clickable controls: switching to manual answering
     * and asking for microphone permission.
     */
    public interface Callback {

        void changeManualAnswer();

        void checkPermission();

    }

    /**
     * Null until setCallback is called; onClick checks it before every use.
     */
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
