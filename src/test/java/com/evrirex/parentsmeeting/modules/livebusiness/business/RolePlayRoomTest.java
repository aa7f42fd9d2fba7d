package com.evrirex.parentsmeeting.modules.livebusiness.business;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.send;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.shows;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.RolePlayDrive;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The role play of the big live room (RolePlayDrive, loaded with plugin 65): the teacher's notice 117
 * opens it, the test is fetched from the role play module's (64) getCourseWare address, and without a group the pupil's
 * role (the notice's) is matched while the other roles are read by robots; the roles show.
 */
@RunWith(RobolectricTestRunner.class)
public class RolePlayRoomTest extends BigLiveRoom {
    private static final String TEST = "{\"pageList\":[{\"roleplay\":{\"content\":{"
            + "\"roles\":[{\"role\":\"Tom\",\"name\":\"Tom\",\"img\":\"\"},{\"role\":\"Amy\",\"name\":\"Amy\",\"img\":\"\"}],"
            + "\"speeches\":[{\"role\":\"Tom\",\"text\":\"Hello Amy\",\"time\":5,\"audio\":\"a1\"},"
            + "{\"role\":\"Amy\",\"text\":\"Hi Tom\",\"time\":5,\"audio\":\"a2\"}]},\"audio\":{\"stem\":{}}}}]}";

    @Test
    public void rolePlayNoticeFetchesTheTestAndShowsItsRoles() throws Exception {
        server.answer("/rolePlay/test", TEST);
        // The speech plugin (65) loads the role play, whose addresses are those of the role play module (64).
        room = BigLiveRoom.enter(server, 1, "4421", "{\"plugins\":[{\"moduleId\":65},{\"moduleId\":64,\"properties\":{"
                + "\"getCourseWare\":\"" + server.base() + "/rolePlay/test\",\"speechSubmit\":\"" + server.base() + "/rolePlay/submit\"}}]}");
        teacher = OldLiveRoom.teacher(room);
        // The page closes when the test is not in 4 s after it opened. Each frame of its running
        // animation would move the clock on (15 ms), faster than real time while the test waits
        // for the answer: the frames wait for the clock that the waits move, as real time goes.
        ShadowChoreographer.setPaused(true);
        send(teacher, "{\"type\":117,\"status\":2,\"interactId\":\"rp7\",\"coursewareId\":\"5\",\"packageId\":\"6\","
                + "\"pageIds\":\"7\",\"role\":\"Amy\",\"time\":60}");
        waitFor(() -> server.asked.contains("/rolePlay/test"));
        String asked = server.bodies.get(server.asked.indexOf("/rolePlay/test"));
        assertTrue(asked, asked.contains("rp7"));
        // the answer is in before the clock moves on: a dialogue begun without it closes the role play
        RolePlayDrive drive = BusinessRooms.liveBusiness((BigLiveVideoActivity) room, RolePlayDrive.class);
        waitFor(() -> drive.getRoleEntry() != null);
        View window = room.getWindow().getDecorView();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        waitFor(() -> shows(window, "Hi Tom"));
    }
}
