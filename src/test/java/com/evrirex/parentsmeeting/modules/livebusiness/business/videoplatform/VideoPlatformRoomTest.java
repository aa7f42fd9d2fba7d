package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.BusinessRooms;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.driver.VideoPlatformDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.CoursewareRoom;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The video platform (a base business of the old rooms) in the yw room (pattern 13): the teacher's
 * publish (notice 142) asks the class's honour ranking at the address module 114 names and shows
 * the ranked pupils by their real names.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlatformRoomTest {
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    /**
     * On a 16:9 phone the ranked pupils stand side by side within the room, each name and video at
     * its size; once a pupil's 点赞 button has slid into place, a finger on it praises that pupil,
     * and the class hears it (10121), also on the next ranking after the teacher closes this one.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void publishedRankingShowsThePupilsRealNamesAndAFingerPraisesOne() throws Exception {
        room.server.answer("/ranking", "{\"stuList\":[{\"stuId\":\"1001\",\"realName\":\"李明\",\"nickname\":\"ming\"},"
                + "{\"stuId\":\"1002\",\"nickname\":\"hong\",\"name\":\"hong\"}]}");
        room.server.answer("/praise", "{}");
        // the yw room, which asks its course preload before it enters
        room.preloadBeforeRtcClass("{}");
        room.enterChange("\"pattern\":1,", "\"pattern\":13,");
        room.enter("4681", "{\"moduleId\":114,\"pluginName\":\"videoPlatform\",\"properties\":"
                + "{\"getClassHonourRankingDetailUrl\":\"" + room.server.base() + "/ranking\",\"praiseStuUrl\":\""
                + room.server.base() + "/praise\"}}");
        room.business(VideoPlatformDriver.class);
        List<String> heard = BusinessRooms.heard(BusinessRooms.member(room.room, "c1"));
        room.notice("{\"type\":142,\"pub\":true,\"interactId\":\"vp1\",\"pubTime\":0,\"rankType\":1}");
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/ranking"));
        View window = room.room.getWindow().getDecorView();
        OldLiveRoom.waitFor(() -> OldLiveRoom.shows(window, "李明") && room.shown(R.id.ll_first_praise));
        ViewGroup content = window.findViewById(android.R.id.content);
        for (int id : new int[]{R.id.tv_name_first, R.id.rl_video_root_first, R.id.tv_name_second, R.id.ll_first_praise}) {
            assertTrue(window.getResources().getResourceEntryName(id), CoursewareRoom.liesIn(window.findViewById(id), content));
        }
        LiveRoomServer.tap(room.room, window.findViewById(R.id.ll_first_praise));
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/praise"));
        OldLiveRoom.waitFor(() -> heard.stream().filter(m -> m.contains("10121")).count() == 1);
        room.notice("{\"type\":142,\"pub\":false,\"interactId\":\"vp1\",\"pubTime\":0,\"rankType\":1}");
        OldLiveRoom.waitFor(() -> !room.shown(R.id.ll_first_praise));
        room.notice("{\"type\":142,\"pub\":true,\"interactId\":\"vp2\",\"pubTime\":0,\"rankType\":1}");
        OldLiveRoom.waitFor(() -> room.shown(R.id.ll_first_praise));
        LiveRoomServer.tap(room.room, window.findViewById(R.id.ll_first_praise));
        OldLiveRoom.waitFor(() -> heard.stream().filter(m -> m.contains("10121")).count() == 2);
    }
}
