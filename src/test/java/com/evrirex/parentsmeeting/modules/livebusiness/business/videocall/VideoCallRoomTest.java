package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver.VideoCallDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The video call of the big-class room (plugin 102): the teacher's call (notice 125, status 1)
 * opens the call's page, which asks the RTC token at the module's address, probes the network and
 * then joins the RTC room; once in, the page offers 抢麦.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallRoomTest {
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    @Test
    public void teachersCallJoinsTheRtcRoomAndOffersTheMic() throws Exception {
        room.server.answer("/videocall/token", "{\"token\":\"" + LiveRoomServer.rtcToken("1001") + "\"}");
        room.enter("4861", "{\"moduleId\":102,\"pluginName\":\"videoCall\",\"properties\":{\"getToken\":\""
                + room.server.base() + "/videocall/token\",\"linkType\":\"1\"}}");
        room.business(VideoCallDriver.class);
        room.notice("{\"type\":125,\"status\":1,\"from\":\"t\",\"interactId\":\"vc1\"}");
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/videocall/token"));
        assertFalse(room.shown(R.id.tv_live_business_videocall_start));
        OldLiveRoom.waitFor(() -> room.shown(R.id.tv_live_business_videocall_start));
        assertTrue(OldLiveRoom.shows(room.room.getWindow().getDecorView(), "抢麦"));
    }
}
