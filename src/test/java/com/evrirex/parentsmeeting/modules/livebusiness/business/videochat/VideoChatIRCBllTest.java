/*
 * Robolectric tests that enter a big-class room with module 4, send the teacher's chat notices of
 * type 109, and check the window for the raise-hand page's count view. Each test enters with its
 * own plan id and waits until the room holds a VideoChatIRCBll business before it sends anything.
 * Each test ends by logging the teacher client out and finishing the activity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.enterLive;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.liveBusiness;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.send;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.teacher;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRoomTest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.driver.VideoChatIRCBll;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveVideoActivity;
import com.tal100.chatsdk.ChatClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The big class with the voice link-mic (plugin 4): the teacher's notice (109) opens the raise-hand
 * page over the class while the class is on and closes it again; the tutor's notice during the
 * class is not for this mode and opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoChatIRCBllTest extends BusinessRoomTest {
    @Test
    public void teachersLinkMicOpensAndClosesTheRaiseHandPage() throws Exception {
        BigLiveVideoActivity room = enterLive(server, 1, "4394", "[{\"moduleId\":4}]");
        // Notices are sent only after the business is found, so the test does not race the
        // plugin's loading.
        waitFor(() -> liveBusiness(room, VideoChatIRCBll.class) != null);
        View window = room.getWindow().getDecorView();
        ChatClient teacher = teacher(room);

        send(teacher, "{\"type\":109,\"from\":\"f_9\",\"status\":1,\"interactId\":\"i0\"}");
        send(teacher, "{\"type\":109,\"from\":\"t_9\",\"status\":1,\"interactId\":\"i1\"}");
        waitFor(() -> shown(window));
        // Status 2 with the same interactId as the opening notice (i1) is what takes the page down
        // again.
        send(teacher, "{\"type\":109,\"from\":\"t_9\",\"status\":2,\"interactId\":\"i1\"}");
        waitFor(() -> !shown(window));
        teacher.logout("end");
        room.finish();
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void raisedHandGoesOutWithThePupilsPsIdAndThePlan() throws Exception {
        // The linkMicroGet property points the raise-hand request at the test server's
        // /chatHandAdd path, where the server records it in asked and its body in bodies.
        BigLiveVideoActivity room = enterLive(server, 1, "4396", "[{\"moduleId\":4,\"properties\":"
                + "{\"linkMicroGet\":\"" + server.base() + "/chatHandAdd\"}}]");
        waitFor(() -> liveBusiness(room, VideoChatIRCBll.class) != null);
        ChatClient teacher = teacher(room);
        send(teacher, "{\"type\":109,\"from\":\"t_9\",\"status\":1,\"interactId\":\"i3\"}");
        waitFor(() -> shown(room.getWindow().getDecorView()));
        // once the bar that shows as the room opens, over the chat's row, has hidden
        waitFor(() -> !room.findViewById(R.id.live_business_shape_mediactr_bg_rl).isShown());
        // The tap comes as a finger on the room rather than performClick, which is why the bar
        // that covers this row had to hide first.
        LiveRoomServer.tap(room, room.findViewById(R.id.iv_livebusiness_agora_raisehand));
        waitFor(() -> server.asked.contains("/chatHandAdd"));
        // bodies is read at the index that asked gives, so each recorded path is paired with its
        // request body.
        String body = server.bodies.get(server.asked.indexOf("/chatHandAdd"));
        // The body is the failure message, so a miss shows what was sent; the plan id must be the
        // number 4396 entered above.
        assertTrue(body, body.contains("\"psId\":\"ps_1001\"") && body.contains("\"planId\":4396"));
        teacher.logout("end");
        room.finish();
    }

    @Test
    public void tutorsLinkMicDuringTheClassOpensNothing() throws Exception {
        BigLiveVideoActivity room = enterLive(server, 1, "4395", "[{\"moduleId\":4}]");
        waitFor(() -> liveBusiness(room, VideoChatIRCBll.class) != null);
        ChatClient teacher = teacher(room);
        send(teacher, "{\"type\":109,\"from\":\"f_9\",\"status\":1,\"interactId\":\"i2\"}");
        // An absence cannot be polled for, so the test waits out a fixed 1.5 s to let the room
        // handle the notice before asserting that nothing opened.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(shown(room.getWindow().getDecorView()));
        teacher.logout("end");
        room.finish();
    }

    /**
     * Returns false when the count view was never inflated (null) as well as when it exists but is
     * hidden.
     */
    private static boolean shown(View window) {
        View page = window.findViewById(R.id.tv_livebusiness_agora_raisehand_count);
        return page != null && page.isShown();
    }
}
