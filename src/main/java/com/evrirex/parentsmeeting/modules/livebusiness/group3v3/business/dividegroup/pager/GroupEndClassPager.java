/*
 * Shows the end-of-class screen for a 3v3 group PK and then a treasure-chest reward. The result
 * part plays a Lottie banner chosen by win state, splits a bar by the two teams' energy, and fills
 * a two-column grid with six member cards that can show achievement titles. The reward part is
 * built lazily as a nested treasure pager; classEnd or the end of a 10-second countdown hides the
 * result group and attaches that pager. A second chest path plays a shaking chest, opens it on
 * tap, and runs two 5-second timers that shrink or close it. Chest closing is passed out through
 * TreasureChestListener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.pager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.pager.TreasureBoxBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.PkResultLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult.PkResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult.PkResultGroupInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult.PkResultGroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.log.DivideGroupLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.log.TreasureBoxLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.widget.ProgressView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.TeamPkRecyclerView;
import com.evrirex.parentsmeeting.modules.livevideo.widget.TimeCountDowTextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class GroupEndClassPager extends LiveBasePager {
    /**
     * Asset folder prefix; the PK banner JSON and images are read from its pkresult subfolder.
     */
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "livebusiness_3v3_groups/";
    private ProgressView pkResultSeekBar;
    private TextView pkResulMyEneryView;
    private TextView pkResultOtherEneryView;
    private View pkResultEneryGroup;

    private TeamPkRecyclerView pkResultTeamView;
    private LottieAnimationView pkResultLottieView;
    private View pkResultGroup;
    private TimeCountDowTextView pkResultCountDowTextView;
    private TextView tvPopGroup3v3PkresultItem;
    private TextView tvCountDown;
    private PopupWindow group3v3ItemTitleWindow;

    private RelativeLayout treasureGroup;
    private TextView tvTreasureChestWarning;
    private LottieAnimationView treasureShakingChestLottieView;
    private LottieAnimationView treasureChestOpenLottieView;
    private View viewTreasureBg;
    private TeamAdapter teamMemberAdapter;
    private float inclassTranslationX1 = -1;
    private float inTrainingTranslationX1 = -1;
    boolean testBox = false;

    /**
     * Source of every number, name, card and icon shown; most methods read it without a null
     * check, so only classEnd tolerates a null entity.
     */
    private PkResultEntity mPkResultEntity;
    private TreasureChestListener mTreasureChestListener;
    /**
     * Created once by registerOpenCountDown and then restarted; onDestroy and closeBox cancel it
     * so it cannot fire after teardown.
     */
    private CountDownTimer openAnimaDownTimer;
    private CountDownTimer smallCountDownTimer;
    private LiveAndBackDebug liveAndBackDebug;
    private LiveGetInfo mGetInfo;
    /**
     * Created lazily and nulled again when the nested pager reports that it closed, so the next
     * showTreasureBoxPager builds a fresh one.
     */
    TreasureBoxBasePager treasureBoxPager;

    /**
     * The view tree is built here, so every view field is set as soon as the object exists and
     * later methods can use them without checks.
     */
    public GroupEndClassPager(Context context, PkResultEntity pkResultEntity,
                              TreasureChestListener mTreasureChestListener, LiveGetInfo mGetInfo) {
        super(context);
        this.mPkResultEntity = pkResultEntity;
        this.mTreasureChestListener = mTreasureChestListener;
        this.mGetInfo = mGetInfo;
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        mLogtf = new LogToFile(context, "group3v3");
        mView = initView();
    }

    @Override
    public View initView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.live_business_3v3_end_class_pager, null);
        pkResultCountDowTextView = inflate.findViewById(R.id.tdtx_3v3_end_class_countdown);


        pkResultLottieView = (LottieAnimationView) inflate.findViewById(R.id.lav_pkresult_anim);
        // Places the energy row at 54.13% of the banner's laid-out height, e.g. a 750 px banner
        // gives a top margin of 405 px. It runs after initView returns, so pkResultEneryGroup,
        // assigned further down, is already set; the listener removes itself so the margin is
        // applied only once.
        pkResultLottieView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pkResultEneryGroup.getLayoutParams();
                layoutParams.topMargin = (int) (pkResultLottieView.getHeight() * 0.5413333F);
                pkResultEneryGroup.setLayoutParams(layoutParams);
                pkResultLottieView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        pkResultEneryGroup = inflate.findViewById(R.id.ll_pkresult_enery_group);
        pkResultOtherEneryView = inflate.findViewById(R.id.tv_other_team_enery_totalnum);
        pkResulMyEneryView = inflate.findViewById(R.id.tv_my_team_enery_totalnum);
        pkResultSeekBar = inflate.findViewById(R.id.prv_pkresult_energy_progress);

        pkResultGroup = inflate.findViewById(R.id.rl_3v3pkreuslt_group);
        pkResultTeamView = inflate.findViewById(R.id.tpkrv_pkresult_team_member);
        // Two columns; getTeamData orders items so the opponent fills the left column and the
        // local team the right.
        pkResultTeamView.setLayoutManager(new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL,
                false));
        pkResultTeamView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Rows after the first get 4 dp above them and the right column gets 20 dp on its
                // left, e.g. position 3 gets both offsets and position 0 gets none.
                int position = parent.getChildAdapterPosition(view);
                int top = 0;
                if (position >= 2) {
                    top = XesDensityUtils.dp2px(4);
                }
                int left = 0;
                if (position % 2 == 1) {
                    left = XesDensityUtils.dp2px(20);
                }
                outRect.set(left, top, 0, 0);
            }
        });

        treasureGroup = inflate.findViewById(R.id.rl_3v3treasure_group);
        tvCountDown = inflate.findViewById(R.id.tv_count_down);
        tvCountDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the countdown text closes the chest early, cancelling both timers
                // through closeBox.
                closeBox();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        viewTreasureBg = inflate.findViewById(R.id.view_treasure_bg);
        tvTreasureChestWarning = inflate.findViewById(R.id.tv_treasure_chest_warning);
        treasureShakingChestLottieView = inflate.findViewById(R.id.treasure_chest_lottie_view);
        treasureChestOpenLottieView = inflate.findViewById(R.id.treasure_chest_open_lottie_view);
        initGroup3v3ItemTitleWindow();
        return inflate;
    }

    //获取成就标题的弹框
    private void initGroup3v3ItemTitleWindow() {
        // Builds the title-explanation popup once; outside touches dismiss it, and the content is
        // measured so a size exists before the first show.
        View view = View.inflate(mContext, R.layout.pop_group3v3_pkresult_item, null);
        group3v3ItemTitleWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        group3v3ItemTitleWindow.setOutsideTouchable(true);
        tvPopGroup3v3PkresultItem = view.findViewById(R.id.tv_pop_group3v3_pkresult_item);
        view.measure(0, 0);
    }

    /**
     * Reuses the single popup: dismissing first lets a tap on another title move it instead of
     * stacking. The popup is centred horizontally over the tapped view and its bottom edge sits on
     * the view's top. Example: a 60 px wide title at x=100 with a 200 px popup gives x = 100 -
     * (200 - 60) / 2 = 30.
     */
    private void showGroup3v3ItemTitleWindow(View v, String txt) {
        if (group3v3ItemTitleWindow != null) {
            group3v3ItemTitleWindow.dismiss();
            if (tvPopGroup3v3PkresultItem != null) {
                tvPopGroup3v3PkresultItem.setText(getTitleDetail(txt));
            }
            // Re-measures after the text changes so the width and height used below match the new
            // explanation.
            group3v3ItemTitleWindow.getContentView().measure(0, 0);
            int[] location = new int[2];
            v.getLocationInWindow(location);
            int x = location[0] - (group3v3ItemTitleWindow.getContentView().getMeasuredWidth() - v.getMeasuredWidth()) / 2;
            int y = location[1] - group3v3ItemTitleWindow.getContentView().getMeasuredHeight();
            group3v3ItemTitleWindow.showAtLocation(v, Gravity.NO_GRAVITY, x, y);
        }
    }

    //根据成就称号名字获取对应的应用场景
    private String getTitleDetail(String titleName) {
        // Turns a title name, as produced by TeamMemberHolder.getTitle, into its short
        // explanation; any other name, including the empty string, gives an empty explanation.
        String ret;
        switch (titleName) {
            case "不可或缺":
                ret = "最佳队友";
                break;
            case "功勋卓著":
                ret = "互动参与最多";
                break;
            case "妙语连珠":
                ret = "语音题平均分最高";
                break;
            case "持之以恒":
                ret = "在线时间最长";
                break;
            case "眼疾手快":
                ret = "答题时间最短";
                break;
            case "贡献之星":
                ret = "贡献最大";
                break;
            default:
                ret = "";
                break;
        }
        return ret;
    }

    public void classEnd() {
        // With no result entity nothing is shown, not even the chest.
        if (mPkResultEntity == null) {
            return;
        }
        // 隐藏PK结果，显示宝箱
        LiveMainHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (pkResultGroup != null) {
                    pkResultGroup.setVisibility(View.GONE);
                }
                showTreasureBoxPager();
            }
        });
    }


    private void startPkResultTimeCountDow(int count) {
        // Runs the banner countdown, then swaps the result for the chest. The treasure pager is
        // also built now, while the result is still on screen, so the later switch only has to
        // attach it.
        pkResultCountDowTextView.setTimeDuration(count);
        pkResultCountDowTextView.setTimeSuffix("s后自动关闭");
        pkResultCountDowTextView.startCountDow();
        pkResultCountDowTextView.setTimeCountDowListener(new TimeCountDowTextView.TimeCountDowListener() {
            @Override
            public void onFinish() {
                LiveMainHandler.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mLogtf.d("startPkResultTimeCountDow onFinish");
                        // If classEnd already hid the result group, the swap is skipped so the
                        // chest pager is not attached twice.
                        if (pkResultGroup.getVisibility() != View.VISIBLE) {
                            return;
                        }
                        closePkResult();
                        showTreasureBoxPager();
                    }
                });
            }
        });
        boolean hasCard = !TextUtils.isEmpty(mPkResultEntity.getCardURL());
        if (treasureBoxPager == null) {
            createTreasureBoxPager(hasCard);
        }

    }

    private void closePkResult() {
        // Hides the title popup along with its text, and drops the banner's listeners so no update
        // callback touches views after the group is gone.
        if (group3v3ItemTitleWindow != null) {
            group3v3ItemTitleWindow.dismiss();
            tvPopGroup3v3PkresultItem.setVisibility(View.GONE);
        }

        pkResultLottieView.removeAllAnimatorListeners();
        pkResultLottieView.clearAnimation();
        pkResultGroup.setVisibility(View.GONE);
    }

    private void initPkResult() {
        // Order of the result setup: show the group, start the 10-second auto-close, play the
        // banner, then fill the energy bar and member grid.
        pkResultGroup.setVisibility(View.VISIBLE);
        pkResultCountDowTextView.setVisibility(View.VISIBLE);
        startPkResultTimeCountDow(10);
        showPkResultAnimation();
        initSeekBar();
        initTeamMembers();
    }

    private void initSeekBar() {
        // Each team's energy is shown as text and used for the bar; a missing group counts as 0
        // energy.
        PkResultGroupInfo myGroupInfo = mPkResultEntity.getMyGroup();
        int myenery = 0;
        if (myGroupInfo != null) {
            pkResulMyEneryView.setText(myGroupInfo.getEnergy() + "");
            myenery = myGroupInfo.getEnergy();
        }
        PkResultGroupInfo otherGroupInfo = mPkResultEntity.getOpponentGroup();
        int otherEnery = 0;
        if (otherGroupInfo != null) {
            pkResultOtherEneryView.setText(otherGroupInfo.getEnergy() + "");
            otherEnery = otherGroupInfo.getEnergy();
        }
        int totalEnery = myenery + otherEnery;
        // When both teams have 0 energy the bar is split evenly instead of dividing by zero.
        if (totalEnery == 0) {
            pkResultSeekBar.setProgress(50);
        } else {
            // The bar's progress is the opponent's share of total energy, e.g. 30 local and 10
            // opponent gives 10 / 40 * 100 = 25.
            pkResultSeekBar.setProgress((int) ((float) otherEnery / totalEnery * 100));
        }
    }

    private List<PkResultGroupStudent> getTeamData() {
        // Builds exactly six grid items, three per team, alternating opponent and local. Expects
        // the local group and its member list to be present; the opponent group may be absent.
        LinkedList<PkResultGroupStudent> myData = new LinkedList<>();
        LinkedList<PkResultGroupStudent> otherData = new LinkedList<>();
        List<PkResultGroupStudent> myMembers = mPkResultEntity.getMyGroup().getMembers();
        for (int index = 0; index < myMembers.size(); index++) {
            PkResultGroupStudent pkResultGroupStudent = myMembers.get(index);
            // The signed-in student is moved to the front of the local list, so they appear in the
            // first row.
            if (pkResultGroupStudent.getStuId() == Integer.valueOf(mGetInfo.getStuId())) {
                myData.addFirst(pkResultGroupStudent);
            } else {
                myData.addLast(pkResultGroupStudent);
            }
        }
        // Pads the local team to three with placeholder entries; if it has more than three, only
        // the first three after reordering are used below.
        if (myMembers.size() < 3) {
            for (int index = myMembers.size(); index < 3; index++) {
                PkResultGroupStudent pkResultGroupStudent = new PkResultGroupStudent();
                pkResultGroupStudent.setPlaceHoder(true);
                myData.addLast(pkResultGroupStudent);
            }
        }
        PkResultGroupInfo opponentGroup = mPkResultEntity.getOpponentGroup();
        // An opponent with no group or no members still gets three placeholders, so the interleave
        // below always finds three entries per side.
        if (opponentGroup != null && opponentGroup.getMembers() != null && !opponentGroup.getMembers().isEmpty()) {
            List<PkResultGroupStudent> opponentMembers = opponentGroup.getMembers();
            otherData.addAll(opponentMembers);
            if (opponentMembers.size() < 3) {
                for (int index = opponentMembers.size(); index < 3; index++) {
                    PkResultGroupStudent pkResultGroupStudent = new PkResultGroupStudent();
                    pkResultGroupStudent.setPlaceHoder(true);
                    otherData.add(pkResultGroupStudent);
                }
            }
        } else {
            for (int index = 0; index < 3; index++) {
                PkResultGroupStudent pkResultGroupStudent = new PkResultGroupStudent();
                pkResultGroupStudent.setPlaceHoder(true);
                otherData.add(pkResultGroupStudent);
            }
        }
        // Even indices take the opponent and odd indices the local team: 0 opp[0], 1 my[0], 2
        // opp[1], 3 my[1], 4 opp[2], 5 my[2]. With two columns this puts the opponent on the left
        // and the local team on the right.
        ArrayList<PkResultGroupStudent> pkResultGroupStudents = new ArrayList<>(6);
        int myIndex = 0;
        int otherIndex = 0;
        for (int index = 0; index < 6; index++) {
            if (index % 2 == 0) {
                pkResultGroupStudents.add(index, otherData.get(otherIndex));
                otherIndex++;
            } else {
                pkResultGroupStudents.add(index, myData.get(myIndex));
                myIndex++;
            }
        }

        return pkResultGroupStudents;
    }

    private void initTeamMembers() {
        // Builds a new adapter for each call rather than updating the old one, then replays the
        // grid's entry animation.
        List<PkResultGroupStudent> teamData = getTeamData();
        pkResultTeamView.removeAllViews();
        teamMemberAdapter = new TeamAdapter(teamData);
        pkResultTeamView.setAdapter(teamMemberAdapter);
        // The grid layout animation is scheduled after the adapter is set, so the item views it
        // animates are the new member cards.
        GridLayoutAnimationController animationController = (GridLayoutAnimationController)
                AnimationUtils.loadLayoutAnimation(mContext, R.anim.group3v3_anim_teammember_list);
        pkResultTeamView.setLayoutAnimation(animationController);
        pkResultTeamView.scheduleLayoutAnimation();
    }

    private void showPkResultAnimation() {
        // Removes listeners and composition callbacks from any earlier run, so a replay does not
        // stack update listeners.
        pkResultLottieView.removeAllAnimatorListeners();
        pkResultLottieView.clearAnimation();
        pkResultLottieView.removeAllLottieOnCompositionLoadedListener();
        // The banner is enlarged to 1.2x except in half-body in-class live.
        if (!isHalfBodyInClassLive()) {
            pkResultLottieView.setScale((float) 1.2);
        }

        String[] imgAssets = new String[]{
                "img_0.png",
                "img_1.png",
                "img_2.png",
                "img_3.png",
                "img_4.png",
                "img_5.png",
                "img_6.png",
                "img_7.png",
                "img_8.png",
                "img_9.png",
                "img_10.png"
        };
        int winStat = mPkResultEntity.getWinStat();
        PkResultGroupInfo myGroup = mPkResultEntity.getMyGroup();
        PkResultGroupInfo opponentGroup = mPkResultEntity.getOpponentGroup();
        PkResultLottieEffectInfo pkResultLottieEffectInfo = new PkResultLottieEffectInfo(mContext, LOTTIE_RES_ASSETS_ROOTDIR + "pkresult/images",
                LOTTIE_RES_ASSETS_ROOTDIR + "pkresult/data.json", imgAssets);
        pkResultLottieEffectInfo.setWinState(winStat);
        //设置需要隐藏的图片
        ArrayList<String> needHideImgList = new ArrayList<>();
        // Each win state hides its own set of six of the eleven banner images: state 1 and state 2
        // each have a fixed set, and any other value, including 0, uses the third set.
        if (winStat == 1) {
            needHideImgList.add("img_4.png");
            needHideImgList.add("img_6.png");
            needHideImgList.add("img_1.png");
            needHideImgList.add("img_7.png");
            needHideImgList.add("img_9.png");
            needHideImgList.add("img_10.png");
        } else if (winStat == 2) {
            needHideImgList.add("img_4.png");
            needHideImgList.add("img_6.png");
            needHideImgList.add("img_3.png");
            needHideImgList.add("img_5.png");
            needHideImgList.add("img_8.png");
            needHideImgList.add("img_10.png");
        } else {
            needHideImgList.add("img_2.png");
            needHideImgList.add("img_3.png");
            needHideImgList.add("img_5.png");
            needHideImgList.add("img_0.png");
            needHideImgList.add("img_8.png");
            needHideImgList.add("img_9.png");
        }
        pkResultLottieEffectInfo.setNeedHideImgList(needHideImgList);

        // The group icons are swapped into fixed banner image slots, two slots per team; a missing
        // group keeps the packaged images.
        if (myGroup != null) {
            pkResultLottieEffectInfo.addLogo("img_3.png", myGroup.getGroupIcon());
            pkResultLottieEffectInfo.addLogo("img_7.png", myGroup.getGroupIcon());
        }
        if (opponentGroup != null) {
            pkResultLottieEffectInfo.addLogo("img_2.png", opponentGroup.getGroupIcon());
            pkResultLottieEffectInfo.addLogo("img_4.png", opponentGroup.getGroupIcon());
        }
        pkResultLottieView.setAnimationFromJson(pkResultLottieEffectInfo.getJsonStrFromAssets(mContext), null);
        // Every image the animation asks for goes through the effect info, which can hide it or
        // replace it with a team logo, using the asset's declared size.
        pkResultLottieView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return pkResultLottieEffectInfo.fetchBitmapFromAssets(pkResultLottieView, asset.getFileName(),
                        asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }

        });
        // The energy row and member grid stay hidden until the banner passes 30% of its run, so
        // they appear partway through the animation.
        pkResultLottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private boolean isInit = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedFraction() > 0.3f && !isInit) {
                    pkResultEneryGroup.setVisibility(View.VISIBLE);
                    pkResultTeamView.setVisibility(View.VISIBLE);
                }

            }
        });
        pkResultLottieView.useHardwareAcceleration(true);
        pkResultLottieView.playAnimation();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        // Coming back to the foreground re-checks the chest pager's margins.
        super.onResume();
        resetBox();
    }

    @Override
    public void onDestroy() {
        // Cancels both chest timers before tearing down so their finish callbacks cannot touch
        // destroyed views, then destroys and drops the nested pager.
        super.onDestroy();
        if (openAnimaDownTimer != null) {
            openAnimaDownTimer.cancel();
        }
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
        }
        pkResultGroup.setVisibility(View.GONE);
        if (treasureBoxPager != null) {
            treasureBoxPager.onDestroy();
            treasureBoxPager = null;
        }

    }

    public void setTestBox(boolean testBox) {
        this.testBox = testBox;
    }

    private void showTreasureBoxPager() {
        // Attaches the nested chest pager to the chest group, building it if needed. A pager that
        // already exists is first detached from its current parent, because a view with a parent
        // cannot be added again.
        viewTreasureBg.setVisibility(View.GONE);
        treasureGroup.setVisibility(View.VISIBLE);
        boolean hasCard = !TextUtils.isEmpty(mPkResultEntity.getCardURL());
        if (treasureBoxPager == null) {
            createTreasureBoxPager(hasCard);
        } else {
            if (treasureBoxPager.getRootView().getParent() != null) {
                ((ViewGroup) treasureBoxPager.getRootView().getParent()).removeView(treasureBoxPager.getRootView());
            }
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // On pads the chest fills the whole group; elsewhere it is inset top and bottom by the
        // video area's y2 offset.
        if (LiveVideoPoint.getInstance().isPad()) {
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
        } else {
            layoutParams.topMargin = LiveVideoPoint.getInstance().y2;
            layoutParams.bottomMargin = LiveVideoPoint.getInstance().y2;
        }

        if (treasureBoxPager.getRootView().getParent() != null) {
            ((ViewGroup) treasureBoxPager.getRootView().getParent()).removeView(getRootView());
        }

        treasureGroup.addView(treasureBoxPager.getRootView(), layoutParams);
        // Logs the chest display with whether a card reward exists, then starts the nested pager's
        // entry animation.
        TreasureBoxLog.sno100_2(liveAndBackDebug, TreasureBoxLog.EVENT_TYPE_3V3, hasCard);
        treasureBoxPager.startShowAnima();
    }

    //创建宝箱页面
    private void createTreasureBoxPager(final boolean hasCard) {
        // The nested pager gets the PK gold, a tap prompt and the card flag. Its open callback
        // only logs; its close callback below tears the pager down.
        treasureBoxPager = new Treasure3V3EndClassPager(mContext, mGetInfo, mPkResultEntity.getPkGold(), "点击宝箱，获取奖励", "",
                hasCard, false, new TreasureBoxBasePager.TreasureChestListener() {
            @Override
            public void openTreasureChest() {
                TreasureBoxLog.sno100_3(liveAndBackDebug, TreasureBoxLog.EVENT_TYPE_3V3, hasCard);
            }

            @Override
            public void closeTreasureChest(boolean removeRootView) {
                // Removes and destroys the pager's view only when asked; treasureBoxPager is
                // nulled in every case, so a later show builds a new one.
                if (removeRootView && treasureBoxPager != null) {
                    if (treasureBoxPager.getRootView() != null) {
                        treasureGroup.removeView(treasureBoxPager.getRootView());
                        treasureBoxPager.onDestroy();
                    }
                }
                treasureBoxPager = null;
                treasureGroup.setVisibility(View.GONE);
                //关闭宝箱的监听事件
                if (mTreasureChestListener != null) {
                    mTreasureChestListener.closeTreasureChest(true);
                }
            }
        });
        // Card details are copied only when a card URL exists, the same test that set hasCard.
        if (hasCard) {
            treasureBoxPager.setCardURL(mPkResultEntity.getCardURL());
            treasureBoxPager.setCardName(mPkResultEntity.getCardName());
            treasureBoxPager.setCardLevel(mPkResultEntity.getCardLevel());
        }
    }

    private void showBoxShakingAnimation() {
        // Shows the tap prompt and a looping shake animation; a tap opens the chest. The 5-second
        // small timer starts at the same time and shrinks the chest if nobody taps.
        treasureGroup.setVisibility(View.VISIBLE);
        tvTreasureChestWarning.setVisibility(View.VISIBLE);
        tvTreasureChestWarning.setText("点击宝箱，获取金币");
        treasureShakingChestLottieView.setVisibility(View.VISIBLE);
        treasureShakingChestLottieView.useHardwareAcceleration(true);
        treasureShakingChestLottieView.setRepeatCount(LottieDrawable.INFINITE);
        treasureShakingChestLottieView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBoxAnimation();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        treasureShakingChestLottieView.playAnimation();
        registerSmallCountDown();

    }

    private void openBoxAnimation() {
        // Needs smallCountDownTimer, set by registerSmallCountDown in showBoxShakingAnimation,
        // which is the only place that installs this tap handler.
        viewTreasureBg.setVisibility(View.VISIBLE);
        smallCountDownTimer.cancel();
        tvCountDown.setVisibility(View.VISIBLE);
        registerOpenCountDown(tvCountDown);

        //开始开箱子动画时设置点击事件失效
        treasureShakingChestLottieView.setClickable(false);
        treasureShakingChestLottieView.setVisibility(View.GONE);
        String coin = String.valueOf(mPkResultEntity.getPkGold());
        tvTreasureChestWarning.setVisibility(View.VISIBLE);
        tvTreasureChestWarning.setText("");
        // The gold amount alone is coloured, over the span from its first to last character, e.g.
        // gold 50 colours just "50" inside the congratulation text.
        SpannableString coinSpannable = new SpannableString(coin);
        coinSpannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_FFE666)),
                0, coin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTreasureChestWarning.append("恭喜你抽到 ");
        tvTreasureChestWarning.append(coinSpannable);
        tvTreasureChestWarning.append(" 金币!");

        treasureChestOpenLottieView.setVisibility(View.VISIBLE);
        treasureChestOpenLottieView.useHardwareAcceleration(true);
        treasureShakingChestLottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        // The open animation loops until closeBox clears it or the 5-second open timer ends.
        treasureChestOpenLottieView.setRepeatCount(ValueAnimator.INFINITE);
        treasureChestOpenLottieView.playAnimation();
    }

    private void closeBox() {
        // Both timers are cancelled so neither can fire after the chest is hidden, whichever path
        // called this.
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
        }
        if (openAnimaDownTimer != null) {
            openAnimaDownTimer.cancel();
        }
        treasureChestOpenLottieView.clearAnimation();
        treasureGroup.setVisibility(View.GONE);

    }

    /**
     * 展开动画过程中计时
     */
    public void registerOpenCountDown(final TextView textView) {
        // The timer and the TextView it writes to are fixed on the first call; later calls only
        // restart it.
        if (openAnimaDownTimer == null) {
            openAnimaDownTimer = new CountDownTimer(5 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the partial second, so one is added back: the first
                    // tick near 4999 ms gives 4 and shows 5.
                    int i = (int) (millisUntilFinished / 1000);
                    mLogtf.d("onTick=" + i);
                    if (textView != null) {
                        textView.setText(String.format(Locale.CHINA, "%ds后自动关闭", (i + 1)));
                    }
                }

                @Override
                public void onFinish() {
                    // At the end of the open timer the outer listener is told to close, the
                    // achievement gold is updated, and the chest is hidden, in that order.
                    if (mTreasureChestListener != null) {
                        mTreasureChestListener.closeTreasureChest(true);

                    }
                    closeAwardPager();
                    closeBox();
                }
            };
        }
        openAnimaDownTimer.start();
    }

    /**
     * 小动画计时
     */
    public void registerSmallCountDown() {
        // Reused like the open timer; if no tap cancels it within 5 seconds, the dimmed background
        // is hidden and the chest shrinks aside.
        if (smallCountDownTimer == null) {
            smallCountDownTimer = new CountDownTimer(5 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    viewTreasureBg.setVisibility(View.GONE);
                    boxShrinkAnimation();
                }
            };
        }
        smallCountDownTimer.start();
    }

    private void boxShrinkAnimation() {
        // Scales the chest toward a 180 dp target and slides it right over one second.
        tvTreasureChestWarning.setVisibility(View.GONE);
        treasureShakingChestLottieView.cancelAnimation();
        int destinationBoxWidth = XesDensityUtils.dp2px(180);
        int originBoxWidth = treasureShakingChestLottieView.getWidth();
        float scaleX;
        // The X scale factor is reused for Y so the chest keeps its aspect ratio, e.g. a 1080 px
        // chest with a 540 px target scales to 0.5. When the chest has not been laid out yet
        // (width 0), the screen height is used as the divisor.
        if (originBoxWidth == 0) {
            scaleX = 1.0f * destinationBoxWidth / XesScreenUtils.getScreenHeight();
        } else {
            scaleX = 1.0f * destinationBoxWidth / originBoxWidth;
        }
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(treasureShakingChestLottieView, "scaleX",
                1.0F, scaleX);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(treasureShakingChestLottieView, "scaleY",
                1.0F, scaleX);
        // Example: screen 2000 px, right margin 200, target 540 px, 8 dp = 24 px, anchor 0 gives
        // (1000 - 200) - (540 / 5 / 2 + 24) = 800 - 78 = 722 px.
        int translationWidthX = (XesScreenUtils.getScreenWidth() / 2 - getRightMargin()) -
                (destinationBoxWidth / 5 / 2 + XesDensityUtils.dp2px(8)) + getAnchorWidth();
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(treasureShakingChestLottieView, "translationX",
                0f, translationWidthX);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleAnimatorX, scaleAnimatorY);
        animatorSet.playSequentially(translationXAnimator);

        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    private int getAnchorWidth() {
        // Half-body in-class live has no side offset. Otherwise the result is half of leftMargin
        // plus right margin, e.g. screen 2000, left 100, right 200 gives 1000 - (2000 - 100 - 200)
        // / 2 = 150.
        if (mGetInfo.isHalfBodyLive() && mGetInfo.getMode().equals("in-class")) {
            return 0;
        }
        RelativeLayout.LayoutParams layoutParams = null;
        // Layout params that are not RelativeLayout ones, or none at all, leave the left margin at
        // 0.
        try {
            layoutParams = (RelativeLayout.LayoutParams) getRootView().getLayoutParams();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return XesScreenUtils.getScreenWidth() / 2 - (
                XesScreenUtils.getScreenWidth() -
                        (layoutParams == null ? 0 : layoutParams.leftMargin)
                        - getRightMargin()) / 2;
    }

    public int getRightMargin() {
        // Needs a non-null mGetInfo, which it reads directly; half-body in-class live forces the
        // margin to 0.
        int rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        if (mGetInfo.isHalfBodyLive() && mGetInfo.getMode().equals("in-class")) {
            rightMargin = 0;
        }
        return rightMargin;
    }


    //是否为半身直播
    private boolean isHalfBodyLive() {
        // Null-safe: a missing live info counts as not half-body.
        return mGetInfo != null && mGetInfo.isHalfBodyLive();
    }

    //是否为半身直播上课
    private boolean isHalfBodyInClassLive() {
        // Null-safe like isHalfBodyLive, and also requires the mode to be exactly "in-class".
        return mGetInfo != null && mGetInfo.isHalfBodyLive() && mGetInfo.getMode().equals("in-class");
    }

    public void compatIntraiingLive(int rightMargin) {
        // Both layout-switch hooks only re-apply the chest position through resetBox.
        resetBox();
    }

    /**
     * Same as compatIntraiingLive: only resetBox is called.
     */
    public void compatInclassLive(int rightMargin) {
        resetBox();
    }

    /**
     * 重置宝箱位置
     */
    public void resetBox(){
        // Acts only while a nested pager exists. If its view is attached and either margin differs
        // from y2, the top is reset to y2 and the bottom to the live layout's bottom margin. The
        // nested pager then resets its own chest.
        if (treasureBoxPager != null) {
            if (treasureBoxPager.getRootView().getParent() != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) treasureBoxPager.getRootView().getLayoutParams();
                if (layoutParams != null && (layoutParams.topMargin != LiveVideoPoint.getInstance().y2 ||
                        layoutParams.bottomMargin != LiveVideoPoint.getInstance().y2)) {
                    layoutParams.topMargin = LiveVideoPoint.getInstance().y2;
                    layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
                    treasureBoxPager.getRootView().requestLayout();
                }

            }
            treasureBoxPager.resetBox();
        }
    }

    //更新成就中的金币
    public void closeAwardPager() {
        // Pushes the PK gold into the shared achievement state; called from the open timer's
        // finish after the chest closes.
        mLogtf.d("closeAwardPager gold=" + mPkResultEntity.getPkGold());
        AchievementEntity achievementEntity = new AchievementEntity();
        achievementEntity.setGold(mPkResultEntity.getPkGold());
        AchievementStateManager.updateAchieveState(mContext, achievementEntity);
    }

    /**
     * One member card: head with team-coloured mask, name, gold, energy, and up to two tappable
     * achievement titles.
     */
    private class TeamMemberHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemGroup;
        private ImageView ivHead;
        private ImageView ivHeadMark;
        private TextView tvName;
        private TextView tvGoldNum;
        private TextView tvEnergyNum;
        private View titlesGroup;
        private TextView tvTitle1;
        private TextView tvTitle2;

        public TeamMemberHolder(View itemView) {
            super(itemView);
            itemGroup = itemView.findViewById(R.id.rl_group3v3_item_pkresult_group);
            ivHead = itemView.findViewById(R.id.iv_group3v3_pkresult_head);
            ivHeadMark = itemView.findViewById(R.id.iv_group3v3_pkresult_head_mask);

            tvName = itemView.findViewById(R.id.tv_group3v3_pkresult_item_name);
            tvGoldNum = itemView.findViewById(R.id.tv_group3v3_pkresult_item_gold_num);
            tvEnergyNum = itemView.findViewById(R.id.tv_group3v3_pkresult_item_energy_num);

            titlesGroup = itemView.findViewById(R.id.item_group3v3_titles_group);
            tvTitle1 = itemView.findViewById(R.id.tv_group3v3_item_title1);
            // A title tap logs the click and shows the explanation popup anchored to that title.
            tvTitle1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DivideGroupLog.medalClick(liveAndBackDebug);
                    BuryUtil.click(R.string.click_08_10_021);
                    showGroup3v3ItemTitleWindow(tvTitle1, tvTitle1.getText().toString());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            tvTitle2 = itemView.findViewById(R.id.tv_group3v3_item_title2);
            tvTitle2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DivideGroupLog.medalClick(liveAndBackDebug);
                    BuryUtil.click(R.string.click_08_10_021);
                    showGroup3v3ItemTitleWindow(tvTitle2, tvTitle2.getText().toString());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        /**
         * Placeholders are made INVISIBLE rather than GONE so they still take up their grid cell
         * and the 2x3 layout keeps its shape.
         */
        public void bindData(PkResultGroupStudent pkResultGroupStudent) {
            if (pkResultGroupStudent.isPlaceHoder()) {
                itemGroup.setVisibility(View.INVISIBLE);
            } else {
                // The signed-in student gets the highlight background and name colour; everyone
                // else gets the default card.
                if (pkResultGroupStudent.getStuId() == Integer.valueOf(mGetInfo.getStuId())) {
                    itemGroup.setBackgroundResource(R.drawable.item_group3v3_pkresult_my_item);
                    tvName.setTextColor(mContext.getResources().getColor(R.color.COLOR_FF6E41));
                } else {
                    tvName.setTextColor(mContext.getResources().getColor(R.color.COLOR_90432B));
                    itemGroup.setBackgroundResource(R.drawable.bg_group3v3_pkresult_item_bg);
                }
                if (pkResultGroupStudent.getExtra() != null) {
                    // Head, mask colour and name are set only when extra info is present; without
                    // it the card keeps whatever the layout provides.
                    ImageLoader.with(ContextManager.getContext()).asCircle().load(pkResultGroupStudent.getExtra().getIconUrl())
                            .placeHolder(R.drawable.ic_group3v3_head_default).into(ivHead);
                    if (pkResultGroupStudent.isMyGroup()) {
                        ivHeadMark.setBackgroundResource(R.drawable.bg_group3v3_item_result_mult_head_red);
                    } else {
                        ivHeadMark.setBackgroundResource(R.drawable.bg_group3v3_item_result_mult_head_blue);
                    }
                    String name;
                    // The name follows the course language, and an empty name falls back to a
                    // default learner label.
                    if (BusinessDataUtil.isEnglish(mGetInfo)) {
                        name = pkResultGroupStudent.getExtra().getEnglishName();
                    } else {
                        name = pkResultGroupStudent.getExtra().getChineseName();
                    }
                    if (TextUtils.isEmpty(name)) {
                        name = "网校学员";
                    }
                    tvName.setText(name);
                }
                tvGoldNum.setText(pkResultGroupStudent.getGold() + "");
                tvEnergyNum.setText(pkResultGroupStudent.getEnergy() + "");

                // No titles hides the whole title row; two or more show only the first two;
                // exactly one shows the first and hides the second. Each shown case logs a medal
                // display.
                List<Integer> titles = pkResultGroupStudent.getTitles();
                if (titles == null || titles.isEmpty()) {
                    titlesGroup.setVisibility(View.GONE);
                } else {
                    titlesGroup.setVisibility(View.VISIBLE);
                    if (titles.size() > 1) {
                        tvTitle1.setVisibility(View.VISIBLE);
                        tvTitle2.setVisibility(View.VISIBLE);
                        tvTitle1.setText(getTitle(titles.get(0)));
                        tvTitle2.setText(getTitle(titles.get(1)));
                        //展示成就榜成就
                        DivideGroupLog.medalShow(liveAndBackDebug);
                        BuryUtil.click(R.string.show_08_10_021);
                    } else if (titles.size() == 1) {
                        //展示成就榜成就
                        DivideGroupLog.medalShow(liveAndBackDebug);
                        BuryUtil.click(R.string.show_08_10_021);
                        tvTitle1.setVisibility(View.VISIBLE);
                        tvTitle2.setVisibility(View.GONE);
                        tvTitle1.setText(getTitle(titles.get(0)));
                    } else {
                        tvTitle1.setVisibility(View.GONE);
                        tvTitle2.setVisibility(View.GONE);
                    }
                }

            }
        }

        //获取称号对应的名字
        private String getTitle(int index) {
            // Maps a title code to its name: codes 1 to 5 and 7 have names, and any other code,
            // such as 6, gives an empty string.
            String ret = "";
            switch (index) {
                case 1:
                    ret = "贡献之星";
                    break;
                case 2:
                    ret = "功勋卓著";
                    break;
                case 3:
                    ret = "眼疾手快";
                    break;
                case 4:
                    ret = "持之以恒";
                    break;
                case 5:
                    ret = "妙语连珠";
                    break;
                case 7:
                    ret = "不可或缺";
                    break;
            }
            return ret;
        }
    }


    /**
     * Binds the six items from getTeamData in order; every position uses TeamMemberHolder, so the
     * cast in onBindViewHolder holds.
     */
    private class TeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<PkResultGroupStudent> items;

        public TeamAdapter(List<PkResultGroupStudent> data) {
            this.items = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TeamMemberHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_group3v3_pkresult_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PkResultGroupStudent pkResultGroupStudent = items.get(position);
            ((TeamMemberHolder) holder).bindData(pkResultGroupStudent);
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return items != null ? items.size() : 0;
        }
    }


    /**
     * Implemented by the owner and called with true both when the nested chest pager closes and
     * when the open timer ends.
     */
    public interface TreasureChestListener {
        void closeTreasureChest(boolean removeRootView);
    }
}
