package com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream;

import static org.junit.Assert.assertFalse;

import android.media.MediaPlayer;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.driver.YwCourseStreamBackDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The yw playback (pattern 13) with the canvas triple screen: the metadata's courseware point that
 * carries the course stream's recording (backUpInfo) plays that recording over the courseware once
 * the playback reaches it, and hides it once the playback is past the next courseware point.
 */
@RunWith(RobolectricTestRunner.class)
public class YwCourseStreamRoomTest {
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    @Test
    public void courseStreamRecordingShowsForItsSpan() throws Exception {
        String video = room.server.base() + "/video/4675.mp4";
        String stream = room.server.base() + "/cs/4675.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // the recording's picture comes up as it starts
        ShadowMediaPlayer.MediaInfo recording = new ShadowMediaPlayer.MediaInfo(60000, 0);
        recording.scheduleEventAtOffset(0, (player, shadow) -> ReflectionHelpers.<MediaPlayer.OnVideoSizeChangedListener>
                getField(player, "mOnVideoSizeChangedListener").onVideoSizeChanged(player, 640, 360));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), recording);
        // the course stream from 1 s to the next page at 4 s
        room.server.answer("/metadata", "{\"event\":[" + point(1, "\"backUpInfo\":{\"backUpUrl\":\"" + stream + "\"},")
                + "," + point(4, "") + "]}");
        // the yw playback, which tells the download service that it enters
        room.preloadBeforeRtcClass("{}");
        room.enterChange("\"pattern\":1,", "\"pattern\":13,");
        room.enterPlayback("4675", "{\"moduleId\":1012,\"pluginName\":\"canvas\",\"properties\":{}}", video);
        room.playbackLoads(YwCourseStreamBackDriver.class);
        assertFalse(room.playbackShown(R.id.surface_view_livebusiness_ywcoursestream_back));
        OldLiveRoom.waitFor(() -> room.playbackShown(R.id.surface_view_livebusiness_ywcoursestream_back));
        OldLiveRoom.waitFor(() -> !room.playbackShown(R.id.fl_yw_rtc_course));
    }

    /** A courseware point (category 50) at this second of the playback. */
    private String point(int second, String extra) {
        return "{\"category\":50,\"beginTime\":" + second + ",\"properties\":{" + extra + "\"courseWareId\":\"cw1\","
                + "\"pageId\":\"p" + second + "\",\"timeStamp\":" + second * 1000 + ",\"imgUrl\":\"\"}}";
    }
}
