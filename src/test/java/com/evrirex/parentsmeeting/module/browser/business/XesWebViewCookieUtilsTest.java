package com.evrirex.parentsmeeting.module.browser.business;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity;
import com.tencent.smtt.sdk.CookieManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * The logged-in user's cookies written for the page's host when the browser opens it, and taken
 * away again (keeping the page's own cookies) when the last browser closes.
 */
@RunWith(RobolectricTestRunner.class)
public class XesWebViewCookieUtilsTest {

    private static final String HOST = "127.0.0.1";

    @After
    public void forget() {
        UserBll.getInstance().clearMyUserInfo();
        WHostsHelper.setWHost(null);
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * Waits for the cookie worker thread to have written (or removed) what the test expects; a removal
     * clears the whole store before it writes back the page's own cookies, so none at all is still under way.
     */
    private static String cookiesOnceThey(boolean contain, String part) throws InterruptedException {
        String cookies = null;
        for (int i = 0; i < 100; i++) {
            cookies = CookieManager.getInstance().getCookie(HOST);
            if (cookies != null && cookies.contains(part) == contain) {
                break;
            }
            Thread.sleep(50);
        }
        return cookies;
    }

    @Test
    public void userCookiesAreSetForThePageAndRemovedWhenTheBrowserCloses() throws Exception {
        try (LocalServer server = new LocalServer().pointAppAtIt()) {
            WHostsHelper.setWHost(Collections.singletonList(HOST));
            MyUserInfoEntity user = new MyUserInfoEntity();
            user.setStuId("20417");
            user.setTalToken("token-20417");
            UserBll.getInstance().saveMyUserInfo(user);
            // a cookie of the page itself, from an earlier visit
            CookieManager.getInstance().setCookie(HOST, "theme=dark");

            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            Bundle extras = new Bundle();
            extras.putString("coockies", "{\"channel\":\"parents\"}");
            BrowserActivity.openBrowser(from, "http://" + HOST + ":" + server.getPort() + "/h5/course.html", extras);
            Intent opened = shadowOf(from).getNextStartedActivity();
            assertNotNull(opened);
            ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, opened).setup();
            ShadowLooper.idleMainLooper();

            String cookies = cookiesOnceThey(true, "tal_token=token-20417");
            assertTrue(cookies, cookies.contains("tal_token=token-20417"));
            assertTrue(cookies, cookies.contains("stu_id=20417"));
            assertTrue(cookies, cookies.contains("is_app=true"));
            assertTrue(cookies, cookies.contains("channel=parents"));
            assertTrue(cookies, cookies.contains("theme=dark"));

            controller.pause().stop().destroy();
            cookies = cookiesOnceThey(false, "tal_token");
            assertNotNull(cookies);
            assertFalse(cookies, cookies.contains("tal_token"));
            assertFalse(cookies, cookies.contains("stu_id"));
            assertTrue(cookies, cookies.contains("theme=dark"));
        }
    }
}
