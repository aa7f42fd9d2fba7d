package com.evrirex.base.live.framework.playback.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.live.BaseLiveActivity;
import com.evrirex.base.live.framework.live.LiveRoomServer;
import com.evrirex.base.live.framework.playback.LivePlayBackController;
import com.evrirex.base.live.framework.playback.LivePlaybackActivity;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.classpraise.ClassPraiseBackDriver;
import com.evrirex.parentsmeeting.modules.livevideo.LiveVideoEnter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The playback room of the YW class pattern (25) reads its metadata from the room server; as the
 * player reports its progress (doPlaying, the way the player plugin does), MetaDataDispatch hands
 * each event to the plugins configured for its category at the second it begins: the class praise
 * (category 145) shows at 5 s, not before, and goes 3 s later. An event whose plugin cannot be
 * loaded (category 1: the question plugin) is skipped without stopping the others.
 */
@RunWith(RobolectricTestRunner.class)
public class MetaDataDispatchTest {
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
        ShadowChoreographer.setPaused(false);
        server.stop();
    }

    @Test
    public void metadataEventsReachTheirPluginsAtTheirTime() throws Exception {
        int pattern = 25;
        String base = server.base();
        server.answer(LiveInterConfig.LIVE_PLAY_BACK_ENTER, "{\"planInfo\":{\"id\":\"4321\",\"bizId\":3,\"pattern\":"
                + pattern + ",\"liveTypeId\":\"3\",\"subjectIds\":[\"1\"],\"gradeIds\":[\"3\"]},"
                + "\"stuInfo\":{\"id\":\"1001\"},\"courseInfo\":{\"classId\":\"77\",\"teamId\":\"8\"},"
                + "\"configs\":{\"appId\":\"app\",\"appKey\":\"key\",\"stuIrcId\":\"s_1001\","
                + "\"stuPlaybackIrcId\":\"p_1001\",\"ircRooms\":[\"#room1\"],\"fileId\":\"f1\","
                + "\"videoPath\":[\"" + base + "/video.mp4\"]},"
                + "\"urls\":{\"initModuleUrl\":\"" + base + "/initModule\",\"getMetadataUrl\":\""
                + base + "/metadata\"}}");
        server.answer("/initModule", "{\"plugins\":[]}");
        server.answer("/metadata", "{\"gotoClassTime\":0,\"event\":["
                + "{\"category\":1,\"ActionTs\":5,\"beginTime\":5,\"endTime\":30,\"properties\":{\"interactionId\":\"q1\"}},"
                + "{\"category\":145,\"ActionTs\":5,\"beginTime\":5,\"endTime\":6,"
                + "\"properties\":{\"content\":\"Well read!\",\"className\":\"Class 3\"}}]}");

        Map<String, Object> params = new HashMap<>();
        params.put("planId", "4321");
        params.put("courseId", "55");
        params.put("stuCouId", "66");
        params.put("bizId", "3");
        params.put("videomode", "1");
        params.put("enterTime", String.valueOf(System.currentTimeMillis()));
        params.put("liveRoomType", "0");
        params.put("offset", "0");
        params.put("supportZeroSeek", "0");
        Bundle bundle = new Bundle();
        bundle.putString("liveParams", GsonUtils.toJson(params));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlaybackActivity.class).putExtras(bundle);

        ActivityController<LivePlaybackActivity> controller = Robolectric.buildActivity(LivePlaybackActivity.class, intent).setup();
        LivePlaybackActivity activity = controller.get();
        java.lang.reflect.Field field = BaseLiveActivity.class.getDeclaredField("mLiveController");
        field.setAccessible(true);
        LivePlayBackController playback = (LivePlayBackController) field.get(activity);
        long end = System.currentTimeMillis() + 15000;
        while ((playback.getMetaDataList() == null || playback.getMetaDataMap() == null)
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertNotNull(playback.getMetaDataList());
        assertEquals(2, playback.getMetaDataList().size());
        assertTrue(playback.getMetaDataMap().get("145").get(0).getClassName()
                .equals(ClassPraiseBackDriver.class.getName()));

        // 3 s and 4 s: no event begins yet, nothing is shown.
        playback.doPlaying(3000, 60000);
        ShadowLooper.idleMainLooper();
        playback.doPlaying(4000, 60000);
        ShadowLooper.idleMainLooper();
        assertNull(praiseText(activity));

        // 5 s: both events begin; the question plugin is not in this build, the praise shows.
        // From here frames do not move the clock by themselves: lottie 2.8.0 times its frames by
        // the real clock, so auto-advancing frames would run the 3 s display out within one idle.
        ShadowChoreographer.setPaused(true);
        playback.doPlaying(5000, 60000);
        end = System.currentTimeMillis() + 10000;
        while (!"Well read!".equals(text(praiseText(activity))) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("Well read!", text(praiseText(activity)));
        assertTrue(playback.getActivePluginMap().containsKey(ClassPraiseBackDriver.class.getName()));

        // The praise goes 3 s after it was shown.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(praiseText(activity));

        controller.pause().stop().destroy();
    }

    /**
     * A user opens the YW live class playback (pattern 13) from LiveVideoEnter; the recording (the
     * stream its file id names) is a 60-second video. The player plays it by itself: its progress reaches the room, which shows
     * the class praise when the playing position reaches 5 s.
     */
    @Test
    public void metadataFiresAsThePlayerPlays() throws Exception {
        String video = server.base() + "/video-4322.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 10));
        server.answer(LiveInterConfig.LIVE_PLAY_BACK_ENTER, server.enterData(13, "4322")
                .replace("\"configs\":{", "\"configs\":{\"fileId\":\"" + video + "\","));
        server.answer("/initModule", "{\"plugins\":[]}");
        server.answer("/metadata", "{\"gotoClassTime\":0,\"event\":[{\"category\":145,\"ActionTs\":5,\"beginTime\":5,"
                + "\"endTime\":6,\"properties\":{\"content\":\"Well read!\",\"className\":\"Class 3\"}}]}");
        ActivityController<Activity> callerController = Robolectric.buildActivity(Activity.class).setup();
        Activity caller = callerController.get();
        shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LiveVideoEnter.dispatch(caller, "4322", "66", "55", LiveVideoEnter.RSTATUS_PLAYBACK, 0, null, null);
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(caller).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ShadowChoreographer.setPaused(true);
        ActivityController<LivePlaybackActivity> controller = Robolectric.buildActivity(LivePlaybackActivity.class, intent).setup();
        LivePlaybackActivity activity = controller.get();
        // The clock runs as the video plays; the praise shows once the player is past 5 s.
        end = System.currentTimeMillis() + 15000;
        while (!"Well read!".equals(text(praiseText(activity))) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertEquals("Well read!", text(praiseText(activity)));
        controller.pause().stop().destroy();
        callerController.pause().stop().destroy();
    }

    private static TextView praiseText(LivePlaybackActivity activity) {
        View view = activity.getWindow().getDecorView().findViewById(R.id.tv_live_busi_class_praise);
        return view != null && view.isAttachedToWindow() ? (TextView) view : null;
    }

    private static String text(TextView view) {
        return view != null ? String.valueOf(view.getText()) : null;
    }
}
