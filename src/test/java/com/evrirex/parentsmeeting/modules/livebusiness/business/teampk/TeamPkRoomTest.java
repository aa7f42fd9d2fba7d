package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk;

import static org.junit.Assert.assertEquals;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.driver.TeamPKDriver;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The team PK (a base business of the primary-school big-class room, module 100): the teacher's
 * class start (notice 101) puts the pupil into a team at module 100's address, shows the PK's
 * opponent and asks the two teams' energy.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamPkRoomTest {
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    @Test
    public void classStartGroupsThePupilAndShowsTheOpponent() throws Exception {
        String base = room.server.base();
        room.server.answer("/teampk/group", "{\"groupId\":21,\"pkId\":6,\"groups\":["
                + "{\"groupId\":21,\"groupName\":\"猛虎队\",\"list\":[]},{\"groupId\":22,\"groupName\":\"雄鹰队\",\"list\":[]}]}");
        room.server.answer("/teampk/result", "{\"totalEnergy\":40,\"rivalTotalEnergy\":35}");
        room.enterChange("\"configs\":{", "\"configs\":{\"skinType\":1,");
        room.enter("4631", "{\"moduleId\":100,\"properties\":{\"pkForceGroupUrl\":\"" + base + "/teampk/group\","
                + "\"getPKResult\":\"" + base + "/teampk/result\",\"maxDelayMS\":\"10\"}}");
        room.business(TeamPKDriver.class);
        room.notice("{\"type\":101,\"open\":true}");
        OldLiveRoom.waitFor(() -> room.shown(R.id.lav_teampk_inclass_duishou));
        assertEquals(4631, new JSONObject(room.body("/teampk/group")).getInt("planId"));
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/teampk/result"));
        JSONObject result = new JSONObject(room.body("/teampk/result"));
        assertEquals(21, result.getInt("groupId"));
        assertEquals(6, result.getInt("pkId"));
    }
}
