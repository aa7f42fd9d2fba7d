package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform;

import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.driver.VideoPlatformDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The video platform (a base business of the old rooms) in the yw room (pattern 13): the teacher's
 * publish (notice 142) asks the class's honour ranking at the address module 114 names and shows
 * the ranked pupils by their real names.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlatformRoomTest {
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    @Test
    public void publishedRankingShowsThePupilsRealNames() throws Exception {
        room.server.answer("/ranking", "{\"stuList\":[{\"stuId\":\"1001\",\"realName\":\"李明\",\"nickname\":\"ming\"},"
                + "{\"stuId\":\"1002\",\"nickname\":\"hong\",\"name\":\"hong\"}]}");
        // the yw room, which asks its course preload before it enters
        room.preloadBeforeRtcClass("{}");
        room.enterChange("\"pattern\":1,", "\"pattern\":13,");
        room.enter("4681", "{\"moduleId\":114,\"pluginName\":\"videoPlatform\",\"properties\":"
                + "{\"getClassHonourRankingDetailUrl\":\"" + room.server.base() + "/ranking\"}}");
        room.business(VideoPlatformDriver.class);
        room.notice("{\"type\":142,\"pub\":true,\"interactId\":\"vp1\",\"pubTime\":0,\"rankType\":1}");
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/ranking"));
        OldLiveRoom.waitFor(() -> OldLiveRoom.shows(room.room.getWindow().getDecorView(), "李明"));
    }
}
