package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.findText;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.OldLiveRoom;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The old role play in the big class's playback (OldRolePlayBackDriver, category 1 of the playback's
 * events with the pupil's role): when the clock reaches the question, its roles and lines are
 * fetched from the server and the pupil plays the role that the server gave, the others are read
 * by robots; the lines are read in turn and the pupil's answer is sent; a fetch that fails is told.
 */
@RunWith(RobolectricTestRunner.class)
public class OldRolePlayBackTest {
    @Rule
    public OldLiveRoom live = new OldLiveRoom();

    /** The playback with the question from second 10 to 100, its clock at second 12. */
    private View reachQuestion(String planId) throws Exception {
        live.server.answer("/metadata", "{\"event\":[{\"category\":1,\"beginTime\":10,\"endTime\":100,"
                + "\"id\":\"rq1\",\"roles\":\"Amy\",\"time\":60}]}");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        live.enterPlayback(planId, "{\"moduleId\":3,\"properties\":{}}");
        live.playbackLoads(OldRolePlayBackDriver.class);
        LiveBackBll clock = live.playbackBll();
        waitFor(() -> {
            clock.onPlayerPositionChanged(12000);
            return live.server.asked.contains("/v1/student/roleplay/getTestInfos");
        });
        return live.playback().getWindow().getDecorView();
    }

    @Test
    public void questionFetchesTheRolesAndTheLinesArePlayedInTurn() throws Exception {
        live.server.answer("/v1/student/roleplay/getTestInfos", "{\"role\":\"Amy\",\"time\":60,"
                + "\"pageList\":[{\"roleplay\":{\"content\":{"
                + "\"roles\":[{\"role\":\"Tom\",\"name\":\"Tom\",\"img\":\"\"},{\"role\":\"Amy\",\"name\":\"Amy\",\"img\":\"\"}],"
                + "\"speeches\":[{\"role\":\"Tom\",\"text\":\"Hello Amy\",\"time\":5,\"audio\":\"a1\"},"
                + "{\"role\":\"Amy\",\"text\":\"Hi Tom\",\"time\":5,\"audio\":\"a2\"}]},\"audio\":{\"stem\":{}}}}]}");
        View window = reachQuestion("4462");
        String asked = live.body("/v1/student/roleplay/getTestInfos");
        assertTrue(asked, asked.contains("rq1") && asked.contains("1001"));
        waitFor(() -> findText(window, "Hi Tom") != null && findText(window, "Hi Tom").isShown());
        assertTrue(findText(window, "Hello Amy").isShown());
        // The robot reads Tom's line, then the pupil's line is lit and waits for its evaluation.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return ((TextView) findText(window, "Hi Tom")).getCurrentTextColor() == Color.parseColor("#FFD54F");
        });
        // The speech stand-in ends the evaluation with a failed result (no score); after the last
        // line the pupil's answer is sent.
        waitFor(() -> live.server.asked.contains("/v1/student/roleplay/submitResult"));
        String sent = live.body("/v1/student/roleplay/submitResult");
        assertTrue(sent, sent.contains("roler=Amy") && sent.contains("testId=rq1"));
    }

    @Test
    public void failedFetchIsTold() throws Exception {
        reachQuestion("4463");
        String told = RuntimeEnvironment.getApplication().getString(R.string.fetch_roleplay_test_failure);
        waitFor(() -> told.equals(ShadowToast.getTextOfLatestToast()));
    }
}
