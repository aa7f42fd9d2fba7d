package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.bll;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.TeamPkEntity;

import java.util.Locale;

/**
 * The team PK energy bar of the room: our team's energy against the opponent's ("本队n" / "n对手"),
 * a tip when the student adds energy, and the "teams not yet made" image until the first counts
 * come. Counts pushed by the server lock out local increments for 5 s.
 */
public class TeamPKAchievement {
    private final ILiveRoomProvider mLiveRoomProvider;
    private final BaseLivePluginDriver mDriver;
    private final TeamPkEntity mTeamPkEntity;
    private final Context mContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String mode;
    private View teamAchievementView;
    private View energyTipView;
    private TextView energyLeftCountTv, energyRightCountTv, energyTopTipTextTV;
    private SeekBar energyProgressSeekBar;
    private boolean isLockEnergyValue;
    private int leftTeamCount = -1, rightTeamCount = -1;
    private int leftMargin;

    public TeamPKAchievement(ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver driver, TeamPkEntity teamPkEntity) {
        mLiveRoomProvider = liveRoomProvider;
        mDriver = driver;
        mTeamPkEntity = teamPkEntity;
        mContext = liveRoomProvider.getWeakRefContext().get();
        mode = liveRoomProvider.getDataStorage().getRoomData().getMode();
        initView();
    }

    /** The half-body room's class mode has its own, light theme. */
    private boolean isHalfBodyInClass() {
        return mTeamPkEntity != null && mTeamPkEntity.isHalf() && "in-class".equals(mode);
    }

    private void initView() {
        teamAchievementView = LayoutInflater.from(mContext).inflate(isHalfBodyInClass()
                ? R.layout.live_business_halfbody_teampk_achievement : R.layout.live_business_team_achievement, null);
        energyLeftCountTv = teamAchievementView.findViewById(R.id.energy_left_count_tv);
        energyRightCountTv = teamAchievementView.findViewById(R.id.energy_right_count_tv);
        energyProgressSeekBar = teamAchievementView.findViewById(R.id.energy_progress_seek_bar);
        // Only the program moves the bar.
        energyProgressSeekBar.setOnTouchListener((v, event) -> true);
        teamAchievementView.setPadding(leftMargin, 0, 0, 0);
        energyTipView = LayoutInflater.from(mContext).inflate(R.layout.live_business_ps_msg_energy_top_tip, null);
        energyTopTipTextTV = energyTipView.findViewById(R.id.energy_top_tip_text);
        mLiveRoomProvider.addView(mDriver, teamAchievementView, "teampk_achievement", new LiveViewRegion("all"));
        mLiveRoomProvider.addView(mDriver, energyTipView, "teampk_energy_tip", new LiveViewRegion("all"));
        if (leftTeamCount == -1 || rightTeamCount == -1) {
            showSeekBar(false);
        } else {
            setTeamPKEnergyProgress(leftTeamCount, rightTeamCount);
        }
    }

    private void showSeekBar(boolean isShow) {
        teamAchievementView.findViewById(R.id.rl_seek_bar_layout).setVisibility(isShow ? View.VISIBLE : View.GONE);
        teamAchievementView.findViewById(R.id.iv_team_no_distribution).setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /** The student added energy: the tip shows it, and our count grows unless pushed counts are locked in. */
    public void updateTeamPKEnergyProgress(int newAddEnergy) {
        if (leftTeamCount == -1 || rightTeamCount == -1) {
            return;
        }
        final View tip = energyTipView.findViewById(R.id.ll_energy_top_tip);
        tip.setVisibility(View.VISIBLE);
        mainHandler.postDelayed(() -> tip.setVisibility(View.GONE), 2000);
        energyTopTipTextTV.setText(String.format(Locale.CHINA, "我贡献了%d个能量", newAddEnergy));
        if (!isLockEnergyValue) {
            showTeamPKEnergy(leftTeamCount + newAddEnergy, rightTeamCount);
        }
    }

    /** The counts of both teams, as the server pushes them. */
    public void setTeamPKEnergyProgress(int leftTeamCount, int rightTeamCount) {
        isLockEnergyValue = true;
        mainHandler.postDelayed(() -> isLockEnergyValue = false, 5000);
        showTeamPKEnergy(leftTeamCount, rightTeamCount);
    }

    /** Shows the counts of both teams on the bar. */
    private void showTeamPKEnergy(int leftTeamCount, int rightTeamCount) {
        int color = isHalfBodyInClass() ? Color.parseColor("#5B4837") : Color.WHITE;
        String own = "本队" + leftTeamCount;
        SpannableString ownStar = new SpannableString(own);
        ownStar.setSpan(new ForegroundColorSpan(color), isHalfBodyInClass() ? 0 : 2, own.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        energyLeftCountTv.setText(ownStar);
        String other = rightTeamCount + "对手";
        SpannableString otherStar = new SpannableString(other);
        otherStar.setSpan(new ForegroundColorSpan(color), 0, isHalfBodyInClass() ? other.length()
                : String.valueOf(rightTeamCount).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        energyRightCountTv.setText(otherStar);
        this.leftTeamCount = leftTeamCount;
        this.rightTeamCount = rightTeamCount;
        showSeekBar(true);
        int total = leftTeamCount + rightTeamCount;
        // With no energy yet the bar stands in the middle.
        energyProgressSeekBar.setMax(total == 0 ? 2 : total);
        energyProgressSeekBar.setProgress(total == 0 ? 1 : leftTeamCount);
    }

    /** The achievement bar's width: the energy bar starts right of it. */
    public void setLeft(int left) {
        leftMargin = left;
        teamAchievementView.setPadding(left, 0, 0, 0);
    }

    /** The half-body room switches mode: the bar goes until onModeChange builds it for the new mode. */
    public void onModeChangeStart() {
        mLiveRoomProvider.removeView(teamAchievementView);
        mLiveRoomProvider.removeView(energyTipView);
    }

    public void onModeChange(String mode) {
        this.mode = mode;
        initView();
    }
}
