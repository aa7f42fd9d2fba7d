/*
 * Hosts the team PK feature in one FrameLayout and switches between three sub-pagers: the
 * pre-class ceremony, the in-class PK view and the end-of-class result. addPager clears the
 * container, adds the new pager's view and records it as focusPager. Show and close calls use this
 * to place and remove sub-pagers. Pause and resume set isBackgroundState and forward to every live
 * sub-pager, and each new sub-pager copies the flag when it is created. In half-body live mode,
 * in-class sessions skip the ceremony, the right margin is zero, and a switch from in-training to
 * in-class drops the in-class and end pagers. Debug builds wire test buttons that drive these
 * paths with canned data.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.pager;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.ForumInteractionDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.IForumInteractionAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.bll.TeamPKBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.config.TeamPKConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.Extra;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.Groups;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.PkResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The class registers itself as the ceremony listener, so the end of the ceremony comes back
 * through onCeremonyEndListener.
 */
public class TeamPKMainPager extends LiveBasePager implements TeamCeremonyPager.OnTeamCeremonyListener {

    //teampk 课中 PK 过程页面
    private TeamPkInClassPager mTeamPkInClassPager;
    //teampk 最终 PK 结果页面
    private TeamPkEndClassPager mTeamPkEndClassPager;
    //teampk 课前  PK 动画过程页面
    private TeamCeremonyPager mTeamCeremonyPager;
    /**
     * addPager removes all views from this container before adding one, so only the most recently
     * added sub-pager is shown.
     */
    private FrameLayout mTeampkContentGroup;
    /***
     * 实时记录、当前获取焦点的Pager
     */
    private BasePager focusPager;
    /**
     * Makes the final result show at most once; nothing in this class sets it back to false.
     */
    private boolean isShowFinalPkResult = false;
    /**
     * Set the first time startInClass runs with non-null groups. Later calls, including those
     * after the in-class pager closes itself, skip the in-class setup.
     */
    private boolean isInClass;
    /**
     * Changed by onPause and onResume, and copied into each sub-pager when it is created so it
     * starts in the right state.
     */
    public boolean isBackgroundState = false;
    /**
     * oldMode and newMode hold the last pair passed to onModeChange and are read by
     * isNewHalfBodyMode.
     */
    private String oldMode = "";
    private String newMode = "";
    private TeamPKBll teamPKBll;
    private final LiveGetInfo mGetInfo;

    public TeamPKMainPager(Context context, TeamPKBll teamPKBll, LiveGetInfo liveGetInfo) {
        super(context, false);
        this.teamPKBll = teamPKBll;
        mGetInfo = liveGetInfo;
        // This one log writer is passed to every sub-pager, so all of their logs go to the same
        // teampk log.
        mLogtf = new LogToFile(context, "teampk");
        // The view is inflated here, and getRootView returns this same instance.
        mView = initView();
    }

    @Override
    public View initView() {
        View teampkView = LayoutInflater.from(mContext).inflate(R.layout.live_business_team_pk, null);
        // Test controls are wired only in debug builds.
        if (AppConfig.DEBUG) {
            addTestButton();
        }
        mTeampkContentGroup = teampkView.findViewById(R.id.fl_teampk_content);

        return teampkView;
    }

    private void addTestButton() {
        View test = LayoutInflater.from(mContext).inflate(R.layout.live_business_team_pk_test, null);
        test.findViewById(R.id.judgeIsGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ForumInteractionDriver) ProxUtil.getProvide(mContext, IForumInteractionAction.class)).sendTestMesg();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        test.findViewById(R.id.forceGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teamPKBll.forceGroup(false, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        test.findViewById(R.id.reportInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teamPKBll.reportInfo();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        test.findViewById(R.id.getPKResult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teamPKBll.getPKResult(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        test.findViewById(R.id.getContributeStar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the in-class view, then after 5000 ms shows contribution stars with the
                // canned result from buildPkResultData.
                startInClass(teamPKBll.getGroups());
                LiveMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        displayContribute(buildPkResultData(), teamPKBll.getGroups());
                    }
                }, 5000);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        test.findViewById(R.id.finalPkResult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PkResultEntity pkResultEntity = buildPkResultData();
                displayFinalPkResult(pkResultEntity, teamPKBll.getGroups());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        test.findViewById(R.id.teamCeremony).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTeamCeremony(teamPKBll.getGroups());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        test.findViewById(R.id.teamEnergy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creates an in-class pager if none exists but does not call addPager, so the
                // container and focusPager are left as they are.
                if (mTeamPkInClassPager == null) {
                    mTeamPkInClassPager = new TeamPkInClassPager(mContext, mLogtf, teamPKBll.getGroups(), mGetInfo);
                }
                mTeamPkInClassPager.displayEnergy(10);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /********************************PageAction*start*********************/
    @Override
    public View getRootView() {
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mLogtf.d("TeamPKMainPager onResume");
        // The flag is cleared before forwarding, so a pager created from here on starts in the
        // foreground.
        isBackgroundState = false;
        if (mTeamCeremonyPager != null) {
            mLogtf.d("TeamPKMainPager mTeamCeremonyPager onResume");
            mTeamCeremonyPager.onResume();
        }
        if (mTeamPkInClassPager != null) {
            mLogtf.d("TeamPKMainPager mTeamPkInClassPager onResume");
            mTeamPkInClassPager.onResume();
        }
        if (mTeamPkEndClassPager != null) {
            mLogtf.d("TeamPKMainPager mTeamPkEndClassPager onResume");
            mTeamPkEndClassPager.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mLogtf.d("TeamPKMainPager onPause");
        // The flag is set before forwarding, so a pager created while paused starts in the
        // background state.
        isBackgroundState = true;
        if (mTeamCeremonyPager != null) {
            mLogtf.d("TeamPKMainPager mTeamCeremonyPager onPause");
            mTeamCeremonyPager.onPause();
        }
        if (mTeamPkInClassPager != null) {
            mLogtf.d("TeamPKMainPager mTeamPkInClassPager onPause");
            mTeamPkInClassPager.onPause();
        }
        if (mTeamPkEndClassPager != null) {
            mLogtf.d("TeamPKMainPager mTeamPkEndClassPager onPause");
            mTeamPkEndClassPager.onPause();
        }
    }

    /********************************teampk*start*********************/
    /**
     * 开始队伍组建回忆模式
     */
    public void startTeamCeremony(Groups groups) {
        // In a half-body live session that is in class, no ceremony is shown, only a toast with
        // the group's name. This needs groups.getMyGroup() to be non-null.
        if (isHalfBodyLive() && "in-class".equals(mGetInfo.getMode())) {
            String groupName = groups.getMyGroup().getGroupName();
            BigLiveToast.showToast("你已加入" + groupName + "，开始PK吧！", true);
            return;
        }
        mTeamCeremonyPager = new TeamCeremonyPager(mContext, mLogtf, groups, mGetInfo);
        // The ceremony pager's controller was already built in its constructor, so this value only
        // reaches the controller when the entry animation ends.
        mTeamCeremonyPager.isBackgroundState = isBackgroundState;
        // The listener is set before addPager and startTeamCeremony, so the end of the ceremony is
        // always reported here.
        mTeamCeremonyPager.setTeamCeremonyListener(this);
        addPager(mTeamCeremonyPager);
        mTeamCeremonyPager.startTeamCeremony();
    }

    /**
     * 开始课中 PK 模式
     */
    public void startInClass(final Groups groups) {
        mLogtf.d("startInClass groups=" + groups + ",isInClass=" + isInClass);
        if (groups == null) {
            // Null groups return before isInClass is set, so a later call with real groups can
            // still start the in-class mode.
            return;
        }
        if (!isInClass) {
            // closeCeremonyPager removes only the ceremony's view, so an in-class pager already
            // added by displayContribute stays shown.
            closeCeremonyPager();
            isInClass = true;
            // An in-class pager that displayContribute has already added is reused, not re-added.
            // A new pager goes through addPager, which clears the container.
            if (mTeamPkInClassPager == null) {
                mTeamPkInClassPager = new TeamPkInClassPager(mContext, mLogtf, groups, mGetInfo);
                addPager(mTeamPkInClassPager);
            }
            mTeamPkInClassPager.isBackgroundState = isBackgroundState;
            mTeamPkInClassPager.startPkAdversary(groups, new TeamPkInClassPager.OnPagerClose() {
                @Override
                public void onClose(BasePager basePager) {
                    // On close, the pager's view is removed and the pager destroyed. Focus is
                    // cleared only if it pointed here, and the field is nulled so the next
                    // displayContribute builds a fresh pager.
                    if (mTeamPkInClassPager != null) {
                        mTeampkContentGroup.removeView(mTeamPkInClassPager.getRootView());
                        mTeamPkInClassPager.onDestroy();
                        if (focusPager == mTeamPkInClassPager) {
                            focusPager = null;
                        }
                        mTeamPkInClassPager = null;
                    }
                }

            });
        }
    }

    /**
     * 题目后贡献星数显示
     */
    public void displayContribute(PkResultEntity pkResultEntity, Groups groups) {
        Log.e("PkTrace", "=======>TeamPKMainPager_displayContribute");
        // Creates and shows an in-class pager on demand, so contribution stars can appear even if
        // startInClass has not run.
        if (mTeamPkInClassPager == null) {
            mTeamPkInClassPager = new TeamPkInClassPager(mContext, mLogtf, groups, mGetInfo);
            mTeamPkInClassPager.isBackgroundState = isBackgroundState;
            addPager(mTeamPkInClassPager);
        }
        mTeamPkInClassPager.displayContribute(pkResultEntity);
    }

    public void displayAnswerPkResult(PkResultEntity pkResultEntity) {
    }

    public void displayFinalPkResult(PkResultEntity pkResultEntity, Groups groups) {
        // The focused sub-pager is destroyed before the end pager is created or reused. Its view
        // is only removed when addPager clears the container.
        if (focusPager != null) {
            focusPager.onDestroy();
        }
        if (mTeamPkEndClassPager == null) {
            mTeamPkEndClassPager = new TeamPkEndClassPager(mContext, mLogtf, groups, mGetInfo, teamPKBll);
            mTeamPkEndClassPager.isBackgroundState = isBackgroundState;
            addPager(mTeamPkEndClassPager);
        }
        // Only the first final result passed in is shown, even if the end pager is rebuilt later.
        if (!isShowFinalPkResult) {
            mTeamPkEndClassPager.displayFinalPkResult(pkResultEntity);
            isShowFinalPkResult = true;
        }
    }

    /**
     * Builds a canned result for the debug buttons: totals of 50 against 40, previous totals of 30
     * each, and four members with energies 2, 3, 4 and 5.
     */
    private PkResultEntity buildPkResultData() {
        PkResultEntity pkResultEntity = new PkResultEntity();
        pkResultEntity.setWinStat(1);
        pkResultEntity.setRivalWinStat(2);

        pkResultEntity.setTotalEnergy(50);
        pkResultEntity.setRivalTotalEnergy(40);

        pkResultEntity.setLastTotalEnergy(30);
        pkResultEntity.setLastRivalTotalEnergy(30);
        List<PkResultEntity.Member> members = new ArrayList<>(5);
        pkResultEntity.setMembers(members);
        for (int i = 0; i < 4; i++) {
            PkResultEntity.Member member = new PkResultEntity.Member();
            member.setEnergy(2 + i);
            Extra extra = new Extra();
            if (i == 0) {
                extra.setEnglishName("李小明");
            } else {
                extra.setEnglishName("官方正品测试");
            }
            extra.setIconUrl(mGetInfo.getHeadImgPath());
            member.setExtra(extra);
            members.add(member);
        }
        return pkResultEntity;
    }

    private void addPager(BasePager basePager) {
        // Focus moves to the new pager before the view swap, so onDestroy and displayFinalPkResult
        // act on the pager that was added last.
        focusPager = basePager;
        mTeampkContentGroup.removeAllViews();
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((RelativeLayout.LayoutParams) layoutParams).rightMargin = getRigtMargin();
        mTeampkContentGroup.addView(basePager.getRootView(), layoutParams);
    }

    /**
     * Uses the video layout's right margin, except in two cases: a half-body session that is in
     * class, and a new half-body mode. Example: with a layout margin of 120, a half-body in-class
     * session gets 0, and a normal session gets 120.
     */
    private int getRigtMargin() {
        LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
        int rightMargin = liveVideoPoint.getRightMargin();
        if ((isHalfBodyLive() && "in-class".equals(mGetInfo.getMode())) || isNewHalfBodyMode()) {
            rightMargin = 0;
        }
        mLogtf.d("TeamPKMainPager getRigtMargin rightMargin=" + rightMargin + ",sw=" + liveVideoPoint.screenWidth
                + ",x3=" + liveVideoPoint.x3 + ",lpHeight=" + liveVideoPoint.lpHeight
                + ", isHalfBodyLive()=" + isHalfBodyLive());
        return rightMargin;
    }

    private boolean isHalfBodyLive() {
        // Returns false when there is no live info, so the half-body checks never read a null
        // object.
        return mGetInfo != null && mGetInfo.isHalfBodyLive();
    }

    public void onModeChange(String oldMode, String newMode) {
        this.oldMode = oldMode;
        this.newMode = newMode;
        // After a half-body switch from in-training to in-class, the in-class and end pagers are
        // dropped, so new ones get built with a zero right margin.
        if (isNewHalfBodyMode()) {
            if (mTeamPkInClassPager != null) {
                mTeampkContentGroup.removeView(mTeamPkInClassPager.getRootView());
                mTeamPkInClassPager.onDestroy();
            }
            // Focus is compared before each field is nulled; after nulling, the comparison would
            // test against null instead.
            if (focusPager == mTeamPkInClassPager) {
                focusPager = null;
            }
            mTeamPkInClassPager = null;
            if (focusPager == mTeamPkEndClassPager) {
                focusPager = null;
            }
            mTeamPkEndClassPager = null;
        }
    }

    public boolean isNewHalfBodyMode() {
        // Example: half-body live, old mode "in-training" and new mode "in-class" gives true. Any
        // other pair, or a session that is not half-body, gives false.
        return isHalfBodyLive() && "in-training".equals(oldMode) && "in-class".equals(newMode);
    }

    /**
     * Only the ceremony's view is removed; an in-class pager that displayContribute added stays.
     */
    public void closeCeremonyPager() {
        if (mTeamCeremonyPager != null) {
            // onDestroy runs the ceremony's closePager before its view is removed. The field is
            // then nulled, so a repeat call does nothing.
            mTeamCeremonyPager.onDestroy();
            mTeampkContentGroup.removeView(mTeamCeremonyPager.getRootView());
            mTeamCeremonyPager = null;
        }
    }

    public void displayEnergy(int energy) {
        // Energy updates are dropped while no in-class pager exists.
        if (mTeamPkInClassPager != null) {
            mTeamPkInClassPager.displayEnergy(energy);
        }
    }

    /********************************teampkGroupEnd*start*********************/
    @Override
    public void onCeremonyEndListener() {
        // Saves a flag keyed by this live session's id that marks the group ceremony as finished.
        // The ceremony is then closed and the achievement data is requested.
        ShareDataManager.getInstance().put(TeamPKConfig.SP_LIVE_TEAMPK_GROUP_END + mGetInfo.getId(), true, 1);
        closeCeremonyPager();
        teamPKBll.getAchievement();
    }

    /********************************onDestroy*start*********************/
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the focused sub-pager is destroyed here. The focus reference is cleared after that.
        if (focusPager != null) {
            focusPager.onDestroy();
            focusPager = null;
        }
    }

}
