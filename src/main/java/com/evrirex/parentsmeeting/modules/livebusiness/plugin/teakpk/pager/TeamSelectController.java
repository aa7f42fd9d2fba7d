/*
 * Runs the team-draw ceremony for a PK session on one shared Lottie view, one RecyclerView, a
 * start button and a countdown label. Either showMarquee (a grid of six logo cells pulsing in turn
 * for about four seconds, then showTeamSelectedScene with the drawn group's logo) or playMarquee
 * (a single Lottie marquee) leads to showPartner. showPartner lists the drawn group's members and
 * counts down before calling the pager's onCeremonyEnd. Scenes swap by clearing listeners on the
 * shared view and loading new JSON. Sound effects come from an injected SoundPoolHelper and are
 * muted while the background flag is set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.constant.TeamPKConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Extra;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.GroupInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.GroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Groups;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.TeamSelectLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.TeamMemberGridlayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 组队匹配动画类
 * 跑马灯 -> 抽中组 -> 展示队伍，倒计时结束
 */
public class TeamSelectController {
    /**
     * Length in milliseconds of one cell's scale pulse (1 → 1.5 → 1) in the grid marquee.
     */
    private static final long MARQUEE_ANIM_DURATION = 700;
    private final DLLoggerToDebug mLogtf;
    private final Context mContext;
    private final RecyclerView teamsRecyclerView;
    /**
     * Draw result: getMyGroup supplies the logo for playMarquee, and getGroups().get(getIndex())
     * is the drawn group used by the selected and partner scenes. It may be null, in which case
     * logos and the member list are skipped.
     */
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Groups mGroups;
    private TeamAdapter teamAdapter;
    private LottieAnimationView mLavPkCeremonyAnimView;
    /**
     * Read only by isEnglish to get the plan's subject ids.
     */
    private DataStorage dataStorage;
    /**
     * 音效播放，因为组队动画，含有音效，所以，
     * 音效管理也加入到子控制器中，通过构造函数传递进来
     */
    private SoundPoolHelper soundPoolHelper;
    /**
     * Lets the user end the ceremony early; showPartner makes it visible and wires its click.
     */
    private View startPkBtn;
    private TextView countdownTv;
    /**
     * Fraction of a cell's pulse after which the next cell's pulse is started, so consecutive
     * pulses overlap.
     */
    private static final float MARQUEE_ANIM_DISPATCH_FRACTION = 0.30f;
    /**
     * One entry per grid cell that has pulsed, appended in creation order. On the first lap the
     * cells are created 0..5, so list position matches the adapter position reused by
     * startMarquee. cancelMarquee empties it.
     */
    private List<TeamItemAnimInfo> teamItemAnimInfoList;
    /**
     * 跑马灯中，当前正在变化的队伍标记
     */
    private int mTeamIndex;
    /**
     * 是否处于后台
     */
    private boolean isBackgroundState = false;
    /**
     * Asset folder prefix shared by the marquee, selected and partner Lottie scenes, each in its
     * own subfolder with images/ and data.json.
     */
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "teampk/ceremony/";
    private final TeamCeremonyPager mTeamCeremonyPager;
    /**
     * Sound ids indexed by position: index 1 is used for the marquee sound and index 2 for
     * cheering.
     */
    public int[] soundResArray = TeamPKConstants.SOUND_RES_ARRAY;

    /**
     * The provider's weak context must still be alive here, because mContext is later used for
     * layout inflation, asset reads and image loading. The button and countdown views are looked
     * up in contentView once and reused by every showPartner call.
     */
    public TeamSelectController(TeamCeremonyPager teamCeremonyPager, ILiveRoomProvider mLiveRoomProvider, View contentView, RecyclerView teamsRecyclerView
            , LottieAnimationView animView, com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Groups info, SoundPoolHelper soundPoolHelper) {
        this.mTeamCeremonyPager = teamCeremonyPager;
        this.mContext = mLiveRoomProvider.getWeakRefContext().get();
        this.teamsRecyclerView = teamsRecyclerView;
        this.mGroups = info;
        this.dataStorage = mLiveRoomProvider.getDataStorage();
        this.mLavPkCeremonyAnimView = animView;
        this.soundPoolHelper = soundPoolHelper;
        mLogtf = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), "teampk");
        startPkBtn = contentView.findViewById(R.id.btn_start_pk);
        countdownTv = contentView.findViewById(R.id.tv_countdown);
    }

    /**
     * Alternative to showMarquee that plays the whole marquee as one Lottie clip with no grid,
     * then moves straight to showPartner when the clip ends.
     */
    public void playMarquee() {
        mLavPkCeremonyAnimView.clearAnimation();
        mLavPkCeremonyAnimView.setRepeatCount(0);
        mLavPkCeremonyAnimView.removeAllAnimatorListeners();
        // The two flags live in this listener instance, so each sound switch fires at most once
        // per call. The marquee sound starts once the fraction passes 0.09; past 0.35 it stops and
        // cheering starts.
        mLavPkCeremonyAnimView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean isPlayMarquee = false;
            boolean isStopPlayMarquee = false;

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedFraction = valueAnimator.getAnimatedFraction();
                if (!isPlayMarquee && animatedFraction > 0.09) {
                    isPlayMarquee = true;
                    playMarqueeMusic();
                }
                if (!isStopPlayMarquee && animatedFraction > 0.35) {
                    isStopPlayMarquee = true;
                    stopMarqueeMusic();
                    playCheeringMusic();//播放送欢呼音效
                }
            }
        });
        // Cheering is stopped before showPartner swaps the view to the partner scene, so it does
        // not carry into the countdown.
        mLavPkCeremonyAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                stopCheeringMusic();
                showPartner();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

        });
        // The player's own group icon, not the drawn group's, is handed to the effect info for
        // this clip.
        TeamSelectLottieEffectInfo effectInfo = new TeamSelectLottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR + "ceremony_marquee/images", LOTTIE_RES_ASSETS_ROOTDIR + "ceremony_marquee/data.json", "img_0.png");
        if (mGroups != null) {
            GroupInfo groupInfo = mGroups.getMyGroup();
            if (groupInfo != null) {
                effectInfo.setLogoUrl(groupInfo.getGroupNameIcon());
            }
        }
        mLavPkCeremonyAnimView.setAnimationFromJson((effectInfo.getJsonStrFromAssets(mContext)));
        // Image assets are resolved on demand. When isEnglish is true, six asset names are
        // remapped before loading: img_13 to img_18 become img_25 down to img_20 in reverse order.
        // Every other name is loaded unchanged.
        mLavPkCeremonyAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                if (!isEnglish()) {
                    return effectInfo.fetchBitmapFromAssets(mLavPkCeremonyAnimView, lottieImageAsset.getFileName(),
                            lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
                } else {
                    String fileName = lottieImageAsset.getFileName();
                    if (fileName.equals("img_13.png")) {
                        fileName = "img_25.png";
                    } else if (fileName.equals("img_14.png")) {
                        fileName = "img_24.png";
                    } else if (fileName.equals("img_15.png")) {
                        fileName = "img_23.png";
                    } else if (fileName.equals("img_16.png")) {
                        fileName = "img_22.png";
                    } else if (fileName.equals("img_17.png")) {
                        fileName = "img_21.png";
                    } else if (fileName.equals("img_18.png")) {
                        fileName = "img_20.png";
                    }
                    return effectInfo.fetchBitmapFromAssets(mLavPkCeremonyAnimView, fileName,
                            lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
                }
            }
        });
        // Playback starts only after the JSON and image delegate are set, so the first frame
        // already has its images.
        mLavPkCeremonyAnimView.useHardwareAcceleration(true);
        mLavPkCeremonyAnimView.playAnimation();
    }

    /**
     * Sets up the grid variant: a 3-column grid of TeamAdapter's six cells animates in, and 500 ms
     * later the cell pulses and marquee sound start. 4000 ms after that, the pulses are cancelled
     * and the selected-team scene takes over.
     */
    public void showMarquee() {
        //显示跑马灯动画
        mLavPkCeremonyAnimView.setVisibility(View.VISIBLE);
        mLavPkCeremonyAnimView.removeAllAnimatorListeners();
        mLavPkCeremonyAnimView.clearAnimation();
        mLavPkCeremonyAnimView.setBackgroundResource(R.drawable.bg_teampk_mohu);
        // Three columns over six cells gives two rows, which is why the decoration below treats
        // adapter positions of 3 and up as the second row.
        teamsRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        teamAdapter = new TeamAdapter();
        teamsRecyclerView.setAdapter(teamAdapter);
        teamsRecyclerView.setVisibility(View.VISIBLE);
        // Cells in the second row get a top offset from getTopGap, clamped so that a negative gap
        // becomes 0.
        teamsRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                int topGap = 0;
                if (pos >= 3) {//第一行之后的item，统一加一个顶部间隔
                    topGap = getTopGap(teamsRecyclerView, 3);
                    if (topGap < 0) {
                        topGap = 0;
                    }
                }
                outRect.set(0, topGap, 0, 0);
            }

        });
        // The loaded layout animation must be a GridLayoutAnimationController, or this cast
        // throws. scheduleLayoutAnimation runs it on the next layout pass.
        GridLayoutAnimationController controller = (GridLayoutAnimationController) AnimationUtils.loadLayoutAnimation
                (mContext, R.anim.anim_livebusiness_teampk_team_list);
        teamsRecyclerView.setLayoutAnimation(controller);
        teamsRecyclerView.scheduleLayoutAnimation();
        // The 500 ms delay gives the grid time to lay out, so findViewHolderForAdapterPosition in
        // startMarquee can find cell 0.
        teamsRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                playMarqueeMusic();
                startMarquee();
                // Timer for the marquee's total length, measured from when the pulses start.
                teamsRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If switching scenes throws, the ceremony is ended through the pager
                        // rather than left stuck on the marquee.
                        try {
                            //跑马灯总时间结束后，切换到选中场景
                            cancelMarquee();
                            stopMarqueeMusic();
                            teamsRecyclerView.setVisibility(View.GONE);
                            showTeamSelectedScene();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mTeamCeremonyPager.onCeremonyEnd();
                        }
                    }
                }, 4000);
            }
        }, 500);
    }

    /**
     * 播放选中队伍的动画场景，其中包括对应战队logo，然后接着播放选中后的队员信息
     */
    public void showTeamSelectedScene() {
        // The drawn group's logo, not the player's own group, is handed to this clip.
        TeamSelectLottieEffectInfo effectInfo = new TeamSelectLottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR + "ceremony_selected/images", LOTTIE_RES_ASSETS_ROOTDIR + "ceremony_selected/data.json", "img_0.png");
        // When mGroups is set, getIndex() must be a valid position in getGroups(). That
        // entry is taken as the drawn group whose logo is shown.
        if (mGroups != null) {
            GroupInfo groupInfo = mGroups.getGroups().get(mGroups.getIndex());
            effectInfo.setLogoUrl(groupInfo.getGroupNameIcon());
        }
        // The shared view is cleared and stripped of its old listeners, so the marquee's callbacks
        // cannot fire again on this clip.
        mLavPkCeremonyAnimView.clearAnimation();
        mLavPkCeremonyAnimView.setRepeatCount(0);
        mLavPkCeremonyAnimView.removeAllAnimatorListeners();
        // Cheering is tied to this clip's start and end. At the end, showPartner runs first, then
        // cheering stops.
        mLavPkCeremonyAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showPartner();
                stopCheeringMusic();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                playCheeringMusic();//播放欢呼音效，表明选中战队
            }
        });
        mLavPkCeremonyAnimView.setAnimationFromJson((effectInfo.getJsonStrFromAssets(mContext)));
        mLavPkCeremonyAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                return effectInfo.fetchBitmapFromAssets(mLavPkCeremonyAnimView, lottieImageAsset.getFileName(),
                        lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
            }
        });
        mLavPkCeremonyAnimView.playAnimation();
    }

    /**
     * Does nothing when no SoundPoolHelper was injected.
     */
    private void stopMusic(int soundResName) {
        if (soundPoolHelper != null) {
            soundPoolHelper.stopMusic(soundResName);
        }
    }

    /**
     * Plays sound index 1 at the foreground volume, not looping.
     */
    private void playMarqueeMusic() {
        playMusic(1);
    }

    private void playCheeringMusic() {
        playMusic(2);
    }

    private void playMusic(int index) {
        playMusic(index, true);
    }

    /**
     * The volume is the foreground or background constant, forced to 0 while isBackgroundState is
     * true, so timing continues silently. soundPoolHelper must be non-null here.
     */
    private void playMusic(int index, boolean isFrontMusic) {
        //根据是否在最前端显示，决定播放哪种大小音量
        float soundVolume = isFrontMusic ? TeamPkBasePage.SOUND_VOLUME_FRONT : TeamPkBasePage.SOUND_VOLUME_BG;
        //后台模式下静音播放
        soundVolume = isBackgroundState() ? 0 : soundVolume;
        // The last argument is false at every call in this class.
        soundPoolHelper.playMusic(soundResArray[index], soundVolume, false);
    }

    /**
     * Stops sound index 1, the same id that playMarqueeMusic starts.
     */
    private void stopMarqueeMusic() {
        stopMusic(soundResArray[1]);
    }

    private void stopCheeringMusic() {
        stopMusic(soundResArray[2]);
    }

    /**
     * Pulses the current cell and relies on ItemAnimUpdateListener to call back here with
     * mTeamIndex advanced, forming a self-sustaining chain. If the adapter is missing or empty,
     * nothing runs.
     */
    private void startMarquee() {
        if (teamAdapter != null && teamAdapter.getItemCount() > 0) {
            if (teamItemAnimInfoList == null) {
                teamItemAnimInfoList = new ArrayList<>();
            }
            // mTeamIndex only grows, so the modulo wraps it onto the six cells: 7 % 6 = 1 means
            // the eighth pulse lands on the second cell.
            int realIndex = mTeamIndex % teamAdapter.getItemCount();
            // If the cell has no laid-out holder, no pulse starts, so no listener dispatches and
            // the chain stops advancing.
            RecyclerView.ViewHolder viewHolder = teamsRecyclerView.findViewHolderForAdapterPosition(realIndex);
            if (viewHolder != null) {
                //有可复用的，那就复用，免创建去了，还不带销毁的
                if (teamItemAnimInfoList.size() >= teamAdapter.getItemCount()) {
                    // After the first full lap each cell already has an AnimatorSet. Its listener
                    // flag is reset so it can dispatch the next cell again, and the same set is
                    // restarted.
                    TeamItemAnimInfo itemAnimInfo = teamItemAnimInfoList.get(realIndex);
                    itemAnimInfo.mUpdateListener.reset();
                    List<Animator> childItemAnimList = itemAnimInfo.mAnimatorSet.getChildAnimations();
                    ((ObjectAnimator) childItemAnimList.get(0)).addUpdateListener(itemAnimInfo.mUpdateListener);
                    itemAnimInfo.mAnimatorSet.start();
                } else {//没有，就新建
                    // The first lap builds one set per cell, scaling the cell's view in both axes
                    // together for MARQUEE_ANIM_DURATION.
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleX", 1, 1.5f, 1);
                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleY", 1, 1.5f, 1);
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(animatorX, animatorY);
                    set.setDuration(MARQUEE_ANIM_DURATION);
                    set.start();
                    // The listener is attached only to the X animator, so each pulse triggers the
                    // next cell once rather than twice.
                    ItemAnimUpdateListener listener = new ItemAnimUpdateListener();
                    animatorX.addUpdateListener(listener);
                    TeamItemAnimInfo animInfo = new TeamItemAnimInfo(realIndex, set, listener);
                    teamItemAnimInfoList.add(animInfo);
                }
            }
        }
    }

    /**
     * Detaching the update listeners before cancelling stops running pulses from starting any
     * further cells. Clearing the list means a later startMarquee builds fresh sets.
     */
    private void cancelMarquee() {
        if (teamItemAnimInfoList != null && teamItemAnimInfoList.size() > 0) {
            for (TeamItemAnimInfo info : teamItemAnimInfoList) {
                ObjectAnimator animX = (ObjectAnimator) info.mAnimatorSet.getChildAnimations().get(0);
                animX.removeAllUpdateListeners();
                info.mAnimatorSet.cancel();
                info.mAnimatorSet.removeAllListeners();
            }
            teamItemAnimInfoList.clear();
        }
    }

    /**
     * Supplies the top gap for second-row marquee cells; the result is currently 0 for every
     * input.
     */
    private int getTopGap(RecyclerView recyclerView,
                          int span) {
        return 0;
    }

    /**
     * 内容聚焦：显示伙伴，及等待倒计时
     */
    public void showPartner() {
        //切换为队伍展示，及倒计时的动画场景
        LottieEffectInfo effectInfo = new LottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR + "ceremony_partner/images", LOTTIE_RES_ASSETS_ROOTDIR + "ceremony_partner/data.json");
        // The view is cleared and the partner clip loaded, then playback starts before the member
        // list and countdown are set up.
        mLavPkCeremonyAnimView.removeAllAnimatorListeners();
        mLavPkCeremonyAnimView.clearAnimation();
        mLavPkCeremonyAnimView.setBackgroundResource(R.drawable.bg_teampk_mohu);
        mLavPkCeremonyAnimView.setAnimationFromJson((effectInfo.getJsonStrFromAssets(mContext)));
        mLavPkCeremonyAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                return effectInfo.fetchBitmapFromAssets(mLavPkCeremonyAnimView, lottieImageAsset.getFileName(),
                        lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
            }
        });
        mLavPkCeremonyAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        mLavPkCeremonyAnimView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean isInited = false;

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
            }
        });
        mLavPkCeremonyAnimView.playAnimation();
        //开始展示队伍列表动画
        teamsRecyclerView.setVisibility(View.VISIBLE);
        // Removes the marquee cells from the RecyclerView before a new layout manager and adapter
        // replace them.
        teamsRecyclerView.removeAllViews();
        if (mGroups != null) {
            GroupInfo info = mGroups.getGroups().get(mGroups.getIndex());
            // The column count is the member count capped at 4. For example, 6 members give 4
            // columns, with 4 cells in row one and 2 in row two; 2 members give 2 columns.
            int span = info.getList().size();
            span = span >= 4 ? 4 : span;
            teamsRecyclerView.setLayoutManager(new TeamMemberGridlayoutManager(mContext, span, RecyclerView.VERTICAL, false));
            TeamMemberAdapter teamMemberAdapter = new TeamMemberAdapter(info);
            teamsRecyclerView.setAdapter(teamMemberAdapter);
            // The span is copied into a final local so the decoration below can read it.
            final int finalSpan = span;
            teamsRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    int pos = parent.getChildAdapterPosition(view);
                    // Every cell past the first row gets a 10 dp top gap. With span 4, positions 4
                    // and up are spaced.
                    int topSpace = pos >= finalSpan ? XesDensityUtils.dp2px(10f) : 0;
                    outRect.set(0, topSpace, 0, 0);
                }

            });
            GridLayoutAnimationController controller = (GridLayoutAnimationController) AnimationUtils.loadLayoutAnimation
                    (mContext, R.anim.anim_livebusiness_teampk_teammember_list);
            teamsRecyclerView.setLayoutAnimation(controller);
            teamsRecyclerView.scheduleLayoutAnimation();
        } else {
            mLogtf.d("TeamSelectController mGroups =" + mGroups);
        }
        //开始倒计时
        startPkBtn.setVisibility(View.VISIBLE);//开始pk按钮直接显示
        // The handler is created per call, and both the runnable and the click listener capture
        // it, so the button can cancel exactly this countdown.
        Handler mainHandler = LiveMainHandler.createMainHandler();
        // Ticks on the main thread once a second and shows 3, 2, 1 with the count on screen. The
        // first tick is posted 1300 ms after this call, so the label reads 3 at 1.3 s, 2 at 2.3 s
        // and 1 at 3.3 s. At 4.3 s the count hits 0, the label hides and the ceremony ends.
        Runnable countdownRunnable = new Runnable() {
            int count = 3;

            @Override
            public void run() {
                mLogtf.d("countdown =" + count);
                // The count is mutable state inside the runnable, so each showPartner call gets
                // its own counter starting at 3.
                if (count == 0) {
                    countdownTv.setVisibility(View.INVISIBLE);
                    mTeamCeremonyPager.onCeremonyEnd();
                    mainHandler.removeCallbacks(this);//结束后，注销，这里还是需要注销下的，当可见-不可见-可见，这种情况
                } else {
                    countdownTv.setVisibility(View.VISIBLE);
                    countdownTv.setText(count + "s 后自动开始");
                    count--;
                    // Reposting itself drives the next tick; nothing else advances the count.
                    mainHandler.postDelayed(this, 1000);
                }
            }
        };
        // Clicking removes any pending tick before ending the ceremony, so the countdown's own
        // onCeremonyEnd does not follow.
        startPkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainHandler.removeCallbacks(countdownRunnable);
                mTeamCeremonyPager.onCeremonyEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The 1300 ms delay is counted from when the partner clip and member list start.
        mainHandler.postDelayed(countdownRunnable, 1300);
    }

    /**
     * Returns true only when the plan's subject id list contains the string "3" or "24". It
     * returns false when dataStorage or the id array is null. getPlanInfo() must not return null.
     */
    private boolean isEnglish() {
        if (dataStorage != null) {
            String[] ids = dataStorage.getPlanInfo().getSubjectIds();
            if (ids != null) {
                mLogtf.d("isEnglish  subjectIds=" + Arrays.toString(ids));
                List<String> stringList = Arrays.asList(ids);
                // The comparison is exact string equality on each id.
                return stringList.contains("3") || stringList.contains("24");
            }
        }
        return false;
    }

    /**
     * Read by playMusic to decide whether to mute.
     */
    public boolean isBackgroundState() {
        return isBackgroundState;
    }

    /**
     * Set from outside; it affects only sounds started after the change, not ones already playing.
     */
    public void setBackgroundState(boolean isBackgroundState) {
        this.isBackgroundState = isBackgroundState;
    }

    /**
     * A non-static inner class, because it advances the controller's mTeamIndex and calls
     * startMarquee directly.
     */
    class ItemAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        /**
         * 标记是否触发动画加载
         */
        private boolean animDispatched = false;

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            //取动画运行到百分之30的地方，进行下一个队伍的动画启动，这样子，从视觉上来看，不会有间断感
            if (!animDispatched && valueAnimator.getAnimatedFraction() > MARQUEE_ANIM_DISPATCH_FRACTION) {
                // Setting the flag first ensures that later frames of the same pulse never
                // dispatch again until reset is called.
                animDispatched = true;
                mTeamIndex += 1;//跑马灯，更新运行到哪个队伍了
                startMarquee();
            }
        }

        //每次启动动画前，去除标记
        public void reset() {
            this.animDispatched = false;
        }
    }

    /**
     * Links a cell's pulse AnimatorSet to its dispatching listener, so startMarquee can restart
     * and re-arm it on later laps.
     */
    private class TeamItemAnimInfo {
        AnimatorSet mAnimatorSet;
        int mAdapterPosition;
        ItemAnimUpdateListener mUpdateListener;

        TeamItemAnimInfo(int pos, AnimatorSet set, ItemAnimUpdateListener updateListener) {
            mAdapterPosition = pos;
            mAnimatorSet = set;
            mUpdateListener = updateListener;
        }
    }

    /**
     * Holds one marquee grid cell with a single logo image.
     */
    private class TeamItemHolder extends RecyclerView.ViewHolder {
        ImageView ivTeamLogo;

        public TeamItemHolder(View itemView) {
            super(itemView);
            ivTeamLogo = itemView.findViewById(R.id.iv_teampk_marquee_logo);
        }

        /**
         * The resource image is set first, and a remote load into the same view follows only when
         * isRemote is true.
         */
        public void bindData(String url, int resId, boolean isRemote) {
            ivTeamLogo.setImageResource(resId);
            if (isRemote) {
                ImageLoader.with(mContext).load(url).into(ivTeamLogo);
            }
        }
    }

    /**
     * Supplies the marquee grid; no data list backs it.
     */
    private class TeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public TeamAdapter() {
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TeamItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_teampk_marquee_icon, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TeamItemHolder) {
                ((TeamItemHolder) holder).bindData("", 0, false);
            }
        }

        @Override
        public int getItemCount() {
            // A fixed count of six cells. startMarquee's modulo and the two-row layout of the
            // 3-column grid both depend on this value.
            return 6;
        }
    }

    /**
     * Holds one member cell with an avatar image and a name label.
     */
    private class TeamMemberItemHolder extends RecyclerView.ViewHolder {
        ImageView ivTeamLogo;
        TextView nameView;

        public TeamMemberItemHolder(View itemView) {
            super(itemView);
            ivTeamLogo = itemView.findViewById(R.id.iv_teampk_partner_img);
            nameView = itemView.findViewById(R.id.iv_teampk_partner_name);
        }

        /**
         * Members without extra data bind nothing, so a recycled holder keeps whatever it showed
         * before.
         */
        public void bindData(GroupStudent groupStudent) {
            Extra data = groupStudent.getExtra();
            if (data != null) {
                ImageLoader.with(mContext).load(data.getIconUrl()).into(ivTeamLogo);
                nameView.setText(data.getEnglishName());
            }
        }
    }

    /**
     * Lists the members of the group passed in, one cell per GroupStudent in the group's list.
     */
    private class TeamMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private GroupInfo mGroupInfo;

        public TeamMemberAdapter(GroupInfo BroadcastLottieInfo) {
            mGroupInfo = BroadcastLottieInfo;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TeamMemberItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_teampk_partner, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TeamMemberItemHolder) {
                ((TeamMemberItemHolder) holder).bindData(mGroupInfo.getList().get(position));
            }
        }

        @Override
        public int getItemCount() {
            // The count comes straight from the group's list, which must be non-null; an empty
            // list yields an empty grid.
            return mGroupInfo.getList().size();
        }
    }
}
