/*
 * Drives a class-report overlay with three result panels (generating, failed, done) and an
 * exit-confirmation panel, each inflated from a ViewStub the first time it is needed. The three
 * show methods share mCurState, one Handler and one Lottie view. Each of them first hides the
 * confirmation panel, cancels pending countdown ticks and drops animator listeners, then switches
 * panels. Loading and failure share the loading animation, held still at frame 90; success plays
 * the result animation and then counts down five seconds. Clicks and the end of the countdown
 * reach the caller through OnEventListener as retry, continue or exit events.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.classreport;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

public class ClassReportPager extends LiveBasePager implements View.OnClickListener {

    /**
     * The show methods set mCurState to LOADING, FAIL or SUC. They read it only to tell whether
     * the Lottie view already holds the loading animation; IDLE is the value before any show call.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_RESULT_LOADING = 1;
    private static final int STATE_RESULT_FAIL = 2;
    private static final int STATE_RESULT_SUC = 3;

    private View mResultLayout;
    private LottieAnimationView mResultLottieView;
    private ViewGroup mResultLoadingView;
    private ViewGroup mResultLoadFailView;
    private ViewGroup mResultLoadSucView;
    private TextView mExitTimeDown;

    private View mExitConfirmLayout;

    private OnEventListener onEventListener;
    private int mCurState = STATE_IDLE;
    /**
     * Carries only the one-second countdown ticks. Every show method and onDestroy clear it, so an
     * old countdown cannot send a late exit event.
     */
    private Handler handler = new Handler();

    public ClassReportPager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.pager_groupclass_class_report, null);
        return mView;
    }

    /**
     * 尝试初始化提示 view
     */
    private void tryInitResultView() {
        // Runs once; once mResultLayout is set, later calls do nothing. If inflate throws, the
        // finally block looks the root up by its own id. The show methods that follow use the
        // child views found here without null checks.
        if (mResultLayout == null) {
            ViewStub viewStub = mView.findViewById(R.id.vs_groupclass_class_report_result_layout);
            if (viewStub != null) {
                try {
                    mResultLayout = viewStub.inflate();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mResultLayout == null) {
                        mResultLayout = mView.findViewById(R.id.cl_groupclass_class_report_result);
                    }
                }
            }
            if (mResultLayout != null) {
                mResultLottieView = mResultLayout.findViewById(R.id.lav_groupclass_class_report_result);
                mResultLoadingView = mResultLayout.findViewById(R.id.rl_groupclass_class_report_data_loading);
                mResultLoadFailView = mResultLayout.findViewById(R.id.rl_groupclass_class_report_load_fail);
                mResultLoadSucView = mResultLayout.findViewById(R.id.ll_groupclass_class_report_load_suc);

                mResultLayout.findViewById(R.id.iv_groupclass_class_report_fail_exit).setOnClickListener(this);
                mResultLayout.findViewById(R.id.iv_groupclass_class_report_fail_retry).setOnClickListener(this);
                mResultLayout.findViewById(R.id.iv_groupclass_class_report_load_suc_exit).setOnClickListener(this);

                mExitTimeDown = mResultLayout.findViewById(R.id.tv_groupclass_class_report_load_suc_time);
            }
        }
    }

    /**
     * 显示课程报告生成成功页面
     */
    public void showResultLoadSucView(ClassReportEntity classReportEntity) {
        // The order matters: the result layout must exist before it is shown, and old countdown
        // ticks and listeners must be gone before the new animation starts.
        hideExitConfirmView();
        tryInitResultView();
        showResultLayout();
        handler.removeCallbacksAndMessages(null);
        // Without this, a listener left from an earlier success call would fire on this
        // animation's end and start a second countdown.
        mResultLottieView.removeAllAnimatorListeners();

        //隐藏提示和失败
        mResultLoadingView.setVisibility(View.INVISIBLE);
        mResultLoadFailView.setVisibility(View.INVISIBLE);

        final ClassReportResultLottie.Info info = new ClassReportResultLottie.Info();
        // With a null entity, Info keeps starNum 0 and null strings. ClassReportResultLottie then
        // supplies no stars and no generated text images.
        if (classReportEntity != null) {
            info.goldNum = "+" + classReportEntity.getGold();
            info.rightRate = classReportEntity.getRightRate() + "%";
            info.participationRate = classReportEntity.getParticipationRate() + "%";
            info.voiceHighest = classReportEntity.getVoiceHighest() + "分";
            info.text = "已完成" + classReportEntity.getFinishedPlanNum() + "节外教课哦，宝贝棒棒哒！";

            // The grade is A when the right rate is at least 60 or participation is at least 50.
            // Otherwise it is B when participation is at least 10, else C. For example, right rate
            // 40 and participation 30 give B with 2 stars; 40 and 5 give C with 1 star.
            if (classReportEntity.getRightRate() >= 60 || classReportEntity.getParticipationRate() >= 50) {
                info.level = "A";
                info.starNum = 3;
            } else if (classReportEntity.getParticipationRate() >= 10) {
                info.level = "B";
                info.starNum = 2;
            } else {
                info.level = "C";
                info.starNum = 1;
            }
        }

        final ClassReportResultLottie lottieEffectInfo = new ClassReportResultLottie(mContext, info);
        // Lottie asks for each image asset through this delegate. It passes the asset's file name,
        // id and size to the helper built from info, so text and stars come from this report.
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {

            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                return lottieEffectInfo.fetchBitmapFromAssets(mResultLottieView, lottieImageAsset.getFileName(), lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
            }
        };
        mResultLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), null);
        mResultLottieView.setImageAssetDelegate(imageAssetDelegate);
        mResultLottieView.useHardwareAcceleration(true);
        mResultLottieView.playAnimation();
        // The state changes at once, before the animation ends. A loading or fail call made during
        // playback therefore reloads the loading animation.
        mCurState = STATE_RESULT_SUC;
        mResultLottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The success panel and the countdown appear only after the animation finishes, so
                // the exit button cannot show during playback.
                mResultLoadSucView.setVisibility(View.VISIBLE);
                //播放完毕开始显示倒计时
                startTimeDown(5);
            }
        });
    }

    /**
     * Counts down by posting itself again: each tick shows "Ns后关闭" and schedules s-1 after 1000
     * ms. When s reaches 0 it shows the closing text and sends one exit event. From 5 that is
     * ticks 5, 4, 3, 2, 1, then exit about five seconds later. s must be zero or more, or it never
     * reaches 0.
     */
    private void startTimeDown(final int s) {
        if (s == 0) {
            mExitTimeDown.setText("正在关闭");

            if (onEventListener != null) {
                onEventListener.onEvent(OnEventListener.EVENT_TYPE_EXIT);
            }
        } else {
            mExitTimeDown.setText(s + "s后关闭");

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startTimeDown(s - 1);
                }
            }, 1000);
        }
    }

    /**
     * 显示课程报告生成中页面
     */
    public void showResultLoadingView() {
        hideExitConfirmView();
        tryInitResultView();
        showResultLayout();
        handler.removeCallbacksAndMessages(null);
        mResultLottieView.removeAllAnimatorListeners();

        //隐藏提示和失败
        mResultLoadFailView.setVisibility(View.INVISIBLE);
        mResultLoadSucView.setVisibility(View.INVISIBLE);

        //显示加载动画和提示文字
        if (mCurState == STATE_RESULT_LOADING || mCurState == STATE_RESULT_FAIL) {
            mResultLoadingView.setVisibility(View.VISIBLE);
        } else {
            ClassReportLoadingLottie lottieEffectInfo = new ClassReportLoadingLottie(mContext);
            final ClassReportLoadingLottie finalLottieEffectInfo = lottieEffectInfo;
            ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {

                @Override
                public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                    return finalLottieEffectInfo.fetchBitmapFromAssets(mResultLottieView, lottieImageAsset.getFileName(), lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
                }
            };
            mResultLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), null);
            mResultLottieView.setImageAssetDelegate(imageAssetDelegate);
            mResultLottieView.useHardwareAcceleration(true);
            // Freezes the animation on one frame instead of playing it.
            mResultLottieView.setFrame(90);
            mResultLoadingView.setVisibility(View.VISIBLE);
        }
        mCurState = STATE_RESULT_LOADING;
    }

    /**
     * 显示课程报告生成失败页面
     */
    public void showResultLoadFailView() {
        hideExitConfirmView();
        tryInitResultView();
        showResultLayout();
        handler.removeCallbacksAndMessages(null);
        mResultLottieView.removeAllAnimatorListeners();

        //隐藏提示和失败
        mResultLoadingView.setVisibility(View.INVISIBLE);
        mResultLoadSucView.setVisibility(View.INVISIBLE);

        //显示失败和提示文字
        if (mCurState != STATE_RESULT_LOADING && mCurState != STATE_RESULT_FAIL) {
            ClassReportLoadingLottie lottieEffectInfo = new ClassReportLoadingLottie(mContext);
            final ClassReportLoadingLottie finalLottieEffectInfo = lottieEffectInfo;
            ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {

                @Override
                public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                    return finalLottieEffectInfo.fetchBitmapFromAssets(mResultLottieView, lottieImageAsset.getFileName(), lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
                }
            };
            mResultLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), null);
            mResultLottieView.setImageAssetDelegate(imageAssetDelegate);
            mResultLottieView.useHardwareAcceleration(true);
            mResultLottieView.setFrame(90);
            mResultLoadFailView.setVisibility(View.VISIBLE);
        } else {
            mResultLoadFailView.setVisibility(View.VISIBLE);
        }
        mCurState = STATE_RESULT_FAIL;
    }

    private void hideResultLayout() {
        if (mResultLayout != null) {
            mResultLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void showResultLayout() {
        if (mResultLayout != null) {
            mResultLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the result layout without changing mCurState. Inflation uses the same stub-then-id
     * fallback as tryInitResultView. Listeners and tip text are set again on every call, so the
     * text always matches the latest argument.
     */
    public void showExitConfirmView(String text) {
        hideResultLayout();
        if (mExitConfirmLayout == null) {
            ViewStub viewStub = mView.findViewById(R.id.vs_groupclass_class_report_exit_layout);
            if (viewStub != null) {
                try {
                    mExitConfirmLayout = viewStub.inflate();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mExitConfirmLayout == null) {
                        mExitConfirmLayout = mView.findViewById(R.id.ll_groupclass_class_report_exit_container);
                    }
                }
            }
        }

        if (mExitConfirmLayout != null) {
            mExitConfirmLayout.findViewById(R.id.iv_groupclass_class_report_exit_continue).setOnClickListener(this);
            mExitConfirmLayout.findViewById(R.id.iv_groupclass_class_report_exit_confirm).setOnClickListener(this);
            TextView tips = mExitConfirmLayout.findViewById(R.id.tv_groupclass_class_report_exit_tips);
            tips.setText(text);

            mExitConfirmLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does not bring back the result layout; only the three show methods do that.
     */
    public void hideExitConfirmView() {
        if (mExitConfirmLayout != null) {
            mExitConfirmLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    /**
     * Clears countdown ticks so no exit event fires after teardown. Listeners are removed before
     * the animation is cancelled, so the success listener cannot start a countdown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (mResultLottieView != null) {
            mResultLottieView.removeAllAnimatorListeners();
            mResultLottieView.cancelAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        // A null view maps to id 0, which matches no branch, but it is still passed to tracking
        // below.
        int viewId = v == null ? 0 : v.getId();
        if (viewId == R.id.iv_groupclass_class_report_fail_retry) {
            if (onEventListener != null) {
                onEventListener.onEvent(OnEventListener.EVENT_TYPE_RETRY);
            }
        } else if (viewId == R.id.iv_groupclass_class_report_fail_exit || viewId == R.id.iv_groupclass_class_report_exit_confirm || viewId == R.id.iv_groupclass_class_report_load_suc_exit) {
            if (onEventListener != null) {
                onEventListener.onEvent(OnEventListener.EVENT_TYPE_EXIT);
            }
        } else if (viewId == R.id.iv_groupclass_class_report_exit_continue) {
            // The panel is hidden before the listener runs, so the listener may show another panel
            // without this hide undoing it.
            hideExitConfirmView();
            if (onEventListener != null) {
                onEventListener.onEvent(OnEventListener.EVENT_TYPE_CONTINUE);
            }
        }
        // Runs after every branch, including clicks that match no button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Event codes passed to onEvent: 1 retry, 2 continue, 3 exit. Exit can come from a button or
     * from the end of the countdown.
     */
    public interface OnEventListener {

        int EVENT_TYPE_RETRY = 1;
        int EVENT_TYPE_CONTINUE = 2;
        int EVENT_TYPE_EXIT = 3;

        void onEvent(int eventType);
    }
}
