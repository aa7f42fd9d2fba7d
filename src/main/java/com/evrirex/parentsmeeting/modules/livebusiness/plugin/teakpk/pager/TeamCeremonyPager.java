/*
 * Plays the team-formation opening ceremony as a Lottie animation, then hands off to a
 * TeamSelectController that runs the team marquee. startTeamCeremony loads the ceremony_start
 * animation from assets and starts background music. Past the halfway point it plays the welcome
 * sound once; when the animation ends it stops that sound and starts the marquee. onPause and
 * onResume pass the background state on to the controller. onCeremonyEnd notifies the registered
 * listener before closePager tears everything down, while onDestroy does the teardown without
 * notifying.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.view.View;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Groups;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.TeamPkRecyclerView;

public class TeamCeremonyPager extends TeamPkBasePage {

    private LottieAnimationView lavPkCeremonyAnimView;
    private TeamPkRecyclerView teamPkLogoRecyclerView;
    private OnTeamCeremonyListener mTeamCeremonyListener;
    private String[] iconImgs = new String[]{"img_18.png", "img_17.png", "img_16.png", "img_15.png", "img_14.png", "img_13.png"};

    private TeamSelectController mTeamSelectController;
    private DLLoggerToDebug mLogtf;
    private Groups mGroups;
    /**
     * Root asset folder; playWelcomeAnim appends "ceremony_start/images" for bitmaps and
     * "ceremony_start/data.json" for the animation data.
     */
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "teampk/ceremony/";

    public TeamCeremonyPager(ILiveRoomProvider mLiveRoomProvider, Groups groups) {
        super(mLiveRoomProvider);
        mLogtf = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), "teampk");
        soundPoolHelper = new SoundPoolHelper(mContext, 5, 3);
        mGroups = groups;
        mTeamSelectController = new TeamSelectController(this, mLiveRoomProvider, this, teamPkLogoRecyclerView, lavPkCeremonyAnimView, groups, soundPoolHelper);
        mTeamSelectController.setBackgroundState(isBackgroundState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_team_pk_ceremony_view;
    }

    @Override
    public void initViews() {
        lavPkCeremonyAnimView = (LottieAnimationView) findViewById(R.id.lav_pk_ceremony);
        teamPkLogoRecyclerView = (TeamPkRecyclerView) findViewById(R.id.rcl_pk_ceremony_team_logo);
    }

    @Override
    public void onPause() {
        super.onPause();
        mTeamSelectController.setBackgroundState(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mTeamSelectController.setBackgroundState(false);
    }

    @Override
    public void onDestroy() {
        closePager();
    }

    public void setTeamCeremonyListener(OnTeamCeremonyListener teamCeremonyListener) {
        mTeamCeremonyListener = teamCeremonyListener;
    }

    public void startTeamCeremony() {
        mLogtf.d("startTeamCeremony");
        playWelcomeAnim();
    }

    /**
     * The listener must be called before closePager, because closePager sets mTeamCeremonyListener
     * to null and the notification would otherwise be lost.
     */
    public void onCeremonyEnd() {
        if (mTeamCeremonyListener != null) {
            mTeamCeremonyListener.onCeremonyEndListener();
        }
        closePager();
    }

    /**
     * Removing the animator and update listeners first stops a running or ending animation from
     * later triggering the welcome sound or the marquee on a closed pager.
     */
    private void closePager() {
        lavPkCeremonyAnimView.removeAllAnimatorListeners();
        lavPkCeremonyAnimView.removeAllUpdateListeners();
        lavPkCeremonyAnimView.clearAnimation();
        lavPkCeremonyAnimView.setVisibility(View.GONE);
        mTeamCeremonyListener = null;
        releaseSoundRes();
    }

    /**
     * 播放开幕动画
     */
    private void playWelcomeAnim() {
        mLogtf.d("playWelcomeAnim");
        playWarBgMusic();
        //拼接文件夹名称
        final LottieEffectInfo effectInfo = new LottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR +
                "ceremony_start" +
                "/" + "images",
                LOTTIE_RES_ASSETS_ROOTDIR + "ceremony_start" +
                        "/" + "data.json");
        // The JSON is read from assets, and the delegate below resolves each image by file name,
        // id and size through the same LottieEffectInfo, so data and bitmaps come from one folder.
        lavPkCeremonyAnimView.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext));
        lavPkCeremonyAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return effectInfo.fetchBitmapFromAssets(lavPkCeremonyAnimView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        });
        // This listener runs on every frame, so isInit limits the welcome sound to the first frame
        // whose fraction exceeds 0.5: 0.48 does nothing, 0.52 plays it, and a later 0.9 is
        // skipped.
        lavPkCeremonyAnimView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean isInit = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                if (!isInit && value > 0.5) {
                    isInit = true;
                    playWelcomeMusic();
                }
            }
        });
        lavPkCeremonyAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mLogtf.d("playWelcomeAnim onAnimationEnd");
                stopWelcomeMusic();
                // The flag is passed again here because the owner assigns isBackgroundState only
                // after construction, so the value given in the constructor may be stale by the
                // time the marquee starts.
                mTeamSelectController.setBackgroundState(isBackgroundState);
                mTeamSelectController.playMarquee();
            }
        });
        lavPkCeremonyAnimView.useHardwareAcceleration(true);
        lavPkCeremonyAnimView.playAnimation();
    }

    /**
     * Fired from onCeremonyEnd; TeamPKMainPager implements it to record that the ceremony ended
     * and to remove the pager.
     */
    public interface OnTeamCeremonyListener {
        void onCeremonyEndListener();
    }
}
