/*
 * Shows the team PK treasure box through a shared base box pager: first a shaking box, then an
 * opening animation that reveals a gold reward. Opening cancels the small countdown, starts the
 * open countdown, removes the small box view and replaces the shaking animation with the opening
 * one. For the mastermind, opening also sends a request to open the PK box. That request needs the
 * HTTP manager and the title list to be set through their setters beforehand. The opening
 * animation's image delegate and progress listener change what is shown depending on whether the
 * viewer is the mastermind.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.pager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.TreasureBoxBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.TitleInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.http.EntityClassPKHttpManager;

import java.util.ArrayList;

/**
 * 组队 pk宝箱
 */
public class EntityClassPkBoxPager extends TreasureBoxBasePager {


    private EntityClassPKHttpManager classPKHttpManager;
    /**
     * Only the first entry is read, and its type and style are sent with the open request.
     */
    private ArrayList<TitleInfo> titleInfos;

    public void setTitleInfos(ArrayList<TitleInfo> titleInfos) {
        this.titleInfos = titleInfos;
    }

    public void setClassPKHttpManager(EntityClassPKHttpManager classPKHttpManager) {
        this.classPKHttpManager = classPKHttpManager;
    }

    /**
     * Guards the one-time reveal of the warning and gold views during the opening animation. It is
     * set to true and never reset in this class, so the reveal runs once per instance.
     */
    private boolean isSetTvWarning = false;

    public EntityClassPkBoxPager(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, int goldNum, String clickTip, String message, boolean hasCard, boolean isMastermind, long smallCDTime, String openLottiePath, String shakLottiePath, TreasureChestListener treasureChestListener) {
        super(context, baseLivePluginDriver, liveRoomProvider, goldNum, clickTip, message, hasCard, isMastermind, smallCDTime, openLottiePath, shakLottiePath, treasureChestListener);
    }

    /**
     * 请求开启PK宝箱
     */
    public void openPkBoxWithBullet() {
        // The request is skipped without notice when the caller is not the mastermind, when either
        // dependency is unset, or when the list is empty. The reply is only logged.
        if (isMastermind && classPKHttpManager!=null && titleInfos!=null && !titleInfos.isEmpty()) {
            classPKHttpManager.openPkBox(titleInfos.get(0).getType(), titleInfos.get(0).getStyle(), new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    XesLog.e(responseEntity.toString());
                }
            });

        }
    }

    @Override
    public void showBoxShakingAnimation() {
        // The warning view is made visible before the base shaking animation starts.
        if (tvTreasureWarning != null) {
            tvTreasureWarning.setVisibility(View.VISIBLE);
        }
        super.showBoxShakingAnimation();
        // Scale is set after the base call, so it replaces any scale the base gave the shaking
        // animation.
        treasureShakingLottie.setScale(1f);
    }

    @Override
    public void openOldBoxAnimation() {
        setViewColor("#4d000000");
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
        }
        registerOpenCountDown(tvCountDown);

        // The small box is removed only while it is still attached to a parent. The field is then
        // cleared so the next open does not try to remove it again.
        if (smallBoxView != null && smallBoxView.getParent() != null) {
            liveRoomProvider.removeView(smallBoxView);
            smallBoxView = null;
        }
        treasureShakingLottie.setClickable(false);
        treasureShakingLottie.setVisibility(View.GONE);
        treasureShakingLottie.cancelAnimation();

        playMusic(R.raw.box_open_new, false);

        /** 聊天区滚一条 */
        if(isMastermind){
            openPkBoxWithBullet();
        }

        final String GoldNum = goldNum + "";
        treasureOpenLottie.setVisibility(View.VISIBLE);
        final String jsonPath = openLottiePath + "data.json";
        final String imagesPath = openLottiePath + "images";

        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, jsonPath);
        String json = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        // The second argument is Lottie's cache key, made from the asset path plus the gold
        // amount. For example, path "box/" with 5 gold gives "box/5".
        treasureOpenLottie.setAnimationFromJson(json, openLottiePath + GoldNum);
        ///树立硬件加速
        treasureOpenLottie.useHardwareAcceleration(true);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String fileName=lottieImageAsset.getFileName();
                // Returning null leaves that image out of the animation. The mastermind drops
                // img_0.png, everyone else drops img_3.png, and all other files load from the
                // assets folder.
                if(isMastermind){
                    if(fileName.equals("img_0.png")){
                        return null;
                    }
                }else {
                    if(fileName.equals("img_3.png")){
                        return null;
                    }
                }

                return bubbleEffectInfo.fetchBitmapFromAssets(
                        treasureOpenLottie,
                        lottieImageAsset.getFileName(),
                        lottieImageAsset.getId(),
                        lottieImageAsset.getWidth(),
                        lottieImageAsset.getHeight(),
                        mContext
                );
            }
        };
        treasureOpenLottie.setImageAssetDelegate(imageAssetDelegate);
        treasureOpenLottie.useHardwareAcceleration(true);
        treasureOpenLottie.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Runs on the first frame at or past 20% progress. The flag stops later frames
                // from running it again.
                if (!isSetTvWarning && animation.getAnimatedFraction() >= 0.2f) {
                    isSetTvWarning = true;
                    tvTreasureWarning.setVisibility(View.VISIBLE);
                    llGoldBg.setVisibility(View.VISIBLE);
                    tvGold.setVisibility(View.VISIBLE);
                    tvTreasureWarning.setText(message);
                    // For non-mastermind viewers the warning stays INVISIBLE, so it is hidden but
                    // still takes its space, while the gold amount shows for everyone.
                    if (!isMastermind) {
                        tvTreasureWarning.setVisibility(View.INVISIBLE);
                    }
                    // The gold text is a plus sign followed by the amount, for example "+5" for
                    // goldNum 5.
                    tvGold.setText("+" + GoldNum);
                }
            }
        });
        treasureOpenLottie.playAnimation();
    }
}
