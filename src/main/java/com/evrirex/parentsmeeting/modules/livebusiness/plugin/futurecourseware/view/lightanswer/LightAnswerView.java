/*
 * Displays one answer option of a quick-answer question and plays its feedback. setAnswerInfo must
 * come first: its style type picks between a looping Lottie option (2) and a text option (1), and
 * showResultStatus branches on the same value, doing nothing for any other. A click hands the
 * stored position and option text to the listener. showResultStatus marks the answer right or
 * wrong and then starts the reward sequence, in which the gold row and later the energy row slide
 * up, appear and fade out while the energy amount is reported to PkBridge. The property animators
 * and delayed steps are tracked so onDestroy can stop them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.view.lightanswer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk.PkBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces.LightAnswerClickListener;

import java.util.ArrayList;
import java.util.List;

public class LightAnswerView extends RelativeLayout implements View.OnClickListener {

    /**
     * Asset folders for the looping nod/shake option animations and for the right/wrong result
     * animations.
     */
    private static final String LOTTIE_LIGHT_ANSWER_ASSETS_PATH = "live_business_light_answer/";
    private static final String LOTTIE_LIGHT_ANSWER_ASSETS_RESULT_PATH = "live_business_light_answer_result/";
    private Context mContext;

    private RelativeLayout mOptionRoot;
    private LottieAnimationView mLottieAnimationView;
    private LottieAnimationView mLottieAnimationViewResult;
    private ImageView mLottieIcon;
    private TextView mOptionTv;
    private GoldEnergyAddView mEnergyView;
    private GoldEnergyAddView mGoldView;

    private LightAnswerClickListener mClickListener;
    private int mOptionPosition;
    private String mOption;
    /**
     * Set by setAnswerInfo; it stays 0 until then, so an earlier showResultStatus call has no
     * effect.
     */
    private int mStyleType;
    /**
     * Main-looper handler for the delayed reward steps; onDestroy removes everything still pending
     * on it.
     */
    private Handler mHandler;
    /**
     * Every animator started by this view, or by LightAnswerAnimUtils on its behalf, is appended
     * here so onDestroy can cancel them together.
     */
    private List<Animator> mAnimatorList;

    public LightAnswerView(Context context) {
        this(context, null);
    }

    public LightAnswerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LightAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mAnimatorList = new ArrayList<>();
        mHandler = new Handler(Looper.getMainLooper());
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.live_business_light_answer_view_new, this);
        mOptionRoot = findViewById(R.id.rl_option);
        mLottieAnimationView = findViewById(R.id.lav_light_answer_option);
        mLottieAnimationViewResult = findViewById(R.id.lav_light_answer_option_result);
        mLottieIcon = findViewById(R.id.iv_light_answer_lottie_icon);
        mOptionTv = findViewById(R.id.tv_light_answer_option);
        mEnergyView = findViewById(R.id.tv_light_answer_energy);
        mGoldView = findViewById(R.id.tv_light_answer_gold);
    }

    public RelativeLayout getOptionRoot() {
        return mOptionRoot;
    }

    public void setClickListener(LightAnswerClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setAnswerInfo(int optionPosition, int styleType, String optionTv) {
        mOptionPosition = optionPosition;
        mStyleType = styleType;
        mOption = optionTv;
        // Re-enables clicks on both the text option and the Lottie option each time new answer
        // data arrives.
        btnClickable(true);
        switch (styleType) {
            // judge answer: lottie option
            case 2:
                mOptionTv.setVisibility(GONE);
                ((LayoutParams) mGoldView.getLayoutParams()).bottomMargin = XesDensityUtils.dp2px(14);
                ((LayoutParams) mEnergyView.getLayoutParams()).bottomMargin = XesDensityUtils.dp2px(14);
                initLottieView(optionTv);
                // In this style the Lottie view, not the text, receives clicks.
                mLottieAnimationView.setOnClickListener(LightAnswerView.this);
                break;
            // choose answer: text option
            case 1:
                mOptionTv.setVisibility(VISIBLE);
                // The text style hides the Lottie option; style values other than 1 and 2 leave
                // the views as they are.
                mLottieAnimationView.setVisibility(GONE);
                mOptionTv.setText(optionTv);
                mOptionTv.setOnClickListener(LightAnswerView.this);
                break;
        }
    }

    public void showResultStatus(boolean isRight, int gold, int energy) {
        switch (mStyleType) {
            case 2:
                mLottieIcon.setImageResource(isRight? R.drawable.icon_live_business_light_answer_right : R.drawable.icon_live_business_light_answer_fault);
                mLottieIcon.setVisibility(VISIBLE);
                // The Lottie bounce and the icon pop start together; the reward sequence waits for
                // the icon animation to end, 700 ms later.
                LightAnswerAnimUtils.showLottieAnim(mAnimatorList, mLottieAnimationView, null);
                LightAnswerAnimUtils.showIconAnim(mAnimatorList, mLottieIcon, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        startGoldAnim(gold, energy);
                    }
                });
                break;
            case 1:
                mOptionTv.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_FEFBE5));
                mOptionTv.setBackgroundResource(isRight ? R.drawable.live_business_light_choose_answer_right_bg :
                        R.drawable.live_business_light_choose_answer_wrong_bg);
                // Here the reward sequence starts 1000 ms after the result Lottie starts playing
                // rather than after it ends; the delay goes through mHandler so onDestroy can drop
                // it.
                initLightChooseAnswerLottieViewResult(isRight, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startGoldAnim(gold, energy);
                            }
                        }, 1000);
                    }
                });
                break;
        }
    }


    public void btnClickable(boolean clickable) {
        mOptionTv.setClickable(clickable);
        mLottieAnimationView.setClickable(clickable);
    }

    private void initLottieView(String jsonName) {
        if (mLottieAnimationView == null) {
            return;
        }
        // Option "1" picks the nod animation; any other value, null included, picks shake.
        String assetPath = LOTTIE_LIGHT_ANSWER_ASSETS_PATH + (("1".equals(jsonName)) ? "light_answer_nod.json"
                : "light_answer_shake.json");

        mLottieAnimationView.useHardwareAcceleration(true);
        LottieEffectInfo info = new LottieEffectInfo("", assetPath);
        // The second argument is Lottie's cache key, so each option value keeps its own parsed
        // composition.
        mLottieAnimationView.setAnimationFromJson(info.getJsonStrFromAssets(mContext), "light_answer_" + jsonName);
        mLottieAnimationView.setVisibility(VISIBLE);
        // -1 is Lottie's infinite repeat count, so the option loops until it is cancelled.
        mLottieAnimationView.setRepeatCount(-1);
        mLottieAnimationView.playAnimation();
    }

    private void initLightChooseAnswerLottieViewResult(boolean isRight, Animator.AnimatorListener listener) {
        if (mLottieAnimationViewResult == null) {
            return;
        }
        String imageDir;
        String assetPath;
        if (isRight) {
            imageDir = LOTTIE_LIGHT_ANSWER_ASSETS_RESULT_PATH + "right/images";
            assetPath = LOTTIE_LIGHT_ANSWER_ASSETS_RESULT_PATH + "right/data.json";
        } else {
            imageDir = LOTTIE_LIGHT_ANSWER_ASSETS_RESULT_PATH + "wrong/images";
            assetPath = LOTTIE_LIGHT_ANSWER_ASSETS_RESULT_PATH + "wrong/data.json";
        }
        LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(imageDir, assetPath);
        // Supplies bitmaps for the animation's image layers by loading each asset file through
        // LottieEffectInfo with the asset's id and size.
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return lottieEffectInfo.fetchBitmapFromAssets(mLottieAnimationViewResult,
                        fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        // Clearing old listeners first keeps a repeated call from stacking listeners and starting
        // the reward sequence more than once.
        mLottieAnimationViewResult.removeAllAnimatorListeners();
        mLottieAnimationViewResult.addAnimatorListener(listener);
        mLottieAnimationViewResult.setImageAssetDelegate(assetDelegate);
        // The cache key ends in true or false, so the right and wrong animations are cached apart.
        mLottieAnimationViewResult.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), "light_answer_result_" + isRight);
        mLottieAnimationViewResult.setVisibility(VISIBLE);
        mLottieAnimationViewResult.playAnimation();
    }

    public void setGold(int num) {
        if (mGoldView == null) {
            return;
        }
        // A positive amount shows the row and appends its digits; zero or less hides it. Each
        // positive call adds another digit row beside the earlier ones.
        if (num > 0) {
            mGoldView.setVisibility(VISIBLE);
            mGoldView.addNum(num);
        } else {
            mGoldView.setVisibility(GONE);
        }
    }

    public void setEnergy(int num) {
        if (mEnergyView == null) {
            return;
        }
        // Same rule as setGold, applied to the energy row.
        if (num > 0) {
            mEnergyView.setVisibility(VISIBLE);
            mEnergyView.addNum(num);
        } else {
            mEnergyView.setVisibility(GONE);
        }
    }

    private void setAchievement(int gold, int energy) {
        // Forwards the energy amount to PkBridge.onEnergyAdd along with this class and the
        // constant 59.
        PkBridge.onEnergyAdd(LightAnswerView.class, 59, energy);
    }

    @Override
    public void onClick(View view) {
        // The click is tracked by the analytics helper whether or not a listener is set; when
        // there is a listener, it first receives the position and option text stored by
        // setAnswerInfo.
        if (mClickListener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        mClickListener.onClick(mOptionPosition, mOption);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void onDestroy() {
        if (mLottieAnimationView == null) {
            return;
        }
        // Stops the looping option animation and drops its listeners.
        mLottieAnimationView.clearAnimation();
        mLottieAnimationView.cancelAnimation();
        mLottieAnimationView.removeAllAnimatorListeners();
        if (mHandler != null) {
            // A null token removes every pending runnable, so reward steps not yet due never run.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mAnimatorList != null && mAnimatorList.size() > 0) {
            for (Animator animator : mAnimatorList) {
                // Cancelling a chained scale step sets its cancel flag, so the bounce in
                // LightAnswerAnimUtils goes no further.
                animator.cancel();
                animator.removeAllListeners();
            }
        }
    }

    /**
     * Timeline measured from the start of the gold slide: at 0 ms the digits are added and fade in
     * over 200 ms; the energy sequence starts at 500; the gold fades out from 650 to 800; the
     * slide ends and the energy is reported at 800; the energy row then fades from 1150 to 1300.
     */
    private void startGoldAnim(final int gold, final int energy) {
        // Animates translationY from 30 px to the value it has now, so a row at rest rises 30 px
        // into place.
        float endValue = mGoldView.getTranslationY();
        ObjectAnimator goldAnim = ObjectAnimator.ofFloat(mGoldView, "translationY", 30, endValue);
        goldAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The digits are added as the slide begins, while the parallel alpha animation is
                // still at 0, so they fade in with it.
                setGold(gold);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startEnergyAnim(energy);
                    }
                }, 500);
                //动画开始650ms后消失
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startGoldAnimDismiss();
                    }
                }, 650);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Reported when the slide ends rather than when it starts; a cancelled slide still
                // reaches onAnimationEnd.
                setAchievement(gold, energy);
            }
        });
        goldAnim.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
        goldAnim.setDuration(800);
        goldAnim.start();

        // Runs alongside the slide, so the row is fully opaque after 200 ms of the 800 ms slide.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mGoldView, "alpha", 0f, 1f);
        alphaAnim.setDuration(200);
        alphaAnim.start();

        mAnimatorList.add(goldAnim);
        mAnimatorList.add(alphaAnim);
    }

    private void startGoldAnimDismiss() {
        // Fades the gold row out over 150 ms; the row keeps its place in the layout and its
        // digits, and is only made transparent.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mGoldView, "alpha", 1f, 0f);
        alphaAnim.setDuration(150);
        alphaAnim.start();
        mAnimatorList.add(alphaAnim);
    }

    /**
     * Mirrors startGoldAnim for the energy row but reports nothing at the end; its fade-out starts
     * 650 ms after its own start.
     */
    private void startEnergyAnim(final int energy) {
        float endValue = mEnergyView.getTranslationY();
        ObjectAnimator energyAnim = ObjectAnimator.ofFloat(mEnergyView, "translationY", 30, endValue);
        energyAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setEnergy(energy);
                //动画开始650ms后消失
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startEnergyAnimDismiss();
                    }
                }, 650);
            }
        });
        energyAnim.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
        energyAnim.setDuration(800);
        energyAnim.start();

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mEnergyView, "alpha", 0f, 1f);
        alphaAnim.setDuration(200);
        alphaAnim.start();

        mAnimatorList.add(energyAnim);
        mAnimatorList.add(alphaAnim);
    }

    private void startEnergyAnimDismiss() {
        // Same 150 ms fade as the gold row; the energy row keeps its digits and visibility.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mEnergyView, "alpha", 1f, 0f);
        alphaAnim.setDuration(150);
        alphaAnim.start();
        mAnimatorList.add(alphaAnim);
    }
}
