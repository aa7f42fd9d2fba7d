/*
 * Replaces the static OkHttp client in BaseHttp with one whose interceptor sends every request to
 * the local server. It then fires three AppHttpManager requests and polls until three bodies have
 * arrived, checking each one by its path. The saved client is put back in finally, even if an
 * assertion fails.
 */
package com.evrirex.common.business.sharebusiness.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrirex.common.entity.CheckUpdateRequestEntity;
import com.evrirex.common.http.BaseHttp;
import com.evrirex.parentsmeeting.LocalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * The app's own requests of AppHttpManager: the update checks post their body parameters as a
 * JSON object, and the message switch goes to the touch host.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHttpManagerTest {

    @Test
    public void updateChecksPostTheirParametersAsJsonAndTheMessageSwitchReachesItsHost() throws Exception {
        Field field = BaseHttp.class.getDeclaredField("sOkHttpClient");
        field.setAccessible(true);
        Object saved = field.get(null);
        try (LocalServer server = new LocalServer().pointAppAtIt()) {
            // ShareBusinessConfig joins its addresses once per class load: whatever domain they
            // were joined with, requests go to the local server.
            field.set(null, new OkHttpClient.Builder().addInterceptor(chain -> {
                // Only the scheme, host and port are replaced; the path and query stay as built. A
                // request to any domain at /upgrade/api/app/v1/checkUpdate therefore arrives under
                // that same path, which bodiesTo matches below.
                HttpUrl url = chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(server.getPort()).build();
                return chain.proceed(chain.request().newBuilder().url(url).build());
            }).build());
            AppHttpManager http = new AppHttpManager(RuntimeEnvironment.getApplication());
            CheckUpdateRequestEntity update = new CheckUpdateRequestEntity();
            update.setShendunClientVersion("9.41.04");
            update.setShendunChannelName("xesmarket");
            // No callbacks are given, because only what reaches the server is checked.
            http.checkUpdates(update, null);
            http.getApkURL("xesmarket", null);
            http.updateMsgTurnSwitch("1", null);
            List<String> bodies = server.getBodies();
            // Polls up to 250 times with 20 ms sleeps, about five seconds, idling the main looper
            // each round so work queued there runs. The loop stops early once three bodies are in;
            // if a request never comes, its lookup below finds nothing and the test fails.
            for (int i = 0; i < 250 && bodies.size() < 3; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }

            JSONObject check = new JSONObject(server.bodiesTo("/upgrade/api/app/v1/checkUpdate").get(0));
            assertEquals("9.41.04", check.getString("shendunClientVersion"));
            assertEquals("xesmarket", check.getString("shendunChannelName"));
            assertEquals("xesmarket", new JSONObject(server.bodiesTo("/upgrade/api/app/v1/getPartialUpgradeInfo").get(0)).getString("channel"));
            String msgSwitch = server.bodiesTo("/usertouch/switchstatus").get(0);
            assertTrue(msgSwitch, msgSwitch.contains("switch=1"));
        } finally {
            field.set(null, saved);
        }
    }
}
