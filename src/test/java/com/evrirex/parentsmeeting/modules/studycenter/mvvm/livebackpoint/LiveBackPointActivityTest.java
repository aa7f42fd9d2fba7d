package com.evrirex.parentsmeeting.modules.studycenter.mvvm.livebackpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.BaseHttp;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvvm.BaseVMActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Opens the marked points of a playback (BaseVMActivity.start, as the study centre does) against a
 * stand-in server on 127.0.0.1 and checks that every point is listed with its title.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveBackPointActivityTest {

    private static final String POINTS_JSON = "{\"stat\":1,\"data\":{\"planId\":\"p1\",\"stuCouId\":\"sc1\","
            + "\"courseId\":\"c1\",\"classId\":\"cl1\",\"courseName\":\"数学\",\"planVersion\":\"1\",\"isNew\":\"1\","
            + "\"noteDetail\":[{\"id\":\"n1\",\"title\":\"分数的加法\",\"startOffsetTime\":125.7,\"durationTime\":60,\"isUnLock\":1},"
            + "{\"id\":\"n2\",\"title\":\"通分\",\"startOffsetTime\":600,\"durationTime\":90,\"isUnLock\":1}]}}";

    private HttpServer server;
    private final List<org.robolectric.android.controller.ActivityController<?>> controllers = new ArrayList<>();
    private Object savedClient;
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            byte[] body = (exchange.getRequestURI().getPath().endsWith("/markPointList")
                    ? POINTS_JSON : "{\"stat\":1,\"data\":{}}").getBytes(StandardCharsets.UTF_8);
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
        // http on 127.0.0.1, so requests are sent there.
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
    public void pointsAreListed() throws Exception {
        org.robolectric.android.controller.ActivityController<Activity> courseController = Robolectric.buildActivity(Activity.class).setup();
        controllers.add(courseController);
        Activity course = courseController.get();
        BaseVMActivity.start(course, LiveBackPointActivity.class,
                "{\"planId\":\"p1\",\"stuCouId\":\"sc1\",\"courseId\":\"c1\",\"classId\":\"cl1\"}");
        Intent intent = shadowOf(course).getNextStartedActivity();
        assertNotNull(intent);
        org.robolectric.android.controller.ActivityController<LiveBackPointActivity> controller = Robolectric.buildActivity(LiveBackPointActivity.class, intent).setup();
        controllers.add(controller);
        LiveBackPointActivity activity = controller.get();

        RecyclerView list = activity.findViewById(R.id.rv_activity_live_back_point);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end
                && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2)) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(paths.stream().anyMatch(p -> p.endsWith("/App/StudyCenter/markPointList")));
        assertNotNull("the points arrived", list.getAdapter());
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
        TextView firstName = list.getChildAt(0).findViewById(R.id.tv_live_back_point_name);
        assertEquals("分数的加法", firstName.getText().toString());
    }
}
