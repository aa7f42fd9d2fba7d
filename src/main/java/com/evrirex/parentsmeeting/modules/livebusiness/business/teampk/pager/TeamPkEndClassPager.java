/*
 * Shows the end-of-class team PK result: displayFinalPkResult picks a win, draw or lose Lottie
 * animation from winStat, starts the matching sound along with the looped war background, and
 * fills in the energy bar and both teams' numbers. When the animation ends, a listener waits five
 * seconds on the main handler. It then hides the animation and the progress group, stops the
 * result sound and the war background, and adds a TeamTreasureChestPager that shows the gold from
 * the result. mDestroyed, which onDestroy sets, stops that delayed step after teardown, and once
 * the treasure chest pager exists, lifecycle calls are passed on to it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.pager;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.bll.TeamPKBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.Groups;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.PkResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.TeamPkInClassLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livevideo.widget.SmoothAddNumTextView;
import com.evrirex.parentsmeeting.modules.livevideo.widget.TeamPkProgressBar;

import java.io.File;

public class TeamPkEndClassPager extends TeamPkBasePage {
    private static final String TAG = "teampk";
    private LottieAnimationView lottieAnimationView;
    private final LiveGetInfo mGetInfo;
    /**
     * Supplies the team icons that are drawn into the result animations.
     */
    private final Groups mGroups;
    /**
     * Null until displayFinalPkResult runs; it is kept so that displayTreasureBox can read the
     * gold later.
     */
    private PkResultEntity mPkResultEntity;
    private TeamPKBll teamPKBll;
    private TeamPkProgressBar mTeamPkProgressBar;
    private LogToFile mLogtf;
    private View progressGroup;
    private SmoothAddNumTextView otherteamNumTextView;
    private SmoothAddNumTextView myteamNumTextView;
    private TeamTreasureChestPager teamTreasureChestPager;
    /**
     * Set in onDestroy and checked by the delayed step after the animation, so that step does not
     * touch views or sounds once the pager is torn down.
     */
    private boolean mDestroyed;

    public TeamPkEndClassPager(Context context, LogToFile mLogToFile, Groups groups, LiveGetInfo getInfo, TeamPKBll teamPKBll) {
            super(context);
            this.mGetInfo = getInfo;
            this.mLogtf = mLogToFile;
            this.mGroups = groups;
            this.teamPKBll = teamPKBll;
        }

        @Override
        public void initData() {
        }

    @Override
    public View initView() {
        // This must run before displayFinalPkResult, because every view field used there is
        // assigned here.
        View view = View.inflate(mContext, R.layout.page_teampk_end, null);
        lottieAnimationView = (LottieAnimationView) view.findViewById(R.id.lav_pk_end_result);
        lottieAnimationView.useHardwareAcceleration(true);

        mTeamPkProgressBar = (TeamPkProgressBar) view.findViewById(R.id.tpb_teampk_end_pkresult_pbbar);
        // A maximum of 100 makes the progress value a percentage of our team's share of the total
        // energy.
        mTeamPkProgressBar.setMaxProgress(100);
        progressGroup  =   view.findViewById(R.id.rl_teampk_inclass_progress_group);
        otherteamNumTextView = (SmoothAddNumTextView) view.findViewById(R.id.tv_teampk_end_otherteam_energy);
        myteamNumTextView = (SmoothAddNumTextView) view.findViewById(R.id.tv_teampk_end_myteam_energy);
        return view;
    }

    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "teampk/end/";

    /**
     * 展示最终pk结果动画和双方能量进度
     *
     * @param pkResultEntity
     */
    public void displayFinalPkResult(PkResultEntity pkResultEntity) {
        // A null result returns before any sound, animation or progress update.
        if (pkResultEntity == null) {
            return;
        }
        this.mPkResultEntity = pkResultEntity;
        playWarBgMusic();
        // 1 means win, 2 means draw, and any other value, including 0, falls through to lose.
        int winStat = pkResultEntity.getWinStat();
        if (winStat == 1) {
            //我们组赢
            showWinAnim();
        } else if (winStat == 2) {
            //打平
            showDrawAnim();
        } else {
            //我们组输
            showLoseAnim();
        }

        // The bar and the numbers are updated whichever animation was chosen.
        updateProgressBar(pkResultEntity);
    }

    /**
     * 打平
     */
    private void showDrawAnim() {

        // A draw uses index 6, the same sound as a win; the resource id is kept so the listener
        // can stop exactly this sound later.
        final int soundResId = soundResArray[6];
        playWinMusic();
        // The two image names are the assets to replace: img_3.png is given my team's icon and
        // img_1.png the opponent's icon.
        String[] fileFilter = new String[]{"img_1.png", "img_3.png"};
        TeamPkInClassLottieEffectInfo lottieDrawEffectInfo = new TeamPkInClassLottieEffectInfo(
                LOTTIE_RES_ASSETS_ROOTDIR + "draw" + File.separator + "images",
                LOTTIE_RES_ASSETS_ROOTDIR + "draw" + File.separator + "data.json");
        lottieDrawEffectInfo.setTargetFileFilter(fileFilter);
        lottieDrawEffectInfo.addLogo(fileFilter[1], mGroups.getMyGroup().getGroupNameIcon());
        lottieDrawEffectInfo.addLogo(fileFilter[0], mGroups.getOpponentGroup().getGroupNameIcon());
        final TeamPkInClassLottieEffectInfo lottieEffectInfo = lottieDrawEffectInfo;
        // If loading or parsing the JSON throws, the stack trace is printed and the animation is
        // not started, but the listener is still added below.
        try {
            String jsonStrFromAssets = lottieEffectInfo.getJsonStrFromAssets(mContext);
            lottieAnimationView.setAnimationFromJson(jsonStrFromAssets);
            // Lottie calls this for each image asset, and the effect info builds the bitmap from
            // the asset's file name, id and size.
            ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    Bitmap bitmap = lottieEffectInfo
                            .fetchBitmapFromAssets(lottieAnimationView, asset.getFileName(), asset.getId(),
                                    asset.getWidth(),
                                    asset.getHeight(), mContext);

                    return bitmap;
                }
            };
            lottieAnimationView.setImageAssetDelegate(assetDelegate);
            lottieAnimationView.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        lottieAnimationView.addAnimatorListener(new PkAnimListener(soundResId));
    }

    /**
     * 输了
     */
    private void showLoseAnim() {
        // Index 7 matches playLoseMusic, so the listener stops the lose sound.
        final int soundResId = soundResArray[7];
        playLoseMusic();
        String[] fileFilter = new String[]{"img_1.png", "img_3.png"};
        TeamPkInClassLottieEffectInfo lottieFailEffectInfo = new TeamPkInClassLottieEffectInfo(
                LOTTIE_RES_ASSETS_ROOTDIR + "lose" + File.separator + "images",
                LOTTIE_RES_ASSETS_ROOTDIR + "lose" + File.separator + "data.json");
        lottieFailEffectInfo.setTargetFileFilter(fileFilter);
        lottieFailEffectInfo.addLogo(fileFilter[1], mGroups.getMyGroup().getGroupNameIcon());
        lottieFailEffectInfo.addLogo(fileFilter[0], mGroups.getOpponentGroup().getGroupNameIcon());
        final TeamPkInClassLottieEffectInfo lottieEffectInfo = lottieFailEffectInfo;
        try {
            String jsonStrFromAssets = lottieEffectInfo.getJsonStrFromAssets(mContext);
            lottieAnimationView.setAnimationFromJson(jsonStrFromAssets);
            ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    Bitmap bitmap = lottieEffectInfo
                            .fetchBitmapFromAssets(lottieAnimationView, asset.getFileName(), asset.getId(),
                                    asset.getWidth(),
                                    asset.getHeight(), mContext);
                    return bitmap;
                }
            };
            lottieAnimationView.setImageAssetDelegate(assetDelegate);
            lottieAnimationView.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        lottieAnimationView.addAnimatorListener(new PkAnimListener(soundResId));
    }

    /***
     * 赢了
     */
    private void showWinAnim() {
        // Index 6 matches playWinMusic.
        final int soundResId = soundResArray[6];
        playWinMusic();
        String[] fileFilter = new String[]{"img_1.png", "img_3.png"};
        TeamPkInClassLottieEffectInfo lottieWinEffectInfo = new TeamPkInClassLottieEffectInfo(
                LOTTIE_RES_ASSETS_ROOTDIR + "win" + File.separator + "images",
                LOTTIE_RES_ASSETS_ROOTDIR + "win" + File.separator + "data.json");
        lottieWinEffectInfo.setTargetFileFilter(fileFilter);
        lottieWinEffectInfo.addLogo(fileFilter[1], mGroups.getMyGroup().getGroupNameIcon());
        lottieWinEffectInfo.addLogo(fileFilter[0], mGroups.getOpponentGroup().getGroupNameIcon());
        final TeamPkInClassLottieEffectInfo lottieEffectInfo = lottieWinEffectInfo;
        try {
            String jsonStrFromAssets = lottieEffectInfo.getJsonStrFromAssets(mContext);
            lottieAnimationView.setAnimationFromJson(jsonStrFromAssets);
            ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    Bitmap bitmap = lottieEffectInfo
                            .fetchBitmapFromAssets(lottieAnimationView, asset.getFileName(), asset.getId(),
                                    asset.getWidth(),
                                    asset.getHeight(), mContext);
                    return bitmap;
                }
            };
            lottieAnimationView.setImageAssetDelegate(assetDelegate);
            lottieAnimationView.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        lottieAnimationView.addAnimatorListener(new PkAnimListener(soundResId));
    }

    /**
     * Holds a resource id taken from soundResArray, not an index, because stopMusic expects the
     * id.
     */
    private class PkAnimListener implements Animator.AnimatorListener {
        private int mResId;

        PkAnimListener(int resId) {
            this.mResId = resId;
        }

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Waits 5000 ms on the main handler before switching to the treasure box, so the
            // result stays on screen for five seconds after the animation.
            LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mDestroyed) {
                        return;
                    }
                    // The Lottie view is hidden and the result sound stopped before the treasure
                    // box appears, and displayTreasureBox then stops the war background as well.
                    removeLottieView();
                    progressGroup.setVisibility(View.GONE);
                    stopMusic(mResId);
                    displayTreasureBox();
                }
            }, 5 * 1000);
            // Runs at once when the animation ends, before the delayed step; it does nothing in
            // this class.
            updateAchievement();
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

    }

    public void updateAchievement(){

    }

    private void displayTreasureBox() {
        // Gold defaults to 0 when no result has been stored.
        int gold = 0;
        if (mPkResultEntity !=null ){
            gold =  mPkResultEntity.getGold();
        }
        stopWarBgMusic();
        ViewGroup rootView = (ViewGroup) getRootView();
        // halfBody is true only for a half-body live whose mode equals "in-class".
        boolean halfBody = mGetInfo.isHalfBodyLive() && mGetInfo.getMode().equals("in-class");
        // The close callback does nothing, and the chest's root view is added into this pager's
        // own root view.
        teamTreasureChestPager = new TeamTreasureChestPager(mContext,gold,rootView,halfBody,new TeamTreasureChestPager.TreasureChestListener() {
            @Override
            public void closeTreasureChest(boolean b) {

            }
        });
        rootView.addView(teamTreasureChestPager.getRootView());
    }


    private void updateProgressBar(PkResultEntity data) {
        long ourTotalEnergy = data.getTotalEnergy();
        long combatTotalEnergy = data.getRivalTotalEnergy();
        mLogtf.d("updateProgressBar:" + ourTotalEnergy + ":" + combatTotalEnergy);
        // If our energy is 30 and the rival's is 10, the share is 0.75 and the progress is 75; if
        // both are 0, the share stays 0.5 and the progress is 50.
        long totalEnergy = ourTotalEnergy + combatTotalEnergy;
        float rawProgress = 0.5f;
        if (totalEnergy > 0) {
            rawProgress = ((float) ourTotalEnergy) / (totalEnergy);
        }
        // Adding 0.5 before the cast rounds to the nearest whole number: a share of 2/3 gives
        // 66.67 + 0.5, which truncates to 67.
        int realProgress = (int) (0.5 + (mTeamPkProgressBar.getMaxProgress() * rawProgress));
        mTeamPkProgressBar.setProgress(realProgress);
        myteamNumTextView.setText("" + ourTotalEnergy);
        otherteamNumTextView.setText("" + combatTotalEnergy);
    }

    /**
     * Unlike the base playMusic, this takes a raw resource id, and it creates a new helper if none
     * exists.
     */
    private void playMusic(int resId, float volume, boolean canNotCancel) {
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 2, 3);
        }
        soundPoolHelper.playMusic(resId, volume, canNotCancel);
    }



    @Override
    public void onResume() {
        // The base class first restores the sound volumes, and then the resume is passed on to the
        // chest pager if it exists.
        super.onResume();
        if(teamTreasureChestPager!=null){
            teamTreasureChestPager.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if(teamTreasureChestPager!=null){
            teamTreasureChestPager.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before anything is released, so a delayed step that is still pending will return
        // early.
        mDestroyed = true;
        if(teamTreasureChestPager!=null){
            teamTreasureChestPager.onDestroy();
        }
        // Releases the helper shared with the base class, so no sound can be played through it
        // afterwards.
        releaseSoundRes();
    }

    private void removeLottieView() {
        lottieAnimationView.cancelAnimation();
        // Dropping the listeners stops PkAnimListener from getting any further callbacks from this
        // view.
        lottieAnimationView.removeAllAnimatorListeners();
        lottieAnimationView.setVisibility(View.GONE);
    }

}
