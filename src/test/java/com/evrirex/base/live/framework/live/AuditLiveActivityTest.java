/*
 * Robolectric tests of a parent auditing a half-body lesson, run against a local server that
 * answers the room's HTTP calls and against chat clients logged in as the student and the teacher.
 * enterAuditRoom opens the room through the router with isAudit set. It then waits until the
 * mode-change and text-live plugins are active, the enter request has carried userType 2, and the
 * student's client has been asked something. The first test checks that request and the
 * camera-taken answer, then sends two mode messages to the room and checks the anchors' visibility
 * and ratios. The second test sizes the unsupported-camera status on a 640x360 landscape screen.
 */
package com.evrirex.base.live.framework.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.irc.IrcController;
import com.evrirex.base.liveframework.R;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.bll.TextLiveMsgDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.modechange.HalfBodyModeChangeDriver;
import com.tal100.chatsdk.ChatClient;
import com.tal100.chatsdk.IPeerChatListener;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * A parent audits a half-body lesson: the live dispatch carries "isAudit", so the dispatcher opens
 * the audit room, which enters as a parent (userType 2), asks the student's client for its picture
 * and loads the parents' text live; when the
 * teacher switches the class mode, the room shows the new mode and its AuditLiveUIManager rearranges
 * the courseware and the teacher and student pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class AuditLiveActivityTest {
    /**
     * Answers the room's HTTP calls; LiveInterConfig.HTTP_HOST points at it from setUp until
     * tearDown.
     */
    private LiveRoomServer server;
    private String oldHost;
    /**
     * Logged in as the audited student s_1001; each test logs it out before finishing.
     */
    private ChatClient studentClient;
    /**
     * Contents of the peer messages the student client received, that is, what the room asked it.
     * It is a copy-on-write list, so the listener callback and the test thread share it without
     * locking.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        LocalServer.shared().pointAppAtIt();
        server = new LiveRoomServer();
        // The old host is kept so that tearDown can restore it for later tests.
        oldHost = LiveInterConfig.HTTP_HOST;
        LiveInterConfig.HTTP_HOST = server.base();
    }

    @After
    public void tearDown() {
        LiveInterConfig.HTTP_HOST = oldHost;
        server.stop();
    }

    /**
     * Opens the audit room as a parent and returns its controller only once the room is ready. By
     * then its plugins are active, its enter request has been checked, and the student client has
     * received at least one request.
     */
    private ActivityController<AuditLiveActivity> enterAuditRoom() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // the parent's irc nick; the audited student's client is "s_1001"
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(6, "4321")
                .replace("\"stuIrcId\":\"s_1001\"", "\"stuIrcId\":\"pt_1001\",\"ircNick\":\"pt_1001\""));
        // An empty plugin list answers the module request.
        server.answer("/initModule", "{\"plugins\":[]}");
        // A plain activity to start the module from, so that the intent it starts can be read from
        // its shadow.
        Activity course = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        // pattern 6 matches the enter data the server was given above.
        params.putString("extrakey_jsonparam", "{\"planId\":\"4321\",\"courseId\":\"55\",\"stuCouId\":\"66\","
                + "\"pattern\":6,\"rstatus\":2,\"variety\":3,\"planVersion\":1}");
        // With isAudit set, the dispatcher must start AuditLiveActivity, which the next lines
        // check.
        params.putBoolean("isAudit", true);
        assertTrue(EvriRexRouter.startModuleForResult(course, "/livevideo/xrsmodule", 526, params));
        // Runs what the router posted, so the started intent is recorded before it is read.
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(course).getNextStartedActivity();
        assertEquals(AuditLiveActivity.class.getName(), opened.getComponent().getClassName());

        studentClient = new ChatClient();
        studentClient.init(RuntimeEnvironment.getApplication(), 2);
        // s_1001 is the id the room addresses the student by; the listener records every request
        // the room sends to it.
        studentClient.login("s_1001", "key");
        studentClient.getPeerManager().addListener(new IPeerChatListener() {
            @Override
            public void onRecvPeerMessage(PMDefs.PeerChatMessage message) {
                asked.add(message.content);
            }
        });
        // Built from the intent the dispatcher produced, so the room receives the same extras.
        ActivityController<AuditLiveActivity> controller = Robolectric.buildActivity(AuditLiveActivity.class, opened).setup();
        AuditLiveActivity room = controller.get();
        waitFor(() -> room.mLiveController.getActivePluginMap().containsKey(HalfBodyModeChangeDriver.class.getName())
                && room.mLiveController.getActivePluginMap().containsKey(TextLiveMsgDriver.class.getName()));
        // indexOf finds the first enter request; if none was made, it returns -1 and the get
        // throws.
        int enter = server.asked.indexOf(LiveInterConfig.LIVE_ENTER);
        assertTrue(server.bodies.get(enter), server.bodies.get(enter).contains("\"userType\":2"));

        // the parent's picture of the student: the room asks the student's client to publish, and
        // shows what the student answers
        waitFor(() -> !asked.isEmpty());
        return controller;
    }

    @Test
    public void auditDispatchOpensTheAuditRoomWhichFollowsTheTeachersLayout() throws Exception {
        ActivityController<AuditLiveActivity> controller = enterAuditRoom();
        AuditLiveActivity room = controller.get();
        // The first request to the student is the publish request: type 170 with status on.
        assertTrue(asked.get(0), asked.get(0).contains("\"type\":\"170\"") && asked.get(0).contains("\"status\":\"on\""));
        // The student answers with type 171 camerataken, addressed to the parent's id pt_1001; the
        // camera status view must then show the matching text.
        studentClient.getPeerManager().sendPeerMessage(Collections.singletonList(new PMDefs.PsIdEntity("pt_1001", null)),
                "{\"type\":171,\"status\":\"camerataken\"}", IrcController.MessagePriority.MSG_PRIORITY_NOTICE, new long[1]);
        TextView camera = room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.tv_live_business_play_student_camera_status);
        // contentEquals is used because getText returns a CharSequence, not necessarily a String.
        waitFor(() -> "摄像头被占用".contentEquals(camera.getText()));
        studentClient.logout("done");

        // Anchors whose visibility and ratios follow the class mode.
        View teacher = room.findViewById(R.id.live_teacher_header_anchor_point);
        View student = room.findViewById(R.id.live_student_header_anchor_point);
        ChatClient teacherClient = new ChatClient();
        teacherClient.init(RuntimeEnvironment.getApplication(), 2);
        teacherClient.login("t_9", "key");
        teacherClient.getRoomManager().joinChatRooms(Collections.singletonList("#room1"));
        // Idling lets the join go through before the teacher sends to the room.
        ShadowLooper.idleMainLooper();
        // In-class mode must hide the teacher's picture, give the student's picture a 16:9 ratio
        // and show the in-class mode label.
        teacherClient.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"),
                "{\"type\":\"mode\",\"mode\":\"in-class\"}", IrcController.MessagePriority.MSG_PRIORITY_INFO);
        waitFor(() -> teacher.getVisibility() == View.GONE);
        assertEquals("16:9", ((ConstraintLayout.LayoutParams) student.getLayoutParams()).dimensionRatio);
        TextView mode = room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.tv_audit_class_status_mode);
        assertEquals("主讲授课", mode.getText().toString());

        // In-training mode must show the teacher's picture again, with the student's picture and
        // the courseware both at 4:3.
        teacherClient.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"),
                "{\"type\":\"mode\",\"mode\":\"in-training\"}", IrcController.MessagePriority.MSG_PRIORITY_INFO);
        waitFor(() -> teacher.getVisibility() == View.VISIBLE);
        assertEquals("4:3", ((ConstraintLayout.LayoutParams) student.getLayoutParams()).dimensionRatio);
        assertEquals("4:3", ((ConstraintLayout.LayoutParams) room.findViewById(R.id.live_ppt_canvas_anchor_point)
                .getLayoutParams()).dimensionRatio);
        teacherClient.logout("done");
        // Takes the room through its lifecycle to destruction, so nothing it started outlives the
        // test.
        controller.pause().stop().destroy();
    }

    /** The pupil's client answers that its camera is unsupported: the status shows whole in the student area. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePupilsCameraStatusShowsWholeInTheStudentArea() throws Exception {
        // The qualifiers fix a 640x360 landscape screen, and native graphics gives real text
        // measurement, so the sizes checked below are laid out.
        ActivityController<AuditLiveActivity> controller = enterAuditRoom();
        AuditLiveActivity room = controller.get();
        studentClient.getPeerManager().sendPeerMessage(Collections.singletonList(new PMDefs.PsIdEntity("pt_1001", null)),
                "{\"type\":171,\"status\":\"unsupported\"}", IrcController.MessagePriority.MSG_PRIORITY_NOTICE, new long[1]);
        TextView camera = room.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.tv_live_business_play_student_camera_status);
        waitFor(() -> "设备暂不支持".contentEquals(camera.getText()));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the next frame lays it out
        Rect area = BusinessRooms.shownRect(room.findViewById(R.id.live_student_header_anchor_point));
        Rect status = BusinessRooms.shownRect(camera);
        String sizes = "status " + status + " " + camera.getHeight() + " px in area " + area;
        // The view's height must cover its text layout plus top and bottom padding, so no line of
        // the status is cut off.
        assertTrue(sizes, camera.getHeight() >= camera.getLayout().getHeight()
                + camera.getTotalPaddingTop() + camera.getTotalPaddingBottom());
        // The status must lie wholly inside the student area's shown rectangle.
        assertTrue(sizes, area.contains(status));
        studentClient.logout("done");
        controller.pause().stop().destroy();
    }

    /**
     * Polls the check every 20 ms for up to 15 s, idling the main looper each round, and fails
     * with "timed out" once the time runs out.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // A last idle runs anything posted by the round that met the check before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }
}
