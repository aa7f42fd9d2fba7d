/*
 * Base for result pop-ups shown after an interaction. It lays out up to four result items in a
 * grid, then animates gold and energy flying into on-screen counters and pushes the earned amounts
 * into the achievement state. goldEnergyToastView, mGetInfo, goldNum, energyNum and entity are not
 * set here and must be filled in before the methods that read them run. initGoldAndEnergy must
 * bind the counter and Lottie views before getGoldAndEnergy, hideGoldAndEnergy or the fly methods
 * touch them. flyGoldOrEnergy posts one reused Runnable on the main-thread Handler; each
 * animation's end listener counts up its counter and then updates state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.ResultDataEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.SmoothChangeView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

/**
 * Each instance holds one sound pool, one lazily made main-looper Handler and one reusable fly
 * Runnable, and all of its view work runs on the main thread.
 */
public abstract class ResultBaseView {

    // 结果
    protected int goldNum;
    /**
     * Read as an increment: the energy counter animates from its shown value up by this amount,
     * and it is the amount passed to the energy state update.
     */
    protected int energyNum;// 能量

    /**
     * In showEnergy, true makes the energy counter visible with its total and false hides it with
     * GONE.
     */
    public boolean hasEnergy; // 能量开关
    /**
     * In showGold, true makes the gold counter visible with its total and false hides it with
     * GONE.
     */
    public boolean hasGold; // 金币开关
    protected int releaseGold;
    protected int showTip;

    /**
     * Passed to AchievementStateManager in goldFlyAndUpdate; when it is null there, a new entity
     * holding only goldNum is built. A non-null value also lets flyGoldOrEnergy schedule a run
     * even when gold and energy are both zero.
     */
    protected AchievementEntity entity;


    // 结果项控件id
    protected int[] ivNameId = {R.id.iv_name_1, R.id.iv_name_2, R.id.iv_name_3, R.id.iv_name_4};
    /**
     * All four id arrays are indexed by item position, so slot i of the layout shows result item i
     * and a list holds at most four items.
     */
    protected int[] tvNameId = {R.id.tv_name_1, R.id.tv_name_2, R.id.tv_name_3, R.id.tv_name_4};
    protected int[] iconId = {R.id.iv_icon_1, R.id.iv_icon_2, R.id.iv_icon_3, R.id.iv_icon_4};
    protected int[] numId = {R.id.tv_num_1, R.id.tv_num_2, R.id.tv_num_3, R.id.tv_num_4};
    protected int[] itemId = {R.id.ll_item1, R.id.ll_item2, R.id.ll_item3, R.id.ll_item4};


    /**
     * Holds the last task started by playVoice, so the next play or stopVoice can stop it first.
     */
    private LiveSoundPool.SoundPlayTask soundGoldPlayTask;

    /**
     * 飞金币动画
     */
    private RelativeLayout llQuestionAnswerGold;
    private RelativeLayout llQuestionAnswerEnergy;
    private TextView tvQuestionAnswerGold;
    private TextView tvQuestionAnswerEnergy;
    protected TextView tvLiveBusinessToastGoldctrl;
    protected TextView tvLiveBusinessToastGoldctrlup;
    /**
     * Bound in initGoldAndEnergy and null until then; the fly methods dereference them without a
     * null check.
     */
    private LottieAnimationView flyGoldLottieView;
    private LottieAnimationView flyEnergyLottieView;
    protected LottieAnimationView toastRewardLottieView;
    /**
     * Root asset folder for the fly animations. Its gold and energy subfolders each hold an images
     * folder and a data.json file.
     */
    public String LOTTIE_RES_ASSETS_FLY_GOLD_DIR = "live_business_toast_reward_fly_gold_energy";

    protected Context mContext;
    protected LiveGetInfo mGetInfo;
    /**
     * Created lazily by getMainHandler; use that method rather than this field, which may still be
     * null.
     */
    protected Handler mainHandler;
    private boolean isPlayBack = false;
    /**
     * initGoldAndEnergy searches this root for the counter and Lottie views; if it is null at that
     * point, those views stay unbound.
     */
    protected View goldEnergyToastView;
    protected LiveSoundPool liveSoundPool;
    /**
     * Built on the first flyGoldOrEnergy call and reused after that, so a later call can cancel
     * the pending post before posting again.
     */
    private Runnable flyGoldOrEnergyRunnable;

    public ResultDataNotifyEvent resultDataNotifyEvent;
    public ResultDataEntity resultDataEntity;

    /**
     * The sound pool is created here at once; playVoice creates it again if onDestroy has already
     * released it.
     */
    public ResultBaseView(Context context, boolean isPlayBack, ResultDataNotifyEvent resultDataNotifyEvent, ResultDataEntity resultDataEntity) {
        mContext = context;
        liveSoundPool = LiveSoundPool.createSoundPool();
        this.isPlayBack = isPlayBack;
        this.resultDataNotifyEvent = resultDataNotifyEvent;
        this.resultDataEntity = resultDataEntity;
    }

    /**
     * 初始化金币和能量视图
     */
    protected void initGoldAndEnergy() {
        if (goldEnergyToastView != null) {
            llQuestionAnswerGold = (RelativeLayout) goldEnergyToastView.findViewById(R.id.ll_live_business_question_answer_gold);
            llQuestionAnswerEnergy = (RelativeLayout) goldEnergyToastView.findViewById(R.id.ll_live_business_question_answer_energy);
            tvQuestionAnswerGold = (TextView) goldEnergyToastView.findViewById(R.id.tv_live_business_question_answer_gold);
            tvQuestionAnswerEnergy = (TextView) goldEnergyToastView.findViewById(R.id.tv_live_business_question_answer_energy);
            flyGoldLottieView = goldEnergyToastView.findViewById(R.id.flyGoldLottieView);
            flyEnergyLottieView = goldEnergyToastView.findViewById(R.id.flyEnergyLottieView);
        }
    }

    /*******  更新item显示 ********/
    protected void updateItemView(ViewGroup vg) {
        if (vg == null) {
            return;
        }
        View itemView;
        boolean hasIcon;
        // More than two items uses the three-item layout with small icons; one or two items use
        // the plain layout with primary icons. For example, three items gives the type_2 layout
        // with hasIcon set to true.
        if (resultDataEntity.getResultItems().size() > 2) {
            itemView = View.inflate(mContext, R.layout.live_business_result_view_data_type_2_threeitem, null);
            hasIcon = true;
        } else {
            itemView = View.inflate(mContext, R.layout.live_business_result_view_data_type_1_noneitem, null);
            hasIcon = false;
        }
        boolean hasName = false;
        for (int i = 0; i < resultDataEntity.getResultItems().size(); i++) {
            ResultDataEntity.ResultItem item = resultDataEntity.getResultItems().get(i);

            TextView tvName = null;
            ImageView imageView = null;
            int imgRess = 0;
            // Id 1 gets the gold icon and ids 2 to 5 the energy icon. Ids 3 and 5 also show a name
            // text, and id 4 shows a fixed buff image. Any other id leaves the slot's icon as
            // inflated.
            switch (item.getId()) {
                case 1://金币
                    imgRess = getIcon(1, hasIcon);
                    break;
                case 2://能量
                    imgRess = getIcon(2, hasIcon);
                    break;
                case 3:
                    imgRess = getIcon(2, hasIcon);
                    tvName = (TextView) itemView.findViewById(tvNameId[i]);
                    break;
                case 4:
                    imgRess = getIcon(2, hasIcon);
                    imageView = (ImageView) itemView.findViewById(ivNameId[i]);
                    imageView.setImageResource(R.drawable.live_business_entityclasspk_buff);
                    break;
                case 5:
                    imgRess = getIcon(2, hasIcon);
                    tvName = (TextView) itemView.findViewById(tvNameId[i]);
                    break;
                default:
                    break;

            }
            // Showing a name text or an image sets hasName, which later picks the narrower margins
            // in reChangeItemShow.
            if (tvName != null) {
                tvName.setVisibility(View.VISIBLE);
                // An empty name keeps the text from the layout but still counts as named.
                if (!TextUtils.isEmpty(item.getName())) {
                    tvName.setText(item.getName());
                }
                hasName = true;
            }
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
                hasName = true;
            }
            if (imgRess > 0) {
                ImageView ivIcon = (ImageView) itemView.findViewById(iconId[i]);
                ivIcon.setImageResource(imgRess);
            }
            // Each slot's number goes through SmoothChangeView; gravity and font padding are set
            // first so the number lines up vertically with its icon.
            SmoothChangeView smoothChangeView = itemView.findViewById(numId[i]);
            smoothChangeView.getTextView().setGravity(Gravity.CENTER_VERTICAL);
            smoothChangeView.getTextView().setIncludeFontPadding(false);//上下取消多掉的padding
            smoothChangeView.setNumSmoothChange(item.getNum());

        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        vg.addView(itemView, layoutParams);
        View finalItemViewNew = itemView;
        boolean finalHasName = hasName;
        // The margins depend on the measured width, which is known only after layout. The listener
        // removes itself so it runs once, and returning false cancels this draw pass so the first
        // frame shown already has the adjusted positions.
        itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                finalItemViewNew.getViewTreeObserver().removeOnPreDrawListener(this);
                reChangeItemShow(finalHasName, finalItemViewNew);
                return false;
            }
        });
    }

    // type 1:金币 2:能量
    private int getIcon(int type, boolean hasName) {
        // The flag comes from updateItemView's hasIcon: true picks the small icons, false the
        // primary ones. Any type other than 1 or 2 returns 0, which the caller treats as no icon.
        if (type == 1) {
            if (hasName) {
                return R.drawable.live_business_result_view_icon_gold_small;
            } else {
                return R.drawable.live_business_icon_gold_primary;
            }
        }
        if (type == 2) {
            if (hasName) {
                return R.drawable.live_business_result_view_icon_energy_small;
            } else {
                return R.drawable.live_business_icon_energy_primary;
            }
        }
        return 0;
    }

    /**
     * Margins are fractions of a 228-unit design width, and integer division truncates. For a
     * width of 456 with names, lLine is 31*456/228 = 62 and rLine is 123*456/228 = 246; without
     * names they are 70 and 256.
     */
    private void reChangeItemShow(boolean hasName, View view) {
        int width = view.getWidth();
        //每一项的左边距
        int lLine;//左列左边距
        int rLine;//右列左边距

        if (hasName) {
            lLine = 31 * width / 228;
            rLine = 123 * width / 228;
        } else {
            int length = 35;
            lLine = length * width / 228;
            rLine = 128 * width / 228;
        }

        // Items fill row by row, with slots 0 and 2 in the left column and slots 1 and 3 in the
        // right. One item hides slot 1 and centres slot 0, three items hide slot 3, and a size
        // outside 1 to 4 leaves the layout as inflated.
        switch (resultDataEntity.getResultItems().size()) {
            case 1:
                view.findViewById(itemId[1]).setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
                view.findViewById(itemId[0]).setLayoutParams(layoutParams1);
                break;
            case 2:
                changeMargnLeft(view.findViewById(itemId[0]), lLine);
                changeMargnLeft(view.findViewById(itemId[1]), rLine);
                break;
            case 3:
                view.findViewById(itemId[3]).setVisibility(View.GONE);
                changeMargnLeft(view.findViewById(itemId[0]), lLine);
                changeMargnLeft(view.findViewById(itemId[2]), lLine);
                changeMargnLeft(view.findViewById(itemId[1]), rLine);
                break;
            case 4:
                changeMargnLeft(view.findViewById(itemId[0]), lLine);
                changeMargnLeft(view.findViewById(itemId[2]), lLine);
                changeMargnLeft(view.findViewById(itemId[1]), rLine);
                changeMargnLeft(view.findViewById(itemId[3]), rLine);
                break;
        }

    }

    /**
     * The cast needs each slot's parent to be a RelativeLayout. Setting the params again makes the
     * view lay out with the new margin.
     */
    private void changeMargnLeft(View view, int margnLeft) {
        if (view == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = margnLeft;
        view.setLayoutParams(layoutParams);
    }

    protected void flyGoldOrEnergy() {
        // Schedules only when there is gold, energy or an entity to report and an event exists;
        // otherwise no animation runs and no state is updated from here.
        if ((goldNum != 0 || energyNum != 0 || entity != null) && resultDataNotifyEvent != null) {
            if (flyGoldOrEnergyRunnable == null) {
                flyGoldOrEnergyRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // With no gold, or flyGold turned off, the code goes straight to
                        // goldFlyAndUpdate, so the gold state still changes without an animation.
                        if (goldNum > 0 && resultDataNotifyEvent.isFlyGold()) {
                            //飞金币
                            flyGoldInfo();
                            //飞金币音效
                            playFlyGoldVoice();
                        } else {
                            //不飞金币直接改总金币
                            goldFlyAndUpdate();
                        }
                        // Energy has no else branch, so its state update happens only through
                        // flyEnergyInfo.
                        if (energyNum > 0 && resultDataNotifyEvent.isFlyEnergy()) {
                            //飞能量
                            flyEnergyInfo();
                        }
                    }
                };
            } else {
                // A repeat call cancels the pending run and posts it again, so the one-second
                // delay restarts from the latest call.
                getMainHandler().removeCallbacks(flyGoldOrEnergyRunnable);
            }
            if (resultDataNotifyEvent != null) {
                //1秒后执行
                getMainHandler().postDelayed(flyGoldOrEnergyRunnable, 1000);
            }
        }
    }

    protected void flyGoldInfo() {
        // In the case named by notShowGoldAndEnergy the animation is skipped, but the achievement
        // state is still updated.
        if (notShowGoldAndEnergy()) {
            goldFlyAndUpdate();
            return;
        }
        flyGoldLottieInfo();
    }

    protected void flyEnergyInfo() {
        if (notShowGoldAndEnergy()) {
            energyFlyAndUpdate();
            return;
        }
        flyEnergyLottieInfo();
    }

    private boolean notShowGoldAndEnergy() {// 1v6 课中不显示金币
        // mGetInfo must be set before this runs. The result is true only for in-class mode under
        // the 1v6 pattern.
        return "in-class".equals(mGetInfo.getMode()) && LiveVideoConfig.is1v6(mGetInfo.getPattern());
    }

    /**
     * Needs initGoldAndEnergy to have bound both counter layouts first.
     */
    protected void hideGoldAndEnergy() {
        // 隐藏当前已获得到的金币和能量
        llQuestionAnswerGold.setVisibility(View.GONE);
        llQuestionAnswerEnergy.setVisibility(View.GONE);
    }

    protected void getGoldAndEnergy() {
        // Reads the current totals from providers looked up through ProxUtil. A missing provider
        // or state shows 0, and hasGold and hasEnergy decide whether each counter is shown.
        IAchievementAction provide = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (provide != null && provide.getAchieveState() != null) {
            AchievementEntity achievementEntity = provide.getAchieveState();
            showGold(achievementEntity.getGold(), hasGold);
        } else {
            showGold(0, hasGold);
        }

        IMotivateAchievementAction achievementAction = ProxUtil.getProvide(mContext, IMotivateAchievementAction.class);
        if (achievementAction != null) {
            showEnergy(achievementAction.getTotalEnergy(), hasEnergy);
        } else {
            showEnergy(0, hasEnergy);
        }

    }

    private void showGold(int gold, boolean isShow) {
        if (isShow) {
            llQuestionAnswerGold.setVisibility(View.VISIBLE);
            tvQuestionAnswerGold.setText(String.valueOf(gold));
        } else {
            llQuestionAnswerGold.setVisibility(View.GONE);
        }
    }

    private void showEnergy(int energy, boolean isShow) {
        if (isShow) {
            llQuestionAnswerEnergy.setVisibility(View.VISIBLE);
            tvQuestionAnswerEnergy.setText(String.valueOf(energy));
        } else {
            llQuestionAnswerEnergy.setVisibility(View.GONE);
        }
    }

    public void flyGoldLottieInfo() {
        // With the default root, this gives
        // "live_business_toast_reward_fly_gold_energy/gold/images", and the JSON sits beside it as
        // data.json.
        String imageAssetsFolder = LOTTIE_RES_ASSETS_FLY_GOLD_DIR + "/" + "gold" + "/images";
        String url = LOTTIE_RES_ASSETS_FLY_GOLD_DIR + "/" + "gold" + "/data.json";
        LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(imageAssetsFolder, url);
        // Lottie asks this delegate for each image in the animation; the image is loaded from the
        // asset folder at the asset's declared size.
        ImageAssetDelegate delegate1 = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return lottieEffectInfo.fetchBitmapFromAssets(flyGoldLottieView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        flyGoldLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), "gold_reward_fly_gold");
        flyGoldLottieView.setImageAssetDelegate(delegate1);
        flyGoldLottieView.playAnimation();
        // Each call adds another end listener to the same view; removeAllListener clears all of
        // them.
        flyGoldLottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The counter text is the start value. For example, text "120" with goldNum 30
                // counts up from 120 to 150. Empty or non-digit text skips the count-up, but the
                // state is still updated.
                String s = tvQuestionAnswerGold.getText().toString();
                if (!TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s)) {
                    int oldNum = Integer.parseInt(s);
                    updateNum(tvQuestionAnswerGold, oldNum, goldNum);
                }
                goldFlyAndUpdate();
            }
        });
    }

    /**
     * 飞金币动画结束后 统一处理金币增加逻辑
     */
    protected void goldFlyAndUpdate() {
        // 获奖以后, 修改当前获得到的金币数量
        if (entity == null) {
            // Only a newly made entity gets goldNum; an entity that already exists is passed on as
            // it is.
            entity = new AchievementEntity();
            entity.setGold(goldNum);
        }
        AchievementStateManager.updateAchieveState(mContext, entity);
    }

    /**
     * 飞能量动画结束后 统一处理能量增加逻辑
     */
    protected void energyFlyAndUpdate() {
        // Needs resultDataNotifyEvent to be non-null, because it supplies the plugin id.
        AchievementStateManager.updateEnergyAchieveState(mContext, resultDataNotifyEvent.getPluginId(), energyNum);
    }

    protected void flyEnergyLottieInfo() {
        String imageAssetsFolder = LOTTIE_RES_ASSETS_FLY_GOLD_DIR + "/" + "energy" + "/images";
        String url = LOTTIE_RES_ASSETS_FLY_GOLD_DIR + "/" + "energy" + "/data.json";
        LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(imageAssetsFolder, url);
        ImageAssetDelegate delegate1 = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return lottieEffectInfo.fetchBitmapFromAssets(flyEnergyLottieView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        flyEnergyLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), "gold_reward_fly_energy");
        flyEnergyLottieView.setImageAssetDelegate(delegate1);
        flyEnergyLottieView.playAnimation();

        flyEnergyLottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Same count-up rule as for gold: for example, "8" with energyNum 5 animates from
                // 8 to 13, and non-digit text skips straight to the state update.
                String s = tvQuestionAnswerEnergy.getText().toString();
                if (!TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s)) {
                    int oldNum = Integer.parseInt(s);
                    updateNum(tvQuestionAnswerEnergy, oldNum, energyNum);
                }
                energyFlyAndUpdate();
            }
        });
    }

    private void updateNum(final TextView tv, int startNum, int endNum) {
        // endNum is an increment, so the animator runs from startNum to startNum + endNum over 500
        // ms and writes each step into the TextView.
        ValueAnimator animator = ValueAnimator.ofInt(startNum, startNum + endNum);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tv.setText(animation.getAnimatedValue().toString());
            }
        });
        animator.start();
    }

    protected void playFlyGoldVoice() {
        playVoice(R.raw.live_business_fly_gold_bg_audio);
    }

    protected void stopFlyGoldVoice() {
        stopVoice();
    }

    public void playVoice(int id) {
        // An id of 0 is ignored. Stopping the previous task first keeps only one sound playing,
        // and a failure to play is logged rather than thrown.
        if (id == 0) {
            return;
        }
        if (liveSoundPool == null) {
            liveSoundPool = LiveSoundPool.createSoundPool();
        }
        if (soundGoldPlayTask != null) {
            liveSoundPool.stop(soundGoldPlayTask);
        }
        soundGoldPlayTask = new LiveSoundPool.SoundPlayTask(id, 1, false);
        try {
            LiveSoundPool.play(ContextManager.getContext(), liveSoundPool, soundGoldPlayTask);
        } catch (Exception e) {
            Loger.e("播放音频失败：", e.getMessage());
        }
    }

    public void stopVoice() {
        if (soundGoldPlayTask != null && liveSoundPool != null) {
            liveSoundPool.stop(soundGoldPlayTask);
        }
    }

    /**
     * Clears every end listener that repeated flyGoldLottieInfo or flyEnergyLottieInfo calls have
     * stacked up.
     */
    protected void removeAllListener() {
        if (flyGoldLottieView != null) {
            flyGoldLottieView.removeAllAnimatorListeners();
        }
        if (flyEnergyLottieView != null) {
            flyEnergyLottieView.removeAllAnimatorListeners();
        }
    }

    protected Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Nulls the pool after releasing it so a later playVoice builds a new one. It also cancels the
     * pending fly Runnable, but it does not remove Lottie listeners.
     */
    public void onDestroy() {
        if (liveSoundPool != null) {
            liveSoundPool.release();
        }
        liveSoundPool = null;
        if (flyGoldOrEnergyRunnable != null) {
            getMainHandler().removeCallbacks(flyGoldOrEnergyRunnable);
        }
    }


    /**
     * Looks up a plugin by module id 12, or 1020 when the live type is 2. It returns true only
     * when the plugin's openStatus property is the string "1"; a missing plugin gives false.
     */
    public boolean hasGoldCtrl() {
        int goldID = 12;
        if (mGetInfo.getLiveType() == 2) {
            goldID = 1020;
        }
        LivePlugin livePlugin = mGetInfo.getLivePluginByModuleId(goldID);
        if (livePlugin == null) {
            return false;
        }
        return "1".equals(livePlugin.properties.get("openStatus"));
    }
}
