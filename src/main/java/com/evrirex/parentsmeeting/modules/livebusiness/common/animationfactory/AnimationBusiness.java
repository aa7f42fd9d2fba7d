/*
 * Plays reward animations for a live class. When a dragged item is used up, the drag view fades
 * out and an energy icon or gold layout flies from near screen centre to the first anchor view
 * supplied by an achievement provider. A Lottie blast then plays over that anchor and removes
 * itself when it ends. Separately, a thumb-up toast with its own Lottie animation is built on the
 * first call and replayed on later calls, always on the main thread through a lazily created
 * Handler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToast;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.List;

public class AnimationBusiness {
    Context mContext;
    private static AnimationBusiness instance;
    /**
     * Cached toast and its Lottie view. They are created together on the first thumb-up and reused
     * afterwards.
     */
    XesToast toast_thumb_up;
    LottieAnimationView lottieAnimationView;
    /**
     * Handler bound to the main looper, created only when a thumb-up is requested from another
     * thread.
     */
    Handler mainHandler;
    /**
     * Read by thumbUp only when the toast is first built, so later values do not change the
     * animation folder.
     */
    private LiveGetInfo mGetInfo;

    public AnimationBusiness(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 拖拽飞能量
     */
    public boolean energyFlyAndUpdate(final Context context, final int energyNum, final LiveViewAction liveViewAction, final View dragView, int pluginId) {
        // Only these two null checks return false; every other path returns true, even when no
        // animation runs.
        if (context == null || liveViewAction == null) {
            return false;
        }

        // The provider is looked up with the instance's context, not the context argument.
        IMotivateAchievementAction achievementAction = ProxUtil.getProvide(mContext, IMotivateAchievementAction.class);
        if (achievementAction != null) {
            /**
             * 组件没准备好，或者组件标识组件不存在,直接加能量
             */
            List<AnchorViewInfo> energyAnchorViews = achievementAction.getEnergyAnchorViews();
            // With no anchor to fly to, the energy is credited at once and no animation is shown.
            if (energyAnchorViews == null || energyAnchorViews.isEmpty()) {
                achievementAction.updateEnergy(pluginId, energyNum);
                return true;
            }
            // Only the first anchor is used as the flight target and blast position.
            final AnchorViewInfo anchorViewInfo = energyAnchorViews.get(0);
            //添加能量
            ImageView energyView = new ImageView(context);
            energyView.setImageResource(R.drawable.live_business_icon_energy_primary);
            float dip = XesScreenUtils.getScreenDensity();
            // The icon is 39 dp square, so at density 3 it is 117 px.
            int iconSize = (int) (39 * dip);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
            int goldTargetHeight = anchorViewInfo.getHeight();
            //推送进度条的位置
            layoutParams.leftMargin = (int) ((XesScreenUtils.getScreenWidth() - iconSize) / 2 + 2 * dip);
            // Vertical centring uses the anchor's height rather than the icon's, then moves the
            // icon down 33 dp.
            layoutParams.topMargin = (int) ((XesScreenUtils.getScreenHeight() - goldTargetHeight) / 2 + 33 * dip);
            liveViewAction.addView(energyView, layoutParams);

            //底部拖拽view抽出去一个
            ValueAnimator alphaValueAnimator = ValueAnimator.ofFloat(1, 0);
            alphaValueAnimator.setDuration(500);
            alphaValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    if (dragView != null) {
                        dragView.setAlpha(value);
                    }
                }
            });

            alphaValueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Resets the drag view to fully opaque once the fade ends, so it is visible
                    // again for the next drag.
                    if (dragView != null) {
                        dragView.setAlpha(1);
                    }
                }
            });
            //添加金币氧气等动画
            ValueAnimator energyValueAnimator = AchievementStateManager.updateEnergy(context, energyView, energyNum, alphaValueAnimator);
            if (energyValueAnimator != null) {

                //添加爆靶效果，加载lottie
                energyValueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The blast starts only after the flight finishes, so it appears as the
                        // icon reaches the anchor.
                        addBlast(context, anchorViewInfo, liveViewAction);
                    }
                });
            }
            return true;
        }

        // Without an achievement provider, nothing is animated or credited, yet the call still
        // reports success.
        return true;
    }

    /**
     * 拖拽飞金币
     */
    public boolean goldFlyAndUpdate(final Context context, final AchievementEntity goldentity, final
    LiveViewAction liveViewAction, final View dragView) {
        if (context == null || liveViewAction == null) {
            return false;
        }

        IAchievementAction achievementAction = ProxUtil.getProvide(context, IAchievementAction.class);
        if (achievementAction != null) {
            List<AnchorViewInfo> anchorViewInfos = achievementAction.getAnchorViews();
            // Unlike the energy path, a missing anchor only logs an error and no gold is credited
            // here.
            if (anchorViewInfos == null || anchorViewInfos.isEmpty()) {
                XesLog.e("AnimationBusiness goldFlyAndUpdate anchorViewInfos is null");
                return true;
            }
            final AnchorViewInfo anchorViewInfo = anchorViewInfos.get(0);
            //转成金币，吸入yuequan里
            View relativeLayout = liveViewAction.inflateView(R.layout.live_business_vote_gold_fly);
            float dip = XesScreenUtils.getScreenDensity();

            int iconSize = (int) (39 * dip);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
            int goldTargetHeight = anchorViewInfo.getHeight();
            //推送进度条的位置
            layoutParams.leftMargin = (int) ((XesScreenUtils.getScreenWidth() - iconSize) / 2 + 2 * dip);
            layoutParams.topMargin = (int) ((XesScreenUtils.getScreenHeight() - goldTargetHeight) / 2 + 33 * dip);
            liveViewAction.addView(relativeLayout, layoutParams);

            //底部拖拽view抽出去一个
            ValueAnimator alphaValueAnimator = ValueAnimator.ofFloat(1, 0);
            alphaValueAnimator.setDuration(500);
            alphaValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    if (dragView != null) {
                        dragView.setAlpha(value);
                    }
                }
            });
            //添加金币氧气等动画
            ValueAnimator goldValueAnimator = AchievementStateManager.updateGold(context, relativeLayout, goldentity, alphaValueAnimator);
            if (goldValueAnimator != null) {

                //添加爆靶效果，加载lottie
                goldValueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Same ordering as the energy path: the blast follows the end of the gold
                        // flight.
                        addBlast(context, anchorViewInfo, liveViewAction);
                    }
                });
            }
            return true;
        }

        // No provider means no animation and no gold update, but the result is still true.
        return true;

    }

    /**
     * 添加爆炸效果动画
     */
    private void addBlast(final Context context, AnchorViewInfo anchorViewInfo, final LiveViewAction liveViewAction) {
        /**
         * 解析加载lottie
         * lottie路径
         */
        String imgFold = "red_package_blast/" + "images";
        // The blast animation's JSON and its image folder are read from the app assets under the
        // same directory.
        String jsonFold = "red_package_blast/" + "data.json";
        //动画资源
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imgFold, jsonFold);
        final LottieAnimationView lvBusiRedPackBlast = new LottieAnimationView(context);
        // The second argument is Lottie's cache key, so repeated blasts can reuse the parsed
        // composition.
        lvBusiRedPackBlast.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(context), "red_package_blast");
        lvBusiRedPackBlast.useHardwareAcceleration(true);

        //将爆靶效果加入到页面中 并居中
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int anchorViewInfoX = anchorViewInfo.getX();
        int anchorViewInfoY = anchorViewInfo.getY();
        int anchorViewInfoWidth = anchorViewInfo.getWidth();
        int anchorViewInfoHeight = anchorViewInfo.getHeight();
        // The blast is treated as a square 100 * density / 2 px wide. At density 3 that is 150 px.
        int blastWidth = (int) (100 * (XesScreenUtils.getScreenDensity() / 2));
        // Centres the blast over the anchor. For an anchor at x 500 that is 60 px wide, the left
        // margin is 500 - (150 - 60) / 2 = 455.
        imgParams.leftMargin = anchorViewInfoX - (blastWidth - anchorViewInfoWidth) / 2;
        // The same blast width is used vertically, which centres the square blast on the anchor's
        // height.
        imgParams.topMargin = anchorViewInfoY - (blastWidth - anchorViewInfoHeight) / 2;
        liveViewAction.addView(lvBusiRedPackBlast, imgParams);
        // Lottie asks this delegate for each image referenced in the JSON. The bitmaps are loaded
        // from assets through LottieEffectInfo.
        final ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileNameBefore = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackBlast, fileNameBefore, asset.getId(), asset.getWidth(), asset.getHeight(), context);
            }
        };
        lvBusiRedPackBlast.setImageAssetDelegate(assetDelegate);
        lvBusiRedPackBlast.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each blast view removes itself when it finishes, so repeated rewards do not
                // leave finished views in the layout.
                liveViewAction.removeView(lvBusiRedPackBlast);

            }
        });

        lvBusiRedPackBlast.playAnimation();
    }

    /**
     * The info is stored before any thread hop, so a posted thumbUp reads the value from this
     * call.
     */
    public void showThumbUp(LiveGetInfo mGetInfo) {
        this.mGetInfo = mGetInfo;
        // The toast and Lottie view are UI objects. Work from other threads is posted to the main
        // looper instead of running directly.
        if (isMainThread()) {
            thumbUp();
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    thumbUp();
                }
            });
        }
    }

    private void thumbUp() {
        // Only the first call inflates the layout, configures the toast and loads the animation.
        // Later calls just show the toast and replay it.
        if (toast_thumb_up == null) {
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.live_business_vote_thumb_up, null);
            lottieAnimationView = view.findViewById(R.id.live_business_vote_lottie);
            toast_thumb_up = new XesToast(mContext);
            XesToastUtils.hook(toast_thumb_up);
            toast_thumb_up.setView(view);
            toast_thumb_up.setGravity(Gravity.CENTER, 0, 0);

            /**
             * 解析加载lottie
             * lottie路径
             */
            String cacheGiftPath;
            // Primary-school big-class lives use the voice-barrage primary asset folder; all other
            // cases use the vote folder.
            if(mGetInfo.isBigLivePrimarySchool()){//大班直播小班课小学部
                cacheGiftPath = "voice_barrage/primary/";
            }else{//其他
                cacheGiftPath = "livebusinessvote/";
            }
            String imgFold = cacheGiftPath + "images";
            String jsonFold = cacheGiftPath + "data.json";
            //动画资源
            final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imgFold, jsonFold);
            // The folder path doubles as the cache key, keeping the two animation variants apart
            // in Lottie's cache.
            lottieAnimationView.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), cacheGiftPath);
            lottieAnimationView.useHardwareAcceleration(true);
            // Images are supplied from assets by this delegate, mirroring the blast setup.
            final ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    String fileNameBefore = asset.getFileName();
                    return bubbleEffectInfo.fetchBitmapFromAssets(lottieAnimationView, fileNameBefore, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            };
            lottieAnimationView.setImageAssetDelegate(assetDelegate);

            // The toast is shown first so the animation plays while its view is visible.
            toast_thumb_up.show();
            lottieAnimationView.playAnimation();


        } else {
            // A replay reuses the same view and composition. The asset folder chosen on the first
            // call stays in effect.
            toast_thumb_up.show();
            lottieAnimationView.playAnimation();
        }
    }

    public boolean isMainThread() {
        // The calling thread is on the main thread exactly when its looper is the main looper.
        // Threads without a looper return null here and count as background.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private Handler getMainHandler() {
        // Created on first use only and then kept. This method is reached only from showThumbUp
        // when the call is off the main thread.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
