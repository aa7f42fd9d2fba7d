package com.evrirex.base.live.framework.live;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.live.controller.BaseLiveController;
import com.evrirex.base.live.framework.playback.LivePlaybackActivity;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;
import com.evrirex.common.util.GsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/**
 * Live rooms of several patterns (1v6 recorded, full body, lecture, 3v3 recorded, multi-mic) and
 * playback rooms (1v6 and 3v3 recorded, full body, lecture, half body recorded, Youwang, multi-mic)
 * read their plugin configuration and load, by reflection, the business drivers it names: chat
 * interaction, gesture, group game, continue play, directional red package, audio call, big
 * question, votes, the common H5, the eye-distance check, marks and the playback media
 * controllers. Every such driver listed for the room is held by the room after init-module.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomBusinessDriversTest {
    private static final String PLUGIN = "com.evrirex.parentsmeeting.modules.livebusiness.plugin.";
    private static final String[] DRIVERS = {"audiocall.AudioCallDriver", "bigquestion.driver.BigQuestionLiveDriver",
            "bigquestion.driver.BigQuestionBackDriver", "commonh5.LiveNewCommonH5Driver",
            "commonh5.LiveNewCommonH5BackDriver", "continue_play.driver.ContinuePlayDriver",
            "continue_play_record.driver.ContinuePlayRecordDriver",
            "directional_redpackage.driver.DirectionalRedPackageDriver", "distance.FaceLandMarkDriver",
            "distance.FaceLandMark3V3Driver", "forumInteraction.ForumInteraction1v6Driver",
            "forumInteraction.ForumInteraction3v3Driver", "forumInteraction.ForumInteractionHalfDriver",
            "forumInteraction.ForumInteractionTriDriver", "gesture.AiGesture1v6Driver", "gesture.AiGesture1v6BackDriver",
            "gesture.AiGestureHalfDriver", "group3v3game.driver.Group1v6GameDriver", "group3v3game.driver.GroupGameDriver",
            "group3v3game.driver.GroupGameBackDriver", "livevote.driver.LecVoteIrcDriver",
            "livevote.driver.LiveRecordVoteIrcDriver", "livevote.driver.LiveVoteIrcDriver",
            "livevote.driver.LiveVoteIrcBackDriver", "mark.driver.LiveMarkV2Driver", "mark.driver.LiveMarkBackV2Driver",
            "mediacontroller.Group1v6MediaControlLiveBackDriver", "mediacontroller.Group3v3MediaControlLiveBackDriver",
            "mediacontroller.HalfBodyMediaControlLiveBackDriver", "mediacontroller.LecMediaControlLiveBackDriver",
            "mediacontroller.LiveRecordMediaControlLiveBackDanmuDriver",
            "mediacontroller.LiveRecordMediaCtrlLiveBack3DivDriver", "mediacontroller.LiveRecordMediaCtrlLiveBackHalfDriver",
            "mediacontroller.MediaControlLiveBackDriver", "mediacontroller.RecordRewardHalfBodyMediaControlLiveBackDriver",
            "mediacontroller.TripleMediaControlLiveBackDriver", "mediacontroller.YWMediaControlLiveBackDriver",
            "futurecourseware.driver.FutureCourseWareDriver", "futurecourseware.driver.FutureCourseWare3v3Driver",
            "gamecourseware.GameCourseWareDriver", "teachinteraction.driver.InteractionCourseWareDriver",
            "teachinteraction.driver.InteractionCourseWareLiveBackDriver", "operationh5.OperationH5BackDriver",
            "nbcourseware.dirver.NbCourseWareLiveDriver", "nbcourseware.dirver.NbCourseWareBackDriver"};
    private LiveRoomServer server;
    private String oldHost;

    @Before
    public void setUp() throws Exception {
        server = new LiveRoomServer();
        oldHost = LiveInterConfig.HTTP_HOST;
        LiveInterConfig.HTTP_HOST = server.base();
    }

    @After
    public void tearDown() {
        LiveInterConfig.HTTP_HOST = oldHost;
        server.stop();
    }

    @Test
    public void roomsLoadTheBusinessDriversTheirPatternsList() throws Exception {
        Map<String, Boolean> seen = new HashMap<>();
        // Live rooms first, then the playbacks.
        int[] patterns = {16, 2, 51, 15, 53, 16, 15, 2, 51, 10, 13, 53};
        for (int room = 0; room < patterns.length; room++) {
            boolean playback = room >= 5;
            int pattern = patterns[room];
            String enter = server.enterData(pattern, "43" + room);
            // A playback room goes on only when its recording exists.
            server.answer(playback ? LiveInterConfig.LIVE_PLAY_BACK_ENTER : LiveInterConfig.LIVE_ENTER, !playback ? enter
                    : enter.replace("\"ircRooms\":[", "\"fileId\":\"f1\",\"ircRooms\":["));
            // As the room's server does, the chat interaction's module gives its phrase library, the
            // vote's module its commit address and the mark's module its kinds of marks.
            server.answer("/initModule", "{\"modules\":[{\"moduleId\":\"forumInteraction.ForumInteractionDriver\","
                    + "\"properties\":{\"textLib\":[\"666\",\"1\"]}},{\"moduleId\":\"livevote.VoteIrcDriver\","
                    + "\"properties\":{\"commitVote\":\"" + server.base() + "/vote/commit\"}},"
                    + "{\"moduleId\":\"mark.MarkDriver\",\"properties\":{\"canInputContentConfig\":"
                    + "[{\"name\":\"重点\",\"type\":0,\"icon\":\"\"}]}}]}");
            Map<String, Object> params = new HashMap<>();
            params.put("planId", "43" + room);
            params.put("courseId", "55");
            params.put("stuCouId", "66");
            params.put("bizId", "3");
            params.put("enterTime", String.valueOf(System.currentTimeMillis()));
            params.put("pattern", String.valueOf(pattern));
            params.put("variety", "0");
            params.put("videomode", "1");
            Bundle bundle = new Bundle();
            bundle.putString("liveParams", GsonUtils.toJson(params));
            Class<? extends BaseLiveActivity> screen = playback ? LivePlaybackActivity.class : LiveActivity.class;
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(bundle);
            ActivityController<? extends BaseLiveActivity> controller = Robolectric.buildActivity(screen, intent).setup();
            BaseLiveController live = controller.get().mLiveController;
            long end = System.currentTimeMillis() + 15000;
            while (live.getActivePluginMap().isEmpty() && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            ShadowLooper.idleMainLooper();
            for (PluginConfData conf : live.getPluginConfList()) {
                for (String driver : DRIVERS) {
                    if (conf.getClassName().equals(PLUGIN + driver)) {
                        assertTrue(pattern + " " + driver, live.getActivePluginMap().containsKey(PLUGIN + driver));
                        seen.put(driver, true);
                    }
                }
            }
            controller.pause().stop().destroy();
        }
        for (String driver : DRIVERS) {
            assertTrue(driver, seen.containsKey(driver));
        }
    }
}
