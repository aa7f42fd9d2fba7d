/*
 * Runs a team-selection ceremony on one shared Lottie view and one RecyclerView. showMarquee lays
 * out a fixed grid of six team slots, then pulses them in turn with chained scale animations while
 * marquee music plays. After a timed delay it cancels them and hands off to showTeamSelectedScene.
 * That scene's Lottie end callback calls showPartner, which lists the chosen group's members,
 * shows a start button and runs a 3-second countdown before telling TeamCeremonyPager the ceremony
 * is over. playMarquee is a separate single-animation path that also ends in showPartner.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.pager;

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
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.constant.TeamPKConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Extra;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.GroupInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.GroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.Groups;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.TeamSelectLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livevideo.widget.TeamMemberGridlayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TeamSelectController {

    /**
     * Root asset folder; each scene loads its images folder and data.json from a subfolder under
     * it.
     */
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "teampk/ceremony/";
    private final TeamCeremonyPager mTeamCeremonyPager;
    private final Context mContext;
    private final RecyclerView teamsRecyclerView;
    private LiveGetInfo mGetInfo;
    private final LogToFile mLogtf;
    /**
     * May be null; every scene checks it before reading groups, and skips the logo or the member
     * list when it is absent.
     */
    private Groups mGroups;
    /**
     * Shared by all scenes. Each scene method removes old animator listeners before loading new
     * JSON, so a previous scene's end callback cannot start the next step a second time.
     */
    private LottieAnimationView mLavPkCeremonyAnimView;
    //跑马灯item动画进行到该比例时切换到下一个item
    private static final float MARQUEE_ANIM_DISPATCH_FRACTION = 0.3f;

    private TextView countdownTv;
    private View startPkBtn;
    //跑马灯单个item缩放动画时长
    private static final long MARQUEE_ANIM_DURATION = 700;
    /**是否切后台**/
    private boolean isBackgroundState = false;
    /**
     * Running count of marquee steps. It is only ever incremented, and the current grid slot is
     * this value modulo the item count.
     */
    private int mTeamIndex;
    /**
     * May be null; stopMusic and playMusic check it and skip sound when it is absent.
     */
    private SoundPoolHelper soundPoolHelper;

    public TeamSelectController(TeamCeremonyPager teamCeremonyPager, Context context, @NonNull View view, RecyclerView teamsRecyclerView, LottieAnimationView mLavPkCeremonyAnimView, Groups mGroups, SoundPoolHelper soundPoolHelper, LiveGetInfo getInfo) {

        mTeamCeremonyPager = teamCeremonyPager;
        mContext = context;
        this.teamsRecyclerView = teamsRecyclerView;
        this.mGroups = mGroups;
        mGetInfo = getInfo;
        this.mLavPkCeremonyAnimView = mLavPkCeremonyAnimView;
        this.soundPoolHelper = soundPoolHelper;
        mLogtf = new LogToFile(context, "teampk");

        startPkBtn = view.findViewById(R.id.btn_start_pk);
        countdownTv = view.findViewById(R.id.tv_countdown);
    }

    /**
     * 跑马灯
     * 动画进行中播放跑马灯音乐，之后切换为欢呼音乐，动画结束后显示伙伴阵容
     */
    public void playMarquee() {

        // Resets the shared view so this animation plays once and only the listeners added below
        // react to it.
        mLavPkCeremonyAnimView.clearAnimation();
        mLavPkCeremonyAnimView.setRepeatCount(0);
        mLavPkCeremonyAnimView.removeAllAnimatorListeners();
        // Drives music from animation progress: marquee music starts past 9% of the run, then at
        // 35% it is swapped for cheering music.
        mLavPkCeremonyAnimView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean isPlayMarquee = false;
            boolean isStopPlayMarquee = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = animation.getAnimatedFraction();
                // The flags make each switch fire once, because this callback runs on every frame
                // after the threshold is passed.
                if (!isPlayMarquee && v > 0.09) {
                    isPlayMarquee = true;
                    playMarqueeMusic();
                }
                if (!isStopPlayMarquee && v > 0.35) {
                    isStopPlayMarquee = true;
                    // 跑马灯音乐停止
                    stopMarqueeMusic();
                    //播放欢呼音乐
                    playCheeringMusic();
                }
            }
        });
        // When the Lottie run ends, cheering music stops and control passes to showPartner, so
        // this path ends in the same member-list scene as showMarquee.
        mLavPkCeremonyAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //跑马灯结束后，音乐结束
                stopCheeringMusic();
                // lottie 动画播放完成后，切换成搭好伙伴阵容后的图片显示
                showPartner();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

            }
        });
        final TeamSelectLottieEffectInfo effectInfo = new TeamSelectLottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR + "ceremony_marquee/images", LOTTIE_RES_ASSETS_ROOTDIR + "ceremony_marquee/data.json", "img_0.png");
        // The logo URL is only set when both the groups and the user's own group are present;
        // otherwise the animation loads with its bundled images only.
        if (mGroups != null) {
            GroupInfo myGroup = mGroups.getMyGroup();
            if (myGroup != null) {
                effectInfo.setLogoUrl(myGroup.getGroupNameIcon());
            }
        }
        String jsonStrFromAssets = effectInfo.getJsonStrFromAssets(mContext);
        mLavPkCeremonyAnimView.setAnimationFromJson(jsonStrFromAssets);
        mLavPkCeremonyAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                // Non-English subjects load each image by its own name. For English subjects, six
                // image names are swapped for six others, img_13 to img_25 down to img_18 to
                // img_20, and every other name passes through unchanged.
                if (!isEnglish()) {
                    return effectInfo.fetchBitmapFromAssets(mLavPkCeremonyAnimView, lottieImageAsset.getFileName(), lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
                } else {
                    String fileName = lottieImageAsset.getFileName();
                    //英文学科替换为对应的图片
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
                    return effectInfo.fetchBitmapFromAssets(mLavPkCeremonyAnimView, fileName, lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
                }
            }
        });
        // Hardware acceleration is turned on before playback starts.
        mLavPkCeremonyAnimView.useHardwareAcceleration(true);
        mLavPkCeremonyAnimView.playAnimation();
    }


    /**
     * 跑马灯
     */
    public void showMarquee() {
        // A blurred background is set on the Lottie view, and it stays visible behind the team
        // grid during the marquee.
        mLavPkCeremonyAnimView.setVisibility(View.VISIBLE);
        mLavPkCeremonyAnimView.removeAllAnimatorListeners();
        mLavPkCeremonyAnimView.clearAnimation();
        mLavPkCeremonyAnimView.setBackgroundResource(R.drawable.bg_teampk_mohu);

        // TeamAdapter always reports six items, so this three-column grid shows two rows of three.
        teamsRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        teamAdapter = new TeamAdapter();
        teamsRecyclerView.setAdapter(teamAdapter);
        teamsRecyclerView.setVisibility(View.VISIBLE);

        // Items at adapter position 3 and above, which form the second row, get a top offset from
        // getTopGap, raised to 0 if negative. Every other item gets no offset.
        teamsRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int topGap = 0;
                if (parent.getChildAdapterPosition(view) >= 3) {
                    topGap = getTopGap(teamsRecyclerView, 3);
                    if (topGap < 0) {
                        topGap = 0;
                    }
                }
                outRect.set(0, topGap, 0, 0);
            }
        });

        // The grid layout animation is scheduled to play when the six slots are first laid out.
        GridLayoutAnimationController controller = (GridLayoutAnimationController) AnimationUtils.loadLayoutAnimation(mContext, R.anim.anim_livevido_teampk_team_list);
        teamsRecyclerView.setLayoutAnimation(controller);
        teamsRecyclerView.scheduleLayoutAnimation();
        // After 500 ms the marquee music and the chained pulses start. A second post 4000 ms after
        // that ends the marquee, so the pulses run for about 4 seconds in total.
        teamsRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                playMarqueeMusic();
                startMarquee();
                teamsRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //跑马灯结束
                        try {
                            // The pulses are stopped before the grid is hidden, so no running
                            // animator can restart startMarquee once the selected scene begins.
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
     * Plays the chosen-team Lottie. Cheering music starts when it begins; when it ends,
     * showPartner takes over and the cheering music stops.
     */
    public void showTeamSelectedScene() {
        final TeamSelectLottieEffectInfo effectInfo = new TeamSelectLottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR + "ceremony_selected/images", LOTTIE_RES_ASSETS_ROOTDIR + "ceremony_selected/data.json", "img_0.png");
        // The logo is set only when mGroups is non-null. getIndex must then be a valid index into
        // getGroups, or this throws.
        if (mGroups != null) {
            effectInfo.setLogoUrl(mGroups.getGroups().get(mGroups.getIndex()).getGroupNameIcon());
        }
        mLavPkCeremonyAnimView.clearAnimation();
        mLavPkCeremonyAnimView.setRepeatCount(0);
        mLavPkCeremonyAnimView.removeAllAnimatorListeners();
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
                playCheeringMusic();
            }
        });
        // The JSON is loaded after the listeners are attached, and playback starts last, so the
        // start callback is in place before it can fire.
        mLavPkCeremonyAnimView.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext));
        mLavPkCeremonyAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                return effectInfo.fetchBitmapFromAssets(mLavPkCeremonyAnimView, lottieImageAsset.getFileName(), lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
            }
        });
        mLavPkCeremonyAnimView.playAnimation();
    }

    private TeamAdapter teamAdapter;

    /**
     * Final scene. It loops a partner Lottie behind a grid of the selected group's members, then
     * counts down to the end of the ceremony unless the start button is pressed first.
     */
    public void showPartner() {
        // A plain LottieEffectInfo is used here, so no team logo is placed into this animation.
        final LottieEffectInfo effectInfo = new LottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR + "ceremony_partner/images", LOTTIE_RES_ASSETS_ROOTDIR + "ceremony_partner/data.json");

        mLavPkCeremonyAnimView.removeAllAnimatorListeners();
        mLavPkCeremonyAnimView.clearAnimation();
        mLavPkCeremonyAnimView.setBackgroundResource(R.drawable.bg_teampk_mohu);
        String jsonStrFromAssets = effectInfo.getJsonStrFromAssets(mContext);
        mLavPkCeremonyAnimView.setAnimationFromJson(jsonStrFromAssets);
        mLavPkCeremonyAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                return effectInfo.fetchBitmapFromAssets(mLavPkCeremonyAnimView, lottieImageAsset.getFileName(), lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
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
            public void onAnimationUpdate(ValueAnimator animation) {

            }
        });

        mLavPkCeremonyAnimView.playAnimation();

        teamsRecyclerView.setVisibility(View.VISIBLE);
        // Views left over from the marquee grid are removed before the member adapter and layout
        // manager replace them.
        teamsRecyclerView.removeAllViews();

        if (mGroups != null) {
            // Uses the same group index as the selected scene, so getIndex must point inside
            // getGroups.
            GroupInfo groupInfo = mGroups.getGroups().get(mGroups.getIndex());

            int size = groupInfo.getList().size();
            // Sets the column count to the member count, capped at four. For example, 6 members
            // give 4 columns, with members 4 and 5 on a second row; 3 members give one row of 3.
            final int spanCount = size >= 4 ? 4 : size;

            teamsRecyclerView.setLayoutManager(new TeamMemberGridlayoutManager(mContext, spanCount, GridLayoutManager.VERTICAL, false));
            teamsRecyclerView.setAdapter(new TeamMemberAdapter(groupInfo));

            // Only items from the second row on (position >= spanCount) get the 10 dp top gap.
            // RecyclerView adds up the offsets of all its decorations, including the one added by
            // showMarquee.
            teamsRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    //第二行起的item顶部间距为10dp
                    int topGap = parent.getChildAdapterPosition(view) >= spanCount ? XesDensityUtils.dp2px(10) : 0;
                    outRect.set(0, topGap, 0, 0);
                }
            });

            GridLayoutAnimationController controller = (GridLayoutAnimationController) AnimationUtils.loadLayoutAnimation(mContext, R.anim.anim_livevido_teampk_teammember_list);
            teamsRecyclerView.setLayoutAnimation(controller);
            teamsRecyclerView.scheduleLayoutAnimation();
        } else {
            mLogtf.d("TeamSelectController mGroups =" + mGroups);
        }
        // The button is shown whether or not a member list could be built, so the ceremony can
        // always be ended.
        startPkBtn.setVisibility(View.VISIBLE);
        final Handler mainHandler = LiveMainHandler.getMainHandler();
        // The countdown runs 1300 ms after this method starts. It shows 3, 2 and 1 at one-second
        // steps. At the following tick count is 0, so it hides the text and ends the ceremony,
        // about 4.3 s after the start.
        final Runnable runnable = new Runnable() {
            int count = 3;

            @Override
            public void run() {
                mLogtf.d("countdown =" + count);
                if (count == 0) {
                    countdownTv.setVisibility(View.INVISIBLE);
                    mTeamCeremonyPager.onCeremonyEnd();

                    // The call returns without reposting, so this line only clears any other
                    // pending copy of the runnable.
                    mainHandler.removeCallbacks(this);
                } else {
                    countdownTv.setVisibility(View.VISIBLE);
                    countdownTv.setText(count + "s 后自动开始");
                    count--;

                    mainHandler.postDelayed(this, 1000);
                }
            }
        };
        // A tap removes the pending countdown tick first, so onCeremonyEnd is not called a second
        // time by the timer.
        startPkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainHandler.removeCallbacks(runnable);
                mTeamCeremonyPager.onCeremonyEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mainHandler.postDelayed(runnable, 1300);
    }

    /**
     * The value passed is the sound entry from soundResArray, the same one that was passed to
     * playMusic.
     */
    private void stopMusic(int soundId) {
        if (soundPoolHelper != null) {
            soundPoolHelper.stopMusic(soundId);
        }
    }

    /**
     * 跑马灯时背景音乐
     */
    private void playMarqueeMusic() {
        playMusic(1);
    }

    /**
     * 跑马灯停止时背景音乐
     */
    private void playCheeringMusic() {
        playMusic(2);
    }


    /**
     * 播放音乐
     */
    private void playMusic(int musicId) {
        playMusic(musicId, true);
    }

    /**
     * 播放音乐  传入音频id 直接调用,传入前台后台标识
     * 后台变音量
     * 前台常量
     *
     * @param isFrontMusic 是否前台音乐 true 前台，false后台
     */
    private void playMusic(int musicId, boolean isFrontMusic) {
        // Foreground sounds use the front volume and others use the background volume. In the
        // background state, volume is forced to 0, so the sound still plays but is silent.
        float leftVolume = isFrontMusic ? TeamPkBasePage.SOUND_VOLUME_FRONT : TeamPkBasePage.SOUND_VOLUME_BG;
        leftVolume = isBackgroundState() ? 0 : leftVolume;
        if (soundPoolHelper != null) {
            // musicId is an index into soundResArray, not a resource itself: index 1 is the
            // marquee sound and index 2 is the cheering sound.
            soundPoolHelper.playMusic(soundResArray[musicId], leftVolume, false);
        }
    }


    /**
     * Public and shared with TeamPKConstants; only indices 1 and 2 are read here.
     */
    public int[] soundResArray = TeamPKConstants.SOUND_RES_ARRAY;

    /**
     * 跑马灯时背景音乐停止
     */
    private void stopMarqueeMusic() {
        stopMusic(soundResArray[1]);
    }

    /**
     * 跑马灯停止时庆祝音乐结束
     */
    private void stopCheeringMusic() {
        stopMusic(soundResArray[2]);

    }

    /**
     * Pulses one grid slot. The pulse's update listener calls this method again for the next slot,
     * so each call continues the chain until cancelMarquee removes the listeners.
     */
    private void startMarquee() {

        if (teamAdapter != null && teamAdapter.getItemCount() > 0) {

            if (teamItemAnimInfoList == null) {
                teamItemAnimInfoList = new ArrayList<>();
            }

            // Wraps the step counter onto the six slots. For example, mTeamIndex 7 gives 7 % 6 =
            // 1, the second slot.
            int adapterPosition = mTeamIndex % teamAdapter.getItemCount();
            RecyclerView.ViewHolder viewHolder = teamsRecyclerView.findViewHolderForAdapterPosition(adapterPosition);
            // If the slot has no bound view holder yet, nothing starts and no listener is
            // attached, so the chain stops at this step.
            if (viewHolder != null) {
                // Once six entries exist, each slot reuses its stored animator set. The entry is
                // looked up by list index, which matches the slot only while entries were added in
                // slot order.
                if (teamItemAnimInfoList.size() >= teamAdapter.getItemCount()) {
                    //如果动画列表item存在回收循环应用
                    TeamItemAnimInfo teamItemAnimInfo = teamItemAnimInfoList.get(adapterPosition);
                    // The dispatch flag is cleared and the listener is attached to the X animator
                    // again, so a replayed pulse can start the next slot once more.
                    teamItemAnimInfo.mUpdateListener.reset();
                    ((ObjectAnimator) teamItemAnimInfo.mAnimatorSet.getChildAnimations().get(0)).addUpdateListener(teamItemAnimInfo.mUpdateListener);
                    teamItemAnimInfo.mAnimatorSet.start();
                } else {
                    // Each pulse scales the item from 1 to 1.5 and back to 1 on both axes over 700
                    // ms.
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleX", 1f, 1.5f, 1f);
                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleY", 1f, 1.5f, 1f);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(animatorX, animatorY);
                    animatorSet.setDuration(MARQUEE_ANIM_DURATION);
                    animatorSet.start();
                    ItemAnimUpdateListener animUpdateListener = new ItemAnimUpdateListener();
                    // Only the X animator carries the listener, so each pulse dispatches the next
                    // slot once rather than once per axis.
                    animatorX.addUpdateListener(animUpdateListener);
                    //创建列表动画set集合，用于循环使用
                    TeamItemAnimInfo teamItemAnimInfo = new TeamItemAnimInfo(adapterPosition, animatorSet, animUpdateListener);
                    teamItemAnimInfoList.add(teamItemAnimInfo);
                }
            }
        }
    }

    /**
     * Detaches the chaining listener before cancelling each set, so cancellation cannot start
     * another slot, then drops all stored sets.
     */
    private void cancelMarquee() {
        if (teamItemAnimInfoList != null && teamItemAnimInfoList.size() > 0) {
            for (TeamItemAnimInfo teamItemAnimInfo : teamItemAnimInfoList) {
                List<Animator> childAnimations = teamItemAnimInfo.mAnimatorSet.getChildAnimations();
                ((ObjectAnimator) childAnimations.get(0)).removeAllUpdateListeners();
                teamItemAnimInfo.mAnimatorSet.cancel();
                teamItemAnimInfo.mAnimatorSet.removeAllListeners();
            }
            teamItemAnimInfoList.clear();
        }
    }

    /**
     * Created lazily by startMarquee and emptied by cancelMarquee; holds at most one entry per
     * slot while the slot count stays at six.
     */
    private List<TeamItemAnimInfo> teamItemAnimInfoList;


    private class TeamMemberItemHolder extends RecyclerView.ViewHolder {

        ImageView ivTeamLogo;
        TextView nameView;

        public TeamMemberItemHolder(View itemView) {
            super(itemView);
            ivTeamLogo = itemView.findViewById(R.id.iv_teampk_partner_img);
            nameView = itemView.findViewById(R.id.iv_teampk_partner_name);
        }

        /**
         * A student with no extra data leaves the holder's views as they were, which matters when
         * holders are reused.
         */
        public void bindData(GroupStudent student) {
            Extra extra = student.getExtra();
            if (extra != null) {
                ImageLoader.with(mContext).load(extra.getIconUrl()).into(ivTeamLogo);
                nameView.setText(extra.getEnglishName());
            }
        }
    }

    private class TeamMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private GroupInfo mGroupInfo;

        public TeamMemberAdapter(GroupInfo groupInfo) {
            mGroupInfo = groupInfo;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TeamMemberItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_teampk_partner, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TeamMemberItemHolder) {
                TeamMemberItemHolder itemHolder = (TeamMemberItemHolder) holder;
                // Position indexes straight into the group's list, and getItemCount uses the same
                // list, so the two stay in step.
                itemHolder.bindData(mGroupInfo.getList().get(position));
            }
        }

        @Override
        public int getItemCount() {
            return mGroupInfo.getList().size();
        }
    }

    /**
     * Hands the marquee to the next slot once the current pulse passes 30% of its run, so
     * consecutive pulses overlap.
     */
    class ItemAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private boolean animDispatched = false;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The flag limits each pulse to one dispatch, even though this callback runs on every
            // frame after the threshold.
            if (!animDispatched) {
                if (animation.getAnimatedFraction() > MARQUEE_ANIM_DISPATCH_FRACTION) {
                    animDispatched = true;
                    mTeamIndex++;
                    startMarquee();
                }
            }
        }

        /**
         * Must be called before a stored pulse is replayed; otherwise the flag stays set and the
         * chain stops at that slot.
         */
        public void reset() {
            animDispatched = false;
        }

    }


    /**
     * Pairs a slot's animator set with its chaining listener so a later cycle can replay both.
     */
    private class TeamItemAnimInfo {
        public TeamItemAnimInfo(int adapterPosition, AnimatorSet animatorSet, ItemAnimUpdateListener updateListener) {
            mAdapterPosition = adapterPosition;
            mAnimatorSet = animatorSet;
            mUpdateListener = updateListener;
        }

        int mAdapterPosition;
        AnimatorSet mAnimatorSet;
        ItemAnimUpdateListener mUpdateListener;

    }

    /**
     * Fixed count of six slots that does not depend on mGroups.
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
                TeamItemHolder itemHolder = (TeamItemHolder) holder;
                // Resource 0 with loading off clears the icon, and no URL is fetched.
                itemHolder.bindData("", 0, false);
            }
        }

        @Override
        public int getItemCount() {
            //组队小组队伍数量
            return 6;
        }
    }

    private class TeamItemHolder extends RecyclerView.ViewHolder {
        ImageView ivTeamLogo;

        public TeamItemHolder(View itemView) {
            super(itemView);
            ivTeamLogo = itemView.findViewById(R.id.iv_teampk_marquee_logo);
        }

        /**
         * The medal resource is set first. A URL load, when requested, then draws over it in the
         * same view.
         */
        public void bindData(String teamLogoUrl, int medalRes, boolean isLoadLogo) {
            ivTeamLogo.setImageResource(medalRes);
            if (isLoadLogo) {
                ImageLoader.with(mContext)
                        .load(teamLogoUrl)
                        .into(ivTeamLogo);
            }
        }
    }

    /**
     * 是否后台
     *
     * @return true back
     */
    public boolean isBackgroundState() {
        return isBackgroundState;
    }

    /**
     * 设置是否后台
     */
    public void setBackgroundState(boolean backgroundState) {
        isBackgroundState = backgroundState;
    }

    /**
     * 是否英文学科
     */
    private boolean isEnglish() {
        if (mGetInfo != null) {
            String[] subjectIds = mGetInfo.getSubjectIds();
            if (subjectIds != null) {
                mLogtf.d("isEnglish  subjectIds=" + Arrays.toString(subjectIds));
                final List<String> strings = Arrays.asList(subjectIds);
                return strings.contains("3") || strings.contains("24");
            }

            return false;
        }
        return false;
    }

    /**
     * 获取item之间的top间距
     */
    private int getTopGap(RecyclerView teamsRecyclerView, int spanCount) {
        return 0;

    }

}
