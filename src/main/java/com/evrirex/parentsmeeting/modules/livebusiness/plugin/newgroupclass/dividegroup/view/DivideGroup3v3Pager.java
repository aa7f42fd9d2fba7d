package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.view;

import android.widget.TextView;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.Groups3v3;

/**
 * The 3v3 team ceremony: the pupil's team against the opponent team, each with its members, shown
 * for a while after grouping; then the pager closes.
 */
public class DivideGroup3v3Pager extends BaseLivePluginView {
    /** How long the ceremony stays on the screen. */
    static final long CEREMONY_DURATION = 5000;

    private final Runnable ceremonyEnd = () -> {
        if (pagerViewClose != null) {
            pagerViewClose.onClose(this);
        }
    };

    public DivideGroup3v3Pager(ILiveRoomProvider liveRoomProvider) {
        super(liveRoomProvider.getWeakRefContext().get());
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_divide_group_3v3_ceremony;
    }

    /** Shows the two teams and closes the pager after the ceremony's duration. */
    public void startTeamCeremony(Groups3v3 groups) {
        ((TextView) findViewById(R.id.tv_divide_group_3v3_my_team)).setText(team(groups.getMyGroup()));
        ((TextView) findViewById(R.id.tv_divide_group_3v3_opponent_team)).setText(team(groups.getOpponentGroup()));
        removeCallbacks(ceremonyEnd);
        postDelayed(ceremonyEnd, CEREMONY_DURATION);
    }

    /** The team's name over its members' names. */
    private static String team(GroupInfo3v3 group) {
        if (group == null) {
            return "";
        }
        StringBuilder text = new StringBuilder(group.getGroupName() == null ? "" : group.getGroupName());
        if (group.getList() != null) {
            for (GroupStudent student : group.getList()) {
                if (student.getExtra() != null) {
                    text.append('\n').append(student.getExtra().getChineseName());
                }
            }
        }
        return text.toString();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(ceremonyEnd);
    }
}
