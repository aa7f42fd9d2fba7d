/*
 * Plays a pre-class team ceremony as a Lottie animation with sound, then hands the rest of the
 * sequence to a TeamSelectController built over the same views and sound helper. startTeamCeremony
 * starts background music and the entry animation. Halfway through, a welcome sound starts; when
 * the animation ends, that sound stops and the controller's marquee begins. Pause and resume pass
 * a background flag on to the controller. onCeremonyEnd notifies the single registered listener
 * and then runs closePager, which onDestroy also runs, to drop animator listeners, hide the
 * animation view and release sound resources.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.Groups;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livevideo.widget.TeamPkRecyclerView;

public class TeamCeremonyPager extends TeamPkBasePage {

    private LottieAnimationView lavPkCeremonyAnimView;
    private TeamPkRecyclerView teamPkLogoRecyclerView;
    private Groups mGroups;
    private LiveGetInfo mGetInfo;
    private LogToFile mLogtf;
    private String[] iconImgs = new String[]{"img_18.png", "img_17.png", "img_16.png", "img_15.png", "img_14.png", "img_13.png"};
    private OnTeamCeremonyListener mTeamCeremonyListener;
    private TeamSelectController mTeamSelectController;
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "teampk/ceremony/";

    public TeamCeremonyPager(Context context, LogToFile logToFile, Groups groups, LiveGetInfo mGetInfo) {
        super(context);
        mLogtf = logToFile;
        // The sound helper is assigned before initData so that the controller is built with it
        // rather than with null.
        soundPoolHelper = new SoundPoolHelper(mContext, 5, 3);
        mGroups = groups;
        this.mGetInfo = mGetInfo;
        // initData passes mView and the two views looked up in initView, so those must already be
        // set when the constructor reaches this call.
        initData();
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_team_pk_ceremony_view, null);
        lavPkCeremonyAnimView = (LottieAnimationView) view.findViewById(R.id.lav_pk_ceremony);
        teamPkLogoRecyclerView = (TeamPkRecyclerView) view.findViewById(R.id.rcl_pk_ceremony_team_logo);
        return view;
    }

    @Override
    public void initData() {
        mTeamSelectController = new TeamSelectController(this,
                mContext, mView, teamPkLogoRecyclerView, lavPkCeremonyAnimView, mGroups, soundPoolHelper, mGetInfo);
        // The controller starts with whatever background flag the pager holds now. The flag can be
        // changed after construction, so the end of the entry animation applies it again.
        mTeamSelectController.setBackgroundState(isBackgroundState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the controller's flag in step with the pager lifecycle, after the base class has
        // handled the pause.
        mTeamSelectController.setBackgroundState(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mTeamSelectController.setBackgroundState(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closePager();
    }

    public void setTeamCeremonyListener(OnTeamCeremonyListener teamCeremonyListener) {
        mTeamCeremonyListener = teamCeremonyListener;
    }

    /**
     * 队伍组建回忆开始
     */
    public void startTeamCeremony() {
        mLogtf.d("startTeamCeremony");
        playWelcomeAnim();
    }

    /**
     * 队伍组建回忆结束
     */
    public void onCeremonyEnd() {
        // The listener is notified before closePager because closePager clears it.
        if (mTeamCeremonyListener != null) {
            mTeamCeremonyListener.onCeremonyEndListener();
        }
        closePager();
    }

    /**
     * 播放入场动画
     */
    private void playWelcomeAnim() {
        mLogtf.d("playWelcomeAnim");
        playWarBgMusic();
        // The entry animation's JSON and its image folder are both read from assets under the
        // teampk/ceremony/ceremony_start prefix.
        final LottieEffectInfo effectInfo = new LottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR + "ceremony_start/images",
                LOTTIE_RES_ASSETS_ROOTDIR + "ceremony_start/data.json");
        lavPkCeremonyAnimView.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext));
        lavPkCeremonyAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                // Each image layer's bitmap is loaded from that assets folder by file name and id,
                // at the width and height the asset declares.
                return effectInfo.fetchBitmapFromAssets(lavPkCeremonyAnimView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        });
        lavPkCeremonyAnimView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Update callbacks fire on every frame, so this per-listener flag makes sure the
            // welcome sound is started once.
            boolean isInit = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentPlayTime = animation.getAnimatedFraction();
                if (!isInit) {
                    // Example: at fractions such as 0.3 or 0.49 nothing happens. On the first
                    // frame past 0.5, say 0.52, the sound plays and isInit turns true, so later
                    // frames skip this branch.
                    if (currentPlayTime > 0.5) {
                        isInit = true;
                        playWelcomeMusic();
                    }
                }
            }
        });
        lavPkCeremonyAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mLogtf.d("playWelcomeAnim onAnimationEnd");
                stopWelcomeMusic();
                // The background flag is applied again before the marquee starts. This picks up a
                // value set on the pager after construction, such as the one the main pager copies
                // in.
                mTeamSelectController.setBackgroundState(isBackgroundState);
                mTeamSelectController.playMarquee();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        lavPkCeremonyAnimView.useHardwareAcceleration(true);
        lavPkCeremonyAnimView.playAnimation();
    }

    private void closePager() {
        // Listeners are removed first, so an end or cancel that comes after teardown cannot stop
        // music or start the marquee again.
        lavPkCeremonyAnimView.removeAllAnimatorListeners();
        lavPkCeremonyAnimView.removeAllUpdateListeners();
        lavPkCeremonyAnimView.clearAnimation();
        lavPkCeremonyAnimView.setVisibility(View.GONE);
        // With the listener cleared, a second onCeremonyEnd or onDestroy call notifies no one.
        mTeamCeremonyListener = null;
        releaseSoundRes();
    }

    public interface OnTeamCeremonyListener {

        void onCeremonyEndListener();
    }
}
