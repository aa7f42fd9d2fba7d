/*
 * Shows the end-of-class PK result. displayFinalPkResult stores the result, starts the looping war
 * background music, and picks a win, draw or lose Lottie animation from winStat, with both groups'
 * icons placed into it. It then fills the energy bar and counters. When the animation ends, a task
 * runs 5 seconds later that hides the animation and the progress group, stops the result sound and
 * opens a TeamTreasureChestPager with the result's gold. Closing the chest removes it and reports
 * this page through pagerViewClose. onPause, onResume and onDestroy pass on to the chest pager
 * once it exists, and mDestroyed stops the delayed task after destruction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.pager;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.bll.TeamPKBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Groups;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.PkResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.TeamPkEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.TeamPkInClassLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.SmoothAddNumTextView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.TeamPkProgressBar;

/**
 * PK结果布局
 *
 */
public class TeamPkEndClassPager extends TeamPkBasePage {
    /**
     * Each result animation reads "<result>/images" and "<result>/data.json" under this root.
     */
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "teampk/end/";
    private static final String TAG = "teampk";
    private TeamPKBll teamPKBll;
    private PkResultEntity mPkResultEntity;

    private LottieAnimationView lottieAnimationView;

    private TeamPkEntity teamPkEntity;
    private DataStorage dataStorage;

    private TeamPkProgressBar mTeamPkProgressBar;

    private SmoothAddNumTextView myteamNumTextView;
    private SmoothAddNumTextView otherteamNumTextView;

    private View progressGroup;
    private TeamTreasureChestPager teamTreasureChestPager;
    /**
     * Set only in onDestroy; the delayed end-of-animation task checks it before touching views or
     * sounds.
     */
    private boolean mDestroyed;
    private DLLoggerToDebug mLogtf;
    /**
     * Supplies the own and opponent group icons drawn into the result animations; it and both of
     * its groups must be non-null when an animation is shown.
     */
    private final Groups mGroups;
    /**
     * Hides the base class field of the same name; the constructor sets both to the same provider.
     */
    private ILiveRoomProvider mLiveRoomProvider;

    public TeamPkEndClassPager(ILiveRoomProvider liveRoomProvider, Groups groups, TeamPKBll teamPKBll, TeamPkEntity teamPkEntity) {
        super(liveRoomProvider);
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
        mGroups = groups;
        mLiveRoomProvider = liveRoomProvider;
        this.teamPKBll = teamPKBll;
        this.teamPkEntity = teamPkEntity;
        this.dataStorage = liveRoomProvider.getDataStorage();
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_teampk_end_new;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        lottieAnimationView = (LottieAnimationView) findViewById(R.id.lav_pk_end_result);
        lottieAnimationView.useHardwareAcceleration(true);

        mTeamPkProgressBar = (TeamPkProgressBar) findViewById(R.id.tpb_teampk_end_pkresult_pbbar);
        // The bar shows the own team's share of total energy on a 0–100 scale.
        mTeamPkProgressBar.setMaxProgress(100);
        progressGroup = findViewById(R.id.rl_teampk_inclass_progress_group);

        otherteamNumTextView = (SmoothAddNumTextView) findViewById(R.id.tv_teampk_end_otherteam_energy);
        myteamNumTextView = (SmoothAddNumTextView) findViewById(R.id.tv_teampk_end_myteam_energy);
    }

    /**
     * Uses views found in initViews, so it must run after them; a null result is ignored and
     * changes nothing.
     */
    public void displayFinalPkResult(PkResultEntity resultEntity) {
        if (resultEntity == null) {
            return;
        }
        mPkResultEntity = resultEntity;
        playWarBgMusic();
        int winStat = resultEntity.getWinStat();
        // 1 is a win and 2 a draw; every other value, including 0 or an unknown code, shows the
        // lose animation.
        if (winStat == 1) {
            showWinAnim();
        } else if (winStat == 2) {
            showDrawAnim();
        } else {
            showLoseAnim();
        }
        updateProgressBar(resultEntity);
    }

    private void showDrawAnim() {
        // A draw reuses the win sound at index 6, and its resource id goes to the listener so the
        // same sound is stopped later.
        int bgMusicResId = soundResArray[6];
        playWinMusic();

        // Only these two image names are the ones given logos below: img_3 gets the own group icon
        // and img_1 the opponent's.
        String filterArray[] = new String[]{"img_1.png", "img_3.png"};
        TeamPkInClassLottieEffectInfo lottieEffectInfo = new TeamPkInClassLottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR + "draw/images", LOTTIE_RES_ASSETS_ROOTDIR + "draw/data.json");
        lottieEffectInfo.setTargetFileFilter(filterArray);
        lottieEffectInfo.addLogo("img_3.png",mGroups.getMyGroup().getGroupNameIcon());
        lottieEffectInfo.addLogo("img_1.png",mGroups.getOpponentGroup().getGroupNameIcon());
        try {
            // A failure reading the JSON or starting playback is caught and printed, and the
            // listener below is still added.
            lottieAnimationView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
            lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    // Every image the animation asks for is loaded through lottieEffectInfo, which
                    // holds the logo mapping set above.
                    return lottieEffectInfo.fetchBitmapFromAssets(lottieAnimationView,asset.getFileName(), asset.getId(), asset.getWidth(),asset.getHeight(), mContext);
                }
            });
            lottieAnimationView.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        lottieAnimationView.addAnimatorListener(new PkAnimListener(bgMusicResId));
    }

    private void showLoseAnim() {
        // The lose sound at index 7 is the one the listener stops later.
        int bgMusicResId = soundResArray[7];
        playLoseMusic();

        String filterArray[] = new String[]{"img_1.png", "img_3.png"};
        TeamPkInClassLottieEffectInfo lottieEffectInfo = new TeamPkInClassLottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR + "lose/images", LOTTIE_RES_ASSETS_ROOTDIR + "lose/data.json");
        lottieEffectInfo.setTargetFileFilter(filterArray);
        lottieEffectInfo.addLogo("img_3.png",mGroups.getMyGroup().getGroupNameIcon());
        lottieEffectInfo.addLogo("img_1.png",mGroups.getOpponentGroup().getGroupNameIcon());
        try {
            lottieAnimationView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
            lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    return lottieEffectInfo.fetchBitmapFromAssets(lottieAnimationView,asset.getFileName(), asset.getId(), asset.getWidth(),asset.getHeight(), mContext);
                }
            });
            lottieAnimationView.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        lottieAnimationView.addAnimatorListener(new PkAnimListener(bgMusicResId));
    }

    private void showWinAnim() {
        // The win sound at index 6 is the one the listener stops later.
        int bgMusicResId = soundResArray[6];
        playWinMusic();

        String filterArray[] = new String[]{"img_1.png", "img_3.png"};
        TeamPkInClassLottieEffectInfo lottieEffectInfo = new TeamPkInClassLottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR + "win/images", LOTTIE_RES_ASSETS_ROOTDIR + "win/data.json");
        lottieEffectInfo.setTargetFileFilter(filterArray);
        lottieEffectInfo.addLogo("img_3.png",mGroups.getMyGroup().getGroupNameIcon());
        lottieEffectInfo.addLogo("img_1.png",mGroups.getOpponentGroup().getGroupNameIcon());
        try {
            lottieAnimationView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
            lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    return lottieEffectInfo.fetchBitmapFromAssets(lottieAnimationView,asset.getFileName(), asset.getId(), asset.getWidth(),asset.getHeight(), mContext);
                }
            });
            lottieAnimationView.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        lottieAnimationView.addAnimatorListener(new PkAnimListener(bgMusicResId));
    }

    /**
     * Only animation end is handled; the resource id it holds is the result sound to stop before
     * the chest appears.
     */
    private class PkAnimListener implements Animator.AnimatorListener {
        private int mResId;

        PkAnimListener(int bgMusicResId) {
            mResId = bgMusicResId;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Keeps the finished result on screen for 5000 ms before moving on to the treasure
            // chest.
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The page may be destroyed during the wait; returning here avoids using views
                    // and sounds that onDestroy has released.
                    if (mDestroyed) {
                        return;
                    }
                    // Also removes all animator listeners, so this listener cannot fire a second
                    // time.
                    removeLottieView();
                    progressGroup.setVisibility(View.GONE);
                    stopMusic(mResId);
                    displayTreasureBox();
                }
            }, 5000);
            // Runs at once when the animation ends, not after the 5-second delay.
            updateAchievement();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * The gold count stays 0 when no result was stored.
     */
    private void displayTreasureBox() {
        boolean isHalf = false;
        int goldCount = 0;
        if (mPkResultEntity != null) {
            goldCount = mPkResultEntity.getGold();
        }
        // The war background loop stops even when no chest is shown below.
        stopWarBgMusic();
        if (teamPkEntity == null) {
            return;
        }
        if (dataStorage != null && dataStorage.getRoomData() != null) {
            String mode = dataStorage.getRoomData().getMode();
            // Half mode needs both the entity's half flag and the room mode "in-class";
            // TextUtils.equals gives false for a null mode without throwing.
            isHalf = teamPkEntity.isHalf() && TextUtils.equals(mode, "in-class");
            // The chest is created only when room data exists; without it nothing is shown and
            // pagerViewClose is never called.
            teamTreasureChestPager = new TeamTreasureChestPager(mLiveRoomProvider, goldCount, this, isHalf, new TeamTreasureChestPager.TreasureChestListener() {
                @Override
                public void closeTreasureChest(boolean isAutoHide) {
                    // Removes the chest view first, then reports this whole page as closed;
                    // isAutoHide does not change the outcome.
                    TeamPkEndClassPager.this.removeView(teamTreasureChestPager);
                    if (pagerViewClose != null) {
                        pagerViewClose.onClose(TeamPkEndClassPager.this);
                    }
                }
            });

            addView(teamTreasureChestPager);
        }
    }

    /**
     * Empty here; each animation end calls it before the delayed chest step.
     */
    public void updateAchievement() {

    }

    private void updateProgressBar(final PkResultEntity pkResultEntity) {
        long totalEnergy = pkResultEntity.getTotalEnergy();
        long rivalTotalEnergy = pkResultEntity.getRivalTotalEnergy();
        mLogtf.d("updateProgressBar:" + totalEnergy + ":" + rivalTotalEnergy);

        long progress = totalEnergy + rivalTotalEnergy;
        float countRate;
        // Example: energies 30 and 10 give 30/40 = 0.75, so 0.75 × 100 + 0.5 = 75.5, which
        // truncates to 75. When both are 0, the rate falls back to 0.5 and the bar reads 50.
        countRate = progress > 0 ? ((float) totalEnergy) / progress : 0.5f;

        // Adding 0.5 before the int cast rounds non-negative values to the nearest whole number.
        int newProgress = (int) (countRate * mTeamPkProgressBar.getMaxProgress() + 0.5);
        this.mTeamPkProgressBar.setProgress(newProgress);

        myteamNumTextView.setText("" + totalEnergy);
        otherteamNumTextView.setText("" + rivalTotalEnergy);
    }

    private void removeLottieView() {
        // Cancels the animation and drops its listeners before hiding it, so no further animation
        // callbacks follow.
        lottieAnimationView.cancelAnimation();
        lottieAnimationView.removeAllAnimatorListeners();
        lottieAnimationView.setVisibility(View.GONE);
    }

    /**
     * Takes a resource id directly rather than an index, and rebuilds the helper with the same
     * arguments if it is null. It is separate from the base class's private playMusic methods.
     */
    private void playMusic(int soundResId, float volume, boolean isLoop) {
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 2, 3);
        }
        soundPoolHelper.playMusic(soundResId, volume, isLoop);

    }

    @Override
    public void onResume() {
        // The base class clears the paused flag and restores sound volumes before the chest pager
        // resumes.
        super.onResume();
        if (teamTreasureChestPager != null) {
            teamTreasureChestPager.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (teamTreasureChestPager != null) {
            teamTreasureChestPager.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Set first so a still-pending delayed task returns without acting.
        mDestroyed = true;
        if (teamTreasureChestPager != null) {
            teamTreasureChestPager.onDestroy();
        }
        // Releases the sound helper shared with the base class's play and stop methods.
        releaseSoundRes();
    }
}
