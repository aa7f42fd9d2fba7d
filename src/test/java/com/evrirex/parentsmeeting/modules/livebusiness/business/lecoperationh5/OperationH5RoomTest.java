/*
 * Each test enters the room with module 1005's entry, attaches the operation business and sends
 * notice 524. When the entry names the page under big_live_h5_activity_key, the notice must bring
 * up the operation web view. With empty properties, even two notices with different activity ids
 * must leave it hidden.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5;

import static org.junit.Assert.assertFalse;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver.OperationH5IRCBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The live operation H5 (a base business of the big-class room): the teacher's operation notice
 * (524) opens the operation page that the room's module 1005 names, over the class.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationH5RoomTest {
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    @Test
    public void operationNoticeOpensTheOperationPage() throws Exception {
        // The page's address points at the test server, so the web view loads from it.
        room.enter("4501", "{\"moduleId\":1005,\"pluginName\":\"operation\",\"properties\":"
                + "{\"big_live_h5_activity_key\":\"" + room.server.base() + "/operation.html\"}}");
        OperationH5IRCBll operation = room.business(OperationH5IRCBll.class);
        // its notices are logged with what the room's start hands it: wait for that
        Field info = LiveBaseBll.class.getDeclaredField("mGetInfo");
        // mGetInfo is private to LiveBaseBll and is read by reflection; the poll keeps the notice
        // from being sent before that field is set.
        info.setAccessible(true);
        OldLiveRoom.waitFor(() -> info.get(operation) != null);
        // Checking the page is hidden first proves that the notice, not entering the room, opens
        // it.
        assertFalse(room.shown(R.id.wv_livebusiness_lec_operation_webview));
        room.notice("{\"type\":524,\"activityId\":\"a1\"}");
        OldLiveRoom.waitFor(() -> room.shown(R.id.wv_livebusiness_lec_operation_webview));
    }

    @Test
    public void withoutAnOperationUrlTheNoticeOpensNothing() throws Exception {
        room.enter("4502", "{\"moduleId\":1005,\"pluginName\":\"operation\",\"properties\":{}}");
        room.business(OperationH5IRCBll.class);
        room.notice("{\"type\":524,\"activityId\":\"a1\"}");
        // A second notice with another activity id checks that a repeated notice does not open the
        // page either.
        room.notice("{\"type\":524,\"activityId\":\"a2\"}");
        // The condition only turns true after 1.5 s of wall time, so the wait keeps the room
        // running that long and gives a wrongly opened page time to show before the check.
        long until = System.currentTimeMillis() + 1500;
        OldLiveRoom.waitFor(() -> System.currentTimeMillis() > until);
        assertFalse(room.shown(R.id.wv_livebusiness_lec_operation_webview));
    }
}
