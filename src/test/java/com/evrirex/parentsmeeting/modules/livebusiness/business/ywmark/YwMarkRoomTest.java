package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;

import com.evrirex.component.cloud.XesCloudUploadBusiness;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.driver.YWMarkPlayBackDriver2;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.driver.YwMarkDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.driver.YWPraiseDriver;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

/**
 * The yw room (pattern 13, entered on Wi-Fi, so without the mobile-data prompt) loads its yw
 * businesses (its courseware preload answer holds none to download); the yw mark's button is on,
 * and a mark before the class has started is refused; in class a mark takes a picture of the room,
 * uploads it and saves the mark at the module's (233) url.
 */
@RunWith(RobolectricTestRunner.class)
public class YwMarkRoomTest {
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    @Test
    public void markBeforeTheClassStartsIsRefused() throws Exception {
        enterYwRoom("4661", "");
        room.business(YWPraiseDriver.class);
        room.room.findViewById(R.id.live_business_fl_mark_container).performClick();
        OldLiveRoom.waitFor(() -> OldLiveRoom.toastShows("还没有开始上课哦~"));
    }

    @Test
    public void markInClassIsTakenUploadedAndSaved() throws Exception {
        XesCloudUploadBusiness.setUploadUrl(RuntimeEnvironment.getApplication(), room.server.base() + "/cloud/upload");
        room.server.answer("/cloud/upload", "{\"url\":\"https://cdn/ywmark.jpg\"}");
        room.server.answer("/ywmark/set", "{}");
        enterYwRoom("4674", "{\"moduleId\":233,\"pluginName\":\"ywmark\",\"properties\":{\"setUrl\":\""
                + room.server.base() + "/ywmark/set\"}}");
        // the driver hands the topic's class start to its mark business once its view is made
        Field markBll = YwMarkDriver.class.getDeclaredField("mYwMarkLiveBll");
        markBll.setAccessible(true);
        YwMarkDriver driver = room.business(YwMarkDriver.class);
        OldLiveRoom.waitFor(() -> markBll.get(driver) != null);
        room.topic("{\"mode\":\"in-class\"}");
        // no mark types are set: the button marks at once, as "important" (type 0)
        room.room.findViewById(R.id.live_business_fl_mark_container).performClick();
        OldLiveRoom.waitFor(() -> room.server.asked.contains("/ywmark/set"));
        assertTrue(room.server.asked.contains("/cloud/upload"));
        JSONObject mark = new JSONObject(room.body("/ywmark/set"));
        assertEquals("https://cdn/ywmark.jpg", mark.getString("image"));
        assertEquals(0, mark.getInt("type"));
        assertEquals(4674, mark.getInt("planId"));
        OldLiveRoom.waitFor(() -> OldLiveRoom.toastShows("已标记，可在回放中查看") || OldLiveRoom.toastShows("标记成功"));
    }

    @Test
    public void playbackOpensTheMarkListWithThePupilsMark() throws Exception {
        // no teacher marks, one of the pupil's own: the list opens on the pupil's tab
        room.server.answer("/ywmark/mine", "{\"detail\":[{\"id\":\"m1\",\"type\":2,\"content\":\"这里没听懂\",\"offset\":12}]}");
        room.server.answer("/ywmark/teacher", "{}");
        String video = room.server.base() + "/video/4677.mp4";
        // the recording opens when the test lets it (its preparation held)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, -1));
        room.preloadBeforeRtcClass("{}");
        room.enterChange("\"pattern\":1,", "\"pattern\":13,");
        room.enterPlayback("4677", "{\"moduleId\":233,\"pluginName\":\"ywmark\",\"properties\":{\"getUrl\":\""
                + room.server.base() + "/ywmark/mine\",\"getNoteDetail\":\"" + room.server.base() + "/ywmark/teacher\"}}", video);
        room.playbackLoads(YWMarkPlayBackDriver2.class);
        // The mark list asks the marks at the addresses of the module list as the recording opens:
        // the recording, which over the network opens after the module list is in, opens then.
        LiveBackBll playback = room.playbackBll();
        OldLiveRoom.waitFor(() -> playback.getRommInitData().getLiveModuleConfigInfo() != null
                && ReflectionHelpers.getField(playback.getvPlayer().getPlayer(), "mPlayer") != null);
        MediaPlayer player = ReflectionHelpers.getField(playback.getvPlayer().getPlayer(), "mPlayer");
        OldLiveRoom.waitFor(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.PREPARING);
        shadowOf(player).invokePreparedListener();
        OldLiveRoom.waitFor(() -> OldLiveRoom.shows(room.playbackWindow(), "这里没听懂"));
        assertTrue(OldLiveRoom.shows(room.playbackWindow(), "我的标记"));
    }

    /** Enters the yw room (its courseware preload holds nothing to download) and waits for the mark button. */
    private void enterYwRoom(String planId, String plugins) throws Exception {
        room.server.answer("/studentlive/v1/student/courseware/preload", "{}");
        room.onWifi().enterChange("\"pattern\":1,", "\"pattern\":13,");
        room.enter(planId, plugins);
        room.business(YwMarkDriver.class);
        OldLiveRoom.waitFor(() -> room.room.findViewById(R.id.live_business_fl_mark_container) != null
                && room.room.findViewById(R.id.live_business_fl_mark_container).getVisibility() == View.VISIBLE);
    }
}
