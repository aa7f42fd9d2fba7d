/*
 * Opens the live room activity under Robolectric against a local LiveRoomServer and waits until
 * the emergency notice driver is among the active plugins. It then sends notices into #room1 from
 * a second ChatClient logged in as the teacher, and checks the dialogs that result. setUp points
 * the static LiveInterConfig.HTTP_HOST at the server, and tearDown puts the old value back so the
 * override does not reach other tests. The helpers waitFor and idle pump the main looper between
 * short real sleeps, so work posted to it runs while the test waits.
 */
package com.evrirex.base.live.framework.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.irc.IrcController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.emergencynotice.EmergencyNoticeDriver;
import com.tal100.chatsdk.ChatClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * A plugin of the live room's common configuration, loaded by the room's PluginLoadHelper: the
 * emergency notice driver. The teacher's notice (IRC type 10133) opens one confirm dialog with
 * the notice's title, text and button texts; a notice that comes while it is open shows nothing
 * more; confirming a notice that cannot be cancelled leaves the room.
 */
@RunWith(RobolectricTestRunner.class)
public class EmergencyNoticePluginTest {
    private LiveRoomServer server;
    private String oldHost;

    @Before
    public void setUp() throws Exception {
        server = new LiveRoomServer();
        // HTTP_HOST is static, so the old value is kept here for tearDown to restore.
        oldHost = LiveInterConfig.HTTP_HOST;
        LiveInterConfig.HTTP_HOST = server.base();
    }

    @After
    public void tearDown() {
        LiveInterConfig.HTTP_HOST = oldHost;
        server.stop();
    }

    @Test
    public void teacherNoticeOpensOneDialogAndConfirmLeavesTheRoom() throws Exception {
        // The room's layouts are ConstraintLayouts, whose solver must be on the test class path.
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        // The same pattern and plan id go into the enter answer and the room intent, so the room
        // that opens matches the data served.
        int pattern = 1;
        server.answer(LiveInterConfig.LIVE_ENTER, server.enterData(pattern, "4322"));
        server.answer("/initModule", "{\"plugins\":[]}");

        Intent intent = LiveRoomServer.roomIntent(pattern, "4322");

        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        LiveActivity activity = controller.get();
        try {
            // The active plugin map is keyed by the driver's fully qualified class name; waiting
            // for that key makes sure the driver is loaded before any notice is sent.
            waitFor(() -> activity.mLiveController != null && activity.mLiveController.getActivePluginMap()
                    .containsKey(EmergencyNoticeDriver.class.getName()));

            ChatClient teacher = new ChatClient();
            teacher.init(RuntimeEnvironment.getApplication(), 2);
            teacher.login("t_9", "key");
            teacher.getRoomManager().joinChatRooms(Collections.singletonList("#room1"));
            // Runs the work the join posted before the first notice is sent.
            ShadowLooper.idleMainLooper();

            // A baseline, so that dialogs the room showed earlier, if any, are not taken for the
            // notice's dialog.
            int shownBefore = ShadowDialog.getShownDialogs().size();
            teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"),
                    "{\"type\":\"10133\",\"title\":\"停课通知\",\"content\":\"本节课改到明天\","
                            + "\"cancelable\":false,\"verifyText\":\"我知道了\",\"cancelText\":\"稍后\"}",
                    IrcController.MessagePriority.MSG_PRIORITY_INFO);
            waitFor(() -> ShadowDialog.getShownDialogs().size() > shownBefore);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The texts are searched from the decor view, which holds the dialog's whole content.
            View content = dialog.getWindow().getDecorView();
            assertNotNull(findText(content, "停课通知"));
            assertNotNull(findText(content, "本节课改到明天"));
            TextView verify = findText(content, "我知道了");
            assertNotNull(verify);

            // A second notice while the first is open is dropped.
            teacher.getRoomManager().sendRoomMessage(Collections.singletonList("#room1"),
                    "{\"type\":\"10133\",\"title\":\"第二条\",\"content\":\"第二条通知\",\"cancelable\":true}",
                    IrcController.MessagePriority.MSG_PRIORITY_INFO);
            idle(500);
            // Exactly one more than the baseline: the second notice added no dialog.
            assertEquals(shownBefore + 1, ShadowDialog.getShownDialogs().size());
            assertTrue(dialog.isShowing());

            // Confirming closes the dialog and, the notice not being cancellable, leaves the room.
            assertFalse(activity.isFinishing());
            // The click listener runs at once; the idle then runs what it posted before the
            // checks.
            verify.performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(dialog.isShowing());
            assertTrue(activity.isFinishing());
            teacher.logout("done");
        } finally {
            // Runs even when an assertion fails, so the activity is still taken through pause,
            // stop and destroy.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Searches depth-first, parent before children, and returns the first TextView whose text
     * equals the given string, or null. contentEquals compares against any CharSequence, styled
     * text included.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Checks before each pump and fails after 15 seconds of real time. After success it idles once
     * more, so work queued along with the change that met the check also runs; a check already
     * true on entry still gets that one idle.
     */
    private static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!check.done()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Unlike BooleanSupplier, done may throw checked exceptions.
     */
    interface Check {
        boolean done() throws Exception;
    }

    /**
     * Returns false when the class cannot be loaded, so the test is skipped by the assumption
     * rather than failed.
     */
    private static boolean hasConstraintSolver() {
        try {
            Class.forName("androidx.constraintlayout.solver.widgets.ConstraintWidget");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
