/*
 * Builds and plays an answer-result popup. initView inflates the layout once and caches its child
 * views. startAnimation then runs initData, which picks a sound resource, a Lottie asset folder
 * and a title drawable from the result entity's page style, completion and correctness fields, and
 * sums the gold and energy reward items. It then starts the Lottie animation with an image
 * delegate that swaps some Lottie image assets for title drawables, star images or a text bitmap
 * with an inline label icon. When the animation starts, the reward items scale in and the popup
 * fades in, with a fade-out posted 2850 ms later. When it ends, the listeners are removed, the
 * caller's listener fires and the progress row is hidden; nothing plays unless initView has
 * already found the Lottie view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.GoldEnergyView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.ResultViewBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.ResultDataEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.widget.AlignImageSpan;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 答题结果的 lottie 动画视图
 */
public class AnimationResultView extends ResultBaseView implements GoldEnergyView {
    /**
     * Tag passed with every exception sent to LiveCrashReport from this class.
     */
    private static final String TAG = "ResultView";
    private AnimationBusiness animationBusiness;
    private LiveViewAction mLiveViewAction;
    private ImageView ivProgress;
    private LinearLayout llProgress;
    public int mH5type;
    /**
     * Sound resource passed to playVoice; initData sets it, and any branch that does not assign it
     * keeps the previous value, which starts at 0.
     */
    private int resourceRawId;
    /**
     * Asset folder holding the Lottie images and data.json. It starts at the "right" folder, and
     * initData only reassigns it in some branches, so page style 5 answered correctly keeps
     * whatever folder was last set.
     */
    private String LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_result_view/interact_result_bg_right";
    /**
     * Chinese title drawables, indexed by the type passed to getTitleResId (0 to 5).
     */
    private int[] titleResIds = {R.drawable.live_business_result_view_great_job,
            R.drawable.live_business_result_view_great_job_half,
            R.drawable.live_business_result_view_wrong,
            R.drawable.live_business_result_view_just_try,
            R.drawable.live_business_result_view_bangjile,
            R.drawable.live_business_result_view_haibucuo};
    /**
     * English title drawables with the same indices as titleResIds; several indices map to the
     * same image.
     */
    private int[] titleResIdsEn = {R.drawable.live_business_result_view_great_job_en,
            R.drawable.live_business_result_view_good_job_en,
            R.drawable.live_business_result_view_just_try_en,
            R.drawable.live_business_result_view_just_try_en,
            R.drawable.live_business_result_view_great_job_en,
            R.drawable.live_business_result_view_good_job_en};
    /**
     * Title drawable chosen by initData; 0 means none was chosen, and the image delegate checks
     * for that before drawing a title on the not-correct path.
     */
    private int titleResId;
    private RelativeLayout rlItems;

    /**
     * mGetInfo must be non-null, because getTitleResId reads its plugin config while initData
     * runs.
     */
    public AnimationResultView(Context mContext, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo,
                               boolean isPlayBack, ResultDataNotifyEvent resultDataNotifyEvent,
                               ResultDataEntity resultDataEntity) {
        super(mContext,isPlayBack,resultDataNotifyEvent,resultDataEntity);
        this.mLiveViewAction = liveViewAction;
        this.mGetInfo = liveGetInfo;
    }

    /**
     * The order matters: initData must run first, because startResultAnim reads the asset folder
     * and title, and playVoice reads the sound id that initData sets.
     */
    @Override
    public void startAnimation(final ResultViewBll.onAnimationEndListener onAnimationEndListener) {
        initData();
        startResultAnim(onAnimationEndListener);
        flyGoldOrEnergy();
        playVoice(resourceRawId);
        getGoldAndEnergy();
    }

    /**
     * Small centre dots that still have to grow from scale 0. titleProgressShow clears and refills
     * this list before playAnimal walks it.
     */
    ArrayList<ImageView> imageViewsList = new ArrayList<>();
    /**
     * Kept so a later itemsAnimation call can cancel a fade-out that is still pending.
     */
    private Runnable alphaDissmissRunnable;

    /**
     * Called from the Lottie start callback. It does nothing when there are no result items, so
     * then the popup never gets the fade-in or the timed fade-out.
     */
    private void itemsAnimation() {
        if (resultDataEntity != null && resultDataEntity.getResultItems() != null && resultDataEntity.getResultItems().size() > 0) {
            // Pop-in of the items and fade-in of the popup are posted through the main handler, so
            // these view changes run on that handler's thread.
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    updateItemView(rlItems);
                    scaleAnimationView(rlItems);
                    delayAlphaShow(goldEnergyToastView);
                }
            });
            // Removing the earlier fade-out first means only the newest 2850 ms timer can hide the
            // popup.
            if (alphaDissmissRunnable != null) {
                mainHandler.removeCallbacks(alphaDissmissRunnable);
            }
            if (goldEnergyToastView != null) {
                alphaDissmissRunnable = new Runnable() {
                    @Override
                    public void run() {
                        delayAlphaDissmiss(goldEnergyToastView);
                    }
                };
                // The fade-out starts 2850 ms after posting and takes 150 ms, so the popup is
                // fully hidden about 3 s after the Lottie animation starts.
                getMainHandler().postDelayed(alphaDissmissRunnable, 2850);
            }
        }
    }

    /**
     * Pops a view in from scale 0 to 1 over 500 ms. The curve's control points (0.3, 1.3) and
     * (0.3, 1) let the scale overshoot past 1 before it settles.
     */
    private void scaleAnimationView(View view) {
        if (view != null) {
            view.setScaleX(0.0f);
            view.setScaleY(0.0f);
            view.animate().scaleY(1.0f).scaleX(1.0f).setDuration(500).setInterpolator(new PathInterpolator(.3f, 1.3f, .3f, 1))
                    .start();
        }
    }

    /**
     * Resets alpha to 0 before fading to 1 over 200 ms, so the fade-in is the same whatever alpha
     * the view had before.
     */
    private void delayAlphaShow(View view) {
        if (view != null) {
            view.setAlpha(0.0f);
            view.animate().alpha(1).setDuration(200)
                    .start();
        }
    }

    /**
     * Only fades to alpha 0 over 150 ms; the view stays attached and keeps its size.
     */
    private void delayAlphaDissmiss(View view) {
        if (view != null) {
            view.animate().alpha(0).setDuration(150)
                    .start();
        }
    }

    /**
     * Listeners are removed before the cancel, so the cancel cannot run the end callback set up in
     * startResultAnim.
     */
    @Override
    public void stopAnimation() {
        stopVoice();
        if (toastRewardLottieView != null) {
            toastRewardLottieView.removeAllAnimatorListeners();
            toastRewardLottieView.cancelAnimation();
        }
    }

    @Override
    public View getView() {
        return initView();
    }

    /**
     * Inflates only on the first call; later calls, including those made through getView, return
     * the same cached view and do not look up the children again.
     */
    @Override
    public View initView() {

        if (goldEnergyToastView == null) {
            goldEnergyToastView = View.inflate(mContext, R.layout.live_business_result_view_animation, null);
            toastRewardLottieView = goldEnergyToastView.findViewById(R.id.lav_live_business_toast_reward_primary);
            tvLiveBusinessToastGoldctrl = goldEnergyToastView.findViewById(
                    R.id.tv_live_business_toast_goldctrl);
            rlItems = goldEnergyToastView.findViewById(R.id.rv_view_items);
            ivProgress = goldEnergyToastView.findViewById(R.id.iv_live_business_result_progress);
            llProgress = goldEnergyToastView.findViewById(R.id.ll_live_business_result_progress);
            initGoldAndEnergy();
        }
        return goldEnergyToastView;
    }

    /**
     * Picks the sound, folder and title from the result. For example, page style 1, complete 1,
     * isRight 2 gives the right sound, the right folder and title index 1. Page style 2 that is
     * complete picks only a star sound and keeps the title. Page style 5 with isRight 1 picks
     * title 4 and does not touch the folder.
     */
    @Override
    public void initData() {
        // With no result at all, the popup uses the miss assets and title index 3, and no reward
        // items are counted.
        if (resultDataEntity == null) {
            LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_result_view/interact_result_bg_miss";
            resourceRawId = R.raw.livebusiness_interact_result_miss;
            titleResId = getTitleResId(3);
        } else {
            if (resultDataEntity.getPageStyle() == 1) {
                if (resultDataEntity.getIsComplete() == 0) {
                    resourceRawId = R.raw.livebusiness_interact_result_miss;
                    LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_result_view/interact_result_bg_miss";
                    titleResId = getTitleResId(3);
                    // This early return also skips the reward summing, showGoldControl and the
                    // achievement setup below, so an unfinished page style 1 leaves entity
                    // untouched.
                    return;
                } else {
                    int isRight = resultDataEntity.getIsRight();
                    switch (isRight) {
                        case 0:
                            resourceRawId = R.raw.livebusiness_interact_result_wrong;
                            LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_result_view/interact_result_bg_wrong";
                            titleResId = getTitleResId(2);
                            break;
                        case 1:
                            resourceRawId = R.raw.livebusiness_interact_result_right;
                            LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_result_view/interact_result_bg_right";
                            titleResId = getTitleResId(0);
                            break;
                        case 2:
                            resourceRawId = R.raw.livebusiness_interact_result_right;
                            LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_result_view/interact_result_bg_right";
                            titleResId = getTitleResId(1);
                            break;
                        // Any other isRight value leaves the sound, folder and title from earlier
                        // calls unchanged.
                        default:
                            break;
                    }
                }
            } else if (resultDataEntity.getPageStyle() == 2) {
                if (resultDataEntity.getIsComplete() == 0) {
                    resourceRawId = R.raw.livebusiness_interact_result_miss;
                    LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_result_view/interact_result_bg_miss";
                    titleResId = getTitleResId(3);
                } else {
                    //按星数选择音效
                    if (resultDataEntity.getStars() == 1) {
                        resourceRawId = R.raw.livebusiness_interact_result_right_1star;
                    } else if (resultDataEntity.getStars() == 2) {
                        resourceRawId = R.raw.livebusiness_interact_result_right_2star;
                    } else if (resultDataEntity.getStars() == 3) {
                        resourceRawId = R.raw.livebusiness_interact_result_right_3star;
                    }
                    LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_result_view/interact_result_bg_right";
                }
            } else if (resultDataEntity.getPageStyle() == 5) {
                if (resultDataEntity.getIsComplete() == 1) {
                    if (resultDataEntity.getIsRight() == 1) {//1=回答正确
                        resourceRawId = R.raw.livebusiness_interact_result_right;
                        titleResId = getTitleResId(4);
                    } else if (resultDataEntity.getIsRight() == 2) {
                        resourceRawId = R.raw.livebusiness_interact_result_right;
                        titleResId = getTitleResId(5);
                    } else if (resultDataEntity.getIsRight() == 0) {//0=回答错误
                        resourceRawId = R.raw.livebusiness_interact_result_wrong;
                        LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_result_view/interact_result_bg_wrong";
                        titleResId = getTitleResId(3);
                    }
                } else if (resultDataEntity.getIsComplete() == 0) {
                    resourceRawId = R.raw.livebusiness_interact_result_wrong;
                    titleResId = getTitleResId(3);
                }
            }
            // Id 1 counts as gold and ids 2 to 5 as energy; other ids are ignored. For example,
            // items (1,10), (3,5), (4,2) add 10 to goldNum and 7 to energyNum. The sums are added
            // onto whatever the fields already hold.
            if (resultDataEntity.getResultItems() != null && resultDataEntity.getResultItems().size() > 0) {
                for (int i = 0; i < resultDataEntity.getResultItems().size(); i++) {
                    int id = resultDataEntity.getResultItems().get(i).getId();
                    if (id == 1) {//1金币
                        hasGold = true;
                        goldNum += resultDataEntity.getResultItems().get(i).getNum();
                    } else if (id == 2 || id == 3 || id == 4 || id == 5) {//2-5都算能力值
                        hasEnergy = true;
                        energyNum += resultDataEntity.getResultItems().get(i).getNum();
                    }
                }
            }
        }
        showGoldControl();
        // Created lazily, so calling initData again updates the same achievement entity instead of
        // replacing it.
        if (entity == null) {
            entity = new AchievementEntity();
        }
        // Reads the "contiRight" object from the event's result data. Missing keys read as 0
        // through optInt, and any exception, such as a missing event or data object, is swallowed,
        // leaving the earlier achievement values.
        try {
            JSONObject mAchieve = resultDataNotifyEvent.getResultData().optJSONObject("contiRight");
            if (mAchieve != null) {
                int effectLevel = mAchieve.optInt("effectLevel");
                entity.setEffectLevel(effectLevel);
                int num = mAchieve.optInt("num");
                entity.setContiRights(num);
                int rightLabel = mAchieve.optInt("rightLabel");
                entity.setRightLabel(rightLabel);
            }
        } catch (Exception e) {
            //ignore
        }
        // Gold is always copied, even when "contiRight" is absent.
        entity.setGold(goldNum);
    }

    /**
     * Adds a 15sp text view centred in the items container; used when there are no items to show.
     */
    private void addTextAtCenter(RelativeLayout rlItems, String s) {
        TextView textView = new TextView(mContext);
        textView.setText(s);
        textView.setTextSize(15);
        textView.setTextColor(mContext.getResources().getColor(R.color.COLOR_D16B28, null));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlItems.addView(textView, layoutParams);
    }

    /**
     * Types above 5 fall back to 0. A value of 1 from optInit("skinType") on plugin module 145
     * selects the English array, and anything else selects the Chinese one.
     */
    private int getTitleResId(int type) {
        if (type > 5) {
            type = 0;
        }
        if (mGetInfo.getLivePluginByModuleId(145).optInit("skinType") == 1) {//1.英文版
            return titleResIdsEn[type];
        } else {
            return titleResIds[type];
        }
    }

    /**
     * Works only after initView has inflated goldEnergyToastView.
     */
    public void setBackgroundColor(int backgroundColor) {
        goldEnergyToastView.setBackgroundColor(backgroundColor);
    }

    /**
     * lottie资源动画
     *
     * @param onAnimationEndListener
     */
    private void startResultAnim(final ResultViewBll.onAnimationEndListener onAnimationEndListener) {
        // The paths are built from the folder initData chose; for the right folder they are
        // ".../interact_result_bg_right/images" and ".../interact_result_bg_right/data.json".
        if (toastRewardLottieView != null) {
            final String ANIM_BASE_IMG = "images";
            final String lottieImgRoot = LOTTIE_RES_ASSETS_ROOT_DIR + "/" + ANIM_BASE_IMG;
            final String lottieJSONPath = LOTTIE_RES_ASSETS_ROOT_DIR + "/data.json";
            final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(lottieImgRoot, lottieJSONPath);
            ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    // Counts as correct when page style 1 or 5 has isRight above 0, or page style
                    // 2 has stars above 0. Because && binds tighter than ||, the star test applies
                    // only to page style 2.
                    if (resultDataEntity != null
                            && ((resultDataEntity.getPageStyle() == 1 || resultDataEntity.getPageStyle() == 5) && resultDataEntity.getIsRight() > 0
                            || (resultDataEntity.getPageStyle() == 2 && resultDataEntity.getStars() > 0))) {
                        //正确
                        if (asset.getId().equals("image_0")) {//title
                            if (resultDataEntity.getPageStyle() == 1 || resultDataEntity.getPageStyle() == 5) {
                                return creatBitmapFromDrawable(LOTTIE_RES_ASSETS_ROOT_DIR, asset.getFileName(), titleResId);
                            } else if (resultDataEntity.getPageStyle() == 2) {
                                return null;
                            }
                        } else if (asset.getId().equals("image_3") || asset.getId().equals("image_4") || asset.getId().equals("image_5")) {
                            if (resultDataEntity.getPageStyle() == 1 || resultDataEntity.getPageStyle() == 5) {
                                return null;
                            } else {
                                if (resultDataEntity.getStars() == 0 && asset.getId().equals("image_3")) {
                                    return lottieEffectInfo.fetchBitmapFromAssets(toastRewardLottieView, "img_4.png", null, 0, 0, mContext);
                                } else if (resultDataEntity.getStars() == 2 && asset.getId().equals("image_4")) {
                                    return lottieEffectInfo.fetchBitmapFromAssets(toastRewardLottieView, "img_3.png", null, 0, 0, mContext);
                                } else if (resultDataEntity.getStars() == 3 && (asset.getId().equals("image_4") || asset.getId().equals("image_5"))) {
                                    return lottieEffectInfo.fetchBitmapFromAssets(toastRewardLottieView, "img_3.png", null, 0, 0, mContext);
                                }
                            }
                        }
                    } else {//未回答或未正确
                        // A title is only drawn when initData picked one; otherwise image_0 loads
                        // its own file from the folder.
                        if (asset.getId().equals("image_0")) {
                            if (titleResId != 0) {
                                return creatBitmapFromDrawable(LOTTIE_RES_ASSETS_ROOT_DIR, asset.getFileName(), titleResId);
                            }
                        }
                    }
                    // image_2 is the continuation-tip slot. It is drawn only when the tip contains
                    // both "[" and "]" and a label drawable exists for the next level; in every
                    // other case it returns null, so nothing is drawn there.
                    if (asset.getId().equals("image_2")) {
                        if (resultDataEntity != null && !TextUtils.isEmpty(resultDataEntity.getContinueTip()) && resultDataEntity.getContinueTip().contains("[") && resultDataEntity.getContinueTip().contains("]")) {
                            Drawable drawable = AchieveLabelUtil.getPsRightLabelDrawable(mContext, resultDataEntity.getNextContinueLevel());
                            if (drawable != null) {
                                // Drawing the tip also shows the progress row as a side effect, so
                                // the progress dots appear at the moment Lottie asks for this
                                // image.
                                if (resultDataEntity != null && resultDataEntity.getContinueProgress() != null) {
                                    titleProgressShow(resultDataEntity.getContinueProgress().getFrom(), resultDataEntity.getContinueProgress().getTo(), resultDataEntity.getContinueProgress().getTotal());
                                }
                                return creatTextBitmap(LOTTIE_RES_ASSETS_ROOT_DIR, asset.getFileName(), R.color.white, 15, 0, false, drawable);
                            }
                        }
                        return null;
                    }
                    // Every other asset is loaded unchanged from the chosen folder, using its own
                    // id and size.
                    return lottieEffectInfo.fetchBitmapFromAssets(toastRewardLottieView, asset.getFileName(), asset.getId(),
                            asset.getWidth(), asset.getHeight(), mContext);
                }
            };
            // If the JSON cannot be read or parsed, the exception is reported and no animation or
            // listener is attached, so the end callback never fires.
            try {
                toastRewardLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), null);
                toastRewardLottieView.setImageAssetDelegate(assetDelegate);
                toastRewardLottieView.playAnimation();
                toastRewardLottieView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Item pop-in and the popup fade-in are timed to the start of the Lottie
                        // animation.
                        itemsAnimation();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Listeners are removed first, so the end logic runs at most once for this
                        // animation.
                        if (toastRewardLottieView != null) {
                            toastRewardLottieView.removeAllAnimatorListeners();
                        }
                        if (onAnimationEndListener != null) {
                            onAnimationEndListener.onAnimationEndListener();
                        }
                        // llProgress must already be set by initView here; the progress row is
                        // hidden when the animation ends.
                        llProgress.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            } catch (Exception e) {
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
    }

    /**
     * Rebuilds the progress row. It returns early when total is below 1 or done is greater than
     * wait. For example, done 2, wait 4 and total 5 give filled, filled, growing, growing and
     * empty circles joined by four lines, and the two growing dots then scale in one after
     * another.
     */
    public void titleProgressShow(int done, int wait, int total) {
        if (total < 1 || done > wait) {
            return;
        }
        Bitmap roundBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_business_result_view_progress_round);
        Bitmap rectangleBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_business_result_view_progress_rectangle);
        llProgress.removeAllViews();
        imageViewsList.clear();
        addLlProgressChildren(done, wait, total);
        llProgress.setVisibility(View.VISIBLE);
        playAnimal();
    }

    private void addLlProgressChildren(int done, int wait, int total) {
        // The first circle is filled when done is at least 1; otherwise its dot grows in.
        addLlProgressChildrenRound(done >= 1, done < 1);
        for (int i = 1; i < total; i++) {
            addLlProgressChildrenLine();
            // Circle i (from 1) is filled while i is below done, grows in while i is below wait,
            // and stays hollow from wait on.
            if (i <= done - 1) {//填充圆
                addLlProgressChildrenRound(true, false);
            } else if (i > done - 1 && i < wait) {//缩放圆
                addLlProgressChildrenRound(false, true);
            } else if (i >= wait) {//空心圆
                addLlProgressChildrenRound(false, false);
            }
        }
    }

    /**
     * 添加llProgress中的直线
     */
    private void addLlProgressChildrenLine() {
        // Each connector is a line image centred in the row, placed between two circles.
        Bitmap rectangleBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_business_result_view_progress_rectangle);
        ImageView imageView = new ImageView(mContext);
        imageView.setImageBitmap(rectangleBitmap);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        imageView.setPadding(-XesDensityUtils.dp2px(2f), 0, -XesDensityUtils.dp2px(2f), 0);
        llProgress.addView(imageView);
    }

    /**
     * 添加llProgress中的圆
     *
     * @param ctrLittleCircle 是否强调
     * @param littleCircleScaleAni 小点是否播放缩放动画
     */
    private void addLlProgressChildrenRound(boolean ctrLittleCircle, boolean littleCircleScaleAni) {
        // A circle is a ring with a dot centred inside it, both in one RelativeLayout; the dot is
        // padded by 3 dp so it sits inside the ring.
        Bitmap roundBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_business_result_view_progress_round);
        Bitmap littleCircleBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_business_result_view_progress_round_center);
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        ImageView roundImageView = new ImageView(mContext);
        roundImageView.setImageBitmap(roundBitmap);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        roundImageView.setLayoutParams(layoutParams);
        relativeLayout.addView(roundImageView);

        ImageView littleCircleImageView = new ImageView(mContext);
        // A dot that is not emphasised starts at scale 0. It stays hidden unless it is also queued
        // in imageViewsList for the grow animation.
        if (!ctrLittleCircle) {//不强调当前圈，则缩放至0直接，后面播放动画
            littleCircleImageView.setScaleX(0);
            littleCircleImageView.setScaleY(0);
        }
        littleCircleImageView.setImageBitmap(littleCircleBitmap);
        littleCircleImageView.setLayoutParams(layoutParams);
        littleCircleImageView.setPadding(XesDensityUtils.dp2px(3f),
                XesDensityUtils.dp2px(3f),
                XesDensityUtils.dp2px(3f),
                XesDensityUtils.dp2px(3f));
        relativeLayout.addView(littleCircleImageView);
        llProgress.addView(relativeLayout);
        if (littleCircleScaleAni) {//需要播放缩放动画的小点
            imageViewsList.add(littleCircleImageView);
        }
    }

    /**
     * 播放圆点动画
     */
    private void playAnimal() {
        // Dot i starts growing after 100 + 100*i ms (100, 200, 300, ...), and each grows on both
        // axes from 0 to 1 over 500 ms.
        for (int i = 0; i < imageViewsList.size(); i++) {
            ImageView view = imageViewsList.get(i);
            // Posted through LiveMainHandler, not this view's mainHandler.
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f);
                    objectAnimator.setDuration(500);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f);
                    scaleY.setDuration(500);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(objectAnimator, scaleY);
                    animatorSet.start();
                }
            }, 100 + i * 100);//每隔100毫秒依次播放
        }
    }

    /**
     * 将多张图片横向拼接，并在圆上绘制小点
     *
     * @param bitmap
     * @return
     */
    public Bitmap drawMultiH(ArrayList<Bitmap> bitmap) {

        int width = bitmap.get(0).getWidth();
        int height = bitmap.get(0).getHeight();
        int widthCenter = bitmap.get(0).getWidth() / 2;
        int heightCenter = bitmap.get(0).getHeight() / 2;
        for (int i = 1; i < bitmap.size(); i++) {
            if (i % 2 == 0) {
                width += (bitmap.get(i).getWidth());
            } else {
                width += bitmap.get(i).getWidth() - XesDensityUtils.dp2px(2f);
            }

        }
        //创建一个空的bitmap对象并设置其长宽
        Bitmap bitmap1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap1);
        Paint paint = new Paint();
        paint.setDither(true);
        //将第一张图片绘制上去
        canvas.drawBitmap(bitmap.get(0), 0, 0, paint);
        Bitmap bitmap1Z = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_business_result_view_progress_round_center);
        //将第一个小点绘制上去
        canvas.drawBitmap(bitmap1Z, XesDensityUtils.dp2px(3f), XesDensityUtils.dp2px(3f), paint);
        // x tracks where the next piece starts. In the example, the line is drawn at x = 30
        // (shifted 1 dp left and 9 dp down), and the second circle at 30 + 16 = 46, ending exactly
        // at 76. The height comes from the first bitmap only.
        int x = 0;
        for (int i = 1; i < bitmap.size(); i++) {
            if (i % 2 == 0) {
                x += bitmap.get(i - 1).getWidth() - XesDensityUtils.dp2px(2f);
                canvas.drawBitmap(bitmap.get(i), x, 0, paint);
                //将小圆点绘制在画布上
                canvas.drawBitmap(bitmap1Z, XesDensityUtils.dp2px(3f) + x, XesDensityUtils.dp2px(3f), paint);
            } else {
                x += bitmap.get(i - 1).getWidth();
                canvas.drawBitmap(bitmap.get(i), x - XesDensityUtils.dp2px(1f), XesDensityUtils.dp2px(9f), paint);
            }
        }
        return bitmap1;
    }

    public Bitmap creatTextBitmap(String resRootDir, String fileName,
                                  int textColor, int textSizeForFit, int textSizeForMore,
                                  boolean isFake, Drawable drawable) {
        // The span from "[" up to and including "]" is replaced by the label image. This setup
        // runs before the try, so an exception here reaches the caller instead of returning null.
        SpannableString spannableString = new SpannableString(resultDataEntity.getContinueTip());
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        spannableString.setSpan(new AlignImageSpan(drawable),
                resultDataEntity.getContinueTip().indexOf("["), resultDataEntity.getContinueTip().indexOf("]") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        try {

            Bitmap bitmap;
            // The stream is closed by try-with-resources. The decoded asset is copied as a mutable
            // ARGB_8888 bitmap so the canvas can draw text onto it.
            try (InputStream in = AssertUtil.open(resRootDir + "/" + "images" + "/" + fileName)) {
                bitmap = BitmapFactory.decodeStream(in).copy(Bitmap.Config.ARGB_8888, true);
            }

            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            Canvas canvas = new Canvas(bitmap);
            TextView textView = new TextView(mContext);
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(mContext.getResources().getColor(textColor, null));//设置文本的颜色
            textView.setText(spannableString);//设置文本的内容
            textView.setTextSize(textSizeForFit);//设置文本的大小
            textView.setGravity(Gravity.CENTER);
            if (isFake) {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }
            if (textSizeForMore > 0) {
                textView.setMaxEms(textSizeForMore);
            }
            // The TextView is measured and laid out to exactly the bitmap's size, so the centred
            // text is drawn over the middle of the asset image. Text that does not fit is clipped,
            // since the view is never given more room.
            textView.measure(View.MeasureSpec.makeMeasureSpec(bitmapWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(bitmapHeight, View.MeasureSpec.EXACTLY));
            textView.layout(0, 0, bitmapWidth, bitmapHeight);
            textView.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
            LiveCrashReport.postCatchedException(TAG, e);
            return null;
        }
    }

    /**
     * The asset file only provides the target size. The drawable is stretched to fill that size on
     * a new bitmap, and the decoded asset is recycled. The method returns null if the drawable is
     * missing or anything fails.
     */
    public Bitmap creatBitmapFromDrawable(String resRootDir, String fileName, int rid) {
        try {
            Drawable drawable = mContext.getResources().getDrawable(rid, null);
            if (drawable == null) {
                return null;
            }
            Bitmap inBitmap;
            try (InputStream in = AssertUtil.open(resRootDir + "/" + "images" + "/" + fileName)) {
                inBitmap = BitmapFactory.decodeStream(in).copy(Bitmap.Config.ARGB_8888, true);
            }
            Bitmap bitmap = Bitmap.createBitmap(inBitmap.getWidth(), inBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            //bounds表示Drawable的宽高
            drawable.setBounds(0, 0, inBitmap.getWidth(), inBitmap.getHeight());
            drawable.draw(canvas);
            inBitmap.recycle();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            return null;
        }
    }

    public CloseViewPagerListener mOnCloseListener;

    public void setOnCloseListener(CloseViewPagerListener onCloseListener) {
        this.mOnCloseListener = onCloseListener;
    }

    /**
     * True only when the calling thread's looper is the main looper, so a thread with no looper
     * returns false.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public AnimationBusiness getAnimationBusiness() {
        if (animationBusiness == null) {
            animationBusiness = new AnimationBusiness(mContext);
        }
        return animationBusiness;
    }

    /**
     * Stops the fly-gold voice, removes listeners and cancels Lottie before onDestroy. Then it
     * clears every pending callback on mainHandler, including the posted item animation and the
     * fade-out.
     */
    @Override
    public void destroy() {
        stopFlyGoldVoice();
        removeAllListener();
        if (toastRewardLottieView != null) {
            toastRewardLottieView.removeAllAnimatorListeners();
            toastRewardLottieView.cancelAnimation();
        }
        onDestroy();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            if (alphaDissmissRunnable != null) {
                mainHandler.removeCallbacks(alphaDissmissRunnable);
            }
        }
    }

    /**
     * Runs when isRight is above 0 on any page style, or when page style 2 has stars. If gold
     * items were present but summed to 0, it shows the gold-control text view when there are
     * items, or adds centred text to the items container otherwise.
     */
    @Override
    public void showGoldControl() {
        if (resultDataEntity != null && (resultDataEntity.getIsRight() > 0
                || (resultDataEntity.getPageStyle() == 2 && resultDataEntity.getStars() > 0))) {
            if (hasGoldCtrl()) {
                if (hasGold && goldNum == 0) {//有金币，但是0金币展示提示：已获得本课答题环节所有金币
                    if (resultDataEntity.getResultItems().size() > 0) {
                        tvLiveBusinessToastGoldctrl.setVisibility(View.VISIBLE);
                    } else {
                        addTextAtCenter(rlItems, "已获得本课答题环节所有金币");
                    }
                }
            }
        }
    }

    /**
     * This class returns no separate result view; callers get the popup through getView.
     */
    @Override
    public View getResultView() {
        return null;
    }
}
