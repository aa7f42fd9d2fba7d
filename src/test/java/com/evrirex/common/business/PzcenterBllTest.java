package com.evrirex.common.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.module.browser.business.BrowserBll;
import com.evrirex.parentsmeeting.module.browser.business.WHostsHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * The browser configuration asked of the app's server (AppHttpManager.getBrowserConfig, here the
 * local server) and what the app does with the answer: its host list opens pages to the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class PzcenterBllTest {

    @After
    public void forget() {
        WHostsHelper.setWHost(null);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    private static String ok(String data) {
        return "{\"stat\":1,\"msg\":\"\",\"data\":" + data + "}";
    }

    @Test
    public void browserConfigurationFromTheServerOpensItsHostsToTheBrowser() throws Exception {
        try (LocalServer server = new LocalServer().pointAppAtIt()) {
            String page = "http://127.0.0.1:" + server.getPort() + "/h5/course.html";
            assertFalse(BrowserBll.isLoading(page));

            JSONObject config = new JSONObject()
                    .put("whost", new JSONArray().put("127.0.0.1").put(".edu-portal.example"))
                    .put("jmpWhost", new JSONArray())
                    .put("enablePreLoad", false)
                    .put("minVersion", 1).put("maxVersion", 0);
            String data = new JSONObject().put("data", new JSONObject().put("config",
                    new JSONObject().put("configdata", new JSONObject().put("data", config.toString())))).toString();
            server.answer("/appbaseapi/v1/app/config", body -> ok(data));

            // the app-wide instance keeps the storage of the application it first met; a test
            // application gets its own, as a fresh start of the app does
            new PzcenterBll().getBrowseConfig();
            waitFor(() -> BrowserBll.isLoading(page));

            assertEquals(1, server.getRequests().size());
            assertTrue(server.getRequests().get(0), server.getRequests().get(0).startsWith("POST /gateway/appbaseapi/v1/app/config"));
            assertTrue(server.getBodies().get(0), server.getBodies().get(0).contains("appid=yk_AndroidWebViewConfig"));
            assertTrue(BrowserBll.isLoading(page));
            assertEquals("127.0.0.1", BrowserBll.isAutoLogin(page));
            assertEquals(2, WHostsHelper.getWHost().length);
        }
    }
}
