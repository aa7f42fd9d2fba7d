/*
 * Builds and plays the answer-result toast for a live class. initResultData reads the result
 * entity's page style, completion flag, correctness and star count. From these it picks a sound, a
 * Lottie asset folder and a title drawable, adds up the gold and energy rewards, and fills the
 * achievement entity from the event's contiRight JSON. startAnimation runs that step first, then
 * starts the Lottie playback, whose image delegate swaps in title, star and streak-label bitmaps,
 * and then the gold and voice effects. When playback starts, the reward items scale in and the
 * toast fades in, then fades out after 2850 ms. destroy cancels playback and clears pending
 * handler work.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.goldctrl.GoldCtrl;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.ResultViewBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.ResultDataEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.AlignImageSpan;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class AnimationResultView extends ResultBaseView {
    private static final String TAG = "ResultView";
    public CloseViewPagerListener mOnCloseListener;
    public int mH5type;
    /**
     * Keeps the pending fade-out task so that a later itemsAnimation call, or destroy, can remove
     * it before it fires.
     */
    private Runnable alphaDissmissRunnable;
    /**
     * Asset folder for the result Lottie. It starts at the right-answer folder, and initResultData
     * overwrites it only in some branches. startResultAnim appends "/images" and "/data.json" to
     * it, and both bitmap helpers read lottieRoot + "/images/" + fileName.
     */
    private String LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_result_view/interact_result_bg_right";
    /**
     * Raw sound passed to playVoice. Branches that assign nothing leave it unchanged, for example
     * page style 2 with a star count outside 1..3 keeps whatever it held before (0 on first use).
     */
    private int resourceRawId;
    /**
     * Drawable painted into the Lottie "image_0" slot. In the fallback branch of the image
     * delegate, 0 means the slot keeps its asset image.
     */
    private int titleResId;
    /**
     * Indexed by getTitleResId. Index 0 is used for a full right answer in page style 1, 1 for
     * isRight 2, 2 for a wrong answer, 3 for incomplete or wrong, and 4 and 5 for page style 5.
     */
    private int[] titleResIds = {R.drawable.live_business_result_view_great_job, R.drawable
            .live_business_result_view_great_job_half, R.drawable.live_business_result_view_wrong, R.drawable
            .live_business_result_view_just_try, R.drawable.live_business_result_view_bangjile, R.drawable
            .live_business_result_view_haibucuo};
    /**
     * English table parallel to titleResIds, with the same six entries. Some indices share one
     * drawable, so 2 and 3 both map to the same image.
     */
    private int[] titleResIdsEn = {R.drawable.live_business_result_view_great_job_en, R.drawable
            .live_business_result_view_good_job_en, R.drawable.live_business_result_view_just_try_en, R.drawable
            .live_business_result_view_just_try_en, R.drawable.live_business_result_view_great_job_en, R.drawable
            .live_business_result_view_good_job_en};
    /*任务进度 */
    private RelativeLayout rlItems;
    /**
     * Row of dots and connectors rebuilt by titleProgressShow, which runs as a side effect of the
     * image delegate.
     */
    private LinearLayout llProgress;

    /**
     * Center dots waiting to be scaled in by playAnimal. It is cleared on every titleProgressShow
     * call, so only the latest row animates.
     */
    ArrayList<ImageView> imageViewsList = new ArrayList<>();

    public AnimationResultView(Context mContext, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider
            iLiveRoomProvider, boolean isPlayBack, ResultDataNotifyEvent resultDataNotifyEvent, ResultDataEntity
            resultDataEntity) {

        // The base class receives the shared event and entity. The room provider and driver are
        // stored in inherited fields; getTitleResId and showGoldControl read the provider. No
        // views are created here.
        super(mContext, isPlayBack, resultDataNotifyEvent, resultDataEntity);
        this.iLiveRoomProvider = iLiveRoomProvider;
        this.baseLivePluginDriver = baseLivePluginDriver;
    }

    public void startAnimation(final ResultViewBll.onAnimationEndListener onAnimationEndListener) {
        // Must run first: it sets the folder, sound and title that startResultAnim and playVoice
        // read. goldNum and energyNum grow with +=, so they build on whatever values they held
        // before this call.
        initResultData();
        startResultAnim(onAnimationEndListener);
        flyGoldOrEnergy();
        playVoice(resourceRawId);
        getGoldAndEnergy();
    }

    /**
     * 任务状态进度
     */
    private void itemsAnimation() {
        // Called from the Lottie onAnimationStart callback. It does nothing when the entity has no
        // result items.
        if (null != resultDataEntity && null != resultDataEntity.getResultItems() && resultDataEntity.getResultItems().size() > 0) {
            /**
             * 任务列表动画
             */
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    updateItemView(rlItems);
                    scaleAnimationView(rlItems);
                    delayAlphaShow(goldEnergyToastView);
                }
            });
            // Drops an earlier fade-out, so that a repeated call cannot hide the toast before its
            // own 2850 ms have passed.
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
                /***
                 * 2.85  s后顶部任务提示条消失
                 */
                getMainHandler().postDelayed(alphaDissmissRunnable, 2850);
            }
        }
    }


    /***
     *
     * 任务提示条  缩放动画
     *
     */
    private void scaleAnimationView(View view) {
        if (view != null) {
            // Starting from zero scale makes the item area grow out of its pivot. The
            // PathInterpolator control points (0.30, 1.3) and (0.30, 1) rise above 1, so the scale
            // overshoots slightly before settling at 1 after 500 ms.
            view.setScaleX(0);
            view.setScaleY(0);
            view.animate().scaleY(1).scaleX(1).setDuration(500).setInterpolator(new PathInterpolator(0.30f, 1.3f, 0.30f, 1f)).start();
        }
    }

    /***
     *
     * 显示任务提示条
     */
    private void delayAlphaShow(View view) {
        if (view != null) {
            // Alpha is reset to 0 first, so the 200 ms fade always starts from invisible even if
            // the view was left visible earlier.
            view.setAlpha(0);
            view.animate().alpha(1).setDuration(200).start();
        }
    }

    /***
     *
     * 隐藏任务提示条
     */
    private void delayAlphaDissmiss(View view) {
        if (view != null) {
            // Only alpha changes, to 0 over 150 ms. The view's visibility and place in the layout
            // stay as they were.
            view.animate().alpha(0).setDuration(150).start();
        }
    }

    public void stopAnimation() {
        stopVoice();
        // Listeners are removed before cancelling, so the completion callback added in
        // startResultAnim can no longer reach the caller once stopped.
        if (toastRewardLottieView != null) {
            toastRewardLottieView.removeAllAnimatorListeners();
            toastRewardLottieView.cancelAnimation();
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // The null check makes this inflate only once. Repeated calls keep the existing view
        // references, and initGoldAndEnergy runs only on the first inflation.
        if (null == goldEnergyToastView) {
            goldEnergyToastView = View.inflate(mContext, R.layout.live_business_result_view_animation_new, null);
            toastRewardLottieView = (LottieAnimationView) findViewById(R.id.lav_live_business_result_toast_reward_primary);
            tvLiveBusinessToastGoldctrl = (TextView) findViewById(R.id.tv_live_business_result_toast_goldctrl);
            rlItems = (RelativeLayout) findViewById(R.id.rv_view_items);
            llProgress = (LinearLayout) findViewById(R.id.ll_live_business_result_progress_new);
            //插入金币、能量农场
            initGoldAndEnergy();
        }
    }


    @Override
    public int getLayoutId() {
        // Same layout that initViews inflates into goldEnergyToastView.
        return R.layout.live_business_result_view_animation_new;
    }

    @Override
    public void initResultData() {
        // No entity is treated as a missed answer: miss folder, miss sound and title index 3.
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
                    // Returning here skips everything below for an incomplete style-1 answer: the
                    // reward totals, showGoldControl and the contiRight parsing.
                    return;
                }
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
                    default:
                        break;
                }
            } else if (resultDataEntity.getPageStyle() == 2) {
                if (resultDataEntity.getIsComplete() == 0) {
                    resourceRawId = R.raw.livebusiness_interact_result_miss;
                    LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_result_view/interact_result_bg_miss";
                    titleResId = getTitleResId(3);
                } else {
                    // The sound depends on the star count, but titleResId is not assigned in page
                    // style 2. The delegate then blanks image_0 when stars > 0.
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
                // For isRight 1 or 2 the folder is not reassigned, so it keeps its current value,
                // the right folder by default. Only a wrong answer switches to the wrong folder.
                // An incomplete style-5 answer changes the sound and title but not the folder.
                if (resultDataEntity.getIsComplete() == 1) {
                    if (resultDataEntity.getIsRight() == 1) {
                        resourceRawId = R.raw.livebusiness_interact_result_right;
                        titleResId = getTitleResId(4);
                    } else if (resultDataEntity.getIsRight() == 2) {
                        resourceRawId = R.raw.livebusiness_interact_result_right;
                        titleResId = getTitleResId(5);
                    } else if (resultDataEntity.getIsRight() == 0) {
                        resourceRawId = R.raw.livebusiness_interact_result_wrong;
                        LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_result_view/interact_result_bg_wrong";
                        titleResId = getTitleResId(3);
                    }
                } else if (resultDataEntity.getIsComplete() == 0) {
                    resourceRawId = R.raw.livebusiness_interact_result_wrong;
                    titleResId = getTitleResId(3);
                }
            }
        }

        if (resultDataEntity != null && resultDataEntity.getResultItems() != null && resultDataEntity.getResultItems().size() > 0) {
            // Item id 1 counts as gold, and ids 2 to 5 count as energy. For example, items {id 1,
            // num 5}, {id 3, num 2} and {id 4, num 1} add 5 to goldNum and 3 to energyNum, and set
            // both flags.
            for (int i = 0; i < resultDataEntity.getResultItems().size(); i++) {
                int id = resultDataEntity.getResultItems().get(i).getId();
                if (id == 1) {
                    hasGold = true;
                    goldNum = goldNum + resultDataEntity.getResultItems().get(i).getNum();
                } else if (id == 2 || id == 3 || id == 4 || id == 5) {
                    hasEnergy = true;
                    energyNum = energyNum + resultDataEntity.getResultItems().get(i).getNum();
                }
            }
        }
        // Called after the totals because it reads hasGold and goldNum.
        showGoldControl();
        if (entity == null) {
            entity = new AchievementEntity();
        }
        try {
            JSONObject rightJson = resultDataNotifyEvent.getResultData().optJSONObject("contiRight");
            if (rightJson != null) {
                int effectLevel = rightJson.optInt("effectLevel");
                entity.setEffectLevel(effectLevel);
                int num = rightJson.optInt("num");
                int contiRights = rightJson.optInt("contiRights");
                // optInt gives 0 for a missing key. A num below 2 is replaced by a positive
                // contiRights, so num 1 with contiRights 4 stores 4, while num 3 with contiRights
                // 4 stores 3.
                if (num < 2 && contiRights > 0) {
                    num = contiRights;
                }
                entity.setContiRights(num);
                int rightLabel = rightJson.optInt("rightLabel");
                entity.setRightLabel(rightLabel);
            }
        } catch (Exception e) {
        }
        entity.setGold(goldNum);
    }

    private void addTextAtCenter(RelativeLayout rlItems, String text) {
        // Each call adds another centered 15sp label to rlItems. Nothing in this class removes it.
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setTextSize(15);
        textView.setTextColor(mContext.getResources().getColor(R.color.COLOR_D16B28, null));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlItems.addView(textView, lp);
    }

    private int getTitleResId(int i) {
        // Any index at or above the table length falls back to 0. Both tables have six entries, so
        // this one check covers both. The language is read from the room's data storage on every
        // call.
        if (i >= titleResIds.length) {
            i = 0;
        }
        if (BusinessDataUtil.isEnglish(iLiveRoomProvider.getDataStorage())) {
            return titleResIdsEn[i];
        } else {
            return titleResIds[i];
        }
    }

    public void setBackgroundColor(int backgroundColor) {
        // Needs initViews to have run, since goldEnergyToastView is only assigned there.
        goldEnergyToastView.setBackgroundColor(backgroundColor);
    }

    private void startResultAnim(final ResultViewBll.onAnimationEndListener onAnimationEndListener) {
        // Without the Lottie view nothing plays and the end listener is never called.
        if (toastRewardLottieView != null) {
            final String imagePath = LOTTIE_RES_ASSETS_ROOT_DIR + "/images";
            final String jsonPath = LOTTIE_RES_ASSETS_ROOT_DIR + "/data.json";

            final LottieEffectInfo info = new LottieEffectInfo(imagePath, jsonPath);

            ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    // Counts as a correct result when page style 1 or 5 has isRight > 0, or page
                    // style 2 has at least one star.
                    if (null != resultDataEntity &&
                            (((resultDataEntity.getPageStyle() == 1 || resultDataEntity.getPageStyle() == 5) && resultDataEntity.getIsRight() > 0) || (resultDataEntity.getPageStyle() == 2 && resultDataEntity.getStars() > 0))) {
                        // In the correct case, styles 1 and 5 get the title drawable in image_0,
                        // while style 2 leaves that slot empty.
                        if (asset.getId().equals("image_0")) {
                            if (resultDataEntity.getPageStyle() == 1 || resultDataEntity.getPageStyle() == 5) {
                                return creatBitmapFromDrawable(LOTTIE_RES_ASSETS_ROOT_DIR, asset.getFileName
                                        (), titleResId);
                            } else if (resultDataEntity.getPageStyle() == 2) {
                                return null;
                            }
                        }
                        // Star slots image_3 to image_5 are blank for styles 1 and 5. In style 2,
                        // 2 stars put img_3.png into image_4, and 3 stars put it into image_4 and
                        // image_5. Slots that no rule matches fall through to the default asset
                        // load below.
                        if (asset.getId().equals("image_3") || asset
                                .getId().equals("image_4") || asset
                                .getId().equals("image_5")) {
                            if (resultDataEntity.getPageStyle() == 1 || resultDataEntity.getPageStyle() == 5) {
                                return null;
                            } else if (resultDataEntity.getStars() == 0 && asset.getId().equals("image_3")) {
                                return info.fetchBitmapFromAssets(toastRewardLottieView, "img_4.png", null, 0, 0, mContext);
                            } else if (resultDataEntity.getStars() == 2 && asset.getId().equals("image_4")) {
                                return info.fetchBitmapFromAssets(toastRewardLottieView, "img_3.png", null, 0, 0, mContext);
                            } else if (resultDataEntity.getStars() == 3 && (asset.getId().equals("image_4") || asset.getId().equals("image_5"))) {
                                return info.fetchBitmapFromAssets(toastRewardLottieView, "img_3.png", null, 0, 0, mContext);
                            }
                        }
                    } else {
                        // Not the correct case: image_0 is replaced only when a title was chosen.
                        if (asset.getId().equals("image_0") && titleResId != 0) {
                            return creatBitmapFromDrawable(LOTTIE_RES_ASSETS_ROOT_DIR, asset.getFileName
                                    (), titleResId);
                        }
                    }
                    // The streak slot is filled only when continueTip contains both "[" and "]"
                    // and a label drawable exists for the next level. Filling it also builds the
                    // progress row. In every other case the slot is left empty.
                    if (asset.getId().equals("image_2")) {
                        if (resultDataEntity != null &&
                                !TextUtils.isEmpty(resultDataEntity
                                        .getContinueTip
                                                ()) && resultDataEntity.getContinueTip()
                                .contains("[") && resultDataEntity.getContinueTip()
                                .contains("]")) {
                            Drawable labelRes = AchieveLabelUtil.getPsRightLabelDrawable(mContext,
                                    resultDataEntity.getNextContinueLevel());
                            if (labelRes != null) {
                                if (resultDataEntity != null && null != resultDataEntity.getContinueProgress()) {
                                    titleProgressShow(resultDataEntity.getContinueProgress()
                                            .getFrom(), resultDataEntity.getContinueProgress()
                                            .getTo(), resultDataEntity.getContinueProgress()
                                            .getTotal());
                                }
                                return creatTextBitmap(LOTTIE_RES_ASSETS_ROOT_DIR, asset.getFileName(), R.color
                                        .white, 15, 0, false, labelRes);
                            }
                        }
                        return null;
                    }
                    // Every other slot loads its own file from the chosen folder at the size the
                    // animation declares.
                    return info.fetchBitmapFromAssets(toastRewardLottieView, asset.getFileName(), asset
                            .getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            };

            try {
                // The JSON comes from the folder picked by initResultData. A null cache key keeps
                // this composition out of Lottie's cache, so a later call with another folder is
                // not served a stale one.
                toastRewardLottieView.setAnimationFromJson(info.getJsonStrFromAssets(mContext),
                        null);
                toastRewardLottieView.setImageAssetDelegate(assetDelegate);
                toastRewardLottieView.playAnimation();

                toastRewardLottieView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        itemsAnimation();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (toastRewardLottieView != null) {
                            // Listeners are removed first, so the caller is notified once per
                            // playback.
                            toastRewardLottieView.removeAllAnimatorListeners();
                        }
                        if (null != onAnimationEndListener) {
                            onAnimationEndListener.onAnimationEndListener();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            } catch (Exception e) {
                // On any failure while loading or starting the animation, the error is reported
                // and the caller's end listener is never invoked.
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
                LiveCrashReport.postCatchedException(TAG, e);
            }

        }
    }

    /***
     *
     * 在素材图片上绘制带标签图标的连对提示文字
     *
     */
    public Bitmap creatTextBitmap(String lottieRoot, String fileName, int color, int size, int
            length, boolean isBold, Drawable labelDrawable) {
        // Precondition: continueTip must hold "[" followed by "]". The span covers from "["
        // through "]", so in "get [x] next" the text "[x]" is drawn as the label drawable at its
        // intrinsic size.
        SpannableString spannableString = new SpannableString(resultDataEntity
                .getContinueTip());
        labelDrawable.setBounds(0, 0, labelDrawable.getIntrinsicWidth(), labelDrawable
                .getIntrinsicHeight());
        AlignImageSpan imageSpan = new AlignImageSpan(labelDrawable);
        spannableString.setSpan(imageSpan, resultDataEntity.getContinueTip().indexOf("["),
                resultDataEntity.getContinueTip().indexOf("]") + 1, Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
        try {
            Bitmap bitmap;
            // The asset image is the background. A mutable ARGB_8888 copy is made so the text can
            // be drawn onto it.
            try (InputStream in = AssertUtil.open(lottieRoot + ("/images" + "/" + fileName))) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            int width = newBitmap.getWidth();
            int height = newBitmap.getHeight();
            Canvas canvas = new Canvas(newBitmap);
            TextView tvTitle = new TextView(mContext);
            tvTitle.setVisibility(View.VISIBLE);
            // color is a resource id and size is in sp. A length above 0 caps the width in ems.
            tvTitle.setTextColor(mContext.getResources().getColor(color, null));
            tvTitle.setText(spannableString);
            tvTitle.setTextSize(size);
            tvTitle.setGravity(Gravity.CENTER);
            if (isBold) {
                tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            }
            if (length > 0) {
                tvTitle.setMaxEms(length);
            }
            // The TextView is measured and laid out at exactly the bitmap's size with centered
            // gravity, so the tip is centered on the asset image. Any failure returns null, which
            // leaves the slot empty.
            tvTitle.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View
                    .MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            tvTitle.layout(0, 0, width, height);
            tvTitle.draw(canvas);
            return newBitmap;
        } catch (Exception e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
            LiveCrashReport.postCatchedException(TAG, e);
            return null;
        }
    }


    /**
     * The asset file is decoded only for its size. The result is a new transparent bitmap of that
     * size with the drawable stretched to fill it, so a 600x200 asset yields the drawable drawn at
     * 600x200 whatever its own shape. The asset pixels are discarded. Returns null when the
     * drawable is missing or any step throws.
     */
    public Bitmap creatBitmapFromDrawable(String lottieRoot, String fileName, int drawableId) {

        Bitmap finalBit = null;
        try {
            Drawable drawable = mContext.getResources().getDrawable(drawableId, null);
            if (drawable == null) {
                return null;
            }
            Bitmap bitmap;
            try (InputStream in = AssertUtil.open(lottieRoot + ("/images" + "/" + fileName))) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);


            Bitmap icon = Bitmap.createBitmap(newBitmap.getWidth(), newBitmap.getHeight(),
                    Bitmap
                            .Config.ARGB_8888);
            Canvas canvas = new Canvas(icon);
            drawable.setBounds(0, 0, newBitmap.getWidth(), newBitmap.getHeight());
            drawable.draw(canvas);
            newBitmap.recycle();
            finalBit = icon;
            return finalBit;
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }

        return finalBit;
    }

    public void setOnCloseListener(CloseViewPagerListener closeListener) {
        mOnCloseListener = closeListener;
    }

    public boolean isMainThread() {
        // True only when called on the thread that owns the main Looper.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public void destroy() {
        // Playback is stopped and listeners are detached before onDestroy, so no Lottie callback
        // runs after teardown.
        stopFlyGoldVoice();
        removeAllListener();
        if (toastRewardLottieView != null) {
            toastRewardLottieView.removeAllAnimatorListeners();
            toastRewardLottieView.cancelAnimation();
        }
        onDestroy();
        if (mainHandler != null) {
            // A null token removes every pending runnable and message on mainHandler.
            mainHandler.removeCallbacksAndMessages(null);
            if (alphaDissmissRunnable != null) {
                mainHandler.removeCallbacks(alphaDissmissRunnable);
            }
        }
    }

    public void showGoldControl() {
        if (null != resultDataEntity) {
            // Applies when the answer is right (isRight > 0 in any style) or style 2 earned stars,
            // and the room has gold control.
            if ((resultDataEntity.getIsRight() > 0
                    || (resultDataEntity.getPageStyle() == 2 && resultDataEntity.getStars() > 0))
                    && GoldCtrl.hasGoldCtrl(iLiveRoomProvider)) {
                // When the event marks the user as gold-controlled, showTip 1 shows the tip, or
                // adds a centered notice that all gold for this lesson's answering part has been
                // earned if there are no items. Any other showTip hides the tip.
                if (null != resultDataNotifyEvent && resultDataNotifyEvent.isUserGoldControl()) {
                    if (resultDataNotifyEvent.getShowTip() == 1) {
                        if (resultDataEntity.getResultItems().size() > 0) {
                            tvLiveBusinessToastGoldctrl.setVisibility(View.VISIBLE);
                        } else {
                            addTextAtCenter(rlItems, "已获得本课答题环节所有金币");
                        }
                    } else {
                        tvLiveBusinessToastGoldctrl.setVisibility(View.GONE);
                    }
                } else {
                    // Otherwise the tip appears only when a gold item was present but its total is
                    // 0, for example one item {id 1, num 0}.
                    if (hasGold && goldNum == 0) {
                        if (resultDataEntity.getResultItems().size() > 0) {
                            tvLiveBusinessToastGoldctrl.setVisibility(View.VISIBLE);
                        } else {
                            addTextAtCenter(rlItems, "已获得本课答题环节所有金币");
                        }
                    }
                }
            }
        }
    }

    /**
     * 任务进度
     **/
    public void titleProgressShow(int startNum, int endNum, int sumNum) {
        // Needs sumNum of at least 1 and startNum no greater than endNum; otherwise the row is
        // left as it was. The row is cleared before rebuilding, so repeated calls do not stack
        // dots.
        if (sumNum >= 1 && startNum <= endNum) {
            llProgress.removeAllViews();
            imageViewsList.clear();
            addLlProgressChildren(startNum, endNum, sumNum);
            llProgress.setVisibility(View.VISIBLE);
            playAnimal();
        }
    }

    /**
     * 任务进度
     **/
    private void addLlProgressChildren(int startNum, int endNum, int sumNum) {
        // Dots are numbered 0 to sumNum - 1, with a connector before each dot after the first,
        // giving 2 × sumNum - 1 children. Dot 0 depends only on startNum: it is filled when
        // startNum ≥ 1 and animated otherwise. For startNum 1, endNum 3, sumNum 4, the dots come
        // out filled, animated, animated, empty.
        addLlProgressChildrenRound(startNum >= 1, startNum < 1);
        for (int i = 1; i < sumNum; i++) {
            addLlProgressChildrenLine();
            if (i <= startNum - 1) {
                addLlProgressChildrenRound(true, false);
            } else if (i > startNum - 1 && i < endNum) {
                addLlProgressChildrenRound(false, true);
            } else if (i >= endNum) {
                addLlProgressChildrenRound(false, false);
            }
        }
    }

    /**
     * 横线
     **/
    private void addLlProgressChildrenLine() {
        // Each connector decodes its own rectangle bitmap and is centered vertically in the row.
        // Negative horizontal padding of 2dp is applied per side.
        Bitmap bitmapItem = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_business_result_view_progress_rectangle);
        ImageView imageViewItem = new ImageView(mContext);
        imageViewItem.setImageBitmap(bitmapItem);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        imageViewItem.setLayoutParams(lp);
        imageViewItem.setPadding(-XesDensityUtils.dp2px(2), 0, -XesDensityUtils.dp2px(2), 0);
        llProgress.addView(imageViewItem);
    }

    /**
     * 圆点
     **/
    private void addLlProgressChildrenRound(final boolean roundShow, boolean animal) {
        Bitmap bitmapRoundItem = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_business_result_view_progress_round);
        Bitmap bitmapRoundItemCenter = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_business_result_view_progress_round_center);
        RelativeLayout rlItem = new RelativeLayout(mContext);
        ImageView imageViewRoundItem = new ImageView(mContext);
        // The outer ring always shows. Both images share one LayoutParams, so the center sits in
        // the middle of the ring, inset 3dp by its padding.
        imageViewRoundItem.setImageBitmap(bitmapRoundItem);
        RelativeLayout.LayoutParams rlimageViewRoundItem = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlimageViewRoundItem.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageViewRoundItem.setLayoutParams(rlimageViewRoundItem);
        rlItem.addView(imageViewRoundItem);

        final ImageView imageViewRoundItemCenter = new ImageView(mContext);
        // An empty or not-yet-animated dot starts with its center at zero scale. Only animated
        // dots are queued, so empty dots keep their center hidden.
        if (!roundShow) {
            imageViewRoundItemCenter.setScaleX(0);
            imageViewRoundItemCenter.setScaleY(0);
        }
        imageViewRoundItemCenter.setImageBitmap(bitmapRoundItemCenter);
        imageViewRoundItemCenter.setLayoutParams(rlimageViewRoundItem);
        imageViewRoundItemCenter.setPadding(XesDensityUtils.dp2px(3), XesDensityUtils.dp2px(3), XesDensityUtils.dp2px(3), XesDensityUtils.dp2px(3));
        rlItem.addView(imageViewRoundItemCenter);

        llProgress.addView(rlItem);
        if (animal) {
            imageViewsList.add(imageViewRoundItemCenter);
        }
    }

    /**
     * 任务状态动画
     **/
    private void playAnimal() {
        // Each queued center starts growing at 100 + 100 × i ms and takes 500 ms. With three dots
        // the starts are at 100, 200 and 300 ms, and the last one finishes at 800 ms.
        for (int i = 0; i < imageViewsList.size(); i++) {
            final ImageView imageView = imageViewsList.get(i);
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    /**
                     * 放大显示
                     */
                    ObjectAnimator animX = ObjectAnimator.ofFloat(imageView, "scaleX", 0f, 1f);
                    animX.setDuration(500);
                    ObjectAnimator animY = ObjectAnimator.ofFloat(imageView, "scaleY", 0f, 1f);
                    animY.setDuration(500);
                    AnimatorSet animSetXY = new AnimatorSet();
                    animSetXY.playTogether(animX, animY);
                    animSetXY.start();
                }
            }, 100 + 100 * i);
        }
    }

    @Override
    public View getResultView() {
        return null;
    }
}
