/*
 * Checks, under Robolectric, that a yw playback plays the teacher's praise kept in the shown
 * page's whiteboard history. The test server first answers a page image, metadata holding one
 * courseware point and a history holding an encoded praise message. The playback is then entered
 * with the canvas module pointing at that history. Last, the praise animation view has to turn up.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.driver.YWPraiseBackDriver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * The yw playback (pattern 13) with the canvas triple screen: the teacher's praise among the
 * whiteboard's history of the page that the playback shows (a business action of business 4)
 * plays the praise.
 */
@RunWith(RobolectricTestRunner.class)
public class YwPraiseRoomTest {
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    @Test
    public void praiseInThePagesWhiteboardHistoryShowsThePraise() throws Exception {
        String base = room.server.base();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 160x90 PNG, so the page image at the point's imgUrl decodes as a picture.
        ImageIO.write(new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB), "png", png);
        room.server.answerFile("/cw/p1.png", png.toByteArray());
        // One courseware point (category 50) at second 0 for page p1 of cw1, so p1 is the page the
        // playback shows from its start.
        room.server.answer("/metadata", "{\"event\":[{\"category\":50,\"beginTime\":0,\"properties\":{"
                + "\"courseWareId\":\"cw1\",\"pageId\":\"p1\",\"timeStamp\":1,\"imgUrl\":\"" + base + "/cw/p1.png\"}}]}");
        // The history key cw1_p1 joins that point's courseware id and page id; the message content
        // is Base64 without line breaks.
        room.server.answer("/wb/history", "{\"key\":\"cw1_p1\",\"msgs\":[{\"content\":\""
                + Base64.encodeToString(OldLiveRoom.whiteboardPraise("cw1_p1"), Base64.NO_WRAP) + "\"}]}");
        String video = base + "/video/4676.mp4";
        // The recording lasts 60000 ms, 60 seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // the yw playback, which tells the download service that it enters
        room.preloadBeforeRtcClass("{}");
        room.enterChange("\"pattern\":1,", "\"pattern\":13,");
        room.enterPlayback("4676", "{\"moduleId\":1012,\"pluginName\":\"canvas\",\"properties\":{\"historyMsgUrl\":\""
                + base + "/wb/history\"}}", video);
        room.playbackLoads(YWPraiseBackDriver.class);
        // Checked before any waiting: the praise is not already showing as the playback loads.
        assertFalse(room.playbackShown(R.id.live_business_lottie));
        OldLiveRoom.waitFor(() -> room.playbackShown(R.id.live_business_lottie));
        // Confirms that the page's whiteboard history was asked before the praise showed.
        assertTrue(room.server.asked.contains("/wb/history"));
    }
}
