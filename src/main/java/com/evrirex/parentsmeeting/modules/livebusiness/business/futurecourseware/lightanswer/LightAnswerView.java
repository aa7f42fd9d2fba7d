/*
 * Shows one answer option and the reward feedback after the answer is judged. setAnswerInfo must
 * run first: style 1 shows a text option and style 2 a looping Lottie clip, and showResultStatus
 * branches on the same stored style and does nothing for any other value. A tap hands the stored
 * position and option to the click listener. The result step plays a right or wrong effect, raises
 * and fades a gold count and then an energy count, and finally reports both through providers
 * found with ProxUtil. Every ObjectAnimator started here goes into mAnimatorList, and every
 * delayed step goes through mHandler, which are what onDestroy cancels.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.lightanswer;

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
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答互动视图
 */
public class LightAnswerView extends RelativeLayout implements View.OnClickListener {

    /**
     * Asset folder of the looping option clips; initLottieView appends the nod or shake file name
     * to it.
     */
    private static final String LOTTIE_LIGHT_ANSWER_ASSETS_PATH = "live_business_light_answer/";
    /**
     * Asset folder of the result effect, with right and wrong subfolders that each hold a
     * data.json and an images folder.
     */
    private static final String LOTTIE_LIGHT_ANSWER_ASSETS_RESULT_PATH = "live_business_light_answer_result/";

    private TextView mOptionTv;
    private GoldEnergyAddView mGoldView;
    private GoldEnergyAddView mEnergyView;
    private RelativeLayout mOptionRoot;
    private Context mContext;
    private LightAnswerClickListener mClickListener;
    /**
     * The position and option text from setAnswerInfo, passed back unchanged on a tap.
     */
    private int mOptionPosition;
    private String mOption;
    /**
     * 动画view
     */
    private LottieAnimationView mLottieAnimationView;

    private LottieAnimationView mLottieAnimationViewResult;
    /**
     * 对、错标识
     */
    private ImageView mLottieIcon;
    /**
     * 样式type
     * 1-文字选项
     * 2-动画选项
     */
    private int mStyleType;

    /**
     * Bound to the main looper, so delayed steps run on the UI thread whichever thread posts them.
     */
    private Handler mHandler;
    /**
     * Collects the ObjectAnimators started by this view and by LightAnswerAnimUtils so that
     * onDestroy can cancel them.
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
        LayoutInflater.from(getContext()).inflate(
                R.layout.live_business_light_answer_view, this);

        mOptionRoot = findViewById(R.id.rl_option);
        mLottieAnimationView = findViewById(R.id.lav_light_answer_option);
        mLottieAnimationViewResult = findViewById(R.id.lav_light_answer_option_result);
        mLottieIcon = findViewById(R.id.iv_light_answer_lottie_icon);
        mOptionTv = findViewById(R.id.tv_light_answer_option);
        mEnergyView = findViewById(R.id.tv_light_answer_energy);
        mGoldView = findViewById(R.id.tv_light_answer_gold);
    }

    public RelativeLayout getOptionRoot(){
        return mOptionRoot;
    }

    public void setClickListener(LightAnswerClickListener listener) {
        this.mClickListener = listener;
    }

    public void setAnswerInfo(int position, int styleType, String option) {
        mOptionPosition = position;
        mStyleType = styleType;
        mOption = option;

        // Re-enables taps on both the text and the clip, whichever style is chosen.
        btnClickable(true);
        switch (styleType) {
            // Style 1 listens for taps on the text and style 2 on the clip; any other value stores
            // the fields but changes nothing on screen.
            case 1:
                mOptionTv.setVisibility(View.VISIBLE);
                mLottieAnimationView.setVisibility(View.GONE);
                mOptionTv.setText(option);
                mOptionTv.setOnClickListener(this);
                break;
            case 2:
                // Style 2 hides the text and gives both reward rows a 14 dp bottom margin by
                // editing their existing layout params in place.
                mOptionTv.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) mGoldView.getLayoutParams()).bottomMargin = XesDensityUtils.dp2px(14);
                ((RelativeLayout.LayoutParams) mEnergyView.getLayoutParams()).bottomMargin = XesDensityUtils.dp2px(14);

                initLottieView(option);
                mLottieAnimationView.setOnClickListener(this);
                break;
        }

    }

    /**
     * 显示对、错状态
     *
     * @param isRight
     */
    public void showResultStatus(boolean isRight, int gold, int energy) {
        // Style 1 recolours the text, swaps in a right or wrong background and starts the gold
        // rise 1000 ms after the result effect starts. Style 2 shows a right or wrong icon,
        // bounces the clip and starts the gold rise when the 700 ms icon pop ends.
        switch (mStyleType) {
            case 1:
                mOptionTv.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_FEFBE5));
                mOptionTv.setBackgroundResource(isRight ? R.drawable.live_business_light_choose_answer_right_bg
                        : R.drawable.live_business_light_choose_answer_wrong_bg);
                initLightChooseAnswerLottieViewResult(isRight, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Posted through mHandler rather than run directly, so onDestroy can drop
                        // it if it has not run yet.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startGoldAnim(gold, energy);
                            }
                        },1_000);
                    }
                });
                break;
            case 2:
                mLottieIcon.setImageResource(isRight ? R.drawable.icon_live_business_light_answer_right
                        : R.drawable.icon_live_business_light_answer_fault);
                mLottieIcon.setVisibility(View.VISIBLE);
                LightAnswerAnimUtils.showLottieAnim(mAnimatorList, mLottieAnimationView, null);
                LightAnswerAnimUtils.showIconAnim(mAnimatorList, mLottieIcon,
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                startGoldAnim(gold, energy);
                            }
                        });
                break;
        }
    }

    /**
     * Sets both tap targets together, since only one of them is shown for a given style.
     */
    public void btnClickable(boolean clickable) {
        mOptionTv.setClickable(clickable);
        mLottieAnimationView.setClickable(clickable);
    }

    private void initLottieView(String option) {
        if (mLottieAnimationView == null) {
            return;
        }

        // Option "1" picks the nod clip; any other value, null included, picks the shake clip.
        String lottieAssetsPath = "1".equals(option) ?
                LOTTIE_LIGHT_ANSWER_ASSETS_PATH + "light_answer_nod.json"
                : LOTTIE_LIGHT_ANSWER_ASSETS_PATH + "light_answer_shake.json";
        mLottieAnimationView.useHardwareAcceleration(true);
        LottieEffectInfo lottieEffectInfo = new LottieEffectInfo("", lottieAssetsPath);
        // The second argument is Lottie's cache key, one per option, so each option's parsed clip
        // is cached under its own key.
        mLottieAnimationView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext),
                "light_answer_" + option);
        mLottieAnimationView.setVisibility(View.VISIBLE);
        // Loops until onDestroy cancels it.
        mLottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        mLottieAnimationView.playAnimation();
    }

    private void initLightChooseAnswerLottieViewResult(boolean isRight,
                                                       Animator.AnimatorListener animatorListener) {
        if (mLottieAnimationViewResult == null) {
            return;
        }

        // Right and wrong each have their own JSON and image folder; the delegate below loads each
        // image that the JSON names from the matching folder.
        String lottieAssetsPath = isRight ? LOTTIE_LIGHT_ANSWER_ASSETS_RESULT_PATH + "right/images"
                : LOTTIE_LIGHT_ANSWER_ASSETS_RESULT_PATH + "wrong/images";
        String lottieJsonPath = isRight ? LOTTIE_LIGHT_ANSWER_ASSETS_RESULT_PATH + "right/data.json"
                : LOTTIE_LIGHT_ANSWER_ASSETS_RESULT_PATH + "wrong/data.json";
        LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(lottieAssetsPath, lottieJsonPath);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return lottieEffectInfo.fetchBitmapFromAssets(mLottieAnimationViewResult, fileName, asset.getId(),
                        asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        // Replaces any earlier listener, so a second call on the same view fires only the new one.
        mLottieAnimationViewResult.removeAllAnimatorListeners();
        mLottieAnimationViewResult.addAnimatorListener(animatorListener);
        mLottieAnimationViewResult.setImageAssetDelegate(imageAssetDelegate);
        // The cache key is light_answer_result_true or light_answer_result_false, one per outcome.
        mLottieAnimationViewResult.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext),
                "light_answer_result_" + isRight);
        mLottieAnimationViewResult.setVisibility(View.VISIBLE);
        mLottieAnimationViewResult.playAnimation();
    }

    public void setGold(int gold) {
        if (mGoldView == null) {
            return;
        }

        // Zero or negative hides the row. A positive value shows it and appends a digit group, and
        // a second call adds a second group beside the first, since addNum keeps earlier groups.
        if (gold > 0) {
            mGoldView.setVisibility(View.VISIBLE);
            mGoldView.addNum(gold);
        } else {
            mGoldView.setVisibility(View.GONE);
        }
    }

    public void setEnergy(int energy) {
        if (mEnergyView == null) {
            return;
        }

        if (energy > 0) {
            mEnergyView.setVisibility(View.VISIBLE);
            mEnergyView.addNum(energy);
        } else {
            mEnergyView.setVisibility(View.GONE);
        }
    }

    /**
     * Gold goes to the achievement provider with update type 2 only when it is positive, while the
     * energy provider is called for every value, zero included; a missing provider skips its
     * update.
     */
    private void setAchievement(int gold, int energy) {
        if (gold > 0) {
            IAchievementAction achievementAction = ProxUtil.getProvide(
                    mContext, IAchievementAction.class);
            if (achievementAction != null) {
                UpdateRequest updateRequest = new UpdateRequest();
                updateRequest.setUpdateType(2);
                updateRequest.setGoldNum(gold);
                achievementAction.update(updateRequest);
            }
        }
        IMotivateAchievementAction energyAction = ProxUtil.getProvide(
                mContext, IMotivateAchievementAction.class);
        if (energyAction != null) {
            energyAction.updateEnergy(59, energy);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener the tap is still tracked but not reported.
        if (mClickListener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        mClickListener.onClick(mOptionPosition, mOption);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void onDestroy() {
        if (mLottieAnimationView == null) {
            return;
        }

        // Stops the looping option clip and removes its listeners.
        mLottieAnimationView.clearAnimation();
        mLottieAnimationView.cancelAnimation();
        mLottieAnimationView.removeAllAnimatorListeners();
        if (mHandler != null) {
            // Passing null removes every pending post, so delayed gold, energy and fade steps do
            // not run later.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mAnimatorList != null) {
            for (Animator animator : mAnimatorList) {
                animator.cancel();
                animator.removeAllListeners();
            }
        }
    }

    /**
     * Timeline from the gold start, in ms: the row rises from 30 px below its current offset for
     * 800 ms while fading in over 200 ms. At 500 the energy rise starts, and at 650 the gold
     * fade-out begins and runs until 800, the moment the rise ends and setAchievement reports both
     * values. The energy row then fades out from 1150 to 1300.
     */
    private void startGoldAnim(int gold, int energy) {
        // The current offset is the end value, so the row comes back to where it rested before the
        // animation.
        float endTranslation = mGoldView.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(mGoldView, "translationY", 30, endTranslation);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Digits are added as the rise starts, so the value appears together with the
                // movement.
                setGold(gold);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startEnergyAnim(energy);
                    }
                },500);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startGoldAnimDismiss();
                    }
                },650);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Reports the reward only after the rise, 800 ms after it starts.
                setAchievement(gold, energy);
            }
        });
        animator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
        animator.setDuration(800);
        animator.start();

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mGoldView, "alpha", 0F, 1F);
        alphaAnim.setDuration(200);
        alphaAnim.start();

        mAnimatorList.add(animator);
        mAnimatorList.add(alphaAnim);
    }

    private void startGoldAnimDismiss() {
        // Fades the gold row out over 150 ms; its visibility is left unchanged, so it stays
        // VISIBLE at alpha 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mGoldView, "alpha", 1, 0);
        animator.setDuration(150);
        animator.start();

        mAnimatorList.add(animator);
    }

    /**
     * Mirrors startGoldAnim for the energy row but reports nothing itself, since setAchievement
     * already runs at the end of the gold rise.
     */
    private void startEnergyAnim(int energy) {
        float endTranslation = mEnergyView.getTranslationY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(mEnergyView, "translationY", 30, endTranslation);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setEnergy(energy);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startEnergyAnimDismiss();
                    }
                },650);
            }
        });
        animator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
        animator.setDuration(800);
        animator.start();

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mEnergyView, "alpha", 0F, 1F);
        alphaAnim.setDuration(200);
        alphaAnim.start();

        mAnimatorList.add(animator);
        mAnimatorList.add(alphaAnim);
    }

    private void startEnergyAnimDismiss() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mEnergyView, "alpha", 1, 0);
        animator.setDuration(150);
        animator.start();

        mAnimatorList.add(animator);
    }
}
