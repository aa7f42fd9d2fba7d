/*
 * Coordinates the team PK screens by creating three child pagers on demand: the opening ceremony,
 * the in-class PK/contribution view, and the end-of-class result. Each is added to the live room's
 * "ppt" region through the room provider. focusPager tracks the most recently shown child, which
 * onDestroy and displayFinalPkResult destroy. The background flag is kept here and copied into
 * each child when it is created, and onPause/onResume forward it to existing children. A mode
 * change from in-training to in-class in half-body mode drops the end-class pager. Debug builds
 * also register test buttons that drive these flows with the business-logic object and sample
 * data.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.pager;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.bll.TeamPKBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.config.TeamPKConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Extra;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Groups;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.PkResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.TeamPkEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 组队PK
 */
public class TeamPKMainPager extends BaseLivePluginView implements TeamCeremonyPager.OnTeamCeremonyListener {

    private ILiveRoomProvider mLiveRoomProvider;
    private BaseLivePluginDriver pluginDriver;
    private TeamCeremonyPager mTeamCeremonyPager;
    private TeamPkInClassPager mTeamPkInClassPager;
    private TeamPkEndClassPager mTeamPkEndClassPager;
    private FrameLayout mTeampkContentGroup;
    private TeamPKBll teamPKBll;
    private DataStorage dataStorage;
    private TeamPkEntity teamPkEntity;
    /**
     * Child shown most recently; reassigned on each addView and cleared only when the child it
     * points to closes or is dropped.
     */
    private DestoryPluginView focusPager;
    private DLLoggerToDebug mLogtf;
    /**
     * Once true it stays true, so a given main pager shows the final PK result at most once.
     */
    private boolean isShowFinalPkResult = false;
    public boolean isBackgroundState = false;
    /**
     * Set on the first startInClass with non-null groups and never reset here, so later
     * startInClass calls do nothing.
     */
    private boolean isInClass;
    private String oldMode = "", newMode = "";

    public TeamPKMainPager(ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver pluginDriver, TeamPKBll teamPKBll, TeamPkEntity teamPkEntity) {
        super(liveRoomProvider.getWeakRefContext().get());
        mLiveRoomProvider = liveRoomProvider;
        this.pluginDriver = pluginDriver;
        this.teamPKBll = teamPKBll;
        this.teamPkEntity = teamPkEntity;
        this.dataStorage = liveRoomProvider.getDataStorage();
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), "teampk");
        // Test buttons are attached only when AppConfig.DEBUG is set.
        if (AppConfig.DEBUG) {
            addTestButton();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_team_pk;
    }

    @Override
    public void initViews() {
        mTeampkContentGroup = (FrameLayout) findViewById(R.id.fl_teampk_content);
    }

    private void addTestButton() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_team_pk_test, null);
        View judgeIsGroup = view.findViewById(R.id.judgeIsGroup);
        judgeIsGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        view.findViewById(R.id.forceGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teamPKBll.forceGroup(false, false);
            }
        });
        view.findViewById(R.id.reportInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teamPKBll.reportInfo();
            }
        });
        view.findViewById(R.id.getPKResult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teamPKBll.getPKResult(false);
            }
        });
        view.findViewById(R.id.getContributeStar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInClass(teamPKBll.getGroups());
                // Starts the in-class view first, then shows the contribution screen with sample
                // data 5000 ms later.
                LiveMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        displayContribute(buildPkResultData(), teamPKBll.getGroups());
                    }
                }, 5000);
            }
        });
        view.findViewById(R.id.finalPkResult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PkResultEntity pkResultEntity = buildPkResultData();
                Groups groups = teamPKBll.getGroups();
                if (groups != null) {
                    displayFinalPkResult(pkResultEntity, groups);
                }
            }
        });
        view.findViewById(R.id.teamCeremony).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Groups groups = teamPKBll.getGroups();
                if (groups != null) {
                    startTeamCeremony(groups);
                }
            }
        });
        view.findViewById(R.id.teamEnergy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the existing in-class pager, creating one if needed, and shows a sample
                // energy of 10.
                if (mTeamPkInClassPager == null) {
                    mTeamPkInClassPager = new TeamPkInClassPager(mLiveRoomProvider, pluginDriver, teamPKBll.getGroups(), teamPKBll);
                }
                mTeamPkInClassPager.displayEnergy(10);
            }
        });
        mLiveRoomProvider.addTestButton(view);
    }

    /**
     * Clears the background flag and forwards resume to every child that exists; onPause below
     * does the mirror.
     */
    public void onResume() {
        isBackgroundState = false;
        if (mTeamCeremonyPager != null) {
            mTeamCeremonyPager.onResume();
        }
        if (mTeamPkInClassPager != null) {
            mTeamPkInClassPager.onResume();
        }
        if (mTeamPkEndClassPager != null) {
            mTeamPkEndClassPager.onResume();
        }
    }

    public void onPause() {
        isBackgroundState = true;
        if (mTeamCeremonyPager != null) {
            mTeamCeremonyPager.onPause();
        }
        if (mTeamPkInClassPager != null) {
            mTeamPkInClassPager.onPause();
        }
        if (mTeamPkEndClassPager != null) {
            mTeamPkEndClassPager.onPause();
        }
    }

    public void startTeamCeremony(Groups groups) {
        // In half-body mode while the room is in "in-class", a toast naming the user's group
        // replaces the ceremony; otherwise a new ceremony pager is built.
        if (teamPkEntity.isHalf() && "in-class".equals(dataStorage.getRoomData().getMode())) {
            BigLiveToast.showToast("你已加入" + groups.getMyGroup().getGroupName() + "，开始PK吧！", true);
            return;
        }
        mTeamCeremonyPager = new TeamCeremonyPager(mLiveRoomProvider, groups);
        // The flag is copied before the pager is added and started, so the ceremony begins with
        // the current background state.
        mTeamCeremonyPager.isBackgroundState = isBackgroundState;
        mTeamCeremonyPager.setTeamCeremonyListener(this);
        mLiveRoomProvider.addView(pluginDriver, mTeamCeremonyPager, "group_ceremony", new LiveViewRegion("ppt"));
        focusPager = mTeamCeremonyPager;
        mTeamCeremonyPager.startTeamCeremony();
    }

    public void startInClass(Groups groups) {
        mLogtf.d("startInClass groups=" + groups + ",isInClass=" + isInClass);
        if (groups == null) {
            return;
        }
        if (!isInClass) {
            // The ceremony is closed first, so its view does not stay on screen under the in-class
            // pager.
            closeCeremonyPager();
            isInClass = true;
            if (mTeamPkInClassPager == null) {
                mTeamPkInClassPager = new TeamPkInClassPager(mLiveRoomProvider, pluginDriver, groups, teamPKBll);
            } else {
                // An existing pager is removed before the addView below, so the same view is not
                // added twice.
                mLiveRoomProvider.removeView(mTeamPkInClassPager);
            }
            mLiveRoomProvider.addView(pluginDriver, mTeamPkInClassPager, "end_class", new LiveViewRegion("ppt"));
            focusPager = mTeamPkInClassPager;
            mTeamPkInClassPager.isBackgroundState = isBackgroundState;
            mTeamPkInClassPager.startPkAdversary(groups, new OnPagerViewClose() {
                @Override
                public void onClose(BaseLivePluginView baseLivePluginView) {
                    if (mTeamPkInClassPager != null) {
                        mLiveRoomProvider.removeView(mTeamPkInClassPager);
                        mTeamPkInClassPager.onDestroy();
                        // Focus is cleared only if it still points at this pager, so a newer child
                        // that took focus keeps it.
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
     * Unlike startInClass, this leaves isInClass and the ceremony untouched; the pager is created
     * and added only when none exists, otherwise the current one is reused.
     */
    public void displayContribute(PkResultEntity pkResultEntity, Groups groups) {
        if (groups == null) {
            return;
        }
        Log.e("PkTrace", "=======>TeamPKMainPager_displayContribute");
        if (mTeamPkInClassPager == null) {
            mTeamPkInClassPager = new TeamPkInClassPager(mLiveRoomProvider, pluginDriver, groups, teamPKBll);
            mTeamPkInClassPager.isBackgroundState = isBackgroundState;
            mLiveRoomProvider.addView(pluginDriver, mTeamPkInClassPager, "end_class", new LiveViewRegion("ppt"));
            focusPager = mTeamPkInClassPager;
        }
        mTeamPkInClassPager.displayContribute(pkResultEntity);
    }

    public void closeContributePage() {
        if (mTeamPkInClassPager != null) {
            mTeamPkInClassPager.closeContributePage();
        }
    }

    public void displayFinalPkResult(PkResultEntity pkResultEntity, Groups groups) {
        // Calls onDestroy on whichever child has focus before the result screen appears; that
        // child's field and view are not changed here.
        if (focusPager != null) {
            focusPager.onDestroy();
        }
        if (mTeamPkEndClassPager == null) {
            mTeamPkEndClassPager = new TeamPkEndClassPager(mLiveRoomProvider, groups, teamPKBll, teamPkEntity);
            mTeamPkEndClassPager.isBackgroundState = isBackgroundState;
            mTeamPkEndClassPager.setPagerClose(new OnPagerViewClose() {
                @Override
                public void onClose(BaseLivePluginView baseLivePluginView) {
                    mLiveRoomProvider.removeView(baseLivePluginView);
                    // The field is nulled only if the closing view is still the current end pager,
                    // so a late close from an older one cannot drop a newer one.
                    if (baseLivePluginView == mTeamPkEndClassPager) {
                        mTeamPkEndClassPager = null;
                    }
                }
            });
            mLiveRoomProvider.addView(pluginDriver, mTeamPkEndClassPager, "end_class", new LiveViewRegion("ppt"));
            focusPager = mTeamPkEndClassPager;
        }
        // A repeat call still makes sure the end pager exists but does not replay the result.
        if (!isShowFinalPkResult) {
            mTeamPkEndClassPager.displayFinalPkResult(pkResultEntity);
            isShowFinalPkResult = true;
        }
    }

    public void displayAnswerPkResult(PkResultEntity pkResultEntity) {
    }

    public void onModeChange(String oldMode, String mode) {
        this.oldMode = oldMode;
        this.newMode = mode;
        // Example: half-body with old "in-training" and new "in-class" drops the end pager, so the
        // next displayFinalPkResult builds a fresh one; old "in-class" to new "in-class" keeps it.
        if (isNewHalfBodyMode()) {
            if (focusPager == mTeamPkEndClassPager) {
                focusPager = null;
            }
            mTeamPkEndClassPager = null;
        }
    }

    public boolean isNewHalfBodyMode() {
        return teamPkEntity.isHalf() && "in-training".equals(oldMode) && "in-class".equals(newMode);
    }

    /**
     * Order: the pager is destroyed (which also clears its listener), then removed from the room,
     * then released.
     */
    public void closeCeremonyPager() {
        if (mTeamCeremonyPager != null) {
            mTeamCeremonyPager.onDestroy();
            mLiveRoomProvider.removeView(mTeamCeremonyPager);
            mTeamCeremonyPager = null;
        }
    }

    /**
     * Only the focused child is destroyed here; other children keep their views and fields.
     */
    public void onDestroy() {
        if (null != focusPager) {
            focusPager.onDestroy();
            focusPager = null;
        }
    }

    /**
     * Ignored when no in-class pager exists.
     */
    public void displayEnergy(int energy) {
        if (null != mTeamPkInClassPager) {
            mTeamPkInClassPager.displayEnergy(energy);
        }
    }

    /**
     * Called from TeamCeremonyPager.onCeremonyEnd. It stores a flag under the group-end key joined
     * with the plan id, removes the ceremony and asks the business logic for achievements.
     */
    @Override
    public void onCeremonyEndListener() {
        ShareDataManager.getInstance().put(TeamPKConfig.SP_LIVE_TEAMPK_GROUP_END + dataStorage.getPlanInfo().getId(),
                true, 1);
        closeCeremonyPager();
        teamPKBll.getAchievement();
    }

    /**
     * Fixed sample result used only by the test buttons: win stat 1 against rival 2, energies 50
     * against 40 with previous totals 30 and 30, and four members with energies 2 to 5. All
     * members use the current user's avatar, and only the first has a different name.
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
            extra.setIconUrl(dataStorage.getUserInfo().getAvatar());
            member.setExtra(extra);
            members.add(member);
        }
        return pkResultEntity;
    }

}
