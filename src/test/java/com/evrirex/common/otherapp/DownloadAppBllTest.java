/*
 * Points the app at a local server and registers a LoadCallback on the DownloadAppBll singleton
 * that logs each event as a string. It then runs downloads whose URL and expected MD5 are the same
 * value. The server answers these paths with BODY, so the MD5 of BODY passes the check and any
 * other value fails it. The callback is unset and the server closed after each test.
 */
package com.evrirex.common.otherapp;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evrirex.common.business.sharebusiness.http.downloadAppfile.entity.DownLoadFileInfo;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.network.download.DownLoader;
import com.evrirex.common.util.LoadCallback;
import com.evrirex.parentsmeeting.LocalServer;
import com.evrirex.parentsmeeting.base.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other-app download of common (what the DownloadApp screen starts): the file is fetched from
 * the server, checked against its MD5, kept under that name and opened; a file already there is
 * opened without fetching it again, and a file whose MD5 differs is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadAppBllTest {

    /** The body that the local server sends for a path without an answer of its own. */
    private static final String BODY = "{\"stat\":1,\"msg\":\"\",\"data\":{}}";

    private LocalServer server;
    /**
     * Events are kept in the order the callback receives them. The second download clears the log
     * to see exactly what a file already on disk produces.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().pointAppAtIt();
        DownloadAppBll.getInstance().setCallback(new LoadCallback() {
            @Override
            public void start() {
                events.add("start");
            }

            @Override
            public void progress(float process, int resetProcess) {
                events.add("progress");
            }

            @Override
            public void success() {
                events.add("success");
            }

            @Override
            public void fail(int errCode, String errMsg) {
                events.add("fail " + errCode);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        DownloadAppBll.getInstance().setCallback(null);
        server.close();
    }

    @Test
    public void downloadsChecksAndOpensTheFileThenReusesIt() throws Exception {
        DownLoadFileInfo info = info(md5(BODY));
        DownloadAppBll.getInstance().download(info, 1);
        waitFor("success");

        // Status 3 follows a checked and completed download; the refused download in the next test
        // reports 1.
        assertEquals(3, DownloadAppBll.getInstance().getDownloadFileStatus(info.fileMD5));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString().endsWith(info.fileMD5 + ".apk"));

        // the file is there now: it opens at once, without another request
        int requests = server.getRequests().size();
        events.clear();
        // A new info with only the same MD5 is enough. The log holds just success, with no start
        // or progress, and the request count is unchanged.
        DownloadAppBll.getInstance().download(info(info.fileMD5), 1);
        assertEquals("[success]", events.toString());
        assertEquals(requests, server.getRequests().size());
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void fileWithAnotherMd5IsRefused() throws Exception {
        // A 32-digit value that differs from the MD5 of BODY, so the fetched bytes cannot match
        // it.
        DownLoadFileInfo info = info("0123456789abcdef0123456789abcdef");
        DownloadAppBll.getInstance().download(info, 1);
        waitFor("fail " + DownLoader.FAIL_MD5);

        assertEquals(1, DownloadAppBll.getInstance().getDownloadFileStatus(info.fileMD5));
        // Nothing was kept, so no view intent was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theDownloadScreenShowsTheDownloadsSuccess() throws Exception {
        // The screen is built before the download starts, and its tv_process text is polled until
        // it reads success.
        DownloadApp screen = Robolectric.buildActivity(DownloadApp.class).setup().get();
        TextView process = screen.findViewById(R.id.tv_process);
        DownloadAppBll.getInstance().download(info(md5(BODY)), 1);
        for (int i = 0; i < 200 && !"success".contentEquals(process.getText()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("success", process.getText().toString());
    }

    /**
     * The URL is the app host plus /otherApp/<md5>/app.apk. That path has no answer of its own, so
     * the fetched bytes are BODY.
     */
    private DownLoadFileInfo info(String md5) {
        DownLoadFileInfo info = new DownLoadFileInfo();
        info.fileUrl = AppConfig.HTTP_HOST_APP + "/otherApp/" + md5 + "/app.apk";
        info.fileMD5 = md5;
        return info;
    }

    /**
     * Waits up to 200 rounds of 25 ms, about five seconds, idling the main looper so posted
     * callbacks run. If the event never came, it fails and shows the whole log.
     */
    private void waitFor(String event) throws InterruptedException {
        for (int i = 0; i < 200 && !events.contains(event); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events.toString(), events.contains(event));
    }

    /**
     * BigInteger with signum 1 reads the digest as a positive number, and %032x restores leading
     * zeros. A digest whose first byte is 0x0a still gives 32 digits that begin with 0a.
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
