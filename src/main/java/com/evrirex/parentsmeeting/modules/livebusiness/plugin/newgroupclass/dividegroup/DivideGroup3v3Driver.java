/*
 * Shows the 3v3 group ceremony as a native pager and handles two notices: "162" shows a result box
 * through a PKResultBoxBll created on first use, and "10139" parses the whole message as group
 * results. The ceremony pager is added to the video region, started with the current groups and
 * removed from the room when it closes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.view.DivideGroup3v3Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessLiveUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DivideGroup3v3Driver extends DivideGroupDriver implements Observer<PluginEventData> {
    /**
     * Created on the first "162" notice and reused afterwards, so onDestroy tears it down only if
     * it exists.
     */
    private PKResultBoxBll pkResultBoxBll;

    public DivideGroup3v3Driver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
    }

    @Override
    public void onMessage(String notice, String s) {
        super.onMessage(notice, s);
        try {
            JSONObject object = new JSONObject(s);
            if ("162".equals(notice)) {
                //3v3宝箱
                if (pkResultBoxBll == null) {
                    pkResultBoxBll = new PKResultBoxBll(this, mLiveRoomProvider);
                }
                // Groups and message are set before every showBoxPager call, so each box uses the
                // latest mGroups and payload.
                pkResultBoxBll.setGroups(mGroups);
                pkResultBoxBll.setMessage(s);
                pkResultBoxBll.showBoxPager();
            } else if ("10139".equals(notice)) {//小组PK分组结果
                // Unlike the 1v6 notice, the whole message object is parsed as the group data.
                parseGroups(object.toString());
                afterGetGroupSuccess();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void startTeamCeremony() {
        if (!BusinessLiveUtil.displayMembers(dataStorage.getPlanInfo().getId())) {
            return;
        }
        final DivideGroup3v3Pager divideGroup3v3Pager = new DivideGroup3v3Pager(mLiveRoomProvider);
        // Closing the pager removes it from the live room.
        divideGroup3v3Pager.setPagerClose(new BaseLivePluginView.OnPagerViewClose() {
            @Override
            public void onClose(BaseLivePluginView pagerView) {
                mLiveRoomProvider.removeView(pagerView);
            }
        });
        // The pager is added to the "live_video" region before the ceremony starts, and the
        // displayed flag is written at once rather than after a delay.
        mLiveRoomProvider.addView(this, divideGroup3v3Pager, "divide", new LiveViewRegion("live_video"));
        divideGroup3v3Pager.startTeamCeremony(mGroups);
        ShareDataManager.getInstance().put(GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_CEREMONY + dataStorage.getPlanInfo().getId(), true, 1);
    }

    @Override
    public void onDestroy() {
        // Only the box helper is torn down, and only when one was created.
        if (pkResultBoxBll != null) {
            pkResultBoxBll.onDestroy();
        }
    }
}
