/*
 * Runs the marked-points screen against a local HTTP server and checks that it lists the two
 * points it is sent, and that clicking a point opens the playback room at that point's time. setUp
 * starts the server, points the app's host domain at a reserved name and swaps BaseHttp's shared
 * OkHttp client for one that redirects every request to the server. openPoints starts the screen
 * the way the study centre does and records each controller, so tearDown can close the screens and
 * restore the client and domain.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvvm.livebackpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.playback.LivePlaybackActivity;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.BaseHttp;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvvm.BaseVMActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Opens the marked points of a playback (BaseVMActivity.start, as the study centre does) against a
 * stand-in server on 127.0.0.1 and checks that every point is listed with its title, and that a
 * point opens the playback room at its time.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveBackPointActivityTest {

    /**
     * Two unlocked points. The first starts at 125.7 seconds, and the playback test expects it to
     * reach the room as "125".
     */
    private static final String POINTS_JSON = "{\"stat\":1,\"data\":{\"planId\":\"p1\",\"stuCouId\":\"sc1\","
            + "\"courseId\":\"c1\",\"classId\":\"cl1\",\"courseName\":\"数学\",\"planVersion\":\"1\",\"isNew\":\"1\","
            + "\"noteDetail\":[{\"id\":\"n1\",\"title\":\"分数的加法\",\"startOffsetTime\":125.7,\"durationTime\":60,\"isUnLock\":1},"
            + "{\"id\":\"n2\",\"title\":\"通分\",\"startOffsetTime\":600,\"durationTime\":90,\"isUnLock\":1}]}}";

    /** The playback's enter answer names the room's pattern (1: the new framework's room). */
    private static final String PLAYBACK_ENTER_JSON = "{\"stat\":1,\"data\":{\"planInfo\":{\"pattern\":1}}}";

    private HttpServer server;
    /**
     * Every controller built by openPoints, in creation order, so tearDown can close them newest
     * first.
     */
    private final List<org.robolectric.android.controller.ActivityController<?>> controllers = new ArrayList<>();
    /**
     * BaseHttp's original client, put back in tearDown so later tests use the real client again.
     */
    private Object savedClient;
    /**
     * Synchronized because the server's handler thread adds paths while the test thread reads
     * them.
     */
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            // Every request path is recorded, whatever its answer, so the tests can check which
            // endpoints were asked.
            paths.add(exchange.getRequestURI().getPath());
            String path = exchange.getRequestURI().getPath();
            // The answer is chosen by the path's ending. Any other path gets stat 1 with empty
            // data, so side requests still see a success.
            byte[] body = (path.endsWith("/markPointList") ? POINTS_JSON
                    : path.endsWith(LiveInterConfig.LIVE_PLAY_BACK_ENTER) ? PLAYBACK_ENTER_JSON
                    : "{\"stat\":1,\"data\":{}}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // The length is the UTF-8 byte count, not the character count. The point titles use
            // multi-byte characters, so a character count would cut the body short.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        final int port = server.getAddress().getPort();
        // The reserved .invalid name never resolves, so a request that somehow escaped the
        // interceptor would fail rather than reach a real host.
        AppConfig.applyHostDomain("test.invalid");
        // The app's hosts are https on the configured domain; the stand-in server speaks plain
        // http on 127.0.0.1, so requests are sent there.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // Only the scheme, host and port are rewritten. Path and query are kept, so
                    // the handler still routes on the app's own paths.
                    HttpUrl url = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                })
                .build();
        // The static client is swapped by reflection because BaseHttp offers no setter in this
        // code.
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
                // Controllers are run down to destroy in reverse order, so the points screen
                // closes before the plain activity that started it.
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        // Runs any work posted during destroy before the client and domain are restored underneath
        // it.
        ShadowLooper.idleMainLooper();
        Field field = BaseHttp.class.getDeclaredField("sOkHttpClient");
        field.setAccessible(true);
        field.set(null, savedClient);
        AppConfig.applyHostDomain(null);
        server.stop(0);
    }

    @Test
    public void pointsAreListed() throws Exception {
        RecyclerView list = openPoints().findViewById(R.id.rv_activity_live_back_point);
        // The answer arrives on a network thread. The loop idles the main looper to deliver posted
        // results, and gives up after ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end
                && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2)) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(paths.stream().anyMatch(p -> p.endsWith("/App/StudyCenter/markPointList")));
        assertNotNull("the points arrived", list.getAdapter());
        assertEquals(2, list.getAdapter().getItemCount());
        // Children are created only by a layout pass, so the list is given a fixed 1080x1920 size
        // before getChildAt is used.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
        // Child 0 is the first point, n1.
        TextView firstName = list.getChildAt(0).findViewById(R.id.tv_live_back_point_name);
        assertEquals("分数的加法", firstName.getText().toString());
    }

    @Test
    public void aPointOpensThePlaybackAtItsTime() throws Exception {
        // The storage permissions are granted up front, so they read as held when the point is
        // clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        LiveBackPointActivity activity = openPoints();
        RecyclerView list = activity.findViewById(R.id.rv_activity_live_back_point);
        long end = System.currentTimeMillis() + 10000;
        Intent playback = null;
        boolean clicked = false;
        // The loop ends once a started activity is recorded. getNextStartedActivity removes the
        // intent it returns, so it is kept in playback.
        while (System.currentTimeMillis() < end && playback == null) {
            // The click happens only once, after both points are bound and laid out, so a second
            // poll cannot click again.
            if (!clicked && list.getAdapter() != null && list.getAdapter().getItemCount() == 2) {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                list.getChildAt(0).findViewById(R.id.btn_live_back_point).performClick();
                clicked = true;
            }
            ShadowLooper.idleMainLooper();
            playback = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(50);
        }
        // The point's playback status (rstatus 5) makes the dispatcher ask the playback's enter.
        assertTrue(paths.toString(), paths.stream().anyMatch(p -> p.endsWith(LiveInterConfig.LIVE_PLAY_BACK_ENTER)));
        assertNotNull("the point opens the playback room", playback);
        assertEquals(LivePlaybackActivity.class.getName(), playback.getComponent().getClassName());
        JSONObject params = new JSONObject(playback.getStringExtra("liveParams"));
        assertEquals("p1", params.getString("planId"));
        // The point's start offset of 125.7 is expected here as the whole seconds, 125.
        assertEquals("the room starts at the point's time", "125", params.getString("offset"));
        assertEquals("1", params.getString("supportZeroSeek"));
    }

    /** The marked points of a playback, opened as the study centre opens them (BaseVMActivity.start). */
    private LiveBackPointActivity openPoints() {
        // A plain started activity stands as the caller, because BaseVMActivity.start needs an
        // activity to start from.
        org.robolectric.android.controller.ActivityController<Activity> courseController = Robolectric.buildActivity(Activity.class).setup();
        controllers.add(courseController);
        Activity course = courseController.get();
        BaseVMActivity.start(course, LiveBackPointActivity.class,
                "{\"planId\":\"p1\",\"stuCouId\":\"sc1\",\"courseId\":\"c1\",\"classId\":\"cl1\"}");
        // Robolectric records started activities instead of launching them, so the intent is taken
        // from the caller and the screen is built from it by hand.
        Intent intent = shadowOf(course).getNextStartedActivity();
        assertNotNull(intent);
        // setup() drives the screen through create, start and resume, so its request for points is
        // already sent when this returns.
        org.robolectric.android.controller.ActivityController<LiveBackPointActivity> controller = Robolectric.buildActivity(LiveBackPointActivity.class, intent).setup();
        controllers.add(controller);
        return controller.get();
    }
}
