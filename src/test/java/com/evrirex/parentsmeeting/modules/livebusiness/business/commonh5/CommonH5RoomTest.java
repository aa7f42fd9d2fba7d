/*
 * Tests both common H5 drivers. Each test enters a plan with its plugin JSON, loads a driver, and
 * then sends notices or moves the playback clock. The in-room page is checked through its
 * container view. Pages that open their own screen are caught as the Intent the room started. For
 * those, the test switches the qualifiers to portrait, builds that activity from the caught
 * Intent, and passes it to backOnTheUprightBarAsks. That helper checks the bar's layout and that
 * back asks before it leaves. The evaluation test only reads what onUserBackPressed returns.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.CommonH5VerticalActivity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewLiveCommonH5Driver;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The common H5 drivers of the big-class room: the new one (a base business) opens and closes the
 * teacher's H5 page on notice 172; the old one (module 112) opens its page on notice 137, and an
 * exam (h5Type 1) in the vertical exam screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonH5RoomTest {
    /**
     * An instance field, so each test method gets its own room.
     */
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    @Test
    public void publishedH5OpensAndClosesThePage() throws Exception {
        room.enter("4521", "");
        room.business(NewLiveCommonH5Driver.class);
        // Hidden before any notice, so the wait below shows that the notice opened the page.
        assertFalse(room.shown(R.id.live_business_live_commonh5_webview_container));
        // Shared by both notices so the closing one names the same page and interactId i1 as the
        // opening one.
        String page = "\"h5Type\":12,\"h5Url\":\"" + room.server.base() + "/h5/index.html\",\"interactId\":\"i1\"";
        room.notice("{\"type\":172,\"pub\":true," + page + "}");
        OldLiveRoom.waitFor(() -> room.shown(R.id.live_business_live_commonh5_webview_container));
        room.notice("{\"type\":172,\"pub\":false," + page + "}");
        OldLiveRoom.waitFor(() -> !room.shown(R.id.live_business_live_commonh5_webview_container));
    }

    @Test
    public void publishedH5WithHideBackHasNoCloseButton() throws Exception {
        room.enter("4525", "");
        room.business(NewLiveCommonH5Driver.class);
        room.notice("{\"type\":172,\"pub\":true,\"hideBack\":true,\"h5Type\":12,\"h5Url\":\""
                + room.server.base() + "/h5/index.html\",\"interactId\":\"i2\"}");
        OldLiveRoom.waitFor(() -> room.shown(R.id.live_business_live_commonh5_webview_container));
        OldLiveRoom.waitFor(() -> true, 500);
        assertFalse(room.shown(R.id.live_business_live_commonh5_close));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void oldDriverOpensItsPageAndTheExamScreen() throws Exception {
        room.enter("4522", "{\"moduleId\":112,\"pluginName\":\"commonh5\",\"properties\":{\"h5TimeoutMS\":\"5000\"}}");
        room.business(LiveCommonH5Driver.class);
        // h5Type 2 opens in the room's own container, unlike the exam below.
        room.notice("{\"type\":137,\"pub\":true,\"h5Type\":2,\"h5Url\":\"" + room.server.base()
                + "/game/index.html\",\"interactId\":\"g1\"}");
        OldLiveRoom.waitFor(() -> room.shown(R.id.live_business_live_commonh5_webview_container));

        // A second notice while the game page is open; h5Type 1 starts the exam screen instead of
        // the container.
        room.notice("{\"type\":137,\"pub\":true,\"h5Type\":1,\"h5Url\":\"" + room.server.base()
                + "/exam/index.html\",\"interactId\":\"e1\",\"ratio\":1}");
        // A one-slot array lets the lambda keep the Intent it found, since a lambda may only
        // capture effectively final locals.
        Intent[] exam = new Intent[1];
        // getNextStartedActivity takes Intents off Robolectric's queue one per poll until one
        // names ExamVerticalActivity.
        OldLiveRoom.waitFor(() -> (exam[0] = shadowOf(room.room).getNextStartedActivity()) != null
                && ExamVerticalActivity.class.getName().equals(exam[0].getComponent().getClassName()));
        assertEquals("e1", exam[0].getStringExtra("interactId"));
        // The module gives h5TimeoutMS as the string "5000"; the screen gets it as an int extra.
        assertEquals(5000, exam[0].getIntExtra("h5TimeoutMS", 0));
        assertEquals("4522", exam[0].getStringExtra("planId"));
        // the exam's screen stands upright
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-port");
        // Qualifiers were set to portrait first, so the screen is laid out upright as the helper
        // requires.
        ExamVerticalActivity screen = Robolectric.buildActivity(ExamVerticalActivity.class, exam[0]).setup().get();
        assertFalse(screen.isFinishing());
        backOnTheUprightBarAsks(screen);
        screen.finish();
    }

    /** Back in a room whose evaluation (module 168) names no evaluateType is left to the room. */
    @Test
    public void backWithoutEvaluateTypeIsLeftToTheRoom() throws Exception {
        // Module 168 gives only a url and no evaluateType.
        room.enter("4526", "{\"moduleId\":112,\"pluginName\":\"commonh5\",\"properties\":{}},{\"moduleId\":168,\"pluginName\":\"evaluate\",\"properties\":{\"url\":\""
                + room.server.base() + "/nps/index.html\"}}");
        LiveCommonH5Driver driver = room.business(LiveCommonH5Driver.class);
        // False means the driver does not take the back press.
        assertFalse(driver.onUserBackPressed());
    }

    /** An exam met in the playback opens the exam screen as a playback. */
    @Test
    public void playbackExamOpensItsScreenAsPlayback() throws Exception {
        room.server.answer("/metadata", "{\"event\":[{\"category\":137,\"beginTime\":20,\"endTime\":30,"
                + "\"properties\":{\"h5Type\":1,\"h5Url\":\"" + room.server.base() + "/exam/index.html\","
                + "\"interactionId\":\"e2\"}}]}");
        room.enterPlayback("4524", "{\"moduleId\":112,\"pluginName\":\"commonh5\",\"properties\":{}}");
        room.playbackLoads(LiveCommonH5BackDriver.class);
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/metadata"));
        LiveBackBll clock = room.playbackBll();
        Intent[] exam = new Intent[1];
        // Position 21000 (21 s, inside 20..30) is sent again on every poll until the exam Intent
        // appears.
        OldLiveRoom.waitFor(() -> {
            clock.onPlayerPositionChanged(21000);
            return (exam[0] = shadowOf(room.playback()).getNextStartedActivity()) != null
                    && ExamVerticalActivity.class.getName().equals(exam[0].getComponent().getClassName());
        });
        // The metadata names it interactionId; the Intent carries it as interactId.
        assertEquals("e2", exam[0].getStringExtra("interactId"));
        assertTrue(exam[0].getBooleanExtra("isPlayBack", false));
    }

    /** The teacher's upright H5 (orientationType 1) opens on its own screen. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void uprightH5OpensItsScreen() throws Exception {
        room.enter("4523", "");
        room.business(NewLiveCommonH5Driver.class);
        // orientationType 1 sends the page to CommonH5VerticalActivity instead of the in-room
        // container.
        room.notice("{\"type\":172,\"pub\":true,\"orientationType\":1,\"h5Type\":12,\"h5Url\":\""
                + room.server.base() + "/h5/index.html\",\"interactId\":\"v1\"}");
        Intent[] page = new Intent[1];
        OldLiveRoom.waitFor(() -> (page[0] = shadowOf(room.room).getNextStartedActivity()) != null
                && CommonH5VerticalActivity.class.getName().equals(page[0].getComponent().getClassName()));
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-port");
        CommonH5VerticalActivity screen = Robolectric.buildActivity(CommonH5VerticalActivity.class, page[0]).setup().get();
        backOnTheUprightBarAsks(screen);
        screen.finish();
    }

    /** 返回 and 刷新 read on the upright screen's bar above its page, and a finger on 返回 asks before it leaves. */
    private static void backOnTheUprightBarAsks(Activity screen) throws Exception {
        View window = screen.getWindow().getDecorView();
        // Rects read before layout would be empty, so wait until the window has a height.
        OldLiveRoom.waitFor(() -> window.getHeight() > 0);
        Rect all = new Rect(0, 0, window.getWidth(), window.getHeight());
        Rect back = new Rect();
        Rect refresh = new Rect();
        Rect loading = new Rect();
        // getGlobalVisibleRect returns false for a view with no visible part, so all three texts
        // must show.
        assertTrue(window.getHeight() > window.getWidth() && OldLiveRoom.findText(window, "返回").getGlobalVisibleRect(back)
                && OldLiveRoom.findText(window, "刷新").getGlobalVisibleRect(refresh)
                && OldLiveRoom.findText(window, "加载中").getGlobalVisibleRect(loading));
        // Back lies left of refresh, its bar is at least 40 dp tall (80 px at density 2), and the
        // loading text lies below it on the page.
        assertTrue(all.contains(back) && all.contains(refresh) && back.right < refresh.left
                && back.height() >= 40 * screen.getResources().getDisplayMetrics().density
                && loading.top > back.bottom);
        LiveRoomServer.tap(screen, screen.findViewById(R.id.live_business_live_commonh5_back));
        // The tap must bring up a dialog offering 退出 rather than closing the screen at once.
        OldLiveRoom.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && OldLiveRoom.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出") != null);
    }
}
