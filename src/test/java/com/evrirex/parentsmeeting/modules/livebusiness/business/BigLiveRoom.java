package com.evrirex.parentsmeeting.modules.livebusiness.business;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.waitFor;

import android.app.Activity;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveVideoActivity;
import com.tal100.chatsdk.ChatClient;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;


/**
 * The older big rooms of the business tests on the stand-in server, opened by their intentTo with
 * the module list the server gives (BigLiveVideoActivity, on mobile data, once the user goes on),
 * and a teacher in the room's chat. A test that extends it has the server, a logged-in student and
 * the hosts pointed at the server.
 */
public abstract class BigLiveRoom {
    protected LiveRoomServer server;
    protected ChatClient teacher;
    protected Activity room;
    private String oldHost;

    @Before
    public void startServer() throws Exception {
        server = new LiveRoomServer();
        oldHost = OldLiveRoom.signIn(server);
        // Frames come at the vsync cadence as the clock moves: a looping animation would move a
        // self-driving choreographer's clock past the businesses' timers within one step.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void stopServer() {
        if (teacher != null) {
            teacher.logout("end");
        }
        if (room != null) {
            room.finish();
        }
        OldLiveRoom.signOut(server, oldHost);
    }

    /** Opens the live room of the pattern (in class) and waits until it has its modules in. */
    static BigLiveVideoActivity enter(LiveRoomServer server, int pattern, String planId, String modules) throws Exception {
        return enter(server, pattern, planId, modules, 0);
    }

    /** Opens the live room of the pattern (in class) whose lesson starts at start (seconds). */
    static BigLiveVideoActivity enter(LiveRoomServer server, int pattern, String planId, String modules, long start)
            throws Exception {
        return enter(server, pattern, planId, modules, start, 0);
    }

    /** Opens the live room of the pattern (in class) whose lesson runs from start to end (seconds). */
    static BigLiveVideoActivity enter(LiveRoomServer server, int pattern, String planId, String modules, long start,
            long end) throws Exception {
        return enter(server, pattern, planId, modules, start, end, "in-class");
    }

    /** As {@link #enter(LiveRoomServer, int, String, String, long, long)}, the teacher in this mode. */
    static BigLiveVideoActivity enter(LiveRoomServer server, int pattern, String planId, String modules, long start,
            long end, String mode) throws Exception {
        answerEnter(server, pattern, planId, modules, start, end, mode);
        return modulesIn(OldLiveRoom.openOnMobileData(planId));
    }

    /**
     * As {@link #enter(LiveRoomServer, int, String, String, long)}, the lesson opened as the app
     * opens it, from LiveVideoEnter.
     */
    static BigLiveVideoActivity enterFromTheEnter(LiveRoomServer server, int pattern, String planId, String modules,
            long start) throws Exception {
        answerEnter(server, pattern, planId, modules, start, 0, "in-class");
        return modulesIn(OldLiveRoom.dispatchOnMobileData(planId));
    }

    private static void answerEnter(LiveRoomServer server, int pattern, String planId, String modules, long start,
            long end, String mode) {
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(pattern, planId)
                .replace("\"subPattern\"", "\"mode\":\"" + mode + "\",\"subPattern\"")
                .replace("\"classId\"", "\"courseId\":\"55\",\"classId\"")
                .replace("\"startStampTime\":0", "\"startStampTime\":" + start)
                .replace("\"endStampTime\":0", "\"endStampTime\":" + end));
        server.answer("/initModule", modules);
    }

    private static BigLiveVideoActivity modulesIn(BigLiveVideoActivity room) throws Exception {
        waitFor(() -> OldLiveRoom.modulesIn(room));
        ShadowDialog.reset();
        return room;
    }
}
