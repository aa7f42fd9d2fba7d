/*
 * Sets up a local server like the verification test's, but its answer reports lock_status 1, and
 * saves a pupil with a student id and grade. The test waits for the page's title to show the
 * locked-state text and checks that the first request was the lock-status call carrying the
 * student id. It then taps the button and builds the verification page from the intent that was
 * started.
 */
package com.evrirex.common.releaseprogresslock;

import android.content.Intent;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The progress-lock page of a logged-in pupil asks the app's gateway for the lock state (a local
 * server here) and shows it; with the lock on, its button leads to the phone verification screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ReleaseProgressLockActivityTest {

    private HttpServer server;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private ActivityController<ReleaseProgressLockActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] in = new byte[8192];
            int n = exchange.getRequestBody().read(in);
            received.add(exchange.getRequestURI().getPath() + " " + (n > 0 ? new String(in, 0, n, StandardCharsets.UTF_8) : ""));
            // lock_status 1 is the answer the assertions below expect to produce the locked title
            // and a visible release button.
            byte[] body = "{\"stat\":1,\"msg\":\"\",\"data\":{\"lock_status\":\"1\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        AppConfig.applyHostDomain("127.0.0.1:" + server.getAddress().getPort());
        MyUserInfoEntity user = new MyUserInfoEntity();
        user.setStuId("1001");
        user.setGradeCode("3");
        UserBll.getInstance().saveMyUserInfo(user);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        UserBll.getInstance().clearMyUserInfo();
        server.stop(0);
    }

    @Test
    public void showsTheLockStateFromTheGatewayAndOpensTheVerification() throws Exception {
        // The page sends its lock-status request on its own after setup. The answer is applied
        // through the main looper, so the loop idles it until the title changes, for up to about
        // five seconds.
        controller = Robolectric.buildActivity(ReleaseProgressLockActivity.class).setup();
        ReleaseProgressLockActivity page = controller.get();
        TextView title = page.findViewById(R.id.tv_describe_title);
        for (int i = 0; i < 100 && !"家长已开启进度锁".contentEquals(title.getText()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Checking get(0) also shows that no other request came before the lock-status call.
        assertTrue(received.toString(), received.get(0).startsWith("/gateway/progresslock/v1/lockStatus"));
        assertTrue(received.get(0), received.get(0).contains("1001"));
        assertEquals("家长已开启进度锁", title.getText().toString());
        View button = page.findViewById(R.id.tv_release_progress_lock);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("家长关闭进度锁", ((TextView) button).getText().toString());

        button.performClick();
        // Robolectric only records the started intent and does not launch it, so the next page is
        // built by hand from that intent.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MobileNumberVerificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("off", next.getStringExtra("operate"));
        ActivityController<MobileNumberVerificationActivity> verify = Robolectric.buildActivity(MobileNumberVerificationActivity.class, next).setup();
        // Building the page from the captured intent checks that, with these extras, the
        // verification screen lays out its phone-number view.
        assertTrue(verify.get().findViewById(R.id.mnnv_phone_number) != null);
        verify.pause().stop().destroy();
    }
}
