package com.evrirex.parentsmeeting.module.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.live.LiveActivity;
import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.base.live.framework.playback.LivePlaybackActivity;
import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.module.browser.R;
import com.evrirex.parentsmeeting.module.browser.business.WHostsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * Depth-first search for a TextView with exactly this text; isShown also needs every ancestor
     * to be visible, so text inside a hidden container does not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void opensThePageShowsItsTitleAndBackGoesBackThenCloses() throws Exception {
        try (LocalServer server = new LocalServer().pointAppAtIt()) {
            WHostsHelper.setWHost(Collections.singletonList("127.0.0.1"));
            // The host matches the entry just put on the host list, and the port sends the load to
            // the local server.
            String url = "http://127.0.0.1:" + server.getPort() + "/h5/course.html";
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            // openBrowser only starts an intent from the given activity; the browser screen itself
            // is built from that intent below.
            BrowserActivity.openBrowser(from, url);
            Intent opened = shadowOf(from).getNextStartedActivity();
            assertNotNull(opened);

            ActivityController<BrowserActivity> controller =
                    Robolectric.buildActivity(BrowserActivity.class, opened).setup();
            BrowserActivity browser = controller.get();
            // Runs posted work so the initial load has been issued before the loaded URL is read.
            ShadowLooper.idleMainLooper();
            com.tencent.smtt.sdk.WebView x5 = browser.findViewById(R.id.wv_browser);
            // getView() returns the underlying android.webkit.WebView, whose shadow records loads,
            // history, the chrome client and goBack calls.
            WebView engine = (WebView) x5.getView();
            ShadowWebView page = shadowOf(engine);
            assertEquals(url, page.getLastLoadedUrl());

            // the engine reports the page's title as it finishes loading
            page.getWebChromeClient().onReceivedTitle(engine, "课程介绍");
            // Progress 100 marks the load as finished; the title is looked up only after both
            // callbacks and an idle.
            page.getWebChromeClient().onProgressChanged(engine, 100);
            ShadowLooper.idleMainLooper();
            assertTrue(shows(browser.getWindow().getDecorView(), "课程介绍"));

            // a link on the page opens a second page; back returns to the first, then closes
            String second = "http://127.0.0.1:" + server.getPort() + "/h5/chapter.html";
            // The history is filled by hand, first page then second, so the screen has a page to
            // go back to on the first press.
            page.pushEntryToHistory(url);
            page.pushEntryToHistory(second);
            // With history present, back goes to the web view: the screen stays open and goBack is
            // counted once.
            browser.onBackPressed();
            ShadowLooper.idleMainLooper();
            assertFalse(browser.isFinishing());
            assertEquals(1, page.getGoBackInvocations());

            // The second press finds nothing to go back to, so the screen finishes.
            browser.onBackPressed();
            ShadowLooper.idleMainLooper();
            assertTrue(browser.isFinishing());
            controller.pause().stop().destroy();
        } finally {
            // setWHost is a static call, so without this reset the list would carry into other
            // tests even when an assertion fails.
            WHostsHelper.setWHost(null);
        }
    }

    /** A live link on a page opens the live room; a playback link opened in the browser opens the playback. */
    @Test
    public void liveAndPlaybackLinksOpenTheNativeRooms() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        LiveRoomServer rooms = new LiveRoomServer();
        // The static live host is saved before it is pointed at the room server, and the finally
        // block puts the old value back.
        String oldHost = LiveInterConfig.HTTP_HOST;
        LiveInterConfig.HTTP_HOST = rooms.base();
        try (LocalServer server = new LocalServer().pointAppAtIt()) {
            WHostsHelper.setWHost(Collections.singletonList("127.0.0.1"));
            // Preset enter answers carrying 4321 and 8765, the same ids the live and playback
            // links below end with.
            rooms.answer(LiveInterConfig.LIVE_ENTER, rooms.enterData(1, "4321"));
            rooms.answer(LiveInterConfig.LIVE_PLAY_BACK_ENTER, rooms.enterData(1, "8765"));
            String page = "http://127.0.0.1:" + server.getPort() + "/h5/course.html";
            BrowserActivity browser = open(page);
            com.tencent.smtt.sdk.WebView x5 = browser.findViewById(R.id.wv_browser);
            // A true result means the screen handles the link itself instead of loading it; 4321
            // from the path and stuCouId 66 from the query end up in liveParams.
            assertTrue(x5.getWebViewClient().shouldOverrideUrlLoading(x5,
                    "http://127.0.0.1:" + server.getPort() + "/Live/index/4321?stuCouId=66&courseId=55"));
            // The room starts only after the enter request to the room server is answered, so the
            // start is polled for.
            Intent live = waitForStart(browser);
            assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
            assertTrue(live.getStringExtra("liveParams"), live.getStringExtra("liveParams").contains("\"planId\":\"4321\""));
            assertTrue(live.getStringExtra("liveParams").contains("\"stuCouId\":\"66\""));
            // a playback link on the page opens that playback
            assertTrue(x5.getWebViewClient().shouldOverrideUrlLoading(x5,
                    "http://127.0.0.1:" + server.getPort() + "/LivePlayBack/index/3-66-8765"));
            assertEquals(LivePlaybackActivity.class.getName(), waitForStart(browser).getComponent().getClassName());

            // A second browser opened directly on a playback URL also starts the playback room,
            // without any link being clicked.
            BrowserActivity back = open("http://127.0.0.1:" + server.getPort() + "/LivePlayBack/index/3-66-8765");
            Intent playback = waitForStart(back);
            assertEquals(LivePlaybackActivity.class.getName(), playback.getComponent().getClassName());
            assertTrue(playback.getStringExtra("liveParams").contains("\"planId\":\"8765\""));
            // The playback enter body is found by the position of its path in the list of asked
            // paths, and carries 8765, the last part of 3-66-8765, as a JSON number.
            assertTrue(rooms.bodies.get(rooms.asked.indexOf(LiveInterConfig.LIVE_PLAY_BACK_ENTER)).contains("\"planId\":8765"));
        } finally {
            WHostsHelper.setWHost(null);
            LiveInterConfig.HTTP_HOST = oldHost;
            rooms.stop();
        }
    }

    /**
     * Same open sequence as the first test, each call starting from a fresh plain activity.
     */
    private static BrowserActivity open(String url) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserActivity.openBrowser(from, url);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return browser;
    }

    /**
     * Polls for up to 10 seconds, idling the main looper between 20 ms sleeps, because starts
     * follow network answers; getNextStartedActivity consumes the intent it returns, so repeated
     * calls see successive starts.
     */
    private static Intent waitForStart(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull(started);
        return started;
    }
}
