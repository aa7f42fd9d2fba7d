package com.evrirex.parentsmeeting.modules.studycenter.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evrirex.parentsmeeting.modules.studycenter.config.MaterialsFileUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A material that is not on the device yet goes to the download page (start4Result, as the
 * materials list opens it): the file is fetched from a stand-in server on 127.0.0.1 into the
 * materials folder and the page reports success to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialsDownloadActivityTest {

    private static final byte[] FILE = "%PDF-1.4 lesson notes".getBytes();

    private HttpServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/files/", exchange -> {
            exchange.sendResponseHeaders(200, FILE.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(FILE);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        ShadowLooper.idleMainLooper();
        server.stop(0);
    }

    @Test
    public void missingMaterialIsDownloadedAndReported() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/notes.pdf";
        String fileJson = "{\"name\":\"讲义\",\"url\":\"" + url + "\",\"type\":\"1\",\"fileSize\":" + FILE.length + "}";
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
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue("the page closes when the file is complete", activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File saved = new File(MaterialsFileUtil.getSaveFolder(), "讲义.pdf");
        assertTrue(saved.isFile());
        assertArrayEquals(FILE, Files.readAllBytes(saved.toPath()));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaterialsExploreActivity.class.getName(), opened.getComponent().getClassName());
    }
}
