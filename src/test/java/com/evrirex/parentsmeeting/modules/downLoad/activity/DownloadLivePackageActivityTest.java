package com.evrirex.parentsmeeting.modules.downLoad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.BaseHttp;
import com.evrirex.parentsmeeting.modules.downLoad.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Opens the playback download page the way the course page does (intentTo) against a stand-in
 * server on 127.0.0.1: the sections of the course are listed, "select all" picks the ones that can
 * be downloaded, and the download button then offers exactly those.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadLivePackageActivityTest {

    private static final String LIST_JSON = "{\"stat\":1,\"data\":[{\"title\":\"第一讲\",\"lstVideoChapter\":["
            + "{\"vChapterID\":\"c1\",\"lstVideoSection\":[{\"vSectionID\":\"s1\",\"vSectionName\":\"直播一\","
            + "\"vIsLiveVideoPlay\":1,\"isVDownLoad\":0,\"vLiveVideoTime\":\"2020-01-01\",\"vSectionSize\":\"100M\"}]},"
            + "{\"vChapterID\":\"c2\",\"lstVideoSection\":[{\"vSectionID\":\"s2\",\"vSectionName\":\"直播二\","
            + "\"vIsLiveVideoPlay\":1,\"isVDownLoad\":0,\"vLiveVideoTime\":\"2020-01-08\",\"vSectionSize\":\"120M\"}]},"
            + "{\"vChapterID\":\"c3\",\"lstVideoSection\":[{\"vSectionID\":\"s3\",\"vSectionName\":\"直播三\","
            + "\"vIsLiveVideoPlay\":0,\"isVDownLoad\":0,\"vLiveVideoTime\":\"2020-01-15\",\"vSectionSize\":\"90M\"}]}"
            + "]}]}";

    private HttpServer server;
    private final List<org.robolectric.android.controller.ActivityController<?>> controllers = new ArrayList<>();
    private Object savedClient;
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            byte[] body = (exchange.getRequestURI().getPath().contains("liveTutoringStudy")
                    ? LIST_JSON : "{\"stat\":1,\"data\":{}}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        final int port = server.getAddress().getPort();
        AppConfig.applyHostDomain("test.invalid");
        // The app's hosts are https on the configured domain; the stand-in server speaks plain
        // http on 127.0.0.1, so requests for that domain are sent there.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    HttpUrl url = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                })
                .build();
        Field field = BaseHttp.class.getDeclaredField("sOkHttpClient");
        field.setAccessible(true);
        savedClient = field.get(null);
        field.set(null, client);
    }

    @After
    public void tearDown() throws Exception {
        // The screens are closed so that later tests see no activity in front.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        ShadowLooper.idleMainLooper();
        Field field = BaseHttp.class.getDeclaredField("sOkHttpClient");
        field.setAccessible(true);
        field.set(null, savedClient);
        AppConfig.applyHostDomain(null);
        server.stop(0);
    }

    @Test
    public void sectionsAreListedAndSelectAllPicksTheDownloadableOnes() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        org.robolectric.android.controller.ActivityController<Activity> courseController = Robolectric.buildActivity(Activity.class).setup();
        controllers.add(courseController);
        Activity course = courseController.get();
        DownloadLivePackageActivity.intentTo(course, new ArrayList<>(Arrays.asList("直播课")),
                new ArrayList<>(Arrays.asList(1)), new ArrayList<>(Arrays.asList("数学直播课")),
                new ArrayList<>(Arrays.asList("course1")), new ArrayList<>(Arrays.asList(0)),
                new ArrayList<>(Arrays.asList("stuCou1")), new ArrayList<>(Arrays.asList("王老师")));
        Intent intent = shadowOf(course).getNextStartedActivity();
        assertNotNull(intent);

        org.robolectric.android.controller.ActivityController<DownloadLivePackageActivity> controller = Robolectric.buildActivity(DownloadLivePackageActivity.class, intent).setup();
        controllers.add(controller);
        DownloadLivePackageActivity activity = controller.get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        ListView list = null;
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            list = activity.findViewById(R.id.lv_download_live_package_section_list);
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() == 3) {
                break;
            }
            Thread.sleep(50);
        }
        assertNotNull("the section list is shown", list);
        assertNotNull("the sections arrived", list.getAdapter());
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(paths.stream().anyMatch(p -> p.endsWith("/LiveTutorial/liveTutoringStudy")));

        activity.findViewById(R.id.ll_layout_botton_select_all).performClick();
        ShadowLooper.idleMainLooper();
        TextView download = activity.findViewById(R.id.tv_layout_bottom_delete);
        // The third live cannot be played back, so only two are picked.
        assertEquals("确定下载（2）", download.getText().toString());
        TextView selectAll = activity.findViewById(R.id.tv_layout_bottom_select_all);
        assertEquals("取消全选", selectAll.getText().toString());
    }
}
