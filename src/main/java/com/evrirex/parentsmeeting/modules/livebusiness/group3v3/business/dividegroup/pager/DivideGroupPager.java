/*
 * Builds a dimmed vertical column of white text rows naming two groups and their members, shows
 * it, and hides it again after a fixed delay. startTeamCeremony fills the column and schedules
 * ceremonyEnd on the column's message queue; that runnable hides the column, then tells the
 * listener if one is set. The column is created in the constructor and starts hidden, and
 * onDestroy cancels any pending end.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.pager;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll.DivideGroupAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.Groups3v3;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

/**
 * The team ceremony of the group class: the pupil's team and the opponent team with their
 * members, shown once after grouping; when it has run, the listener is told that grouping ended.
 */
public class DivideGroupPager extends LiveBasePager {
    /** How long the ceremony stays on the screen. */
    static final long CEREMONY_DURATION = 5000;

    private DivideGroupListener divideGroupListener;
    private LinearLayout teams;
    /**
     * Hides the column before notifying, so the listener sees it already gone; with no listener
     * set it only hides.
     */
    private final Runnable ceremonyEnd = new Runnable() {
        @Override
        public void run() {
            teams.setVisibility(View.GONE);
            if (divideGroupListener != null) {
                divideGroupListener.divideGroupEnd();
            }
        }
    };

    public DivideGroupPager(Context context, DivideGroupAction divideGroupAction, LiveGetInfo getInfo,
                            LiveViewAction viewAction) {
        super(context);
        mView = initView();
    }

    @Override
    public View initView() {
        teams = new LinearLayout(mContext);
        teams.setOrientation(LinearLayout.VERTICAL);
        teams.setGravity(Gravity.CENTER);
        // Black at alpha 0xCC (204 of 255), so whatever lies behind shows through faintly.
        teams.setBackgroundColor(0xCC000000);
        teams.setVisibility(View.GONE);
        return teams;
    }

    public void setDivideGroupListener(DivideGroupListener divideGroupListener) {
        this.divideGroupListener = divideGroupListener;
    }

    /** Shows the two teams (the pupil's first) and ends the ceremony after its duration. */
    public void startTeamCeremony(Groups3v3 groups3v3) {
        // Clears the rows of an earlier call so that a second ceremony does not append to the
        // first.
        teams.removeAllViews();
        addTeam(groups3v3.getMyGroup());
        addTeam(groups3v3.getOpponentGroup());
        teams.setVisibility(View.VISIBLE);
        // Cancelling first means a repeat call within 5000 ms restarts the full duration, and the
        // listener hears one end, not two.
        teams.removeCallbacks(ceremonyEnd);
        teams.postDelayed(ceremonyEnd, CEREMONY_DURATION);
    }

    /**
     * A null group adds nothing, so with a missing opponent only one team shows; group names use
     * 20sp text, members 15sp.
     */
    private void addTeam(GroupInfo3v3 group) {
        if (group == null) {
            return;
        }
        teams.addView(text(group.getGroupName(), 20));
        if (group.getList() != null) {
            for (GroupStudent student : group.getList()) {
                // Students without extra data get no row.
                if (student.getExtra() != null) {
                    teams.addView(text(student.getExtra().getChineseName(), 15));
                }
            }
        }
    }

    private TextView text(String content, int size) {
        TextView textView = new TextView(mContext);
        textView.setText(content);
        textView.setTextSize(size);
        textView.setTextColor(Color.WHITE);
        return textView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending end from hiding the view or calling the listener after the pager is
        // destroyed.
        teams.removeCallbacks(ceremonyEnd);
    }

    /** Told when the ceremony has run. */
    public interface DivideGroupListener {
        void divideGroupEnd();
    }
}
