/*
 * Runs the class praise drivers through the OldLiveRoom rule, once live and once in a playback.
 * The live test enters, loads ClassPraiseDriver, pushes notice 10113, waits for its words, then
 * waits out 3100 ms and expects them gone. The playback test has the mock server answer /metadata
 * with one category 145 event, loads ClassPraiseBackDriver, waits until /metadata is asked, then
 * moves the player's clock first before the event and then into it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpraise;

import static org.junit.Assert.assertFalse;

import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpraise.dirver.ClassPraiseBackDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpraise.dirver.ClassPraiseDriver;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The class praise (a base business of the big-class room and its playback): the teacher's praise
 * notice (10113) shows its words over the class for three seconds; the playback shows a praise of
 * its metadata (category 145, asked with module 215) when its clock reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassPraiseRoomTest {
    /**
     * An instance field, so each test method gets its own room.
     */
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    @Test
    public void teachersPraiseShowsAndGoes() throws Exception {
        room.enter("4621", "");
        room.business(ClassPraiseDriver.class);
        room.notice("{\"type\":10113,\"content\":\"三班全对，真棒！\",\"className\":\"三班\"}");
        OldLiveRoom.waitFor(() -> BusinessRooms.shows(room.room.getWindow().getDecorView(), "三班全对，真棒！"));
        // Timed from the moment the words were seen; 3100 ms leaves 100 ms past the three seconds.
        long shown = android.os.SystemClock.uptimeMillis();
        OldLiveRoom.waitFor(() -> android.os.SystemClock.uptimeMillis() - shown > 3100);
        assertFalse(BusinessRooms.shows(room.room.getWindow().getDecorView(), "三班全对，真棒！"));
    }

    @Test
    public void playbackShowsThePraiseAtItsTime() throws Exception {
        room.server.answer("/metadata", "{\"event\":[{\"category\":145,\"beginTime\":20,\"endTime\":30,"
                + "\"properties\":{\"content\":\"四班进步最大\",\"className\":\"四班\"}}]}");
        room.enterPlayback("4622", "{\"moduleId\":215,\"properties\":{}}");
        room.playbackLoads(ClassPraiseBackDriver.class);
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/metadata"));
        LiveBackBll backBll = room.playbackBll();
        // 10000 ms is 10 s, before the event's beginTime 20, so the words must not show yet.
        backBll.onPlayerPositionChanged(10000);
        assertFalse(BusinessRooms.shows(room.playbackWindow(), "四班进步最大"));
        OldLiveRoom.waitFor(() -> {
            // Sent again on every poll, so a position given before the metadata is read is
            // repeated; 21 s lies between 20 and 30.
            backBll.onPlayerPositionChanged(21000);
            return BusinessRooms.shows(room.playbackWindow(), "四班进步最大");
        });
    }
}
