/*
 * Drives an audit dispatch end to end under Robolectric. A local app server and a live-room server
 * answer the HTTP calls, the router is asked to open the live module with an audit flag, and the
 * intent it starts is then built into the audit activity. Both tests share openAuditRoom, which
 * waits by idling the main looper and sleeping until a view shows the expected text or ten seconds
 * of real time pass. With a non-null text, a second chat client logs in as the teacher, posts to
 * the room, and the test counts the views showing that text. The live host is a static field that
 * is pointed at the local room server and put back in a finally block.
 */
package com.evrirex.parentsmeeting.modules.livevideo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.tal100.chatsdk.ChatClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * A parent audits a lesson of an older room (pattern 2): the live dispatch carries "isAudit", the
 * old rooms' dispatcher opens the vertical audit room, which enters as a parent and shows the
 * audited student's name from the enter answer; the teacher's text-live messages come by the room's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class VerticalAuditActivityTest {

    /**
     * Passing null skips the chat part, so this test stops once the student name and the enter
     * request are checked.
     */
    @Test
    public void auditDispatchOfAnOldRoomOpensTheVerticalAuditRoomWithTheStudent() throws Exception {
        openAuditRoom(null);
    }

    /**
     * The whole audit open runs first, then the teacher's chat message carries this lesson text;
     * the test passes only if exactly one view in the message list shows it.
     */
    @Test
    public void aTextLiveMessageFromTheRoomsChatShowsInTheAuditRoomsList() throws Exception {
        openAuditRoom("分数的加法");
    }

    /** Opens the room as the dispatch does; with a text, the teacher sends it in the room's chat. */
    private void openAuditRoom(String text) throws Exception {
        // Storage permissions are granted up front so the opened activity does not stop on a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The text-live list is answered with no entries and the config with an empty push URL, so
        // any row shown later can only come from the chat message.
        LocalServer.shared().pointAppAtIt().answer("/v1/parent/audit/textLiveList", "{\"infos\":[]}")
                .answer("/v1/parent/audit/textLiveConfig", "{\"urls\":{\"durationPushUrl\":\"\"},\"welcome\":{}}");
        LiveRoomServer server = new LiveRoomServer();
        // The old host is kept so the finally block can restore it; otherwise later tests in the
        // same JVM would reach this server after it is stopped.
        String oldHost = LiveInterConfig.HTTP_HOST;
        LiveInterConfig.HTTP_HOST = server.base();
        try {
            // The enter call is answered with data the room server builds for plan 4321; the wait
            // below expects the name "stu" to come from it.
            server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(2, "4321"));
            // A bare activity is set up so the router has a context whose started activities can
            // be read back.
            Activity course = Robolectric.buildActivity(Activity.class).setup().get();
            Bundle params = new Bundle();
            // Pattern 2 here and the isAudit flag below are what send the dispatch to the vertical
            // audit room, which the class-name check confirms.
            params.putString("extrakey_jsonparam", "{\"planId\":\"4321\",\"courseId\":\"55\",\"stuCouId\":\"66\","
                    + "\"pattern\":2,\"rstatus\":2,\"variety\":3,\"planVersion\":1}");
            params.putBoolean("isAudit", true);
            // The assertion fails if the router reports that it could not start the module.
            assertTrue(EvriRexRouter.startModuleForResult(course, "/livevideo/xrsmodule", 526, params));
            // The start may be posted to the main looper, so queued tasks are run before the
            // started intent is read.
            ShadowLooper.idleMainLooper();
            Intent opened = shadowOf(course).getNextStartedActivity();
            assertEquals(VerticalAuditActivity.class.getName(), opened.getComponent().getClassName());

            // The activity is built from the intent the dispatch produced, so it gets exactly the
            // extras the router put on it; setup runs create, start and resume.
            ActivityController<VerticalAuditActivity> controller = Robolectric.buildActivity(VerticalAuditActivity.class, opened).setup();
            TextView name = controller.get().findViewById(R.id.tv_student_name);
            // The poll allows up to 10 s: each pass runs queued main-looper tasks and sleeps 20 ms
            // so background HTTP threads can deliver the enter answer.
            long end = System.currentTimeMillis() + 10000;
            while (!"stu".contentEquals(name.getText()) && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            // If the wait timed out, this fails and shows the text that was actually on screen.
            assertEquals("stu", name.getText().toString());
            // bodies and asked are parallel lists, so the index of the enter path in asked picks
            // its request body.
            String enter = server.bodies.get(server.asked.indexOf(LiveInterConfig.LIVE_ENTER));
            // userType 2 is the parent's entry; planId is expected as the number 4321 although the
            // dispatch gave it as the string "4321".
            assertTrue(enter, enter.contains("\"userType\":2") && enter.contains("\"planId\":4321"));
            if (text != null) {
                // The teacher is a separate chat client that logs in and joins #room1, so its
                // message reaches the audit room only through the chat service.
                ChatClient teacher = new ChatClient();
                teacher.init(RuntimeEnvironment.getApplication(), 2);
                teacher.login("t_9", "key");
                teacher.getRoomManager().joinChatRooms(Collections.singletonList("#room1"));
                // The text goes into params.text of a type 10154 message with viewType 1; 99 is
                // passed along to sendRoomMessage.
                teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"), "{\"type\":10154,"
                        + "\"data\":{\"viewType\":1,\"timestamp\":1700000000,\"params\":{\"text\":\"" + text + "\"}}}", 99);
                ArrayList<View> shown = new ArrayList<>();
                end = System.currentTimeMillis() + 10000;
                while (shown.isEmpty() && System.currentTimeMillis() < end) {
                    // the text live's requests are asked again every 3 s while the answer is not stat 0
                    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                    Thread.sleep(20);
                    // The list may not exist until the text-live part is set up, so a null view is
                    // skipped and looked up again on the next pass; findViewsWithText appends to
                    // shown, which ends the loop.
                    View list = controller.get().findViewById(R.id.rv_text_live_msg_list);
                    if (list != null) {
                        list.findViewsWithText(shown, text, View.FIND_VIEWS_WITH_TEXT);
                    }
                }
                // The teacher logs out before the count is asserted, so a failing count does not
                // leave the client logged in.
                teacher.logout("end");
                // Exactly one match also catches the message being shown twice.
                assertEquals(1, shown.size());
            }
            // The activity is torn down while the room server is still running, before the finally
            // block stops it.
            controller.pause().stop().destroy();
        } finally {
            LiveInterConfig.HTTP_HOST = oldHost;
            server.stop();
        }
    }
}
