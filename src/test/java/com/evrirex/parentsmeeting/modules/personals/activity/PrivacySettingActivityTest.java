package com.evrirex.parentsmeeting.modules.personals.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.evrirex.common.business.UserPrivacyBll;
import com.evrirex.common.http.LocalAppServer;
import com.evrirex.parentsmeeting.modules.personals.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * The privacy settings screen reads the personal recommendation switch from the account host and
 * stores a tapped change there and in the local cache.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingActivityTest {

    @Test
    public void readsTheSwitchAndStoresATappedChange() throws Exception {
        try (LocalAppServer server = new LocalAppServer()
                .answer("/Apps/switchStatus", "{\"stat\":1,\"data\":{\"recommend\":\"1\"}}")
                .answer("/Apps/updateSwitch", "{\"stat\":1,\"data\":\"success\"}")) {
            ActivityController<PrivacySettingActivity> controller =
                    Robolectric.buildActivity(PrivacySettingActivity.class).setup();
            PrivacySettingActivity activity = controller.get();
            ImageView switcher = activity.findViewById(R.id.iv_agree_privacy_setting);

            waitFor(switcher::isSelected);
            assertTrue(switcher.isSelected());

            switcher.performClick();
            waitFor(() -> !switcher.isSelected());
            assertFalse(switcher.isSelected());
            assertEquals(1, server.requestsTo("/Apps/updateSwitch").size());
            String body = server.requestsTo("/Apps/updateSwitch").get(0)[1];
            assertTrue(body, body.contains("status=0"));
            assertEquals("0", new UserPrivacyBll(activity).getPrivacyStatusCache());
            controller.pause().stop().destroy();
        }
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
