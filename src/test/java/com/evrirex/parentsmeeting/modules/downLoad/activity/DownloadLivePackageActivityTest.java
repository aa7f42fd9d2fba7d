/*
 * Robolectric tests drive DownloadLivePackageActivity against a local com.sun HttpServer on a free
 * loopback port. setUp starts that server and, through reflection, swaps BaseHttp's static
 * sOkHttpClient for one that sends every request to it; tearDown puts the old client back. Each
 * test opens the page through openPage, which makes the router call from a blank Activity, builds
 * the intent it captured, and polls until the list holds three sections. The tests then check
 * widget text, the request paths the server logged, and files written to external storage. shown
 * counts the visible TextViews whose text matches exactly.
 */
package com.evrirex.parentsmeeting.modules.downLoad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.BaseHttp;
import com.evrirex.parentsmeeting.modules.downLoad.R;
import com.evrirex.parentsmeeting.modules.downLoad.business.local.DownLoadInstance;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;
import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSetM3u8;
import com.evrirex.parentsmeeting.modules.studycenter.OtherModuleEnter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Opens the playback download page the way the course menu does (through the router) against a
 * stand-in server on 127.0.0.1: the sections of the course are listed, "select all" picks the ones
 * that can be downloaded, and the download button then offers exactly those; confirming pays once
 * and downloads each section's m3u8 playlist and segments, after which the sections show as done.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadLivePackageActivityTest {

    /**
     * Three sections, one per chapter. s1 and s2 carry vIsLiveVideoPlay 1 and s3 carries 0, which
     * is why "select all" gives a count of 2, not 3.
     */
    private static final String LIST_JSON = "{\"stat\":1,\"data\":[{\"title\":\"第一讲\",\"lstVideoChapter\":["
            + "{\"vChapterID\":\"c1\",\"lstVideoSection\":[{\"vSectionID\":\"s1\",\"vSectionName\":\"直播一\","
            + "\"vIsLiveVideoPlay\":1,\"isVDownLoad\":0,\"vLiveVideoTime\":\"2020-01-01\",\"vSectionSize\":\"100M\"}]},"
            + "{\"vChapterID\":\"c2\",\"lstVideoSection\":[{\"vSectionID\":\"s2\",\"vSectionName\":\"直播二\","
            + "\"vIsLiveVideoPlay\":1,\"isVDownLoad\":0,\"vLiveVideoTime\":\"2020-01-08\",\"vSectionSize\":\"120M\"}]},"
            + "{\"vChapterID\":\"c3\",\"lstVideoSection\":[{\"vSectionID\":\"s3\",\"vSectionName\":\"直播三\","
            + "\"vIsLiveVideoPlay\":0,\"isVDownLoad\":0,\"vLiveVideoTime\":\"2020-01-15\",\"vSectionSize\":\"90M\"}]}"
            + "]}]}";

    /** The playback's m3u8 playlist: two segments, one named relative to it, one by path. */
    private static final String PLAYLIST = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nseg1.ts\n#EXTINF:10,\n/hls/seg2.ts\n#EXT-X-ENDLIST\n";

    /**
     * Rebuilt for each test in setUp and stopped in tearDown, so each test gets a fresh port and a
     * fresh log of requests.
     */
    private HttpServer server;
    /**
     * Holds every controller openPage builds, the blank launching Activity included, in the order
     * they were opened, so tearDown can close them in reverse.
     */
    private final List<org.robolectric.android.controller.ActivityController<?>> controllers = new ArrayList<>();
    /**
     * The value sOkHttpClient held before setUp. tearDown writes it back so that later test
     * classes use the original client again.
     */
    private Object savedClient;
    /**
     * Synchronized because the server's handler appends paths on its own threads while the test
     * thread reads them.
     */
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 asks for the default queue
        // length.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            // Each path is logged before the answer is sent, so the counts include every request,
            // for example two getM3u8 calls and four .ts calls in the download test.
            paths.add(exchange.getRequestURI().getPath());
            String path = exchange.getRequestURI().getPath();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The first matching test wins. getM3u8 returns a URL on this same server, so the
            // playlist request comes back here. A .ts body is "segment " plus the path, so
            // /hls/seg2.ts returns "segment /hls/seg2.ts". Any other path, such as
            // getTestInfoForLiveTutoring, gets the empty success body.
            byte[] body = (path.contains("liveTutoringStudy") ? LIST_JSON
                    : path.endsWith("/getM3u8") ? "{\"stat\":1,\"data\":{\"m3u8Url\":\"" + base + "/hls/live.m3u8\"}}"
                    : path.endsWith(".m3u8") ? PLAYLIST
                    : path.endsWith(".ts") ? "segment " + path
                    : "{\"stat\":1,\"data\":{}}").getBytes(StandardCharsets.UTF_8);
            // The JSON content type is sent even for the playlist and the segments.
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // The fixed length comes from the encoded bytes, and it must be sent before the body
            // stream is written.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        final int port = server.getAddress().getPort();
        // The .invalid top-level domain is reserved and never resolves, so no request can reach a
        // real host. tearDown resets the domain with null.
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
        // The field is private and static, so it is opened with setAccessible and read and written
        // with a null receiver.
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
        // Runs the main-looper tasks posted during destroy before the downloads are cleared.
        ShadowLooper.idleMainLooper();
        // Deletes each SegmentSet held by the DownLoadInstance singleton, so the next test's
        // getAll loop sees only the sets that test created.
        for (SegmentSet set : DownLoadInstance.getInstance().getAll()) {
            DownLoadInstance.getInstance().delete(set);
        }
        Field field = BaseHttp.class.getDeclaredField("sOkHttpClient");
        field.setAccessible(true);
        field.set(null, savedClient);
        AppConfig.applyHostDomain(null);
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void sectionsAreListedAndSelectAllPicksTheDownloadableOnes() throws Exception {
        // The course menu's download entry of a package of courses.
        DownloadLivePackageActivity activity = openPage(course -> OtherModuleEnter.intentToDownLoadLivePackageActivityLive(
                course, new ArrayList<>(Arrays.asList("直播课")), new ArrayList<>(Arrays.asList(1)),
                new ArrayList<>(Arrays.asList("数学直播课")), new ArrayList<>(Arrays.asList("course1")),
                new ArrayList<>(Arrays.asList(0)), new ArrayList<>(Arrays.asList("stuCou1")), new ArrayList<>(Arrays.asList("王老师"))));
        ListView list = activity.findViewById(R.id.lv_download_live_package_section_list);
        assertNotNull("the section list is shown", list);
        assertNotNull("the sections arrived", list.getAdapter());
        // One row per section: s1, s2 and s3.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(paths.stream().anyMatch(p -> p.endsWith("/LiveTutorial/liveTutoringStudy")));

        // The click's effects are posted to the main looper, so the looper is idled before the
        // labels are read.
        activity.findViewById(R.id.ll_layout_botton_select_all).performClick();
        ShadowLooper.idleMainLooper();
        TextView download = activity.findViewById(R.id.tv_layout_bottom_delete);
        // The third live cannot be played back, so only two are picked.
        assertEquals("确定下载（2）", download.getText().toString());
        TextView selectAll = activity.findViewById(R.id.tv_layout_bottom_select_all);
        // Once everything is picked, the select-all label switches to "deselect all".
        assertEquals("取消全选", selectAll.getText().toString());
    }

    @Test
    public void pageShowsItsTitleAndTheSectionsUnderTheTabs() throws Exception {
        DownloadLivePackageActivity activity = openPage(course -> OtherModuleEnter.intentToDownLoadLivePlayBackActivityLive(
                course, "数学直播课", "course1", 0, "stuCou1", null));
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at 1080x1920 so that isShown and getHeight
        // reflect a real screen size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertEquals("the page's title", 1, shown(root, "下载课程"));
        View pager = activity.findViewById(R.id.vp_package_info);
        // A height above 960 is more than half of the 1920 height.
        assertTrue("the section pager fills the page under the tabs", pager.isShown() && pager.getHeight() > 960);
        ListView list = activity.findViewById(R.id.lv_download_live_package_section_list);
        assertTrue("the sections are shown", list.isShown() && list.getHeight() > 0);
    }

    @Test
    public void pickedSectionsArePaidForOnceDownloadedAndShownAsDone() throws Exception {
        // The course menu's download entry of one course.
        DownloadLivePackageActivity activity = openPage(course -> OtherModuleEnter.intentToDownLoadLivePlayBackActivityLive(
                course, "数学直播课", "course1", 0, "stuCou1", null));
        ListView list = activity.findViewById(R.id.lv_download_live_package_section_list);
        activity.findViewById(R.id.ll_layout_botton_select_all).performClick();
        ShadowLooper.idleMainLooper();
        TextView bottom = activity.findViewById(R.id.tv_layout_bottom_delete);
        assertEquals("确定下载（2）", bottom.getText().toString());
        bottom.performClick();
        // The downloads run over real sockets, off the main thread. For up to 10 s, the loop idles
        // the looper and lays out the list again every 50 ms so the rows rebind, and it stops as
        // soon as two rows read 已下载.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && shown(list, "已下载") < 2) {
            ShadowLooper.idleMainLooper();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            Thread.sleep(50);
        }
        assertEquals("both sections show as downloaded", 2, shown(list, "已下载"));
        // Two sections are downloaded, but the payment call is made only once.
        assertEquals("the batch is paid for once", 1,
                paths.stream().filter(p -> p.endsWith("/getTestInfoForLiveTutoring")).count());
        assertEquals(2, paths.stream().filter(p -> p.endsWith("/getM3u8")).count());
        // Four requests: two sections, each playlist listing two segments.
        assertEquals(4, paths.stream().filter(p -> p.endsWith(".ts")).count());
        assertEquals("no download is left", "查看下载课程", bottom.getText().toString());
        for (SegmentSet set : DownLoadInstance.getInstance().getAll()) {
            assertTrue(set.isSuccess());
            assertEquals("every segment arrived", 100, ((SegmentSetM3u8) set).getProgress());
        }
        // The folder is course id, chapter id and section id, taken from the intent and LIST_JSON:
        // course1/c2/s2 for the second section.
        File section = new File(activity.getExternalFilesDir("localcourse"), "course1/c2/s2");
        // The playlist's second segment, /hls/seg2.ts, is stored under the name 2.ts with exactly
        // the body the server sent.
        assertEquals("segment /hls/seg2.ts", new String(Files.readAllBytes(new File(section, "2.ts").toPath()), StandardCharsets.UTF_8));
        String playlist = new String(Files.readAllBytes(new File(section, "index.m3u8").toPath()), StandardCharsets.UTF_8);
        // The saved playlist names the renamed local segments instead of seg1.ts and /hls/seg2.ts.
        assertTrue(playlist, playlist.contains("\n1.ts\n") && playlist.contains("\n2.ts\n"));
    }

    /** Left while picking and come back to, the page is out of picking: its button offers the downloads. */
    @Test
    public void pickingEndsWhenThePageIsLeftAndComeBackTo() throws Exception {
        DownloadLivePackageActivity activity = openPage(course -> OtherModuleEnter.intentToDownLoadLivePlayBackActivityLive(
                course, "数学直播课", "course1", 0, "stuCou1", null));
        activity.findViewById(R.id.ll_layout_botton_select_all).performClick();
        ShadowLooper.idleMainLooper();
        TextView bottom = activity.findViewById(R.id.tv_layout_bottom_delete);
        assertEquals("确定下载（2）", bottom.getText().toString());
        // The last controller is the download page. Cycling it through pause, stop, restart and
        // resume stands for leaving the page and coming back.
        controllers.get(controllers.size() - 1).pause().stop().restart().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("查看下载课程", bottom.getText().toString());
        assertEquals("全选", ((TextView) activity.findViewById(R.id.tv_layout_bottom_select_all)).getText().toString());
    }

    /** The download page, opened by the entry from a course's page, with its sections listed. */
    private DownloadLivePackageActivity openPage(java.util.function.Consumer<Activity> entry) throws Exception {
        // Storage permissions are granted before the page opens, because it writes downloads to
        // external files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A blank Activity acts as the caller. The router call's intent is only captured from it,
        // never started, and the test then builds the page from that intent itself.
        org.robolectric.android.controller.ActivityController<Activity> courseController = Robolectric.buildActivity(Activity.class).setup();
        controllers.add(courseController);
        Activity course = courseController.get();
        entry.accept(course);
        Intent intent = shadowOf(course).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(DownloadLivePackageActivity.class.getName(), intent.getComponent().getClassName());

        org.robolectric.android.controller.ActivityController<DownloadLivePackageActivity> controller = Robolectric.buildActivity(DownloadLivePackageActivity.class, intent).setup();
        controllers.add(controller);
        DownloadLivePackageActivity activity = controller.get();
        // Idles 600 ms of looper time so that delayed posts made at startup run.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            ListView list = activity.findViewById(R.id.lv_download_live_package_section_list);
            // If the 10 s run out first, the activity is still returned and the test's own
            // assertions fail.
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() == 3) {
                break;
            }
            Thread.sleep(50);
        }
        return activity;
    }

    /**
     * Walks the tree depth first. A TextView counts 1 only when it is shown and its characters
     * equal text exactly, and its children are not visited. Other non-group views count 0. For
     * example, two rows reading 已下载 give 2.
     */
    private static int shown(View view, String text) {
        if (view instanceof TextView) {
            return view.isShown() && text.contentEquals(((TextView) view).getText()) ? 1 : 0;
        }
        int count = 0;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                count += shown(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
        return count;
    }
}
