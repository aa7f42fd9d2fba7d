package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver.VideoCallDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.CoursewareRoom;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.VerticalLiveVideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The video call of the big-class room (plugin 102): the teacher's call (notice 125, status 1)
 * opens the call's page, which asks the RTC token at the module's address, probes the network and
 * then joins the RTC room; once in, the page offers 抢麦 (in the vertical lesson's room, its hand).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallRoomTest {
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    /**
     * On a 16:9 phone the call's card lies within the room with its 抢麦 button, and a finger on its
     * arrow folds the card's video away.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void teachersCallJoinsTheRtcRoomAndOffersTheMic() throws Exception {
        room.enter("4861", callModule());
        teacherCalls();
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/videocall/token"));
        assertFalse(room.shown(R.id.tv_live_business_videocall_start));
        OldLiveRoom.waitFor(() -> room.shown(R.id.tv_live_business_videocall_start));
        View window = room.room.getWindow().getDecorView();
        assertTrue(OldLiveRoom.shows(window, "抢麦"));
        View card = window.findViewById(R.id.ll_live_business_video_call_card);
        assertTrue(CoursewareRoom.liesIn(card, (ViewGroup) window.findViewById(android.R.id.content))
                && CoursewareRoom.liesIn(window.findViewById(R.id.tv_live_business_videocall_start), (ViewGroup) card));
        View video = window.findViewById(R.id.rl_live_business_videocall_content);
        assertTrue(video.getHeight() > 0);
        LiveRoomServer.tap(room.room, window.findViewById(R.id.iv_live_business_videocall_toggle));
        OldLiveRoom.waitFor(() -> video.getHeight() == 0);
    }

    /**
     * The vertical lesson (pattern 50) in its portrait room: the teacher's call shows the call's
     * small window within the room, and once in the RTC room a finger on its hand button asks
     * whether to raise the hand for the call.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    public void verticalLessonsCallOffersTheHandInItsWindow() throws Exception {
        room.room = BusinessRooms.enterLive(VerticalLiveVideoActivity.class, room.server, 50, "4862", "[" + callModule() + "]");
        teacherCalls();
        OldLiveRoom.waitFor(() -> room.shown(R.id.live_business_videocall_vertical_video_icon));
        View window = room.room.getWindow().getDecorView();
        View hand = window.findViewById(R.id.live_business_videocall_vertical_video_icon);
        View video = window.findViewById(R.id.live_business_videocall_vertical_video_container);
        Rect at = BusinessRooms.shownRect(hand);
        float dp = window.getResources().getDisplayMetrics().density;
        // the hand, a finger's size, lies under the (still empty) video window, within the room
        assertTrue(at + " under " + video.getBottom(), at.width() >= 32 * dp && at.height() >= 32 * dp
                && video.getBottom() <= hand.getTop() && video.getHeight() > 0
                && CoursewareRoom.liesIn(hand, (ViewGroup) window.findViewById(android.R.id.content)));
        LiveRoomServer.tap(room.room, hand);
        OldLiveRoom.waitFor(() -> ShadowDialog.getLatestDialog() != null && OldLiveRoom.shows(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定要举手申请连麦吗？"));
    }

    /** The call's module (102), its RTC token served at the module's address. */
    private String callModule() {
        room.server.answer("/videocall/token", "{\"token\":\"" + LiveRoomServer.rtcToken("1001") + "\"}");
        return "{\"moduleId\":102,\"pluginName\":\"videoCall\",\"properties\":{\"getToken\":\""
                + room.server.base() + "/videocall/token\",\"linkType\":\"1\"}}";
    }

    /** Once the room has loaded the call, the teacher starts it (notice 125, status 1). */
    private void teacherCalls() throws Exception {
        room.business(VideoCallDriver.class);
        room.notice("{\"type\":125,\"status\":1,\"from\":\"t\",\"interactId\":\"vc1\"}");
    }
}
