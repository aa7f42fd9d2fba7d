/*
 * A one-byte clip is written where the praise business looks for it and given a 60-second duration
 * in Robolectric's media player. The room is entered with no module config and the praise business
 * loaded. The test then sends the praise notice and the mode topic, polling the player until it
 * starts and then until it stops.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise;

import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise.driver.AiPraiseDriver;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The AI praise (a base business of the big-class room): the teacher's praise notice (10132)
 * plays the pupil's downloaded praise clip, and the class leaving its mode stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class AiPraiseRoomTest {
    @Rule
    public final OldLiveRoom room = new OldLiveRoom();

    @Test
    public void modeChangeStopsThePraiseThatPlays() throws Exception {
        // The directory is named from the plan id 4623 followed by 1001, and the clip must lie
        // there for the notice to find it.
        File clip = new File(DownloadFiler.getPraiseVideoDir("4623" + "1001"), "praise1.aac");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[]{0});
        // Robolectric's media player only prepares sources it holds media info for; 60000 ms keeps
        // the clip playing until the mode change.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.toString()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        room.enter("4623", "");
        room.business(AiPraiseDriver.class);
        AudioPlayerManager player = AudioPlayerManager.get(room.room);
        room.notice("{\"type\":10132,\"praiseType\":1,\"praiseNum\":1}");
        OldLiveRoom.waitFor(player::isPlaying);
        // The topic takes the class out of its mode, which must stop the clip before it ends by
        // itself.
        room.topic("{\"mode\":\"in-training\"}");
        OldLiveRoom.waitFor(() -> !player.isPlaying());
    }
}
