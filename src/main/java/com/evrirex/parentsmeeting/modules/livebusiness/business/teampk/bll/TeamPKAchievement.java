/*
 * Shows a team PK energy bar with our team's and the opponent's counts inside the live-room
 * container, and a top tip that briefly announces energy the user has just added. Construction
 * picks one of two layouts from the half-body flag and the mode, and onModeChange rebuilds it for
 * half-body lives. Counts of -1 mean no team is assigned yet, so a placeholder image replaces the
 * bar. Pushed totals from setTeamPKEnergyProgress replace both counts and lock the bar for 5 s,
 * and during that time local increments from updateTeamPKEnergyProgress are dropped; otherwise
 * they add to our count. Delayed unlock and tip hiding run through a main-looper Handler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.bll;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import java.util.Locale;

//团队PK 个人能量进度
public class TeamPKAchievement {
    private final Context mContext;

    protected LogToFile mLogtf;
    /**
     * Created in the constructor through getMainHandler before any lock or tip can post to it.
     */
    private Handler mainHandler;
    /** 当前窗口 */
    private LiveViewAction mViewManager;
    private RelativeLayout mTeamPKContainer;
    private View teamPkEnergyTopTipView;//能量区域顶部tip view
    private LinearLayout energyTopTipLl;
    private RelativeLayout energyTopTipRootRL;
    private TextView energyTopTipTextTV;

    private final LiveGetInfo mGetInfo;
    /**
     * Compared with "in-class" to choose the half-body theme; onModeChange replaces it.
     */
    private String mode;
    private TextView energyLeftCountTv, energyRightCountTv;
    private AppCompatSeekBar energyProgressSeekBar;
    /**
     * Set by pushed totals and cleared by a delayed runnable 5 s later; while set, local
     * increments are logged and dropped.
     */
    boolean isLockEnergyValue = false;
    private View teamAchievementView;

    /**
     * Bar progress and max derived in showTeamPKEnergy; hideTeamPKContainer resets both to 0.
     */
    private int seekEnergyCount = 0;
    private int totalEnergyCount = 0;
    /**
     * -1 means no team is assigned: the init methods show the placeholder and updates skip the
     * bar. hideTeamPKContainer sets them to 0, not -1, so later rebuilds show a 0 vs 0 bar
     * instead.
     */
    private int leftTeamCount = -1,rightTeamCount = -1;

    public TeamPKAchievement(Context context, LiveViewAction viewAction, LiveGetInfo mGetInfo) {
        this.mViewManager = viewAction;
        this.mContext = context;
        this.mGetInfo = mGetInfo;
        this.mLogtf = new LogToFile(context, "teampk");
        this.mainHandler = getMainHandler();
        this.mode = mGetInfo.getMode();
        initView(mode);
    }

    /**
     * Only a half-body live in "in-class" mode gets the half-body layout; every other case,
     * including other modes of a half-body live, uses the normal one.
     */
    private void initView(String mode){
        if(isHalfBodyLive()){
            if("in-class".equals(mode)){
                initHalfBodyTheme();
            }else {
                initNormalTheme();
            }
        }else {
            initNormalTheme();
        }
    }

    /**
     * If the container is missing, only the tip is built and the count views keep their earlier
     * values (null on the first build), so later updates change only the tip.
     */
    private void initHalfBodyTheme(){
        mTeamPKContainer = (RelativeLayout) mViewManager.findViewById(R.id.live_business_rl_teampk_container);
        initEnergyTopView();
        if (mTeamPKContainer != null) {
            teamAchievementView = LayoutInflater.from(mContext).inflate(R.layout.live_business_halfbody_teampk_achievement, null);
            energyLeftCountTv = teamAchievementView.findViewById(R.id.energy_left_count_tv);
            energyRightCountTv = teamAchievementView.findViewById(R.id.energy_right_count_tv);
            energyProgressSeekBar = teamAchievementView.findViewById(R.id.energy_progress_seek_bar);
            energyProgressSeekBar.setFocusable(false);//进度只能通过程序控制 因此禁止点击
            energyProgressSeekBar.setOnTouchListener(new View.OnTouchListener() {//进度只能通过程序控制 因此禁止点击
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            mTeamPKContainer.addView(teamAchievementView);
            // Counts survive a rebuild from onModeChange, so the new layout restores the last
            // known state; the known-count branch also starts a 5 s lock.
            if(leftTeamCount==-1 || rightTeamCount==-1){
                showTeamNoDistribution();
            }else{
                showTeamPKContainer();
                setTeamPKEnergyProgress(leftTeamCount, rightTeamCount);
            }

        }
    }

    /**
     * Unlike the half-body theme, the view is inflated and wired even without a container, so the
     * count fields are set and later updates write to a view that is not attached.
     */
    private void initNormalTheme(){
        mTeamPKContainer = (RelativeLayout) mViewManager.findViewById(R.id.live_business_rl_teampk_container);
        initEnergyTopView();
        teamAchievementView = LayoutInflater.from(mContext).inflate(R.layout.live_business_team_achievement, null);
        energyLeftCountTv = teamAchievementView.findViewById(R.id.energy_left_count_tv);
        energyRightCountTv = teamAchievementView.findViewById(R.id.energy_right_count_tv);
        energyProgressSeekBar = teamAchievementView.findViewById(R.id.energy_progress_seek_bar);
        energyProgressSeekBar.setFocusable(false);//进度只能通过程序控制 因此禁止点击
        energyProgressSeekBar.setOnTouchListener(new View.OnTouchListener() {//进度只能通过程序控制 因此禁止点击
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        if (mTeamPKContainer != null) {
            mTeamPKContainer.addView(teamAchievementView);
        }
        if(leftTeamCount==-1 || rightTeamCount==-1){
            showTeamNoDistribution();
        }else{
            showTeamPKContainer();
            setTeamPKEnergyProgress(leftTeamCount, rightTeamCount);
        }
    }

    private void initEnergyTopView() {
        // Removing the previous tip from its parent stops a rebuild after onModeChange from
        // stacking a second tip in the window.
        if (teamPkEnergyTopTipView != null && teamPkEnergyTopTipView.getParent() instanceof ViewGroup) {
            ((ViewGroup) teamPkEnergyTopTipView.getParent()).removeView(teamPkEnergyTopTipView);
        }
        // The master layout uses the new tip background and is only pinned to the top; other lives
        // get horizontal margins from the video coordinates below.
        if(isHalfBodyLiveForMaster()){
            this.teamPkEnergyTopTipView = LayoutInflater.from(mContext).inflate(R.layout.live_business_ps_msg_energy_top_new_tip, null);
            energyTopTipLl = teamPkEnergyTopTipView.findViewById(R.id.ll_energy_top_tip);
            BusinessLiveUtil.setBackground4444(mContext.getResources(), energyTopTipLl, R.drawable.icon_livebusiness_pk_energy_top_tip_new_bg);
        }else {
            this.teamPkEnergyTopTipView = LayoutInflater.from(mContext).inflate(R.layout.live_business_ps_msg_energy_top_tip, null);
            energyTopTipLl = teamPkEnergyTopTipView.findViewById(R.id.ll_energy_top_tip);
            BusinessLiveUtil.setBackground4444(mContext.getResources(), energyTopTipLl, R.drawable.icon_livebusiness_pk_energy_top_tip_bg);
        }
        if (teamPkEnergyTopTipView != null) {
            energyTopTipRootRL = teamPkEnergyTopTipView.findViewById(R.id.rl_energy_top_tip);
            energyTopTipTextTV = teamPkEnergyTopTipView.findViewById(R.id.energy_top_tip_text);

            if (isHalfBodyLiveForMaster()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) energyTopTipRootRL.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                energyTopTipRootRL.setLayoutParams(layoutParams);
            }else{
                LiveVideoPoint videoPoint = LiveVideoPoint.getInstance();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) energyTopTipRootRL.getLayoutParams();
                mLogtf.d("DevUser initEnergyTopView leftMargin(videoPoint.x2)=" + videoPoint.x2 + ", (videoPoint.x3)=" + videoPoint.x3 + ", (screenWidth)=" + videoPoint.screenWidth + ", (videoWidth)=" + videoPoint.videoWidth +", (pptWidth)=" + videoPoint.pptWidth +", (headWidth)=" + videoPoint.headWidth + ", rightMargin(videoPoint.x4)=" + videoPoint.x4);
                // Confines the tip horizontally between x3 and x4: screenWidth 1920 and x4 1600
                // give a right margin of 320.
                layoutParams.leftMargin = videoPoint.x3;
                layoutParams.rightMargin = videoPoint.screenWidth - videoPoint.x4;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                energyTopTipRootRL.setLayoutParams(layoutParams);
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Added full width through the view action; its placement comes from the margins on
            // its inner root.
            mViewManager.addView(teamPkEnergyTopTipView, layoutParams);
        }
    }

    private boolean isHalfBodyLive(){
        return mGetInfo != null && mGetInfo.isHalfBodyLive();
    }
    
    private boolean isHalfBodyLiveForMaster(){
        return mGetInfo != null && mGetInfo.isHalfBodyLive() && "in-class".equals(mode);
    }

    public void showTeamPKContainer() {
        if (mTeamPKContainer != null) {
            mTeamPKContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     *
     * @param isShow:是否显示seekBar
     */
    private void showSeekBar(boolean isShow){
        // Looks up the bar and the placeholder by id inside the container, so it works with either
        // theme's layout; if either id is absent it does nothing.
        if (mTeamPKContainer != null) {
            ImageView iv_team_no_distribution = mTeamPKContainer.findViewById(R.id.iv_team_no_distribution);
            RelativeLayout rl_seek_bar_layout = mTeamPKContainer.findViewById(R.id.rl_seek_bar_layout);
            if(rl_seek_bar_layout==null || iv_team_no_distribution==null){
                return;
            }
            if(isShow){
                rl_seek_bar_layout.setVisibility(View.VISIBLE);
                iv_team_no_distribution.setVisibility(View.GONE);
            }else{
                rl_seek_bar_layout.setVisibility(View.GONE);
                iv_team_no_distribution.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the container with the placeholder image in place of the bar.
     */
    public void showTeamNoDistribution(){
        showTeamPKContainer();
        showSeekBar(false);
    }

    /**
     * 更新组队PK 个人进度
     */
    public void updateTeamPKEnergyProgress(int newAddEnergy) {
        setEnergyTopTipsText(newAddEnergy);
        // The tip above needs only our count, but the bar needs both, so with rightTeamCount still
        // -1 the tip shows and nothing else changes.
        if(leftTeamCount==-1 || rightTeamCount==-1){
            return;
        }else{
            showSeekBar(true);
        }
        if (!isLockEnergyValue) {
            // The increment is added to our team only; the opponent count stays as last stored.
            // It does not lock: only pushed totals do.
            showTeamPKEnergy(leftTeamCount+newAddEnergy, rightTeamCount);
        } else {
            mLogtf.d("updateTeamPKEnergyProgress 能量区域被锁定了");
        }
    }

    /**
     * 更新组队PK 个人进度
     */
    public void setTeamPKEnergyProgress(int leftTeamCount, int rightTeamCount) {
        // Locking first makes local increments that arrive in the next 5 s drop instead of
        // replacing the pushed totals.
        lockEnergy();
        showTeamPKEnergy(leftTeamCount, rightTeamCount);
    }

    /** Shows the counts of both teams on the bar. */
    private void showTeamPKEnergy(int leftTeamCount, int rightTeamCount) {
        if (energyLeftCountTv != null) {
            String ownStarString = "" + leftTeamCount;
            String ownStarJiangString = "本队" + ownStarString;
            SpannableString ownStar = new SpannableString(ownStarJiangString);
            if (isHalfBodyLiveForMaster()) {
                ownStar.setSpan(new ForegroundColorSpan(Color.parseColor("#5B4837")), 0, ownStarJiangString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                // The span starts at index 2, after the two-character prefix, so only the number
                // turns white; the master theme colours the whole label with one fixed colour.
                ownStar.setSpan(new ForegroundColorSpan(Color.WHITE), 2, ownStarJiangString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            energyLeftCountTv.setText(ownStar);
        }
        if (energyRightCountTv != null) {
            String leftStarString = "" + rightTeamCount;
            String leftStarJiangString = leftStarString + "对手";
            SpannableString leftStar = new SpannableString(leftStarJiangString);
            if (isHalfBodyLiveForMaster()) {
                leftStar.setSpan(new ForegroundColorSpan(Color.parseColor("#5B4837")), 0, leftStarJiangString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                // Here the number comes first, so the white span runs from 0 to the number's
                // length.
                leftStar.setSpan(new ForegroundColorSpan(Color.WHITE), 0, leftStarString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            energyRightCountTv.setText(leftStar);
        }
        // The stored counts are the base for later increments and for rebuilds after onModeChange.
        this.leftTeamCount = leftTeamCount;
        this.rightTeamCount = rightTeamCount;
        if(leftTeamCount==-1 || rightTeamCount==-1){
        }else{
            showSeekBar(true);
        }
        seekEnergyCount = leftTeamCount;
        totalEnergyCount = leftTeamCount + rightTeamCount;
        if (energyProgressSeekBar != null) {
            // A zero total would give a max of 0; max 2 with progress 1 puts the thumb in the
            // middle for a 0 vs 0 tie.
            if(totalEnergyCount==0){
                energyProgressSeekBar.setMax(2);
                energyProgressSeekBar.setProgress(1);
            }else{
                // 30 vs 10 gives max 40 and progress 30, so our side fills three quarters of the
                // bar.
                energyProgressSeekBar.setMax(totalEnergyCount);
                energyProgressSeekBar.setProgress(seekEnergyCount);
            }
        }
    }

    /**
     * 锁定个人能量
     */
    private void lockEnergy() {
        mLogtf.d("lockEnergy 能量区域 已经被锁定");
        isLockEnergyValue = true;
        // Each call posts its own unlock, and earlier ones are not removed: pushes at 0 s and 3 s
        // leave the flag cleared from 5 s on.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("lockEnergy 能量区域 已经解除锁定");
                isLockEnergyValue = false;
            }
        }, 5000);
    }

    private Handler getMainHandler() {
        // Created lazily on the main looper, so the delayed unlock and tip hide run on the UI
        // thread.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private void setEnergyTopTipsText(int originalTotalStar) {
        // No tip appears before our team's count is known.
        if(leftTeamCount==-1){
            return;
        }
        if (energyTopTipLl != null) {
            energyTopTipLl.setVisibility(View.VISIBLE);
            // Hides again 2 s later; each call posts its own hide without removing earlier ones.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    energyTopTipLl.setVisibility(View.GONE);
                }
            }, 2000);
        }
        if (energyTopTipTextTV != null) {
            // The argument is the energy just added in updateTeamPKEnergyProgress, not a total,
            // and it fills the %d.
            energyTopTipTextTV.setText(String.format(Locale.CHINA, "我贡献了%d个能量", originalTotalStar));
        }
    }

    public void hideTeamPKContainer() {
        if (mTeamPKContainer != null) {
            // Counts reset to 0 rather than -1, so a later rebuild or update treats the team as
            // assigned with 0 vs 0; if the container is null, nothing is reset, counts included.
            seekEnergyCount = 0;
            totalEnergyCount = 0;
            leftTeamCount = 0;
            rightTeamCount = 0;
            if(teamAchievementView!=null){
                mTeamPKContainer.removeView(teamAchievementView);
            }
            mTeamPKContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The mode is always stored, but only half-body lives rebuild, since only there does the theme
     * depend on mode; a rebuild with known counts also locks again for 5 s.
     */
    public void onModeChange(String mode) {
        this.mode = mode;
        if(isHalfBodyLive()){
            if (mTeamPKContainer != null && teamAchievementView != null) {
                mTeamPKContainer.removeView(teamAchievementView);
            }
            initView(mode);
        }
    }
}
