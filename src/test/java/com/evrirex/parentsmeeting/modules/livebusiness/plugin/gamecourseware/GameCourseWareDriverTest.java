/*
 * Drives one game-courseware round under Robolectric against a local LiveRoomServer, then checks
 * the report the game's answer produces. setUp points the static LiveInterConfig.HTTP_HOST at the
 * server and tearDown puts the old host back, so every request the room makes in between goes to
 * this server. The test opens the room, sends the teacher's message, waits for the pager, feeds
 * the game's answer through the pager's bridge and reads the body sent to "/report".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.live.BaseLiveActivity;
import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.CoursewareRoom;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * The game courseware of a live room (GameCourseWareDriver, in the common plugins): the teacher's
 * multi_evaluation (state 0) asks the student's cards, answers and the class's users and loads the
 * game page; the game's answer reports the game data with the card it played.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCourseWareDriverTest {
    private LiveRoomServer server;
    private String oldHost;

    @Before
    public void setUp() throws Exception {
        server = new LiveRoomServer();
        // HTTP_HOST is static and shared by every test in the process, so it is kept here for
        // tearDown to restore.
        oldHost = LiveInterConfig.HTTP_HOST;
        LiveInterConfig.HTTP_HOST = server.base();
    }

    @After
    public void tearDown() {
        // The host is restored before the server stops, so later tests do not keep this server's
        // address.
        LiveInterConfig.HTTP_HOST = oldHost;
        server.stop();
    }

    @Test
    public void gameAnswerReportsThePlayedCard() {
        String base = server.base();
        // Card 7 is the card the game plays later, and its id comes back in the report as card_id.
        server.answer("/cards", "{\"cards\":[{\"cardId\":7,\"cardName\":\"火龙\",\"used\":0}]}");
        server.answer("/history", "{\"answerInfo\":[]}");
        server.answer("/users", "{\"list\":[]}");
        ActivityController<? extends BaseLiveActivity> room = CoursewareRoom.open(server, 2, false,
                "{\"moduleId\":\"gamecourseware.GameCourseWareDriver\",\"properties\":{\"cardList\":\"" + base
                        + "/cards\",\"historyAnswers\":\"" + base + "/history\",\"userList\":\"" + base
                        + "/users\",\"gameInfoReport\":\"" + base + "/report\",\"submitV2\":\"" + base + "/submit\"}}");
        // State 0 of multi_evaluation is the message that opens the game in this room.
        CoursewareRoom.teacherSays("{\"type\":\"multi_evaluation\",\"multi_evaluation\":{\"state\":0,\"testinfo\":"
                + "{\"interactId\":\"g1\",\"pageIds\":\"11\",\"url\":\"" + base + "/game/index.html\"}}}");
        View window = room.get().getWindow().getDecorView();
        // The requests and the page load run asynchronously, so the test waits for the pager
        // instead of checking at once.
        CoursewareRoom.waitFor(() -> CoursewareRoom.find(window, GameCourseWarePager.class) != null);
        assertTrue(server.asked.containsAll(Arrays.asList("/cards", "/history", "/users")));
        GameCourseWarePager pager = CoursewareRoom.find(window, GameCourseWarePager.class);
        assertTrue(CoursewareRoom.find(pager, WebView.class).getUrl().startsWith(base + "/game/index.html"));

        // The game answers with the card it played (still unused).
        pager.mXesApp.postMessage("{\"type\":\"answer\",\"data\":[{\"testId\":\"31\"}],\"extraInfo\":{\"aggressivity\":80,"
                + "\"contiRightNum\":2,\"interactionId\":\"g1\",\"cardInfo\":{\"cardId\":\"7\",\"cardState\":true}}}", "*");
        CoursewareRoom.waitFor(() -> server.asked.contains("/report"));
        // bodies is read at the index of "/report" in asked, so the two lists are taken to be in
        // step.
        String report = server.bodies.get(server.asked.indexOf("/report"));
        // The ids arrive as strings ("7", "31") but must be reported as numbers, and a cardState
        // of true still reports is_card_consumed as 0.
        assertTrue(report, report.contains("\"card_id\":7") && report.contains("\"is_card_consumed\":0")
                && report.contains("\"test_id\":31") && report.contains("\"aggressivity\":80"));
        // The activity is run through to destroy here, so its lifecycle ends before tearDown stops
        // the server.
        room.pause().stop().destroy();
    }
}
