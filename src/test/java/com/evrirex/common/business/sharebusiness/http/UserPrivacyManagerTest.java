package com.evrirex.common.business.sharebusiness.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrirex.common.business.UserPrivacyBll;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The privacy switch requests (UserPrivacyManager) sent to the account host, here the local
 * server, through UserPrivacyBll, which reads their answers and keeps the switch.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPrivacyManagerTest {

    @After
    public void forget() {
        ShareDataManager.getInstance().remove(ShareDataManager.SHAREDATA_USER, "xes_user_privacy_status");
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    private static String ok(String data) {
        return "{\"stat\":1,\"msg\":\"\",\"data\":" + data + "}";
    }

    @Test
    public void privacySwitchIsReadAndOnlyAcceptedChangesAreKept() throws Exception {
        try (LocalServer server = new LocalServer().pointAppAtIt()) {
            List<String> heard = new ArrayList<>();
            UserPrivacyBll.PrivacyStatusCallback callback = new UserPrivacyBll.PrivacyStatusCallback() {
                @Override
                public void onSuccess(String status) {
                    heard.add("status " + status);
                }

                @Override
                public void onFailure() {
                    heard.add("failure");
                }
            };
            UserPrivacyBll privacy = new UserPrivacyBll(RuntimeEnvironment.getApplication());
            server.answer("/Apps/switchStatus", body -> ok("{\"recommend\":\"0\"}"));
            privacy.getPrivacyStatusOnline(callback);
            waitFor(() -> heard.size() == 1);
            assertEquals("status 0", heard.get(0));
            assertTrue(server.getRequests().get(0), server.getRequests().get(0).startsWith("POST /account/Apps/switchStatus"));

            // the server refuses the change: the stored switch stays as it was
            server.answer("/Apps/updateSwitch", body -> "{\"stat\":0,\"msg\":\"busy\",\"data\":null}");
            privacy.updatePrivacyStatusOnline(UserPrivacyBll.USER_PRIVACY_DISABLED, callback);
            waitFor(() -> heard.size() == 2);
            assertEquals("failure", heard.get(1));
            assertEquals(UserPrivacyBll.USER_PRIVACY_ENABLED, privacy.getPrivacyStatusCache());

            server.answer("/Apps/updateSwitch", body -> ok("\"success\""));
            privacy.updatePrivacyStatusOnline(UserPrivacyBll.USER_PRIVACY_DISABLED, callback);
            waitFor(() -> heard.size() == 3);
            assertEquals("status 0", heard.get(2));
            String sent = server.getBodies().get(server.getBodies().size() - 1);
            assertTrue(sent, sent.contains("type=1") && sent.contains("status=0"));
            assertEquals(UserPrivacyBll.USER_PRIVACY_DISABLED, privacy.getPrivacyStatusCache());
        }
    }
}
