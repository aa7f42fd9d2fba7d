/*
 * Shows the in-class team PK overlays: a one-time Lottie intro of the opponent with a closing
 * countdown, a contribution panel with both teams' status and an animated energy bar, and a short
 * voice-barrage energy badge. startPkAdversary plays the intro with its sound, then the countdown
 * listener tears the view down and calls OnPagerClose. displayContribute runs progress updates in
 * sequence: the old split at about 200 ms, the new split 500 ms later with a "+N" effect, and the
 * panel auto-closes after 5000 ms or on ForceCloseContributePageEvent. The pager registers with
 * EventBus when it is built and unregisters in onDestroy, and the sound pool helper it shares with
 * the base class is released there too.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.bll.ITeamPKAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.config.TeamPKConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.Extra;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.Groups;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.PkResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.TeamPkInClassLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BitmapRecycled;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livevideo.widget.SmoothAddNumTextView;
import com.evrirex.parentsmeeting.modules.livevideo.widget.TeamPkProgressBar;
import com.evrirex.parentsmeeting.modules.livevideo.widget.TimeCountDowTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课中战队 PK：对手出现动画和贡献之星界面
 */
public class TeamPkInClassPager extends TeamPkBasePage {

    private static final String TAG = "teampk";

    private static final float CONTRIBUTION_VIEW_RIGHTMARGIN = 0.025f;
    private static final float CONTRIBUTION_VIEW_RIGHTMARGIN_HALFBODY = 0.15f;
    /**
     * Multiplied by 500 where it is used, so the contribution panel closes 10 * 500 = 5000 ms
     * after displayContribute.
     */
    private static final int CURRENT_PK_RESULT_AUTO_CLOSE_DRUATION = 10;
    private static final int TIME_DELAY_AUTO_CLOSE = 8;//显示PK队伍及对手信息数据的时长，单位：S
    private static final int TEACHER_NAME_MAXLEN = 6;
    /**
     * Fraction of the intro animation's progress that must be passed before its sound effect
     * starts, checked on each animation update.
     */
    private static final float FRACTION_MUSIC_IN = 0.015f;//对手出现时，音效播放的时间点
    private static final int ANIM_TYPE_PK_ADVERSARY = 2;
    private static final int ANIM_TYPE_PK_REUSLT = 3;
    /**
     * Both the image folder and the data.json of the opponent intro are resolved under this assets
     * prefix.
     */
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "teampk/inclass/";//对手出现,图片资源存放在assets/teampk/inclass/中

    private LottieAnimationView lottieAnimationView;
    private TimeCountDowTextView timeCountDowTextView;
    private LinearLayout contributestarLayout;

    //pk分数
    private ImageView myTeamStatusIv;
    private ImageView myTeamLogoIv;
    private ImageView opponentTeamStatusIv;
    private ImageView opponentTeamLogoIv;
    private SmoothAddNumTextView otherTeamEnergyTv;
    private TeamPkProgressBar mTeamPkProgressBar;
    private TextView myTeamAddEnergyTv;
    private SmoothAddNumTextView myTeamEnergyTv;


    private RecyclerView contributesRecyclerView;   /* 展示贡献之星的logo和能量值*/
    private View contributesMembersGroup;   /* 贡献之星的队员容器*/
    private View voicebarrageEnergyGroup;   //语音弹幕能量信息
    private TextView voicebarrageEnergyNum;   //语音能量数字
    private ImageView voicebarrageEnergyImg;   //语音能量图标
    private final LiveGetInfo mGetInfo;
    private LogToFile mLogtf;
    /**
     * Supplies both team logos for the intro and the contribution panel; startPkAdversary takes
     * its logos from here, not from its own groups argument.
     */
    private final Groups mGroups;

    /**
     * Registering with EventBus here pairs with the unregister in onDestroy, so the pager gets
     * force-close events for its whole lifetime.
     */
    public TeamPkInClassPager(Context context, LogToFile logToFile, Groups groups, LiveGetInfo getInfo) {
        super(context);
        EventBus.getDefault().register(this);
        mGetInfo = getInfo;
        mLogtf = logToFile;
        soundPoolHelper = new SoundPoolHelper(mContext, 2, 3);
        this.mGroups = groups;
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.page_teampk_inclass, null);
        lottieAnimationView = view.findViewById(R.id.lav_teampk_inclass_duishou);
        lottieAnimationView.useHardwareAcceleration(true);
        timeCountDowTextView = view.findViewById(R.id.tdtx_teampk_inclass_duishou_countdown);
        contributestarLayout = view.findViewById(R.id.rl_contributestar_layout);
        myTeamStatusIv = view.findViewById(R.id.iv_my_team_status);
        myTeamLogoIv = view.findViewById(R.id.iv_my_team_logo);
        opponentTeamStatusIv = view.findViewById(R.id.iv_opponent_team_status);
        opponentTeamLogoIv = view.findViewById(R.id.iv_opponent_team_logo);

        myTeamAddEnergyTv = view.findViewById(R.id.tv_teampk_inclass_myteam_add_energy);
        otherTeamEnergyTv = view.findViewById(R.id.tv_teampk_inclass_otherteam_energy);
        myTeamEnergyTv = view.findViewById(R.id.tv_teampk_inclass_myteam_energy);
        mTeamPkProgressBar = view.findViewById(R.id.tpb_teampk_inclass_pkresult_pbbar);
        // The bar's maximum is fixed at 100, so the energy shares computed in updateProgressBar
        // and showNewProgress become progress values from 0 to 100.
        mTeamPkProgressBar.setMaxProgress(100);
        contributesRecyclerView = view.findViewById(R.id.rv_teampk_inclass_contributes);
        contributesMembersGroup = view.findViewById(R.id.ll_teampk_inclass_contributes_layout);
        voicebarrageEnergyGroup = view.findViewById(R.id.tv_voicebarrage_energy_group);
        voicebarrageEnergyImg = view.findViewById(R.id.iv_voicebarrage_energy_img);
        voicebarrageEnergyNum = view.findViewById(R.id.tv_voicebarrage_energy_num);
        return view;
    }

    /**
     * 强制关闭组队PK 贡献星辰当前正在弹出的二级界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void forceCloseContributePageEvent(final ForceCloseContributePageEvent event) {
        Log.e("PkTrace", "======>TeamPkInClassPager_forceCloseContributePageEvent_000");
        // Events are dropped unless the base class's isTeamPk check accepts the live info, so
        // other live types keep their panel.
        if (!isTeamPk(mGetInfo)) {
            mLogtf.d("如果不是小学的战队 PK，否则不处理相关事件");
            return;
        }
        Log.e("PkTrace", "======>TeamPkInClassPager_forceCloseContributePageEvent_222");
        mLogtf.d("forceCloseContributePageEvent 【投票，自传互动题，语音类测评，rolePlay, 语音弹幕，送礼物，未来课件】 noticeid=" + event.getNoticeType());
        closeContributePage();
    }

    public void startPkAdversary(Groups groups, final TeamPkInClassPager.OnPagerClose onPagerClose) {
        // The shown flag is keyed by the live id, so the intro plays at most once per live; the
        // flag is written only at the end of this method.
        boolean isShow = ShareDataManager.getInstance().getBoolean(TeamPKConfig.SP_LIVE_TEAMPK_PKADVERSARY_SHOW + mGetInfo.getId(), false, 1);
        mLogtf.d("startPkAdversary groups=" + groups + ",isShow=" + isShow);
        // A null groups argument or an already-set flag leaves the view untouched, and then no
        // countdown starts and onPagerClose is never called.
        if (groups == null || isShow) {
            return;
        }
        playWarBgMusic();
        BusinessLiveUtil.setBackground4444(mContext.getResources(), lottieAnimationView, R.drawable.bg_teampk_mohu);
        lottieAnimationView.setVisibility(View.VISIBLE);
        // Only these two image names are taken as logos from the loaded animation; img_0 gets the
        // opponent's icon and img_2 gets ours, as mapped just below.
        String[] targetFiles = new String[]{"img_0.png"/*敌方logo*/, "img_2.png"/*我方logo*/};
        TeamPkInClassLottieEffectInfo lottieEffectInfo = new TeamPkInClassLottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR + "pk_adversary/images", LOTTIE_RES_ASSETS_ROOTDIR + "pk_adversary/data.json");
        lottieEffectInfo.setTargetFileFilter(targetFiles);
        lottieEffectInfo.addLogo("img_2.png"/*我方logo*/, mGroups.getMyGroup().getGroupNameIcon());
        lottieEffectInfo.addLogo("img_0.png"/*敌方logo*/, mGroups.getOpponentGroup().getGroupNameIcon());
        lottieAnimationView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
        // Lottie asks this delegate for each image asset, so the two logo slots get the team icons
        // and the other images are read from the assets folder.
        lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return lottieEffectInfo.fetchBitmapFromAssets(lottieAnimationView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        });
        lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //动画结束，关闭音乐
                stopMusic(soundResArray[5]);
            }
        });
        lottieAnimationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Kept per listener instance so the effect starts once per intro even though updates
            // arrive on every frame.
            boolean soundPlayed = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!soundPlayed) {//播放动画音乐
                    if (animation.getAnimatedFraction() > FRACTION_MUSIC_IN) {
                        soundPlayed = true;
                        playMusic(soundResArray[5], SOUND_VOLUME_FRONT, false);
                    }
                }
            }
        });
        lottieAnimationView.playAnimation();
        // The countdown, not the end of the animation, closes the page: after 8 seconds the view
        // is removed and the caller is notified.
        startTimeCountDow(TIME_DELAY_AUTO_CLOSE, onPagerClose);
        ShareDataManager.getInstance().put(TeamPKConfig.SP_LIVE_TEAMPK_PKADVERSARY_SHOW + mGetInfo.getId(), true, 1);
    }

    /**
     * 开始显示倒计时
     */
    private void startTimeCountDow(int duration, final TeamPkInClassPager.OnPagerClose onPagerClose) {
        // Duration, suffix and listener are all set on the same text view that runs the count; it
        // shows the remaining seconds followed by the closing suffix.
        timeCountDowTextView.setTimeDuration(duration);
        timeCountDowTextView.setTimeSuffix("s后关闭");
        timeCountDowTextView.startCountDow();
        timeCountDowTextView.setTimeCountDowListener(new TimeCountDowTextView.TimeCountDowListener() {
            @Override
            public void onFinish() {
                // The finish work is posted to the main handler because it changes views and calls
                // back into the caller.
                LiveMainHandler.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        stopWarBgMusic();
                        timeCountDowTextView.setVisibility(View.GONE);
                        // Cancels the animation and drops its listeners before hiding it, so the
                        // end listener does not fire again during teardown.
                        removeLottieView();
                        mLogtf.d("closePkResultPager end");
                        // Hands this pager to the caller as the last step, after music, countdown
                        // and Lottie view have been cleaned up.
                        onPagerClose.onClose(TeamPkInClassPager.this);
                    }
                });

            }
        });
    }

    public void displayContribute(final PkResultEntity data) {
        Log.e("PkTrace", "=======>TeamPKInClassPager_displayContribute");
        // The result music and the first progress update both wait about 200 ms, while the status
        // icons, logos and member list below are set at once.
        LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playPkAnswerBgMusic();
            }
        }, 200);
        BusinessLiveUtil.setBackground4444(mContext.getResources(), contributestarLayout, R.drawable.bg_teampk_mohu);
        contributestarLayout.setVisibility(View.VISIBLE);
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateProgressBar(data);
            }
        }, 200);

        // Each side's win state picks its own icon; see setStatus for the values that show an
        // image.
        setStatus(data.getWinStat(), myTeamStatusIv);
        setStatus(data.getRivalWinStat(), opponentTeamStatusIv);
        ImageLoader.with(ContextManager.getContext()).load(mGroups.getMyGroup().getGroupNameIcon()).into(myTeamLogoIv);
        ImageLoader.with(ContextManager.getContext()).load(mGroups.getOpponentGroup().getGroupNameIcon()).into(opponentTeamLogoIv);

        List<PkResultEntity.Member> members = data.getMembers();
        // Called with false, so the members list is returned unchanged here.
        addTestMember(members, false);
        if (members != null && !members.isEmpty()) {
            contributesMembersGroup.setVisibility(View.VISIBLE);
            // The span count equals the member count, so all contribution stars sit in a single
            // row; e.g. 3 members give 3 columns.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(mContext, members.size());
            contributesRecyclerView.setLayoutManager(layoutManager);
            ContributionsStarAdapter adapter = new ContributionsStarAdapter(members);
            contributesRecyclerView.setAdapter(adapter);
        } else {
            contributesMembersGroup.setVisibility(View.GONE);
        }
        contributesRecyclerView.removeAllViews();
        // Passes the new totals to the ITeamPKAction provider, if one is registered, so the shared
        // PK energy bar elsewhere matches this panel.
        updateAchievement(data.getTotalEnergy(), data.getRivalTotalEnergy());
        Log.e("PkTrace", "=======>TeamPKInClassPager_displayContribute_11111");
        // This close is scheduled on each call; it can run after a force-close has already hidden
        // the panel, which is harmless because the background is already null then.
        LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeContributePage();
            }
        }, CURRENT_PK_RESULT_AUTO_CLOSE_DRUATION * 500);
    }

    /**
     * 关闭贡献之星界面
     */
    private void closeContributePage() {
        // The blurred background bitmap set in displayContribute is recycled first; removing it
        // from the view next means the recycled bitmap is never drawn.
        Drawable drawable = contributestarLayout.getBackground();
        if (drawable instanceof BitmapDrawable) {
            BitmapRecycled.recycledBitmap((BitmapDrawable) drawable);
        }
        contributestarLayout.setBackground(null);
        contributestarLayout.setVisibility(View.GONE);
        // Stops the result music started from displayContribute; it is called from both the
        // auto-close timer and the force-close event.
        stopPkAnswerResultBgMusic();
    }

    public void displayEnergy(final int energy) {
        mLogtf.d("displayEnergy energy=" + energy);
        if (voicebarrageEnergyGroup != null) {
            // Zero or negative energy only hides the badge, and no energy update is sent to the
            // achievement module.
            if (energy > 0) {
                voicebarrageEnergyGroup.setVisibility(View.VISIBLE);
                voicebarrageEnergyNum.setText(String.valueOf(energy));
                // After 3000 ms the badge hides and the same energy is passed to the
                // IMotivateAchievementAction provider if one exists, with a fixed first argument.
                LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        voicebarrageEnergyGroup.setVisibility(View.GONE);
                        IMotivateAchievementAction motivateAchievementAction = ProxUtil.getProvide(mContext, IMotivateAchievementAction.class);
                        if (motivateAchievementAction != null) {
                            motivateAchievementAction.updateEnergy(100, energy);
                        }
                    }
                }, 3000);
            } else {
                voicebarrageEnergyGroup.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 更新我方的能量值，对方的能量值，用于展示
     */
    public void updateAchievement(int myEnergy, int opponentEnergy) {
        // Does nothing when no ITeamPKAction is registered for this context.
        ITeamPKAction teamPKAction = ProxUtil.getProvide(mContext, ITeamPKAction.class);
        if (teamPKAction != null) {
            teamPKAction.setTeamPKEnergyProgress(myEnergy, opponentEnergy);
        }
    }

    /**
     * 领先，胜利，平手，等待机会，追赶
     */
    private void setStatus(int stat, ImageView iv) {
        // Values 1 to 5 choose lead, win, draw, wait-for-chance and catch-up icons; any other
        // value makes the icon INVISIBLE, so it keeps its layout space.
        iv.setVisibility(View.VISIBLE);
        switch (stat) {
            case 1:
                iv.setImageResource(R.drawable.livevideo_chpk_result_lead);
                break;
            case 2:
                iv.setImageResource(R.drawable.img_teampk_contribute_win);
                break;
            case 3:
                iv.setImageResource(R.drawable.img_teampk_contribute_pingshou);
                break;
            case 4:
                iv.setImageResource(R.drawable.img_teampk_contribute_wait_chance);
                break;
            case 5:
                iv.setImageResource(R.drawable.img_teampk_contribute_zhuigan);
                break;
            default:
                iv.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * 先显示老的进度，后面再显示新的进度
     */
    private void updateProgressBar(final PkResultEntity data) {
        long myOldEnergy = data.getLastTotalEnergy();
        long rivalOldEnergy = data.getLastRivalTotalEnergy();
        mLogtf.d("updateProgressBar:" + myOldEnergy + ":" + rivalOldEnergy);
        // Half the bar is the default for when both previous totals are 0, to avoid dividing by
        // zero.
        float percent = 0.5f;
        long oldTotalEnergy = myOldEnergy + rivalOldEnergy;
        if (oldTotalEnergy > 0) {
            percent = (float) myOldEnergy / (oldTotalEnergy);
        }
        // Adding 0.5 before the int cast rounds to nearest; e.g. old energies 30 and 10 give 30/40
        // = 0.75, and 100 * 0.75 + 0.5 = 75.5 becomes progress 75.
        int progress = (int) (0.5 + mTeamPkProgressBar.getMaxProgress() * percent);
        mTeamPkProgressBar.setProgress(progress);
        // Both labels start at the previous totals; showNewProgress then moves only the rival's
        // label to the new total at once and animates ours.
        myTeamEnergyTv.setText("" + myOldEnergy);
        otherTeamEnergyTv.setText("" + rivalOldEnergy);
        mLogtf.d("updateProgressBar progress:" + progress);
        // The new split is drawn 500 ms after the old one, so the bar visibly moves from the
        // previous result to the current one.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showNewProgress(data, myOldEnergy);
            }
        }, 500);
    }

    /**
     * 显示进度条加动效果，影响进度条，值
     */
    private void showNewProgress(final PkResultEntity data, long myOldEnergy) {
        long myEnergy = data.getTotalEnergy();
        long rivalEnergy = data.getRivalTotalEnergy();
        float percent = 0.5f;
        long totalForce = myEnergy + rivalEnergy;
        if (totalForce > 0) {
            percent = (float) myEnergy / totalForce;
        }
        // Same rounding as the old split; e.g. new energies 60 and 20 give 0.75 and progress 75,
        // so with an old 75 the difference is 0 and the bar is set directly.
        int progress = (int) (mTeamPkProgressBar.getMaxProgress() * percent + 0.5);
        int addProgress = progress - mTeamPkProgressBar.getProgress();
        // Only a gain is animated with smoothAddProgress; a loss or no change jumps straight to
        // the new value.
        if (addProgress > 0) {
            mTeamPkProgressBar.smoothAddProgress(addProgress);
        } else {
            mTeamPkProgressBar.setProgress(progress);
        }
        // Our label stays at the old total here because startAddEnergyEffect adds the difference
        // smoothly; e.g. old 30, new 60 shows "+30" and counts up from 30 to 60.
        myTeamEnergyTv.setText("" + myOldEnergy);
        otherTeamEnergyTv.setText("" + rivalEnergy);
        //我队加的魅力能量值
        startAddEnergyEffect(data.getTotalEnergy() - data.getLastTotalEnergy());
    }

    /**
     * 添加添加能量值的TextView动效果
     *
     * @param toAddEnergy 要添加的能量值
     */
    private void startAddEnergyEffect(int toAddEnergy) {
        Animation animation = AnimationUtils.loadAnimation(mContext,
                com.evrirex.parentsmeeting.modules.livevideo.R.anim.anim_livevideo_teampk_add_energy);
        // Fill-after keeps the "+N" label at the animation's last frame instead of going back to
        // where it started.
        animation.setFillAfter(true);
        myTeamAddEnergyTv.setVisibility(View.VISIBLE);
        myTeamAddEnergyTv.setText("+" + toAddEnergy);
        myTeamAddEnergyTv.startAnimation(animation);
        // The gain can be 0 or negative and is still shown and added as it is.
        myTeamEnergyTv.smoothAddNum(toAddEnergy);
    }

    private void playMusic(int resId, float volume, boolean isForever) {
        // The helper is rebuilt on demand with the same arguments as in the constructor, so sounds
        // can play even after it has been cleared.
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 2, 3);
        }
        soundPoolHelper.playMusic(resId, volume, isForever);
    }

    /**
     * 释放资源，同时取消动画回调监听
     */
    private void removeLottieView() {
        // Cancelling and removing all listeners before hiding stops the intro from playing its
        // sound or firing callbacks after the countdown has closed it.
        lottieAnimationView.cancelAnimation();
        lottieAnimationView.removeAllAnimatorListeners();
        Drawable drawable = lottieAnimationView.getBackground();
        // The blurred background set in startPkAdversary is recycled and then detached, so the
        // view never draws a recycled bitmap.
        if (drawable instanceof BitmapDrawable) {
            BitmapRecycled.recycledBitmap((BitmapDrawable) drawable);
        }
        lottieAnimationView.setBackground(null);
        lottieAnimationView.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        logger.e("======> initData called");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in the constructor; without it the bus would keep delivering
        // force-close events to a destroyed pager.
        EventBus.getDefault().unregister(this);
        releaseSoundRes();
    }

    /**
     * Binds one contribution star per member; a null list gives zero items instead of failing.
     */
    class ContributionsStarAdapter extends RecyclerView.Adapter<ContributionsStarHolder> {
        List<PkResultEntity.Member> mData;

        public ContributionsStarAdapter(List<PkResultEntity.Member> data) {
            this.mData = data;
        }

        @Override
        public ContributionsStarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_livevideo_teampk_inclass_contribute_member, parent, false);
            return new ContributionsStarHolder(view);
        }

        @Override
        public void onBindViewHolder(ContributionsStarHolder holder, int position) {
            // Each bind starts a new image load, and the result goes into the holder's own head
            // view when it arrives.
            holder.bindData(mData.get(position));
        }

        @Override
        public int getItemCount() {
            // The list is not copied, so any later change to it by the caller shows up in the
            // adapter.
            return mData == null ? 0 : mData.size();
        }
    }

    class ContributionsStarHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        TextView tvName;    //队员名字

        TextView tvEnergy;    //增加的能量值

        public ContributionsStarHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_teampk_inclass_student_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_teampk_inclass_contribution_name);
            tvEnergy = (TextView) itemView.findViewById(R.id.tv_teampk_inclass_members_add_energy);
        }

        public void bindData(PkResultEntity.Member data) {
            // When a member has no extra info, only the energy text is set, and the head image and
            // name are left as they were.
            Extra mExtra = data.getExtra();
            if (mExtra != null) {
                ImageLoader.with(mContext)
                        .load(mExtra.getIconUrl())
                        .asBitmap(new SingleConfig.BitmapListener() {
                            @Override
                            public void onSuccess(Drawable drawable) {
                                Bitmap bitmap;
                                // A GIF avatar is shown by its first frame only; other drawables
                                // are converted to a bitmap before cropping.
                                if (drawable instanceof GifDrawable) {
                                    bitmap = ((GifDrawable) drawable).getFirstFrame();
                                } else {
                                    bitmap = DrawableHelper.drawable2bitmap(drawable);
                                }
                                if (bitmap != null) {
                                    // The radius is half the shorter side; e.g. a 200x120 avatar
                                    // gives radius 60 and a 120x120 circle.
                                    int minWidth = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2;
                                    bitmap = scaleBitmap(bitmap, minWidth);
                                    ivHead.setImageBitmap(bitmap);
                                }
                            }

                            @Override
                            public void onFail() {
                            }
                        });
                // Members with an empty English name are shown with the default name in the else
                // branch.
                if (!TextUtils.isEmpty(mExtra.getEnglishName())) {
                    tvName.setText(mExtra.getEnglishName());
                } else {
                    tvName.setText("网校学员");
                }
            }
            tvEnergy.setText("+" + data.getEnergy());
        }


        /**
         * Returns a new square bitmap of side 2 * newRadius with the whole origin stretched into
         * it and clipped to a circle; the origin itself is not changed.
         */
        public Bitmap scaleBitmap(Bitmap origin, int newRadius) {
            int newWidth = newRadius * 2;
            Bitmap newCircleBitmap = Bitmap.createBitmap(newWidth, newWidth, Bitmap.Config.ARGB_8888);
            // 利用canvas在空的bitmap上面的已有的圆上进行图形裁剪
            Canvas mCanvas = new Canvas(newCircleBitmap);
            // 创建分割Rect
            Rect mSrcRect = new Rect(0, 0, origin.getWidth(), origin.getHeight());
            // The full source rectangle is mapped onto the square, so a non-square avatar is
            // squeezed, not cropped; e.g. 200x120 into 120x120 narrows it horizontally.
            Rect mDestRect = new Rect(0, 0, newWidth, newWidth);
            //以圆形边框形式裁剪
            Path path = new Path();
            // The circle is centred in the square and touches all four edges, so everything
            // outside it stays transparent in the ARGB_8888 bitmap.
            path.addCircle(newRadius, newRadius, newRadius, Path.Direction.CCW);
            mCanvas.clipPath(path);
            //将原始图片画到画布上
            Paint acquiredPaint = new Paint();
            // Filtering smooths the scaled pixels and anti-aliasing softens the clipped circular
            // edge.
            acquiredPaint.setFlags(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
            mCanvas.drawBitmap(origin, mSrcRect, mDestRect, acquiredPaint);
            return newCircleBitmap;
        }
    }


    /**
     * When fakeData is true, replaces the list's contents with four generated members, each with
     * energy 10, the same student id and an icon URL; when false it returns without touching the
     * list.
     */
    private void addTestMember(List<PkResultEntity.Member> result, boolean fakeData) {
        if (!fakeData) {
            return;
        }
        result.clear();
        // The loop runs for index 0 to 3, so only the first four name cases are ever used.
        for (int index = 0; index < 4; ++index) {
            PkResultEntity.Member temp = new PkResultEntity.Member();
            temp.setEnergy(10);
            temp.setStuId(110);
            Extra extra = new Extra();
            String name = "网校学员";
            switch (index) {
                case 0:
                    name = "网校学员" + "_" + "网校";
                    break;
                case 1:
                    name = "testuser0001";
                    break;
                case 2:
                    name = "网校学员" + "_" + "网校网校弗兰克点击连接了";
                    break;
                case 3:
                    name = "testuser0001longname";
                    break;
                case 4:
                    name = "testuser0001";
                    break;
                case 5:
                    name = "testuser0001longname";
                    break;
            }
            extra.setEnglishName(name);
            extra.setIconUrl("https://static-legacy.dingtalk.com/media/lADPDgQ9rFblKmvNAtDNAtA_720_720.jpg");
            temp.setExtra(extra);
            result.add(temp);
        }
    }

    /**
     * Called once, after the opponent intro's countdown ends and the Lottie view has been removed,
     * with this pager as the argument.
     */
    public interface OnPagerClose {
        void onClose(BasePager basePager);
    }
}
