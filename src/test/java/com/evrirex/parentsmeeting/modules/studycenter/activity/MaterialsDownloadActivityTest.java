package com.evrirex.parentsmeeting.modules.studycenter.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.http.BaseHttp;
import com.evrirex.parentsmeeting.modules.studycenter.R;

import com.evrirex.parentsmeeting.modules.studycenter.config.MaterialsFileUtil;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * A material that is not on the device yet goes to the download page (start4Result, as the
 * materials list opens it): the file is fetched from a stand-in server on 127.0.0.1 into the
 * materials folder and the page reports success to the list; a picture of a course's materials
 * (opened from the course menu) is downloaded, shown in the preview and saved from there.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialsDownloadActivityTest {

    /**
     * Sent as the /files/ body and as fileSize, then compared byte for byte with the saved file.
     */
    private static final byte[] FILE = "%PDF-1.4 lesson notes".getBytes();

    /** A 1x1 PNG picture. */
    private static final byte[] PICTURE = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    private HttpServer server;
    /**
     * The client BaseHttp held before setUp, put back in tearDown so later tests don't talk to a
     * stopped server.
     */
    private Object savedClient;
    /**
     * Kept in start order; tearDown destroys them from last to first.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back with getAddress().getPort()
        // wherever a URL is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/files/", exchange -> {
            // The fixed length must match the bytes written next, or the exchange is incomplete.
            exchange.sendResponseHeaders(200, FILE.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(FILE);
            }
        });
        server.createContext("/pictures/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, PICTURE.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PICTURE);
            }
        });
        // The study centre's host is "/studycenter" on a loopback domain that an earlier test set.
        server.createContext("/", exchange -> {
            // HttpServer sends each request to the context with the longest matching prefix, so
            // every path not under /files/ or /pictures/ gets this list. Its single entry points
            // back at /pictures/board.png on this server, with fileSize equal to the picture's
            // length.
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pictures/board.png";
            // Encoded as UTF-8 because the name is Chinese; the length header below uses
            // body.length, a byte count, not a character count.
            byte[] body = ("{\"stat\":1,\"data\":{\"list\":[{\"name\":\"板书\",\"type\":\"4\",\"url\":\"" + url
                    + "\",\"fileSize\":" + PICTURE.length + "}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The materials list's address is composed once per class load: whatever host it names,
        // the app's requests go to the stand-in server.
        final int port = server.getAddress().getPort();
        // The interceptor replaces only scheme, host and port and keeps path and query, so
        // /files/... and /pictures/... still reach their routes.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    HttpUrl url = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                })
                .build();
        // The field is static, so get and set take null as the instance.
        Field field = BaseHttp.class.getDeclaredField("sOkHttpClient");
        field.setAccessible(true);
        savedClient = field.get(null);
        field.set(null, client);
    }

    @After
    public void tearDown() throws Exception {
        // Screens that started later are destroyed before the ones that opened them.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        // Runs work posted during the destroys while the swapped client and the server are still
        // in place.
        ShadowLooper.idleMainLooper();
        Field field = BaseHttp.class.getDeclaredField("sOkHttpClient");
        field.setAccessible(true);
        field.set(null, savedClient);
        // Stops at once, without a grace period for open exchanges.
        server.stop(0);
    }

    @Test
    public void missingMaterialIsDownloadedAndReported() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/notes.pdf";
        // The checks expect the file as 讲义.pdf, from the name field with .pdf, not the URL's
        // notes.pdf.
        String fileJson = "{\"name\":\"讲义\",\"url\":\"" + url + "\",\"type\":\"1\",\"fileSize\":" + FILE.length + "}";
        // A plain Activity plays the materials list, so the for-result intent can be read from its
        // shadow.
        ActivityController<Activity> listController = Robolectric.buildActivity(Activity.class).setup();
        controllers.add(listController);
        Activity list = listController.get();
        MaterialsDownloadActivity.start4Result(list, 1, "{}", fileJson);
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertNotNull(intent);

        ActivityController<MaterialsDownloadActivity> controller =
                Robolectric.buildActivity(MaterialsDownloadActivity.class, intent).setup();
        controllers.add(controller);
        MaterialsDownloadActivity activity = controller.get();
        // Polls for up to ten seconds, since the page finishes itself only when the file is
        // complete.
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue("the page closes when the file is complete", activity.isFinishing());
        // The OK result is what reports success back to the opening list.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File saved = new File(MaterialsFileUtil.getSaveFolder(), "讲义.pdf");
        assertTrue(saved.isFile());
        assertArrayEquals(FILE, Files.readAllBytes(saved.toPath()));
        // After finishing, the page is also expected to have started MaterialsExploreActivity.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaterialsExploreActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void anImageOfTheCoursesMaterialsIsDownloadedShownAndSaved() throws Exception {
        // Both storage permissions are granted on the application before any screen starts, ahead
        // of the save step at the end.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<Activity> courseController = Robolectric.buildActivity(Activity.class).setup();
        controllers.add(courseController);
        Activity course = courseController.get();
        // The course menu's 学习资料.
        DatumActivity.openDatumActivity(course, "c1", "s1", 1);
        // Uses the intent that openDatumActivity started from the course screen.
        ActivityController<DatumActivity> datumController =
                Robolectric.buildActivity(DatumActivity.class, shadowOf(course).getNextStartedActivity()).setup();
        controllers.add(datumController);
        DatumActivity materials = datumController.get();
        RecyclerView rows = materials.findViewById(R.id.materials_folder_rv);
        // The materials list comes from the "/" route, which returns one entry.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        // Layout is needed before row 0 exists and can be tapped.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).performClick();
        // The picture row opens the download page for result, in the same way as the first test.
        Intent downloadIntent = shadowOf(materials).getNextStartedActivityForResult().intent;
        assertEquals(MaterialsDownloadActivity.class.getName(), downloadIntent.getComponent().getClassName());

        ActivityController<MaterialsDownloadActivity> downloadController =
                Robolectric.buildActivity(MaterialsDownloadActivity.class, downloadIntent).setup();
        controllers.add(downloadController);
        MaterialsDownloadActivity download = downloadController.get();
        waitFor(download::isFinishing);
        assertTrue("the page closes when the picture is complete", download.isFinishing());
        // Saved under the entry's name 板书 with .png.
        assertArrayEquals(PICTURE, Files.readAllBytes(new File(MaterialsFileUtil.getSaveFolder(), "板书.png").toPath()));
        Intent previewIntent = shadowOf(download).getNextStartedActivity();
        assertEquals("the picture is shown", ImagePreviewAndSaveActivity.class.getName(), previewIntent.getComponent().getClassName());

        ActivityController<ImagePreviewAndSaveActivity> previewController =
                Robolectric.buildActivity(ImagePreviewAndSaveActivity.class, previewIntent).setup();
        controllers.add(previewController);
        ImagePreviewAndSaveActivity preview = previewController.get();
        View save = preview.findViewById(R.id.cons_save_photo);
        // The save control's visibility is taken as the sign that the picture has loaded.
        waitFor(() -> save.getVisibility() == View.VISIBLE);
        assertEquals("the picture arrived, so it can be saved", View.VISIBLE, save.getVisibility());
        save.performClick();
        // Exactly one non-empty file is expected in the app's external belritec/screenshot folder.
        File[] saved = preview.getExternalFilesDir("belritec/screenshot").listFiles();
        assertTrue("the picture is saved to storage", saved != null && saved.length == 1 && saved[0].length() > 0);
        assertEquals("已保存到相册！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Checks the deadline before the condition, allows ten seconds, and lets an interrupt end the
     * test.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        ShadowLooper.idleMainLooper();
    }
}
