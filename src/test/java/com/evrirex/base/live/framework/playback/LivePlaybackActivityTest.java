package com.evrirex.base.live.framework.playback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfHelp;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseLiveBackMediaControlView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Opens the new framework's playback room with the "liveParams" bundle that LiveVideoDispatcher
 * builds for it; the room asks enter, init-module and metadata of a server on 127.0.0.1, lists the
 * playback plugin configuration of its pattern and loads those plugins, and keeps the metadata
 * events for dispatch.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlaybackActivityTest {
    private HttpServer server;
    private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> answers = new HashMap<>();
    private String oldHost;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            String data = answers.get(path);
            byte[] body = ("{\"stat\":" + (data != null ? 1 : 0) + ",\"msg\":\"\",\"data\":"
                    + (data != null ? data : "{}") + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        oldHost = LiveInterConfig.HTTP_HOST;
        LiveInterConfig.HTTP_HOST = base();
    }

    @After
    public void tearDown() {
        LiveInterConfig.HTTP_HOST = oldHost;
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void playbackRoomLoadsItsPluginsAndMetadata() throws Exception {
        // The room's layouts are ConstraintLayouts, whose solver (constraintlayout-solver 1.1.3)
        // must be on the test class path; without it the room cannot inflate and the test is skipped.
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        ActivityController<LivePlaybackActivity> controller = open();
        LivePlaybackActivity activity = controller.get();
        LivePlayBackController playback = controller(activity);

        assertTrue(asked.toString(), asked.contains(LiveInterConfig.LIVE_PLAY_BACK_ENTER));
        assertTrue(asked.toString(), asked.contains("/initModule"));
        assertTrue(asked.toString(), asked.contains("/metadata"));
        List<PluginConfData> own = PluginConfHelp.parsePluginConf(activity, "playback/大班三分屏配置.json");
        assertFalse(own.isEmpty());
        Set<String> listed = new HashSet<>();
        for (PluginConfData conf : playback.getPluginConfList()) {
            listed.add(conf.getClassName());
        }
        for (PluginConfData conf : own) {
            assertTrue(conf.getClassName(), listed.contains(conf.getClassName()));
        }
        for (String name : playback.getActivePluginMap().keySet()) {
            assertTrue(name, listed.contains(name));
        }
        assertTrue(playback.getMetaDataList().size() == 1);
        assertTrue(playback.getMetaDataList().get(0).getBeginTime() == 5);
        controller.pause().stop().destroy();
    }

    @Test
    public void controllerTopBarShowsItsBackWhichClosesThePlayback() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        ActivityController<LivePlaybackActivity> controller = open();
        LivePlaybackActivity activity = controller.get();
        View back = activity.findViewById(R.id.iv_video_mediacontroller_back);
        ShadowLooper.idleMainLooper();
        assertTrue("the top bar and its back show", back.getWidth() > 0 && back.getHeight() > 0
                && ((View) back.getParent()).getHeight() > 0);
        back.performClick();
        // The back first asks the course status (MediaControlLiveBackDriver) and leaves on its
        // answer, which comes from the request's thread.
        idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    /**
     * Each media controller of the playback lays its buttons in a top and a bottom bar (play and
     * both times at the bottom) and puts none over the video between them but its right column.
     */
    @Test
    public void controllerBarsShowPlayAndTimesAndLeaveTheVideoFree() throws Exception {
        org.junit.Assume.assumeTrue(hasConstraintSolver());
        ActivityController<LivePlaybackActivity> controller = open();
        View window = controller.get().getWindow().getDecorView();
        ShadowLooper.idleMainLooper();
        List<View> bars = new ArrayList<>();
        collect(window, BaseLiveBackMediaControlView.class, bars);
        assertFalse(bars.isEmpty());
        for (View bar : bars) {
            View top = bar.findViewById(R.id.rl_media_controller_root_top);
            View bottom = bar.findViewById(R.id.live_business_shape_mediactr_bg_rl);
            for (int id : new int[]{R.id.iv_video_mediacontroller_controls_playpause,
                    R.id.tv_video_mediacontroller_controls_timecurrent, R.id.tv_video_mediacontroller_controls_timetotal}) {
                View view = bar.findViewById(id);
                assertTrue(bar + " shows " + view, view.isShown() && view.getWidth() > 0 && within(view, bottom));
            }
            assertTrue(bottom.getTop() > bar.getHeight() / 2);
            List<View> shown = new ArrayList<>();
            collect(bar, View.class, shown);
            for (View view : shown) {
                boolean leaf = !(view instanceof android.view.ViewGroup) || ((android.view.ViewGroup) view).getChildCount() == 0;
                if (leaf && view.isShown() && view.getWidth() > 0) {
                    View right = bar.findViewById(R.id.live_business_mediactr_right_rl);
                    assertTrue(view + " covers the video", within(view, top) || within(view, bottom)
                            || (right != null && within(view, right)));
                }
            }
        }
        controller.pause().stop().destroy();
    }

    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            collect(((android.view.ViewGroup) view).getChildAt(i), type, found);
        }
    }

    private static boolean within(View view, View parent) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == parent) {
                return true;
            }
        }
        return false;
    }

    /** Opens the playback room (pattern 1) as LiveVideoDispatcher does and waits for its metadata. */
    private ActivityController<LivePlaybackActivity> open() throws Exception {
        int pattern = 1;
        answers.put(LiveInterConfig.LIVE_PLAY_BACK_ENTER, "{\"planInfo\":{\"id\":\"4321\",\"bizId\":3,\"pattern\":"
                + pattern + ",\"liveTypeId\":\"3\",\"subjectIds\":[\"2\"],\"gradeIds\":[\"5\"]},"
                + "\"stuInfo\":{\"id\":\"1001\"},\"courseInfo\":{\"classId\":\"77\",\"teamId\":\"8\"},"
                + "\"configs\":{\"appId\":\"app\",\"appKey\":\"key\",\"stuIrcId\":\"s_1001\","
                + "\"stuPlaybackIrcId\":\"p_1001\",\"ircRooms\":[\"#room1\"],\"fileId\":\"f1\","
                + "\"videoPath\":[\"" + base() + "/video.mp4\"]},"
                + "\"urls\":{\"initModuleUrl\":\"" + base() + "/initModule\",\"getMetadataUrl\":\""
                + base() + "/metadata\"}}");
        answers.put("/initModule", "{\"plugins\":[]}");
        answers.put("/metadata", "{\"gotoClassTime\":0,\"event\":[{\"category\":1,\"ActionTs\":5,"
                + "\"beginTime\":5,\"endTime\":8,\"properties\":{}}]}");

        Map<String, Object> params = new HashMap<>();
        params.put("planId", "4321");
        params.put("courseId", "55");
        params.put("stuCouId", "66");
        params.put("bizId", "3");
        params.put("videomode", "1");
        params.put("enterTime", String.valueOf(System.currentTimeMillis()));
        params.put("liveRoomType", "0");
        params.put("offset", "0");
        params.put("supportZeroSeek", "0");
        Bundle bundle = new Bundle();
        bundle.putString("liveParams", GsonUtils.toJson(params));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlaybackActivity.class).putExtras(bundle);

        ActivityController<LivePlaybackActivity> controller = Robolectric.buildActivity(LivePlaybackActivity.class, intent).setup();
        LivePlayBackController playback = controller(controller.get());
        idleUntil(() -> playback.getMetaDataList() != null);
        return controller;
    }

    /** Runs the main looper until done holds (answers come from other threads), 15 s at most. */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    private static LivePlayBackController controller(LivePlaybackActivity activity) throws Exception {
        java.lang.reflect.Field field = com.evrirex.base.live.framework.live.BaseLiveActivity.class.getDeclaredField("mLiveController");
        field.setAccessible(true);
        return (LivePlayBackController) field.get(activity);
    }

    private static boolean hasConstraintSolver() {
        try {
            Class.forName("androidx.constraintlayout.solver.widgets.ConstraintWidget");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
