package com.evrirex.parentsmeeting.module.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.module.browser.R;
import com.evrirex.parentsmeeting.module.browser.business.WHostsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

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
            String url = "http://127.0.0.1:" + server.getPort() + "/h5/course.html";
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            BrowserActivity.openBrowser(from, url);
            Intent opened = shadowOf(from).getNextStartedActivity();
            assertNotNull(opened);

            ActivityController<BrowserActivity> controller =
                    Robolectric.buildActivity(BrowserActivity.class, opened).setup();
            BrowserActivity browser = controller.get();
            ShadowLooper.idleMainLooper();
            com.tencent.smtt.sdk.WebView x5 = browser.findViewById(R.id.wv_browser);
            WebView engine = (WebView) x5.getView();
            ShadowWebView page = shadowOf(engine);
            assertEquals(url, page.getLastLoadedUrl());

            // the engine reports the page's title as it finishes loading
            page.getWebChromeClient().onReceivedTitle(engine, "课程介绍");
            page.getWebChromeClient().onProgressChanged(engine, 100);
            ShadowLooper.idleMainLooper();
            assertTrue(shows(browser.getWindow().getDecorView(), "课程介绍"));

            // a link on the page opens a second page; back returns to the first, then closes
            String second = "http://127.0.0.1:" + server.getPort() + "/h5/chapter.html";
            page.pushEntryToHistory(url);
            page.pushEntryToHistory(second);
            browser.onBackPressed();
            ShadowLooper.idleMainLooper();
            assertFalse(browser.isFinishing());
            assertEquals(1, page.getGoBackInvocations());

            browser.onBackPressed();
            ShadowLooper.idleMainLooper();
            assertTrue(browser.isFinishing());
            controller.pause().stop().destroy();
        } finally {
            WHostsHelper.setWHost(null);
        }
    }
}
