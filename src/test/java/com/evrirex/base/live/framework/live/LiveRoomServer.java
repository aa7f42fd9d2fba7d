package com.evrirex.base.live.framework.live;

import android.content.Intent;
import android.os.Bundle;

import com.evrirex.common.util.GsonUtils;
import com.evrirex.parentsmeeting.LocalServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * A small room server on 127.0.0.1 for the live framework tests: answers each known path with its
 * "data" wrapped the way the app's server does ({"stat":1,"data":...}) and remembers the paths asked.
 */
public final class LiveRoomServer {
    private final HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Paths whose answers wait, each until its latch is let go. */
    private final Map<String, CountDownLatch> held = new ConcurrentHashMap<>();
    public final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    /** The request bodies, in the order of {@link #asked}. */
    public final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
    /** The class's RTC token that the enter answer gives (extraInfo.rtcConfig), or none. */
    private volatile String rtcToken;

    public LiveRoomServer() throws IOException {
        HttpServer bound = null;
        // the run's port, once an earlier test's server has let it go; else one of its own
        for (int attempt = 0; bound == null && LocalServer.port != 0 && attempt < 20; attempt++) {
            try {
                bound = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), LocalServer.port), 0);
            } catch (BindException e) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        if (bound == null) {
            bound = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        }
        server = bound;
        if (LocalServer.port == 0) {
            // the run's port, which the app's addresses joined once hold
            LocalServer.port = server.getAddress().getPort();
        }
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            asked.add(path);
            CountDownLatch hold = held.get(path);
            if (hold == null) {
                send(exchange, path);
                return;
            }
            // answered once the test lets it go, the other paths' answers going on meanwhile
            new Thread(() -> {
                try {
                    hold.await();
                    send(exchange, path);
                } catch (Exception e) {
                    exchange.close();
                }
            }).start();
        });
        server.start();
    }

    private void send(HttpExchange exchange, String path) throws IOException {
        String data = answers.get(path);
        byte[] file = files.get(path);
        byte[] body = file != null ? file : ("{\"stat\":" + (data != null ? 1 : 0) + ",\"msg\":\"\",\"data\":"
                + (data != null ? data : "{}") + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", file != null ? "application/octet-stream" : "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void answer(String path, String data) {
        answers.put(path, data);
    }

    /** Serves these bytes as they are (a picture, ...) at the path. */
    public void answerFile(String path, byte[] body) {
        files.put(path, body);
    }

    /** The answers at this path wait from now on until {@link #release} lets them go (a slow network). */
    public void hold(String path) {
        held.put(path, new CountDownLatch(1));
    }

    /** The answers held at this path go out now, and later ones at once. */
    public void release(String path) {
        CountDownLatch hold = held.remove(path);
        if (hold != null) {
            hold.countDown();
        }
    }

    public void stop() {
        for (String path : held.keySet()) {
            release(path);
        }
        server.stop(0);
    }

    /** The enter answers from now on give the class's RTC token (null: none). */
    public void enterWithRtcToken(String token) {
        rtcToken = token;
    }

    /**
     * An RTC token for the user, as the app's server issues it: JWT-style, its payload naming the
     * uid that the RTC engine joins with.
     */
    public static String rtcToken(String uid) {
        java.util.Base64.Encoder base64 = java.util.Base64.getUrlEncoder().withoutPadding();
        return base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(("{\"uid\":\"" + uid + "\"}").getBytes(StandardCharsets.UTF_8)) + ".";
    }

    /** The enter answer of a room with the given pattern; its urls point back at this server. */
    public String enterData(int pattern, String planId) {
        return "{" + (rtcToken == null ? "" : "\"extraInfo\":{\"rtcConfig\":{\"token\":\"" + rtcToken + "\"}},")
                + "\"planInfo\":{\"id\":\"" + planId + "\",\"bizId\":3,\"pattern\":" + pattern
                + ",\"subPattern\":0,\"liveTypeId\":\"3\",\"name\":\"test lesson\","
                + "\"subjectIds\":[\"2\"],\"gradeIds\":[\"5\"],\"startStampTime\":0,\"endStampTime\":0},"
                + "\"stuInfo\":{\"id\":\"1001\",\"nickName\":\"stu\",\"psim\":{\"psId\":\"ps_1001\",\"psPwd\":\"pw\"}},"
                + "\"courseInfo\":{\"classId\":\"77\",\"teamId\":\"8\"},"
                + "\"teacherInfo\":{\"id\":\"9\"},"
                + "\"configs\":{\"appId\":\"app\",\"appKey\":\"key\",\"stuIrcId\":\"s_1001\","
                + "\"stuPlaybackIrcId\":\"p_1001\",\"ircRooms\":[\"#room1\"]},"
                + "\"urls\":{\"initModuleUrl\":\"" + base() + "/initModule\","
                + "\"getMetadataUrl\":\"" + base() + "/metadata\"}}";
    }

    /** A pupil's tap, down and up, on the middle of the view, as the room's (or its dialog's) window gets it. */
    public static void tap(android.view.Window.Callback room, android.view.View view) {
        tap(room::dispatchTouchEvent, view);
    }

    /** The same, as a window without a callback (a popup's) gets it at the root of its views. */
    public static void tap(android.view.View window, android.view.View view) {
        tap(window::dispatchTouchEvent, view);
    }

    private static void tap(java.util.function.Predicate<android.view.MotionEvent> window, android.view.View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        window.test(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.test(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Whether the view shows over the room's video: on a device a drawn SurfaceView clears what lies
     * under it in the window, so each shown SurfaceView that the view overlaps must be drawn before
     * it (the window's views in drawing order: each group's children by their Z, then their order).
     */
    public static boolean drawnOverTheVideo(android.app.Activity room, android.view.View view) {
        List<android.view.View> order = new ArrayList<>();
        drawingOrder(room.getWindow().getDecorView(), order);
        android.graphics.Rect at = new android.graphics.Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(at)) {
            return false;
        }
        for (android.view.View drawn : order.subList(order.indexOf(view) + 1, order.size())) {
            android.graphics.Rect video = new android.graphics.Rect();
            if (drawn instanceof android.view.SurfaceView && drawn.getGlobalVisibleRect(video)
                    && android.graphics.Rect.intersects(at, video)) {
                return false;
            }
        }
        return true;
    }

    /** The media player of the room's stream (its IJK play driver's), or null before it opens one. */
    public static android.media.MediaPlayer streamPlayer(Map<String, ?> plugins) {
        for (Object plugin : plugins.values()) {
            for (Class<?> type = plugin.getClass(); type != Object.class; type = type.getSuperclass()) {
                for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                    if (com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.BaseIJKPlayeController.class.isAssignableFrom(field.getType())) {
                        Object ijk = org.robolectric.util.ReflectionHelpers.getField(plugin, field.getName());
                        return ijk == null ? null : org.robolectric.util.ReflectionHelpers.getField(((com.evrirex.parentsmeeting.modules
                                .livebusiness.plugin.player.BaseIJKPlayeController) ijk).getPlayer().getEngine(), "mPlayer");
                    }
                }
            }
        }
        return null;
    }

    /**
     * Whether the player, once the window's surfaces are created (as a device creates them when it
     * lays them out), draws on the holder of a shown SurfaceView of the room that lies under the view.
     */
    public static boolean drawsOnAShownSurfaceUnder(android.app.Activity room, android.media.MediaPlayer player, android.view.View view) {
        List<android.view.View> surfaces = new ArrayList<>();
        collect(room.getWindow().getDecorView(), android.view.SurfaceView.class, surfaces);
        for (android.view.View surface : surfaces) {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder =
                    org.robolectric.Shadows.shadowOf((android.view.SurfaceView) surface).getFakeSurfaceHolder();
            for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        }
        Object display = org.robolectric.util.ReflectionHelpers.getField(player, "mSurfaceHolder");
        for (android.view.View surface : surfaces) {
            if (display != null && ((android.view.SurfaceView) surface).getHolder() == display) {
                return surface.isShown() && surface.getGlobalVisibleRect(new android.graphics.Rect()) && drawnOverTheVideo(room, view);
            }
        }
        return false;
    }

    /** The shown views of this view's tree, into found in the order they are drawn. */
    public static void drawingOrder(android.view.View view, List<android.view.View> found) {
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        found.add(view);
        if (view instanceof android.view.ViewGroup) {
            List<android.view.View> children = new ArrayList<>();
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                children.add(((android.view.ViewGroup) view).getChildAt(i));
            }
            children.sort((one, other) -> Float.compare(one.getZ(), other.getZ()));
            for (android.view.View child : children) {
                drawingOrder(child, found);
            }
        }
    }

    /** The views of the type in this view's tree, into found. */
    public static void collect(android.view.View view, Class<?> type, List<android.view.View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            collect(((android.view.ViewGroup) view).getChildAt(i), type, found);
        }
    }

    /** The intent LiveVideoDispatcher gives LiveActivity for the plan. */
    public static Intent roomIntent(int pattern, String planId) {
        Map<String, Object> params = new HashMap<>();
        params.put("planId", planId);
        params.put("courseId", "55");
        params.put("stuCouId", "66");
        params.put("bizId", "3");
        params.put("enterTime", String.valueOf(System.currentTimeMillis()));
        params.put("pattern", String.valueOf(pattern));
        params.put("variety", "0");
        Bundle bundle = new Bundle();
        bundle.putString("liveParams", GsonUtils.toJson(params));
        return new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtras(bundle);
    }

    /**
     * A parent (pt_1001) who audits the pupil (s_1001) as the parent's audit room asks: a private
     * message of type 170, status "on", the nonce given and playmod 2; what the pupil's side sends
     * the parent goes into heard. The caller logs the parent out.
     */
    public static com.tal100.chatsdk.ChatClient parentAudits(String nonce, List<String> heard) {
        com.tal100.chatsdk.ChatClient parent = new com.tal100.chatsdk.ChatClient();
        parent.init(RuntimeEnvironment.getApplication(), 2);
        parent.login("pt_1001", "key");
        parent.getPeerManager().addListener(new com.tal100.chatsdk.IPeerChatListener() {
            @Override
            public void onRecvPeerMessage(com.tal100.chatsdk.PMDefs.PeerChatMessage message) {
                heard.add(message.content);
            }
        });
        parentAsks(parent, "on", nonce);
        return parent;
    }

    /** The auditing parent asks the pupil (s_1001) again, as the parent's audit room asks: status "on" or "off", the nonce given. */
    public static void parentAsks(com.tal100.chatsdk.ChatClient parent, String status, String nonce) {
        parent.getPeerManager().sendPeerMessage(Collections.singletonList(new com.tal100.chatsdk.PMDefs.PsIdEntity("s_1001", null)),
                "{\"type\":\"170\",\"status\":\"" + status + "\",\"nonce\":\"" + nonce + "\",\"playmod\":\"2\"}", 99, new long[1]);
    }
}
