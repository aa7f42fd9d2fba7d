package com.evrirex.parentsmeeting.module.browser.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void opensThePageAndBackClosesTheScreen() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/course", exchange -> {
            byte[] body = "<html><head><title>课程介绍</title></head><body>hi</body></html>"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/course";
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            BrowserActivity.openBrowser(from, url);
            Intent opened = shadowOf(from).getNextStartedActivity();
            assertNotNull(opened);

            ActivityController<BrowserActivity> controller =
                    Robolectric.buildActivity(BrowserActivity.class, opened).setup();
            BrowserActivity browser = controller.get();
            ShadowLooper.idleMainLooper();
            assertNotNull(browser.wvBrowser);
            String loaded = browser.wvBrowser.getUrl();
            assertTrue("loaded " + loaded, loaded == null || loaded.startsWith(url));

            browser.onBackPressed();
            ShadowLooper.idleMainLooper();
            assertTrue(browser.isFinishing());
        } finally {
            server.stop(0);
        }
    }
}
