/*
 * Runs an in-process HTTP server that logs each request as its path plus body and always answers
 * with a success envelope. It points the app's host domain at that server and saves a user with a
 * student id and a mobile number. The test opens the verification page with operate set to off,
 * finds the code field and send button by type, and waits for the send-code and update requests to
 * appear in the log.
 */
package com.evrirex.common.releaseprogresslock;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.parentsmeeting.base.R;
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

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The phone check that the progress-lock page opens to turn the lock off (its intent carries
 * operate "off"): it shows the parent's number, asks the app's gateway (a local server here) to
 * text a code, refuses to submit until the code is complete, then sends code and operation.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileNumberVerificationActivityTest {

    private HttpServer server;
    /**
     * Copy-on-write, because the server's handler thread appends while the test thread iterates in
     * waitFor.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private ActivityController<MobileNumberVerificationActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for applyHostDomain below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] in = new byte[8192];
            int n = exchange.getRequestBody().read(in);
            // Logs what a single read of up to 8192 bytes returned, or nothing when it returned no
            // bytes (n is -1 at end of stream).
            received.add(exchange.getRequestURI().getPath() + " " + (n > 0 ? new String(in, 0, n, StandardCharsets.UTF_8) : ""));
            byte[] body = "{\"stat\":1,\"msg\":\"\",\"data\":{\"lock_status\":\"0\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length is the byte count of the UTF-8 body, not its character count, and it must
            // be sent before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        AppConfig.applyHostDomain("127.0.0.1:" + server.getAddress().getPort());
        MyUserInfoEntity user = new MyUserInfoEntity();
        user.setStuId("1001");
        user.setMobile("13800138000");
        UserBll.getInstance().saveMyUserInfo(user);
    }

    @After
    public void tearDown() {
        // The controller stays null if the test failed before building the page, so teardown runs
        // only when it is set.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        UserBll.getInstance().clearMyUserInfo();
        server.stop(0);
    }

    /**
     * Scans the log up to 100 times, 50 ms apart, and returns the first entry that starts with the
     * path. After about five seconds it throws and lists what did arrive.
     */
    private String waitFor(String path) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (String r : received) {
                if (r.startsWith(path)) {
                    return r;
                }
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError(path + " not received: " + received);
    }

    @Test
    public void sendsTheCodeRequestThenCodeAndOperation() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileNumberVerificationActivity.class);
        intent.putExtra("operate", "off");
        controller = Robolectric.buildActivity(MobileNumberVerificationActivity.class, intent).setup();
        MobileNumberVerificationActivity page = controller.get();
        assertEquals("13800138000", ((TextView) page.findViewById(R.id.et_login_name)).getText().toString());
        View submit = page.findViewById(R.id.mntv_update_lock_status);
        assertFalse("no submit before a code", submit.isEnabled());

        ViewGroup codeLayout = page.findViewById(R.id.mnacl_update_lock_status_send_code);
        EditText code = null;
        TextView send = null;
        // EditText is tested first because it is itself a TextView; otherwise the else branch
        // would take the code field as the send button.
        for (int i = 0; i < codeLayout.getChildCount(); i++) {
            View child = codeLayout.getChildAt(i);
            if (child instanceof EditText) {
                code = (EditText) child;
            } else if (child instanceof TextView) {
                send = (TextView) child;
            }
        }
        send.performClick();
        String sendCode = waitFor("/gateway/progresslock/v1/sendCode");
        assertTrue(sendCode, sendCode.contains("1001"));

        code.setText("123");
        // Idling after each change lets any work the edit posts run before isEnabled is read.
        // Three digits keep submit disabled, while six enable it.
        ShadowLooper.idleMainLooper();
        assertFalse("no submit with a short code", submit.isEnabled());
        code.setText("123456");
        ShadowLooper.idleMainLooper();
        assertTrue(submit.isEnabled());
        submit.performClick();
        String update = waitFor("/gateway/progresslock/v1/updateLockStatus");
        // The code and the operation are checked only as substrings of the logged body.
        assertTrue(update, update.contains("123456"));
        assertTrue(update, update.contains("off"));
    }
}
