package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.driver.ClassPkDriver;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The class PK (a base business of the big-class room): the room asks the pupil's PK group at
 * module 113's address; in class the PK's standing shows, the teacher's PK notice (139) shows the
 * result ceremony and then the treasure chest, which opens with the gold of the box answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassPkRoomTest {
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void resultCeremonyThenTheChestOpensWithTheBoxGold() throws Exception {
        String base = room.server.base();
        room.server.answer("/pk/group", "{\"groupId\":11,\"pkId\":\"5\","
                + "\"myGroupInfo\":{\"groupId\":11,\"groupName\":\"三班\",\"list\":[{\"extra\":{\"winNum\":2}}]},"
                + "\"otherGroupInfo\":{\"groupId\":12,\"groupName\":\"四班\",\"list\":[{\"extra\":{\"winNum\":1}}]}}");
        room.server.answer("/pk/stat", "{\"winStat\":1,\"groupInfo\":{\"energy\":70},\"rivalGroupInfo\":{\"energy\":30}}");
        room.server.answer("/pk/result", "{\"winStat\":1,\"stuInteractiveEnergy\":3,"
                + "\"groupInfo\":{\"name\":\"三班\",\"energy\":70},\"rivalGroupInfo\":{\"name\":\"四班\",\"energy\":30}}");
        room.server.answer("/pk/box", "{\"gold\":15,\"message\":\"再接再厉\","
                + "\"title\":[{\"name\":\"智多星\",\"style\":2,\"type\":1}]}");
        room.enterChange("\"courseInfo\":{", "\"courseInfo\":{\"courseId\":\"55\",");
        room.enter("4601", "{\"moduleId\":113,\"properties\":{\"pkGetGroup\":\"" + base + "/pk/group\","
                + "\"getPkStat\":\"" + base + "/pk/stat\",\"getPkResult\":\"" + base + "/pk/result\","
                + "\"getPkBox\":\"" + base + "/pk/box\",\"openPkBox\":\"" + base + "/pk/open\","
                + "\"getPkStatDelayMS\":\"100\",\"getPkStatMaxWaitMS\":\"200\"}}");
        room.business(ClassPkDriver.class);
        // In class the PK's standing from the server shows.
        OldLiveRoom.waitFor(() -> BusinessRooms.shows(room.room.getWindow().getDecorView(), "我班70"));
        assertTrue(BusinessRooms.shows(room.room.getWindow().getDecorView(), "30对手"));
        JSONObject stat = new JSONObject(room.body("/pk/stat"));
        assertEquals(12, stat.getInt("rivalGroupId"));
        assertEquals(5, stat.getInt("pkId"));
        // The PK ends: the result ceremony of the PK's two classes plays over the room, from its top to its bottom.
        room.notice("{\"type\":139,\"step\":1}");
        OldLiveRoom.waitFor(() -> room.shown(R.id.lav_pk_ceremony));
        Rect ceremony = BusinessRooms.shownRect(room.room.findViewById(R.id.lav_pk_ceremony));
        assertTrue(ceremony.toString(), ceremony.left == 0 && ceremony.width() > room.room.getWindow().getDecorView().getWidth() / 2
                && ceremony.top == 0 && ceremony.bottom == room.room.getWindow().getDecorView().getHeight());
        JSONObject result = new JSONObject(room.body("/pk/result"));
        assertEquals(11, result.getInt("groupId"));
        assertEquals(4601, result.getInt("planId"));
        // The chest of the winning class: a tap opens it with the box's gold and message.
        room.notice("{\"type\":139,\"step\":2}");
        OldLiveRoom.waitFor(() -> room.shown(R.id.treasure_chest_lottie_view));
        assertEquals(1, new JSONObject(room.body("/pk/box")).getInt("winStat"));
        room.room.findViewById(R.id.treasure_chest_lottie_view).performClick();
        OldLiveRoom.waitFor(() -> BusinessRooms.shows(room.room.getWindow().getDecorView(), "恭喜你抽到15金币"));
        assertTrue(BusinessRooms.shows(room.room.getWindow().getDecorView(), "再接再厉"));
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/pk/open"));
        JSONObject open = new JSONObject(room.body("/pk/open"));
        assertEquals(1, open.getInt("titleType"));
        assertEquals(2, open.getInt("titleStyle"));
    }

    /**
     * The entity class's PK (module 119, the sign-in's) in class on a landscape phone: the pupil's
     * energy shows on its plate on the courseware, under the top bar.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void entityClassPkShowsThePupilsEnergyOnTheCourseware() throws Exception {
        room.enter("4602", "{\"moduleId\":1,\"properties\":{}},{\"moduleId\":119,\"properties\":{}}");
        Rect energy = pupilsEnergy();
        LiveVideoPoint video = LiveVideoPoint.getInstance();
        assertTrue(energy + " " + video.x2 + "-" + video.x3, video.x2 <= energy.left && energy.right <= video.x3 && energy.top >= 48);
    }

    /** The half-body room (pattern 6) in class at 780x360: the entity class PK's energy shows on its plate under the top bar. */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void halfBodyEntityClassPkShowsThePupilsEnergy() throws Exception {
        room.enter(6, false, "4603", "{\"moduleId\":1,\"properties\":{}},{\"moduleId\":119,\"properties\":{}}");
        Rect energy = pupilsEnergy();
        assertTrue(energy.toString(), energy.left > 0 && energy.right < room.room.getWindow().getDecorView().getWidth() && energy.top >= 48);
    }

    /** Waits for the entity class PK's energy (0 as the class starts) and returns where it lies. */
    private Rect pupilsEnergy() throws Exception {
        OldLiveRoom.waitFor(() -> room.shown(R.id.tv_achieve_energy));
        assertEquals("0", ((TextView) room.room.findViewById(R.id.tv_achieve_energy)).getText().toString());
        return BusinessRooms.shownRect(room.room.findViewById(R.id.tv_achieve_energy));
    }
}
