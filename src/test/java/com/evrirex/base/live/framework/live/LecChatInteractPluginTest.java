/*
 * Enters a lecture room (pattern 51) under Robolectric with the chat interact module, whose answer
 * url points at a local LiveRoomServer. The teacher is played through a second ChatClient, using
 * type 520 messages with statuses 1, 2, 3 and 4, and room data under chat_interact. The student's
 * answers go in through MessageActionBridge with this class as sender, and the tests read the
 * resulting requests back from server.asked and server.bodies. The server is made per test in
 * start. enter sets the host, the paused choreographer, the controller and the teacher. leave
 * undoes all of these, and still works for a test that never called enter.
 */
package com.evrirex.base.live.framework.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.irc.IrcController;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.driver.LecChatInteractDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.pager.ChatInteractPraisePager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms;
import com.tal100.chatsdk.ChatClient;
import com.tal100.chatsdk.PMDefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * In a lecture, the teacher opens a chat discussion (IRC 520, status 1); the student's chat answer
 * is submitted to the module's url, and when the teacher praises that answer (status 3) the praise
 * animation plays over the video and closes when it ends.
 */
@RunWith(RobolectricTestRunner.class)
public class LecChatInteractPluginTest {
    /**
     * Read when JUnit builds the instance, before enter overrides the host, so leave restores the
     * earlier value.
     */
    private final String oldHost = LiveInterConfig.HTTP_HOST;
    private LiveRoomServer server;
    /**
     * Null until enter runs; leave checks for that.
     */
    private ActivityController<LiveActivity> controller;
    private ChatClient teacher;

    @Before
    public void start() throws Exception {
        server = new LiveRoomServer();
    }

    @After
    public void leave() {
        // Unpaused whether or not enter paused it.
        ShadowChoreographer.setPaused(false);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        LiveInterConfig.HTTP_HOST = oldHost;
        server.stop();
    }

    @Test
    public void praisedChatAnswerPlaysThePraise() throws Exception {
        LiveActivity activity = enter("4551");
        // Status 1 opens discussion c1; the idle lets the room handle it before the answer is
        // sent.
        say("{\"type\":\"520\",\"status\":1,\"interactionId\":\"c1\"}");
        idle();
        MessageActionBridge.sendMessage(LecChatInteractPluginTest.class, "{\"msg\":\"b\"}");
        waitFor(() -> server.asked.contains("/chat/interact"));
        // The student sent b, and the submitted body must carry it as B.
        assertTrue(server.bodies.get(server.asked.indexOf("/chat/interact")).contains("\"inter_answer\":\"B\""));

        // The praise names the same interaction and the same answer the student gave.
        say("{\"type\":\"520\",\"status\":3,\"interactionId\":\"c1\",\"answer\":\"b\"}");
        View root = activity.getWindow().getDecorView();
        waitFor(() -> find(root) != null && find(root).isShown());
        // The praise (two seconds) ends and takes itself away.
        waitFor(() -> find(root) == null);
        assertNull(find(root));
    }

    /** A second discussion the teacher opens takes the student's answer again. */
    @Test
    public void aSecondDiscussionTakesTheAnswerAgain() throws Exception {
        enter("4553");
        say("{\"type\":\"520\",\"status\":1,\"interactionId\":\"c1\"}");
        idle();
        MessageActionBridge.sendMessage(LecChatInteractPluginTest.class, "{\"msg\":\"a\"}");
        waitFor(() -> server.asked.contains("/chat/interact"));
        // c1 is closed and c3 opened back to back; the idle after them comes before the second
        // answer.
        say("{\"type\":\"520\",\"status\":2,\"interactionId\":\"c1\"}");
        say("{\"type\":\"520\",\"status\":1,\"interactionId\":\"c3\"}");
        idle();
        MessageActionBridge.sendMessage(LecChatInteractPluginTest.class, "{\"msg\":\"b\"}");
        // Waits for exactly two submissions to the same path.
        waitFor(() -> server.asked.stream().filter("/chat/interact"::equals).count() == 2);
        // lastIndexOf picks the second submission's body.
        String second = server.bodies.get(server.asked.lastIndexOf("/chat/interact"));
        assertTrue(second, second.contains("\"inter_id\":\"c3\"") && second.contains("\"inter_answer\":\"B\""));
    }

    /**
     * On a landscape phone the discussion the teacher opens (the room's chat_interact) lists the
     * answers as the teacher counts them (status 4): each answer's letter, then its count in
     * digits, on a dark plate inside the room, one answer under another.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void discussionListsEachAnswerWithItsCount() throws Exception {
        LiveActivity activity = enter("4552");
        PMDefs.RoomDataElement topic = new PMDefs.RoomDataElement();
        // Room data opens discussion c2, the same id the count below uses.
        topic.value = "{\"chat_interact\":{\"id\":\"c2\",\"status\":\"on\"}}";
        HashMap<String, PMDefs.RoomDataElement> data = new HashMap<>();
        data.put("chat_interact", topic);
        teacher.getRoomManager().setRoomData("#room1", data);
        idle();
        // The counts are 12 and 3: the first needs two digit views and the second one, which is
        // what the assertion below expects with 2 - i.
        say("{\"type\":\"520\",\"status\":4,\"interactionId\":\"c2\",\"data\":{\"answers\":["
                + "{\"answer\":\"a\",\"number\":\"12\"},{\"answer\":\"b\",\"number\":\"3\"}]}}");
        View window = activity.getWindow().getDecorView();
        // The list view may not exist until the count is handled, so the test waits for it before
        // the cast.
        waitFor(() -> activity.findViewById(R.id.cpcr_chatinteract_recycleview) != null);
        ViewGroup answers = activity.findViewById(R.id.cpcr_chatinteract_recycleview);
        // the second answer comes in half a second after the first
        waitFor(() -> answers.getChildCount() == 2 && answers.getChildAt(1).findViewById(R.id.rl_livebusiness_lec_chatinteract_root).isShown());
        // The room's bounds, taken from the decor view's size at the origin.
        Rect room = new Rect(0, 0, window.getWidth(), window.getHeight());
        // The bottom of the previous row; each row must start at or below it.
        int top = 0;
        for (int i = 0; i < 2; i++) {
            View plate = answers.getChildAt(i).findViewById(R.id.rl_livebusiness_lec_chatinteract_root);
            Rect row = BusinessRooms.shownRect(plate);
            Rect letter = BusinessRooms.shownRect(plate.findViewById(R.id.iv_livebusiness_lec_chatinteract_type));
            ViewGroup digits = plate.findViewById(R.id.rv_livebusiness_lec_chatinteract_times);
            assertEquals(2 - i, digits.getChildCount());
            // The last digit view stands for the count in the containment check.
            Rect count = BusinessRooms.shownRect(digits.getChildAt(digits.getChildCount() - 1));
            // The row must lie inside the room and below the previous row, and must hold both the
            // letter and the last digit; the letter must also end before the digits begin.
            assertTrue(row + " " + letter + " " + count, room.contains(row) && row.top >= top && row.contains(letter)
                    && row.contains(count) && letter.right <= BusinessRooms.shownRect(digits).left);
            // Compared with the exact text that BusinessRooms.painted gives for the plate.
            assertEquals("round 18 #99000000", BusinessRooms.painted(plate));
            top = row.bottom;
        }
    }

    /**
     * A discussion the teacher closes before any count: in the next discussion the teacher's
     * count (status 4) still lists its answers.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void countAfterADiscussionClosedUncountedListsTheAnswers() throws Exception {
        LiveActivity activity = enter("4554");
        HashMap<String, PMDefs.RoomDataElement> data = new HashMap<>();
        PMDefs.RoomDataElement topic = new PMDefs.RoomDataElement();
        topic.value = "{\"chat_interact\":{\"id\":\"c5\",\"status\":\"on\"}}";
        data.put("chat_interact", topic);
        teacher.getRoomManager().setRoomData("#room1", data);
        idle();
        // Status 2 closes c5 before any count was sent.
        say("{\"type\":\"520\",\"status\":2,\"interactionId\":\"c5\"}");
        idle();
        PMDefs.RoomDataElement next = new PMDefs.RoomDataElement();
        next.value = "{\"chat_interact\":{\"id\":\"c6\",\"status\":\"on\"}}";
        // Replaces the c5 entry in the same map, which is then sent again as the new room data.
        data.put("chat_interact", next);
        teacher.getRoomManager().setRoomData("#room1", data);
        idle();
        say("{\"type\":\"520\",\"status\":4,\"interactionId\":\"c6\",\"data\":{\"answers\":["
                + "{\"answer\":\"a\",\"number\":\"7\"}]}}");
        // Passes once the list holds exactly one row, the single counted answer of c6.
        waitFor(() -> activity.findViewById(R.id.cpcr_chatinteract_recycleview) != null
                && ((ViewGroup) activity.findViewById(R.id.cpcr_chatinteract_recycleview)).getChildCount() == 1);
    }

    /**
     * Enters the lecture (pattern 51) with the chat discussion's module, whose answers go to this
     * server; the teacher joins the room's chat.
     */
    private LiveActivity enter(String planId) throws Exception {
        // Paused here so frames run only as the looper clock moves; leave unpauses it.
        ShadowChoreographer.setPaused(true);
        // Set per test here; leave restores oldHost, which was read before this.
        LiveInterConfig.HTTP_HOST = server.base();
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(51, planId));
        // putInteractUrl sends the student's answers to this server's /chat/interact, where the
        // tests read them.
        server.answer("/initModule", "{\"modules\":[{\"moduleId\":\"lecchatinteract.ChatInteractDriver\",\"properties\":"
                + "{\"putInteractUrl\":\"" + server.base() + "/chat/interact\"}}]}");
        // planId and pattern match those given to enterData.
        Map<String, Object> params = new HashMap<>();
        params.put("planId", planId);
        params.put("courseId", "55");
        params.put("stuCouId", "66");
        params.put("bizId", "3");
        params.put("pattern", "51");
        params.put("variety", "0");
        Bundle bundle = new Bundle();
        bundle.putString("liveParams", GsonUtils.toJson(params));
        // Kept in the field so leave can take the activity down.
        controller = Robolectric.buildActivity(LiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtras(bundle)).setup();
        LiveActivity activity = controller.get();
        waitFor(() -> activity.mLiveController != null && activity.mLiveController.getActivePluginMap()
                .containsKey(LecChatInteractDriver.class.getName()));
        // Kept for say and for setting room data; it joins #room1 only after the driver is active.
        teacher = new ChatClient();
        teacher.init(RuntimeEnvironment.getApplication(), 2);
        teacher.login("t_9", "key");
        teacher.getRoomManager().joinChatRooms(Collections.singletonList("#room1"));
        return activity;
    }

    /** The teacher's notice to the room. */
    private void say(String json) {
        // Sent to #room1 at info priority.
        teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), json,
                IrcController.MessagePriority.MSG_PRIORITY_INFO);
    }

    /**
     * Depth-first search for the praise pager; returns null once the pager has left the view tree.
     */
    private static ChatInteractPraisePager find(View view) {
        if (view instanceof ChatInteractPraisePager) {
            return (ChatInteractPraisePager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ChatInteractPraisePager found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Ten rounds of 50 ms each move the main looper's clock on by 500 ms in all, with a short real
     * sleep in each round.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /**
     * Advances the looper 50 ms per round until the check holds, and fails after 15 seconds of
     * real time.
     */
    private static void waitFor(BooleanSupplier check) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!check.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }
}
